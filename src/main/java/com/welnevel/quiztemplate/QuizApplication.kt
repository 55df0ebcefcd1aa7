/*
 * Sets up process-wide state before any activity runs: it loads Config, gives the application to
 * the SDK and installs a ViewPump font interceptor. Config.init must come first because the
 * Calligraphy configuration reads Config.font.
 */
package com.welnevel.quiztemplate

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import com.appsgeyser.sdk.AppsgeyserSDK
import com.welnevel.quiztemplate.config.Config
import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump

class QuizApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Config.init(this)
        AppsgeyserSDK.setApplicationInstance(this)
        ViewPump.init(
            ViewPump.builder()
                .addInterceptor(
                    CalligraphyInterceptor(
                        CalligraphyConfig.Builder()
                            .setDefaultFontPath(Config.font)
                            .build()
                    )
                )
                .build()
        );
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs before onCreate, so classes in secondary dex files can already be loaded when
        // Config and the SDK start.
        MultiDex.install(this)
    }
}
