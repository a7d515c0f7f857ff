/*
 * Shared test helpers: idleUntil advances the main looper while real threads keep running, and
 * startedNext takes the next started intent and checks it.
 */
package com.lordenix.livetalkvideocall

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper in 100 ms steps, in real time too, until done() holds (10 s at most). */
fun idleUntil(done: () -> Boolean) {
    repeat(100) {
        if (done()) return
        // The real sleep lets background threads such as network requests get on; idleFor then
        // runs whatever they posted.
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
    // After 100 rounds, this fails the test if done() still does not hold.
    assertTrue(done())
}

/** The next activity this one started, checked to be of the given class. */
fun Activity.startedNext(expected: Class<out Activity>): Intent {
    val intent = shadowOf(this).nextStartedActivity
    assertEquals(expected.name, intent?.component?.className)
    return intent
}
