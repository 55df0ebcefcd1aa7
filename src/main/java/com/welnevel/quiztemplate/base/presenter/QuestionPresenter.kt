/*
 * Drives one question screen. loadQuestion looks up the question and category in Config, stores
 * the ids and fills the view. checkAnswer then grades an answer, saves it through QuizViewModel,
 * and posts result and fullscreen events on the default EventBus. Points for a question are paid
 * at most once, tracked by gotPoints, and hints are spent and rewarded through the view model's
 * hint count. checkAnswer does nothing until loadQuestion has set the current question.
 */
package com.welnevel.quiztemplate.base.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.welnevel.quiztemplate.config.Config
import com.welnevel.quiztemplate.domain.Category
import com.welnevel.quiztemplate.domain.question.Question
import com.welnevel.quiztemplate.model.QuizViewModel
import com.welnevel.quiztemplate.model.ShowFullscreenEvent
import com.welnevel.quiztemplate.model.ShowResultEvent

import org.greenrobot.eventbus.EventBus

class QuestionPresenter<V: QuestionPresenter.View>(private val quizViewModel: QuizViewModel) : MvpBasePresenter<V>() {

    var categoryId: String? = null
    var questionId: String? = null
    private var currentQuestion: Question? = null

    fun loadQuestion(categoryId: String, questionId: String, position: Int) {
        this.categoryId = categoryId
        this.questionId = questionId
        currentQuestion = Config.questionMap[questionId]
        val category = Config.categoryMap[categoryId]
        // An id missing from either Config map makes these !! calls throw.
        view?.showQuestion(currentQuestion!!)
        view?.showAnswer(category!!, currentQuestion!!)
        currentQuestion!!.givenAnswer?.let {
            view?.showGivenAnswer(it, currentQuestion!!.answer.correctAnswer.toUpperCase() == it.toUpperCase())
        }
        // position is 0-based, so position 0 in a 10-question category is shown as 1 of 10.
        view?.showQuestionNumber(position + 1, category!!.questionList.size)
    }

    fun checkAnswer(answer: String, errorAllowed: Boolean) {
        currentQuestion?.let {
            // compare answer but ignore case
            var scores = 0

            val correct = it.answer.correctAnswer.toUpperCase() == answer.toUpperCase()
            if (correct) {
                scores = view?.scores ?: 0
                view!!.playCorrectSound()
            } else {
                view?.playWrongSound()
                // With errorAllowed, the wrong answer is not recorded and the user may retry;
                // without it, the wrong answer is saved with 0 scores.
                if (errorAllowed) {
                    view?.showError()
                    return
                }
            }

            // Example: a first correct answer worth 10 sets gotPoints, and answering the same
            // question again awards 0.
            if (it.gotPoints) {
                scores = 0
            }

            it.givenAnswer = answer
            it.locked = false
            quizViewModel.setAnswered(questionId!!, answer)

            if (scores > 0) {
                it.gotPoints = true
                quizViewModel.setGotPoints(questionId!!)
            }

            // addScores reports whether a bonus hint was gained, and that result goes into the
            // result event.
            val showBonusHint = quizViewModel.addScores(scores)

            EventBus.getDefault().post(ShowResultEvent(categoryId!!, questionId!!, scores, showBonusHint))
            EventBus.getDefault().post(ShowFullscreenEvent("level_finished"))
        }
    }

    fun hintClicked() {
        val hints = quizViewModel.getHints().value
        // Only a count of exactly 0 is refused; otherwise one hint is spent before the view
        // applies it.
        if (hints == 0) {
            view?.notEnoughHints()
        } else {
            quizViewModel.addHints(-1)
            view?.applyHint()
        }
    }

    fun giveReward(reward: Int) {
        quizViewModel.addHints(reward)
    }

    fun getQuestion(): Question? {
        return currentQuestion
    }

    interface View : MvpView {
        fun showQuestion(question: Question)
        fun showAnswer(category: Category, question: Question)
        fun playCorrectSound()
        fun playWrongSound()
        fun showError()
        fun applyHint()
        fun notEnoughHints()
        val scores: Int
        fun showQuestionNumber(questionIndex: Int, questionsCount: Int)
        fun showGivenAnswer(answer: String, correct: Boolean)
    }
}
