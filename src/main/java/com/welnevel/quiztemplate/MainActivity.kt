/*
 * Hosts the quiz screens in one container view and swaps them in response to EventBus events
 * posted by other screens. On a fresh start it shows the menu, starts the music service and starts
 * the SDK. On every creation it applies the background image, builds the shared sound pool only
 * while Config has none yet, and makes the status bar transparent. Each event handler packs the
 * event's fields into a Bundle and replaces the container's fragment, adding the change to the
 * back stack. Lifecycle callbacks pause and resume sound and post PauseMusic or ResumeMusic for
 * MusicService to act on.
 */
package com.welnevel.quiztemplate

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.appsgeyser.sdk.AppsgeyserSDK
import com.welnevel.quiztemplate.base.view.CategoryListFragment
import com.welnevel.quiztemplate.base.view.MenuFragment
import com.welnevel.quiztemplate.base.view.QuestionListFragment
import com.welnevel.quiztemplate.base.view.QuizFragment
import com.welnevel.quiztemplate.base.view.ResultFragment
import com.welnevel.quiztemplate.base.view.SettingsFragment
import com.welnevel.quiztemplate.base.view.SubCategoryListFragment
import com.welnevel.quiztemplate.config.Config
import com.welnevel.quiztemplate.model.OpenCategoriesEvent
import com.welnevel.quiztemplate.model.OpenCategoryEvent
import com.welnevel.quiztemplate.model.OpenQuestionEvent
import com.welnevel.quiztemplate.model.OpenSettingsEvent
import com.welnevel.quiztemplate.model.PauseMusic
import com.welnevel.quiztemplate.model.ResumeMusic
import com.welnevel.quiztemplate.model.ShowFullscreenEvent
import com.welnevel.quiztemplate.model.ShowResultEvent
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import java.io.IOException
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy; until this runs, none of the Subscribe methods
        // below receive events.
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_main)
        // A null bundle means a fresh start. After recreation the fragment manager restores the
        // shown fragments itself, so replacing here would throw that screen away, and the service
        // and SDK would be started again.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, MenuFragment())
                .commit()
            startService(Intent(this, MusicService::class.java))
            AppsgeyserSDK.takeOff(
                this,
                getString(R.string.widgetID),
                getString(R.string.app_metrica_on_start_event),
                getString(R.string.template_version)
            )
        }
        // Runs on every creation because a recreated activity has a new background view.
        Config.getImage(Config.gameBackground, findViewById(R.id.backgroundView));

        // The pool lives in Config, not in the activity, so this check keeps a recreated activity
        // from building a second pool and loading the sounds again.
        if (Config.soundPool == null) {
            Config.soundPool = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                SoundPool.Builder().setMaxStreams(10).build()
            } else {
                @Suppress("DEPRECATION")
                SoundPool(10, AudioManager.STREAM_MUSIC, 5)
            }
            try {
                if (!Config.correctSound.isEmpty()) {
                    // openFd throws IOException when the asset is missing or stored compressed,
                    // which lands in the catch below.
                    val sound = resources.assets.openFd(Config.correctSound)
                    // key 1: correct answer sound
                    Config.soundMap.put(1, Config.soundPool!!.load(sound, 2))
                    sound.close()
                }
                if (!Config.wrongSound.isEmpty()) {
                    val sound = resources.assets.openFd(Config.wrongSound)
                    // key 2: wrong answer sound
                    Config.soundMap.put(2, Config.soundPool!!.load(sound, 3))
                    sound.close()
                }
            } catch (e: IOException) {
                // Both loads share one try, so a failure on the correct sound also skips the wrong
                // sound. The pool stays set, so later creations never retry.
                Log.w("Sound", "Failed to load sound")
            }

        }
        // The callback's result is kept in Config rather than in the activity, where other code
        // can read it.
        AppsgeyserSDK.isAboutDialogEnabled(this) { isEnabled ->
            Config.aboutDialogEnabled = isEnabled
        }

        //make full transparent statusBar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
        }
        // From KitKat on, content is laid out under the status bar; the KitKat-only translucent
        // flag above makes the bar itself see-through on that version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        // The translucent flag is cleared so that the transparent status bar color set next is
        // what shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * Wrapping the base context lets ViewPump intercept view inflation, so the default font set up
     * in QuizApplication reaches this activity's views.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }


    /**
     * Sets or clears only the given bits and leaves the rest. For example, flags 0b0101 with bits
     * 0b0100 and on false gives 0b0001. Writing attributes back is what makes the window apply the
     * change.
     */
    private fun setWindowFlag(bits: Int, on: Boolean) {
        val win = window
        val winParams = win.attributes
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        win.attributes = winParams
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openCategory(openCategoryEvent: OpenCategoryEvent) {
        // The !! throws a NullPointerException when the event's id has no entry in
        // Config.categoryMap.
        val category = Config.categoryMap[openCategoryEvent.categoryId]!!
        // A category with subcategories opens the subcategory list; one without opens its
        // questions directly.
        if (category.subcategoryList.isNotEmpty()) {
            val subCategoryListFragment = SubCategoryListFragment()
            val bundle = Bundle()
            bundle.putString("categoryId", openCategoryEvent.categoryId)
            subCategoryListFragment.arguments = bundle
            // This is the only transition that uses slide animations.
            showFragmentAnimated(subCategoryListFragment, "SubCategoryListFragment")
        } else {
            val fragment = QuestionListFragment()
            val bundle = Bundle()
            bundle.putString("categoryId", openCategoryEvent.categoryId)
            fragment.arguments = bundle
            showFragment(fragment, "QuestionListFragment")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openQuestion(openQuestionEvent: OpenQuestionEvent) {
        val quizFragment = QuizFragment()
        val bundle = Bundle()
        bundle.putString("categoryId", openQuestionEvent.categoryId)
        bundle.putInt("position", openQuestionEvent.position)
        quizFragment.arguments = bundle
        showFragment(quizFragment, "QuizFragment")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showResult(showResultEvent: ShowResultEvent) {
        val resultFragment = ResultFragment()
        val bundle = Bundle()
        bundle.putString("categoryId", showResultEvent.categoryId)
        bundle.putString("questionId", showResultEvent.questionId)
        bundle.putInt("scores", showResultEvent.scores)
        bundle.putBoolean("showBonusHint", showResultEvent.showBonusHint)
        resultFragment.arguments = bundle
        showFragment(resultFragment, "ResultFragment")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openCategories(openCategoriesEvent: OpenCategoriesEvent) {
        showFragment(CategoryListFragment(), "CategoryListFragment")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openSettings(openSettingsEvent: OpenSettingsEvent) {
        showFragment(SettingsFragment(), "SettingsFragment")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showFullscreen(showFullscreenEvent: ShowFullscreenEvent) {
        AppsgeyserSDK.getFastTrackAdsController().showFullscreen(
            "on_start",
            this, showFullscreenEvent.placement, true
        )
    }

    /**
     * Each screen change goes on the back stack under the given tag, so Back pops it and restores
     * the previous fragment.
     */
    private fun showFragment(fragment: Fragment, tag: String) {
        supportFragmentManager
            .beginTransaction()
            .addToBackStack(tag)
            .replace(R.id.container, fragment)
            .commit()
    }

    private fun showFragmentAnimated(fragment: Fragment, tag: String) {
        supportFragmentManager
            .beginTransaction()
            .addToBackStack(tag)
            .setCustomAnimations(
                R.anim.slide_in, R.anim.slide_out
            )
            .replace(R.id.container, fragment)
            .commit()
    }

    override fun onPause() {
        super.onPause()
        // Only reached once a pool exists, which onCreate ensures. autoPause pauses every active
        // stream, and autoResume below resumes them.
        Config.soundPool?.autoPause()
        EventBus.getDefault().post(PauseMusic())
        AppsgeyserSDK.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        Config.soundPool?.autoResume()
        EventBus.getDefault().post(ResumeMusic())
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
