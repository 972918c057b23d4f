/*
 * Drives the app's activities under Robolectric with the events they react to: connectivity
 * broadcasts, a location fix and back presses. Each test checks which screen opens or finishes.
 * Every test starts with TestEnv.setUp and ends with TestEnv.tearDown, and the shared
 * ConnectivityReceiver listener is cleared in between. The main looper does not run on its own, so
 * the helpers idle it: connectivity does so after its broadcast, and frames does so in 16 ms steps
 * while drawing so the sliding panel moves.
 */
package it.belmedex.gttmobile.Utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.widget.TextView

import java.time.Duration

import androidx.appcompat.app.AlertDialog

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState

import it.belmedex.gttmobile.Info.InfoActivity
import it.belmedex.gttmobile.MissingActivity
import it.belmedex.gttmobile.Nearby.NearbyActivity
import it.belmedex.gttmobile.OfflineActivity
import it.belmedex.gttmobile.R
import it.belmedex.gttmobile.TestEnv

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo

/** Jobs 16 to 18: the offline and missing-location screens, and back in Nearby. */
@RunWith(RobolectricTestRunner::class)
class MatoActivityTest {

    private val application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestEnv.setUp()
        // The listener is reached through the class rather than an instance, so without this reset
        // it could still point at an activity from an earlier test.
        ConnectivityReceiver.connectivityReceiverListener = null
    }

    @After
    fun tearDown() {
        TestEnv.tearDown()
    }

    /** Sets the device's connectivity and tells the app as Android does. */
    private fun connectivity(connected: Boolean) {
        val state = if (connected) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED
        val detailed = if (connected) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED
        val connectivityManager = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The active network is reported as an available Wi-Fi network whose state follows
        // connected. It is set before the broadcast so that whatever reads ConnectivityManager on
        // receipt sees the new state.
        shadowOf(connectivityManager).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state))
        application.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Delivers the broadcast and runs what it posts, so the caller can assert straight after.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun losingConnectivityOpensTheOfflineScreenAndRegainingItClosesIt() {
        val info = Robolectric.buildActivity(InfoActivity::class.java).setup().get()

        connectivity(false)
        // Takes the start intent recorded on the info activity, which shows that the offline
        // screen was opened from there.
        val intent = shadowOf(info).nextStartedActivity
        assertEquals(OfflineActivity::class.java.name, intent.component!!.className)

        val offline = Robolectric.buildActivity(OfflineActivity::class.java, intent).setup().get()
        // Back is ignored while the device is still offline. Only regained connectivity closes
        // this screen, and the screen beneath it stays open.
        offline.onBackPressed()
        assertFalse(offline.isFinishing)
        connectivity(true)
        assertTrue(offline.isFinishing)
        assertFalse(info.isFinishing)
    }

    @Test
    fun missingLocationScreenClosesOnAFix() {
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val missing = Robolectric.buildActivity(MissingActivity::class.java).setup().get()

        assertEquals(missing.getString(R.string.missingTitle), missing.findViewById<TextView>(R.id.missingTitle).text.toString())
        assertEquals(missing.getString(R.string.missingDescription), missing.findViewById<TextView>(R.id.missingDescription).text.toString())
        missing.onBackPressed()
        assertFalse(missing.isFinishing)

        TestEnv.moveDevice(45.0713, 7.6850)
        // The fix reaches the screen asynchronously, so the test polls for finishing instead of
        // asserting at once.
        TestEnv.waitUntil { missing.isFinishing }
    }

    /** Half a second of frames: the panel slides as it is drawn (Robolectric draws nothing by itself). */
    private fun frames(activity: Activity) {
        val view = activity.window.decorView
        // The decor view already has its size from setup(). The bitmap only serves as a target for
        // the draw calls.
        val canvas = Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888))
        // 30 steps of 16 ms make 480 ms of simulated time, with a draw after each step.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            view.draw(canvas)
        }
    }

    @Test
    fun backInNearbyAnchorsTheExpandedPanelThenAsksBeforeLeaving() {
        val nearby = Robolectric.buildActivity(NearbyActivity::class.java).setup().get()
        nearby.slidingPanel.panelState = PanelState.EXPANDED
        frames(nearby)
        assertEquals(PanelState.EXPANDED, nearby.slidingPanel.panelState)

        // The first back press on an expanded panel lowers it to anchored and keeps the activity
        // open.
        nearby.onBackPressed()
        frames(nearby)
        assertEquals(PanelState.ANCHORED, nearby.slidingPanel.panelState)
        assertFalse(nearby.isFinishing)

        nearby.onBackPressed()
        // The second back press, with the panel anchored, opens a confirmation dialog, and its
        // positive button is what finishes the activity.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(nearby.isFinishing)
    }
}
