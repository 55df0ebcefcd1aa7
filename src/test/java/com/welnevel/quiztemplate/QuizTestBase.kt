package com.welnevel.quiztemplate

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import com.welnevel.quiztemplate.config.Config
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Starts MainActivity as Android does, and destroys it after each test so that it leaves the
 * process-wide EventBus.
 */
abstract class QuizTestBase {
    private var controller: ActivityController<MainActivity>? = null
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

    @After
    fun finish() {
        controller?.pause()?.stop()?.destroy()
    }
}
