/*
 * Event payload that holds a single category id string.
 */
package com.welnevel.quiztemplate.model

class OpenCategoryEvent (
    val categoryId: String
)
