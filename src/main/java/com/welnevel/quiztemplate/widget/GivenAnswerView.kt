package com.welnevel.quiztemplate.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.welnevel.quiztemplate.R

/**
 * The answer given before, with a correct and an incorrect mark that start hidden.
 */
class GivenAnswerView(context: Context) : FrameLayout(context) {
    init {
        LayoutInflater.from(context).inflate(R.layout.given_answer_view, this, true)
    }
}
