/*
 * Holds one callback to run after an interstitial. Both show calls run it at once on the caller's
 * thread, and the native loaders leave the container untouched.
 */
package com.lordenix.livetalkvideocall.ads

import android.app.Activity
import android.view.ViewGroup

/**
 * Stand-in for the ad network, which is not rebuilt here: no ad is ever loaded. An interstitial
 * that is asked for closes at once, running the listener set by setOnAdCloseListener, and a native
 * ad container stays empty.
 */
object AdManager {
    /**
     * The listener is kept after it runs, so a later show call made without a new
     * setOnAdCloseListener runs it again.
     */
    private var onAdClose: (() -> Unit)? = null

    fun setOnAdCloseListener(listener: () -> Unit) {
        onAdClose = listener
    }

    fun showInterstitial(activity: Activity) {
        onAdClose?.invoke()
    }

    fun showBackInterstitial(activity: Activity) {
        onAdClose?.invoke()
    }

    fun loadNativeSmall(activity: Activity, container: ViewGroup) {
    }

    fun loadNativeMedium(activity: Activity, container: ViewGroup) {
    }
}
