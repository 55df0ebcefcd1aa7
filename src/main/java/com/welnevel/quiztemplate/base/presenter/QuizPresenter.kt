/*
 * Drives the quiz screen for one category. load looks the category up in Config.categoryMap and
 * passes it with a start position to the view. Next, previous and finish events from the default
 * EventBus are relayed to the attached view on the main thread. The presenter is registered on the
 * bus only between attachView and detachView, so events posted while no view is attached are not
 * received here. A next event also unlocks the first unanswered question before the view advances.
 */
package com.welnevel.quiztemplate.base.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.welnevel.quiztemplate.config.Config
import com.welnevel.quiztemplate.domain.Category
import com.welnevel.quiztemplate.domain.question.Question
import com.welnevel.quiztemplate.model.FinishQuizEvent
import com.welnevel.quiztemplate.model.NextQuestionEvent
import com.welnevel.quiztemplate.model.PrevQuestionEvent
import com.welnevel.quiztemplate.model.QuizViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QuizPresenter<V : QuizPresenter.View>(
        val quizViewModel: QuizViewModel) : MvpBasePresenter<V>() {

    interface View : MvpView {
        fun showCategory(category: Category, position: Int)
        fun nextQuestion()
        fun previousQuestion()
        fun finishQuiz()
    }

    /**
     * Set by load; it stays null for an unknown id, and then a next event unlocks nothing.
     */
    var category: Category? = null

    override fun attachView(view: V) {
        super.attachView(view)
        // Registering after super.attachView means any delivered event already finds the view set.
        EventBus.getDefault().register(this)
    }

    override fun detachView(retainInstance: Boolean) {
        super.detachView(retainInstance)
        EventBus.getDefault().unregister(this)
    }

    fun load(categoryId: String, position: Int) {
        category = Config.categoryMap[categoryId]
        category?.let {
            view?.showCategory(it, position)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun nextQuestionEvent(event: NextQuestionEvent) {
        // Unlock the first question that has not been answered yet
        category?.questionList?.firstOrNull { it.givenAnswer == null }?.locked = false
        view?.nextQuestion()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun prevQuestionEvent(event: PrevQuestionEvent) {
        view?.previousQuestion()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishQuizEvent(event: FinishQuizEvent) {
        view?.finishQuiz()
    }

}
