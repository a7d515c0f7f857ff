package com.lordenix.livetalkvideocall.model

import java.io.Serializable

/**
 * One live stream of the streams API, handed between screens as the "data" extra.
 */
data class Stream(
    val avatarUrl: String,
    val previewUrlThumbBig: String,
    val previewUrlThumbSmall: String,
    val username: String,
    val hlsPlaylist: String,
    val viewersCount: Int,
    val isLive: Boolean,
    val groupShowType: String,
    val smsOnly: Boolean,
) : Serializable
