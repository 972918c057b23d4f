/*
 * Opens a OneSignal notification the way the library does, with a payload whose custom part
 * carries a launch URL. It then checks that the app starts exactly one VIEW activity for that URL,
 * in a new task. Started activities are gathered for two seconds, so a second open of the same URL
 * would fail the comparison.
 */
package it.belmedex.gttmobile.Utils

import android.content.Intent

import com.onesignal.NotificationOpenedReceiver

import it.belmedex.gttmobile.TestEnv

import java.util.UUID

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 19: a push notification opened with a launch URL opens that URL. */
@RunWith(RobolectricTestRunner::class)
class MatoAppTest {

    @Test
    fun openedNotificationWithALaunchUrlOpensIt() {
        val application = RuntimeEnvironment.getApplication()
        val url = "https://www.transit-app.example/avvisi"
        // Opened as OneSignal's notification does: its receiver activity with the push payload
        val payload = JSONObject().put("alert", "Avviso")
            .put("custom", JSONObject().put("i", UUID.randomUUID().toString()).put("u", url).toString())
        val intent = Intent(application, NotificationOpenedReceiver::class.java)
            .putExtra("onesignalData", payload.toString()).putExtra("androidNotificationId", 1)
        Robolectric.buildActivity(NotificationOpenedReceiver::class.java, intent).setup()

        // MatoApp's handler opens it, once: the manifest leaves launch URLs to the app (OneSignal
        // itself only brings the app forward)
        val opened = mutableListOf<Intent>()
        // Collecting goes on until at least one start has been seen and two seconds have passed,
        // so a late duplicate is caught too.
        val end = System.currentTimeMillis() + 2000
        TestEnv.waitUntil {
            // Drains every start queued since the last poll; the sequence ends at the first null.
            opened.addAll(generateSequence { shadowOf(application).nextStartedActivity })
            opened.isNotEmpty() && System.currentTimeMillis() > end
        }
        assertEquals(listOf(listOf(Intent.ACTION_VIEW, url, Intent.FLAG_ACTIVITY_NEW_TASK)),
            opened.filter { it.action == Intent.ACTION_VIEW }.map { listOf(it.action, it.dataString, it.flags) })
    }
}
