package it.belmedex.gttmobile

import android.os.Looper

import org.robolectric.Shadows.shadowOf

import transitserver.TransitServer

/**
 * Test helpers: the stand-in transit server, started once and set as the app's server, and waits
 * that idle the main looper until a condition holds.
 */
object TestEnv {

    val serverUrl: String by lazy {
        val url = TransitServer(0).url()
        System.setProperty("transit.api.url", url)
        System.setProperty("transit.map.url", url)
        url
    }

    fun waitUntil(timeoutMillis: Long = 15000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMillis ms" }
            Thread.sleep(20)
        }
    }
}
