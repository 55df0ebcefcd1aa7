/*
 * Shows the child categories of one category as a single-column list. The presenter is built
 * around a `QuizViewModel` scoped to the hosting activity. The view and an empty adapter are set
 * up first. Then `onViewCreated` passes the `"categoryId"` argument to `presenter.load`, and the
 * presenter answers through `showCategory` and `showCategories`. Item clicks go back to the
 * presenter as list positions.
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
import com.welnevel.quiztemplate.adapter.CategoryAdapter
import com.welnevel.quiztemplate.base.presenter.SubCategoryListPresenter
import com.welnevel.quiztemplate.domain.Category
import com.welnevel.quiztemplate.model.QuizViewModel

class SubCategoryListFragment : BaseFragment<SubCategoryListFragment,SubCategoryListPresenter<SubCategoryListFragment>>(),SubCategoryListPresenter.View{

    override fun createPresenter(): SubCategoryListPresenter<SubCategoryListFragment> {
        // Scoping the view model to the activity gives this presenter the same `QuizViewModel`
        // instance as other fragments of that activity. `activity!!` throws if the fragment is not
        // attached yet.
        val quizViewModel = ViewModelProviders.of(activity!!).get(QuizViewModel::class.java)
        return SubCategoryListPresenter(quizViewModel)
    }

    /**
     * Assigned in `onCreateView`, so a `showCategories` call before the view exists would throw
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var adapter: CategoryAdapter

    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.subcategory_list_fragment,container,false)

        view.findViewById<ImageView>(R.id.backButton).setOnClickListener {
            activity?.onBackPressed()
        }

        // A span count of 1 makes the grid a single column.
        view.findViewById<RecyclerView>(R.id.categoryRecyclerView).layoutManager = GridLayoutManager(activity,1)
        // Starts empty until `showCategories` supplies data. The click lambda forwards only the
        // position, and the presenter maps it to a category.
        adapter = CategoryAdapter(1,ArrayList(), { position ->
            presenter.categoryClicked(position)
        })
        view.findViewById<RecyclerView>(R.id.categoryRecyclerView).adapter = adapter

        return view
    }

    override fun onViewCreated(view: View,savedInstanceState: Bundle?) {
        super.onViewCreated(view,savedInstanceState)
        // Requires a `"categoryId"` string argument. Missing arguments or a missing key throw via
        // `!!`.
        val categoryId = arguments!!.getString("categoryId")!!
        presenter.load(categoryId)
    }

    override fun showCategory(category: Category){
        // The `view?.` safe calls make this a no-op if the presenter answers after the view is
        // destroyed.
        view?.findViewById<TextView>(R.id.title)?.text = category.name
    }

    override fun showCategories(categoryList: List<Category>) {
        // On an empty list the adapter keeps whatever it held before, but the recycler is hidden
        // and the empty view shown instead.
        if(categoryList.isNotEmpty()){
            adapter.categoryList = categoryList
            adapter.notifyDataSetChanged()
            view?.findViewById<TextView>(R.id.emptyView)?.visibility = View.GONE
            view?.findViewById<RecyclerView>(R.id.categoryRecyclerView)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<TextView>(R.id.emptyView)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.categoryRecyclerView)?.visibility = View.GONE
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The action-bar home button behaves like back. The superclass result is still
            // returned, so the event is not reported as consumed here.
            android.R.id.home -> {
                activity?.onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
