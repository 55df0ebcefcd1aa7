/*
 * Fieldless event type; receivers act on its class, not on data.
 */
package com.welnevel.quiztemplate.model

class PauseMusic
