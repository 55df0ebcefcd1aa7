/*
 * Exposes the category list and the score and hint counts as LiveData, and mirrors every change
 * into default SharedPreferences. Scores and hints are read from preferences once at construction,
 * with defaults of 0 and 10. After that, addScores and addHints take the current LiveData value as
 * their base, post the new value and persist it. Answers and point flags are only written here,
 * under keys suffixed with the question id.
 */
package com.welnevel.quiztemplate.model

import android.app.Application
import android.preference.PreferenceManager

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.welnevel.quiztemplate.config.Config
import com.welnevel.quiztemplate.domain.Category

class QuizViewModel(application: Application) : AndroidViewModel(application) {

    private val categories: LiveData<List<Category>>
    private val scores: MutableLiveData<Int>
    private val hints: MutableLiveData<Int>

    init {
        this.categories = MutableLiveData(Config.getCategoryList())
        scores = MutableLiveData(PreferenceManager.getDefaultSharedPreferences(application).getInt("scores", 0))
        hints = MutableLiveData(PreferenceManager.getDefaultSharedPreferences(application).getInt("hints", 10))
    }

    fun getCategories(): LiveData<List<Category>> {
        return categories
    }

    fun getScores(): MutableLiveData<Int> {
        return scores
    }

    fun getHints(): MutableLiveData<Int> {
        return hints
    }

    /**
     * Stores the answer under answered_ plus the question id; apply persists asynchronously, so
     * this returns before the disk write.
     */
    fun setAnswered(questionId: String, answer: String) {
        PreferenceManager.getDefaultSharedPreferences(getApplication<Application>())
            .edit().putString("answered_$questionId", answer).apply()
    }

    fun setGotPoints(questionId: String) {
        PreferenceManager.getDefaultSharedPreferences(getApplication<Application>())
            .edit().putBoolean("gotPoints_$questionId", true).apply()
    }

    // Every full hundred points crossed grants one hint.
    fun addScores(scoresToAdd: Int): Boolean {
        val currentScore = scores.value!!
        val newScore = currentScore + scoresToAdd
        scores.postValue(newScore)
        PreferenceManager.getDefaultSharedPreferences(getApplication<Application>())
            .edit().putInt("scores", newScore).apply()
        // Counts the hundreds crossed, for example from 95 adding 10 gives 105/100 - 95/100 = 1,
        // so one hint is added and true is returned.
        val gainedHints = newScore / 100 - currentScore / 100
        if (gainedHints >= 1) {
            addHints(gainedHints)
            return true
        }
        return false
    }

    fun addHints(hintsToAdd: Int) {
        val newHints = hints.value!! + hintsToAdd
        hints.postValue(newHints)
        PreferenceManager.getDefaultSharedPreferences(getApplication<Application>())
            .edit().putInt("hints", newHints).apply()
    }
}
