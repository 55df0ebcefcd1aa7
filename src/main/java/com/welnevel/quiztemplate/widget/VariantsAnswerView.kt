/*
 * Builds a vertical view with a hint button and a grid of answer cells, each a padded frame around
 * a tappable answer view, and passes the tapped answer text to the listener set through
 * setAnswerSelectedListener. addAnswers stores the correct answer and fills a map from answer text
 * to cell, and applyHint reads both, so answers must be added before a hint is applied. Subclasses
 * can supply a different answer view.
 */
package com.welnevel.quiztemplate.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import androidx.gridlayout.widget.GridLayout
import com.welnevel.quiztemplate.R
import com.welnevel.quiztemplate.pxFromDp

open class VariantsAnswerView : LinearLayout, IAnswerView {
    var applyHintListener: (() -> Unit)? = null
    protected var answerSelected: ((String, Boolean) -> Unit)? = null
    private var correctAnswer: String? = null
    private var hintUsed: Boolean = false
    /**
     * Keys are the answer texts, so a repeated answer replaces the earlier entry and its first
     * cell can no longer be hidden by a hint.
     */
    private val map = HashMap<String, View>()

    /**
     * One hint or many gives the same 0.8, since the flag only records that a hint was used at
     * all.
     */
    override val scores: Double
        get() = if (hintUsed) 0.8 else 1.0

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Attaching to this view puts the layout's children inside it, which must happen before
        // the hint button is looked up below.
        LayoutInflater.from(context).inflate(R.layout.variant_answer_view, this, true)
        orientation = VERTICAL
        findViewById<Button>(R.id.applyHint).setOnClickListener {
            applyHintListener?.invoke()
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        LayoutInflater.from(context).inflate(R.layout.variant_answer_view, this, true)
        orientation = VERTICAL
        findViewById<Button>(R.id.applyHint).setOnClickListener {
            applyHintListener?.invoke()
        }
    }

    fun addAnswers(answers: List<String>, correctAnswer: String) {
        this.correctAnswer = correctAnswer
        for (ans in answers) {
            val view = answerView(ans)
            val frameLayout = FrameLayout(context)

            // Width 0 with column weight 1 makes every cell take an equal share of the row width.
            val lp = GridLayout.LayoutParams(
                GridLayout.spec(GridLayout.UNDEFINED),
                GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1f)
            )
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.width = 0

            val px = context.pxFromDp(4f).toInt()
            frameLayout.setPadding(px, px, px, px)
            frameLayout.layoutParams = lp
            frameLayout.addView(view)

            findViewById<GridLayout>(R.id.buttonContainer).addView(frameLayout)
            map[ans] = frameLayout
        }
    }

    /**
     * The view that shows one answer and submits it when tapped.
     */
    protected open fun answerView(ans: String): View = ButtonView(context).apply {
        findViewById<Button>(R.id.button).text = ans
        findViewById<Button>(R.id.button).setOnClickListener {
            answerSelected?.invoke(ans, false)
        }
    }

    override fun setAnswerSelectedListener(listener: (String, Boolean) -> Unit) {
        answerSelected = listener
    }

    // Hides one random wrong answer; once only one wrong answer is left, the correct one is selected.
    override fun applyHint() {
        hintUsed = true
        val filteredEntries = map.entries.filter { it.key != correctAnswer }
        // With answers A, B, C and A correct, the first call hides B or C; the next call finds one
        // wrong cell left and selects A.
        if (filteredEntries.size > 1) {
            val entry = filteredEntries.random()
            entry.value.visibility = INVISIBLE
            // Removing the entry keeps the hidden cell from being picked again and lowers the
            // count checked above.
            map.remove(entry.key)
        } else answerSelected?.invoke(correctAnswer!!, false)
    }

}
