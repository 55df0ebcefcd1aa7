/*
 * Converts dp to pixels: 8dp at density 2.0 gives 16px.
 */
package com.welnevel.quiztemplate

import android.content.Context

fun Context.pxFromDp(dp: Float): Float {
    return dp * resources.displayMetrics.density
}
