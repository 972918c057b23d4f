package it.belmedex.gttmobile.Info

import android.content.Intent
import android.net.MailTo
import android.os.Build
import android.widget.ListView

import it.belmedex.gttmobile.R
import it.belmedex.gttmobile.TestEnv

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 14: each entry of the info list opens its page, or a mail with the device's details. */
@RunWith(RobolectricTestRunner::class)
class InfoActivityTest {

    @Before
    fun setUp() {
        TestEnv.setUp()
    }

    @After
    fun tearDown() {
        TestEnv.tearDown()
    }

    @Test
    fun eachEntryStartsItsIntent() {
        val info = Robolectric.buildActivity(InfoActivity::class.java).setup().get()
        val table = info.findViewById<ListView>(R.id.infoTable)
        val intents = (0 until table.count).map {
            table.performItemClick(null, it, it.toLong())
            shadowOf(info).nextStartedActivity
        }

        assertEquals(listOf(Intent.ACTION_VIEW, Intent.ACTION_VIEW, Intent.ACTION_SENDTO, Intent.ACTION_VIEW), intents.map { it.action })
        assertEquals(listOf("https://www.youtube.com/playlist?list=PLexamplePlaylistId",
                "https://www.transit-app.example/it/app-termini-e-condizioni/",
                "https://www.transit-app.example/nearyou"), intents.filter { it.action == Intent.ACTION_VIEW }.map { it.dataString })
        val mail = MailTo.parse(intents[2].dataString!!)
        assertEquals("mobile@transit-app.example", mail.to)
        listOf(Build.MANUFACTURER, Build.MODEL, "-${Build.VERSION.SDK_INT}${Build.VERSION.RELEASE}").forEach {
            assertTrue(mail.body, mail.body.contains(it.replace(" ", "_")))
        }
    }
}
