/*
 * Runs the launch path under Robolectric. SplashActivity finishes and starts WelcomeActivity,
 * which is then built from that intent. The tests check what Welcome starts on a first or later
 * run, and with or without the location permission. Starts are read from Robolectric's record of
 * started intents, which is consumed as it is read, so each call to started sees only what was
 * started since the previous call.
 */
package it.belmedex.gttmobile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.widget.Button

import it.belmedex.gttmobile.Nearby.NearbyActivity
import it.belmedex.gttmobile.Tutorial.TutorialActivity
import it.belmedex.gttmobile.Utils.MatoDatabase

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

/** Job 1: the launcher, the welcome screen, the first-run tutorial and the location permission. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun setUp() {
        TestEnv.setUp()
    }

    @After
    fun tearDown() {
        TestEnv.tearDown()
    }

    /** The app's activities an activity started, in the order it started them. */
    private fun started(activity: Activity): List<String> =
        generateSequence { shadowOf(activity).nextStartedActivity }.toList().reversed().mapNotNull { it.component?.className }

    private fun welcome(): WelcomeActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(splash.isFinishing)
        // Welcome is built from this very intent, so it gets whatever extras Splash put in.
        val intent: Intent = shadowOf(splash).nextStartedActivity
        assertEquals(WelcomeActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(WelcomeActivity::class.java, intent).setup().get()
    }

    @Test
    fun splashOpensWelcomeAndTheTutorialOnlyOnFirstRun() {
        val first = welcome()
        assertEquals(listOf(TutorialActivity::class.java.name), started(first))
        assertFalse(first.isFinishing)

        // A second pass in the same test starts nothing, so the first run is recorded somewhere
        // that outlives the activity.
        assertEquals(listOf<String>(), started(welcome()))
    }

    @Test
    fun withLocationPermissionWelcomeGoesStraightOnToNearby() {
        // Granted before Welcome is built, so it goes on to Nearby during setup without any click.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val welcome = welcome()

        assertTrue(welcome.isFinishing)
        assertEquals(NearbyActivity::class.java.name, started(welcome).first())
    }

    @Test
    fun withoutPermissionTheWelcomeButtonAsksForItAndGoesOn() {
        val welcome = welcome()
        // Drains what Welcome started on creation, such as the first-run tutorial, so the later
        // check sees only what the click started.
        started(welcome)

        welcome.findViewById<Button>(R.id.welcomeButton).performClick()

        // Robolectric records the request without simulating an answer, yet Welcome still starts
        // Nearby.
        assertTrue(shadowOf(welcome).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        assertEquals(listOf(NearbyActivity::class.java.name), started(welcome))
        assertTrue(welcome.isFinishing)
    }
}
