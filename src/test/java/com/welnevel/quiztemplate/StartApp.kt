package com.welnevel.quiztemplate

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Not a test: the README's start command. Starts the app under Robolectric, its host here, and
 * saves a picture of the screen it shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(System.getProperty("screenshot", "target/screen.png")).absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        System.err.println("The app's screen is saved to $file")
    }
}
