/*
 * Empty event; MenuPresenter posts it when settings is tapped.
 */
package com.welnevel.quiztemplate.model

class OpenSettingsEvent
