/*
 * Event payload that bundles category and question ids, a score count and a bonus-hint flag.
 */
package com.welnevel.quiztemplate.model

class ShowResultEvent (
    val categoryId: String,
    val questionId: String,
    val scores: Int,
    val showBonusHint: Boolean
)
