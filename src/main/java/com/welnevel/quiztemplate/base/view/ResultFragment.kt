/*
 * Shows the result screen for one answered question. onViewCreated passes the category id,
 * question id, score and bonus flag from the arguments to the presenter. The presenter calls back
 * showQuestion, showAnswer, showScores and showBonusHint to fill the screen. showQuestion rebuilds
 * the question card according to the question's type and sets up the next button, which backs out
 * of this screen and posts an EventBus event: FinishQuizEvent after the last question,
 * NextQuestionEvent otherwise. showAnswer compares the given and correct answers without regard to
 * case and shows exactly one of three answer areas.
 */
package com.welnevel.quiztemplate.base.view

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.card.MaterialCardView
import com.welnevel.quiztemplate.R
import com.welnevel.quiztemplate.base.presenter.ResultPresenter
import com.welnevel.quiztemplate.config.Config
import com.welnevel.quiztemplate.domain.answer.FourImagesAnswer
import com.welnevel.quiztemplate.domain.question.FourImagesQuestion
import com.welnevel.quiztemplate.domain.question.ImageQuestion
import com.welnevel.quiztemplate.domain.question.Question
import com.welnevel.quiztemplate.domain.question.ScratchImageQuestion
import com.welnevel.quiztemplate.domain.question.TextQuestion
import com.welnevel.quiztemplate.model.FinishQuizEvent
import com.welnevel.quiztemplate.model.NextQuestionEvent
import com.welnevel.quiztemplate.model.QuizViewModel
import com.welnevel.quiztemplate.widget.FourImagesQuestionView
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.backgroundColor

