/*
 * Walks the bottom navigation of the three main screens. Each screen is built from the intent that
 * the previous screen's tab tap started, so every tap both checks the navigation and builds the
 * next activity. Every tap must start the expected activity with exactly CLEAR_TOP and SINGLE_TOP,
 * which brings an existing instance back instead of stacking a new one.
 */
package it.belmedex.gttmobile

import android.app.Activity
import android.content.Intent
import android.view.View

import it.belmedex.gttmobile.Favourites.FavouritesActivity
import it.belmedex.gttmobile.Info.InfoActivity
import it.belmedex.gttmobile.Nearby.NearbyActivity
import it.belmedex.gttmobile.Utils.MatoDatabase

import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 15: the bottom navigation between Nearby, Favourites and Info. */
@RunWith(RobolectricTestRunner::class)
class NavigationTest {

    @Before
    fun setUp() {
        TestEnv.setUp()
    }

    @After
    fun tearDown() {
        TestEnv.tearDown()
    }

    /** Taps a tab of an activity's bottom bar; gives the screen it starts, brought back rather than stacked. */
    private fun tap(activity: Activity, bar: Int, tab: Int, expected: Class<out Activity>): Intent {
        activity.findViewById<View>(bar).findViewById<View>(tab).performClick()
        // nextStartedActivity removes the intent from the queue, so each tap checks only the
        // intent it caused.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(expected.name, intent.component!!.className)
        // The flags are compared as a whole, so any extra flag fails the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.flags)
        return intent
    }

    @Test
    fun bottomNavigationSwitchesBetweenTheThreeTabs() {
        val nearby = Robolectric.buildActivity(NearbyActivity::class.java).setup().get()
        val favourites = Robolectric.buildActivity(FavouritesActivity::class.java,
                tap(nearby, R.id.nearbyNavigation, R.id.navigationFavourite, FavouritesActivity::class.java)).setup().get()
        val info = Robolectric.buildActivity(InfoActivity::class.java,
                tap(favourites, R.id.favouritesNavigation, R.id.navigationInfo, InfoActivity::class.java)).setup().get()

        // The remaining taps test each direction not yet covered, on the activities already built.
        tap(info, R.id.navigationInfo, R.id.navigationFavourite, FavouritesActivity::class.java)
        tap(favourites, R.id.favouritesNavigation, R.id.navigationNearby, NearbyActivity::class.java)
        tap(info, R.id.navigationInfo, R.id.navigationNearby, NearbyActivity::class.java)
        tap(nearby, R.id.nearbyNavigation, R.id.navigationInfo, InfoActivity::class.java)
    }
}
