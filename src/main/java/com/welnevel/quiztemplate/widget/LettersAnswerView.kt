/*
 * Presents a letter-tile puzzle: addAnswer fills a grid with tiles for the answer's letters plus
 * random padding letters, shuffled, and builds a row of empty guess slots, one per answer letter.
 * Tapping a pool tile hides it and copies its letter into the first empty slot, and tapping a slot
 * shows that tile again and empties the slot. guessArray is the state that links the two grids,
 * and the slot row is redrawn from it after every change. When no slot is empty, the joined
 * letters go to the listener given to setAnswerSelectedListener. applyHint and scores work on the
 * arrays that addAnswer builds.
 */
package com.welnevel.quiztemplate.widget

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.welnevel.quiztemplate.R
import com.welnevel.quiztemplate.pxFromDp

import org.jetbrains.anko.px2sp

class LettersAnswerView : FrameLayout, IAnswerView {

    /**
     * Tiles for the answer letters in answer order, so index i holds the correct letter for guess
     * slot i; applyHint relies on this alignment.
     */
    private lateinit var hintArray: List<LetterView>
    /**
     * One entry per answer letter: null marks an empty slot, and any other entry is the pool tile
     * placed there.
     */
    private var guessArray: Array<LetterView?>? = null
    /**
     * Pool tiles, which are the answer tiles plus the padding tiles, shuffled together.
     */
    private var letterArray: MutableList<LetterView>? = null
    private var answerSelected: ((String, Boolean) -> Unit)? = null
    var applyHintListener: (() -> Unit)? = null

    // Using any hint lowers the score
    override val scores: Double
        get() {
            // filterIsInstance drops the empty slots, so only hinted tiles still sitting in a slot
            // count, and the penalty goes away if the user taps them back out.
            val n = guessArray?.filterIsInstance<LetterView>()?.filter { it.hint }?.size ?: 0
            return if (n > 0) 0.8 else 1.0
        }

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

    init {
        LayoutInflater.from(context).inflate(R.layout.letters_answer_view, this, true)
        findViewById<Button>(R.id.applyHint).setOnClickListener {  applyHintListener?.invoke() }
    }


    fun addAnswer(alphabet: String, answer: String) {

        guessArray = arrayOfNulls<LetterView>(answer.length)
        val answerLetters = answer.toUpperCase().toCharArray()
        val extraLetters = arrayListOf<Char>()

        // The pool size depends on answer length: 5 letters gives 8 tiles with 3 padding, 8
        // letters gives 12, and 11 letters gives 11, which is then rounded up to 12 below.
        val oddLetterCount =
                when {
                    answerLetters.size <= 6 -> 8
                    answerLetters.size <= 10 -> 12
                    else -> answerLetters.size
                }

        // Letters are laid out in two rows, so the count must be even
        var letterCount =
                if (oddLetterCount % 2 != 0) {
                    oddLetterCount + 1
                } else {
                    oddLetterCount
                }

        findViewById<GridLayout>(R.id.lettersContainer).columnCount = letterCount / 2
        // Pad the answer letters with random letters from the alphabet
        (answerLetters.size until letterCount).forEach {
            // Each pick is independent, so padding letters may repeat each other or duplicate
            // answer letters.
            extraLetters.add(alphabet.toUpperCase().random())
        }

        hintArray = createLetterViews(answerLetters.toList(), findViewById<GridLayout>(R.id.lettersContainer).columnCount)

        // hintArray and letterArray hold the same LetterView objects, so a tile hidden by a hint
        // is also hidden in the pool.
        letterArray = createLetterViews(extraLetters, findViewById<GridLayout>(R.id.lettersContainer).columnCount).apply {
            addAll(hintArray)
            shuffle()
        }

        drawGuessArray()
        drawLettersArray()

    }



