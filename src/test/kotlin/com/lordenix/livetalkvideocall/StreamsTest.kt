/*
 * Runs the list and detail screens against a local StreamsServer. Each test builds activities with
 * Robolectric, waits for network and player work with idleUntil, and checks views, player state,
 * toasts and the intents the screens start. Media names map to files that the server serves, so an
 * empty name or a file that isn't there drives the error paths.
 */
package com.lordenix.livetalkvideocall

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.lordenix.livetalkvideocall.model.Stream
import com.lordenix.livetalkvideocall.utils.LordeNixConst
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import streams.StreamsServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StreamsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server on a free port,
     * and currentUrl is set before any activity starts.
     */
    private val server = StreamsServer().also { LordeNixConst.currentUrl = it.listUrl }

    /**
     * Stops this test's server, so no port is held across tests.
     */
    @After
    fun stopServer() = server.close()

    /**
     * An empty media name gives an empty hlsPlaylist; any other name becomes a URL on this server.
     * Two calls with the same name give equal Streams, which fullViewPlaysTheStreamFullScreen
     * relies on.
     */
    private fun stream(media: String) = Stream(
        "${server.baseUrl}/avatar.png", "${server.baseUrl}/thumb.png", "${server.baseUrl}/thumb.png",
        "anna", if (media.isEmpty()) "" else "${server.baseUrl}/$media", 120, true, "", false,
    )

    /**
     * Sends the Stream and the page size under "data" and "limit", the same keys the list puts on
     * a tap.
     */
    private fun detail(media: String, limit: Int = 20) = Robolectric.buildActivity(
        LordeNixStreamDetailActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), LordeNixStreamDetailActivity::class.java)
            .putExtra("data", stream(media)).putExtra("limit", limit),
    ).setup()

    private fun Activity.view(id: Int) = findViewById<View>(id)

    /** Waits for the list's page, then taps its first entry. */
    private fun tapFirst(list: RecyclerView) {
        // Rows exist only after the page has loaded and been laid out, so this waits before
        // reading position 0.
        idleUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
    }

    @Test
    fun liveListKeepsLiveSoloStreamsAndATapOpensTheDetail() {
        val live = Robolectric.buildActivity(LordeNixLiveVideoActivity::class.java).setup().get()
        val list = live.findViewById<RecyclerView>(R.id.list)
        tapFirst(list)
        // the first page holds 20 entries; 10 of them are live and not in a group show
        assertEquals(10, list.adapter!!.itemCount)
        // Usernames end in their catalogue index, so anna4 at position 2 means entries 2 and 3
        // were left out.
        assertEquals("bella1", list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.name).text)
        assertEquals("anna4", list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<TextView>(R.id.name).text)
        val opened = live.startedNext(LordeNixStreamDetailActivity::class.java)
        assertEquals("anna0", (opened.getSerializableExtra("data") as Stream).username)
        // The list's page size of 20 must be passed on to the detail.
        assertEquals(20, opened.getIntExtra("limit", 0))
    }

    @Test
    fun detailPlaysMp4AndHlsAndKeepsThePlayStateOverPause() {
        for (media in listOf("stream.mp4", "stream.m3u8")) {
            val controller = detail(media)
            val activity = controller.get()
            val player = activity.findViewById<PlayerView>(R.id.videoView).player!!
            idleUntil { player.isPlaying }
            assertEquals(View.GONE, activity.view(R.id.thumbView).visibility)
            assertEquals(View.GONE, activity.view(R.id.progressBar).visibility)
            val count = activity.findViewById<TextView>(R.id.counter).text.toString().toInt()
            assertTrue(count in 7000..10499)

            // Pausing the activity stops playback, and resuming restarts it only if it was
            // playing; a player paused by hand stays paused across a pause and resume.
            controller.pause()
            assertFalse(player.playWhenReady)
            controller.resume()
            assertTrue(player.playWhenReady)
            player.playWhenReady = false
            controller.pause().resume()
            assertFalse(player.playWhenReady)
            // Ends this activity before the loop tries the next media type.
            controller.pause().stop().destroy()
        }
    }

    @Test
    fun relatedStreamsOpenAnotherDetailWithTheSameLimitAndBackCloses() {
        // A limit of 7 must reach the detail that is opened from the related list.
        val activity = detail("stream.mp4", limit = 7).get()
        tapFirst(activity.findViewById(R.id.relatedVideo))
        assertEquals(View.GONE, activity.view(R.id.noData).visibility)
        assertEquals(7, activity.startedNext(LordeNixStreamDetailActivity::class.java).getIntExtra("limit", 0))

        activity.view(R.id.btnBack).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anEmptyPageShowsNoData() {
        // With limit 0, the server's range from offset until offset + 0 is empty, so the page has
        // no models.
        val activity = detail("stream.mp4", limit = 0).get()
        idleUntil { activity.view(R.id.noData).visibility == View.VISIBLE }
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.relatedVideo).adapter!!.itemCount)
    }

    @Test
    fun anEmptyPlaylistSaysAllLinesAreBusyAndCloses() {
        // The toast and the finish are checked right after setup, without idleUntil, so both must
        // happen while the activity is being set up.
        val activity = detail("").get()
        assertEquals("all lines are busy now", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aBadHttpStatusShowsTheMessageAndKeepsTheCountAtZero() {
        // media/ holds no missing.mp4, so the server answers 404.
        val activity = detail("missing.mp4").get()
        idleUntil { activity.view(R.id.message).visibility == View.VISIBLE }
        // longer than the counter's 2 s step
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("0", activity.findViewById<TextView>(R.id.counter).text.toString())
        assertEquals(View.VISIBLE, activity.view(R.id.message).visibility)
        assertFalse(activity.isFinishing)
        // the player is prepared again, so it retries instead of staying idle
        val player = activity.findViewById<PlayerView>(R.id.videoView).player!!
        idleUntil { player.playbackState == Player.STATE_BUFFERING }
    }

    @Test
    fun fullViewPlaysTheStreamFullScreen() {
        val activity = detail("stream.m3u8").get()
        activity.view(R.id.fullView).performClick()
        val opened = activity.startedNext(LordeNixStreamActivity::class.java)
        // Data-class equality: every field of the passed Stream must match a freshly built one.
        assertEquals(stream("stream.m3u8"), opened.getSerializableExtra("data"))

        // Builds the full-screen activity from the captured intent, so it receives the same extra.
        val full = Robolectric.buildActivity(LordeNixStreamActivity::class.java, opened).setup().get()
        val player = full.findViewById<PlayerView>(R.id.videoView).player!!
        idleUntil { player.isPlaying }
    }
}
