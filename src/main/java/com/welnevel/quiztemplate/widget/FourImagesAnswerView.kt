package com.welnevel.quiztemplate.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.welnevel.quiztemplate.config.Config
import com.welnevel.quiztemplate.pxFromDp

/**
 * Answers by one of four images: the variants view's rules (hints, scores, selection) with an
 * image in place of each button.
 */
class FourImagesAnswerView(context: Context) : VariantsAnswerView(context) {

    override fun answerView(ans: String): View = ImageView(context).apply {
        Config.getImage(ans, this)
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.pxFromDp(72f).toInt())
        scaleType = ImageView.ScaleType.FIT_CENTER
        setOnClickListener { answerSelected?.invoke(ans, false) }
    }
}
