/*
 * Holds the stream-list address as a mutable setting; AdPref reads it on every call, so a change
 * applies to later calls.
 */
package com.lordenix.livetalkvideocall.utils

object LordeNixConst {
    /**
     * The stream-list endpoint; callers append "&limit=..&offset=..". A setting: it points at the
     * streams server on this machine, and tests and the start example point it at the port they use.
     */
    var currentUrl = "http://localhost:8080/streams?status=live"
}
