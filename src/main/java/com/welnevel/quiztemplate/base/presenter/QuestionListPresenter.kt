/*
 * Resolves a category by id from Config.categoryMap, unlocks its first unanswered question, and
 * shows the category and then its questions. load must run before questionClicked, which posts an
 * OpenQuestionEvent for the stored category.
 */
package com.welnevel.quiztemplate.base.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.welnevel.quiztemplate.config.Config
import com.welnevel.quiztemplate.domain.Category
import com.welnevel.quiztemplate.domain.question.Question
import com.welnevel.quiztemplate.model.OpenQuestionEvent
import com.welnevel.quiztemplate.model.QuizViewModel

import org.greenrobot.eventbus.EventBus

class QuestionListPresenter<V: QuestionListPresenter.View>(val quizViewModel: QuizViewModel) : MvpBasePresenter<V>() {

    var category: Category? = null

    fun questionClicked(position: Int) {
        EventBus.getDefault().post(OpenQuestionEvent(category!!.id, position))
    }

    fun load(categoryId: String) {
        // An unknown id leaves category null, so nothing is shown and a later questionClicked
        // throws.
        category = Config.categoryMap[categoryId]
        category?.let {
            // unlock the first unanswered question
            it.questionList.firstOrNull { it.givenAnswer == null }?.locked = false
            view?.showCategory(it)
            view?.showQuestions(it.questionList)
        }
    }

    /*
     * MVP View interface
     */
    interface View : MvpView {
        fun showQuestions(questionList: List<Question>)
        fun showCategory(category: Category)
    }
}
