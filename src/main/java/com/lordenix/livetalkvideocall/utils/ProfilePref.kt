/*
 * Stores one boolean in the private "profile" preferences, which reads false until
 * setProfileComplete writes it. apply() updates the in-memory value at once and writes to disk
 * later, so a read right after a write sees the new value.
 */
package com.lordenix.livetalkvideocall.utils

import android.content.Context

/**
 * Remembers that the intro has been walked through, so later starts go straight to the home screen.
 */
object ProfilePref {
    private const val PREFS = "profile"
    private const val PROFILE_COMPLETE = "profile_complete"

    fun setProfileComplete(context: Context, complete: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putBoolean(PROFILE_COMPLETE, complete).apply()
    }

    fun isProfileComplete(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(PROFILE_COMPLETE, false)
}
