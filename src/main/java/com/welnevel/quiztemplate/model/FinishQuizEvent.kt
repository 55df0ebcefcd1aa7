/*
 * An empty event type; its class alone is the message.
 */
package com.welnevel.quiztemplate.model

class FinishQuizEvent
