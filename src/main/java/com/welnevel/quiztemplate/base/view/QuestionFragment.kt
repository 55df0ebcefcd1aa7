/*
 * Shows one quiz question page. It builds the question content and a matching answer widget for
 * each supported question and answer type, and shows scores and hints from the activity-scoped
 * QuizViewModel. It forwards answers, hint requests and ad rewards to the presenter. onCreateView
 * wires the buttons and reads the sound setting, and onViewCreated reads the arguments and asks
 * the presenter to load the question. The presenter then calls back into showQuestion, showAnswer,
 * showGivenAnswer and the sound methods. Paging is not done here: it goes out as EventBus events.
 */
package com.welnevel.quiztemplate.base.view

import android.content.res.ColorStateList
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.appsgeyser.sdk.AppsgeyserSDK
import com.appsgeyser.sdk.ads.fastTrack.adapters.FastTrackBaseAdapter
import com.google.android.material.card.MaterialCardView
import com.hannesdorfmann.mosby3.mvp.MvpFragment
import com.welnevel.quiztemplate.MusicService
import com.welnevel.quiztemplate.R
import com.welnevel.quiztemplate.base.presenter.QuestionPresenter
import com.welnevel.quiztemplate.config.Config
import com.welnevel.quiztemplate.domain.Category
import com.welnevel.quiztemplate.domain.answer.FourImagesAnswer
import com.welnevel.quiztemplate.domain.answer.LettersAnswer
import com.welnevel.quiztemplate.domain.answer.TrueFalseAnswer
import com.welnevel.quiztemplate.domain.answer.VariantsAnswer
import com.welnevel.quiztemplate.domain.question.FourImagesQuestion
import com.welnevel.quiztemplate.domain.question.ImageQuestion
import com.welnevel.quiztemplate.domain.question.Question
import com.welnevel.quiztemplate.domain.question.ScratchImageQuestion
import com.welnevel.quiztemplate.domain.question.TextQuestion
import com.welnevel.quiztemplate.model.NextQuestionEvent
import com.welnevel.quiztemplate.model.PrevQuestionEvent
import com.welnevel.quiztemplate.model.QuizViewModel
import com.welnevel.quiztemplate.widget.FourImagesAnswerView
import com.welnevel.quiztemplate.widget.FourImagesQuestionView
import com.welnevel.quiztemplate.widget.GivenAnswerView
import com.welnevel.quiztemplate.widget.IAnswerView
import com.welnevel.quiztemplate.widget.IQuestionView
import com.welnevel.quiztemplate.widget.LettersAnswerView
import com.welnevel.quiztemplate.widget.ScratchQuestionView
import com.welnevel.quiztemplate.widget.VariantsAnswerView
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.alert

class QuestionFragment : MvpFragment<QuestionFragment, QuestionPresenter<QuestionFragment>>(), QuestionPresenter.View {
    /**
     * Set only when an unanswered scratch question is shown, so that scores can ask that widget
     * for its points. showQuestion does not reset it, so it keeps its last value until it is
     * replaced.
     */
    private var questionView: IQuestionView? = null
    /**
     * The answer widget most recently built by showAnswer. applyHint and scores go through it, and
     * both fall back to a no-op or a default while it is null.
     */
    private var answerView: IAnswerView? = null
    /**
     * Read from the default shared preferences each time the view is created, defaulting to true.
     * Both sound methods check it, so a changed setting takes effect on the next view creation.
     */
    private var playSound = true

