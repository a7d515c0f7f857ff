/*
 * start() points LordeNixConst.currentUrl at a local StreamsServer and then calls launch twice on
 * the package's launcher intent. launch builds the launcher activity, follows the first intent it
 * started and renders that screen to a PNG. The server is closed when use ends, even if a launch
 * throws.
 */
package com.lordenix.livetalkvideocall

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.lordenix.livetalkvideocall.utils.LordeNixConst
import com.lordenix.livetalkvideocall.utils.ProfilePref
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import streams.StreamsServer
import java.io.File

/**
 * The README's start example, with Robolectric as the host (not part of the test run): starts the
 * streams stand-in server, launches the app as the launcher would and writes the first screen to
 * target/start.png; then, with the profile marked complete as the intro's last screen does, launches
 * it again and writes that first screen to target/start-home.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample {
    @Test
    fun start() {
        StreamsServer().use { server ->
            LordeNixConst.currentUrl = server.listUrl
            val app = RuntimeEnvironment.getApplication()
            // The !! fails if the manifest declares no launcher activity for the package.
            launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, "target/start.png")
            ProfilePref.setProfileComplete(app, true)
            launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, "target/start-home.png")
        }
    }

    private fun launch(intent: Intent, png: String) {
        val launcher = Robolectric.buildActivity(activityClass(intent), intent).setup().get()
        // Only the launcher's first started activity is rendered; it is built from that same
        // intent, extras included.
        val next = shadowOf(launcher).nextStartedActivity
        val screen = Robolectric.buildActivity(activityClass(next), next).setup().get()
        val root = screen.window.decorView
        // Exact 480 by 800 specs fix the picture size, whatever screen Robolectric is configured
        // with.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 800)
        // Ends pending drawable state transitions, so the picture shows final states.
        root.jumpDrawablesToCurrentState()
        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory; the target folder must already exist, or
        // opening the stream throws.
        File(png).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("${launcher.javaClass.simpleName} opened ${screen.javaClass.simpleName}: $png")
    }

    /**
     * Works only for explicit intents: component!! fails on an intent that names no component.
     */
    @Suppress("UNCHECKED_CAST")
    private fun activityClass(intent: Intent) = Class.forName(intent.component!!.className) as Class<Activity>
}
