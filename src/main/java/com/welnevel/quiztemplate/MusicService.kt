/*
 * Plays looping background music from an asset while the music preference is on, driven by
 * EventBus events rather than by binding. onStartCommand and UpdateMusicState both rebuild or tear
 * down the one MediaPlayer held in mediaPlayer. PauseMusic and ResumeMusic, posted from the
 * activity's onPause and onResume, act on that player only when it exists. START_STICKY asks the
 * system to restart the service after it is killed, which starts the track again from the
 * beginning.
 */
package com.welnevel.quiztemplate

import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.os.IBinder
import android.preference.PreferenceManager
import com.welnevel.quiztemplate.config.Config
import com.welnevel.quiztemplate.model.PauseMusic
import com.welnevel.quiztemplate.model.ResumeMusic
import com.welnevel.quiztemplate.model.UpdateMusicState
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MusicService : Service() {
    private var mediaPlayer: MediaPlayer? = null

    override fun onCreate() {
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateMusicState(updateMusicState: UpdateMusicState) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // A missing preference counts as enabled, so music plays on first launch.
        val isMusicEnabled = prefs.getBoolean(MUSIC_KEY, true)

        if (isMusicEnabled && Config.musicBackground.isNotEmpty()) {
            // A second start or update replaces the player instead of playing a second track.
            mediaPlayer?.release()
            val sound = assets.openFd(Config.musicBackground)
            val player = MediaPlayer()
            player.setDataSource(
                sound.fileDescriptor, sound.startOffset,
                sound.length
            )
            // After setDataSource returns, the player no longer needs this descriptor, so closing
            // it here doesn't stop playback.
            sound.close()
            player.setVolume(0.7f, 0.7f)
            player.setLooping(true)
            // prepare is synchronous and blocks the main thread until the file is ready; start
            // must not come before it.
            player.prepare()
            player.start()
            mediaPlayer = player
        } else {
            if (mediaPlayer != null) {
                if (mediaPlayer!!.isPlaying) {
                    mediaPlayer!!.stop()
                }
            }
            // Released and dropped, so that pause and resume don't reach a stopped player.
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun pauseMusic(pauseMusic: PauseMusic) {
        mediaPlayer?.pause()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun resumeMusic(resumeMusic: ResumeMusic) {
        mediaPlayer?.start()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Each startService call lands here, so every call rebuilds the player from the current
        // preference.
        updateMusicState(UpdateMusicState())
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying) {
                mediaPlayer!!.stop()
            }
        }
        mediaPlayer?.release()
    }

    companion object {
        const val MUSIC_KEY = "play_music"
        const val SOUND_KEY = "play_sound"
    }

    /**
     * Returning null refuses binding, so other code reaches this service only through startService
     * and EventBus events.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
