// Stand-in for the ads SDK's adapter type: only the listener interface the app implements.
package com.appsgeyser.sdk.ads.fastTrack.adapters

abstract class FastTrackBaseAdapter {

    interface FullscreenListener {
        fun onRequest()
        fun onShow()
        fun onFailedToShow()
        fun onClose()
    }
}
