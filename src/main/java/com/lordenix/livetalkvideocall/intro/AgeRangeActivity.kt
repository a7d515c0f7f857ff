/*
 * Runs an age-range screen showing four range cards through GirlTypeAdapter, with Next leading to
 * AnalysingActivity. The adapter receives the fixed list and a callback that only sets isSelected,
 * so the activity learns that a card was chosen but not which one. Next shows a toast until then;
 * afterwards it sets a close listener and shows an interstitial, and the listener starts the next
 * activity and finishes this one.
 */
package com.lordenix.livetalkvideocall.intro

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity

import com.lordenix.livetalkvideocall.R
import com.lordenix.livetalkvideocall.ads.AdManager
import com.lordenix.livetalkvideocall.ads.AdPref
import com.lordenix.livetalkvideocall.databinding.ActivityAgeRangeBinding
import com.lordenix.livetalkvideocall.intro.adapter.GirlTypeAdapter
import com.lordenix.livetalkvideocall.intro.model.Girl

class AgeRangeActivity : AppCompatActivity() {
    private val binding: ActivityAgeRangeBinding by lazy {
        ActivityAgeRangeBinding.inflate(
            layoutInflater
        )
    }
    /**
     * Four fixed entries, each a drawable, a range label and false as the third argument.
     */
    private val list: List<Girl> by lazy {
        listOf(
            Girl(mainImage = R.drawable.age_1, "18-24", false),
            Girl(mainImage = R.drawable.age_2, "25-31", false),
            Girl(mainImage = R.drawable.age_3, "32-39", false),
            Girl(mainImage = R.drawable.age_4, "40+", false)
        )
    }
    /**
     * Flipped to true by markSelected and never reset.
     */
    private var isSelected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        })

        // adAboveButton chooses nativeAdExtra when true and nativeAd otherwise.
        AdManager.loadNativeMedium(
            this,
            if (AdPref.getAdResponse().adAboveButton) binding.nativeAdExtra
            else binding.nativeAd
        )

        binding.btnBack.setOnClickListener(this::onBackClick)

        // The adapter's callback takes no item data, so only the selected flag changes here.
        binding.list.setAdapter(GirlTypeAdapter(activity = this, list) {
            markSelected()
        })
        binding.btnNext.setOnClickListener(this::onNextClick)
    }

    private fun markSelected() {
        isSelected = true
    }

    /**
     * Finishing right after startActivity keeps this screen out of the back stack.
     */
    private fun startIntentAndFinish(intent: Intent) {
        startActivity(intent)
        finish()
    }

    private fun onNextClick(view: View) {
        if (!isSelected) {
            Toast.makeText(
                applicationContext, "select age first", Toast.LENGTH_SHORT
            ).show()
            return
        }
        val intent = Intent(this, AnalysingActivity::class.java)
        AdManager.setOnAdCloseListener { startIntentAndFinish(intent) }
        AdManager.showInterstitial(this)
    }

    private fun onBackClick(view: View) {
        onBackPressedDispatcher.onBackPressed()
    }
}
