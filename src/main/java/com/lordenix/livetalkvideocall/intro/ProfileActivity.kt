/*
 * Next registers the move to AgeRangeActivity as the ad-close listener and then asks for an
 * interstitial. AdManager calls that listener, which starts the next screen and finishes this one.
 */
package com.lordenix.livetalkvideocall.intro

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lordenix.livetalkvideocall.ads.AdManager
import com.lordenix.livetalkvideocall.databinding.ActivityProfileBinding

/**
 * The step between consent and AgeRangeActivity.
 */
class ProfileActivity : AppCompatActivity() {
    private val binding by lazy { ActivityProfileBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.btnBack.setOnClickListener { finish() }
        binding.btnNext.setOnClickListener {
            val intent = Intent(this, AgeRangeActivity::class.java)
            // This must come before showInterstitial, because AdManager runs the current listener
            // at once; in the other order it would run whichever listener an earlier screen had
            // set.
            AdManager.setOnAdCloseListener { startIntentAndFinish(intent) }
            AdManager.showInterstitial(this)
        }
    }

    private fun startIntentAndFinish(intent: Intent) {
        startActivity(intent)
        finish()
    }
}
