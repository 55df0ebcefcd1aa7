/*
 * Reads only correctAnswer from the question JSON and keeps no variants, unlike the other answer
 * kinds.
 */
package com.welnevel.quiztemplate.domain.answer

import org.json.JSONObject

data class LettersAnswer(override val correctAnswer:String):Answer{
    companion object{
        fun fromJson(json:JSONObject):Answer{
            val correctAnswer = json.getString("correctAnswer")
            return LettersAnswer(correctAnswer)
        }
    }
}
