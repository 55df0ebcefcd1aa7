/*
 * Empty event; MenuPresenter posts it when play is tapped.
 */
package com.welnevel.quiztemplate.model

class OpenCategoriesEvent
