/*
 * Builds the settings on each call from LordeNixConst.currentUrl, so they follow whatever server
 * it names. The absolute paths replace the path and the query but keep the host and port, so
 * /streams?status=live becomes /terms.html.
 */
package com.lordenix.livetalkvideocall.ads

import com.lordenix.livetalkvideocall.utils.LordeNixConst
import java.net.URL

/**
 * The ad settings: which container gets the native ad, and the pages that the consent links open,
 * served beside the streams API.
 */
data class AdResponse(
    val adAboveButton: Boolean,
    val termCondition: String,
    val privacyPolicy: String,
)

object AdPref {
    fun getAdResponse() = AdResponse(
        adAboveButton = false,
        termCondition = URL(URL(LordeNixConst.currentUrl), "/terms.html").toString(),
        privacyPolicy = URL(URL(LordeNixConst.currentUrl), "/privacy.html").toString(),
    )
}
