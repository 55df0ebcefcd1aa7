package com.welnevel.quiztemplate.config

import android.content.Context
import android.graphics.BitmapFactory
import android.media.SoundPool
import android.preference.PreferenceManager
import android.util.SparseArray
import android.widget.ImageView
import com.welnevel.quiztemplate.domain.Category
import com.welnevel.quiztemplate.domain.question.Question
import org.json.JSONObject

/**
 * The quiz as the app's data file assets/quiz.json gives it, with the progress saved in the default
 * SharedPreferences applied to its questions.
 */
object Config {
    var name = ""
    var font = ""
    var gameBackground = ""
    var musicBackground = ""
    var correctSound = ""
    var wrongSound = ""
    var questionType = ""
    var answerType = ""
    var alphabet = ""
    var aboutDialogEnabled = false
    var soundPool: SoundPool? = null
    val soundMap = SparseArray<Int>()
    // Every category and subcategory, and every question, by id.
    val categoryMap = HashMap<String, Category>()
    val questionMap = HashMap<String, Question>()
    private var categoryList: List<Category> = ArrayList()

    fun init(context: Context) {
        val json = JSONObject(context.assets.open("quiz.json").bufferedReader().use { it.readText() })
        name = json.optString("name")
        font = json.optString("font")
        gameBackground = json.optString("gameBackground")
        musicBackground = json.optString("musicBackground")
        correctSound = json.optString("correctSound")
        wrongSound = json.optString("wrongSound")
        // The type names and alphabet are set before the categories are read, because
        // Category.fromJson falls back to them.
        questionType = json.optString("questionType")
        answerType = json.optString("answerType")
        alphabet = json.optString("alphabet")
        val jsonArray = json.getJSONArray("categoryList")
        categoryList = (0 until jsonArray.length()).map { Category.fromJson(jsonArray.getJSONObject(it)) }

        categoryMap.clear()
        questionMap.clear()
        addCategories(categoryList)

        // Answers saved by QuizViewModel come back, and an answered question stays unlocked.
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        for (question in questionMap.values) {
            question.givenAnswer = prefs.getString("answered_${question.id}", null)
            question.gotPoints = prefs.getBoolean("gotPoints_${question.id}", false)
            if (question.givenAnswer != null) {
                question.locked = false
            }
        }
    }

    private fun addCategories(categories: List<Category>) {
        for (category in categories) {
            categoryMap[category.id] = category
            category.questionList.forEach { questionMap[it.id] = it }
            addCategories(category.subcategoryList)
        }
    }

    fun getCategoryList(): List<Category> = categoryList

    /**
     * Shows the image at the given assets path; an empty path leaves the view as it is.
     */
    fun getImage(path: String, imageView: ImageView) {
        if (path.isEmpty()) {
            return
        }
        imageView.context.assets.open(path).use {
            imageView.setImageBitmap(BitmapFactory.decodeStream(it))
        }
    }
}
