/*
 * Runs an age screen in which four option layouts act as a single-choice group, and Next opens
 * TermActivity only after an interstitial. Each option click clears all four selected states,
 * selects its own layout and sets isSelected, and onNextClick reads only that flag. The native ad
 * goes into one of two slots depending on the adAboveButton value from AdPref. Both the back
 * button and system back end up in the dispatcher callback, which just finishes.
 */
package com.lordenix.livetalkvideocall.intro

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity

import com.lordenix.livetalkvideocall.ads.AdManager
import com.lordenix.livetalkvideocall.ads.AdPref
import com.lordenix.livetalkvideocall.animation.PushDownAnim
import com.lordenix.livetalkvideocall.databinding.ActivityAgeBinding

class AgeActivity : AppCompatActivity() {
    private val binding: ActivityAgeBinding by lazy { ActivityAgeBinding.inflate(layoutInflater) }
    /**
     * Set to true by the first option click and never reset here; it records that an age was
     * picked, not which one.
     */
    private var isSelected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // The enabled callback replaces default back handling, so back always finishes this
        // activity.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        })

        binding.btnBack.setOnClickListener(this::onBackClick)

        // The push-down press effect covers the two buttons and all four option layouts.
        PushDownAnim.setPushDownAnimTo(
            binding.btnNext,
            binding.btnBack,
            binding.layout18,
            binding.layout25,
            binding.layout32,
            binding.layout40
        )

        // When adAboveButton is true the ad goes to nativeAdExtra, otherwise to nativeAd; only one
        // slot is filled.
        AdManager.loadNativeMedium(
            this,
            if (AdPref.getAdResponse().adAboveButton) binding.nativeAdExtra
            else binding.nativeAd
        )

        binding.btnNext.setOnClickListener(this::onNextClick)
        binding.layout18.setOnClickListener(this::onLayout18Click)
        binding.layout25.setOnClickListener(this::onLayout25Click)
        binding.layout32.setOnClickListener(this::onLayout32Click)
        binding.layout40.setOnClickListener(this::onLayout40Click)
    }

    private fun startIntentAndFinish(intent: Intent) {
        startActivity(intent)
        finish()
    }

    /**
     * Each option handler calls this first, so at most one layout stays selected after any click.
     */
    private fun clearSelection() {
        binding.layout18.setSelected(false)
        binding.layout25.setSelected(false)
        binding.layout32.setSelected(false)
        binding.layout40.setSelected(false)
    }

    private fun onLayout18Click(view: View) {
        clearSelection()
        binding.layout18.setSelected(true)
        isSelected = true
    }

    private fun onLayout25Click(view: View) {
        clearSelection()
        binding.layout25.setSelected(true)
        isSelected = true
    }

    private fun onLayout32Click(view: View) {
        clearSelection()
        binding.layout32.setSelected(true)
        isSelected = true
    }

    private fun onLayout40Click(view: View) {
        clearSelection()
        binding.layout40.setSelected(true)
        isSelected = true
    }

    /**
     * With no option picked, only a toast shows and no ad or navigation happens.
     */
    private fun onNextClick(view: View) {
        if (!isSelected) {
            Toast.makeText(applicationContext, "select age", Toast.LENGTH_SHORT)
                .show()
            return
        }
        val intent = Intent(this, TermActivity::class.java)
        // Finishing after startActivity removes this screen from the back stack once TermActivity
        // opens.
        AdManager.setOnAdCloseListener { startIntentAndFinish(intent) }
        AdManager.showInterstitial(this)
    }

    /**
     * Going through the dispatcher runs the callback registered in onCreate, which finishes.
     */
    private fun onBackClick(view: View) {
        onBackPressedDispatcher.onBackPressed()
    }
}
