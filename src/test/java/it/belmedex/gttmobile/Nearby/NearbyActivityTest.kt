/*
 * Checks the Nearby screen against the server at TestEnv.serverUrl. The device is moved through
 * TestEnv, and the tests wait until the list, a map source or the popup matches what the server
 * returns for the same request. That answer is fetched directly through graphql or a REST call, so
 * the expectation follows the server's current data rather than fixed values. The helpers send
 * touch events to the MapView, draw frames so the sliding panel can move, and walk the view tree
 * to read texts, drawables and colours. Timed behaviour is driven by advancing the main looper,
 * and the tests wait for OkHttp or Apollo calls to drain.
 */
package it.belmedex.gttmobile.Nearby

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.database.DataSetObserver
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView

import com.github.mikephil.charting.charts.PieChart
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.sothree.slidinguppanel.SlidingUpPanelLayout

import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers

import it.belmedex.gttmobile.Digitransit.Digitransit
import it.belmedex.gttmobile.Digitransit.Features.Stop
import it.belmedex.gttmobile.Digitransit.Features.Timetable
import it.belmedex.gttmobile.Planner.PlannerActivity
import it.belmedex.gttmobile.R
import it.belmedex.gttmobile.TestEnv
import it.belmedex.gttmobile.Utils.MatoDatabase
import it.belmedex.gttmobile.Utils.MatoSingleton

import java.time.Duration
import java.util.concurrent.Executors

import kotlin.math.roundToInt

import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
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
import org.robolectric.shadows.ShadowToast

/**
 * The Nearby screen against the stand-in transit server: the list, the stop search, favourite
 * stops, the map's stops and bike stations, tracking and the place search. Expectations come from
 * the server's own answer to the same request.
 */
@RunWith(RobolectricTestRunner::class)
class NearbyActivityTest {

    /**
     * These are getters, so each use reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())
    /**
     * The colour that marks realtime times in the list and popup.
     */
    private val darkGreen get() = app.getColor(R.color.colorDarkGreen)

    /** The code's fallback origin, used while no position has arrived */
    private val fallback = LatLng(45.07129343471194, 7.685048592398313)
    /**
     * A position away from the fallback, used where the screen must follow a real position change.
     */
    private val dante = LatLng(45.0605, 7.6858)

    @Before
    fun setUp() {
        TestEnv.setUp()
        // Permissions are granted before any activity starts, so the screen can ask for positions.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    @After
    fun tearDown() {
        TestEnv.tearDown()
    }

    @Test
    fun nearbyListShowsTheStopsAroundThePositionWithTheirNextDeparturesAndRefreshes() {
        val activity = start()
        val table = activity.findViewById<ExpandableListView>(R.id.nearby_table)
        val rebuilds = mutableListOf<Long>()
        // Records the time of every adapter change notification, which shows whether the list is
        // rebuilt over time.
        table.expandableListAdapter.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() { rebuilds.add(System.currentTimeMillis()) }
        })
        // The move comes after the observer is registered, so every rebuild caused by the new
        // position is recorded.
        moveTo(dante)

        // Waits until the visible rows match what the server gives for that position.
        TestEnv.waitUntil { shownRows(table) == expectedRows(dante) }
        // Besides the first fetches at start, the 5 s timer rebuilds the list
        TestEnv.waitUntil { rebuilds.isNotEmpty() && rebuilds.last() - rebuilds.first() > 4000 }

