/*
 * Reads the same questionImageMain and helpText keys as ImageQuestion, but yields a distinct class
 * that type checks can tell apart.
 */
package com.welnevel.quiztemplate.domain.question

import org.json.JSONObject

data class ScratchImageQuestion (
    val image: String,
    val helpText: String
) : Question() {
    companion object {
        fun fromJson(json: JSONObject): Question {
            return ScratchImageQuestion(
                image = json.getString("questionImageMain"),
                helpText = json.getString("helpText")
            )
        }

    }
}
