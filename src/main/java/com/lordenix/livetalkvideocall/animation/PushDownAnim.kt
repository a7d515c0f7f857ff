/*
 * Gives each view one touch listener. It scales the view to 95% on press and back to full size on
 * release or cancel, each over 100 ms.
 */
package com.lordenix.livetalkvideocall.animation

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Press effect: a view shrinks a little while pressed and grows back on release. The touch is not
 * consumed, so the view's own click listener still runs.
 */
object PushDownAnim {
    private const val PRESSED_SCALE = 0.95f

    @SuppressLint("ClickableViewAccessibility")
    fun setPushDownAnimTo(vararg views: View) {
        for (view in views) {
            // This replaces any touch listener the view already had.
            view.setOnTouchListener { v, event ->
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> v.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(100)
                    // Cancel also restores the size, so a press that turns into a scroll does not
                    // leave the view shrunk.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.animate().scaleX(1f).scaleY(1f).setDuration(100)
                }
                false
            }
        }
    }
}
