/*
 * Runs a screen whose ripple background and go button both open the live video activity, each only
 * after an interstitial ad. The binding is built lazily from the fragment's own layoutInflater and
 * its root is returned as the view, so the inflater and container passed to onCreateView go
 * unused. Every resume loads the medium native ad again and logs a screen-view analytics event.
 * Each click first registers a close listener with AdManager and then shows the interstitial, so
 * the activity is started from that listener and not from the click itself.
 */
package com.lordenix.livetalkvideocall.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.google.firebase.analytics.FirebaseAnalytics
import com.lordenix.livetalkvideocall.LordeNixLiveVideoActivity
import com.lordenix.livetalkvideocall.ads.AdManager
import com.lordenix.livetalkvideocall.databinding.FragmentVideoCallLordenixBinding

class LordeNixVideoCallFragment : Fragment() {

    /**
     * Lazy holds one binding for the fragment's whole life, so a recreated view gets the same view
     * objects back.
     */
    private val binding: FragmentVideoCallLordenixBinding by lazy {
        FragmentVideoCallLordenixBinding.inflate(layoutInflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // This sits in onResume, so coming back to this screen from the live video activity loads
        // the native ad again.
        AdManager.loadNativeMedium(requireActivity(), binding.nativeAd)

        // Screen name and screen class carry the same fixed string.
        val analytics = FirebaseAnalytics.getInstance(requireActivity())
        val bundle = Bundle()
        bundle.putString(
            FirebaseAnalytics.Param.SCREEN_NAME,
            "VideoCallFragment"
        )
        bundle.putString(
            FirebaseAnalytics.Param.SCREEN_CLASS,
            "VideoCallFragment"
        )
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Start the ripple animation unless it is already running
        if (!binding.rippleBg.animationRunning) {
            // Each ripple view is made visible before the animator set starts, and the flag set
            // afterwards makes a later onViewCreated on the same binding skip this block.
            for (rippleView in binding.rippleBg.rippleViewList) {
                rippleView.visibility = View.VISIBLE
            }
            binding.rippleBg.animatorSet.start()
            binding.rippleBg.animationRunning = true
        }
        binding.rippleBg.setOnClickListener(this::onRippleClick)
        binding.btnGo.setOnClickListener(this::onGoButtonClick)
    }

    private fun onRippleClick(view: View) {
        // The listener is registered before the interstitial is shown, so it is in place when the
        // ad is closed.
        AdManager.setOnAdCloseListener {
            openLiveVideoAfterRippleAd()
        }
        AdManager.showInterstitial(requireActivity())
    }

    /**
     * This and openLiveVideoAfterRippleAd start the same activity; the two click paths differ only
     * in which of them their listener calls.
     */
    private fun openLiveVideoAfterGoAd() {
        val intent = Intent(requireActivity(), LordeNixLiveVideoActivity::class.java)
        startActivity(intent)
    }

    private fun onGoButtonClick(view: View) {
        AdManager.setOnAdCloseListener {
            openLiveVideoAfterGoAd()
        }
        AdManager.showInterstitial(requireActivity())
    }

    private fun openLiveVideoAfterRippleAd() {
        val intent = Intent(requireActivity(), LordeNixLiveVideoActivity::class.java)
        startActivity(intent)
    }
}
