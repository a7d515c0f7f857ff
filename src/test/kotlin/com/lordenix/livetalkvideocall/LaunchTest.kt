/*
 * Launches the splash twice. With fresh preferences it must open AgeActivity; once the profile
 * flag is set, it must open LordeNixHomeActivity. Both times it finishes itself.
 */
package com.lordenix.livetalkvideocall

import com.lordenix.livetalkvideocall.intro.AgeActivity
import com.lordenix.livetalkvideocall.utils.ProfilePref
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun firstRunOpensTheIntroAndACompleteProfileOpensHome() {
        val firstRun = Robolectric.buildActivity(LordeNixSplashActivity::class.java).setup().get()
        firstRun.startedNext(AgeActivity::class.java)
        assertTrue(firstRun.isFinishing)

        // Written through the first activity's context into the same app preferences that the
        // second launch reads.
        ProfilePref.setProfileComplete(firstRun, true)
        val later = Robolectric.buildActivity(LordeNixSplashActivity::class.java).setup().get()
        later.startedNext(LordeNixHomeActivity::class.java)
        assertTrue(later.isFinishing)
    }
}
