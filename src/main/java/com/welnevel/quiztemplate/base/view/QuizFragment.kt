/*
 * Shows one category's questions as swipeable pages, each a QuestionFragment built from the
 * category id, the question id and the page position. onViewCreated reads the category id and
 * start position from the arguments and asks the presenter to load them. The presenter answers
 * through showCategory, which installs the adapter, jumps to the start page, sets a cube page
 * transformer and adds a listener that steps back off locked questions. nextQuestion,
 * previousQuestion and finishQuiz let the presenter move the pager one page or leave the screen,
 * and mainBackgroundVisibility hides the activity's background image.
 */
package com.welnevel.quiztemplate.base.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.welnevel.quiztemplate.R
import com.welnevel.quiztemplate.base.presenter.QuizPresenter
import com.welnevel.quiztemplate.domain.Category
import com.welnevel.quiztemplate.model.QuizViewModel
import com.welnevel.quiztemplate.widget.MovableFragmentPagerAdapter

class QuizFragment : BaseFragment<QuizFragment, QuizPresenter<QuizFragment>>(), QuizPresenter.View {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.quiz_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both !! throw if the arguments or the "categoryId" string are absent; a missing
        // "position" falls back to page 0.
        val categoryId = arguments!!.getString("categoryId")!!
        val position = arguments!!.getInt("position", 0)
        presenter.load(categoryId, position)
    }

    /**
     * Only the visible page is resumed (BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT), and getId hands
     * the page index to MovableFragmentPagerAdapter as that page's id.
     */
    private inner class ScreenSlidePagerAdapter(val category: Category, val size: Int, fm: FragmentManager) : MovableFragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int = size

        override fun getItem(position: Int): Fragment {
            val bundle = Bundle()
            bundle.putString("categoryId", category.id)
            // position stays within 0 until size, and size is questionList.size as passed in by
            // showCategory.
            bundle.putString("questionId", category.questionList[position].id)
            bundle.putInt("position", position)
            return QuestionFragment().apply {
                arguments = bundle
            }
        }

        override fun getId(position: Int): Int = position
    }

    override fun showCategory(category: Category, position: Int) {
        // The page count is fixed to the list size at this moment, so the adapter will not see
        // questions added to the list later.
        val adapter = ScreenSlidePagerAdapter(category, category.questionList.size, childFragmentManager)
        view?.findViewById<ViewPager>(R.id.pager)?.adapter = adapter
        // The adapter is set first so that the requested page exists when currentItem is assigned.
        view?.findViewById<ViewPager>(R.id.pager)?.currentItem = position
        view?.findViewById<ViewPager>(R.id.pager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageSelected(selectedPosition: Int) {
                // A locked question can't be opened, so step back to the previous page
                if (adapter.category.questionList[selectedPosition].locked) {
                    view?.findViewById<ViewPager>(R.id.pager)?.currentItem = selectedPosition - 1
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }
        })
        // The true argument draws pages in reverse order, which the cube effect of CubeTransformer
        // relies on.
        view?.findViewById<ViewPager>(R.id.pager)?.setPageTransformer(true, CubeTransformer())
    }

    override fun nextQuestion() {
        // arrowScroll moves one page as a right-arrow key press would, and the locked-page
        // listener still checks the page it lands on.
        view?.findViewById<ViewPager>(R.id.pager)?.arrowScroll(View.FOCUS_RIGHT)
    }

    override fun previousQuestion() {
        view?.findViewById<ViewPager>(R.id.pager)?.arrowScroll(View.FOCUS_LEFT)
    }

    override fun finishQuiz() {
        activity?.onBackPressed()
    }

    override fun createPresenter(): QuizPresenter<QuizFragment> {
        // The ViewModel is scoped to the activity, so every fragment of that activity that asks
        // for QuizViewModel, ResultFragment included, gets this same instance.
        val quizViewModel = ViewModelProviders.of(activity!!).get(QuizViewModel::class.java)
        return QuizPresenter(quizViewModel)
    }

    override fun mainBackgroundVisibility() {
        requireActivity().findViewById<ImageView>(R.id.backgroundView).visibility = View.INVISIBLE
    }

}
