/*
 * Holds one card's image resource id, its type label and a selected flag.
 */
package com.lordenix.livetalkvideocall.intro.model

data class Girl(
    val mainImage: Int,
    val type: String,
    val selected: Boolean,
)
