/*
 * Shows the video-call fragment as the whole content view. It is added only on a fresh start,
 * because after recreation the fragment manager restores the fragment it already has.
 */
package com.lordenix.livetalkvideocall

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lordenix.livetalkvideocall.fragments.LordeNixVideoCallFragment

class LordeNixHomeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, LordeNixVideoCallFragment())
                .commit()
        }
    }
}
