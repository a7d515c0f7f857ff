/*
 * Shows a terms screen where the checkbox label holds two tappable links, and Next only moves on
 * once the box is checked. onCreate loads a native ad into one of two containers, chosen by
 * adAboveButton from AdPref's ad response. It then builds a SpannableString with two
 * ClickableSpans that open the termCondition and privacyPolicy addresses from that same response
 * as view intents, and puts it on termCheck. On Next, the ProfileActivity launch is set as
 * AdManager's ad-close listener before the interstitial is shown, so the move and finish() run
 * from that callback.
 */
package com.lordenix.livetalkvideocall.intro

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.lordenix.livetalkvideocall.R
import com.lordenix.livetalkvideocall.ads.AdManager
import com.lordenix.livetalkvideocall.ads.AdPref
import com.lordenix.livetalkvideocall.databinding.ActivityTermsBinding

class TermActivity : AppCompatActivity() {
    /**
     * Inflated on first access, which is the setContentView call in onCreate; every later use gets
     * the same binding.
     */
    private val binding by lazy { ActivityTermsBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        AdManager.loadNativeMedium(
            this,
            if (AdPref.getAdResponse().adAboveButton) binding.nativeAdExtra else binding.nativeAd
        )

        // The span ranges below come from searching this string, so both phrases must stay in it
        // word for word: "Term of Use" covers 37 to 48 and "Privacy Policy" covers 53 to 67. If a
        // phrase is missing, indexOf gives -1 and setSpan gets an invalid range.
        val text = "I have read, understand and agree to Term of Use and Privacy Policy"

        val spannableString = SpannableString(text)

        val termClick = object : ClickableSpan() {
            override fun onClick(view: View) {
                // The address is read from the ad response when the link is tapped, not when the
                // screen is built.
                view.context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(AdPref.getAdResponse().termCondition)
                    )
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true  // Underline the text
                // Both spans use the same underline and appColor so the two links look alike.
                ds.color = ContextCompat.getColor(applicationContext, R.color.appColor)  // Change the text color (optional)
            }
        }
        val privacyClick = object : ClickableSpan() {
            override fun onClick(view: View) {
                view.context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(AdPref.getAdResponse().privacyPolicy)
                    )
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                ds.color = ContextCompat.getColor(applicationContext, R.color.appColor)
            }
        }

        // Apply the ClickableSpan to the specific text ("Term of Use" in this case)
        spannableString.setSpan(
            termClick,
            text.indexOf("Term of Use"),
            text.indexOf("Term of Use") + "Term of Use".length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            privacyClick,
            text.indexOf("Privacy Policy"),
            text.indexOf("Privacy Policy") + "Privacy Policy".length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        binding.termCheck.text = spannableString
        binding.termCheck.movementMethod =
            LinkMovementMethod.getInstance()  // Allows link to be clickable

        binding.btnNext.setOnClickListener {
            if (binding.termCheck.isChecked) {
                val intent = Intent(this, ProfileActivity::class.java)
                // The listener is set before showInterstitial so it is already in place when the
                // ad closes.
                AdManager.setOnAdCloseListener { startIntentAndFinish(intent) }
                AdManager.showInterstitial(this)
            } else {
                // An unchecked box keeps the user on this screen and only shows a short notice.
                Toast.makeText(applicationContext, "please agree term and policy", Toast.LENGTH_SHORT).show()
            }

        }
    }

    private fun startIntentAndFinish(intent: Intent) {
        startActivity(intent)
        finish()
    }
}
