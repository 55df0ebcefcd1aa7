/*
 * Event payload that holds only a placement string.
 */
package com.welnevel.quiztemplate.model

class ShowFullscreenEvent (
    val placement: String
)
