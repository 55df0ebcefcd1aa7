/*
 * Shows a scratch-off image question and scores it by how much of the image the user has
 * uncovered. The scratch view in the inflated layout reports reveal progress through a listener,
 * which keeps the latest value in revealPercent, and getScores turns that value into a score
 * between 50 and 100.
 */
package com.welnevel.quiztemplate.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.cooltechworks.views.ScratchImageView
import com.welnevel.quiztemplate.R
import com.welnevel.quiztemplate.base.view.MyScratchImageView

class ScratchQuestionView : LinearLayout, IQuestionView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    )
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
            context,
            attrs,
            defStyleAttr,
            defStyleRes
    )


    var revealPercent: Int = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.scratch_question_view, this, true)
        findViewById<MyScratchImageView>(R.id.scratchView).apply {
            setRevealListener(object : ScratchImageView.IRevealListener {
                override fun onRevealPercentChangedListener(siv: ScratchImageView?, percent: Float) {
                    // Scaled by 100 and truncated, so 0.456 becomes 45.
                    revealPercent = (percent * 100).toInt()
                }

                // Full reveal triggers nothing here; the score uses only the last reported
                // percent.
                override fun onRevealed(iv: ScratchImageView?) {

                }

            })
        }
    }


    // Score drops from 100 to 50 as more of the image is revealed
    override fun getScores(): Int {
        // Integer division truncates: 40 gives 60/2+50 = 80, 35 gives 65/2 = 32 and so 82, and 100
        // gives 50.
        return (100 - revealPercent) / 2 + 50
    }

}
