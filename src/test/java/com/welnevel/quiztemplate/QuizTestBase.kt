package com.welnevel.quiztemplate

import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import androidx.viewpager.widget.ViewPager
import com.appsgeyser.sdk.AppsgeyserSDK
import com.welnevel.quiztemplate.base.view.QuizFragment
import com.welnevel.quiztemplate.config.Config
import com.welnevel.quiztemplate.model.OpenCategoryEvent
import com.welnevel.quiztemplate.model.OpenQuestionEvent
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Starts MainActivity as Android does, and destroys it after each test so that it leaves the
 * process-wide EventBus.
 */
abstract class QuizTestBase {
    var controller: ActivityController<MainActivity>? = null
    lateinit var activity: MainActivity

    fun start(): MainActivity {
        Config.soundPool = null
        // On a device one Application lives per process; here each test has its own, and the
        // factory singleton would keep the first.
        AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller!!.get()
        idle()
        return activity
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun current(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.container)

    /**
     * Opens the category's question list, which unlocks its first unanswered question, then the quiz
     * at the given position, as a tap there does.
     */
    fun openQuiz(categoryId: String, position: Int) {
        EventBus.getDefault().post(OpenCategoryEvent(categoryId))
        idle()
        EventBus.getDefault().post(OpenQuestionEvent(categoryId, position))
        idle()
    }

    /**
     * The view of the quiz page that is shown.
     */
    fun page(): View {
        val quiz = current() as QuizFragment
        val position = quiz.view!!.findViewById<ViewPager>(R.id.pager).currentItem
        return quiz.childFragmentManager.fragments.first { it.arguments!!.getInt("position") == position }.view!!
    }

    fun tapButton(parent: View, text: String) {
        parent.touchables.first { it is Button && it.text.toString() == text }.performClick()
        idle()
    }

    @After
    fun finish() {
        controller?.pause()?.stop()?.destroy()
        AppsgeyserSDK.getFastTrackAdsController().adsAvailable = true
    }
}
