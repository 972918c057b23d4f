/*
 * Drives the itinerary detail screen under Robolectric and checks what it shows. The first test
 * goes through the planner's list, selecting and then opening an itinerary, and checks that
 * MatoSingleton carries that same Itinerary object to the detail. The other tests put an Itinerary
 * into the singleton themselves and start the detail with no intent. The helpers wait for the
 * timeline to fill, gather its TextViews in tree order, read a private field by reflection and
 * resolve colour resources. setUp clears the singleton's itinerary and grants location permissions
 * before any activity is built.
 */
package it.belmedex.gttmobile.Itinerary

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.mapbox.geojson.utils.PolylineUtils
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.plugins.annotation.LineManager

import it.belmedex.gttmobile.Digitransit.Digitransit
import it.belmedex.gttmobile.Digitransit.Features.Itinerary
import it.belmedex.gttmobile.Digitransit.Features.Leg
import it.belmedex.gttmobile.Digitransit.Features.Point
import it.belmedex.gttmobile.Digitransit.Settings.RouterSettings
import it.belmedex.gttmobile.Planner.PlannerActivity
import it.belmedex.gttmobile.R
import it.belmedex.gttmobile.TestEnv
import it.belmedex.gttmobile.Utils.MatoDatabase
import it.belmedex.gttmobile.Utils.MatoSingleton

import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Locale

import org.junit.Assert.assertEquals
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
import org.robolectric.annotation.Config

import type.InputCoordinates
import type.Mode

