/*
 * Robolectric tests of the app's start, menu, settings and background music. Each test calls
 * start() first, then drives the UI by clicks or by posting events on the default EventBus,
 * calling idle() after each step whose effects are checked next. The settings test checks both the
 * shown labels and the default SharedPreferences keys play_sound and play_music. The music test
 * reaches MusicService's private mediaPlayer field by reflection to check the player's state.
 */
package com.welnevel.quiztemplate

import android.app.AlertDialog
import android.media.MediaPlayer
import android.preference.PreferenceManager
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.welnevel.quiztemplate.base.view.CategoryListFragment
import com.welnevel.quiztemplate.base.view.SettingsFragment
import com.welnevel.quiztemplate.config.Config
import com.welnevel.quiztemplate.model.OpenSettingsEvent
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowTypeface

@RunWith(RobolectricTestRunner::class)
class AppTest : QuizTestBase() {

    /**
     * Posts the same event that MenuPresenter.settingsClicked posts, then idles before callers
     * look up the settings views.
     */
    private fun openSettings() {
        EventBus.getDefault().post(OpenSettingsEvent())
        idle()
    }

    @Test
    fun startShowsMenuFromConfig() {
        val activity = start()
        // The name comes from quiz.json in the assets, which Config.init reads.
        assertEquals("Shapes and Colours", Config.name)
        val title = activity.findViewById<TextView>(R.id.title)
        assertEquals("Shapes and Colours", title.text.toString())
        // The title's typeface must belong to the family that Config.font names.
        assertEquals(Config.font, Shadow.extract<ShadowTypeface>(title.typeface).fontDescription.familyName)
        assertNotNull(activity.findViewById<ImageView>(R.id.backgroundView).drawable)
        // Start-up must launch MusicService as the next started service.
        assertEquals(MusicService::class.java.name, shadowOf(activity).nextStartedService.component!!.className)
        // Keys 1 and 2 must both be in soundMap; QuizTest loads the correct sound under key 1 and
        // the wrong one under key 2.
        assertTrue(Config.soundMap.indexOfKey(1) >= 0 && Config.soundMap.indexOfKey(2) >= 0)
    }

    @Test
    fun menuOpensCategoriesAndSettings() {
        val activity = start()
        activity.findViewById<Button>(R.id.playButton).performClick()
        idle()
        assertTrue(current() is CategoryListFragment)
        // Back leaves the category list, so the settings button on the menu can be reached again.
        activity.onBackPressed()
        idle()
        activity.findViewById<Button>(R.id.settingsButton).performClick()
        idle()
        assertTrue(current() is SettingsFragment)
    }

    @Test
    fun settingsToggleSoundAndMusicAndShowAbout() {
        start()
        openSettings()
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        val sound = activity.findViewById<TextView>(R.id.buttonSound)
        val music = activity.findViewById<TextView>(R.id.buttonMusic)
        assertEquals("Sound: on", sound.text.toString())
        sound.performClick()
        assertEquals("Sound: off", sound.text.toString())
        // The default true passed to getBoolean makes this fail if play_sound was never written,
        // so the click must store the setting at once.
        assertFalse(prefs.getBoolean("play_sound", true))
        music.performClick()
        assertEquals("Music: off", music.text.toString())
        assertFalse(prefs.getBoolean("play_music", true))

        // Reopening settings checks that the labels are rebuilt from the saved preferences.
        activity.onBackPressed()
        idle()
        openSettings()
        assertEquals("Sound: off", activity.findViewById<TextView>(R.id.buttonSound).text.toString())
        val about = activity.findViewById<View>(R.id.buttonAbout)
        assertEquals(View.VISIBLE, about.visibility)
        about.performClick()
        // The about button must be visible and must open a dialog whose message is Quiz.
        assertEquals("Quiz", shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).message.toString())
    }

    @Test
    fun musicLoopsPausesWithActivityAndStopsWhenTurnedOff() {
        // Gives every data source a 2000 ms duration and no preparation delay, so the shadow
        // player can play the track.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }
        start()
        // startId 1; the second startCommand below uses startId 2.
        val service = Robolectric.buildService(MusicService::class.java).create().startCommand(0, 1)
        val field = MusicService::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }
        val player = field.get(service.get()) as MediaPlayer
        try {
            assertTrue(player.isPlaying && player.isLooping)
            // Pausing and resuming the activity must pause and resume the music with it.
            controller!!.pause()
            assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).state)
            controller!!.resume()
            assertTrue(player.isPlaying)
            // A second start replaces the track instead of playing a second one.
            service.startCommand(0, 2)
            val second = field.get(service.get()) as MediaPlayer
            // State END means the first player was released when the second start replaced it.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
            assertTrue(second.isPlaying)

            openSettings()
            activity.findViewById<View>(R.id.buttonMusic).performClick()
            // With music turned off, a pause and resume of the activity must not bring the
            // released player back.
            controller!!.pause()
            controller!!.resume()
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).state)
            // Turning music on again creates a fresh player instead of reusing the released one.
            activity.findViewById<View>(R.id.buttonMusic).performClick()
            val next = field.get(service.get()) as MediaPlayer
            assertNotSame(second, next)
            assertTrue(next.isPlaying)
        } finally {
            // The service is destroyed in finally, so a failed assertion does not leave it alive
            // for later tests.
            service.destroy()
        }
    }
}
