/*
 * Parses a four-image answer: the correct image and three incorrect ones are read from fixed keys
 * into one list and shuffled, so their order changes on every parse while correctAnswer keeps the
 * value to compare against.
 */
package com.welnevel.quiztemplate.domain.answer

import org.json.JSONObject

data class FourImagesAnswer(
    override val correctAnswer:String,
    val variants:List<String>
):Answer{
    companion object{
        fun fromJson(json:JSONObject):Answer{
            val variants = ArrayList<String>()
            val correctAnswer = json.getString("correctImageAnswer")
            variants.add(correctAnswer)
            variants.add(json.getString("incorrectImageAnswer1"))
            variants.add(json.getString("incorrectImageAnswer2"))
            variants.add(json.getString("incorrectImageAnswer3"))
            variants.shuffle()
            return FourImagesAnswer(correctAnswer, variants)
        }
    }
}