/**
 * The itinerary detail as the planner opens it: a second tap on the selected itinerary.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class ItineraryActivityTest {

    @Before
    fun setUp() {
        TestEnv.setUp()
        // The tests hand the detail its itinerary through this shared field, so it is cleared
        // first to stop one test's itinerary from reaching the next.
        MatoSingleton.getInstance().itinerary = null
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    @After
    fun tearDown() {
        TestEnv.tearDown()
    }

    /**
     * Passing a null theme resolves the plain resource colour, which is the form compared against
     * currentTextColor below.
     */
    private fun color(id: Int) = ResourcesCompat.getColor(RuntimeEnvironment.getApplication().resources, id, null)

    /**
     * getDeclaredField sees only fields declared on the receiver's own class, not inherited ones.
     * The cast is unchecked, so a wrong T fails only where the value is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> Any.field(name: String): T =
        javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this) as T

    /**
     * Pre-order and depth first, with children in index order, so the list follows the order in
     * which views were added. Subclasses such as Button count as TextViews, and a view that is
     * neither kind adds nothing.
     */
    private fun texts(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOf()
    }

    private val origin = "45.0713,7.685"

    private fun ItineraryActivity.timeline(): List<TextView> {
        val details = findViewById<RelativeLayout>(R.id.itineraryDetails)
        // The timeline rows may appear after setup returns, so the helper waits for the first
        // child before reading.
        TestEnv.waitUntil { details.childCount > 0 }
        return texts(details)
    }

    @Test
    fun aSecondTapOnTheSelectedItineraryOpensItsDetail() {
        // METRO LINGOTTO: a walk to METRO PORTA NUOVA and the M1, every other train realtime
        val intent = Intent(RuntimeEnvironment.getApplication(), PlannerActivity::class.java)
            .putExtra("DESTINATION_LOCATION", "45.042,7.6705")
            .putExtra("ORIGIN_LOCATION", origin)
        // setup() runs the activity through create, start and resume, and then the planner's table
        // fills from the server.
        val planner = Robolectric.buildActivity(PlannerActivity::class.java, intent).setup().get()
        val table = planner.findViewById<ListView>(R.id.plannerTable)
        TestEnv.waitUntil { table.childCount > 0 }
        // Finds the first itinerary with a realtime subway leg. first throws, and so fails the
        // test, when the server offers none.
        val position = (0 until table.adapter.count).first { (table.adapter.getItem(it) as Itinerary).legs.any { leg -> leg.mode == Mode.SUBWAY && leg.isRealtime } }
        val itinerary = table.adapter.getItem(position) as Itinerary
        // The first tap on another row selects it; a tap on the selected row opens its detail
        val other = (position + 1) % table.adapter.count
        // getChildAt indexes visible children, which match adapter positions only while the list
        // sits at its top.
        table.performItemClick(table.getChildAt(other), other, other.toLong())
        table.performItemClick(table.getChildAt(position), position, position.toLong())
        // nextStartedActivity pops the queued intent, so a null here shows that neither tap so far
        // started anything.
        assertNull(shadowOf(planner).nextStartedActivity)
        table.performItemClick(table.getChildAt(position), position, position.toLong())
        val opened = shadowOf(planner).nextStartedActivity
        assertEquals(ItineraryActivity::class.java.name, opened.component!!.className)
        // assertSame requires the very object from the adapter, not an equal one.
        assertSame(itinerary, MatoSingleton.getInstance().itinerary)

        // Builds the detail from the exact intent the planner started.
        val activity = Robolectric.buildActivity(ItineraryActivity::class.java, opened).setup().get()
        val timeline = activity.timeline()
        val hhmm = SimpleDateFormat("HH:mm", Locale.ITALIAN)
        val minutes = itinerary.duration / 60
        assertEquals("$minutes min", activity.findViewById<TextView>(R.id.itineraryDuration).text.toString())
        // Both ends use the same HH:mm format, joined by " - ".
        assertEquals(hhmm.format(itinerary.startTime) + " - " + hhmm.format(itinerary.endTime), activity.findViewById<TextView>(R.id.itineraryTimes).text.toString())
        // toInt truncates toward zero, so a walk distance of 412.9 is expected as "412 m".
        assertEquals("${itinerary.walkDistance.toInt()} m", activity.findViewById<TextView>(R.id.itineraryWalkDistance).text.toString())

        // The timeline: the walk to the station, then the metro with its badge, stops and
        // realtime times in dark green
        assertEquals(listOf(Mode.WALK, Mode.SUBWAY), itinerary.legs.map { it.mode })
        // The assertion above fixes exactly two legs, so this destructuring takes the walk and
        // then the metro.
        val (walk, metro) = itinerary.legs
        // The expected texts in tree order: the walk's start and description, a single-space
        // spacer, then the metro's start, origin stop, badge, stop count with minutes, end time
        // and destination. Leg durations are seconds as Double, so 1200.0 gives 20 min.
        assertEquals(listOf(hhmm.format(walk.startTime), "A piedi per ${walk.distance.toInt()} m (${(walk.duration / 60).toInt()} min)", " ",
            hhmm.format(metro.startTime), metro.from.description, "METRO", "${metro.intermediateStops} fermate (${(metro.duration / 60).toInt()} min)",
            hhmm.format(metro.endTime), metro.to.description), timeline.map { it.text.toString() })
        // Indices 0, 3 and 7 are the walk start, metro start and metro end: only the realtime
        // metro's times are green.
        assertEquals(listOf(Color.BLACK, color(R.color.colorDarkGreen), color(R.color.colorDarkGreen)),
            listOf(timeline[0], timeline[3], timeline[7]).map { it.currentTextColor })

        // The legs on the map, and the camera showing them
        val lines = activity.field<LineManager>("lineManager").annotations
        // One line annotation per leg, in leg order. valueAt walks the annotation array in key
        // order.
        assertEquals(itinerary.legs.map { it.latLngs }, (0 until lines.size()).map { lines.valueAt(it).latLngs })
        var map: MapboxMap? = null
        val mapView = activity.findViewById<MapView>(R.id.plannerMap)
        mapView.getMapAsync { map = it }
        // Advancing the main looper lets the map callback run and the camera settle on the legs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        for (point in itinerary.legs.flatMap { it.latLngs }) {
            val onScreen = map!!.projection.toScreenLocation(point)
            // Both bounds are inclusive, so a point on the view's edge still counts as shown.
            assertTrue("$point at $onScreen", onScreen.x in 0f..mapView.width.toFloat() && onScreen.y in 0f..mapView.height.toFloat())
        }

        activity.findViewById<View>(R.id.itineraryBackButton).performClick()
        // The back button finishes the detail rather than starting another screen.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aTrainLegIsBadgedAsATrain() {
        // TORINO STURA: the SFM1 from TORINO PORTA NUOVA is the one way there without a long walk
        var itineraries: List<Itinerary>? = null
        // The routes are fetched directly, and the callback fills itineraries once the server
        // answers.
        Digitransit.getRoutes(RouterSettings(fromPlace = origin, toPlace = "45.099,7.695")) { itineraries = it }
        TestEnv.waitUntil { itineraries != null }
        // Takes the first itinerary that contains a rail leg, so the badge checked below exists.
        MatoSingleton.getInstance().itinerary = itineraries!!.first { it.legs.any { leg -> leg.mode == Mode.RAIL } }

        // No intent is passed, so the detail relies on the itinerary placed in the singleton.
        val timeline = Robolectric.buildActivity(ItineraryActivity::class.java).setup().get().timeline()
        // single fails unless exactly one TRENO badge is shown.
        assertEquals(color(R.color.colorViolet), timeline.single { it.text.toString() == "TRENO" }.currentTextColor)
    }

    @Test
    fun aChangeBetweenTwoBusesShowsTheWaitBetweenThem() {
        // Bus 42 for 20 minutes, then bus 4 from the same stop 7 minutes later for 30 minutes
        val points = PolylineUtils.encode(listOf(com.mapbox.geojson.Point.fromLngLat(7.685, 45.0713), com.mapbox.geojson.Point.fromLngLat(7.6838, 45.0722)), 5)
        // Times are in milliseconds, so 20 minutes puts the end 1,200,000 ms after the start.
        fun bus(line: String, start: Long, minutes: Int) = Leg(Mode.BUS, Point(45.0713, 7.685, "A"), Point(45.0722, 7.6838, "B"),
            start, start + minutes * 60000L, minutes * 60.0, 1000.0, 3, false, line, points)
        val first = bus("42", System.currentTimeMillis(), 20)
        // The second bus starts 420,000 ms (7 min) after the first one ends, which is the wait
        // expected below.
        val second = bus("4", first.endTime + 7 * 60000L, 30)
        val at = InputCoordinates.builder().lat(45.0713).lon(7.685).build()
        // The 57 minutes are 20 + 7 + 30, given in seconds (3420). Origin and destination share
        // one coordinate.
        MatoSingleton.getInstance().itinerary = Itinerary(at, at, first.startTime, second.endTime, 57 * 60L, 0.0).apply { addLeg(first); addLeg(second) }

        val timeline = Robolectric.buildActivity(ItineraryActivity::class.java).setup().get().timeline()
        // Exactly one wait row, so neither leg adds a wait of its own.
        assertEquals(listOf("Attendi (7 min)"), timeline.map { it.text.toString() }.filter { it.startsWith("Attendi") })
    }
}
