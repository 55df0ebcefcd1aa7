/*
 * Lists the top-level categories in a one-column grid. onCreateView builds the RecyclerView with
 * an empty CategoryAdapter, whose clicks go to presenter.categoryClicked, and wires the back
 * button to the activity's back handling. onViewCreated then asks the presenter to load, and the
 * presenter answers through showCategories. The presenter receives the activity-scoped
 * QuizViewModel, so it shares that model with the other screens of the same activity.
 */
package com.welnevel.quiztemplate.base.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welnevel.quiztemplate.R
import com.welnevel.quiztemplate.adapter.CategoryAdapter
import com.welnevel.quiztemplate.base.presenter.CategoryListPresenter
import com.welnevel.quiztemplate.domain.Category
import com.welnevel.quiztemplate.model.QuizViewModel

class CategoryListFragment : BaseFragment<CategoryListFragment, CategoryListPresenter<CategoryListFragment>>(), CategoryListPresenter.View {

    private lateinit var adapter: CategoryAdapter

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.category_list_fragment, container, false)

        view.findViewById<RecyclerView>(R.id.categoryRecyclerView).layoutManager = GridLayoutManager(activity, 1)
        // The adapter starts with an empty list; showCategories later replaces it.
        adapter = CategoryAdapter(0, ArrayList(), { presenter.categoryClicked(it) })
        view.findViewById<RecyclerView>(R.id.categoryRecyclerView).adapter = adapter

        view.findViewById<ImageView>(R.id.backButton).setOnClickListener {
            activity?.onBackPressed()
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so adapter is initialised before showCategories can touch it.
        presenter.load();
    }

    override fun showCategories(categoryList: List<Category>) {
        // For an empty list, emptyView is shown and the grid hidden; the adapter keeps its
        // previous list.
        if (categoryList.isNotEmpty()) {
            adapter.categoryList = categoryList
            adapter.notifyDataSetChanged()
            // view is the fragment's root view, which is null once it is destroyed; these calls
            // are then skipped.
            view?.findViewById<TextView>(R.id.emptyView)?.visibility = View.GONE
            view?.findViewById<RecyclerView>(R.id.categoryRecyclerView)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<TextView>(R.id.emptyView)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.categoryRecyclerView)?.visibility = View.GONE
        }
    }

    /**
     * ViewModelProviders.of(activity) scopes the model to the activity, not to this fragment.
     */
    override fun createPresenter(): CategoryListPresenter<CategoryListFragment> =
            CategoryListPresenter(ViewModelProviders.of(activity!!).get(QuizViewModel::class.java))
}
