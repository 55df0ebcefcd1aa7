package com.welnevel.quiztemplate.widget

interface IQuestionView {
    /**
     * Points the question is worth as it is shown now.
     */
    fun getScores(): Int
}
