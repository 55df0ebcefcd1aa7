/*
 * Reads the correct value from trueFalseCorrectAnswer; the variants default to the fixed pair
 * True, False, in that order and never shuffled.
 */
package com.welnevel.quiztemplate.domain.answer

import org.json.JSONObject

data class TrueFalseAnswer(
    override val correctAnswer:String,
    val variants:List<String> = listOf("True", "False"))
    :Answer {
    companion object{
        fun fromJson(json:JSONObject):Answer{
            val correctAnswer = json.getString("trueFalseCorrectAnswer")
            return TrueFalseAnswer(correctAnswer)
        }
    }
}
