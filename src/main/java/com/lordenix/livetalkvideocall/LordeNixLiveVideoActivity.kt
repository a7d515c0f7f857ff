/*
 * Shows page one of the stream list at 20 entries a page. All loading, the progress and empty
 * views and the list itself are handed to LordeNixStreamDetailActivity.loadPageData.
 */
package com.lordenix.livetalkvideocall

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lordenix.livetalkvideocall.databinding.ActivityLiveVideoLordenixBinding

/**
 * The first page of live streams; a tap opens LordeNixStreamDetailActivity with the stream and this
 * page size.
 */
class LordeNixLiveVideoActivity : AppCompatActivity() {
    private val binding by lazy { ActivityLiveVideoLordenixBinding.inflate(layoutInflater) }

    // limit value represent data per page
    private val limit = 20

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // The page size is passed on with every tap; StreamsTest expects 20 in the "limit" extra
        // of the detail it opens.
        LordeNixStreamDetailActivity.loadPageData(this, 1, limit, binding.progress, binding.noData, binding.list)
    }
}
