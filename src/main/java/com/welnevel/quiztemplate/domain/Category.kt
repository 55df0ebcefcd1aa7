/*
 * Builds a Category tree from a JSON object, descending into nested subcategories and turning each
 * entry of questionList into a Question with its Answer attached. One question type and one answer
 * type are resolved per category and apply to every question in it. Each question entry is read
 * twice, once by the question parser and once by the answer parser. The resolved type and alphabet
 * names are kept on the category as plain strings.
 */
package com.welnevel.quiztemplate.domain

import com.welnevel.quiztemplate.config.Config
import com.welnevel.quiztemplate.domain.answer.Answer
import com.welnevel.quiztemplate.domain.answer.AnswerType
import com.welnevel.quiztemplate.domain.answer.FourImagesAnswer
import com.welnevel.quiztemplate.domain.answer.LettersAnswer
import com.welnevel.quiztemplate.domain.answer.TrueFalseAnswer
import com.welnevel.quiztemplate.domain.answer.VariantsAnswer
import com.welnevel.quiztemplate.domain.question.FourImagesQuestion
import com.welnevel.quiztemplate.domain.question.ImageQuestion
import com.welnevel.quiztemplate.domain.question.Question
import com.welnevel.quiztemplate.domain.question.QuestionType
import com.welnevel.quiztemplate.domain.question.ScratchImageQuestion
import com.welnevel.quiztemplate.domain.question.TextQuestion

import org.json.JSONObject

/**
 * questionType, answerType and alphabet hold the resolved names, taken from the category JSON or
 * from Config, not parsed enums.
 */
data class Category(
    val id:String,
    val name:String,
    val image:String,
    var questionType: String,
    var answerType: String,
    var alphabet: String,
    val subcategoryList: List<Category>,
    val questionList:List<Question>
){
    companion object{
         /**
          * getString and getJSONArray throw JSONException when categoryId, categoryName,
          * categoryImage or questionList is missing, which aborts this category and any parent
          * that is parsing it.
          */
         fun fromJson(json:JSONObject):Category{
             val categoryId = json.getString("categoryId")
             val categoryName = json.getString("categoryName")
             val categoryImage = json.getString("categoryImage")
             // Subcategories come from the optional subcategoryList array, each read by fromJson.
             val subcategories = ArrayList<Category>()
             // optJSONArray yields null when the key is absent or not an array, so such a category
             // gets an empty subcategory list instead of failing.
             json.optJSONArray("subcategoryList")?.let { array ->
                 (0 until array.length()).forEach { subcategories.add(fromJson(array.getJSONObject(it))) }
             }
             val questions = ArrayList<Question>()
             val jsonArray = json.getJSONArray("questionList")
             // Types not set on the category fall back to the app-wide config
             val questionTypeName = if(json.has("questionType")) json.getString("questionType") else Config.questionType
             val answerTypeName = if(json.has("answerType")) json.getString("answerType") else Config.answerType
             val alphabetName = if(json.has("alphabet")) json.getString("alphabet") else Config.alphabet
             for (i in 0 until jsonArray.length()) {
                 val jsonObject = jsonArray.getJSONObject(i)
                 // Because valueOf runs inside the loop, an unknown type name throws
                 // IllegalArgumentException only when there is at least one question; with an
                 // empty questionList the bad name is stored unchecked.
                 val type = QuestionType.valueOf(questionTypeName)
                 // The same jsonObject feeds both parsers, so a text question with answer type
                 // multiple must also carry correctAnswer and incorrectAnswer1 to
                 // incorrectAnswer3.
                 val question = when (type) {
                     QuestionType.text -> TextQuestion.fromJson(jsonObject)
                     QuestionType.image -> ImageQuestion.fromJson(jsonObject)
                     QuestionType.fourImages -> FourImagesQuestion.fromJson(jsonObject)
                     QuestionType.scratch -> ScratchImageQuestion.fromJson(jsonObject)
                 }
                 val answerType = AnswerType.valueOf(answerTypeName)
                 val answer:Answer = when(answerType){
                     AnswerType.multiple -> VariantsAnswer.fromJson(jsonObject)
                     AnswerType.fourImages -> FourImagesAnswer.fromJson(jsonObject)
                     AnswerType.trueFalse -> TrueFalseAnswer.fromJson(jsonObject)
                     AnswerType.letters -> LettersAnswer.fromJson(jsonObject)
                 }

                 // The id and answer are assigned after the question is built, so the question
                 // parsers do not read questionId themselves.
                 question.id = jsonObject.getString("questionId")
                 question.answer = answer
                 questions.add(question)
             }
             return Category(
                 categoryId,
                 categoryName,
                 categoryImage,
                 questionTypeName,
                 answerTypeName,
                 alphabetName,
                 subcategories,
                 questions)
        }
    }
}
