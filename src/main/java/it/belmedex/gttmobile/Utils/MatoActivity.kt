/*
 * Base activity for the app's screens that shares location tracking, connectivity redirects, a
 * repeating timer and back-button rules. On create, the welcome screen skips ahead to
 * NearbyActivity when location permission is already granted. Other screens record display
 * metrics, register the connectivity receiver and start the Mapbox location engine through
 * enableLocation. Each location fix goes through onRequestLocationSuccess, which stores it in
 * MatoSingleton only if isBetterLocation prefers it, so every screen reads the same origin.
 * Lifecycle callbacks work in pairs: onStart/onStop add and remove the receiver and location
 * updates, and onResume/onPause start and cancel the five-second timer.
 */
package it.belmedex.gttmobile.Utils

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.DisplayMetrics

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.mapbox.android.core.location.LocationEngine
import com.mapbox.android.core.location.LocationEngineCallback
import com.mapbox.android.core.location.LocationEngineProvider
import com.mapbox.android.core.location.LocationEngineRequest
import com.mapbox.android.core.location.LocationEngineResult
import com.mapbox.android.core.permissions.PermissionsListener
import com.mapbox.android.core.permissions.PermissionsManager
import com.sothree.slidinguppanel.SlidingUpPanelLayout

import it.belmedex.gttmobile.MissingActivity
import it.belmedex.gttmobile.Nearby.NearbyActivity
import it.belmedex.gttmobile.OfflineActivity
import it.belmedex.gttmobile.WelcomeActivity

import java.util.Timer

import kotlin.concurrent.scheduleAtFixedRate

/**
 * Subclasses are told apart with is checks inside these shared methods rather than by overriding
 * them, so a change for one screen type usually belongs in one of those branches.
 */
open class MatoActivity : AppCompatActivity(), PermissionsListener, ConnectivityReceiver.ConnectivityReceiverListener {

    // Mapbox-related classes
    protected var locationEngine: LocationEngine? = null
    /**
     * Built only in enableLocation when permission is granted on a screen other than
     * WelcomeActivity; onStart and onStop skip the engine while it is null.
     */
    protected var locationEngineCallback: LocationEngineCallback<LocationEngineResult>? = null
    protected var locationEngineRequest: LocationEngineRequest? = null
    /**
     * Assigned only when permissions are missing, yet onRequestPermissionsResult reads it, so that
     * callback must not arrive before enableLocation has taken its request branch.
     */
    protected lateinit var permissionManager: PermissionsManager

    // Timer-related variables
    private var timer: Timer? = null
    /**
     * 120000 ms, the age gap beyond which isBetterLocation decides on time alone.
     */
    private val TWO_MINUTES = (1000 * 60 * 2).toLong()

    // Internet connection variables
    protected var connectivityReceiver: ConnectivityReceiver = ConnectivityReceiver()
    /**
     * Checked on every tick, so a subclass can set it to false to skip timer() without cancelling
     * the schedule.
     */
    protected var isTimerActive = true

    // Screen density
    protected val metrics = DisplayMetrics()

    override fun attachBaseContext(newBase: Context?) {

        super.attachBaseContext(newBase)

        val overrideConfiguration = Configuration(newBase?.resources?.configuration)

        // This piece of code prevents font scaling to be applied
        overrideConfiguration.fontScale = 1f

        // Applying the copied configuration with fontScale fixed at 1 makes text sizes ignore the
        // system font size setting.
        applyOverrideConfiguration(overrideConfiguration)
    }

