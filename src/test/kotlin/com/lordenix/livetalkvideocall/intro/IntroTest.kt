/*
 * Walks the intro one screen at a time: age, terms, profile, age range, analysing and found, each
 * started on its own with Robolectric. Every Next is checked both ways: with nothing picked it
 * toasts and starts nothing, and with a choice it starts the following screen and finishes. The
 * last screen must store the profile flag.
 */
package com.lordenix.livetalkvideocall.intro

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordenix.livetalkvideocall.LordeNixHomeActivity
import com.lordenix.livetalkvideocall.R
import com.lordenix.livetalkvideocall.ads.AdPref
import com.lordenix.livetalkvideocall.startedNext
import com.lordenix.livetalkvideocall.utils.ProfilePref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class IntroTest {
    /**
     * setup() runs create, start, postCreate, resume and visible, so views are laid out before the
     * test clicks them.
     */
    private fun <T : Activity> start(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /** Next with nothing picked only shows the toast and starts nothing. */
    private fun Activity.assertNextRefused(toast: String) {
        click(R.id.btnNext)
        assertEquals(toast, ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(this).nextStartedActivity)
    }

    private fun Activity.assertNextOpens(next: Class<out Activity>) {
        click(R.id.btnNext)
        startedNext(next)
        // Every intro step must finish itself once it opens the next one.
        assertTrue(isFinishing)
    }

    @Test
    fun ageSelectsOneTileAndGoesOnToTerms() {
        val age = start(AgeActivity::class.java)
        age.assertNextRefused("select age")
        // Two picks in a row: only the last tile stays selected.
        age.click(R.id.layout18)
        age.click(R.id.layout32)
        val tiles = listOf(R.id.layout18, R.id.layout25, R.id.layout32, R.id.layout40).map { age.findViewById<View>(it).isSelected }
        assertEquals(listOf(false, false, true, false), tiles)
        age.assertNextOpens(TermActivity::class.java)

        // A fresh activity, since the first one is already finishing after Next.
        val back = start(AgeActivity::class.java)
        back.click(R.id.btnBack)
        assertTrue(back.isFinishing)
    }

    @Test
    fun termsLinksOpenTheAdResponsePagesAndTickedGoesOnToProfile() {
        val term = start(TermActivity::class.java)
        term.assertNextRefused("please agree term and policy")
        val check = term.findViewById<CheckBox>(R.id.termCheck)
        val text = check.text as Spanned
        // Both expected URLs come from AdPref, so they follow LordeNixConst.currentUrl.
        for ((phrase, url) in listOf("Term of Use" to AdPref.getAdResponse().termCondition, "Privacy Policy" to AdPref.getAdResponse().privacyPolicy)) {
            val start = text.toString().indexOf(phrase)
            // single() requires exactly one ClickableSpan over the phrase; calling its onClick
            // directly takes the place of a tap on that text.
            text.getSpans(start, start + phrase.length, ClickableSpan::class.java).single().onClick(check)
            // Taking the intent off the queue inside the loop gives each phrase its own intent to
            // check.
            val opened = shadowOf(term).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals(url, opened.dataString)
        }
        // Set directly rather than clicked, so only the checked state matters to Next.
        check.isChecked = true
        term.assertNextOpens(ProfileActivity::class.java)
    }

    @Test
    fun profileGoesOnToAgeRange() {
        // Passes without any waiting, because AdManager runs the close listener at once.
        start(ProfileActivity::class.java).assertNextOpens(AgeRangeActivity::class.java)
    }

    @Test
    fun ageRangeHighlightsOneRowAndGoesOnToAnalysing() {
        val range = start(AgeRangeActivity::class.java)
        range.assertNextRefused("select age first")
        val list = range.findViewById<RecyclerView>(R.id.list)
        // Each row must already be laid out; the !! fails otherwise.
        fun row(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView
        assertEquals("40+", row(3).findViewById<TextView>(R.id.type).text)
        for (position in listOf(0, 2)) {
            row(position).performClick()
            // Lets the main looper run what the click posted before the next click.
            shadowOf(Looper.getMainLooper()).idle()
        }
        // After picking 0 and then 2, only row 2 is marked.
        assertEquals(listOf(false, false, true, false), (0..3).map { row(it).findViewById<View>(R.id.selectedBg).isSelected })
        range.assertNextOpens(AnalysingActivity::class.java)
    }

    @Test
    fun analysingRunsTheThreeBarsThenOpensFound() {
        val analysing = start(AnalysingActivity::class.java)
        val bars = listOf(R.id.analyzingProgressBar, R.id.filteringProgressBar, R.id.buildingProgressBar)
        assertEquals(listOf(100, 100, 100), bars.map { analysing.findViewById<ProgressBar>(it).progress })
        assertEquals("100%", analysing.findViewById<TextView>(R.id.buildingText).text.toString())
        analysing.startedNext(WomenFoundActivity::class.java)
        assertTrue(analysing.isFinishing)

        // back while the bars still run: nothing opens after the user has left
        val left = Robolectric.buildActivity(AnalysingActivity::class.java).create().start().resume().get()
        left.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        assertNull(shadowOf(left).nextStartedActivity)
    }

    @Test
    fun foundCountsUpThenStoresTheProfileAndOpensHome() {
        val found = start(WomenFoundActivity::class.java)
        assertTrue(found.findViewById<TextView>(R.id.numberCounter).text.toString().toInt() in 1000..10000)
        // The flag must be written by Next, not when the screen opens.
        assertFalse(ProfilePref.isProfileComplete(found))
        found.assertNextOpens(LordeNixHomeActivity::class.java)
        assertTrue(ProfilePref.isProfileComplete(found))
    }
}
