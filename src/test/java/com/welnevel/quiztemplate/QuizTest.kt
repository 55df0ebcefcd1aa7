/*
 * Robolectric tests of answering inside the quiz pager: each question and answer type, hints,
 * scratching, scoring, sound, ads and the result screen. The helpers read the first child of a
 * page's questionContainer or answerContainer as the view built for the current question. Scores,
 * hints and saved answers are checked in the default SharedPreferences under scores, hints,
 * answered_<id> and gotPoints_<id>, the last two being the keys Config.init reads back. Tests that
 * seed scores or hints write them before start() so the app sees the seeded values.
 */
package com.welnevel.quiztemplate

import android.app.AlertDialog
import android.os.SystemClock
import android.preference.PreferenceManager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.appsgeyser.sdk.AppsgeyserSDK
import com.appsgeyser.sdk.ads.fastTrack.adapters.FastTrackBaseAdapter
import com.welnevel.quiztemplate.base.view.MyScratchImageView
import com.welnevel.quiztemplate.base.view.QuestionFragment
import com.welnevel.quiztemplate.base.view.QuestionListFragment
import com.welnevel.quiztemplate.base.view.QuizFragment
import com.welnevel.quiztemplate.base.view.ResultFragment
import com.welnevel.quiztemplate.config.Config
import com.welnevel.quiztemplate.domain.answer.FourImagesAnswer
import com.welnevel.quiztemplate.widget.FourImagesQuestionView
import com.welnevel.quiztemplate.widget.GivenAnswerView
import com.welnevel.quiztemplate.widget.LetterView
import com.welnevel.quiztemplate.widget.LettersAnswerView
import com.welnevel.quiztemplate.widget.ScratchQuestionView
import org.jetbrains.anko.backgroundColor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class QuizTest : QuizTestBase() {

    /**
     * A getter, so the preferences are looked up on every use.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    private fun shown(id: Int): View = page().findViewById<ViewGroup>(id).getChildAt(0)

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Returns the LetterView tiles of one grid in the LettersAnswerView: lettersContainer holds
     * the offered letters and guessContainer the slots being filled.
     */
    private fun tiles(containerId: Int) = (shown(R.id.answerContainer) as LettersAnswerView)
        .findViewById<ViewGroup>(containerId).let { grid -> (0 until grid.childCount).map { grid.getChildAt(it) as LetterView } }

    /**
     * Taps the first visible tile with each character in turn; this relies on a placed tile
     * turning invisible, since the two Cs in CIRCLE would otherwise hit the same tile, and first()
     * throws if no tile matches.
     */
    private fun tapLetters(word: String) = word.forEach { c ->
        tiles(R.id.lettersContainer).first { it.visibility == View.VISIBLE && it.getChar() == c }.performClick()
        idle()
    }

    /**
     * Sends DOWN at the first point and MOVE at each later one, one ms apart, then UP; coordinates
     * are local to the view that receives the events.
     */
    private fun scratch(view: View, vararg points: Pair<Float, Float>) {
        val time = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, x, y, 0))
            idle()
        }
        // UP at (0, 0) only ends the gesture; on UP MyScratchImageView lets its parent intercept
        // touches again.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + points.size, MotionEvent.ACTION_UP, 0f, 0f, 0))
    }

    private fun latestDialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    @Test
    fun textImageAndFourImageQuestionsShow() {
        start()
        // openQuiz(category, position) opens a page: facts is a text question, colours an image,
        // pictures four images and spelling a scratch question answered by letters.
        openQuiz("facts", 0)
        assertEquals("A square has four sides.", (shown(R.id.questionContainer) as TextView).text.toString())
        openQuiz("colours", 0)
        assertNotNull((shown(R.id.questionContainer) as ImageView).drawable)
        assertEquals("What colour is this circle?", text(page(), R.id.helpText))
        openQuiz("pictures", 0)
        val images = shown(R.id.questionContainer) as FourImagesQuestionView
        assertNotNull(images.findViewById<ImageView>(R.id.image4).drawable)
        // The pictures question must also show its help text.
        assertEquals(View.VISIBLE, page().findViewById<View>(R.id.helpText).visibility)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun scratchingRevealsImageAndLowersScoreFrom100To50() {
        start()
        openQuiz("spelling", 0)
        val question = shown(R.id.questionContainer) as ScratchQuestionView
        val image = question.findViewById<MyScratchImageView>(R.id.scratchView)
        // An unscratched image is worth 100 points.
        assertEquals(100, question.getScores())
        // A sideways scratch through the pager scratches the image and doesn't swipe the page.
        val pager = activity.findViewById<ViewPager>(R.id.pager)
        // Converts window coordinates to pager-local ones, 20 px below the image's top, so the
        // strokes start on the image.
        val at = IntArray(2).also { image.getLocationInWindow(it) }
        val origin = IntArray(2).also { pager.getLocationInWindow(it) }
        val (x, y) = (at[0] - origin[0]).toFloat() to (at[1] - origin[1] + 20).toFloat()
        // Right-to-left strokes look like a page swipe; scrollX 0 shows the pager did not take
        // them, because MyScratchImageView asked its parent not to intercept.
        scratch(pager, x + 250f to y, x + 200f to y, x + 100f to y, x + 20f to y)
        assertEquals(0, pager.scrollX)
        // Partly scratched, the score must lie strictly between 50 and 100.
        assertTrue(question.getScores() in 51..99)
        val w = image.width.toFloat()
        // Full-width strokes every 20 px, starting and ending 50 px outside the image, scratch all
        // of it.
        val rows = (0..image.height step 20).flatMap { y -> listOf(-50f to y.toFloat(), w + 50f to y.toFloat()) }
        scratch(image, *rows.toTypedArray())
        // Fully scratched, the score is 50.
        assertEquals(50, question.getScores())

        tapLetters("CIRCLE")
        assertTrue(current() is ResultFragment)
        // The 50 points earned are added to the saved total, which started at 0.
        assertEquals(50, prefs.getInt("scores", 0))
        // Answered, the scratch question shows its plain image.
        activity.onBackPressed()
        idle()
        assertTrue(shown(R.id.questionContainer) !is ScratchQuestionView)
    }

    @Test
    fun variantsAndTrueFalseSubmitTheTappedButton() {
        start()
        openQuiz("colours", 0)
        // Four colour choices plus Hint; the texts are sorted so the check does not depend on the
        // order the buttons are laid out in.
        val buttons = shown(R.id.answerContainer).touchables.filter { it is Button }
        assertEquals(listOf("Blue", "Green", "Hint", "Red", "Yellow"), buttons.map { (it as Button).text.toString() }.sorted())
        tapButton(page(), "Red")
        assertTrue(current() is ResultFragment)
        assertEquals("Red", Config.questionMap["colours1"]!!.givenAnswer)

        openQuiz("facts", 0)
        // Three buttons, counting Hint.
        assertEquals(3, shown(R.id.answerContainer).touchables.count { it is Button })
        tapButton(page(), "False")
        assertEquals("Incorrect", text(activity.window.decorView, R.id.resultTitle))
    }

    @Test
    fun lettersFillSlotsShakeOnWrongWordAndCanBeRetried() {
        start()
        openQuiz("spelling", 0)
        // The six letters of CIRCLE are offered as eight tiles.
        assertEquals(8, tiles(R.id.lettersContainer).size)
        tapLetters("C")
        assertEquals('C', tiles(R.id.guessContainer)[0].getChar())
        // Tapping a filled slot empties it again.
        tiles(R.id.guessContainer)[0].performClick()
        assertNull(tiles(R.id.guessContainer)[0].getChar())

        // A wrong arrangement of the right letters keeps the quiz open, runs one animation on the
        // question container and saves no answer.
        tapLetters("ELCRIC")
        assertTrue(current() is QuizFragment)
        assertEquals(1, shadowOf(page().findViewById<View>(R.id.questionContainer)).animations.size)
        assertNull(Config.questionMap["spelling1"]!!.givenAnswer)
        // Emptying all six slots gives their letters back, so the word can be tried again.
        repeat(6) { tiles(R.id.guessContainer)[it].performClick() }
        tapLetters("CIRCLE")
        assertTrue(current() is ResultFragment)
        assertEquals("Correct!", text(activity.window.decorView, R.id.resultTitle))
    }

    @Test
    fun fourImagesSubmitTheTappedImageAndResultColoursIt() {
        start()
        openQuiz("pictures", 0)
        val answer = Config.questionMap["pictures1"]!!.answer as FourImagesAnswer
        // The image is found by its index in variants, so the grid's child order must follow the
        // variants order.
        val grid = shown(R.id.answerContainer).findViewById<ViewGroup>(R.id.buttonContainer)
        (grid.getChildAt(answer.variants.indexOf("images/red_circle.png")) as ViewGroup).getChildAt(0).performClick()
        idle()
        val result = activity.window.decorView
        assertEquals(View.VISIBLE, result.findViewById<View>(R.id.imageAnswerContainer).visibility)
        // red_circle is a wrong answer, so the result colours the image with
        // incorrectBackgroundColor.
        assertEquals(ContextCompat.getColor(activity, R.color.incorrectBackgroundColor),
            result.findViewById<View>(R.id.imageAnswerContainer).backgroundColor)
        assertNotNull(result.findViewById<ImageView>(R.id.imageAnswer).drawable)
    }

    @Test
    fun correctAnswerScoresOncePlaysSoundSavesAndAsksForAd() {
        start()
        // Sounds are loaded under soundMap keys 1 (correct) and 2 (wrong), so the shadow pool can
        // report which path was played.
        val pool = shadowOf(Config.soundPool)
        Config.soundMap.put(1, Config.soundPool!!.load("correct", 1))
        Config.soundMap.put(2, Config.soundPool!!.load("wrong", 1))
        var adShown = false
        // The listener records whether the ads controller showed a fullscreen ad after the answer.
        AppsgeyserSDK.getFastTrackAdsController().setFullscreenListener(object : FastTrackBaseAdapter.FullscreenListener {
            override fun onRequest() {}
            override fun onShow() { adShown = true }
            override fun onFailedToShow() {}
            override fun onClose() {}
        })
        openQuiz("colours", 0)
        tapButton(page(), "Red")
        assertTrue(pool.wasPathPlayed("correct") && !pool.wasPathPlayed("wrong"))
        assertTrue(adShown)
        // A correct colours1 answer adds 50 points and saves the answer and the gotPoints flag
        // under the question's id.
        assertEquals(50, prefs.getInt("scores", 0))
        assertEquals("Red", prefs.getString("answered_colours1", null))
        assertTrue(prefs.getBoolean("gotPoints_colours1", false))
        assertEquals("+50 points", text(activity.window.decorView, R.id.scores))

        // A second answer to the same question gives no points.
        activity.onBackPressed()
        idle()
        (current() as QuizFragment).childFragmentManager.fragments
            .first { it.arguments!!.getInt("position") == 0 }
            .let { (it as QuestionFragment).presenter.checkAnswer("red", false) }
        // checkAnswer is called on the page's presenter directly, because an answered page shows
        // the given-answer card instead of buttons.
        idle()
        assertEquals("+0 points", text(activity.window.decorView, R.id.scores))
        // The saved total stays at 50.
        assertEquals(50, prefs.getInt("scores", 0))
    }

    @Test
    fun soundIsSilentWhenTurnedOff() {
        start()
        prefs.edit().putBoolean("play_sound", false).commit()
        Config.soundMap.put(1, Config.soundPool!!.load("correct", 1))
        openQuiz("colours", 0)
        tapButton(page(), "Red")
        // With play_sound false, the correct sound must not be played.
        assertTrue(!shadowOf(Config.soundPool).wasPathPlayed("correct"))
    }

    @Test
    fun everyHundredPointsCrossedGrantsAHintAndResultSaysSo() {
        // 90 + 50 = 140 crosses 100, so one hint is added and the default 10 becomes 11.
        prefs.edit().putInt("scores", 90).commit()
        start()
        openQuiz("colours", 0)
        tapButton(page(), "Red")
        val result = activity.window.decorView
        assertEquals(View.VISIBLE, result.findViewById<View>(R.id.hints).visibility)
        // The result also shows the correct answer.
        assertEquals(View.VISIBLE, result.findViewById<View>(R.id.correctAnswer).visibility)
        assertEquals("Red", text(result, R.id.correctAnswer))
        assertEquals(11, prefs.getInt("hints", 0))
        assertEquals(140, prefs.getInt("scores", 0))
    }

    @Test
    fun nextQuestionMovesOnAndFinishQuizReturnsToTheList() {
        start()
        openQuiz("colours", 0)
        tapButton(page(), "Blue")
        // A wrong answer is shown in wrongAnswer on the result.
        assertEquals("Blue", text(activity.window.decorView, R.id.wrongAnswer))
        // Next question moves the pager from page 0 to 1; Finish quiz on the last page returns to
        // the question list.
        tapButton(activity.window.decorView, "Next question")
        assertEquals(1, activity.findViewById<ViewPager>(R.id.pager).currentItem)
        assertEquals("2 / 2", text(page(), R.id.questionNumber))
        tapButton(page(), "Blue")
        tapButton(activity.window.decorView, "Finish quiz")
        assertTrue(current() is QuestionListFragment)
    }

    @Test
    fun answeredQuestionShowsTheGivenAnswerCard() {
        start()
        openQuiz("colours", 0)
        tapButton(page(), "Green")
        activity.onBackPressed()
        idle()
        val card = shown(R.id.answerContainer) as GivenAnswerView
        // The card shows the earlier answer with the incorrect mark, since Green is wrong.
        assertEquals("Green", text(card, R.id.textView))
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.imageIncorrect).visibility)
        assertEquals(View.GONE, card.findViewById<View>(R.id.imageCorrect).visibility)
    }

    @Test
    fun hintHidesWrongChoicesThenPicksCorrectAtReducedScore() {
        start()
        openQuiz("colours", 0)
        // Each of the first two hints hides one wrong choice and costs one hint, 10 becoming 8.
        repeat(2) { tapButton(page(), "Hint") }
        assertEquals("8", text(page(), R.id.hints))
        val hidden = shown(R.id.answerContainer).findViewById<ViewGroup>(R.id.buttonContainer)
        assertEquals(2, (0 until hidden.childCount).count { hidden.getChildAt(it).visibility == View.INVISIBLE })
        // The third hint leaves only the correct choice and answers it; 50 points times the 0.8
        // factor gives 40.
        tapButton(page(), "Hint")
        assertEquals("Correct!", text(activity.window.decorView, R.id.resultTitle))
        assertEquals(40, prefs.getInt("scores", 0))
    }

    @Test
    fun letterHintRevealsNextCorrectLetterAndClearsWrongGuesses() {
        start()
        openQuiz("spelling", 0)
        // L is placed wrongly first; the hint clears it and puts C, the first letter of CIRCLE, in
        // the first slot.
        tapLetters("L")
        tapButton(page(), "Hint")
        assertEquals(listOf('C', null), tiles(R.id.guessContainer).take(2).map { it.getChar() })
        // One hint lowers the score factor to 0.8.
        assertEquals(0.8, (shown(R.id.answerContainer) as LettersAnswerView).scores, 0.0)
    }

    @Test
    fun lettersArePaddedToAnEvenCountInTwoRows() {
        start()
        // Answer length to tile count: 5 gives 8, 8 gives 12, 11 gives 12 and 14 gives 14, each
        // split over two rows of count / 2 columns.
        for ((answer, count) in listOf("PARIS" to 8, "ANTELOPE" to 12, "MONTEVIDEO1" to 12, "CONSTANTINOPLE" to 14)) {
            val view = LettersAnswerView(activity).apply { addAnswer("XYZ", answer) }
            assertEquals(count, view.findViewById<android.widget.GridLayout>(R.id.lettersContainer).childCount)
            assertEquals(count / 2, view.findViewById<android.widget.GridLayout>(R.id.lettersContainer).columnCount)
        }
    }

    @Test
    fun withNoHintsLeftTheHintButtonOffersAVideo() {
        // With no hints left, Hint opens the notEnoughHints dialog and changes no answer buttons,
        // which stay at three.
        prefs.edit().putInt("hints", 0).commit()
        start()
        openQuiz("facts", 0)
        tapButton(page(), "Hint")
        assertEquals(activity.getString(R.string.notEnoughHints), shadowOf(latestDialog()).message.toString())
        assertEquals(3, shown(R.id.answerContainer).touchables.size)
        // Accepting the dialog ends with 10 hints.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("10", text(page(), R.id.hints))
    }

    @Test
    fun hintsCounterDialogGivesTenHintsOrShowsVideoError() {
        start()
        openQuiz("facts", 0)
        // The hints counter opens a dialog whose positive button adds ten hints, 10 becoming 20.
        page().findViewById<View>(R.id.hintsContainer).performClick()
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("20", text(page(), R.id.hints))

        // With ads unavailable, the same steps show a No video dialog and leave the hints at 20.
        AppsgeyserSDK.getFastTrackAdsController().adsAvailable = false
        page().findViewById<View>(R.id.hintsContainer).performClick()
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("No video", shadowOf(latestDialog()).title.toString())
        assertEquals("20", text(page(), R.id.hints))
    }
}
