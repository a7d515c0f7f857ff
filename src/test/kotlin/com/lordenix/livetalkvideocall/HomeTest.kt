/*
 * Starts LordeNixHomeActivity and checks three things: its single fragment shows a started,
 * visible ripple; btnGo opens LordeNixLiveVideoActivity; and a tap on the ripple itself opens it
 * too.
 */
package com.lordenix.livetalkvideocall

import android.view.View
import com.lordenix.livetalkvideocall.animation.RippleBackground
import com.lordenix.livetalkvideocall.fragments.LordeNixVideoCallFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @Test
    fun homeShowsTheRunningRippleAndGoOrTheRippleOpensLiveStreams() {
        val home = Robolectric.buildActivity(LordeNixHomeActivity::class.java).setup().get()
        // single() fails on zero fragments or on several, so this also shows the fragment is not
        // added twice.
        assertTrue(home.supportFragmentManager.fragments.single() is LordeNixVideoCallFragment)
        val ripple = home.findViewById<RippleBackground>(R.id.rippleBg)
        // Robolectric cuts an endless animation to one repeat, so only the start is checked
        assertTrue(ripple.animationRunning)
        assertTrue(ripple.rippleViewList.all { it.visibility == View.VISIBLE })

        home.findViewById<View>(R.id.btnGo).performClick()
        // startedNext takes the intent off Robolectric's queue, so the next check sees only the
        // start caused by the ripple.
        home.startedNext(LordeNixLiveVideoActivity::class.java)
        ripple.performClick()
        home.startedNext(LordeNixLiveVideoActivity::class.java)
    }
}