    private fun createLetterViews(chars:Iterable<Char>, columns:Int):MutableList<LetterView> {

        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels

        // Tile width is the screen width less a 32dp margin, split across the columns and capped
        // at maxLetterWidth. If the margin came to 100 px on a 1000 px screen with 5 columns,
        // tiles would be 180 px wide and 216 px tall.
        val baseWidth = (width.toFloat() - context.pxFromDp(32f)) / columns
        val maxWidth = context.pxFromDp(resources.getDimension(R.dimen.maxLetterWidth))
        val itemWidth = if (baseWidth <= maxWidth) baseWidth else maxWidth
        val itemHeight = (itemWidth.toDouble() * 1.2).toInt()

        return chars.map { char ->
            val letterView = LetterView(context)
            letterView.apply {
                findViewById<CardView>(R.id.frame).apply {
                    setCardBackgroundColor(
                        ColorStateList.valueOf(
                            context.resources.getColor(
                                R.color.cardBackgroundColor
                            )
                        )
                    )
                }
                setChar(char)
                layoutParams = LinearLayout.LayoutParams(itemWidth.toInt(), itemHeight)
                // The font is half the tile width, converted from px to sp.
                findViewById<TextView>(R.id.textView).textSize = context.px2sp((itemWidth / 2).toInt()).toFloat()
                setOnClickListener {
                    // Move this letter into the first free guess slot
                    val idx = guessArray?.indexOf(null)
                    idx?.let {
                        if (it >= 0) {
                            visibility = View.INVISIBLE
                            guessArray?.set(it, this)
                        }
                        drawGuessArray()
                    }
                    // This check runs after every tap, so a tap when all slots are full (idx -1)
                    // moves nothing but reports the answer again.
                    if (guessArray?.contains(null) != true) {
                        answerSelected?.invoke(guessArray!!.map{ it!!.getChar()!!}.joinToString(""), true)
                    }
                }
            }
            letterView
        }.toMutableList()
    }

    private fun drawGuessArray() {
        // Slot views are rebuilt from scratch on each call. They are new LetterViews that show a
        // copy of the placed tile's letter, not the pool tiles themselves.
        findViewById<GridLayout>(R.id.guessContainer).removeAllViews()
        if (guessArray != null) {
            val displayMetrics = DisplayMetrics()
            (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
            val width = displayMetrics.widthPixels

            // Slot width divides the available width by the answer length rather than by the pool
            // column count.
            val baseWidth = (width.toFloat() - context.pxFromDp(32f)) / guessArray!!.size
            val maxWidth = context.pxFromDp(resources.getDimension(R.dimen.maxLetterWidth))
            val itemWidth = if (baseWidth <= maxWidth) baseWidth else maxWidth
            val itemHeight = (itemWidth.toDouble() * 1.2).toInt()


            guessArray!!.forEachIndexed { index, letter ->
                val letterView = LetterView(context)
                letterView.apply {
                    findViewById<CardView>(R.id.frame).apply {
                        setCardBackgroundColor(
                            ColorStateList.valueOf(
                                resources.getColor(
                                    R.color.cardGuessBackgroundColor
                                )
                            )
                        )

                    }
                    layoutParams = LinearLayout.LayoutParams(itemWidth.toInt(), itemHeight)
                    findViewById<TextView>(R.id.textView).textSize = px2sp((itemWidth / 2).toInt()).toFloat()
                    findViewById<TextView>(R.id.textView).setTextColor(ContextCompat.getColor(context, android.R.color.white))
                    // Tapping a guess slot returns its letter to the pool
                    setOnClickListener {
                        // For an empty slot, letter is null, so the tap only causes a redraw.
                        letter?.visibility = View.VISIBLE
                        guessArray!![index] = null
                        drawGuessArray()
                    }
                }
                guessArray?.get(index)?.let {
                    letterView.setChar(it.getChar()!!)
                }
                findViewById<GridLayout>(R.id.guessContainer).addView(letterView)
            }
        }
    }

    private fun drawLettersArray() {
        // Pool tiles are added only once, here; after that, moves only toggle their visibility.
        letterArray?.forEach {
            findViewById<GridLayout>(R.id.lettersContainer).addView(it)
        }
    }

    override fun setAnswerSelectedListener(listener: (String, Boolean) -> Unit) {
        answerSelected = listener
    }

    override fun applyHint() {
        // Clear every guess that was not placed by a hint
        guessArray?.also {
            // Any tile in a non-hint slot, whether correct or not, goes back to the pool, which
            // leaves only hinted letters placed.
            hintArray.forEachIndexed { i, letterView ->
                if (!letterView.hint) {
                    guessArray?.get(i)?.visibility = View.VISIBLE
                    guessArray?.set(i, null)
                }
            }
            drawGuessArray()
        }

        // Reveal the correct letter in the first free slot
        guessArray?.also {
            // The leftmost empty slot gets hintArray's tile at that index, which is the correct
            // letter. For example, with answer CAT and C already hinted, A is revealed in slot 1.
            // That tile is hidden in the pool because the slot now refers to it.
            val idx = guessArray?.indexOf(null)
            idx?.let {
                if (it >= 0) {
                    guessArray?.set(it, hintArray.get(it))
                    hintArray.get(it).hint = true
                    hintArray.get(it).visibility = View.INVISIBLE
                }
                drawGuessArray()
            }
        }

        // Revealing the last letter completes the answer, so the listener can fire here too.
        if (guessArray?.contains(null) != true) {
            answerSelected?.invoke(guessArray!!.map{ it!!.getChar()!!}.joinToString(""), true)
        }


    }
}
