/*
 * Picks the first screen from the stored profile flag: an incomplete profile opens AgeActivity, a
 * complete one opens LordeNixHomeActivity.
 */
package com.lordenix.livetalkvideocall

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lordenix.livetalkvideocall.intro.AgeActivity
import com.lordenix.livetalkvideocall.utils.ProfilePref

/**
 * The launcher: the intro on a first run, the home screen once the profile is complete.
 */
class LordeNixSplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val next = if (ProfilePref.isProfileComplete(this)) LordeNixHomeActivity::class.java else AgeActivity::class.java
        startActivity(Intent(this, next))
        // Finishing drops the splash from the back stack, so back from the next screen never
        // returns here.
        finish()
    }
}
