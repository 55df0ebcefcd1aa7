/*
 * Fills the result screen for one answered question. loadQuestion resolves the category and the
 * question through Config, then calls the view in a fixed order: question, answer, scores and,
 * only when requested, the bonus hint. Nothing is shown when the category id is unknown.
 */
package com.welnevel.quiztemplate.base.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.welnevel.quiztemplate.config.Config
import com.welnevel.quiztemplate.domain.Category
import com.welnevel.quiztemplate.domain.question.Question
import com.welnevel.quiztemplate.model.QuizViewModel

class ResultPresenter<V : ResultPresenter.View>(
        val quizViewModel: QuizViewModel) : MvpBasePresenter<V>() {

    interface View : MvpView {
        fun showQuestion(question: Question, last: Boolean)
        fun showAnswer(question: Question)
        fun showBonusHint()
        fun showScores(scores: Int)
    }

    private var currentQuestion: Question? = null

    fun loadQuestion(categoryId: String, questionId: String, scores: Int, showBonusHint: Boolean) {
        Config.categoryMap[categoryId]?.let {
            currentQuestion = Config.questionMap[questionId]
            // last is true only when questionId equals the id of the final entry in the category's
            // questionList, for example the third of three questions.
            view?.showQuestion(currentQuestion!!, questionId == it.questionList[it.questionList.size - 1].id)
            view?.showAnswer(currentQuestion!!)
            view?.showScores(scores)
            if (showBonusHint) {
                view?.showBonusHint()
            }
        }
    }

}
