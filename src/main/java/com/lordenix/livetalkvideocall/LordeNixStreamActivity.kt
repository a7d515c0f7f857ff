/*
 * Builds one ExoPlayer in onCreate from the Stream in the intent, shows it in videoView and
 * releases it in onDestroy. The media item comes from LordeNixStreamDetailActivity.mediaItemOf, so
 * full screen plays the same source as the detail page.
 */
package com.lordenix.livetalkvideocall

import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.media3.exoplayer.ExoPlayer
import com.lordenix.livetalkvideocall.databinding.ActivityStreamLordenixBinding
import com.lordenix.livetalkvideocall.model.Stream

/**
 * Plays the stream of the "data" extra full screen.
 */
class LordeNixStreamActivity : AppCompatActivity() {
    private val binding by lazy { ActivityStreamLordenixBinding.inflate(layoutInflater) }

    private lateinit var player: ExoPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The display stays on for as long as this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(binding.root)
        WindowCompat.getInsetsController(window, window.decorView).hide(WindowInsetsCompat.Type.systemBars())

        // A missing extra, or one that is not a Stream, throws here, so callers must put a Stream
        // under "data".
        val stream = intent.getSerializableExtra("data") as Stream
        player = ExoPlayer.Builder(this).build()
        binding.videoView.player = player
        player.setMediaItem(LordeNixStreamDetailActivity.mediaItemOf(stream))
        // Playback then starts by itself once prepare() has buffered enough.
        player.playWhenReady = true
        player.prepare()
    }

    override fun onDestroy() {
        super.onDestroy()
        player.release()
    }
}
