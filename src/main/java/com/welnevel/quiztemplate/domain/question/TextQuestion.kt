/*
 * Builds a text-only question from the questionText key; a missing key makes getString throw
 * JSONException.
 */
package com.welnevel.quiztemplate.domain.question

import org.json.JSONObject

data class TextQuestion (
    val text: String
) : Question() {
    companion object {
        fun fromJson(json: JSONObject): Question {
            return TextQuestion(
                text = json.getString("questionText")
            )
        }

    }
}
