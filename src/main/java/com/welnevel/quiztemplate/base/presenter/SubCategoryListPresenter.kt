/*
 * Shows one category's subcategories. load resolves the id through Config.categoryMap, keeps the
 * category and passes it and its subcategoryList to the view. categoryClicked posts an
 * OpenCategoryEvent carrying the id of the clicked subcategory, so load must have set category
 * first.
 */
package com.welnevel.quiztemplate.base.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.welnevel.quiztemplate.config.Config
import com.welnevel.quiztemplate.domain.Category
import com.welnevel.quiztemplate.model.OpenCategoryEvent
import com.welnevel.quiztemplate.model.QuizViewModel
import org.greenrobot.eventbus.EventBus

class SubCategoryListPresenter<V : SubCategoryListPresenter.View>(
        val quizViewModel: QuizViewModel) : MvpBasePresenter<V>() {

    interface View : MvpView {
        fun showCategory(category: Category)
        fun showCategories(categoryList: List<Category>)
    }

    var category: Category? = null

    fun load(categoryId: String) {
        category = Config.categoryMap[categoryId]
        category?.let { category ->
            view?.showCategory(category)
            view?.showCategories(category.subcategoryList)
        }
    }

    fun categoryClicked(position: Int) {
        // position indexes the same subcategoryList that was handed to showCategories.
        EventBus.getDefault().post(OpenCategoryEvent(category!!.subcategoryList[position].id))
    }

}
