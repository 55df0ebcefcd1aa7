/*
 * Builds the settings screen, where sound and music are toggled as boolean flags in the default
 * shared preferences and the about entry is shown when enabled. Each toggle reads the stored flag,
 * inverts it, writes it back with a synchronous commit and relabels its button. Only the music
 * toggle also posts an `UpdateMusicState` event on the default EventBus so subscribers can react
 * at once. The presenter is created here, but this screen works on preferences directly.
 */
package com.welnevel.quiztemplate.base.view

import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.appsgeyser.sdk.AppsgeyserSDK
import com.welnevel.quiztemplate.MusicService
import com.welnevel.quiztemplate.R
import com.welnevel.quiztemplate.base.presenter.SettingsPresenter
import com.welnevel.quiztemplate.config.Config
import com.welnevel.quiztemplate.model.UpdateMusicState
import org.greenrobot.eventbus.EventBus

class SettingsFragment : BaseFragment<SettingsFragment,SettingsPresenter<SettingsFragment>>(),SettingsPresenter.View{

    override fun createPresenter(): SettingsPresenter<SettingsFragment> {
        return SettingsPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.settings_fragment,container,false)

        view.findViewById<ImageView>(R.id.backButton).setOnClickListener {
            activity?.onBackPressed()
        }

        // Both flags default to true, so before a key is first written the labels read "on".
        view.findViewById<TextView>(R.id.buttonSound).text = if(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(MusicService.SOUND_KEY,true)) getString(R.string.soundOn) else getString(R.string.soundOff)

        view.findViewById<TextView>(R.id.buttonMusic).text = if(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(MusicService.MUSIC_KEY,true)) getString(R.string.musicOn) else getString(R.string.musicOff)

        view.findViewById<TextView>(R.id.buttonMusic).setOnClickListener {
            val editor = PreferenceManager.getDefaultSharedPreferences(activity).edit()
            // The new value is the inverse of the stored flag: a stored true, or a missing key,
            // gives false and the label switches to musicOff.
            val value = !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(MusicService.MUSIC_KEY,true)
            editor.putBoolean(MusicService.MUSIC_KEY,value)
            // `commit()` writes synchronously, so the preference already holds the new value when
            // the event below is posted and a subscriber reading `MUSIC_KEY` sees it.
            editor.commit()
            view.findViewById<TextView>(R.id.buttonMusic).text = if(value) getString(R.string.musicOn) else getString(R.string.musicOff)
            EventBus.getDefault().post(UpdateMusicState())
        }

       view.findViewById<TextView>(R.id.buttonSound).setOnClickListener {
            val editor = PreferenceManager.getDefaultSharedPreferences(activity).edit()
            // Same inversion as for music, but no event is posted, so the change reaches only code
            // that reads `SOUND_KEY` afterwards.
            val value = !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(MusicService.SOUND_KEY,true)
            editor.putBoolean(MusicService.SOUND_KEY,value)
            view.findViewById<TextView>(R.id.buttonSound).text = if(value) getString(R.string.soundOn) else getString(R.string.soundOff)
            editor.commit()
        }

        // `GONE` rather than `INVISIBLE`, so a disabled about button takes no space in the layout.
        view.findViewById<TextView>(R.id.buttonAbout).visibility = if(Config.aboutDialogEnabled) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.buttonAbout).setOnClickListener {
            AppsgeyserSDK.showAboutDialog(activity)
        }

        return view
    }

}
