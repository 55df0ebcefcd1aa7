// Stand-in for the ads SDK, which no registry here serves: only the members the app calls, with
// no ad network behind them. A fullscreen ad "closes" as soon as it is shown.
package com.appsgeyser.sdk

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import com.appsgeyser.sdk.ads.fastTrack.adapters.FastTrackBaseAdapter

object AppsgeyserSDK {
    private val fastTrackAdsController = FastTrackAdsController()

    fun takeOff(activity: Activity, widgetId: String, startEvent: String, templateVersion: String) {
    }

    fun setApplicationInstance(application: Application) {
    }

    fun onPause(context: Context) {
    }

    fun isAboutDialogEnabled(context: Context, callback: (Boolean) -> Unit) {
        callback(true)
    }

    fun showAboutDialog(activity: Activity?) {
        activity ?: return
        AlertDialog.Builder(activity)
            .setMessage(activity.applicationInfo.loadLabel(activity.packageManager))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    fun getFastTrackAdsController(): FastTrackAdsController = fastTrackAdsController

    class FastTrackAdsController {
        private var fullscreenListener: FastTrackBaseAdapter.FullscreenListener? = null

        /**
         * False stands for an ad network that has no ad to show; only tests set it.
         */
        var adsAvailable = true

        fun setFullscreenListener(listener: FastTrackBaseAdapter.FullscreenListener?) {
            fullscreenListener = listener
        }

        /**
         * Stands for an ad that is shown and closed at once. The listener is called once and then
         * forgotten, so one rewarded video gives one reward and a later ad none.
         */
        fun showFullscreen(placement: String, context: Context?, tag: String, fromEvent: Boolean = false) {
            val listener = fullscreenListener ?: return
            fullscreenListener = null
            listener.onRequest()
            if (adsAvailable) {
                listener.onShow()
                listener.onClose()
            } else {
                listener.onFailedToShow()
            }
        }
    }
}
