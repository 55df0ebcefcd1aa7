/*
 * Feeds the view model's current category list to an attached MVP view, and turns a row click into
 * an OpenCategoryEvent on the default EventBus.
 */
package com.welnevel.quiztemplate.base.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.welnevel.quiztemplate.domain.Category
import com.welnevel.quiztemplate.model.OpenCategoryEvent
import com.welnevel.quiztemplate.model.QuizViewModel

import org.greenrobot.eventbus.EventBus

class CategoryListPresenter<V: CategoryListPresenter.View>(private val quizViewModel: QuizViewModel) : MvpBasePresenter<V>() {

    fun load() {
        view?.showCategories(quizViewModel.getCategories().value!!)
    }

    fun categoryClicked(position: Int) {
        // The position indexes the same list that load showed; a null list value throws here, as
        // it does in load.
        EventBus.getDefault().post(OpenCategoryEvent(quizViewModel.getCategories().value!![position].id))
    }

    /*
     * MVP View interface
     */
    interface View : MvpView {
        fun showCategories(categoryList: List<Category>)
    }
}
