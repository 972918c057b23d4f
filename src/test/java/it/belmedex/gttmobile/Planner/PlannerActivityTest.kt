/*
 * Drives PlannerActivity under Robolectric against the local transit server that TestEnv starts,
 * going from a fixed origin to two destinations, and checks the itinerary list, the map drawing,
 * the request settings and the favourite star. Each test opens the screen through open, which
 * returns once the list has rows. It then changes something on screen through reload, which first
 * waits for every HTTP call of the shared Digitransit client to end, then performs the action,
 * then polls until a new first itinerary meets the test's condition. Private activity fields such
 * as routerSettings, lineManager and circleManager are read by reflection. Times are compared in
 * milliseconds against tomorrowAt.
 */
package it.belmedex.gttmobile.Planner

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import android.widget.TimePicker

import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat

import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.plugins.annotation.CircleManager
import com.mapbox.mapboxsdk.plugins.annotation.LineManager
import com.mapbox.mapboxsdk.utils.ColorUtils

import devs.mulham.horizontalcalendar.HorizontalCalendarView

import io.reactivex.schedulers.Schedulers

import it.belmedex.gttmobile.Digitransit.Digitransit
import it.belmedex.gttmobile.Digitransit.Features.Itinerary
import it.belmedex.gttmobile.Digitransit.Settings.RouterSettings
import it.belmedex.gttmobile.R
import it.belmedex.gttmobile.TestEnv
import it.belmedex.gttmobile.Utils.DateUtils
import it.belmedex.gttmobile.Utils.FavouritePick
import it.belmedex.gttmobile.Utils.FavouritePickType
import it.belmedex.gttmobile.Utils.MatoDatabase
import it.belmedex.gttmobile.Utils.MatoSingleton

import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

import type.Mode

