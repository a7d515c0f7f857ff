/*
 * Plays three progress steps one after another, each counting 0 to 100 over 5000 ms and updating
 * its own bar and percent text, so the whole run lasts about 15 seconds. The steps are chained by
 * end listeners added in onCreate: the end of step1 starts step2, the end of step2 starts step3,
 * and the end of step3 calls gotoNext. gotoNext sets an ad close listener and shows an
 * interstitial; that listener opens WomenFoundActivity and finishes this one. Back removes the end
 * listeners before cancelling, so a cancelled step starts neither the next step nor the
 * navigation.
 */
package com.lordenix.livetalkvideocall.intro

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity

import com.lordenix.livetalkvideocall.ads.AdManager
import com.lordenix.livetalkvideocall.databinding.ActivityAnalyzingBinding

class AnalysingActivity : AppCompatActivity() {
    private val binding: ActivityAnalyzingBinding by lazy {
        ActivityAnalyzingBinding.inflate(
            layoutInflater
        )
    }
    /**
     * Created on first access, which is the addListener call in onCreate; at 2500 ms the value is
     * 50, since the default interpolator reaches half at half time.
     */
    private val step1: ValueAnimator by lazy {
        ValueAnimator.ofInt(0, 100).apply {
            duration = 5000
            addUpdateListener(this@AnalysingActivity::updateAnalysingProgress)
        }
    }
    private val step2: ValueAnimator by lazy {
        ValueAnimator.ofInt(0, 100).apply {
            duration = 5000
            addUpdateListener(this@AnalysingActivity::updateFilteringProgress)
        }
    }
    private val step3: ValueAnimator by lazy {
        ValueAnimator.ofInt(0, 100).apply {
            duration = 5000
            addUpdateListener(this@AnalysingActivity::updateBuildingProgress)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        onBackPressedDispatcher.addCallback(this,object :OnBackPressedCallback(true){
            override fun handleOnBackPressed() {
                // Ends the chain without its end listeners, so nothing opens after the user left.
                listOf(step1, step2, step3).forEach { it.removeAllListeners(); it.cancel() }
                finish()
            }
        })
        AdManager.loadNativeMedium(this, binding.nativeAd)
        // Each end listener starts the next step, which makes the three steps strictly sequential.
        step1.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                step2.start()
            }
        })
        step2.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                step3.start()
            }
        })
        step3.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                gotoNext()
            }
        })


        // Only step1 is started here; step2 and step3 start from the end listeners above.
        step1.start()
    }

    private fun updateAnalysingProgress(animation: ValueAnimator) {
        // The cast holds because ofInt produces Int values.
        val progress = animation.animatedValue as Int
        binding.analyzingProgressBar.setProgress(progress)
        // A value of 42 shows as the text 42%.
        binding.analyzingText.setText(
            "$progress%"
        )
    }

    private fun updateFilteringProgress(animation: ValueAnimator) {
        val progress = animation.animatedValue as Int
        binding.filteringProgressBar.setProgress(progress)
        binding.filteringText.setText(
            "$progress%"
        )
    }

    private fun updateBuildingProgress(animation: ValueAnimator) {
        val progress = animation.animatedValue as Int
        binding.buildingProgressBar.setProgress(progress)
        binding.buildingText.setText(
            "$progress%"
        )
    }

    private fun startNextAndFinish(intent: Intent) {
        startActivity(intent)
        finish()
    }

    /**
     * The close listener finishes this activity after starting WomenFoundActivity, so back from
     * there does not return to the analysis screen.
     */
    private fun gotoNext() {
        val intent = Intent(this, WomenFoundActivity::class.java)
        AdManager.setOnAdCloseListener { startNextAndFinish(intent) }
        AdManager.showInterstitial(this)
    }
}
