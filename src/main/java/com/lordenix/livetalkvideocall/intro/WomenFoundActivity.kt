/*
 * Animates a counter from 0 to a random number and, on Next, marks the profile as complete and
 * moves to the home screen. onCreate makes back simply finish, loads a native ad into the
 * container chosen by adAboveButton, and sets up the Next handler. It then starts a three-second
 * ValueAnimator whose frames setValue writes to numberCounter. Next stores the completion flag in
 * ProfilePref before the interstitial, and the home launch and finish() run from AdManager's
 * ad-close listener.
 */
package com.lordenix.livetalkvideocall.intro

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.lordenix.livetalkvideocall.LordeNixHomeActivity
import com.lordenix.livetalkvideocall.ads.AdManager
import com.lordenix.livetalkvideocall.ads.AdPref
import com.lordenix.livetalkvideocall.databinding.ActivityWomenFoundBinding
import com.lordenix.livetalkvideocall.utils.ProfilePref
import kotlin.random.Random

class WomenFoundActivity : AppCompatActivity() {
    private val binding by lazy { ActivityWomenFoundBinding.inflate(layoutInflater) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Back finishes this screen without setting the profile-complete flag, which only Next
        // sets.
        onBackPressedDispatcher.addCallback(this, object: OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        })

        AdManager.loadNativeMedium(
            this,
            if (AdPref.getAdResponse().adAboveButton) binding.nativeAdExtra else binding.nativeAd
        )

        binding.btnNext.setOnClickListener {
            ProfilePref.setProfileComplete(context = this, true)
            val intent = Intent(this, LordeNixHomeActivity::class.java)
            AdManager.setOnAdCloseListener { startIntentAndFinish(intent) }
            AdManager.showInterstitial(this)
        }

        val counterTo = generateRandomNumber(1000, 10000)
        val valueAnimator = ValueAnimator.ofInt(0, counterTo)
        valueAnimator.addUpdateListener { setValue(it) }
        valueAnimator.duration = 3000
        valueAnimator.start()
    }

    private fun generateRandomNumber(min: Int, max: Int): Int {
        if (min > max) {
            throw IllegalArgumentException("Min value should be less than or equal to max value")
        }
        // The +1 makes max inclusive: for (1000, 10000) this calls nextInt(1000, 10001), which
        // gives 1000 to 10000.
        return Random.nextInt(min, max + 1) // nextInt is inclusive of min and exclusive of the upper bound
    }

    /**
     * Runs on each animation frame; animatedValue is the current Int between 0 and the target.
     */
    private fun setValue(animation: ValueAnimator) {
        binding.numberCounter.text = animation.animatedValue.toString()
    }

    private fun startIntentAndFinish(intent: Intent) {
        startActivity(intent)
        finish()
    }
}
