package it.belmedex.gttmobile.Favourites

import android.Manifest
import android.content.DialogInterface
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.animation.RotateAnimation
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.mapbox.mapboxsdk.geometry.LatLng

import io.reactivex.schedulers.Schedulers

import it.belmedex.gttmobile.Digitransit.Features.Itinerary
import it.belmedex.gttmobile.Digitransit.Features.Stop
import it.belmedex.gttmobile.Planner.PlannerActivity
import it.belmedex.gttmobile.R
import it.belmedex.gttmobile.TestEnv
import it.belmedex.gttmobile.Utils.FavouritePick
import it.belmedex.gttmobile.Utils.FavouritePickType
import it.belmedex.gttmobile.Utils.MatoDatabase
import it.belmedex.gttmobile.Utils.MatoSingleton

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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The favourites tab as the bottom navigation opens it, with picks saved through the app's own
 * DAO and the stand-in transit server answering the lookups.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class FavouritesActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val dao get() = MatoDatabase.getInstance(app)!!.favouritePicks()
    // The device's position, a little south of the code's fixed one
    private val here = LatLng(45.0700, 7.6850)
    private val castello = "45.08,7.686"

    @Before
    fun setUp() {
        TestEnv.setUp()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    @After
    fun tearDown() {
        TestEnv.tearDown()
    }

    private fun save(vararg picks: FavouritePick) =
        Thread { MatoDatabase.getInstance(app)!!.runInTransaction { picks.forEach { dao.insert(it) } } }.apply { start(); join() }

    private fun pick(location: String) = dao.findByLocation(location).subscribeOn(Schedulers.io()).blockingGet()

    /** Opens the tab, with no favourites saved yet and the device at [here]. */
    private fun open(): FavouritesActivity {
        val activity = Robolectric.buildActivity(FavouritesActivity::class.java).setup().get()
        TestEnv.moveDevice(here.latitude, here.longitude)
        TestEnv.waitUntil { MatoSingleton.getInstance().originLocation?.latitude == here.latitude }
        return activity
    }

    /** Saves the picks and waits for the list to show them. */
    private fun FavouritesActivity.show(vararg picks: FavouritePick): FavouritesActivity {
        save(*picks)
        // The list shows only once every lookup has answered
        TestEnv.waitUntil { check(table.adapter.count in listOf(0, picks.size)); table.childCount == picks.size }
        return this
    }

    private val FavouritesActivity.table get() = findViewById<ListView>(R.id.favouritesTable)
    private fun FavouritesActivity.item(position: Int) = (table.adapter.getItem(position) as Pair<*, *>).first as FavouriteItem
    private fun FavouritesActivity.row(position: Int) = table.getChildAt(position) as ViewGroup

    private fun texts(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOf()
    }

    private fun color(id: Int) = ResourcesCompat.getColor(app.resources, id, null)
    private fun resId(view: View) = shadowOf((view as ImageView).drawable).createdFromResId

    @Test
    fun listsSavedStopsWithDeparturesAndDestinationsWithAFreshItinerary() {
        val opened = open()
        TestEnv.waitUntil { opened.findViewById<View>(R.id.no_favourites_text).visibility == View.VISIBLE }
        opened.show(FavouritePick(id = "gtt:101", type = FavouritePickType.STOP),
            FavouritePick(location = castello, label = "Castello", type = FavouritePickType.ITINERARY),
            FavouritePick(id = "fs:201", type = FavouritePickType.STOP))
        assertEquals(View.GONE, opened.findViewById<View>(R.id.no_favourites_text).visibility)

        // The stops in the order saved, each with its next departures: time (dark green when
        // realtime), line and headsign of a line that leaves from it
        val lines = mapOf("gtt:101" to setOf("42 DORA", "42 POLITECNICO", "68 VALENTINO", "68 SAN SECONDO", "4 VALENTINO", "4 DORA"),
            "fs:201" to setOf("SFM1 TORINO STURA", "SFM1 TORINO LINGOTTO", "SFM4 TORINO LINGOTTO", "SFM4 TORINO PORTA SUSA"))
        for ((position, header) in listOf(0 to "101 - PORTA NUOVA", 2 to "TORINO PORTA NUOVA")) {
            val stop = opened.item(position).item as Stop
            val rows = texts(opened.row(position))
            assertEquals(header, rows[0].text.toString())
            val departures = rows.drop(2).chunked(3)
            assertEquals(stop.timetables.size, departures.size)
            departures.forEachIndexed { i, (time, line, headsign) ->
                val timetable = stop.timetables[i]
                assertEquals(timetable.departures[0].formattedArrival, time.text.toString())
                assertEquals(if (timetable.departures[0].realtime) color(R.color.colorDarkGreen) else Color.BLACK, time.currentTextColor)
                assertTrue("${line.text} ${headsign.text}" in lines.getValue(stop.id))
            }
        }
        // The destination with an itinerary from the device's position
        val itinerary = opened.item(1).item as Itinerary
        assertEquals(here, itinerary.legs.first().latLngs.first())
        assertEquals(LatLng(45.08, 7.686), itinerary.legs.last().latLngs.last())
        assertEquals("CASTELLO", texts(opened.row(1))[0].text.toString())
    }

    private val stop = FavouritePick(id = "gtt:101", type = FavouritePickType.STOP)
    private val destination = FavouritePick(location = castello, label = "Castello", type = FavouritePickType.ITINERARY)

    @Test
    fun aClosedTabNoLongerFollowsTheSavedPicks() {
        val closed = Robolectric.buildActivity(FavouritesActivity::class.java).setup().pause().stop().destroy().get()
        // A tab opened later shows a new pick; the closed one no longer takes it in
        open().show(stop)
        assertEquals(listOf<FavouritePick>(), FavouritesActivity::class.java.getDeclaredField("favouritePicks").apply { isAccessible = true }.get(closed))
    }

    @Test
    fun filtersAllStopsAndRoutes() {
        val activity = open().show(stop, destination)
        fun shown() = (0 until 2).map { texts(activity.row(it)).firstOrNull()?.text?.toString() }
        activity.findViewById<View>(R.id.stopsButton).performClick()
        TestEnv.waitUntil { shown() == listOf("101 - PORTA NUOVA", null) }
        activity.findViewById<View>(R.id.routesButton).performClick()
        TestEnv.waitUntil { shown() == listOf(null, "CASTELLO") }
        activity.findViewById<View>(R.id.allButton).performClick()
        TestEnv.waitUntil { shown() == listOf("101 - PORTA NUOVA", "CASTELLO") }
    }

    @Test
    fun refreshButtonPullToRefreshAndTheTimerLookEverythingUpAgain() {
        val activity = open().show(stop, destination)
        fun reloads(action: () -> Unit) {
            val before = activity.item(0)
            action()
            TestEnv.waitUntil { activity.item(0) !== before && activity.table.childCount == 2 }
        }
        val button = activity.findViewById<View>(R.id.favouriteRefreshButton)
        reloads {
            button.performClick()
            assertTrue(button.animation is RotateAnimation)
        }

        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.favouritesRefresh)
        swipe.isRefreshing = true
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe)
        reloads { (listener as SwipeRefreshLayout.OnRefreshListener).onRefresh() }
        assertFalse(swipe.isRefreshing)

        reloads { activity.timer() }
    }

    @Test
    fun removingAStopOrADestinationAsksFirstAndEmptiesItsStar() {
        val activity = open().show(stop, destination)
        for ((position, stillSaved) in listOf(1 to { pick(castello) != null },
                                             0 to { dao.findById("gtt:101").subscribeOn(Schedulers.io()).blockingGet() != null })) {
            val star = activity.row(position).getChildAt(4)
            star.performClick()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(dialog.isShowing && stillSaved())
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            TestEnv.waitUntil { resId(star) == R.drawable.ic_icon_star_empty }
            assertFalse(stillSaved())
        }
        // The last removal empties the list under the "no favourites" text
        TestEnv.waitUntil { activity.table.adapter.count == 0 }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.no_favourites_text).visibility)
    }

    @Test
    fun aDestinationIsRenamedAndOpensThePlannerAsAFavourite() {
        val activity = open().show(destination)
        activity.row(0).getChildAt(3).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        findEditText(dialog.window!!.decorView)!!.setText("Ufficio")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestEnv.waitUntil { texts(activity.row(0))[0].text.toString() == "UFFICIO" }
        assertEquals("Ufficio", pick(castello).label)

        activity.row(0).getChildAt(5).performClick()
        val planner = shadowOf(activity).nextStartedActivity
        assertEquals(PlannerActivity::class.java.name, planner.component!!.className)
        assertEquals(castello, planner.getStringExtra("DESTINATION_LOCATION"))
        assertEquals("${here.latitude},${here.longitude}", planner.getStringExtra("ORIGIN_LOCATION"))
        assertTrue(planner.getBooleanExtra("FAVORITE", false))
    }

    @Test
    fun withLocationOffItSaysSoOnResume() {
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(false)
        Robolectric.buildActivity(FavouritesActivity::class.java).setup()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("Abilitare i servizi di localizzazione per usufruire delle funzionalità",
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)

        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        Robolectric.buildActivity(FavouritesActivity::class.java).setup()
        assertTrue(ShadowDialog.getLatestDialog() === dialog)
    }

    private fun findEditText(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findEditText(view.getChildAt(it)) }
        else -> null
    }
}
