package com.welnevel.quiztemplate.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.cooltechworks.views.ScratchImageView

/**
 * A ScratchImageView for the quiz pager: while it is scratched the pager doesn't take the gesture
 * as a swipe.
 */
class MyScratchImageView(context: Context, attrs: AttributeSet?) : ScratchImageView(context, attrs) {

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val scratching = event.action != MotionEvent.ACTION_UP && event.action != MotionEvent.ACTION_CANCEL
        parent?.requestDisallowInterceptTouchEvent(scratching)
        return super.onTouchEvent(event)
    }
}
