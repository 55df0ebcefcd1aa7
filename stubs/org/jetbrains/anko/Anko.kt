// Small replacement for the parts of Anko the app calls (Anko is served by no registry here):
// an alert builder over android.app.AlertDialog, px to sp conversion and View.backgroundColor.
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View

class AlertBuilder(context: Context) {
    val builder = AlertDialog.Builder(context)

    fun positiveButton(textResource: Int, onClicked: (AlertDialog) -> Unit) {
        builder.setPositiveButton(textResource) { dialog, _ -> onClicked(dialog as AlertDialog) }
    }

    fun negativeButton(textResource: Int, onClicked: (AlertDialog) -> Unit) {
        builder.setNegativeButton(textResource) { dialog, _ -> onClicked(dialog as AlertDialog) }
    }

    fun show(): AlertDialog = builder.show()
}

fun Context.alert(message: Int, title: Int?, init: AlertBuilder.() -> Unit): AlertBuilder =
    AlertBuilder(this).apply {
        builder.setMessage(message)
        title?.let { builder.setTitle(it) }
        init()
    }

fun Context.px2sp(px: Int): Float = px / resources.displayMetrics.scaledDensity

fun View.px2sp(px: Int): Float = context.px2sp(px)

var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: 0
    set(value) = setBackgroundColor(value)
