/*
 * Builds a single-image question from the questionImageMain and helpText keys; getString throws
 * JSONException when either key is absent.
 */
package com.welnevel.quiztemplate.domain.question

import org.json.JSONObject

data class ImageQuestion(
    val image: String,
    val helpText: String
) : Question() {

    companion object {
        fun fromJson(json: JSONObject): Question {
            return ImageQuestion(
                image = json.getString("questionImageMain"),
                helpText = json.getString("helpText")
            )
        }
    }
}
