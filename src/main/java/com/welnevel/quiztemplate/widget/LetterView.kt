/*
 * A tile that inflates letter_view and shows one character in its textView, keeping that character
 * so callers can read it back.
 */
package com.welnevel.quiztemplate.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.welnevel.quiztemplate.R

/**
 * One letter tile; hint marks a letter that a hint revealed.
 */
class LetterView(context: Context) : FrameLayout(context) {
    var hint = false
    private var char: Char? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.letter_view, this, true)
    }

    fun setChar(char: Char) {
        this.char = char
        findViewById<TextView>(R.id.textView).text = char.toString()
    }

    /**
     * Null until setChar has run.
     */
    fun getChar(): Char? = char
}
