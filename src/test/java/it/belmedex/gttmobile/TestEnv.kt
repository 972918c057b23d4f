/*
 * setUp must run before a test builds any activity, and tearDown after the test.
 */
package it.belmedex.gttmobile

import android.app.Activity
import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper

import androidx.test.platform.app.InstrumentationRegistry

import it.belmedex.gttmobile.Utils.MatoDatabase
import it.belmedex.gttmobile.Utils.MatoSingleton

import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import transitserver.TransitServer

/**
 * Test helpers: the stand-in transit server, started once and set as the app's server, the app's
 * shared state reset before each test, and waits that idle the main looper until a condition holds.
 */
object TestEnv {

    /**
     * The first read starts the TransitServer once per test JVM and publishes its URL as the
     * transit.api.url and transit.map.url system properties. Anything that reads those properties
     * must do so after this.
     */
    val serverUrl: String by lazy {
        val url = TransitServer(0).url()
        System.setProperty("transit.api.url", url)
        System.setProperty("transit.map.url", url)
        url
    }

    // The activities the current test has resumed and not paused
    private val resumed = mutableListOf<Activity>()

    fun setUp() {
        // Read only for its side effect: it forces the lazy start before any activity of the test
        // is built.
        serverUrl
        MatoDatabase.destroyInstance()
        MatoSingleton.getInstance().originLocation = null
        resumed.clear()
        // The callbacks keep resumed up to date, so tearDown can pause whatever the test leaves in
        // the foreground.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) { resumed.add(activity) }
            override fun onActivityPaused(activity: Activity) { resumed.remove(activity) }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /** Pauses what the test left open, so that no screen's 5 s timer runs on into later tests. */
    fun tearDown() {
        // Copied first because each pause fires onActivityPaused, which removes from resumed.
        // Iterating the live list while it shrinks would throw ConcurrentModificationException.
        resumed.toList().forEach { InstrumentationRegistry.getInstrumentation().callActivityOnPause(it) }
    }

    /** Gives the device a location fix at that position. */
    fun moveDevice(latitude: Double, longitude: Double) {
        val locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).also {
            it.latitude = latitude
            it.longitude = longitude
            it.accuracy = 10f
            it.time = System.currentTimeMillis()
        })
    }

    /**
     * The main looper is idled before each check, so work posted from background threads has run.
     * Between checks it sleeps 20 ms of real time so those threads can progress. The condition is
     * always checked at least once, and after timeoutMillis the wait throws IllegalStateException.
     */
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
