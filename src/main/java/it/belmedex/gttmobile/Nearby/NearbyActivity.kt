/*
 * Shows a map that follows the user's location, with a sliding panel listing nearby transit stops;
 * the user can search stops by name, pick a place to plan a trip to, or tap a stop or bike-sharing
 * station for a popup drawn over the map. onCreate wires the views and requests the map
 * asynchronously. initializeLocationComponent's style-loaded callback then registers listeners,
 * images and layers and starts the first stop load. Camera moves reload the map layers from
 * bounding-box URLs, while timer and the stop search bar refill the stops list shown by
 * NearbyAdapter. Three pieces of state are shared across callbacks: currentPopUpId keeps a stop
 * popup refreshing every 15 s, and searchQueryIndex with isSearching decide whether a network
 * reply may still replace the list.
 */
package it.belmedex.gttmobile.Nearby

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Typeface
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ExpandableListView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mapbox.android.core.permissions.PermissionsManager
import com.mapbox.android.gestures.AndroidGesturesManager
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.mapboxsdk.Mapbox
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.location.LocationComponent
import com.mapbox.mapboxsdk.location.LocationComponentOptions
import com.mapbox.mapboxsdk.location.modes.CameraMode
import com.mapbox.mapboxsdk.location.modes.RenderMode
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.style.expressions.Expression
import com.mapbox.mapboxsdk.style.layers.CircleLayer
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.layers.RasterLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.mapbox.mapboxsdk.style.sources.RasterSource
import com.sothree.slidinguppanel.SlidingUpPanelLayout

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import it.belmedex.gttmobile.R
import it.belmedex.gttmobile.Digitransit.Digitransit
import it.belmedex.gttmobile.Digitransit.Features.Stop
import it.belmedex.gttmobile.Digitransit.Settings.StopsByRadiusSettings
import it.belmedex.gttmobile.Favourites.FavouritesActivity
import it.belmedex.gttmobile.Info.InfoActivity
import it.belmedex.gttmobile.Planner.PlannerActivity
import it.belmedex.gttmobile.Utils.FavouritePick
import it.belmedex.gttmobile.Utils.FavouritePickType
import it.belmedex.gttmobile.Utils.MatoActivity
import it.belmedex.gttmobile.Utils.MatoDatabase
import it.belmedex.gttmobile.Utils.RectangleView

import java.net.MalformedURLException
import java.net.URL

import kotlin.math.ln
import kotlin.math.roundToInt
import kotlin.math.tan

import type.OccupancyStatus
import type.WheelchairBoarding

/**
 * Implements OnMapClickListener itself, so setMapListeners can register the activity as the click
 * handler. Every MapView lifecycle event is forwarded from the matching override below, as MapView
 * requires.
 */
class NearbyActivity : MatoActivity(), MapboxMap.OnMapClickListener {
    /**
     * All map sources stay null until getMapFeatures runs with a loaded style. A null stopsSource
     * means sources and layers have not been added yet; once it is set, later calls only change
     * the URLs.
     */
    private var bikeRentalStationsSource: GeoJsonSource? = null
    private var trafficLayer: RasterLayer? = null
    private var trafficSource: RasterSource? = null
    private var stopsSource: GeoJsonSource? = null

