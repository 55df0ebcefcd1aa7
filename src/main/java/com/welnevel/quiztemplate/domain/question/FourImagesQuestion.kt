/*
 * Builds a question holding four image strings and a help text from JSON, in the order
 * questionImage1 to questionImage4; a missing key makes getString throw JSONException.
 */
package com.welnevel.quiztemplate.domain.question

import org.json.JSONObject

data class FourImagesQuestion(
    val images: List<String>,
    val helpText:String
) : Question() {
    companion object {
        fun fromJson(json: JSONObject): Question {
            return FourImagesQuestion(
                images = listOf(
                    json.getString("questionImage1"),
                    json.getString("questionImage2"),
                    json.getString("questionImage3"),
                    json.getString("questionImage4")
                ),
                helpText = json.getString("helpText")
            )
        }
    }
}
