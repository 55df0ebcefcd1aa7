/*
 * Empty event class whose type alone is what subscribers see.
 */
package com.welnevel.quiztemplate.model

class UpdateMusicState