    private var vehiclePointsSource: GeoJsonSource? = null
    /**
     * Holds at most the geometry of the one tapped stop. Setting an empty FeatureCollection on it
     * clears the highlight drawn by selectedStopsLayer.
     */
    private var selectedStopsSource: GeoJsonSource? = null
    private var selectedBikeRentalStationsSource: GeoJsonSource? = null
    /**
     * Request code that ties the GeocodingActivity result to onActivityResult; results with any
     * other code are ignored there.
     */
    private val REQUEST_CODE_AUTOCOMPLETE = 1
    private lateinit var mapView: MapView
    /**
     * Whether the location component's camera follows the user. The initial true is stored without
     * running the setter, because trackButton and map are not yet initialized at construction; any
     * assignment made before onCreate sets trackButton throws
     * UninitializedPropertyAccessException.
     */
    var isTracking = true
        set(value) {
            // Only a change from false to true restores TRACKING mode and, when an origin location
            // is known, animates to it at zoom 15 over 500 ms. Every other assignment, whatever
            // its value, runs the else branch, setting camera mode NONE and the no-track icon.
            if (value && !field) {
                locationComponent?.cameraMode = CameraMode.TRACKING
                if (getOriginLocation() != null) {
                    val newPosition = CameraPosition.Builder().target(
                        LatLng(
                            getOriginLocation()!!.latitude,
                            getOriginLocation()!!.longitude
                        )
                    ).zoom(15.0).build()
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(newPosition), 500)
                }

                trackButton.setImageResource(R.drawable.ic_icon_track)
            } else {
                locationComponent?.cameraMode = CameraMode.NONE
                trackButton.setImageResource(R.drawable.ic_icon_no_track)
            }
            // The backing field is written last, so the check above compares the new value against
            // the previous one.
            field = value
        }
    /**
     * onMapClick collapses this panel before showing a popup. Any other panel state clears the
     * popup through the slide listener set in onCreate.
     */
    lateinit var slidingPanel: SlidingUpPanelLayout
    private lateinit var nearbyTable: ExpandableListView
    private lateinit var nearbyAdapter: NearbyAdapter
    private lateinit var progressBar: ProgressBar
    /**
     * Generation counter for stop searches. Each text change increments it, and each search
     * remembers the value it started with, so only a reply whose index still equals this field may
     * replace the list.
     */
    private var searchQueryIndex = 0
    /**
     * True while the stop search bar holds text. While it is set, getStops sends no request, and
     * radius results that arrive after it became true are discarded.
     */
    private var isSearching = false
    private lateinit var bottomSheetImageStatus: ImageView

    /**
     * Backing list handed to NearbyAdapter in onCreate. The field is never reassigned; it is only
     * cleared and refilled on the UI thread, each time followed by notifyDataSetChanged.
     */
    private var stops: MutableList<Stop> = mutableListOf()

    private lateinit var navigation: BottomNavigationView
    /**
     * Returning true marks the tapped item as selected. The Nearby item does nothing because this
     * screen is already shown, and an unknown id returns false so the selection stays as it was.
     */
    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item: MenuItem ->
        when (item.itemId) {
            R.id.navigationNearby -> {
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigationFavourite -> {
                val intent = Intent(this, FavouritesActivity::class.java)
                // CLEAR_TOP with SINGLE_TOP brings an existing instance of the target activity
                // forward, removing the activities above it, instead of stacking a new copy.
                // overridePendingTransition(0, 0) suppresses the switch animation.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
                overridePendingTransition(0, 0)
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigationInfo -> {
                val intent = Intent(this, InfoActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
                overridePendingTransition(0, 0)
                return@OnNavigationItemSelectedListener true
            }
        }
        false
    }

    /**
     * Assigned only in the getMapAsync callback; code that may run earlier checks
     * this::map.isInitialized first.
     */
    private lateinit var map: MapboxMap
    /**
     * Null until initializeLocationComponent runs, so every use goes through a safe call.
     */
    private var locationComponent: LocationComponent? = null
    private lateinit var gesturesManager: AndroidGesturesManager
    private lateinit var overlay: RelativeLayout
    private lateinit var trackButton: ImageButton
    /**
     * gtfsId of the stop whose popup is on screen, or empty when none is. Map drags, panel state
     * changes, new taps and onDestroy reset it, and the delayed refresh in renderPopup stops as
     * soon as the id no longer matches.
     */
    var currentPopUpId: String = ""

    /**
     * Several listeners attached here read fields assigned further down, such as
     * bottomSheetImageStatus, nearbyAdapter and progressBar. They therefore rely on not firing
     * before onCreate has finished.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Mapbox access token is configured here. This needs to be called either in your application
        // object or in the same activity which contains the mapView.
        val accessToken = getString(R.string.mapbox_access_token)
        Mapbox.getInstance(this, accessToken)

        setContentView(R.layout.activity_nearby)

        // Search bar style
        val searchField = findViewById<SearchView>(R.id.locationSearch)
        searchField.setIconifiedByDefault(false)
        searchField.isSelected = false
        searchField.queryHint = this.getString(R.string.nearbyPlaceSearchHint)
        // search_src_text and search_mag_icon are the inner text field and magnifier icon of the
        // appcompat SearchView; they are looked up only to recolour the text, hint and icon white.
        val searchText = searchField.findViewById<TextView>(R.id.search_src_text)
        searchText.setTextColor(Color.WHITE)
        searchText.setHintTextColor(Color.WHITE)
        val searchIcon = searchField.findViewById<ImageView>(R.id.search_mag_icon)
        // This var is reassigned further down to the stop bar's icon drawable, which is tinted
        // grey instead.
        var searchIconDrawable = searchIcon.drawable
        searchIconDrawable.setTint(Color.WHITE)
        searchIcon.setImageDrawable(searchIconDrawable)

        // Each time this field gains focus it starts GeocodingActivity for a result instead of
        // accepting typed text. The chosen place comes back through onActivityResult under
        // REQUEST_CODE_AUTOCOMPLETE.
        searchField.setOnQueryTextFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    val intent = Intent(this@NearbyActivity, GeocodingActivity::class.java)
                    ActivityCompat.startActivityForResult(this@NearbyActivity, intent, REQUEST_CODE_AUTOCOMPLETE, null)
                }
            }

        })

        // Bottom Navigation bar style
        navigation = findViewById(R.id.nearbyNavigation)
        navigation.setBackgroundColor(getResourceColor(R.color.colorLightGrey))
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        // Setting selectedItemId runs the listener above, which returns true for Nearby without
        // navigating. onResume sets it again so the tab stays highlighted after coming back from
        // another tab.
        navigation.selectedItemId = R.id.navigationNearby

        // Map init
        mapView = findViewById(R.id.mapView)
        // MapView keeps its own lifecycle; it receives onCreate here and every later callback from
        // this activity's overrides.
        mapView.onCreate(savedInstanceState)


        // The map arrives asynchronously, and only then can the location component and style be
        // set up. All map-dependent setup therefore starts from initializeLocationComponent,
        // called inside this callback.
        mapView.getMapAsync { mapboxMap ->
            map = mapboxMap
            map.moveCamera(CameraUpdateFactory.zoomTo(15.0))
            gesturesManager = map.gesturesManager

            initializeLocationComponent()
        }

        overlay = findViewById(R.id.mapViewOverlay)

        val controlsOverlay: RelativeLayout = findViewById(R.id.mapViewControls)

        // Location Control Button
        trackButton = ImageButton(this)
        trackButton.setImageResource(R.drawable.ic_icon_track)
        trackButton.setBackgroundColor(Color.TRANSPARENT)
        // When isLocationEnabled does not return true, shows a dialog that offers the system
        // Settings screen and leaves tracking unchanged. Otherwise each tap flips isTracking,
        // whose setter switches the camera mode and the icon.
        trackButton.setOnClickListener({ b ->
            if (isLocationEnabled(this) == false) {
                val builder = AlertDialog.Builder(this)

                builder.setTitle("Attenzione")
                builder.setMessage("Per consentire all'app di geolocalizzarti segui le seguenti indicazioni (potrebbero cambiare a seconda del modello di smartphone): Impostazioni>App>Gestisci app>MATO Live Bus>Permessi app>Geolocalizzazione")

                // The negative button only dismisses the dialog; the neutral one opens the general
                // system Settings screen.
                builder.setNegativeButton("Salta") { dialogInterface, which ->

                }
                builder.setNeutralButton("OK") { dialogInterface, which ->
                    startActivity(Intent(Settings.ACTION_SETTINGS))
                }

                val alertDialog: AlertDialog = builder.create()
                alertDialog.show()

                return@setOnClickListener
            }

            isTracking = !isTracking
        })
        // margin is the display density rounded to a whole number and serves as a pixel-per-dp
        // factor throughout: density 2.625 gives 3, 1.5 gives 2 and 0.75 gives 1. With margin 3
        // the button is 120×120 px with 45 px top and left margins.
        val margin = metrics.density.roundToInt();
        val trackButtonLayoutParams = RelativeLayout.LayoutParams(40 * margin, 40 * margin);
        trackButtonLayoutParams.topMargin = 15 * margin
        trackButtonLayoutParams.leftMargin = 15 * margin
        controlsOverlay.addView(trackButton, trackButtonLayoutParams)

        slidingPanel = findViewById(R.id.slidingLayout);
        // The anchor point is 0.3 of the panel's slide range, and the panel starts at that
        // anchored position.
        slidingPanel.setAnchorPoint(0.3f)
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
        slidingPanel.setCoveredFadeColor(Color.TRANSPARENT);
        slidingPanel.addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {

            // Keeps the arrow image, keyboard and popup in step with the panel. The arrow is
            // rotated 270° when collapsed and 90° in every other state.
            override fun onPanelStateChanged(
                panel: View,
                previousState: SlidingUpPanelLayout.PanelState,
                newState: SlidingUpPanelLayout.PanelState
            ) {

                runOnUiThread {
                    if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                        bottomSheetImageStatus.setRotation(270f)
                    } else {
                        bottomSheetImageStatus.setRotation(90f)
                    }
                }

                // Leaving EXPANDED, the state that stop-search focus produces, hides the soft
                // keyboard through the window token of the focused view.
                if (previousState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    val inputManager: InputMethodManager =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    val binder: IBinder? = currentFocus?.windowToken
                    inputManager.hideSoftInputFromWindow(binder, 0)

                }

                // In every state except COLLAPSED, the popup, its refresh id and the stop
                // highlight are cleared. onMapClick collapses the panel before requesting a popup,
                // so its own state change leaves that popup in place.
                if (newState != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    currentPopUpId = ""
                    overlay.removeAllViews()
                    deselectedStopMarker()
                }

            }

            override fun onPanelSlide(panel: View, slideOffset: Float) {

            }
        })

        // Search bar style
        val stopsSearchBar = findViewById<SearchView>(R.id.stopSearch)
        stopsSearchBar.setIconifiedByDefault(false)
        stopsSearchBar.clearFocus()
        stopsSearchBar.queryHint = this.getString(R.string.nearbyStopSearchHint)
        val stopsSearchText = stopsSearchBar.findViewById<TextView>(R.id.search_src_text)
        stopsSearchText.setTextColor(Color.BLACK)
        stopsSearchText.setHintTextColor(Color.GRAY)
        val stopsSearchIcon = stopsSearchBar.findViewById<ImageView>(R.id.search_mag_icon)
        searchIconDrawable = stopsSearchIcon.drawable
        searchIconDrawable.setTint(Color.GRAY)
        stopsSearchIcon.setImageDrawable(searchIconDrawable)

        // Focusing the stop search expands the panel fully; leaving EXPANDED later hides the
        // keyboard again through the slide listener.
        stopsSearchBar.setOnQueryTextFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED)
                }
            }

        })

        stopsSearchBar.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submission to the SearchView's default handling; searches are
            // started on every text change instead.
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            // Non-empty text starts a search tagged with the incremented index. Cleared text ends
            // search mode, still bumps the index, and reloads the stops around the origin
            // location.
            override fun onQueryTextChange(query: String?): Boolean {
                if (query != null && query != "") {
                    isSearching = true
                    ++searchQueryIndex
                    // Example: typing "p" then "po" gives indexes 1 and 2. When the reply for "p"
                    // arrives, searchQueryIndex is already 2, so that reply does not touch the
                    // list.
                    OnSearchQuery(query, searchQueryIndex)
                } else {
                    isSearching = false
                    // Replies to the search in flight are dropped as well
                    ++searchQueryIndex
                    getStops()
                }
                return false
            }

        })

        nearbyTable = findViewById<ExpandableListView>(R.id.nearby_table)
        // The adapter receives metrics and the shared stops list; every later refresh changes that
        // list in place.
        nearbyAdapter = NearbyAdapter(this, metrics, stops)
        nearbyTable.setAdapter(nearbyAdapter)

        progressBar = findViewById<ProgressBar>(R.id.progress_bar)

        bottomSheetImageStatus = findViewById<ImageView>(R.id.bottom_sheet_image_status)
        // The initial 90° matches the ANCHORED state set above, because the slide listener runs
        // only on later state changes.
        bottomSheetImageStatus.setRotation(90F)

    }

    /**
     * Runs one name search and schedules its own repeat. Every 15 s, if the stop bar still shows
     * exactly this text, the search is sent again with the same index, so results keep refreshing
     * while the query stands. The progress bar is shown before each request and hidden when any
     * reply arrives, stale or not.
     */
    private fun OnSearchQuery(query: String?, index: Int) {
        query?.let {
            // Repeat the search while the query is unchanged
            Handler(mainLooper).postDelayed({
                val stopsSearchBar = findViewById<SearchView>(R.id.stopSearch)
                if (stopsSearchBar.query.toString() == query) {
                    OnSearchQuery(query, index)
                }
            }, 15000)

            runOnUiThread {
                progressBar.visibility = View.VISIBLE
            }
            // The reply callback may run off the UI thread, so each view and list update inside it
            // is posted with runOnUiThread.
            Digitransit.getStopsByName(query, fun(stops: List<Stop>) {
                runOnUiThread {
                    progressBar.visibility = View.INVISIBLE
                }
                // Only the latest query updates the list
                if (index == searchQueryIndex) {
                    runOnUiThread {
                        this.stops.clear()
                        this.stops.addAll(stops)
                        nearbyAdapter.notifyDataSetChanged()

                        // When there are results, the first group is selected and expanded so its
                        // details show at once; an empty result leaves the list empty and
                        // collapsed.
                        if (stops.size > 0) {
                            nearbyTable.setSelectedGroup(0)
                            nearbyTable.expandGroup(0)
                        }
                    }
                }
            })
        }
    }

    /**
     * Registers camera-idle, click and move listeners only once the map exists. It is called from
     * the style-loaded callback, so the getMapFeatures calls these listeners make normally find a
     * style.
     */
    private fun setMapListeners() {
        if (this::map.isInitialized) {
            // Camera idle fires after the camera stops moving, whatever moved it, and reloads the
            // stop and bike layers for the new bounds.
            map.addOnCameraIdleListener({
                getMapFeatures()
                getVehicles()

            })

            map.addOnMapClickListener(this)

            map.addOnMoveListener(object : MapboxMap.OnMoveListener {
                override fun onMoveBegin(detector: MoveGestureDetector) {

                }

                override fun onMove(detector: MoveGestureDetector) {

                }

                // A user drag ends tracking, closes any popup and clears the stop highlight, then
                // reloads the features for the new view.
                override fun onMoveEnd(detector: MoveGestureDetector) {
                    isTracking = false
                    currentPopUpId = ""
                    overlay.removeAllViews()
                    deselectedStopMarker()

                    getMapFeatures()
                    getVehicles()
                }

            })
        }
    }

    /**
     * Hit-tests the tap against stop circles first and against bike stations only when no stop was
     * hit. It highlights the hit feature, collapses the panel and pans the camera so the feature
     * sits below the popup; the popup appears only after the pan finishes. Always returns true,
     * consuming the click.
     */
    override fun onMapClick(point: LatLng): Boolean {
        currentPopUpId = ""
        overlay.removeAllViews()
        val margin = metrics.density.roundToInt()
        val screenPoint = map.projection.toScreenLocation(point)
        // The tap is tested against a 40×40 px square centred on its screen point, so a circle
        // within 20 px on each axis counts as hit.
        val tapRadius: Float = 20f
        val tapArea = RectF(
            screenPoint.x - tapRadius,
            screenPoint.y - tapRadius,
            screenPoint.x + tapRadius,
            screenPoint.y + tapRadius
        )

        // This layer id must match the one created in getMapFeatures; with no such layer, the
        // query finds nothing.
        val tappedStopPoints = map.queryRenderedFeatures(tapArea, "stopsLayer")
        // A miss on stops clears the stop highlight before bike stations are tested.
        if (selectedStopsSource != null && tappedStopPoints.isEmpty()) {
            selectedStopsSource!!.setGeoJson(FeatureCollection.fromFeatures(arrayOf<Feature>()))
        }

        if (tappedStopPoints.isNotEmpty()) {

            // Only the first rendered feature is considered, and only if its "type" property is
            // "stop"; otherwise nothing more happens for this tap.
            val firstFeature = tappedStopPoints[0]

            if (firstFeature.properties() != null && firstFeature.getProperty("type") != null && firstFeature.getProperty(
                    "type"
                ).asString == "stop"
            ) {


                // Show point clicked
                var newSourceData =
                    FeatureCollection.fromFeatures(listOf(Feature.fromGeometry(tappedStopPoints[0].geometry())))
                // Only the tapped feature's geometry is copied into the selection source, which
                // redraws that single point through selectedStopsLayer.
                selectedStopsSource?.setGeoJson(newSourceData)

                // COLLAPSED is the one panel state whose listener keeps the popup, so the panel is
                // collapsed before the popup is requested.
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED)

                // Centring the camera on a point 72·margin px above the tap moves the tapped stop
                // that far below the map centre: 216 px with margin 3.
                val offSetScreenPoint: PointF =
                    PointF(screenPoint.x, screenPoint.y - (72 * margin))

                val newPosition =
                    CameraPosition.Builder().target(map.projection.fromScreenLocation(offSetScreenPoint))
                        .build()
                // The popup request waits for the 500 ms pan to finish. If the animation is
                // cancelled, onCancel does nothing, so no popup appears and currentPopUpId stays
                // empty.
                map.animateCamera(CameraUpdateFactory.newCameraPosition(newPosition),
                    500,
                    object : MapboxMap.CancelableCallback {
                        override fun onFinish() {
                            // Turning tracking off sets camera mode NONE, so the camera stays on
                            // the stop instead of following the user while the popup is open.
                            isTracking = false
                            // gtfsId becomes the popup id before the request, so the renderPopup
                            // refresh and the resets elsewhere compare against it. The fetched
                            // stop is delivered to OnMapClickFinishCallback.
                            currentPopUpId = firstFeature.properties()!!.get("gtfsId").asString
                            Digitransit.getStopById(
                                currentPopUpId,
                                OnMapClickFinishCallback(this@NearbyActivity)
                            )
                        }

                        override fun onCancel() {

                        }

                    })

            }

        } else {
            // Reached only when no stop was hit; the same square is then tested against the bike
            // station layer.
            val tappedBikeRentalStationPoints =
                map.queryRenderedFeatures(tapArea, "bikeRentalStationsLayer")
            if (selectedBikeRentalStationsSource != null && tappedBikeRentalStationPoints.isEmpty()) {
                selectedBikeRentalStationsSource!!.setGeoJson(FeatureCollection.fromFeatures(arrayOf<Feature>()))
            }

            if (tappedBikeRentalStationPoints.isNotEmpty()) {
                val bikeRentalStationfirstFeature = tappedBikeRentalStationPoints[0]

                if (bikeRentalStationfirstFeature.properties() != null && bikeRentalStationfirstFeature.getProperty(
                        "type"
                    ) != null && bikeRentalStationfirstFeature.getProperty(
                        "type"
                    ).asString == "bikeRentalStation"
                ) {

                    // Show point clicked
                    var newSourceData =
                        FeatureCollection.fromFeatures(listOf(Feature.fromGeometry(tappedBikeRentalStationPoints[0].geometry())))
                    selectedBikeRentalStationsSource?.setGeoJson(newSourceData)

                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED)

                    // columns splits the screen width into 24 equal columns for horizontal
                    // placement: a 1080 px wide screen gives 45 px per column.
                    val columns: Int = metrics.widthPixels / 24
                    val regularFont: Typeface? = ResourcesCompat.getFont(this, R.font.poppins_regular)
                    val boldFont: Typeface? = ResourcesCompat.getFont(this, R.font.poppins_bold)

                    // The bike popup reaches 35 + 150 = 185 margin units down, so the station is
                    // pushed 97·margin px below centre, further than a stop's 72.
                    val offSetScreenPoint: PointF =
                        PointF(screenPoint.x, screenPoint.y - (97 * margin))

                    val newPosition =
                        CameraPosition.Builder()
                            .target(map.projection.fromScreenLocation(offSetScreenPoint)).build()
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(newPosition),
                        500,
                        object : MapboxMap.CancelableCallback {
                            // Station data comes from the tapped feature's own properties rather
                            // than a request, so this popup never refreshes and currentPopUpId
                            // stays empty. The feature must carry name, bikesAvailable and
                            // spacesAvailable; if one is missing, get returns null and the call
                            // throws.
                            override fun onFinish() {
                                isTracking = false
                                val bikeStationName =
                                    bikeRentalStationfirstFeature.properties()!!.get("name").asString
                                val bikesAvailable =
                                    bikeRentalStationfirstFeature.properties()!!.get("bikesAvailable").asFloat
                                val spacesAvailable =
                                    bikeRentalStationfirstFeature.properties()!!.get("spacesAvailable").asFloat
                                // The popup is stacked from absolute offsets: a header 35·margin
                                // tall, a 1 px divider at its bottom edge, then a white body
                                // 150·margin tall with the pie chart filling the same rectangle.
                                runOnUiThread {
                                    // Create and add buble top background
                                    val bublebg = RectangleView(
                                        this@NearbyActivity, metrics.widthPixels,
                                        35 * margin, 0.0f,
                                        0, Color.parseColor("#fafafa"), 1.0f, Color.LTGRAY
                                    ).draw()
                                    var bublebgLayoutParams = RelativeLayout.LayoutParams(
                                        metrics.widthPixels,
                                        35 * margin
                                    )
                                    bublebgLayoutParams.leftMargin = 0
                                    bublebgLayoutParams.topMargin = 0
                                    overlay.addView(bublebg, bublebgLayoutParams)

                                    // Divider
                                    val bublebgDivider = View(this@NearbyActivity)
                                    val bublebgDividerBackgroundColor: Int = getResourceColor(R.color.colorGrey)
                                    bublebgDivider.setBackgroundColor(bublebgDividerBackgroundColor)
                                    bublebgLayoutParams = RelativeLayout.LayoutParams(
                                        metrics.widthPixels,
                                        1
                                    )
                                    bublebgLayoutParams.leftMargin = 0
                                    bublebgLayoutParams.topMargin = 35 * margin

                                    overlay.addView(bublebgDivider, bublebgLayoutParams)

                                    val bikeStationNameLabel = TextView(this@NearbyActivity)
                                    bikeStationNameLabel.setText(bikeStationName)
                                    bikeStationNameLabel.textSize = 15.0f
                                    bikeStationNameLabel.typeface = boldFont
                                    bikeStationNameLabel.maxLines = 1
                                    bikeStationNameLabel.ellipsize = TextUtils.TruncateAt.END
                                    bikeStationNameLabel.gravity = Gravity.CENTER_VERTICAL
                                    bikeStationNameLabel.setTextColor(Color.BLACK)
                                    bublebgLayoutParams = RelativeLayout.LayoutParams(
                                        (16 * columns),
                                        18 * margin
                                    )
                                    bublebgLayoutParams.leftMargin = 1 * columns
                                    bublebgLayoutParams.topMargin = 4 * margin
                                    overlay.addView(bikeStationNameLabel, bublebgLayoutParams)

                                    val bublemmBackground = RectangleView(
                                        this@NearbyActivity, metrics.widthPixels,
                                        150 * margin, 0.0f,
                                        0, Color.WHITE, 0.0f, null
                                    ).draw()
                                    bublebgLayoutParams = RelativeLayout.LayoutParams(
                                        metrics.widthPixels,
                                        150 * margin
                                    )
                                    bublebgLayoutParams.leftMargin = 0
                                    bublebgLayoutParams.topMargin = 35 * margin
                                    overlay.addView(bublemmBackground, bublebgLayoutParams)

                                    val pieChart = PieChart(this@NearbyActivity)
                                    bublebgLayoutParams = RelativeLayout.LayoutParams(
                                        metrics.widthPixels,
                                        150 * margin
                                    )
                                    bublebgLayoutParams.leftMargin = 0
                                    bublebgLayoutParams.topMargin = 35 * margin
                                    overlay.addView(pieChart, bublebgLayoutParams)

                                    // Two slices, available bikes then free spaces, in the same
                                    // order as the green and yellow colours below. With 3 bikes
                                    // and 9 spaces the slices cover 25 % and 75 % of the circle.
                                    val yVals = ArrayList<PieEntry>()

                                    yVals.add(
                                        PieEntry(
                                            bikesAvailable,
                                            "Bici disponibili"
                                        )
                                    );

                                    yVals.add(
                                        PieEntry(
                                            spacesAvailable,
                                            "Posti liberi"
                                        )
                                    );

                                    //create the data set
                                    val dataSet =
                                        PieDataSet(yVals, "");
                                    dataSet.setColors(
                                        mutableListOf<Int>(
                                            this@NearbyActivity.getResourceColor(R.color.colorGreen),
                                            this@NearbyActivity.getResourceColor(R.color.colorYellow)
                                        )
                                    );

                                    val pieChartData = PieData(dataSet)
                                    pieChartData.setValueFormatter(PieChartFormatter())
                                    pieChartData.setValueTextSize(14.0f);
                                    pieChartData.setValueTypeface(boldFont);
                                    pieChart.setData(pieChartData)
                                    pieChart.setExtraOffsets(-10.0f, 0.0f, -10.0f, -15.0f);
                                    pieChart.setHighlightPerTapEnabled(true);
                                    pieChart.getDescription().setEnabled(false);
                                    // Labels on the slices are turned off, so the entry names
                                    // appear only in the legend under the chart.
                                    pieChart.setDrawEntryLabels(false);
                                    pieChart.animateXY(500, 500);
                                    val legend: Legend = pieChart.getLegend();
                                    legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
                                    legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
                                    legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
                                    legend.setDrawInside(false);
                                    legend.setTypeface(regularFont);
                                    legend.setTextSize(12.0f);
                                    legend.setXEntrySpace(7.0f);
                                    legend.setYEntrySpace(0.0f);

                                }
                            }

                            override fun onCancel() {

                            }

                        })

                }
            }

        }

        return true
    }

    /**
     * Draws the stop popup onto overlay: a header with the wheelchair icon, code and name,
     * description and favourite star, then one row per timetable showing its next departure. It
     * only adds views; the tap handler and the refresh path both remove the old ones first.
     */
    fun renderPopup(stop: Stop) {

        // Refresh the popup while the same stop is still selected
        Handler(mainLooper).postDelayed({
            if (stop.id == currentPopUpId) {
                Digitransit.getStopById(currentPopUpId, { updatedStop ->
                    if (updatedStop?.id == currentPopUpId) {
                        runOnUiThread {
                            overlay.removeAllViews()
                        }
                        RenderPopupCallback(this)(updatedStop)
                    }
                })
            }

        }, 15000)

        val margin = metrics.density.roundToInt()
        val lightFont: Typeface? = ResourcesCompat.getFont(this, R.font.pt_sans_narrow_regular)
        val regularFont: Typeface? = ResourcesCompat.getFont(this, R.font.poppins_regular)
        val boldFont: Typeface? = ResourcesCompat.getFont(this, R.font.poppins_bold)

        // View work is posted with runOnUiThread because renderPopup may be called from a network
        // callback; on the UI thread the block runs immediately.
        runOnUiThread {
            val columns: Int = metrics.widthPixels / 24

            // Create and add buble top background
            val bublebg = RectangleView(
                this, metrics.widthPixels,
                45 * margin, 0.0f,
                0, Color.parseColor("#fafafa"), 1.0f, Color.LTGRAY
            ).draw()
            var bublebgLayoutParams = RelativeLayout.LayoutParams(metrics.widthPixels, 45 * margin)
            bublebgLayoutParams.leftMargin = 0
            bublebgLayoutParams.topMargin = 0
            overlay.addView(bublebg, bublebgLayoutParams)

            // Divider
            val bublebgDivider = View(this)
            val bublebgDividerBackgroundColor: Int = getResourceColor(R.color.colorGrey)
            bublebgDivider.setBackgroundColor(bublebgDividerBackgroundColor)
            bublebgLayoutParams = RelativeLayout.LayoutParams(metrics.widthPixels, 1)
            bublebgLayoutParams.leftMargin = 0
            bublebgLayoutParams.topMargin = 45 * margin

            overlay.addView(bublebgDivider, bublebgLayoutParams)

            // Stop handicap icon
            val busNameWheelchairLabel = ImageView(this)
            // Only POSSIBLE shows the accessible icon; every other WheelchairBoarding value shows
            // the crossed-out one.
            if (stop.wheelchairBoarding == WheelchairBoarding.POSSIBLE) {
                busNameWheelchairLabel.setImageResource(R.drawable.ic_icon_wheelchair)
            } else {
                busNameWheelchairLabel.setImageResource(R.drawable.ic_icon_no_wheelchair)
            }
            bublebgLayoutParams = RelativeLayout.LayoutParams(
                18 * margin,
                18 * margin
            )
            bublebgLayoutParams.leftMargin = 1 * columns
            bublebgLayoutParams.topMargin = 4 * margin
            overlay.addView(busNameWheelchairLabel, bublebgLayoutParams)

            // Stop name
            val busNameLabel = TextView(this)
            // A stop with a code is labelled "code - NAME": code 123 and name Main St give "123 -
            // MAIN ST". Without a code only the upper-cased name is shown.
            var busText = if (stop.code != null) {
                stop.code.toString() + " - " + stop.name.toUpperCase()
            } else {
                stop.name.toUpperCase()
            }
            busNameLabel.setText(busText)
            busNameLabel.textSize = 14.0f
            busNameLabel.typeface = boldFont
            busNameLabel.maxLines = 1
            busNameLabel.ellipsize = TextUtils.TruncateAt.END
            busNameLabel.gravity = Gravity.CENTER_VERTICAL
            busNameLabel.setTextColor(Color.BLACK)
            bublebgLayoutParams = RelativeLayout.LayoutParams(
                (16 * columns),
                18 * margin
            )
            bublebgLayoutParams.leftMargin = 3 * columns
            bublebgLayoutParams.topMargin = 4 * margin
            overlay.addView(busNameLabel, bublebgLayoutParams)

            // Stop description
            val busDescLabel = TextView(this)
            busDescLabel.setText(stop.description)
            busDescLabel.textSize = 14.0f
            busDescLabel.typeface = regularFont
            busDescLabel.maxLines = 1
            busDescLabel.ellipsize = TextUtils.TruncateAt.END
            busDescLabel.gravity = Gravity.CENTER_VERTICAL
            busDescLabel.setTextColor(Color.GRAY)
            bublebgLayoutParams = RelativeLayout.LayoutParams(
                (18 * columns),
                18 * margin
            )
            bublebgLayoutParams.leftMargin = columns
            bublebgLayoutParams.topMargin = 22 * margin
            overlay.addView(busDescLabel, bublebgLayoutParams)

            // Stop fav icon
            val busNameBookmarkLabel = ImageButton(this)
            busNameBookmarkLabel.setImageResource(R.drawable.ic_icon_star_empty)
            busNameBookmarkLabel.setBackgroundColor(Color.TRANSPARENT)
            val addFavourite = View.OnClickListener {
                // The insert runs on Schedulers.io(), and the star is filled on the main thread
                // after it completes, since views may only be changed there.
                Completable.fromAction {
                    var favStopsDatabase: MatoDatabase? = MatoDatabase.getInstance(this)
                    favStopsDatabase?.favouritePicks()?.insert(FavouritePick(0, stop.id, FavouritePickType.STOP))
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    busNameBookmarkLabel.setImageResource(R.drawable.ic_icon_star)
                }
            }
            busNameBookmarkLabel.setOnClickListener(addFavourite)

            // When findById emits, the button shows the filled star, and a tap asks for
            // confirmation before deleting. If getInstance returns null, the whole chain is
            // skipped and the star stays empty.
            MatoDatabase.getInstance(this)?.favouritePicks()?.findById(stop.id)
                ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe { it ->
                    busNameBookmarkLabel.setImageResource(R.drawable.ic_icon_star)
                    busNameBookmarkLabel.setOnClickListener({
                        var dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(this)

                        dialogBuilder.setTitle("Rimuovi fermata/itinerario dai preferiti")
                        dialogBuilder.setMessage("Sei sicuro di voler rimuovere questo preferito?")

                        dialogBuilder.setPositiveButton("Si") { _, _ ->


                            Completable.fromAction {
                                var favStopsDatabase: MatoDatabase? = MatoDatabase.getInstance(this)
                                favStopsDatabase?.favouritePicks()?.deleteById(stop.id)
                            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
                                busNameBookmarkLabel.setImageResource(R.drawable.ic_icon_star_empty)
                                // After deletion the star empties and the add listener is
                                // restored, so the button can toggle any number of times.
                                busNameBookmarkLabel.setOnClickListener(addFavourite)
                            }
                        }
                        dialogBuilder.setNegativeButton("No") { _, _ -> }

                        var dialog: AlertDialog = dialogBuilder.create()
                        dialog.show()
                    })
                }

            bublebgLayoutParams = RelativeLayout.LayoutParams(
                24 * margin,
                24 * margin
            )
            // The star sits 9·margin px left of column 22: with 45 px columns and margin 3 that is
            // 990 − 27 = 963 px.
            bublebgLayoutParams.leftMargin = 22 * columns - (9 * margin)
            bublebgLayoutParams.topMargin = 10 * margin
            overlay.addView(busNameBookmarkLabel, bublebgLayoutParams)

            // Create and add bus metadata background
            val bublemmBackground = RectangleView(
                this, metrics.widthPixels,
                125 * margin, 0.0f,
                0, Color.WHITE, 0.0f, null
            ).draw()
            bublebgLayoutParams = RelativeLayout.LayoutParams(metrics.widthPixels, 125 * margin)
            bublebgLayoutParams.leftMargin = 0
            bublebgLayoutParams.topMargin = 45 * margin
            overlay.addView(bublemmBackground, bublebgLayoutParams)

            // One row per timetable, 24·margin px apart. Row i has its top at 44·margin +
            // 24·margin·i + 4·margin, so with margin 3 row 0 starts at 144 px and row 2 at 288 px.
            // Rows 0 to 4 end above the bottom divider at 170·margin.
            stop.timetables.forEachIndexed { index, stopTimetable ->

                val heightValue: Int = 44 * margin
                // Departure text
                val departureTimetableLabel: TextView = TextView(this)
                val departureRealtimeIcon: ImageView = ImageView(this)
                var departureRealtimeIconLayoutParams: RelativeLayout.LayoutParams

                // departures[0] is the departure shown. Each timetable must hold at least one
                // departure, or this index throws.
                departureTimetableLabel.setText(stopTimetable.departures[0].formattedArrival)
                // Green background for POSSIBLE, red for NOT_POSSIBLE, and no background for any
                // other value.
                if (stopTimetable.route.wheelchairAccessible == WheelchairBoarding.POSSIBLE) {
                    departureTimetableLabel.setBackground(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.selector_edittext_green
                        )
                    )
                }
                if (stopTimetable.route.wheelchairAccessible == WheelchairBoarding.NOT_POSSIBLE) {
                    departureTimetableLabel.setBackground(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.selector_edittext_red
                        )
                    )
                }
                departureTimetableLabel.textSize = 14.0f
                departureTimetableLabel.typeface = lightFont
                departureTimetableLabel.maxLines = 1
                departureTimetableLabel.ellipsize = TextUtils.TruncateAt.END
                departureTimetableLabel.gravity = Gravity.CENTER_VERTICAL
                // Realtime departures get dark-green text and the realtime icon. Scheduled ones
                // stay black, and their icon view is still added but left empty.
                if (stopTimetable.departures[0].realtime) {
                    departureTimetableLabel.setTextColor(
                        ResourcesCompat.getColor(
                            resources,
                            R.color.colorDarkGreen,
                            null
                        )
                    )
                    departureRealtimeIcon.setImageResource(R.drawable.ic_icon_realtime)
                } else {
                    departureTimetableLabel.setTextColor(Color.BLACK)
                }
                // Horizontal row layout with 45 px columns and margin 3: realtime dot at 45, time
                // at 63, crowd icon at 270, route icon at 345, route name at 405 and headsign at
                // 495 px.
                var timetableLayoutParams: RelativeLayout.LayoutParams =
                    RelativeLayout.LayoutParams(
                        (4 * columns),
                        18 * margin
                    )
                timetableLayoutParams.leftMargin = 1 * columns + (6 * margin)
                timetableLayoutParams.topMargin = heightValue + (index * 24 * margin) + (4 * margin)
                overlay.addView(departureTimetableLabel, timetableLayoutParams)

                departureRealtimeIconLayoutParams = RelativeLayout.LayoutParams(
                    6 * margin,
                    6 * margin
                )
                departureRealtimeIconLayoutParams.leftMargin =
                    1 * columns
                departureRealtimeIconLayoutParams.topMargin =
                    heightValue + (index * 24 * margin) + (4 * margin)
                overlay.addView(departureRealtimeIcon, departureRealtimeIconLayoutParams)

                val overCrowdIcon: ImageView = ImageView(this)
                overCrowdIcon.setImageResource(R.mipmap.occupancy_crowd)
                // The crowd icon is added to every row but is visible only when the next
                // departure's occupancy is FULL.
                if (stopTimetable.departures[0].occupancyStatus == OccupancyStatus.FULL) {
                    overCrowdIcon.visibility = View.VISIBLE
                } else {
                    overCrowdIcon.visibility = View.INVISIBLE
                }

                val occupancyCrowdIconLayoutParams: RelativeLayout.LayoutParams =
                    RelativeLayout.LayoutParams(18 * margin, 18 * margin)
                occupancyCrowdIconLayoutParams.leftMargin =
                    1 * columns + (5 * columns)
                occupancyCrowdIconLayoutParams.topMargin =
                    heightValue + (index * 24 * margin) + (4 * margin)
                overlay.addView(overCrowdIcon, occupancyCrowdIconLayoutParams)

                val busNumberIcon: ImageView = ImageView(this)
                val icon: Int? = stopTimetable.route.icon
                // route.icon must be non-null; the !! throws NullPointerException otherwise.
                busNumberIcon.setImageResource(icon!!)
                val busNumberIconLayoutParams: RelativeLayout.LayoutParams =
                    RelativeLayout.LayoutParams(18 * margin, 18 * margin)
                busNumberIconLayoutParams.leftMargin =
                    1 * columns + (5 * columns) + (25 * margin)
                busNumberIconLayoutParams.topMargin =
                    heightValue + (index * 24 * margin) + (4 * margin)
                overlay.addView(busNumberIcon, busNumberIconLayoutParams)

                val busNumberLabel = TextView(this)
                busNumberLabel.setText(stopTimetable.route.name)
                busNumberLabel.textSize = 14.0f
                busNumberLabel.typeface = lightFont
                busNumberLabel.gravity = Gravity.CENTER_VERTICAL
                busNumberLabel.setTextColor(Color.BLACK)
                val busNumberLabelLayoutParams: RelativeLayout.LayoutParams =
                    RelativeLayout.LayoutParams(
                        (2 * columns),
                        18 * margin
                    )
                busNumberLabelLayoutParams.leftMargin =
                    1 * columns + (5 * columns) + (45 * margin)
                busNumberLabelLayoutParams.topMargin =
                    heightValue + (index * 24 * margin) + (4 * margin)
                overlay.addView(busNumberLabel, busNumberLabelLayoutParams)

                val headsignLabel = TextView(this)
                headsignLabel.setText(stopTimetable.route.headsign)
                headsignLabel.textSize = 14.0f
                headsignLabel.typeface = lightFont
                headsignLabel.maxLines = 1
                headsignLabel.ellipsize = TextUtils.TruncateAt.END
                headsignLabel.gravity = Gravity.CENTER_VERTICAL
                headsignLabel.setTextColor(Color.BLACK)
                val headsignLabelLayoutParams: RelativeLayout.LayoutParams =
                    RelativeLayout.LayoutParams(
                        (12 * columns),
                        18 * margin
                    )
                headsignLabelLayoutParams.leftMargin =
                    11 * columns
                headsignLabelLayoutParams.topMargin =
                    heightValue + (index * 24 * margin) + (4 * margin)
                overlay.addView(headsignLabel, headsignLabelLayoutParams)

            }

            // Bottom divider
            val busInfoDivider = View(this)
            val busInfoDividerBackgroundColor: Int = getResourceColor(R.color.colorGrey)
            busInfoDivider.setBackgroundColor(busInfoDividerBackgroundColor)
            val busInfoDividerLayoutParams = RelativeLayout.LayoutParams(
                metrics.widthPixels,
                1
            )
            busInfoDividerLayoutParams.leftMargin = 0
            // 170·margin is the header's 45 plus the body's 125, so this divider closes off the
            // white body.
            busInfoDividerLayoutParams.topMargin = 170 * margin
            overlay.addView(busInfoDivider, busInfoDividerLayoutParams)
        }
    }

    /**
     * Handles only a successful GeocodingActivity result. It builds "lat,long" strings for the
     * chosen place and for the current origin and opens PlannerActivity with both. Missing extras
     * fall back to 0.0, data must be non-null on RESULT_OK, and with no known origin the result is
     * dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_AUTOCOMPLETE) {
            if (getOriginLocation() != null) {
                var intent = Intent(this, PlannerActivity::class.java)
                intent.putExtra("DESTINATION_LOCATION", ("${data!!.getDoubleExtra ("lat", 0.0)},${data.getDoubleExtra ("long", 0.0)}"))
                intent.putExtra("ORIGIN_LOCATION", ("${getOriginLocation()!!.latitude},${getOriginLocation()!!.longitude}"))
                startActivity(intent)
            }
        }
    }


    /**
     * Refreshes the nearby list and the vehicles on the UI thread. initializeLocationComponent
     * calls it once the layers exist.
     */
    override fun timer() {
        runOnUiThread {
            getStops()
            getVehicles()
        }
    }

    /**
     * Sends nothing while a search is active or no origin location is known. Every reply hides the
     * progress bar, but the list is replaced only if no search has started in the meantime.
     */
    private fun getStops() {

        if (!isSearching && getOriginLocation() != null) {
            progressBar.visibility = View.VISIBLE
            Digitransit.getStopsByRadius(
                StopsByRadiusSettings(
                    getOriginLocation()!!
                ),
                fun(stops: List<Stop>) {
                    runOnUiThread {
                        progressBar.visibility = View.INVISIBLE
                    }
                    runOnUiThread {
                        // A search started since the request keeps its results
                        if (isSearching) return@runOnUiThread
                        this.stops.clear()
                        this.stops.addAll(stops)
                        nearbyAdapter.notifyDataSetChanged()
                    }
                }
            )
        }
    }

    /**
     * Registers each drawable with the current style under a string id, so style layers can refer
     * to it by that id. It must run after the style has loaded, as it does from the setStyle
     * callback; with no style, each call is skipped by the safe call.
     */
    private fun addMapImages() {
        this.map.style?.addImage(
            "ic_icon_no_bus",
            BitmapFactory.decodeResource(this.resources, R.drawable.ic_icon_no_bus)
        )
        this.map.style?.addImage(
            ("ic_icon_bus_track"),
            BitmapFactory.decodeResource(this.resources, R.drawable.ic_icon_bus_track)
        )
        this.map.style?.addImage(
            "ic_icon_cluster2",
            BitmapFactory.decodeResource(this.resources, R.drawable.ic_icon_cluster2)
        )
        this.map.style?.addImage(
            "ic_icon_cluster3",
            BitmapFactory.decodeResource(this.resources, R.drawable.ic_icon_cluster3)
        )
        this.map.style?.addImage(
            "ic_icon_cluster4",
            BitmapFactory.decodeResource(this.resources, R.drawable.ic_icon_cluster4)
        )
        this.map.style?.addImage(
            "ic_icon_cluster5",
            BitmapFactory.decodeResource(this.resources, R.drawable.ic_icon_cluster5)
        )
        this.map.style?.addImage(
            "ic_icon_cluster6",
            BitmapFactory.decodeResource(this.resources, R.drawable.ic_icon_cluster6)
        )
        this.map.style?.addImage(
            "ic_icon_bike_good_availability",
            BitmapFactory.decodeResource(this.resources, R.drawable.ic_icon_bike_good_availability)
        )
        this.map.style?.addImage(
            "ic_icon_bike_poor_availability",
            BitmapFactory.decodeResource(this.resources, R.drawable.ic_icon_bike_poor_availability)
        )
        this.map.style?.addImage(
            "ic_icon_bike_no_availability",
            BitmapFactory.decodeResource(this.resources, R.drawable.ic_icon_bike_no_availability)
        )
    }

    /**
     * Empties the stop selection source, removing the highlight. Before getMapFeatures has created
     * the source, this does nothing.
     */
    private fun deselectedStopMarker() {
        if (selectedStopsSource != null) {
            selectedStopsSource!!.setGeoJson(FeatureCollection.fromFeatures(arrayOf<Feature>()))
        }
    }

    /**
     * Builds the location options, then loads the street style. Everything that needs a loaded
     * style runs inside its callback in this order: location component, map listeners, images,
     * layers, then the first refresh.
     */
    private fun initializeLocationComponent() {
        val customLocationComponentOptions = LocationComponentOptions.builder(this)
            .trackingGesturesManagement(true)
            .accuracyColor(getResourceColor(R.color.colorBlue))
            .build()

        locationComponent = map.locationComponent

        // Activate with options
        map.setStyle("mapbox://styles/mapbox/streets-v11") {
            try{
                // Activation needs the loaded style, which is why it happens inside this callback.
                // Any exception from these calls is swallowed, so listeners, images and layers are
                // still set up.
                locationComponent?.activateLocationComponent(this, it)
                locationComponent?.applyStyle(customLocationComponentOptions)
                locationComponent?.isLocationComponentEnabled = true

                // Set the component's camera mode
                locationComponent?.cameraMode = CameraMode.TRACKING

                locationComponent?.renderMode = RenderMode.COMPASS
            }catch (ex: Exception){
                // Location component could not be activated
            }

            setMapListeners()
            addMapImages()

            getMapFeatures()

            // timer() starts the first nearby-stop load right after the stop layers have been
            // added.
            timer()

        }
    }

    /**
     * Without location permission the component is disabled; otherwise it is started. On the first
     * start getMapAsync has not yet delivered the map, so locationComponent is still null and both
     * calls are skipped.
     */
    public override fun onStart() {
        super.onStart()

        // Check if user has granted location permission
        if (!PermissionsManager.areLocationPermissionsGranted(this)) {
            locationComponent?.isLocationComponentEnabled = false
        } else {
            locationComponent?.onStart()
        }

        try {
            mapView.onStart()
        } catch (e: Exception) {
            System.out.print(e)
        }

    }

    /**
     * Limits the location hint and the tracking switch-off in onResume to once per activity
     * instance.
     */
    private var alreadyShowToast = false

    override fun onResume() {
        super.onResume()
        mapView.onResume()
        mapView.requestFocus()
        navigation.selectedItemId = R.id.navigationNearby

        // The check runs 4 s after each resume. The first time location is found unavailable,
        // tracking is switched off (camera mode NONE, no-track icon) and Toaster is called with
        // 8000 as its duration.
        Handler(mainLooper).postDelayed({
            if (isLocationEnabled(this) == false && !alreadyShowToast) {
                alreadyShowToast = true
                this.isTracking = false

                Toaster.makeLongToast("Per un'esperienza migliore tocca l'icona in alto a sinistra e segui le indicazioni per abilitare la localizzazione quando usi l'app",8000L, this)
            }

        }, 4000)
    }

    /**
     * True only when device location is on and fine-location permission is granted. On API 28 and
     * above it asks LocationManager directly; older versions read Settings.Secure.LOCATION_MODE
     * and treat a missing value as OFF. The return type is nullable, but both branches produce a
     * Boolean.
     */
    fun isLocationEnabled(context: Context): Boolean? {
        var locationMode = 0

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val locationManager =
                context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            locationManager.isLocationEnabled && ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            locationMode = Settings.Secure.getInt(
                context.contentResolver, Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_OFF
            )
            locationMode != Settings.Secure.LOCATION_MODE_OFF && ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        }

    }

    /**
     * This override and the ones that follow forward each lifecycle event to mapView, which relies
     * on them to manage its rendering and resources.
     */
    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onStop() {
        super.onStop()
        // Pairs with locationComponent.onStart in onStart.
        locationComponent?.onStop()
        mapView.onStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the popup's refresh
        currentPopUpId = ""
        mapView.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    /**
     * Does nothing until the map and its style exist. On the first call it creates the stop and
     * bike-station sources and layers; later calls only point the existing sources at the new
     * bounding box.
     */
    private fun getMapFeatures() {
        if (this::map.isInitialized) {
            if (map.style != null) {

                var projection = map.projection
                var bounds = projection.visibleRegion.latLngBounds

                bounds?.let {

                    // Both URLs put the visible bounds in the order south latitude, east
                    // longitude, north latitude, west longitude. For a view from 45.0,7.6 to
                    // 45.1,7.7 the stops path ends in /45.0/7.7/45.1/7.6.
                    val url = URL(
                        "${Digitransit.mapUrl}/wps/stops/bbox/${it.southWest.latitude}/${it.northEast.longitude}/${it.northEast.latitude}/${it.southWest.longitude}"
                    )
                    val bikesUrl = URL(
                        "${Digitransit.mapUrl}/wps/bikes/bbox/${it.southWest.latitude}/${it.northEast.longitude}/${it.northEast.latitude}/${it.southWest.longitude}"
                    )

                    if (stopsSource == null) {
                        try {
                            stopsSource = GeoJsonSource("stopsSource", url)
                            map.style?.addSource(stopsSource!!)
                            bikeRentalStationsSource = GeoJsonSource("bikeRentalStationsSource", bikesUrl)
                            map.style?.addSource(bikeRentalStationsSource!!)
                        } catch (ex: MalformedURLException) {

                        }

                        // The radius grows exponentially (base 1.25) from 0 at zoom 0 to 10 at
                        // zoom 15 and stays at 10 above that. The stroke colour comes from each
                        // feature's "mode" property, with a fallback colour for modes not listed.
                        // onMapClick queries this layer by its id.
                        var stopsLayer = CircleLayer("stopsLayer", "stopsSource").withProperties(
                            PropertyFactory.circleColor(getResourceColor(R.color.colorWhite)),
                            PropertyFactory.circleRadius(
                                Expression.interpolate(
                                    Expression.exponential(1.25f),
                                    Expression.zoom(),
                                    Expression.stop(0, 0.0f),
                                    Expression.stop(15, 10.0f)
                                )
                            ),
                            PropertyFactory.circleStrokeColor(
                                Expression.match(
                                    Expression.get("mode"),
                                    Expression.literal("SUBWAY"), Expression.color(getResourceColor(R.color.colorRed)),
                                    Expression.literal("TRAM"), Expression.color(getResourceColor(R.color.colorGreen)),
                                    Expression.literal("RAIL"), Expression.color(getResourceColor(R.color.colorViolet)),
                                    Expression.literal("BUS"), Expression.color(getResourceColor(R.color.colorBlue)),
                                    Expression.rgba(0.0f, 255.0f, 0.0f, 1.0f)
                                )
                            ),
                            PropertyFactory.circleStrokeWidth(
                                Expression.interpolate(
                                    Expression.exponential(1.25f),
                                    Expression.zoom(),
                                    Expression.stop(0, 0.0f),
                                    Expression.stop(15, 2.0f)
                                )
                            )

                        )

                        map.style?.addLayer(stopsLayer)

                        var newSourceData =
                            FeatureCollection.fromFeatures(arrayOf<Feature>())
                        // Both selection sources start from the same empty collection. Layers
                        // added later draw above earlier ones, so the larger selected circle (15
                        // at zoom 15, thicker stroke) covers the normal one.
                        selectedStopsSource = GeoJsonSource("selectedStopsSource", newSourceData)
                        map.style?.addSource(selectedStopsSource!!)

                        var selectedStopLayer =
                            CircleLayer("selectedStopsLayer", "selectedStopsSource").withProperties(
                                PropertyFactory.circleColor(getResourceColor(R.color.colorWhite)),
                                PropertyFactory.circleRadius(
                                    Expression.interpolate(
                                        Expression.exponential(1.25f),
                                        Expression.zoom(),
                                        Expression.stop(0, 0.0f),
                                        Expression.stop(15, 15.0f)
                                    )
                                ),
                                PropertyFactory.circleStrokeColor(
                                    Expression.match(
                                        Expression.get("mode"),
                                        Expression.literal("SUBWAY"), Expression.color(getResourceColor(R.color.colorRed)),
                                        Expression.literal("TRAM"), Expression.color(getResourceColor(R.color.colorGreen)),
                                        Expression.literal("RAIL"), Expression.color(getResourceColor(R.color.colorViolet)),
                                        Expression.literal("BUS"), Expression.color(getResourceColor(R.color.colorBlue)),
                                        Expression.rgba(0.0f, 255.0f, 0.0f, 1.0f)
                                    )
                                ),
                                PropertyFactory.circleStrokeWidth(
                                    Expression.interpolate(
                                        Expression.exponential(1.25f),
                                        Expression.zoom(),
                                        Expression.stop(0, 0.0f),
                                        Expression.stop(15, 3.0f)
                                    )
                                )

                            )

                        map.style?.addLayer(selectedStopLayer)

                        // Bike-sharing stations, hit-tested by onMapClick under "bikeRentalStationsLayer"
                        map.style?.addLayer(CircleLayer("bikeRentalStationsLayer", "bikeRentalStationsSource").withProperties(
                            PropertyFactory.circleColor(getResourceColor(R.color.colorYellow))))
                        selectedBikeRentalStationsSource = GeoJsonSource("selectedBikeRentalStationsSource", newSourceData)
                        map.style?.addSource(selectedBikeRentalStationsSource!!)
                        map.style?.addLayer(CircleLayer("selectedBikeRentalStationsLayer", "selectedBikeRentalStationsSource").withProperties(
                            PropertyFactory.circleColor(getResourceColor(R.color.colorYellow)),
                            PropertyFactory.circleRadius(Expression.interpolate(Expression.exponential(1.25f), Expression.zoom(), Expression.stop(0, 0.0f), Expression.stop(15, 10.0f)))))
                    } else {
                        try {
                            // Later calls only change the URLs, so the existing layers stay in
                            // place while the sources load data for the new bounds.
                            stopsSource!!.setUrl(url)
                            bikeRentalStationsSource!!.setUrl(bikesUrl)
                        } catch (ex: MalformedURLException) {

                        }
                    }
                }
            }
        }
    }

    private fun getVehicles() {

    }

    /**
     * Resolves a colour resource with a null theme, so no theme attributes are applied to it.
     */
    private fun getResourceColor(resource: Int): Int {
        return ResourcesCompat.getColor(resources, resource, null)
    }

    private fun MercatorBBOX(
        minlon: Double,
        minlat: Double,
        maxlon: Double,
        maxlat: Double
    ): String {
        val x1 = minlon * 20037508.34 / 180
        var y1 = ln(tan((90 + minlat) * Math.PI / 360)) / (Math.PI / 180)
        y1 = y1 * 20037508.34 / 180
        val x2 = maxlon * 20037508.34 / 180
        var y2 = ln(tan((90 + maxlat) * Math.PI / 360)) / (Math.PI / 180)
        y2 = y2 * 20037508.34 / 180

        return "$x1,$y1,$x2,$y2"
    }

}
