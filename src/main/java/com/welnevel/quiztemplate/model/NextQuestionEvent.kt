/*
 * Fieldless event class whose type alone tells subscribers what to do.
 */
package com.welnevel.quiztemplate.model

class NextQuestionEvent
