/*
 * Event payload that pairs a category id with an integer position.
 */
package com.welnevel.quiztemplate.model

class OpenQuestionEvent (
    val categoryId: String,
    val position: Int
)
