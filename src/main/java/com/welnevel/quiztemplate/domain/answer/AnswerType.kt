package com.welnevel.quiztemplate.domain.answer

/**
 * Constant names are the type names the quiz data uses.
 */
enum class AnswerType {
    multiple, fourImages, trueFalse, letters
}
