/*
 * Shared per-question state; id and answer are lateinit, so reading either before assignment
 * throws.
 */
package com.welnevel.quiztemplate.domain.question

import com.welnevel.quiztemplate.domain.answer.Answer

abstract class Question {

    var locked: Boolean = true
    lateinit var id: String
    var gotPoints: Boolean = false
    var givenAnswer: String? = null
    lateinit var answer: Answer
}
