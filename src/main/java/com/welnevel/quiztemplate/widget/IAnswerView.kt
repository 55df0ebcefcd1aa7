package com.welnevel.quiztemplate.widget

interface IAnswerView {
    /**
     * Factor the question's score is multiplied by, e.g. 0.8 after a hint.
     */
    val scores: Double

    fun setAnswerSelectedListener(listener: (String, Boolean) -> Unit)

    fun applyHint()
}
