/*
 * Parses a multiple-choice answer: correctAnswer plus three incorrect answers go into one list
 * that is shuffled, so the correct option's position varies, and correctAnswer keeps the value
 * used for checking.
 */
package com.welnevel.quiztemplate.domain.answer

import org.json.JSONObject

data class VariantsAnswer(
    override val correctAnswer:String,
    val variants:List<String>
):Answer{
    companion object{
        fun fromJson(json:JSONObject):Answer{
            val variants = ArrayList<String>()
            val correctAnswer = json.getString("correctAnswer")
            variants.add(correctAnswer)
            variants.add(json.getString("incorrectAnswer1"))
            variants.add(json.getString("incorrectAnswer2"))
            variants.add(json.getString("incorrectAnswer3"))
            variants.shuffle()
            return VariantsAnswer(correctAnswer, variants)
        }
    }
}
