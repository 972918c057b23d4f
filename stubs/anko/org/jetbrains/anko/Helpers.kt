/*
 * Stand-in for the two Anko helpers this app imports (Anko is not served by any registry here).
 */
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper

private val mainHandler = Handler(Looper.getMainLooper())

/**
 * Runs f with this context on the main thread: at once when already there, otherwise posted to
 * the main looper.
 */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) f() else mainHandler.post { f() }
}

/**
 * This colour with its alpha channel replaced by alpha (0 to 255).
 */
fun Int.withAlpha(alpha: Int): Int {
    require(alpha in 0..0xFF)
    return (this and 0x00FFFFFF) or (alpha shl 24)
}
