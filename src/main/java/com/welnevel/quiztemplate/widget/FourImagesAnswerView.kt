package com.welnevel.quiztemplate.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.welnevel.quiztemplate.config.Config

/**
 * Answers by one of four images: the variants view's rules (hints, scores, selection) with an
 * image in place of each button.
 */
class FourImagesAnswerView(context: Context) : VariantsAnswerView(context) {

    override fun answerView(ans: String): View = ImageView(context).apply {
        Config.getImage(ans, this)
        adjustViewBounds = true
        scaleType = ImageView.ScaleType.FIT_CENTER
        setOnClickListener { answerSelected?.invoke(ans, false) }
    }
}
