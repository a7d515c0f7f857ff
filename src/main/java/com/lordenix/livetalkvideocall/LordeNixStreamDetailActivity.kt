/*
 * Plays one live stream from the Stream passed in the intent, loops it when it ends, and shows a
 * random viewer number that refreshes every two seconds while the screen is resumed. onCreate
 * builds the ExoPlayer, chooses an MP4 or HLS media item through mediaItemOf, and loads a random
 * page of related streams through loadPageData. The player's pause state and position are saved in
 * onPause and restored in onResume. A playback error sets isError, which stops the viewer loop.
 * Back navigation, the full-view button and taps on related streams each register an AdManager
 * close listener first and then show an interstitial, so the next step runs from that listener.
 */
package com.lordenix.livetalkvideocall

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.RecyclerView
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.bumptech.glide.Glide
import com.lordenix.livetalkvideocall.adapter.SwipedVideosAdapter
import com.lordenix.livetalkvideocall.ads.AdManager
import com.lordenix.livetalkvideocall.databinding.ActivityStreamDetailLordenixBinding
import com.lordenix.livetalkvideocall.model.Stream
import com.lordenix.livetalkvideocall.utils.LordeNixConst
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import kotlin.random.Random

class LordeNixStreamDetailActivity : AppCompatActivity() {

    /**
     * Inflated lazily on first access, which is the setContentView call in onCreate.
     */
    private val binding by lazy { ActivityStreamDetailLordenixBinding.inflate(layoutInflater) }

    /**
     * Set from the "data" extra in onCreate before any other use.
     */
    private lateinit var stream: Stream

    // number of pages a random starting page is picked from
    private var totalPage = 50

    // limit value represent data per page
    private var limit = 0

    /**
     * Built in onCreate before the empty-playlist check, so onDestroy can always release it.
     */
    @OptIn(UnstableApi::class)
    private lateinit var player: ExoPlayer

    /**
     * Saved in onPause and applied in onResume; the first values start playback at position 0.
     */
    private var playWhenReady = true
    private var playbackPosition = 0L

    /**
     * Once true, it stops the running viewer loop at its next check and keeps onResume from
     * starting a new one; nothing here sets it back to false.
     */
    private var isError =false
    private val numberCounter = Handler(Looper.getMainLooper())