    protected fun setOriginLocation(value: Location?) {
        MatoSingleton.getInstance().originLocation = value
    }
    /**
     * Never returns null: without a stored fix it builds a GPS-provider Location at fixed
     * coordinates whose time is 0. A real fix with any current timestamp is then more than two
     * minutes newer, so isBetterLocation replaces the fallback straight away.
     */
    protected fun getOriginLocation(): Location? {
        return MatoSingleton.getInstance().originLocation ?: Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 45.07129343471194
            longitude = 7.685048592398313
        }
    }

     override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // WelcomeActivity does no tracking setup; it only moves on once permission exists, and
        // otherwise waits for enableLocation to be called.
        if (this is WelcomeActivity) {

            if (PermissionsManager.areLocationPermissionsGranted(this)) {
                val intent = Intent(this, NearbyActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                // Passing 0 for both animations makes the screen switch with no transition.
                overridePendingTransition(0, 0)
                finish()
            }

        } else {

            // populate metrics variable
            windowManager.defaultDisplay.getMetrics(metrics)

            // register receiver for connectivity
            registerConnectivityReceiver()

            // enable location tracking
            enableLocation()
        }


    }

    override fun onBackPressed() {
        if (this is NearbyActivity) {
            // Back first collapses an expanded panel to the anchored state; only a second press
            // asks for confirmation to leave.
            if (slidingPanel.panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                slidingPanel.panelState = SlidingUpPanelLayout.PanelState.ANCHORED
            } else {
                val builder = AlertDialog.Builder(this)
                builder.setTitle("Vuoi uscire?")
                builder.setMessage("Sei sicuro di voler uscire da MATO Live Bus?")

                builder.setPositiveButton("Si") { _, _ ->
                    finish()
                }

                builder.setNegativeButton("No") { _, _ -> }

                builder.create().show()
            }
        } else if ((this is OfflineActivity) || (this is MissingActivity)) {
            // do nothing
        }
        else {
            // call super
            super.onBackPressed()
        }
    }

    /* ** Connectivity handling functions ** */

    private fun registerConnectivityReceiver() {
        // register receiver for connectivity
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        // Also called from onStart, so a screen registers on create and again each time it becomes
        // visible.
        registerReceiver(connectivityReceiver, filter)
    }

    private fun unregisterConnectivityReceiver() {
        try {
            // unregisterReceiver throws if the receiver is not registered; the empty catch lets
            // onStop run safely in that state.
            unregisterReceiver(connectivityReceiver)
        } catch (e: Exception){}
    }

    /**
     * Losing the network opens OfflineActivity over the current screen, unless that screen is
     * OfflineActivity itself. When the network returns while OfflineActivity is showing, finishing
     * it reveals the screen beneath.
     */
    private fun handleConnectionStatus(isConnected: Boolean) {
        if (!isConnected && this !is OfflineActivity) {
            val intent = Intent(this, OfflineActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            overridePendingTransition(0, 0)
        } else if (isConnected && this is OfflineActivity) {
            finish()
        }
    }

    /* ** Location handling functions ** */

    protected fun enableLocation() {

        // Check if all location permissions are already granted
        if (PermissionsManager.areLocationPermissionsGranted(this)) {

            if (this is WelcomeActivity) {

                val intent = Intent(this, NearbyActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                overridePendingTransition(0, 0)
                finish()

            } else {

                locationEngineCallback = object : LocationEngineCallback<LocationEngineResult> {
                    override fun onSuccess(result: LocationEngineResult) {
                        onRequestLocationSuccess(result.lastLocation)
                    }
                    // When the engine fails, fixed coordinates are used so screens still have an
                    // origin, and tracking on NearbyActivity is switched off.
                    override fun onFailure(exception: Exception) {
                        val tempLocation = Location(LocationManager.GPS_PROVIDER).apply {
                            latitude = 45.07129343471194
                            longitude = 7.685048592398313
                        }

                        // Update variable in activity
                        onRequestLocationSuccess(tempLocation)

                        // Update related variable in the singleton and in the activity
                        setOriginLocation(tempLocation)

                        // Update the view
                        if (this@MatoActivity is NearbyActivity) (this@MatoActivity).isTracking = false
                    }
                }

                // Needs locationEngineCallback set just above; initializeLocationEngine requests
                // updates only when the callback is non-null.
                initializeLocationEngine()
            }
        } else {
            // Request the location permissions
            permissionManager = PermissionsManager(this)
            // The answer arrives through onRequestPermissionsResult, then onPermissionResult,
            // which calls enableLocation again and builds the engine if permission was granted.
            permissionManager.requestLocationPermissions(this)

            // WelcomeActivity moves on straight after asking, without waiting for the user's
            // answer.
            if (this is WelcomeActivity) {

                val intent = Intent(this, NearbyActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                overridePendingTransition(0, 0)
                finish()

            }
        }
    }
    /**
     * Requests fixes every 500 ms at high accuracy, batched for at most 1000 ms, delivered on the
     * main looper so callbacks may touch views.
     */
    private fun initializeLocationEngine() {

        // Create a location engine instance
        locationEngine = LocationEngineProvider.getBestLocationEngine(this)

        // Create updates request
        locationEngineRequest = LocationEngineRequest.Builder(500L)
            .setPriority(LocationEngineRequest.PRIORITY_HIGH_ACCURACY)
            .setMaxWaitTime(1000L).build()

        // Request location updates
        if ((locationEngineCallback != null) && (locationEngine != null)) {
            locationEngine!!.requestLocationUpdates(locationEngineRequest!!, locationEngineCallback!!, mainLooper)
        }
    }

    private fun setupTimer() {

        // Setup timer
        timer = Timer("matoTimer", false)
        // First run is immediate and then every 5000 ms, on the Timer's own background thread, so
        // timer() overrides must switch to the UI thread before changing views.
        timer!!.scheduleAtFixedRate(0, 5000) {
            if (isTimerActive) {
                timer()
            }
        }
    }
    /**
     * Empty hook; subclasses override it to do periodic work while the screen is resumed.
     */
    open fun timer() {}
    private fun unsetTimer() {

        // Unset timer
        if (timer != null) {
            // A cancelled Timer cannot be scheduled again, so the field is cleared and setupTimer
            // creates a new one on the next onResume.
            timer!!.cancel()
            timer!!.purge()
            timer = null
        }
    }

    /* ** MatoActivity overridden functions ** */

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onExplanationNeeded(permissionsToExplain: List<String>) {
        return
    }

    /**
     * A denial changes nothing here.
     */
    override fun onPermissionResult(granted: Boolean) {
        if (granted) {
            enableLocation()
        }
    }

    /**
     * A MissingActivity closes as soon as any location arrives, leaving the stored origin
     * unchanged. A null location goes to onRequestLocationFailure.
     */
    fun onRequestLocationSuccess(location: Location?) {
        if (location != null) {
            if (this is MissingActivity) {
                finish()
            } else if (isBetterLocation(location, getOriginLocation())) {
                setOriginLocation(location)
            }
        } else {
            onRequestLocationFailure()
        }
    }

    fun onRequestLocationFailure() {
        if ((getOriginLocation() == null) && (this !is MissingActivity)) {
            val intent = Intent(this, MissingActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            overridePendingTransition(0, 0)
        }
    }

    override fun onStart() {
        super.onStart()
        registerConnectivityReceiver()

        // Updates resume only once initializeLocationEngine has built the engine and request.
        if ((locationEngineRequest != null) && (locationEngineCallback != null) && (locationEngine != null)) {
            locationEngine!!.requestLocationUpdates(locationEngineRequest!!, locationEngineCallback!!, mainLooper)
        }
    }

    /**
     * The listener field on ConnectivityReceiver is set to this, so network changes reach
     * whichever screen was resumed last.
     */
    override fun onResume() {
        super.onResume()

        // set connectivity listener
        ConnectivityReceiver.connectivityReceiverListener = this

        // set timer
        setupTimer()
    }

    override fun onPause() {
        super.onPause()

        // unset timer
        unsetTimer()
    }

    override fun onStop() {
        super.onStop()
        unregisterConnectivityReceiver()

        // Stops location delivery while the screen is hidden; onStart requests it again.
        if ((locationEngineCallback != null) && (locationEngine != null)) {
            locationEngine!!.removeLocationUpdates(locationEngineCallback!!)
        }
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        handleConnectionStatus(isConnected)
    }

    /** Determines whether one Location reading is better than the current Location fix.
     */
    private fun isBetterLocation(location: Location, currentBestLocation: Location?): Boolean {

        // The guard returns true whenever the current fix is null.
        if (currentBestLocation == null) {
            // A new location is always better than no location
            return true
        }

        // Check whether the new location fix is newer or older
        val timeDelta = location.time - currentBestLocation.time
        val isSignificantlyNewer = timeDelta > TWO_MINUTES
        val isSignificantlyOlder = timeDelta < -TWO_MINUTES
        // Example: a new fix 30 s after the current one gives timeDelta 30000, which is newer but
        // not significantly, so accuracy decides.
        val isNewer = timeDelta > 0

        // If it's been more than two minutes since the current location, use the new location
        // because the user has likely moved
        if (isSignificantlyNewer) {
            return true
            // If the new location is more than two minutes older, it must be worse
        } else if (isSignificantlyOlder) {
            return false
        }

        // Check whether the new location fix is more or less accurate
        val accuracyDelta = location.accuracy - currentBestLocation.accuracy
        val isLessAccurate = accuracyDelta > 0
        val isMoreAccurate = accuracyDelta < 0
        // Accuracy values are radii in metres, so a larger value is worse; more than 200 m worse
        // counts as significant.
        val isSignificantlyLessAccurate = accuracyDelta > 200

        // Check if the old and new location are from the same provider
        val isFromSameProvider = location.provider == currentBestLocation.provider

        // Determine location quality using a combination of timeliness and accuracy
        return when {
            isMoreAccurate -> true
            isNewer && !isLessAccurate -> true
            // Example: with the new fix 30 s newer and accuracies 50 m against 20 m, accuracyDelta
            // is 30. A fix from the same provider passes on this line, while one from a different
            // provider falls through to false.
            isNewer && !isSignificantlyLessAccurate && isFromSameProvider -> true
            else -> false
        }
    }
}
