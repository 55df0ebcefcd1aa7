package com.welnevel.quiztemplate.domain.question

/**
 * Constant names are the type names the quiz data uses.
 */
enum class QuestionType {
    text, image, fourImages, scratch
}
