/*
 * Robolectric tests of moving from the category list to subcategory lists, question lists and the
 * quiz pager, using categories and questions of quiz.json by id (colours, pictures, facts and
 * their questions). Rows on every list screen here are read and clicked through the
 * categoryRecyclerView id. Progress is set up by writing givenAnswer or locked on
 * Config.questionMap entries after start() and before the list opens, so the screens must read
 * that state when they bind.
 */
package com.welnevel.quiztemplate

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.viewpager.widget.ViewPager
import com.welnevel.quiztemplate.adapter.CategoryAdapter
import com.welnevel.quiztemplate.adapter.QuestionAdapter
import com.welnevel.quiztemplate.base.view.CategoryListFragment
import com.welnevel.quiztemplate.base.view.QuestionListFragment
import com.welnevel.quiztemplate.base.view.QuizFragment
import com.welnevel.quiztemplate.base.view.SubCategoryListFragment
import com.welnevel.quiztemplate.config.Config
import com.welnevel.quiztemplate.domain.Category
import com.welnevel.quiztemplate.model.OpenCategoriesEvent
import com.welnevel.quiztemplate.model.OpenCategoryEvent
import com.welnevel.quiztemplate.model.QuizViewModel
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NavigationTest : QuizTestBase() {

    /**
     * Throws when the row is not laid out, since findViewHolderForAdapterPosition returns null for
     * such positions and the !! fails.
     */
    private fun row(position: Int): View {
        val list = activity.findViewById<RecyclerView>(R.id.categoryRecyclerView)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Clicks a row and idles, so the screen it opens is in place before the next lookup.
     */
    private fun tap(position: Int) {
        row(position).performClick()
        idle()
    }

    private fun openCategories() {
        start()
        EventBus.getDefault().post(OpenCategoriesEvent())
        idle()
    }

    @Test
    fun categoryListShowsRowsWithProgressSummedOverSubcategories() {
        start()
        // Both questions of colours are marked answered before the list is opened, so its row must
        // show them when bound.
        Config.questionMap.getValue("colours1").givenAnswer = "Red"
        Config.questionMap.getValue("colours2").givenAnswer = "Red"
        EventBus.getDefault().post(OpenCategoriesEvent())
        idle()
        assertTrue(current() is CategoryListFragment)
        // Three top-level categories.
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.categoryRecyclerView).adapter!!.itemCount)
        assertEquals("Level 2", row(1).findViewById<TextView>(R.id.name).text.toString())
        assertEquals("Shapes", row(1).findViewById<TextView>(R.id.level).text.toString())
        assertTrue(row(1).findViewById<ImageView>(R.id.image).drawable != null)
        // Row 1 (Shapes) sums the questions of its subcategories: max 4 here, while its True or
        // false subcategory alone has 2.
        assertEquals(4, row(1).findViewById<ProgressBar>(R.id.progressBar).max)
        assertEquals(0, row(1).findViewById<ProgressBar>(R.id.progressBar).progress)
        assertEquals(View.GONE, row(1).findViewById<View>(R.id.corner).visibility)
        // Row 0 is Colours with both of its questions answered, so progress is 2 and the finished
        // corner shows.
        assertEquals(2, row(0).findViewById<ProgressBar>(R.id.progressBar).progress)
        assertEquals(View.VISIBLE, row(0).findViewById<View>(R.id.corner).visibility)
        // The finished row's holder, recycled for an unfinished category, hides its corner.
        val list = activity.findViewById<RecyclerView>(R.id.categoryRecyclerView)
        (list.adapter as CategoryAdapter).onBindViewHolder(list.findViewHolderForAdapterPosition(0) as CategoryAdapter.ViewHolder, 1)
        assertEquals(View.GONE, row(0).findViewById<View>(R.id.corner).visibility)

        (current() as CategoryListFragment).showCategories(emptyList())
        // Showing an empty list must reveal emptyView.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.emptyView).visibility)
    }

    @Test
    fun categoryWithSubcategoriesOpensSubcategoryListAndLeafItsQuestions() {
        openCategories()
        // Row 1 has subcategories and row 0 is a leaf; back from the subcategory list must land on
        // the category list again.
        tap(1)
        assertTrue(current() is SubCategoryListFragment)
        activity.findViewById<View>(R.id.backButton).performClick()
        idle()
        tap(0)
        assertTrue(current() is QuestionListFragment)
        assertEquals("Colours", activity.findViewById<TextView>(R.id.title).text.toString())
    }

    @Test
    fun subcategoryListShowsSubcategoriesAndOpensOne() {
        openCategories()
        tap(1)
        assertEquals("Shapes", activity.findViewById<TextView>(R.id.title).text.toString())
        // Row 1 of Shapes is the True or false subcategory, with two questions.
        assertEquals("True or false", row(1).findViewById<TextView>(R.id.level).text.toString())
        assertEquals(2, row(1).findViewById<ProgressBar>(R.id.progressBar).max)
        tap(1)
        assertTrue(current() is QuestionListFragment)
        assertEquals("True or false", activity.findViewById<TextView>(R.id.title).text.toString())
    }

    @Test
    fun questionListUnlocksFirstUnansweredMarksAnsweredAndOpensQuiz() {
        start()
        // pictures1 is answered with a wrong image, so its row gets corner_incorrect and the next
        // question loses its lock icon.
        Config.questionMap.getValue("pictures1").apply { givenAnswer = "images/red_circle.png"; locked = false }
        EventBus.getDefault().post(OpenCategoryEvent("pictures"))
        idle()
        assertEquals("1", row(0).findViewById<TextView>(R.id.text).text.toString())
        assertEquals(R.drawable.corner_incorrect, shadowOf(row(0).findViewById<View>(R.id.corner).background).createdFromResId)
        assertEquals(View.GONE, row(1).findViewById<View>(R.id.lockIcon).visibility)
        // Back returns to the previous screen before another category's list is opened.
        activity.onBackPressed()
        EventBus.getDefault().post(OpenCategoryEvent("colours"))
        idle()
        // Nothing in colours is answered: the first question has no corner and the second is still
        // locked.
        assertEquals(View.GONE, row(0).findViewById<View>(R.id.corner).visibility)
        assertEquals(View.VISIBLE, row(1).findViewById<View>(R.id.lockIcon).visibility)
        // Tapping the locked row keeps the question list; tapping the first row opens the quiz.
        tap(1)
        assertTrue(current() is QuestionListFragment)
        tap(0)
        assertTrue(current() is QuizFragment)
    }

    @Test
    fun recycledQuestionRowShowsALockedQuestionWithNoMarkAndNoClick() {
        start()
        val answered = Config.questionMap.getValue("pictures1").apply { givenAnswer = "images/red_circle.png"; locked = false }
        var clicked = -1
        // Position 0 is answered and unlocked, position 1 (colours2) is locked and unanswered; one
        // holder is bound to both in turn, as when a row is recycled.
        val adapter = QuestionAdapter(1, listOf(answered, Config.questionMap.getValue("colours2"))) { clicked = it }
        val holder = adapter.onCreateViewHolder(FrameLayout(activity), 0)
        adapter.onBindViewHolder(holder, 0)
        adapter.onBindViewHolder(holder, 1)
        // Rebinding must clear the corner that the answered question set.
        assertEquals(View.GONE, holder.corner.visibility)
        holder.itemView.performClick()
        // The click listener must not fire for a locked question, so clicked keeps its -1.
        assertEquals(-1, clicked)
    }

    @Test
    fun quizPagerOpensAtQuestionAndStepsBackFromLockedPage() {
        // A phone's screen is in touch mode, where the pager's buttons page instead of moving focus.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        start()
        // Unlocking facts2 makes row 1 tappable; the pager must open at the tapped position, 1.
        Config.questionMap["facts2"]!!.locked = false
        EventBus.getDefault().post(OpenCategoryEvent("facts"))
        idle()
        tap(1)
        val pager = activity.findViewById<ViewPager>(R.id.pager)
        assertEquals(1, pager.currentItem)
        assertEquals("2 / 2", page().findViewById<TextView>(R.id.questionNumber).text.toString())
        // A fresh run shows the score as 000000 and 10 hints.
        assertEquals("000000", page().findViewById<TextView>(R.id.scores).text.toString())
        assertEquals("10", page().findViewById<TextView>(R.id.hints).text.toString())

        // The page's back and forward buttons move the pager one step each.
        page().findViewById<View>(R.id.backButton).performClick()
        idle()
        assertEquals(0, pager.currentItem)
        page().findViewById<View>(R.id.forwardButton).performClick()
        idle()
        assertEquals(1, pager.currentItem)
        pager.currentItem = 0
        idle()
        // Relocking facts2 while on page 0 and then moving to page 1 must send the pager back to
        // page 0.
        Config.questionMap["facts2"]!!.locked = true
        pager.currentItem = 1
        idle()
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun answersComeBackAfterRestart() {
        start()
        EventBus.getDefault().post(OpenCategoryEvent("colours"))
        idle()
        val viewModel = ViewModelProviders.of(activity).get(QuizViewModel::class.java)
        // setAnswered and setGotPoints must write the answered_ and gotPoints_ preferences that
        // Config.init reads back.
        viewModel.setAnswered("colours1", "Blue")
        viewModel.setGotPoints("colours1")

        // Config.init clears questionMap and builds new questions from quiz.json, so only the
        // saved preferences can account for the values below.
        Config.init(RuntimeEnvironment.getApplication())
        val question = Config.questionMap["colours1"]!!
        assertEquals("Blue", question.givenAnswer)
        assertTrue(question.gotPoints)
        // A question with a saved answer is unlocked on load, while unanswered colours2 stays
        // locked.
        assertFalse(question.locked)
        assertTrue(Config.questionMap["colours2"]!!.locked)
    }

    @Test(expected = IllegalArgumentException::class)
    fun unknownTypeNameInDataIsRefused() {
        Category.fromJson(JSONObject("""{"categoryId": "c", "categoryName": "C", "categoryImage": "",
            "questionType": "video", "questionList": [{"questionId": "q", "questionText": "?"}]}"""))
    }
}
