/*
 * Empty event class, carrying no data beyond its own type.
 */
package com.welnevel.quiztemplate.model

class PrevQuestionEvent
