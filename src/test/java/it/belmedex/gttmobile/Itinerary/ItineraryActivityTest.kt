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

import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.plugins.annotation.LineManager

import it.belmedex.gttmobile.Digitransit.Features.Itinerary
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
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

import type.Mode

/**
 * The itinerary detail as the planner opens it: a second tap on the selected itinerary.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class ItineraryActivityTest {

    @Before
    fun setUp() {
        TestEnv.serverUrl
        MatoDatabase.destroyInstance()
        MatoSingleton.getInstance().originLocation = null
        MatoSingleton.getInstance().itinerary = null
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    private fun color(id: Int) = ResourcesCompat.getColor(RuntimeEnvironment.getApplication().resources, id, null)

    @Suppress("UNCHECKED_CAST")
    private fun <T> Any.field(name: String): T =
        javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this) as T

    private fun texts(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOf()
    }

    @Test
    fun aSecondTapOnTheSelectedItineraryOpensItsDetail() {
        // TORINO STURA: the SFM1 train from TORINO PORTA NUOVA, 68 m from the origin
        val intent = Intent(RuntimeEnvironment.getApplication(), PlannerActivity::class.java)
            .putExtra("DESTINATION_LOCATION", "45.099,7.695")
            .putExtra("ORIGIN_LOCATION", "45.0713,7.685")
        val planner = Robolectric.buildActivity(PlannerActivity::class.java, intent).setup().get()
        val table = planner.findViewById<ListView>(R.id.plannerTable)
        TestEnv.waitUntil { table.childCount > 0 }
        val position = (0 until table.adapter.count).first { (table.adapter.getItem(it) as Itinerary).legs.any { leg -> leg.mode == Mode.RAIL } }
        val itinerary = table.adapter.getItem(position) as Itinerary
        // The first tap on another row selects it; a tap on the selected row opens its detail
        val other = (position + 1) % table.adapter.count
        table.performItemClick(table.getChildAt(other), other, other.toLong())
        table.performItemClick(table.getChildAt(position), position, position.toLong())
        assertNull(shadowOf(planner).nextStartedActivity)
        table.performItemClick(table.getChildAt(position), position, position.toLong())
        val opened = shadowOf(planner).nextStartedActivity
        assertEquals(ItineraryActivity::class.java.name, opened.component!!.className)
        assertSame(itinerary, MatoSingleton.getInstance().itinerary)

        val activity = Robolectric.buildActivity(ItineraryActivity::class.java, opened).setup().get()
        val details = activity.findViewById<RelativeLayout>(R.id.itineraryDetails)
        TestEnv.waitUntil { details.childCount > 0 }
        val hhmm = SimpleDateFormat("HH:mm", Locale.ITALIAN)
        val minutes = itinerary.duration / 60
        assertEquals("$minutes min", activity.findViewById<TextView>(R.id.itineraryDuration).text.toString())
        assertEquals(hhmm.format(itinerary.startTime) + " - " + hhmm.format(itinerary.endTime), activity.findViewById<TextView>(R.id.itineraryTimes).text.toString())
        assertEquals("${itinerary.walkDistance.toInt()} m", activity.findViewById<TextView>(R.id.itineraryWalkDistance).text.toString())

        // The timeline: the walk to the station, then the train with its badge, stops and times
        // (dark green when realtime)
        val (walk, train) = itinerary.legs
        assertEquals(listOf(Mode.WALK, Mode.RAIL), itinerary.legs.map { it.mode })
        val timeline = texts(details)
        assertEquals(listOf(hhmm.format(walk.startTime), "A piedi per ${walk.distance.toInt()} m (${(walk.duration / 60).toInt()} min)", " ",
            hhmm.format(train.startTime), train.from.description, "TRENO", "${train.intermediateStops} fermate (${(train.duration / 60).toInt()} min)",
            hhmm.format(train.endTime), train.to.description), timeline.map { it.text.toString() })
        val trainTimes = if (train.isRealtime) color(R.color.colorDarkGreen) else Color.BLACK
        assertEquals(listOf(trainTimes, trainTimes), listOf(timeline[3].currentTextColor, timeline[7].currentTextColor))

        // The legs on the map, and the camera showing them
        val lines = activity.field<LineManager>("lineManager").annotations
        assertEquals(itinerary.legs.map { it.latLngs }, (0 until lines.size()).map { lines.valueAt(it).latLngs })
        var map: MapboxMap? = null
        val mapView = activity.findViewById<MapView>(R.id.plannerMap)
        mapView.getMapAsync { map = it }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        for (point in itinerary.legs.flatMap { it.latLngs }) {
            val onScreen = map!!.projection.toScreenLocation(point)
            assertTrue("$point at $onScreen", onScreen.x in 0f..mapView.width.toFloat() && onScreen.y in 0f..mapView.height.toFloat())
        }

        activity.findViewById<View>(R.id.itineraryBackButton).performClick()
        assertTrue(activity.isFinishing)
    }
}
