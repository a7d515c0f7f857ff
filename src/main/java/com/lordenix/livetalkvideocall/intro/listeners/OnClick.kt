/*
 * A single-method callback, so a Kotlin lambda converts to it.
 */
package com.lordenix.livetalkvideocall.intro.listeners

fun interface OnClick {
    fun onSelect()
}