/**
 * The planner as Nearby and the favourites open it: from a "lat,lon" origin to a "lat,lon"
 * destination, against the stand-in transit server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlannerActivityTest {

    /**
     * Sent as ORIGIN_LOCATION in "lat,lon" form. The first test checks that every itinerary starts
     * at LatLng(45.0713, 7.685), so this string and that assertion must change together.
     */
    private val origin = "45.0713,7.685"
    // METRO LINGOTTO: reached by the M1 from METRO PORTA NUOVA, or by train and a walk
    private val lingotto = "45.042,7.6705"
    // DORA, 1.7 km away: a walk, or tram 4 / bus 42 from PORTA NUOVA
    private val dora = "45.086,7.68"

    @Before
    fun setUp() {
        TestEnv.setUp()
        // Cleared after TestEnv.setUp so each test starts with no itinerary left in the shared
        // singleton by an earlier one.
        MatoSingleton.getInstance().itinerary = null
    }

    @After
    fun tearDown() {
        TestEnv.tearDown()
    }

    /**
     * Runs the full create-start-resume lifecycle with both locations as extras. The favourite
     * flag adds FAVORITE, which the saved-destination test uses. It returns only once the ListView
     * has at least one row, that is, after the first reply has been shown.
     */
    private fun open(destination: String, favourite: Boolean = false): PlannerActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), PlannerActivity::class.java)
            .putExtra("DESTINATION_LOCATION", destination)
            .putExtra("ORIGIN_LOCATION", origin)
        if (favourite) intent.putExtra("FAVORITE", true)
        val activity = Robolectric.buildActivity(PlannerActivity::class.java, intent).setup().get()
        TestEnv.waitUntil { activity.table.childCount > 0 }
        return activity
    }

    private val PlannerActivity.table get() = findViewById<ListView>(R.id.plannerTable)
    /**
     * Read from the adapter rather than from the ListView children, so it lists every itinerary
     * the planner holds even before the rows are laid out. reload compares the two counts to know
     * when the rows are drawn.
     */
    private val PlannerActivity.itineraries get() = (0 until table.adapter.count).map { table.adapter.getItem(it) as Itinerary }
    /**
     * The request the planner last built. Because reload waits for the reply, an assertion made on
     * it after a reload sees the settings that produced the list.
     */
    private val PlannerActivity.request get() = field<RouterSettings>("routerSettings")

    /**
     * Throws NoSuchFieldException on a wrong name. Because T is erased, a wrong type only fails
     * where the caller uses the value, which is why the unchecked cast is suppressed.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> Any.field(name: String): T =
        javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this) as T

    /** Does the action and waits for the list that answers it. */
    private fun PlannerActivity.reload(until: (List<Itinerary>) -> Boolean = { true }, action: () -> Unit): List<Itinerary> {
        // The planner applies whichever reply comes last, so earlier requests are let finish first
        TestEnv.waitUntil { Digitransit.okHttpClient.dispatcher().runningCallsCount() == 0 }
        // Compared by identity, so a reply counts as new only when its first object differs. A
        // freshly built list passes even if equal in content, while the old list never does.
        val before = itineraries.firstOrNull()
        action()
        // The until condition lets a caller skip intermediate replies: waiting goes on until a
        // list that is both new and matching arrives, or waitUntil fails after 15 s.
        TestEnv.waitUntil { itineraries.isNotEmpty() && itineraries[0] !== before && until(itineraries) }
        // The rows must then catch up with the adapter, so callers can read table children
        // straight away.
        TestEnv.waitUntil { table.childCount == itineraries.size }
        return itineraries
    }

    /**
     * Depth first in child order, so a row's texts come out as duration, walk distance, start time
     * and end time, the order the first test asserts.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOf()
    }

    /**
     * Resolves a colour resource to an ARGB int with no theme, the same form that getPixel
     * returns.
     */
    private fun color(id: Int) = ResourcesCompat.getColor(RuntimeEnvironment.getApplication().resources, id, null)
    /**
     * Icons are compared by the resource id Robolectric recorded when the drawable was loaded, not
     * by pixels.
     */
    private fun resId(view: ImageView) = shadowOf(view.drawable).createdFromResId
    /**
     * The row's eighth child is the chevron ImageView, and its first child holds the status bar
     * bitmap. A layout change that moves either breaks these lookups.
     */
    private fun ViewGroup.chevron() = resId(getChildAt(7) as ImageView)
    private fun ViewGroup.statusBar() = ((getChildAt(0) as ImageView).drawable as BitmapDrawable).bitmap
    /**
     * Stops at the first exact pixel match. An anti-aliased edge never equals the colour, so this
     * relies on a solid area drawn in it.
     */
    private fun Bitmap.contains(color: Int) =
        (0 until width).any { x -> (0 until height).any { y -> getPixel(x, y) == color } }
    private val hhmm = SimpleDateFormat("HH:mm", Locale.ITALIAN)

    /**
     * getMapAsync may call back later, so the map is stored from the callback and the main looper
     * is idled until it arrives. After the wait it is non-null, or waitUntil would have thrown.
     */
    private fun PlannerActivity.map(): MapboxMap {
        var map: MapboxMap? = null
        findViewById<MapView>(R.id.plannerMap).getMapAsync { map = it }
        TestEnv.waitUntil { map != null }
        return map!!
    }

    /**
     * An offset of 1 gives the day after the selected one, and -1 the day before. first throws
     * NoSuchElementException when no day is selected.
     */
    private fun PlannerActivity.calendarDay(offsetFromSelected: Int): View {
        val days = findViewById<HorizontalCalendarView>(R.id.plannerCalendar).daysLayout
        val today = (0 until days.childCount).first { days.getChildAt(it).isSelected }
        return days.getChildAt(today + offsetFromSelected)
    }

    /** Tomorrow at that time, in milliseconds. */
    private fun tomorrowAt(hour: Int, minute: Int) = Calendar.getInstance().apply {
        // The day is added before the time is set, so 23:30 today becomes 23:30 tomorrow. Calendar
        // is lenient, so hour 24 rolls into the day after and hour -1 into 23:00 today; this lets
        // callers pass hour + 1 and hour - 1 without bounds checks.
        add(Calendar.DAY_OF_MONTH, 1)
        set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    @Test
    fun listsTheItinerariesAndDrawsTheSelectedOneOnTheMap() {
        // Truncated to whole seconds. The check below allows one more second, so an itinerary
        // starting in the second before the request still passes.
        val requested = System.currentTimeMillis() / 1000 * 1000
        val activity = open(lingotto)
        val itineraries = activity.itineraries
        val table = activity.table
        assertEquals(itineraries.size, table.childCount)
        itineraries.forEachIndexed { i, itinerary ->
            // From the origin to the destination, leaving from the time of the request on
            assertEquals(LatLng(45.0713, 7.685), itinerary.legs.first().latLngs.first())
            assertEquals(LatLng(45.042, 7.6705), itinerary.legs.last().latLngs.last())
            assertTrue(itinerary.startTime >= requested - 1000)
            assertTrue(itinerary.legs.any { it.isPublicTransport })
            // Duration, walking distance, start and end time, the infographic
            val row = table.getChildAt(i) as ViewGroup
            // The duration is in seconds and is shown as whole minutes: 1250 s shows as 20 min.
            val minutes = itinerary.duration / 60
            // The row must hold exactly these four texts in this order, so any extra TextView in
            // the row breaks the check.
            assertEquals(listOf("$minutes min", "${itinerary.walkDistance.toInt()} m",
                hhmm.format(itinerary.startTime), hhmm.format(itinerary.endTime)), texts(row))
            // The infographic shows each leg's bar in the leg's colour
            val infographic = ((row.getChildAt(5) as ImageView).drawable as BitmapDrawable).bitmap
            // The leg's mode is used as the failure message, naming the leg whose colour is
            // missing from the bitmap.
            for (leg in itinerary.legs) assertTrue(leg.mode.rawValue(), infographic.contains(color(leg.color)))
            // The first itinerary is the selected one: blue status bar and active chevron
            assertEquals(i == 0, row.statusBar().contains(color(R.color.colorBlue)))
            assertEquals(if (i == 0) R.drawable.ic_icon_chevron_active else R.drawable.ic_icon_chevron_inactive, row.chevron())
        }

        // The selected itinerary on the map: a line per leg in its colour, circles at its ends
        // and at the ends of each transit leg, and the camera showing all of it
        val selected = itineraries[0]
        // Lines are read with valueAt(i) in key order, and the check requires line i to be leg i,
        // so that key order must follow leg order.
        val lines = activity.field<LineManager>("lineManager").annotations
        assertEquals(selected.legs.size, lines.size())
        selected.legs.forEachIndexed { i, leg ->
            assertEquals(leg.latLngs, lines.valueAt(i).latLngs)
            assertEquals(ColorUtils.colorToRgbaString(color(leg.color)), lines.valueAt(i).lineColor)
        }
        val circles = activity.field<CircleManager>("circleManager").annotations
        // Built as a set because a transit leg may start at the itinerary's own start point, and
        // shared points count once.
        val expectedCircles = (listOf(selected.legs.first().latLngs.first(), selected.legs.last().latLngs.last()) +
            selected.legs.filter { it.mode != Mode.WALK }.flatMap { listOf(it.latLngs.first(), it.latLngs.last()) }).toSet()
        assertEquals(expectedCircles, (0 until circles.size()).map { circles.valueAt(it).latLng }.toSet())
        val map = activity.map()
        // Advances the main looper clock 300 ms so that camera updates posted with a delay have
        // run before screen positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val mapView = activity.findViewById<MapView>(R.id.plannerMap)
        for (point in selected.legs.flatMap { it.latLngs }) {
            // Every point of the selected itinerary must project inside the map view, edges
            // included.
            val onScreen = map.projection.toScreenLocation(point)
            assertTrue("$point at $onScreen", onScreen.x in 0f..mapView.width.toFloat() && onScreen.y in 0f..mapView.height.toFloat())
        }

        // A tap on another row selects it and draws it instead
        val last = itineraries.size - 1
        // The row view and its position are both given. Waiting on the chevron covers a redraw
        // that is posted rather than done at once.
        table.performItemClick(table.getChildAt(last), last, last.toLong())
        TestEnv.waitUntil { (table.getChildAt(last) as ViewGroup).chevron() == R.drawable.ic_icon_chevron_active }
        assertEquals(R.drawable.ic_icon_chevron_inactive, (table.getChildAt(0) as ViewGroup).chevron())
        // All lines, flattened in order, must equal the new itinerary's points, so the old lines
        // were removed and not kept alongside.
        assertEquals(itineraries[last].legs.flatMap { it.latLngs }, (0 until lines.size()).flatMap { lines.valueAt(it).latLngs })
    }

    @Test
    fun modesAndWalkingPreferencesChangeTheRequestAndTheList() {
        // Dora is 1.7 km away, so an all-walking itinerary is possible and the walking preferences
        // change the list.
        val activity = open(dora)
        val modeSelector = activity.findViewById<View>(R.id.plannerModeSelector)

        // Bike and car: one leg of that mode, and no walking preferences to choose
        fun modes(list: List<Itinerary>) = list.map { it.legs.map { leg -> leg.mode } }
        // Waits for a list of exactly one itinerary with a single bicycle leg.
        activity.reload({ modes(it) == listOf(listOf(Mode.BICYCLE)) }) { activity.findViewById<View>(R.id.bikeButton).performClick() }
        assertEquals(View.GONE, modeSelector.visibility)
        activity.reload({ modes(it) == listOf(listOf(Mode.CAR)) }) { activity.findViewById<View>(R.id.carButton).performClick() }
        // Back to the bus: any reply containing a transit leg ends the wait.
        activity.reload({ list -> list.any { it.legs.any { leg -> leg.isPublicTransport } } }) {
            activity.findViewById<View>(R.id.busButton).performClick()
        }
        assertEquals(View.VISIBLE, modeSelector.visibility)

        // Easier: walking weighs 9 times and stops at 1000 m, so the 1.7 km walk is gone
        activity.reload({ list -> list.all { it.walkDistance <= 1000 && it.legs.any { leg -> leg.isPublicTransport } } }) {
            activity.findViewById<View>(R.id.plannerModeEasierButton).performClick()
        }
        // Fails the test through !! if walkReluctance was left null.
        assertEquals(9.0, activity.request.walkReluctance!!, 0.0)
        // Handier: each boarding costs an hour, so walking all the way comes first
        activity.reload({ list -> list.any { it.legs.map { leg -> leg.mode } == listOf(Mode.WALK) } }) {
            activity.findViewById<View>(R.id.plannerModeHandierButton).performClick()
        }
        assertEquals(3600, activity.request.walkBoardCost)
        // Faster: unweighted walking up to 3000 m at the usual boarding cost
        activity.reload { activity.findViewById<View>(R.id.plannerModeFasterButton).performClick() }
        with(activity.request) {
            // Int and Double values share one list, and boxed equality compares types too, so
            // walkBoardCost must be an Int and the other two Doubles.
            assertEquals(listOf(600, 1.0, 3000.0), listOf(walkBoardCost, walkReluctance, maxWalkDistance))
            // The exact comma-separated string, order included, that the bus choice sends.
            assertEquals("BUS,RAIL,SUBWAY,TRAM,WALK", modes)
        }
    }

    @Test
    fun dayTimeAndArriveByChangeTheRequestAndTheList() {
        val activity = open(lingotto)
        val header = activity.findViewById<LinearLayout>(R.id.plannerTopBar)
        val picker = activity.findViewById<TimePicker>(R.id.plannerTimePicker)
        // Another day: grey header, the picker's time on that day
        activity.reload({ list -> list.all { it.startTime >= tomorrowAt(picker.hour, picker.minute) } }) {
            activity.calendarDay(1).performClick()
        }
        assertEquals(color(R.color.colorGrey), (header.background as ColorDrawable).color)
        // The time picker moves the request on that day
        val hour = (picker.hour + 12) % 24
        val depart = activity.reload({ list -> list.all { it.startTime >= tomorrowAt(hour, 0) } }) {
            picker.hour = hour
            picker.minute = 0
        }
        // The first departure falls within the hour after the chosen time, so the request really
        // is for that time and not merely for some later time.
        assertTrue(depart.first().startTime < tomorrowAt(hour + 1, 0))
        // Arrive by: everything ends by that time
        val arrive = activity.reload({ list -> list.all { it.endTime < tomorrowAt(hour, 1) } }) {
            // Position 1 of the time-mode spinner is arrive-by.
            activity.findViewById<Spinner>(R.id.plannerTimeModePicker).setSelection(1)
        }
        // The latest arrival falls within the hour before the chosen time. With hour 0,
        // tomorrowAt(-1, 0) rolls back to 23:00 today, still the hour before.
        assertTrue(arrive.last().endTime > tomorrowAt(hour - 1, 0))

        // Today again: blue header and the current time in the picker
        val now = System.currentTimeMillis()
        activity.reload { activity.calendarDay(-1).performClick() }
        assertEquals(color(R.color.colorBlue), (header.background as ColorDrawable).color)
        // DateUtils.isToday takes a Calendar, so the request date is wrapped in one.
        assertTrue(DateUtils.isToday(Calendar.getInstance().apply { time = activity.request.date }))
        assertTrue(activity.request.date.time in now - 60000..System.currentTimeMillis())
        // Arrive-by survives the change of day.
        assertTrue(activity.request.arriveBy)
    }

    @Test
    fun aTimeChangedBeforeTheMapHasLoadedIsDropped() {
        val intent = Intent(RuntimeEnvironment.getApplication(), PlannerActivity::class.java)
            .putExtra("DESTINATION_LOCATION", lingotto)
            .putExtra("ORIGIN_LOCATION", origin)
        val before = System.currentTimeMillis()
        // Only created, not started or resumed, so the picker can be changed before the screen
        // goes further.
        val controller = Robolectric.buildActivity(PlannerActivity::class.java, intent).create()
        val picker = controller.get().findViewById<TimePicker>(R.id.plannerTimePicker)
        // Twelve hours off, so a request at this time would fall outside the before-to-now window
        // checked below.
        picker.hour = (picker.hour + 12) % 24
        // Once the map has loaded the planner asks from now as usual
        val activity = controller.start().resume().visible().get()
        TestEnv.waitUntil { activity.table.childCount > 0 }
        // A request date inside that window shows the hour changed early was not used.
        assertTrue(activity.request.date.time in before..System.currentTimeMillis())
    }

    @Test
    fun aLaterChoiceKeepsTheEarlierOnes() {
        val activity = open(lingotto)
        val picker = activity.findViewById<TimePicker>(R.id.plannerTimePicker)
        // The intermediate reloads accept any new list; only the last steps carry conditions.
        activity.reload { activity.calendarDay(1).performClick() }
        val hour = (picker.hour + 12) % 24
        activity.reload { picker.hour = hour; picker.minute = 0 }
        activity.reload({ list -> list.all { it.endTime < tomorrowAt(hour, 1) } }) {
            activity.findViewById<Spinner>(R.id.plannerTimeModePicker).setSelection(1)
        }
        // The bike keeps the day, the time and arriving by it
        val bike = activity.reload({ list -> list.map { it.legs.map { leg -> leg.mode } } == listOf(listOf(Mode.BICYCLE)) }) {
            activity.findViewById<View>(R.id.bikeButton).performClick()
        }
        // It ends within hour:00 to hour:01 tomorrow, so the day, the time and arrive-by all
        // carried over to the bike request.
        assertTrue(bike.single().endTime in tomorrowAt(hour, 0) until tomorrowAt(hour, 1))
    }

    @Test
    fun theFiveSecondRefreshFollowsTheClockOnlyForToday() {
        val activity = open(lingotto)
        val picker = activity.findViewById<TimePicker>(R.id.plannerTimePicker)
        // Today: each tick sets the picker to now and asks again from now
        activity.reload { picker.hour = (picker.hour + 12) % 24 }
        val before = System.currentTimeMillis()
        // Calls the tick directly instead of waiting five seconds for it.
        activity.reload { activity.timer() }
        val now = Calendar.getInstance()
        assertTrue(activity.request.date.time in before - 1000..now.timeInMillis)
        // The picker shows the current minute (or the one before, if the clock has just moved on)
        assertTrue((now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) - picker.hour * 60 - picker.minute + 1440) % 1440 <= 1)

        // Another day stays as chosen
        activity.reload { activity.calendarDay(1).performClick() }
        val hour = (picker.hour + 12) % 24
        activity.reload { picker.hour = hour; picker.minute = 0 }
        val request = activity.request
        // No reload here, since on another day the tick must send no request. Only the main looper
        // is idled, and the request object is then compared by identity.
        activity.timer()
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(request, activity.request)
        assertEquals(listOf(hour, 0), listOf(picker.hour, picker.minute))
    }

    @Test
    fun expandsAndShrinksTheMapAndGoesBack() {
        val activity = open(lingotto)
        val mapView = activity.findViewById<MapView>(R.id.plannerMap)
        val expand = activity.findViewById<ImageView>(R.id.expand_button)
        // The height the layout gave before any click; the second click must restore it.
        val collapsed = mapView.layoutParams.height
        expand.performClick()
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, mapView.layoutParams.height)
        assertEquals(R.drawable.ic_shrink, resId(expand))
        expand.performClick()
        assertEquals(collapsed, mapView.layoutParams.height)
        assertEquals(R.drawable.ic_expand, resId(expand))

        activity.findViewById<View>(R.id.plannerBackButton).performClick()
        // Back only finishes the activity, and isFinishing is already true right after the click.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theStarSavesTheDestinationUnderAName() {
        val activity = open(lingotto)
        val star = activity.findViewById<ImageButton>(R.id.plannerFavouriteButton)
        // Empty star, since nothing is saved for lingotto yet in this test.
        assertEquals(R.drawable.ic_icon_star_stroked_empty, resId(star))
        star.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The naming dialog's text field has no id known here, so it is found by walking the
        // window's view tree.
        findEditText(dialog.window!!.decorView)!!.setText("Lavoro")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestEnv.waitUntil { resId(star) == R.drawable.ic_icon_star_stroked }
        // The query runs on an io thread while the test blocks for its result.
        val pick = MatoDatabase.getInstance(activity)!!.favouritePicks().findByLocation(lingotto).subscribeOn(Schedulers.io()).blockingGet()
        assertEquals(listOf("Lavoro", FavouritePickType.ITINERARY), listOf(pick.label, pick.type))

        // On the same screen the full star now removes it, and the empty star saves again
        for ((confirm, icon) in listOf("Si" to R.drawable.ic_icon_star_stroked_empty, "Conferma" to R.drawable.ic_icon_star_stroked)) {
            star.performClick()
            val next = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals(confirm, next.getButton(DialogInterface.BUTTON_POSITIVE).text)
            next.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            TestEnv.waitUntil { resId(star) == icon }
        }
    }

    @Test
    fun aSavedDestinationShowsAFullStarAndRemovingItAsksFirst() {
        val dao = MatoDatabase.getInstance(RuntimeEnvironment.getApplication())!!.favouritePicks()
        // The insert runs on its own thread, and join makes the row exist before the activity
        // opens.
        Thread { dao.insert(FavouritePick(location = lingotto, label = "Lavoro", type = FavouritePickType.ITINERARY)) }.apply { start(); join() }
        val activity = open(lingotto, favourite = true)
        val star = activity.findViewById<ImageButton>(R.id.plannerFavouriteButton)
        assertEquals(R.drawable.ic_icon_star_stroked, resId(star))

        star.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // Opening the dialog alone removes nothing: the row stays until the positive button is
        // pressed.
        assertNotNull(dao.findByLocation(lingotto).subscribeOn(Schedulers.io()).blockingGet())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestEnv.waitUntil { resId(star) == R.drawable.ic_icon_star_stroked_empty }
        assertNull(dao.findByLocation(lingotto).subscribeOn(Schedulers.io()).blockingGet())
    }

    /**
     * Depth-first search that returns the first EditText under the view, or null if there is none.
     */
    private fun findEditText(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findEditText(view.getChildAt(it)) }
        else -> null
    }
}