class ResultFragment : BaseFragment<ResultFragment, ResultPresenter<ResultFragment>>(), ResultPresenter.View {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.result_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // "categoryId" and "questionId" are required and throw if missing; a missing "scores"
        // reads as 0 and a missing "showBonusHint" as false.
        val categoryId = arguments!!.getString("categoryId")!!
        val questionId = arguments!!.getString("questionId")!!
        val scores = arguments!!.getInt("scores")
        val showBonusHint = arguments!!.getBoolean("showBonusHint")
        presenter.loadQuestion(categoryId, questionId, scores, showBonusHint)
    }

    override fun showQuestion(question: Question, last: Boolean) {
        // The card is emptied first so that calling showQuestion again replaces the content
        // instead of stacking views.
        view?.findViewById<MaterialCardView>(R.id.questionContainer)?.removeAllViews()
        if (question is ScratchImageQuestion) {
            val scratchImage = ImageView(context!!)
            Config.getImage(question.image, scratchImage)
            scratchImage.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            scratchImage.scaleType = ImageView.ScaleType.FIT_CENTER
            scratchImage.adjustViewBounds = true
            view?.findViewById<MaterialCardView>(R.id.questionContainer)?.addView(scratchImage)
            // helpText is only made visible when the text is non-empty; otherwise it keeps the
            // visibility the layout gives it.
            if (question.helpText.isNotEmpty()) {
                view?.findViewById<TextView>(R.id.helpText)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.helpText)?.text = question.helpText
            }
        } else if (question is ImageQuestion) {
            val imageView = ImageView(context!!)
            Config.getImage(question.image, imageView)
            imageView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            imageView.adjustViewBounds = true
            view?.findViewById<MaterialCardView>(R.id.questionContainer)?.addView(imageView)
            if (question.helpText.isNotEmpty()) {
                view?.findViewById<TextView>(R.id.helpText)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.helpText)?.text = question.helpText
            }
        } else if (question is FourImagesQuestion) {
            val layout = FourImagesQuestionView(context!!)
            layout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // images needs at least four entries; fewer throws IndexOutOfBoundsException. Entries
            // 0 to 3 go to image1 to image4 of FourImagesQuestionView.
            Config.getImage(question.images[0], layout.findViewById<ImageView>(R.id.image1))
            Config.getImage(question.images[1], layout.findViewById<ImageView>(R.id.image2))
            Config.getImage(question.images[2], layout.findViewById<ImageView>(R.id.image3))
            Config.getImage(question.images[3], layout.findViewById<ImageView>(R.id.image4))
            view?.findViewById<MaterialCardView>(R.id.questionContainer)?.addView(layout)
            if (question.helpText.isNotEmpty()) {
                view?.findViewById<TextView>(R.id.helpText)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.helpText)?.text = question.helpText
            }
        } else if (question is TextQuestion) {
            // Wrapping the context with R.style.QuestionText lets the new TextView take its
            // attributes from that style.
            val textView = TextView(ContextThemeWrapper(context!!, R.style.QuestionText))
            textView.text = question.text
            textView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            textView.gravity = Gravity.CENTER
            // A question of any other type leaves the card empty.
            view?.findViewById<MaterialCardView>(R.id.questionContainer)?.addView(textView)
        }
        if (last) {
            view?.findViewById<Button>(R.id.nextQuestion)?.text = getString(R.string.finishQuiz)
            // The click first backs out of this screen, then posts FinishQuizEvent for whatever
            // subscribes to it.
            view?.findViewById<Button>(R.id.nextQuestion)?.setOnClickListener {
                activity?.onBackPressed()
                EventBus.getDefault().post(FinishQuizEvent())
            }
        } else {
            view?.findViewById<Button>(R.id.nextQuestion)?.text = getString(R.string.nextQuestion)
            view?.findViewById<Button>(R.id.nextQuestion)?.setOnClickListener {
                // Same order as the finish case: leave this screen, then post NextQuestionEvent.
                activity?.onBackPressed()
                EventBus.getDefault().post(NextQuestionEvent())
            }
        }
    }

    override fun showAnswer(question: Question) {
        // Upper-casing both sides makes "Paris" and "PARIS" match. givenAnswer must be non-null
        // here or !! throws.
        val correct = question.answer.correctAnswer.toUpperCase() == question.givenAnswer!!.toUpperCase()
        // All three answer areas are hidden first, so exactly one of them ends up visible even
        // when showAnswer is called again.
        view?.findViewById<TextView>(R.id.correctAnswer)?.visibility = View.GONE
        view?.findViewById<FrameLayout>(R.id.wrongAnswerContainer)?.visibility = View.GONE
        view?.findViewById<FrameLayout>(R.id.imageAnswerContainer)?.visibility = View.GONE
        // For four-image answers the given answer is passed to Config.getImage as an image
        // reference, and correctness shows only through the container's background colour.
        if (question.answer is FourImagesAnswer) {
            view?.findViewById<FrameLayout>(R.id.imageAnswerContainer)?.visibility = View.VISIBLE
            view?.findViewById<ImageView>(R.id.imageAnswer)?.let {
                Config.getImage(question.givenAnswer!!, it)
            }
            // The activity is used as the context for resolving colours; if the fragment is
            // detached, the background is left unchanged.
            activity?.let {
                view?.findViewById<FrameLayout>(R.id.imageAnswerContainer)
                        ?.backgroundColor =
                                if (correct)
                                    ContextCompat.getColor(it, R.color.correctBackgroundColor)
                                else
                                    ContextCompat.getColor(it, R.color.incorrectBackgroundColor)
            }

        } else if (!correct) {
            // A wrong text answer shows only what the player gave, not the correct answer.
            view?.findViewById<FrameLayout>(R.id.wrongAnswerContainer)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.wrongAnswer)?.text = question.givenAnswer
        } else {
            view?.findViewById<TextView>(R.id.correctAnswer)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.correctAnswer)?.text = question.answer.correctAnswer
        }
        // The title uses the same case-insensitive result, so it agrees with the area shown above.
        view?.findViewById<TextView>(R.id.resultTitle)?.text = getString(if (correct) R.string.resultCorrect else R.string.resultIncorrect)
    }

    override fun showScores(scores: Int) {
        // The score is placed into the R.string.scores format; a score of 7 fills that string's
        // placeholder with 7.
        view?.findViewById<TextView>(R.id.scores)?.text = getString(R.string.scores, scores)
    }

    override fun showBonusHint() {
        // Nothing here hides the hints again, so when the presenter never calls this they keep the
        // layout's visibility.
        view?.findViewById<LinearLayout>(R.id.hints)?.visibility = View.VISIBLE
    }

    override fun createPresenter(): ResultPresenter<ResultFragment> {
        // This is the activity-scoped QuizViewModel, the same instance QuizFragment's presenter
        // uses, so the result presenter sees the quiz's current state.
        val model = ViewModelProviders.of(activity!!).get(QuizViewModel::class.java)
        return ResultPresenter(model)
    }

}