    /**
     * Only onResume and onPause do work; the other callbacks are empty.
     */
    private val numberUpdater = object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
        }

        override fun onStart(owner: LifecycleOwner) {
        }

        override fun onResume(owner: LifecycleOwner) {
            if (isError){
                return
            }
            lifecycleScope.launch(Dispatchers.Main) {
                // Each resume launches a new loop. The loop ends at its next check after the
                // activity leaves RESUMED or a playback error, so at most one loop keeps running.
                while (!isError && lifecycle.currentState >= Lifecycle.State.RESUMED) {
                    // base is 7000 to 9999 and viewers is base to base + 500, so the shown number
                    // ranges from 7000 to 10499; for example, base 8200 gives a value between 8200
                    // and 8700.
                    val base = (7000 until 10000).random()
                    val viewers = (base..(base + 500)).random()

                    binding.counter.text = viewers.toString()

                    delay(2000) // Wait for 2 seconds before updating again
                }
            }
        }

        override fun onPause(owner: LifecycleOwner) {
            numberCounter.removeCallbacksAndMessages(null)
        }

        override fun onStop(owner: LifecycleOwner) {
        }

        override fun onDestroy(owner: LifecycleOwner) {
        }
    }

    @OptIn(UnstableApi::class)
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the display awake while this activity's window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(binding.root)

        // A missing extra gives null here, and the cast then throws.
        stream = intent.getSerializableExtra("data") as Stream
        // Defaults to 0; with limit 0 every page computes offset 0 and the request asks for
        // limit=0.
        limit = intent.getIntExtra("limit",0)

        // back button click
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // The activity finishes from this close listener, not directly, so closing depends
                // on AdManager calling it.
                AdManager.setOnAdCloseListener {
                    finish()
                }
                AdManager.showBackInterstitial(this@LordeNixStreamDetailActivity)
            }
        })

        binding.btnBack.setOnClickListener {
            // Sends the button through the same dispatcher, so both back paths show the
            // interstitial.
            onBackPressedDispatcher.onBackPressed()
        }

        AdManager.loadNativeSmall(this,binding.nativeAd)

        // The on-screen controller is disabled, so the view shows only video.
        binding.videoView.controllerAutoShow = false
        binding.videoView.useController = false
        binding.videoView.controllerHideOnTouch = true

        player = ExoPlayer.Builder(this).build()
        binding.videoView.player = player
        player.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                // Hides the thumbnail once frames actually play; no code here shows it again.
                if(isPlaying) binding.thumbView.visibility = View.GONE
            }
            @SuppressLint("SwitchIntDef")
            override fun onPlaybackStateChanged(state: Int) {
                when (state) {
                    Player.STATE_BUFFERING -> {
                        binding.progressBar.visibility = View.VISIBLE
                    }
                    Player.STATE_READY -> {
                        binding.progressBar.visibility = View.GONE
                    }
                    Player.STATE_ENDED -> {
                        // Restarting from 0 on STATE_ENDED makes the stream loop.
                        player.seekTo(0);
                        player.playWhenReady = true;
                    }
                }
            }
            override fun onPlayerError(error: PlaybackException) {
                // Counter and spinner are reset here before the retry-or-finish decision.
                isError=true
                binding.message.visibility = View.VISIBLE
                numberCounter.removeCallbacksAndMessages(null);
                binding.progress.visibility = View.GONE
                binding.counter.text = "0"
                // A bad HTTP status keeps the screen open and retries from the default position; the
                // player is idle after an error, so it is prepared again. Any other error closes the
                // activity.
                if (error.errorCode == PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS) {
                    player.seekToDefaultPosition()
                    player.prepare()
                } else {
                    finish()
                }
            }
        })

        // Applied before the media item is set, so playback starts by itself once it is ready.
        player.playWhenReady = playWhenReady

        // Runs after the player is built but before the observer is added, so an empty playlist
        // closes the screen without starting the viewer loop.
        if (stream.hlsPlaylist.isEmpty()){
            Toast.makeText(this,"all lines are busy now", Toast.LENGTH_SHORT).show()
            finish()
            return
        }


        Glide.with(this).asBitmap().load(stream.previewUrlThumbSmall).into(binding.thumbView)
        // playbackPosition is 0 at creation, so playback begins at the start or live default.
        player.setMediaItem(mediaItemOf(stream),playbackPosition)
        player.prepare()

        binding.fullView.setOnClickListener{
            val intent = Intent(this, LordeNixStreamActivity::class.java)
            intent.putExtra("data", stream)
            // SINGLE_TOP reuses an existing LordeNixStreamActivity if it is already on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            AdManager.setOnAdCloseListener {
                startActivity(intent)
            }
            AdManager.showInterstitial(this)
        }

        // load a random page of related streams
        loadPageData(this, Random.nextInt(totalPage) + 1, limit, binding.progress, binding.noData, binding.relatedVideo)


        // Added at the end of onCreate, so the observer catches up and its onResume starts the
        // first loop when the activity resumes.
        lifecycle.addObserver(numberUpdater)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Released last; the player must not be used after this.
        player.release()
    }

    override fun onPause() {
        super.onPause()

        // Saves the state before pausing so onResume can restore the user's choice.
        playWhenReady = player.playWhenReady
        playbackPosition = player.currentPosition
        player.run {
            // Inside run the name resolves to the player's property, so the saved activity field
            // stays unchanged.
            playWhenReady = false
        }
    }

    override fun onResume() {
        super.onResume()
        player.playWhenReady = playWhenReady
        // On the first resume this seeks to 0, the saved default.
        player.seekTo(playbackPosition)
    }

    companion object {
        /**
         * Loads a page of live streams into relatedVideo, shared with LordeNixLiveVideoActivity; a tap
         * opens the detail screen with the stream and the same page size.
         */
        fun loadPageData(activity: Activity, page: Int, limit: Int, progress: View, noData: View, relatedVideo: RecyclerView) {
            // pages start at 1; the offset skips the items of the earlier pages

            // offset value represent data count
            var offsetValue = page

            if (page != 1) {
                // With page 3 and limit 20 the offset is (3 - 1) * 20 = 40; page 1 always gives 0.
                offsetValue = (page - 1) * limit
            }else{
                offsetValue = 0
            }

            // show spinner before api hit
            progress.visibility = View.VISIBLE

            // The page size and offset are appended to LordeNixConst.currentUrl as query
            // parameters.
            AndroidNetworking.get(LordeNixConst.currentUrl + "&limit=$limit&offset=$offsetValue")
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {

                        // hide spinner
                        progress.visibility = View.GONE

                        try {
                            val streams = ArrayList<Stream>()
                            // A missing "models" array throws JSONException and is caught below,
                            // which leaves noData and the adapter unchanged.
                            val models = response.getJSONArray("models")

                            for (i in 0  until  models.length()) {
                                val streamObject = models.getJSONObject(i)
                                // optBoolean gives false when the key is missing, so such entries
                                // are skipped.
                                val isLive =streamObject.optBoolean("isLive")
                                val groupShowType =streamObject.optString("groupShowType")

                                // Keeps only live entries whose groupShowType is empty or missing;
                                // for example, isLive true with groupShowType "group" is skipped.
                                if (!isLive || groupShowType.isNotEmpty()){
                                    continue
                                }


                                val avatarUrl =streamObject.optString("avatarUrl")
                                val previewUrlThumbSmall =streamObject.optString("previewUrlThumbSmall")
                                val previewUrlThumbBig =streamObject.optString("previewUrlThumbBig")
                                val displayName =streamObject.optString("username")
                                val hlsPlaylist =streamObject.optString("hlsPlaylist")
                                // optInt gives 0 when the key is missing or not a number.
                                val viewersCount =streamObject.optInt("viewersCount")

                                streams.add(Stream(avatarUrl,previewUrlThumbBig,previewUrlThumbSmall,displayName,hlsPlaylist,viewersCount,isLive,groupShowType,smsOnly = false))
                            }

                            // Depends on the filtered list, so noData can show even when the
                            // response had models.
                            noData.visibility = if (streams.size==0) View.VISIBLE else View.GONE

                            // Each call replaces the adapter, so the list shows only the latest
                            // page.
                            relatedVideo.adapter = SwipedVideosAdapter(
                                activity,
                                streams,
                                object : SwipedVideosAdapter.RelativeClick {
                                    override fun onClick(stream: Stream) {
                                        val intent =
                                            Intent(activity, LordeNixStreamDetailActivity::class.java)
                                        intent.putExtra("data", stream)
                                        // Passes the page size on so the next detail screen loads
                                        // related pages of the same size.
                                        intent.putExtra("limit",limit)
                                        AdManager.setOnAdCloseListener {
                                            activity.startActivity(intent)
                                        }
                                        AdManager.showInterstitial(activity)
                                    }
                                })

                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }

                    // Only the spinner changes, so any earlier list and noData state stay as they
                    // were.
                    override fun onError(anError: ANError) {
                        // hide spinner
                        progress.visibility = View.GONE
                    }
                })
        }

        /**
         * Only an exact ".mp4" suffix picks MP4; a URL such as "a.mp4?x=1" does not end with
         * ".mp4" and is treated as HLS.
         */
        fun mediaItemOf(stream: Stream): MediaItem = if (stream.hlsPlaylist.endsWith(".mp4")) {
            // MP4 URL
            MediaItem.Builder()
                .setUri(stream.hlsPlaylist)
                .setMimeType(MimeTypes.APPLICATION_MP4)
                .build()
        } else {
            // HLS (m3u8) URL
            MediaItem.Builder()
                .setUri(stream.hlsPlaylist)
                .setMimeType(MimeTypes.APPLICATION_M3U8)
                .build()
        }
    }
}
