package it.belmedex.gttmobile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import java.io.File

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as Android would, with Robolectric as its host and the stand-in transit server
 * running and the device at a position in its city: the manifest's launcher activity with location
 * permission granted, then each activity that one starts in turn. Prints the screens it lands on with their visible texts and saves each
 * as app/target/screen-<activity>.png. Not part of the test run (see README).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        println("Transit server stand-in at ${TestEnv.serverUrl}")
        val application = RuntimeEnvironment.getApplication()
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The device's position: in the stand-in's city
        TestEnv.moveDevice(45.0713, 7.6850)

        val opened = mutableListOf<Activity>()
        val intents = ArrayDeque<Intent>()
        intents.add(application.packageManager.getLaunchIntentForPackage(application.packageName)!!)
        while (intents.isNotEmpty()) {
            val intent = intents.removeFirst()
            @Suppress("UNCHECKED_CAST")
            val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
            println("Started ${activityClass.simpleName}")
            opened.add(activity)
            // Robolectric hands back the most recently started one first
            intents.addAll(generateSequence { shadowOf(activity).nextStartedActivity }.toList().reversed())
        }

        // Lets the screens' first replies from the server arrive
        val end = System.currentTimeMillis() + 3000
        TestEnv.waitUntil { System.currentTimeMillis() > end }
        for (activity in opened.filter { !it.isFinishing }) {
            val name = activity.javaClass.simpleName
            println("Lands on $name:")
            visibleTexts(activity.window.decorView).forEach { println("  $it") }
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val file = File("target/screen-$name.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("  screenshot: ${file.absolutePath}")
        }
    }

    private fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> listOf()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> listOf()
    }
}
