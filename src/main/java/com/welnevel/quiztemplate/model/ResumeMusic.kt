/*
 * Fieldless event type; its class is the whole message.
 */
package com.welnevel.quiztemplate.model

class ResumeMusic
