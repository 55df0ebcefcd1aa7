/*
 * Holds the four-image question layout, inflated into itself at construction; QuizTest reads the
 * drawable of its image4 child.
 */
package com.welnevel.quiztemplate.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.welnevel.quiztemplate.R

class FourImagesQuestionView(context: Context) : FrameLayout(context) {
    init {
        LayoutInflater.from(context).inflate(R.layout.four_images_question_view, this, true)
    }
}
