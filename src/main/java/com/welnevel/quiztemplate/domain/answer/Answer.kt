/*
 * Common type for every answer kind, exposing the correct answer string.
 */
package com.welnevel.quiztemplate.domain.answer

interface Answer {
    val correctAnswer:String
}
