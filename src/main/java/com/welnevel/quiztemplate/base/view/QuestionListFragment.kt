/*
 * Shows the questions of one category in a four-column grid. The category id comes from the
 * fragment arguments under "categoryId" and is passed to presenter.load in onViewCreated. The
 * presenter answers through showCategory for the title and showQuestions for the grid. Question
 * clicks go through the QuestionAdapter callback to presenter.questionClicked. Both the back
 * button and the home menu item trigger the activity's back handling.
 */
package com.welnevel.quiztemplate.base.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welnevel.quiztemplate.R
import com.welnevel.quiztemplate.adapter.QuestionAdapter
import com.welnevel.quiztemplate.base.presenter.QuestionListPresenter
import com.welnevel.quiztemplate.domain.Category
import com.welnevel.quiztemplate.domain.question.Question
import com.welnevel.quiztemplate.model.QuizViewModel

class QuestionListFragment : BaseFragment<QuestionListFragment, QuestionListPresenter<QuestionListFragment>>(), QuestionListPresenter.View {

    private lateinit var adapter: QuestionAdapter

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.question_list_fragment, container, false)

        view.findViewById<ImageView>(R.id.backButton).setOnClickListener {
            activity?.onBackPressed()
        }

        // The layout reuses the categoryRecyclerView id, here with four columns.
        view.findViewById<RecyclerView>(R.id.categoryRecyclerView).layoutManager = GridLayoutManager(activity, 4)
        adapter = QuestionAdapter(1, ArrayList(), { presenter.questionClicked(it) })
        view.findViewById<RecyclerView>(R.id.categoryRecyclerView).adapter = adapter

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requires a "categoryId" string argument; both !! throw when it is absent.
        presenter.load(arguments!!.getString("categoryId")!!);
    }

    override fun showCategory(category: Category) {
        // Skipped when the fragment's view no longer exists.
        view?.let { it.findViewById<TextView>(R.id.title).text = category.name }
    }

    override fun showQuestions(questionList: List<Question>) {
        // For an empty list, emptyView is shown and the grid hidden; the adapter keeps whatever
        // list it had before.
        if (questionList.isNotEmpty()) {
            adapter.questionList = questionList
            adapter.notifyDataSetChanged()
            view?.findViewById<TextView>(R.id.emptyView)?.visibility = View.GONE
            view?.findViewById<RecyclerView>(R.id.categoryRecyclerView)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<TextView>(R.id.emptyView)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.categoryRecyclerView)?.visibility = View.GONE
        }
    }

    /**
     * The QuizViewModel is scoped to the activity, so this presenter shares it with the other
     * screens of the same activity.
     */
    override fun createPresenter(): QuestionListPresenter<QuestionListFragment> =
            QuestionListPresenter(ViewModelProviders.of(activity!!).get(QuizViewModel::class.java))

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            activity?.onBackPressed()
        }
        // Even after handling home, the result is whatever the superclass returns, so this method
        // itself never reports the item as consumed.
        return super.onOptionsItemSelected(item);
    }

}