    override fun showError() {
        // The safe calls make this a no-op if the fragment has no view at the moment.
        view?.findViewById<MaterialCardView>(R.id.questionContainer)?.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake))
    }

    /**
     * Uses the activity-scoped store, so the presenter shares the same QuizViewModel instance that
     * onViewCreated observes. This needs an attached activity, or the !! throws.
     */
    override fun createPresenter(): QuestionPresenter<QuestionFragment> {
        val viewModel = ViewModelProviders.of(activity!!).get(QuizViewModel::class.java)
        return QuestionPresenter(viewModel)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both ids must be present as strings in the arguments, or the !! throws. The position
        // falls back to 0 when it is missing.
        val categoryId = arguments!!.getString("categoryId")!!
        val questionId = arguments!!.getString("questionId")!!
        val position = arguments!!.getInt("position", 0)

        val viewModel = ViewModelProviders.of(activity!!).get(QuizViewModel::class.java)
        // Observers are bound to viewLifecycleOwner, so they stop when this view is destroyed and
        // are not stacked when the view is recreated. The score is zero-padded to six digits, so
        // 1234 shows as "001234".
        viewModel.getScores().observe(viewLifecycleOwner, Observer {
            view.findViewById<TextView>(R.id.scores).text = String.format("%06d", it)
        })
        viewModel.getHints().observe(viewLifecycleOwner, Observer {
            view.findViewById<TextView>(R.id.hints).text = it.toString()
        })

        // This runs only after the view exists, because every presenter callback finds its widgets
        // through view?.findViewById. Called any earlier, those updates would silently do nothing.
        presenter.loadQuestion(categoryId, questionId, position)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val fragmentView = inflater.inflate(R.layout.question_fragment, container, false)
        val settings = PreferenceManager.getDefaultSharedPreferences(activity)
        playSound = settings.getBoolean(MusicService.SOUND_KEY, true)

        Config.getImage(Config.gameBackground, fragmentView.findViewById(R.id.backgroundView))

        // The fragment does not change pages itself. It posts events to the default EventBus, and
        // whatever subscribes there moves to the previous or next question.
        fragmentView.findViewById<FrameLayout>(R.id.backButton).setOnClickListener {
            EventBus.getDefault().post(PrevQuestionEvent())
        }
        fragmentView.findViewById<FrameLayout>(R.id.forwardButton).setOnClickListener {
            EventBus.getDefault().post(NextQuestionEvent())
        }

        // The dialog asks for confirmation first. Yes starts the rewarded video, and No does
        // nothing.
        fragmentView.findViewById<LinearLayout>(R.id.hintsContainer).setOnClickListener {
            requireActivity().alert(R.string.hintsDialog, null) {
                positiveButton(android.R.string.yes) {
                    showRewardedVideo()
                }
                negativeButton(android.R.string.no) { }
            }.show()
        }

        return fragmentView
    }

    /**
     * Replaces whatever is in the answer container with a card showing the given text. The card
     * uses the correct or incorrect background colour and makes the matching marker visible.
     */
    override fun showGivenAnswer(answer: String, correct: Boolean) {
        val view = GivenAnswerView(context!!)
        view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        view.findViewById<TextView>(R.id.textView).text = answer
        if (correct) {
            view.findViewById<CardView>(R.id.frame).setCardBackgroundColor(ColorStateList.valueOf(activity!!.resources.getColor(R.color.correctBackgroundColor)))
            view.findViewById<CardView>(R.id.imageCorrect).visibility = CardView.VISIBLE
        } else {
            view.findViewById<CardView>(R.id.frame).setCardBackgroundColor(ColorStateList.valueOf(activity!!.resources.getColor(R.color.incorrectBackgroundColor)))
            view.findViewById<CardView>(R.id.imageIncorrect).visibility = CardView.VISIBLE
        }
        this.view?.findViewById<FrameLayout>(R.id.answerContainer)?.removeAllViews()
        this.view?.findViewById<FrameLayout>(R.id.answerContainer)?.addView(view)
    }

    override fun showQuestionNumber(questionIndex: Int, questionsCount: Int) {
        // For example, index 3 of 10 questions is shown as "3 / 10".
        view?.findViewById<TextView>(R.id.questionNumber)?.text = questionIndex.toString() + " / " + questionsCount
    }

    override fun onResume() {
        super.onResume()
        // This re-applies the lock state each time the fragment resumes, so a question unlocked
        // while away is shown when the user returns. If the presenter has no question yet, the
        // comparison is false and the page is shown.
        if (presenter?.getQuestion()?.locked == true) {
            view?.findViewById<ConstraintLayout>(R.id.questionPage)?.visibility = View.GONE
            view?.findViewById<ImageView>(R.id.lock)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<ConstraintLayout>(R.id.questionPage)?.visibility = View.VISIBLE
            view?.findViewById<ImageView>(R.id.lock)?.visibility = View.GONE
        }
    }

    override fun showQuestion(question: Question) {
        if (question.locked) {
            view?.findViewById<ConstraintLayout>(R.id.questionPage)?.visibility = View.GONE
            view?.findViewById<ImageView>(R.id.lock)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<ConstraintLayout>(R.id.questionPage)?.visibility = View.VISIBLE
            view?.findViewById<ImageView>(R.id.lock)?.visibility = View.GONE
        }

        // Both containers are emptied, so a later showAnswer or showGivenAnswer adds to an empty
        // answer area.
        view?.findViewById<MaterialCardView>(R.id.questionContainer)?.removeAllViews()
        view?.findViewById<FrameLayout>(R.id.answerContainer)?.removeAllViews()
        // A when picks the first branch that matches, so the scratch case is tested before the
        // general image case.
        val questionContentView: View? = when (question) {
            is ScratchImageQuestion -> {
                // Not answered yet: the image has to be scratched off first
                if (question.givenAnswer == null) {
                    // The scratch widget is kept as questionView so that scores can use its
                    // getScores. An already answered scratch question gets a plain ImageView
                    // instead, and questionView is left untouched.
                    ScratchQuestionView(context!!).apply {
                        Config.getImage(question.image, findViewById(R.id.scratchView))
                        findViewById<MyScratchImageView>(R.id.scratchView).scaleType = ImageView.ScaleType.FIT_CENTER
                        findViewById<MyScratchImageView>(R.id.scratchView).adjustViewBounds = true
                        questionView = this
                    }
                } else {
                    ImageView(context!!).apply {
                        Config.getImage(question.image, this)
                        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        scaleType = ImageView.ScaleType.FIT_CENTER
                        adjustViewBounds = true
                    }
                }
            }
            is ImageQuestion -> {
                ImageView(context!!).apply {
                    Config.getImage(question.image, this)
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    adjustViewBounds = true
                }
            }
            is FourImagesQuestion -> {
                // This indexes images 0 to 3 directly, so the question must carry at least four
                // images or it throws IndexOutOfBoundsException.
                FourImagesQuestionView(context!!).apply {
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    Config.getImage(question.images[0], findViewById(R.id.image1))
                    Config.getImage(question.images[1], findViewById(R.id.image2))
                    Config.getImage(question.images[2], findViewById(R.id.image3))
                    Config.getImage(question.images[3], findViewById(R.id.image4))
                }
            }
            is TextQuestion -> {
                // Wrapping the context in the QuestionText style makes the new TextView take that
                // style's attributes.
                TextView(ContextThemeWrapper(context!!, R.style.QuestionText)).apply {
                    text = question.text
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    gravity = Gravity.CENTER
                }
            }
            else -> null
        }

        // Any other question type gives null, which leaves the card empty.
        if (questionContentView != null) {
            view?.findViewById<MaterialCardView>(R.id.questionContainer)?.addView(questionContentView)
        }

        // The help text is only ever made visible here, and only when it is non-empty. Its hidden
        // or shown starting state comes from the layout.
        if (question is ImageQuestion) {
            if (question.helpText.isNotEmpty()) {
                view?.findViewById<TextView>(R.id.helpText)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.helpText)?.text = question.helpText
            }
        }
        else if (question is FourImagesQuestion) {
            if (question.helpText.isNotEmpty()) {
                view?.findViewById<TextView>(R.id.helpText)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.helpText)?.text = question.helpText
            }
        }
        else if (question is ScratchImageQuestion) {
            if (question.helpText.isNotEmpty()) {
                view?.findViewById<TextView>(R.id.helpText)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.helpText)?.text = question.helpText
            }
        }
    }

    override fun applyHint() {
        // Passes the hint to the current answer widget, and does nothing if none has been built.
        answerView?.applyHint()
    }

    override fun notEnoughHints() {
        // Offers the same rewarded-video path as the hints button, with a message saying there are
        // not enough hints.
        requireActivity().alert(R.string.notEnoughHints, null) {
            positiveButton(android.R.string.yes) {
                showRewardedVideo()
            }
            negativeButton(android.R.string.no) { }
        }.show()
    }

    fun showRewardedVideo() {
        // The listener is registered before showFullscreen so that callbacks from this show reach
        // it. Closing the ad always grants 10 through the presenter, whether or not the video was
        // watched to the end.
        AppsgeyserSDK.getFastTrackAdsController().setFullscreenListener(object : FastTrackBaseAdapter.FullscreenListener {
            override fun onRequest() {
            }

            override fun onShow() {
            }

            override fun onFailedToShow() {
                // The failure callback can arrive after the fragment is detached. The check avoids
                // building a dialog on a missing activity.
                if (activity != null && isAdded) {
                    activity!!.alert(R.string.rewardedVideoErrorText, R.string.rewardedVideoErrorTitle) {
                        positiveButton(android.R.string.ok) {
                        }
                    }.show()
                }
            }

            override fun onClose() {
                presenter.giveReward(10)
            }
        })
        // The placement name and type strings are passed to the ads controller as they are.
        AppsgeyserSDK.getFastTrackAdsController().showFullscreen("on_start", context, "REWARDED")
    }

    override fun showAnswer(category: Category, question: Question) {
        val answer = question.answer
        // One listener, shared by every answer widget, that routes hint taps to the presenter.
        val hintListener: () -> Unit = {
            presenter.hintClicked()
        }
        // Each branch builds a widget, sends its selections to presenter.checkAnswer, stores it as
        // answerView and adds it to the answer container. An answer type with no branch adds
        // nothing and leaves answerView unchanged.
        when (answer) {
            is VariantsAnswer -> {
                val variantsView = VariantsAnswerView(context!!).apply {
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    // question.answer is the same object as answer, so correctAnswer comes from
                    // the answer being shown.
                    addAnswers(answer.variants, question.answer.correctAnswer)
                    applyHintListener = hintListener
                    setAnswerSelectedListener { givenAnswer, errorAllowed ->
                        presenter.checkAnswer(givenAnswer, errorAllowed)
                    }
                    answerView = this
                }
                view?.findViewById<FrameLayout>(R.id.answerContainer)?.addView(variantsView)
            }
            is LettersAnswer -> {
                val lettersView = LettersAnswerView(context!!).apply {
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    // The letter choices are built from the category's alphabet together with the
                    // correct answer.
                    addAnswer(category.alphabet, question.answer.correctAnswer)
                    setAnswerSelectedListener { givenAnswer, errorAllowed ->
                        presenter.checkAnswer(givenAnswer, errorAllowed)
                    }
                    applyHintListener = hintListener
                    answerView = this
                }
                view?.findViewById<FrameLayout>(R.id.answerContainer)?.addView(lettersView)
            }
            is FourImagesAnswer -> {
                val fourImagesView = FourImagesAnswerView(context!!).apply {
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    addAnswers(answer.variants, question.answer.correctAnswer)
                    applyHintListener = hintListener
                    setAnswerSelectedListener { givenAnswer, errorAllowed ->
                        presenter.checkAnswer(givenAnswer, errorAllowed)
                    }
                    answerView = this
                }
                view?.findViewById<FrameLayout>(R.id.answerContainer)?.addView(fourImagesView)
            }
            is TrueFalseAnswer -> {
                // True/false answers reuse the variants widget, filled with that answer's own
                // variants.
                val trueFalseView = VariantsAnswerView(context!!).apply {
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    addAnswers(answer.variants, question.answer.correctAnswer)
                    applyHintListener = hintListener
                    setAnswerSelectedListener { givenAnswer, errorAllowed ->
                        presenter.checkAnswer(givenAnswer, errorAllowed)
                    }
                    answerView = this
                }
                view?.findViewById<FrameLayout>(R.id.answerContainer)?.addView(trueFalseView)
            }
        }
    }

    override fun playCorrectSound() {
        // The key is checked first so that play never receives a missing entry. Key 1 is the
        // correct-answer sound; play it once (loop 0) at full volume in both channels, at normal
        // rate.
        if (playSound && Config.soundMap.indexOfKey(1) >= 0) {
            Config.soundPool?.play(Config.soundMap[1], 1f, 1f, 1, 0, 1f)
        }
    }

    override fun playWrongSound() {
        // Key 2 is the wrong-answer sound, with the same guards and playback settings as the
        // correct-answer sound.
        if (playSound && Config.soundMap.indexOfKey(2) >= 0) {
            Config.soundPool?.play(Config.soundMap[2], 1f, 1f, 1, 0, 1f)
        }
    }

    /**
     * The question part defaults to 50 and the answer multiplier defaults to 1.0, and their
     * product is truncated to an Int. For example, no scratch widget with answerView.scores of 0.5
     * gives 50 × 0.5 = 25. A scratch value of 80 with a multiplier of 0.75 gives 60, and 50 × 0.33
     * = 16.5 gives 16.
     */
    override val scores: Int get() {
        var questionScores = 50.0
        if (questionView != null) {
            questionScores = questionView!!.getScores().toDouble()
        }
        var answerScores = 1.0
        if (answerView != null) {
            answerScores = answerView!!.scores
        }
        return (questionScores * answerScores).toInt()
    }
}
