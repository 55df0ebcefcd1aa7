/*
 * Rotates ViewPager pages like the faces of a cube, by 45 degrees for each page of offset.
 */
package com.welnevel.quiztemplate.base.view

import android.view.View
import androidx.viewpager.widget.ViewPager

class CubeTransformer: ViewPager.PageTransformer {

    override fun transformPage(view: View, position: Float) {
        // At position -1 the page pivots on its right edge and turns -45 degrees.
        view.pivotX = if (position < 0) view.width.toFloat() else 0f;
        view.pivotY = view.height * 0.5f;
        view.rotationY = 45f * position;
    }

}