        // A row reused for a line with one departure left shows that one time and no second
        val adapter = table.expandableListAdapter
        // Pairs every group with each of its children, then takes the first line with two
        // departures; first throws when none has two.
        val (group, child) = (0 until adapter.groupCount).flatMap { g -> (0 until adapter.getChildrenCount(g)).map { g to it } }
            .first { (g, c) -> (adapter.getChild(g, c) as Timetable).departures.size == 2 }
        val row = adapter.getChildView(group, child, false, null, table)
        (adapter.getChild(group, child) as Timetable).departures.removeAt(1)
        adapter.getChildView(group, child, false, row, table)
        // drop(2) skips the line number and headsign, leaving only the departure times.
        assertEquals(1, row.all<TextView>().drop(2).count { it.text.isNotBlank() })
        // The fourth ImageView in tree order must be empty, so the rebind cleared what the
        // two-departure bind had set.
        assertNull(row.all<ImageView>()[3].drawable)
    }

    @Test
    fun stopSearchListsTheMatchesDropsOlderRepliesAndClearingBringsTheNearbyStopsBack() {
        val activity = start()
        val adapter = activity.findViewById<ExpandableListView>(R.id.nearby_table).expandableListAdapter
        // This is a lambda, so it reads the adapter again at each call.
        val names = { (0 until adapter.groupCount).map { (adapter.getGroup(it) as Stop).name } }
        val search = activity.findViewById<SearchView>(R.id.stopSearch)
        // The expected names are the stops matching "metro" that have a departure within 14,400 s
        // (4 h).
        val metro = stopsWithDepartures(graphql("StopsByName", "name" to "metro", "timeRange" to 14400).getJSONArray("stops"))

        // Replies to the older queries often come after the last one's: each round races them
        repeat(3) {
            // submit is false, so each call is only a query text change, and five searches go out
            // in quick order.
            listOf("a", "e", "o", "i", "metro").forEach { search.setQuery(it, false) }
            TestEnv.waitUntil { names() == metro && networkIdle() }
            // Idling after the network is quiet lets any late reply reach the main thread, so the
            // next check catches an overwrite.
            looper.idle()
            assertEquals(metro, names())
        }

        search.setQuery("", false)
        // This test never moves the device, so clearing the search brings back the stops around
        // the fallback.
        TestEnv.waitUntil { names() == nearbyNames(fallback) }
    }

    @Test
    fun starInAListHeaderSavesTheStopAndRemovingItAsksFirst() {
        var table = start().findViewById<ExpandableListView>(R.id.nearby_table)
        TestEnv.waitUntil { table.childCount > 0 }
        // The stop of the first header, whose id is later checked in the database.
        val stop = table.expandableListAdapter.getGroup(0) as Stop
        star(table).performClick()
        // Waits for both the full star and the saved row, since the icon and the save may finish
        // at different times.
        TestEnv.waitUntil { resId(star(table).drawable) == R.drawable.ic_icon_star && isSaved(stop.id) }

        // A saved stop shows a full star in a new list
        table = start().findViewById(R.id.nearby_table)
        TestEnv.waitUntil { table.childCount > 0 && resId(star(table).drawable) == R.drawable.ic_icon_star }
        // A header rebound for another stop before the saved one's lookup answers keeps an empty
        // star (the lookups run one after the other here, so their end can be awaited)
        val io = Executors.newSingleThreadExecutor()
        // Routes RxJava's io work onto one thread, so lookups run strictly in the order they were
        // queued.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from(io) }
        try {
            val header = table.expandableListAdapter.getGroupView(0, true, null, table)
            // Rebinds the same header to group 1 before the lookup for group 0 can answer.
            table.expandableListAdapter.getGroupView(1, true, header, table)
            // An empty task on the single thread finishes only after every earlier lookup, so
            // get() waits for them all.
            io.submit {}.get()
            // Delivers the lookup results queued for the main thread.
            looper.idle()
            assertEquals(R.drawable.ic_icon_star_empty, resId(header.all<ImageButton>().single().drawable))
        } finally {
            // Restores the default schedulers even when an assertion above fails.
            RxJavaPlugins.reset()
            io.shutdown()
        }
        star(table).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestEnv.waitUntil { resId(star(table).drawable) == R.drawable.ic_icon_star_empty && !isSaved(stop.id) }
    }

    @Test
    fun tapOnAStopShowsItsDeparturesRefreshedEvery15sAndATapOnEmptyMapClosesThem() {
        val activity = start()
        val map = mapAtTheFallback(activity)
        val stops = map.style!!.getSource("stopsSource") as GeoJsonSource

        // The departures are fetched before the popup opens, because they may change between the
        // two reads.
        val before = expectedPopup("gtt:101")
        val overlay = showPopup(activity, map, porta)
        // The popup must match the server's answer from just before it opened or from just after.
        assertTrue(popupRows(overlay).let { it == before || it == expectedPopup("gtt:101") })
        assertTrue(texts(overlay).contains("101 - PORTA NUOVA"))
        // The camera has put the stop 72 whole dp below the centre, and the layer follows it
        val below = 72 * app.resources.displayMetrics.density.roundToInt()
        // The stop must sit within 1 px of that spot below the vertical centre.
        assertEquals(activity.findViewById<MapView>(R.id.mapView).height / 2f + below, map.projection.toScreenLocation(porta).y, 1f)
        // The stops source URL must cover exactly the map's visible bounds.
        assertEquals(bboxUrl("stops", map), stops.url)

        // The popup's star saves the stop
        overlay.all<ImageButton>().single().performClick()
        TestEnv.waitUntil { resId(overlay.all<ImageButton>().single().drawable) == R.drawable.ic_icon_star && isSaved("gtt:101") }

        val first = overlay.getChildAt(0)
        // Fifteen seconds on the main looper reach the refresh timer.
        looper.idleFor(Duration.ofSeconds(15))
        // A new first child shows that the rows were rebuilt, not just left in place.
        TestEnv.waitUntil { overlay.childCount > 0 && overlay.getChildAt(0) !== first }

        // 60 px left of the stop there is no stop or bike station
        val at = map.projection.toScreenLocation(porta)
        tap(activity, PointF(at.x - 60, at.y))
        assertEquals(0, overlay.childCount)
        // Closing also clears the id of the stop whose popup was shown.
        assertEquals("", activity.currentPopUpId)
    }

    @Test
    fun aDragOrThePanelLeavingCollapsedClosesThePopupAndEndsItsRefresh() {
        val activity = start()
        val map = mapAtTheFallback(activity)
        val stops = map.style!!.getSource("stopsSource") as GeoJsonSource

        val overlay = showPopup(activity, map, porta)
        // A drag alone closes the popup.
        drag(activity)
        assertEquals(0, overlay.childCount)
        // After the drag the stops source follows the new visible bounds.
        assertEquals(bboxUrl("stops", map), stops.url)

        showPopup(activity, map, porta)
        activity.slidingPanel.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
        // The panel moves only while frames are drawn, so 600 ms of frames are drawn here.
        frames(activity, 600)
        assertEquals(0, overlay.childCount)
        // After the refresh period and with the network quiet, the closed popup must still be
        // empty: its refresh has ended.
        looper.idleFor(Duration.ofSeconds(15))
        TestEnv.waitUntil { networkIdle() }
        looper.idle()
        assertEquals(0, overlay.childCount)
    }

    @Test
    fun leavingTheScreenEndsThePopupRefresh() {
        // The controller is kept so the activity can be taken through its lifecycle below.
        val controller = Robolectric.buildActivity(NearbyActivity::class.java).setup()
        val activity = controller.get()
        val overlay = showPopup(activity, mapAtTheFallback(activity), porta)
        val first = overlay.getChildAt(0)
        controller.pause().stop().destroy()
        looper.idleFor(Duration.ofSeconds(15))
        // Waits until Apollo has no calls in flight, so no late answer can still rebuild the
        // popup.
        TestEnv.waitUntil { Digitransit.apolloClient.activeCallsCount() == 0 }
        looper.idle()
        // The same first child as before shows that nothing rebuilt the popup after destroy.
        assertSame(first, overlay.getChildAt(0))
    }

    @Test
    fun tapOnABikeStationShowsItsNameAndAPieOfBikesAndFreeSpaces() {
        val activity = start()
        moveTo(fallback)
        val map = map(activity)
        val bikes = map.style!!.getSource("bikeRentalStationsSource") as GeoJsonSource
        // Waits for the bike source to contain the station named below.
        TestEnv.waitUntil { bikes.featureCollection.features()!!.any { it.getStringProperty("name") == "Porta Nuova" } }
        assertEquals(bboxUrl("bikes", map), bikes.url)

        // Taps the screen point of that station's position.
        tap(activity, map.projection.toScreenLocation(LatLng(45.0719, 7.6852)))
        frames(activity, 600)
        val overlay = activity.findViewById<RelativeLayout>(R.id.mapViewOverlay)
        assertTrue(texts(overlay).contains("Porta Nuova"))
        // The pie must hold exactly these two entries, in this order.
        assertEquals(listOf(7f, 8f), overlay.all<PieChart>().single().data.dataSet.entries.map { it.value })
        // Selecting a station puts exactly one feature into the selected-station source.
        assertEquals(1, (map.style!!.getSource("selectedBikeRentalStationsSource") as GeoJsonSource).featureCollection.features()!!.size)
    }

    @Test
    fun trackButtonTogglesFollowingThePositionAndADragStopsIt() {
        val activity = start()
        moveTo(dante)
        val map = map(activity)
        val trackButton = activity.findViewById<RelativeLayout>(R.id.mapViewControls).getChildAt(0) as ImageButton
        // While tracking, the camera follows the device to the new position.
        TestEnv.waitUntil { map.cameraPosition.target == dante }

        drag(activity)
        assertFalse(activity.isTracking)
        assertEquals(R.drawable.ic_icon_no_track, resId(trackButton.drawable))
        // The drag both ends tracking and moves the camera off the position.
        assertNotEquals(dante, map.cameraPosition.target)

        trackButton.performClick()
        // Gives the camera time to move back to the position.
        looper.idleFor(Duration.ofMillis(500))
        assertTrue(activity.isTracking)
        assertEquals(R.drawable.ic_icon_track, resId(trackButton.drawable))
        assertEquals(dante, map.cameraPosition.target)

        // A second tap turns tracking off again.
        trackButton.performClick()
        assertFalse(activity.isTracking)
        assertEquals(R.drawable.ic_icon_no_track, resId(trackButton.drawable))
    }

    @Test
    fun withLocationOffTheHintShowsOnceAfter4sAndTheTrackButtonLeadsToTheSettings() {
        // Location is turned off before the activity is built, so the screen starts without any
        // position.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(false)
        val controller = Robolectric.buildActivity(NearbyActivity::class.java).setup()
        val activity = controller.get()
        // At 3.9 s no hint has appeared yet; the next 100 ms reach the 4 s mark.
        looper.idleFor(Duration.ofMillis(3900))
        assertNull(ShadowToast.getLatestToast())
        looper.idleFor(Duration.ofMillis(100))
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Per un'esperienza migliore"))
        assertFalse(activity.isTracking)
        looper.idleFor(Duration.ofSeconds(10))
        val shown = ShadowToast.shownToastCount()
        // The hint is not shown again after a pause and resume, so it appears once per activity.
        controller.pause().resume()
        looper.idleFor(Duration.ofSeconds(10))
        assertEquals(shown, ShadowToast.shownToastCount())

        (activity.findViewById<RelativeLayout>(R.id.mapViewControls).getChildAt(0) as ImageButton).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        looper.idle()
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun placeSearchPicksASuggestionAndOpensThePlannerFromThePosition() {
        val activity = start()
        moveTo(dante)
        // Waits until the position is stored, since the planner later takes its origin from it.
        TestEnv.waitUntil { MatoSingleton.getInstance().originLocation != null }
        // peek leaves the queue untouched, unlike nextStartedActivity.
        assertNull(shadowOf(activity).peekNextStartedActivity())

        activity.findViewById<SearchView>(R.id.locationSearch).requestFocus()
        // Focusing the search field starts the geocoding screen for a result.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(GeocodingActivity::class.java.name, request.intent.component!!.className)
        val geocoding = Robolectric.buildActivity(GeocodingActivity::class.java, request.intent).setup().get()
        geocoding.findViewById<EditText>(R.id.geocodingSearch).setText("castello")
        // The suggestions are fetched directly, with the same text and language the screen uses.
        val suggestions = JSONObject(Digitransit.okHttpClient.newCall(Request.Builder()
            .url("${TestEnv.serverUrl}/geocoding/v1/suggest?text=castello&lang=it").build()).execute().body()!!.string())
            .getJSONArray("features").objects()
        val list = geocoding.findViewById<ListView>(R.id.geocodingList)
        // The list shows each suggestion as its name followed by its locality.
        TestEnv.waitUntil { texts(list) == suggestions.flatMap { it.getJSONObject("properties").let { listOf(it.getString("name"), it.getString("locality")) } } }

        // GeoJSON coordinates are [longitude, latitude], so the destination below reads index 1
        // before index 0.
        val coordinates = suggestions[0].getJSONObject("geometry").getJSONArray("coordinates")
        list.performItemClick(list.getChildAt(0), 0, 0)
        assertTrue(geocoding.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(geocoding).resultCode)
        // Passes the pick back to the Nearby screen, as the system would.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(geocoding).resultIntent)
        val planner = shadowOf(activity).nextStartedActivity
        assertEquals(PlannerActivity::class.java.name, planner.component!!.className)
        assertEquals("${dante.latitude},${dante.longitude}", planner.getStringExtra("ORIGIN_LOCATION"))
        assertEquals("${coordinates.getDouble(1)},${coordinates.getDouble(0)}", planner.getStringExtra("DESTINATION_LOCATION"))
    }

    @Test
    fun noPickOrAnotherRequestOpensNoPlanner() {
        val activity = start()
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_CANCELED, null)
        // Neither a cancelled result nor an OK result under another request code may open the
        // planner.
        shadowOf(activity).callOnActivityResult(2, Activity.RESULT_OK, Intent().putExtra("lat", 45.08).putExtra("long", 7.68))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    // ---- The screen ----

    private fun start(): NearbyActivity = Robolectric.buildActivity(NearbyActivity::class.java).setup().get()

    /**
     * Hands the position to TestEnv, which moves the device there.
     */
    private fun moveTo(position: LatLng) = TestEnv.moveDevice(position.latitude, position.longitude)

    /** Porta Nuova (gtt:101), a stop near the fallback position */
    private val porta = LatLng(45.0722, 7.6838)

    /** The map at the fallback position once its stops, Porta Nuova among them, have loaded */
    private fun mapAtTheFallback(activity: NearbyActivity): MapboxMap {
        moveTo(fallback)
        val map = map(activity)
        val stops = map.style!!.getSource("stopsSource") as GeoJsonSource
        // gtfsId identifies the stop in the source's features.
        TestEnv.waitUntil { stops.featureCollection.features()!!.any { it.getStringProperty("gtfsId") == "gtt:101" } }
        return map
    }

    /** The map once its style, and with it the stops and bike layers, has loaded */
    private fun map(activity: NearbyActivity): MapboxMap {
        var map: MapboxMap? = null
        activity.findViewById<MapView>(R.id.mapView).getMapAsync { map = it }
        // The style loads after the map is ready, so the helper waits for the stops source to
        // exist.
        TestEnv.waitUntil { map?.style?.getSource("stopsSource") != null }
        return map!!
    }

    private fun tap(activity: Activity, at: PointF) {
        val mapView = activity.findViewById<MapView>(R.id.mapView)
        val time = SystemClock.uptimeMillis()
        // A down and an up at the same point 50 ms apart make a tap.
        mapView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at.x, at.y, 0))
        mapView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, at.x, at.y, 0))
    }

    private fun drag(activity: Activity) {
        val mapView = activity.findViewById<MapView>(R.id.mapView)
        val time = SystemClock.uptimeMillis()
        // Five moves of 20 px right and 10 px down over 120 ms, ending 100 px right and 50 px down
        // of the start.
        mapView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        for (step in 1..5) {
            mapView.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, MotionEvent.ACTION_MOVE, 100f + step * 20, 100f + step * 10, 0))
        }
        mapView.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, 200f, 150f, 0))
    }

    /** Advances the clock drawing a frame every 16 ms, as the screen does (the panel slides as it is drawn) */
    private fun frames(activity: Activity, millis: Long) {
        // A 1×1 bitmap is enough to drive drawing, because nothing is read from it.
        val canvas = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        // The frame count is truncated: 600 ms gives 37 frames, which is 592 ms.
        repeat((millis / 16).toInt()) {
            looper.idleFor(Duration.ofMillis(16))
            activity.window.decorView.draw(canvas)
        }
    }

    /** Taps the stop at that position and waits for its popup after the camera move */
    private fun showPopup(activity: NearbyActivity, map: MapboxMap, stop: LatLng): ViewGroup {
        tap(activity, map.projection.toScreenLocation(stop))
        frames(activity, 600)
        val overlay = activity.findViewById<RelativeLayout>(R.id.mapViewOverlay)
        // The popup is ready once its star button exists.
        TestEnv.waitUntil { overlay.all<ImageButton>().isNotEmpty() }
        return overlay
    }

    /**
     * The path is ordered as south latitude, east longitude, north latitude, west longitude.
     */
    private fun bboxUrl(layer: String, map: MapboxMap) = map.projection.visibleRegion.latLngBounds.let {
        "${TestEnv.serverUrl}/wps/$layer/bbox/${it.southWest.latitude}/${it.northEast.longitude}/${it.northEast.latitude}/${it.southWest.longitude}"
    }

    /**
     * The star of the first visible header. single fails unless there is exactly one button.
     */
    private fun star(table: ExpandableListView) = table.getChildAt(0).all<ImageButton>().single()

    /**
     * isEmpty gives true when no row has the id, and the result is negated. The query runs on the
     * io scheduler and the caller waits for it.
     */
    private fun isSaved(id: String) =
        !MatoDatabase.getInstance(app)!!.favouritePicks().findById(id).isEmpty.subscribeOn(Schedulers.io()).blockingGet()

    /**
     * Counts only OkHttp calls that are running, not queued ones.
     */
    private fun networkIdle() = Digitransit.okHttpClient.dispatcher().runningCallsCount() == 0

    /**
     * A null drawable gives 0.
     */
    private fun resId(drawable: Drawable?) = drawable?.let { shadowOf(it).createdFromResId } ?: 0

    /**
     * Collects the receiver and all its descendants of type T.
     */
    private inline fun <reified T : View> View.all(): List<T> = tree(this).filterIsInstance<T>()

    /**
     * Pre-order, with the root first.
     */
    private fun tree(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { tree(group.getChildAt(it)) } } ?: listOf())

    private fun texts(view: View) = view.all<TextView>().map { it.text.toString() }

    /**
     * The list's visible rows: a stop's name and description, or a line's number and headsign
     * followed by a mark per departure shown ("*" in green for realtime, "-" otherwise).
     */
    private fun shownRows(table: ExpandableListView) = (0 until table.childCount).map { row ->
        val texts = table.getChildAt(row).all<TextView>()
        // The first two texts name the stop or line, and the rest are departure times.
        texts.take(2).map { it.text.toString() } +
            texts.drop(2).filter { it.text.isNotBlank() }.map { if (it.currentTextColor == darkGreen) "*" else "-" }
    }

    /** The rows the server's stops within 500 m call for, with their next two departures in 4 h */
    private fun expectedRows(position: LatLng) = nearby(position).flatMap { stop ->
        listOf(listOf(if (stop.isNull("code")) stop.getString("name") else "${stop.getString("code")} - ${stop.getString("name")}", stop.getString("desc"))) +
            stop.getJSONArray("stoptimesForPatterns").objects().map { byPattern ->
                val pattern = byPattern.getJSONObject("pattern")
                listOf(pattern.getJSONObject("route").getString("shortName"), pattern.getString("headsign")) +
                    byPattern.getJSONArray("stoptimes").objects().map { if (it.getBoolean("realtime")) "*" else "-" }
            }
    }

    /**
     * The stops within 500 m with two departures in 4 h. Stops with no patterns are dropped.
     */
    private fun nearby(position: LatLng) = graphql("StopsByRadius", "lat" to position.latitude, "lon" to position.longitude,
        "radius" to 500, "timeRange" to 14400, "numberOfDepartures" to 2).getJSONObject("stopsByRadius").getJSONArray("edges")
        .objects().map { it.getJSONObject("node").getJSONObject("stop") }.filter { it.getJSONArray("stoptimesForPatterns").length() > 0 }

    private fun nearbyNames(position: LatLng) = nearby(position).map { it.getString("name") }

    /**
     * The same filter applied to search results: only stops with patterns count.
     */
    private fun stopsWithDepartures(stops: JSONArray) =
        stops.objects().filter { it.getJSONArray("stoptimesForPatterns").length() > 0 }.map { it.getString("name") }

    /**
     * The popup's departure rows: time in green and the realtime dot, crowd icon shown, line icon,
     * number, headsign and the time's wheelchair background.
     */
    private fun popupRows(overlay: ViewGroup) = (7 until overlay.childCount - 1).map { overlay.getChildAt(it) }.chunked(6).map { row ->
        val time = row[0] as TextView
        listOf(time.currentTextColor == darkGreen, resId((row[1] as ImageView).drawable), row[2].visibility == View.VISIBLE,
            resId((row[3] as ImageView).drawable), (row[4] as TextView).text.toString(), (row[5] as TextView).text.toString(), resId(time.background))
    }

    /** The rows the server's next five departures from the stop call for */
    private fun expectedPopup(id: String) = graphql("StopById", "id" to id, "timeRange" to 57600, "numberOfDepartures" to 5)
        .getJSONObject("stop").getJSONArray("stoptimesWithoutPatterns").objects().map { stoptime ->
            val trip = stoptime.getJSONObject("trip")
            val pattern = trip.getJSONObject("pattern")
            val route = pattern.getJSONObject("route")
            val realtime = stoptime.getBoolean("realtime")
            // The fields are in popupRows' order. A wheelchair value other than POSSIBLE or
            // NOT_POSSIBLE expects no background (0).
            listOf(realtime, if (realtime) R.drawable.ic_icon_realtime else 0, trip.getString("occupancyStatus") == "FULL",
                if (route.getString("mode") == "TRAM") R.drawable.ic_icon_tram else R.drawable.ic_icon_bus_tram,
                route.getString("shortName"), pattern.getString("headsign"),
                mapOf("POSSIBLE" to R.drawable.selector_edittext_green, "NOT_POSSIBLE" to R.drawable.selector_edittext_red)[trip.getString("wheelchairAccessible")] ?: 0)
        }

    // ---- The stand-in server ----

    /** The server's data for a GraphQL operation, asked now with these variables */
    private fun graphql(operation: String, vararg variables: Pair<String, Any>): JSONObject {
        // The variables become the JSON object sent along with the operation name.
        val body = JSONObject().put("operationName", operation).put("variables", JSONObject(variables.toMap()))
        val request = Request.Builder().url("${TestEnv.serverUrl}/routing/v1/routers/mat/index/graphql")
            .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build()
        // The call runs synchronously on the calling thread, and getJSONObject throws if the
        // answer has no data.
        return JSONObject(Digitransit.okHttpClient.newCall(request).execute().body()!!.string()).getJSONObject("data")
    }

    /**
     * Makes a JSONArray iterable as a list of its objects, in order.
     */
    private fun JSONArray.objects() = (0 until length()).map { getJSONObject(it) }
}
