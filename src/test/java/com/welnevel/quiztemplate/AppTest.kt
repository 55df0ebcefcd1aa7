package com.welnevel.quiztemplate

import android.widget.Button
import android.widget.TextView
import com.welnevel.quiztemplate.base.view.CategoryListFragment
import com.welnevel.quiztemplate.base.view.SettingsFragment
import com.welnevel.quiztemplate.config.Config
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest : QuizTestBase() {

    @Test
    fun startShowsMenuFromConfig() {
        val activity = start()
        assertEquals("Shapes and Colours", Config.name)
        assertEquals("Shapes and Colours", activity.findViewById<TextView>(R.id.title).text.toString())
        assertNotNull(activity.findViewById<android.widget.ImageView>(R.id.backgroundView).drawable)
        assertEquals(MusicService::class.java.name, shadowOf(activity).nextStartedService.component!!.className)
        assertTrue(Config.soundMap.indexOfKey(1) >= 0 && Config.soundMap.indexOfKey(2) >= 0)
    }

    @Test
    fun menuOpensCategoriesAndSettings() {
        val activity = start()
        activity.findViewById<Button>(R.id.playButton).performClick()
        idle()
        assertTrue(current() is CategoryListFragment)
        activity.onBackPressed()
        idle()
        activity.findViewById<Button>(R.id.settingsButton).performClick()
        idle()
        assertTrue(current() is SettingsFragment)
    }
}
