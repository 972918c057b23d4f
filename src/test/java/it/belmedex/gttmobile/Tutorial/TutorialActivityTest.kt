/*
 * Builds TutorialActivity under Robolectric and inspects its ViewPager's
 * FragmentStatePagerAdapter. Each page is shown in turn and its image resource read. The activity
 * is then recreated, as on a rotation, and the current page checked again. Finally the tests show
 * that the start button, or any back-stack change, finishes the activity.
 */
package it.belmedex.gttmobile.Tutorial

import android.os.Looper
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import it.belmedex.gttmobile.R

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 2: four image pages in the pager, and the start button closes the tutorial. */
@RunWith(RobolectricTestRunner::class)
class TutorialActivityTest {

    @Test
    fun fourImagePagesAndTheStartButtonCloses() {
        val controller = Robolectric.buildActivity(TutorialActivity::class.java).setup()
        var tutorial = controller.get()
        var pager = tutorial.findViewById<ViewPager>(R.id.pager)
        val adapter = pager.adapter as FragmentStatePagerAdapter

        // Each page, once the pager shows it, holds its own image
        val images = (0 until adapter.count).map { page ->
            pager.currentItem = page
            shadowOf(Looper.getMainLooper()).idle()
            val image = adapter.getItem(page).requireView().findViewById<ImageView>(R.id.iv_tutorial_image)
            shadowOf(image.drawable).createdFromResId
        }
        assertEquals(listOf(R.drawable.tutorial_pagina01, R.drawable.tutorial_pagina02, R.drawable.tutorial_pagina03, R.drawable.tutorial_pagina04), images)

        // After a rotation the last page still shows its own image
        tutorial = controller.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        pager = tutorial.findViewById(R.id.pager)
        // instantiateItem hands back the restored fragment for the current position rather than a
        // new one. currentItem is still 3, the last page set by the loop.
        val shown = pager.adapter!!.instantiateItem(pager, pager.currentItem) as Fragment
        assertEquals(listOf(3, R.drawable.tutorial_pagina04),
            listOf(pager.currentItem, shadowOf(shown.requireView().findViewById<ImageView>(R.id.iv_tutorial_image).drawable).createdFromResId))

        tutorial.findViewById<View>(R.id.start_button).performClick()
        assertTrue(tutorial.isFinishing)
    }

    @Test
    fun aBackStackChangeEndsTheTutorial() {
        val tutorial = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
        // Adds an empty Fragment on the back stack; the tutorial must finish as soon as the back
        // stack changes.
        tutorial.supportFragmentManager.beginTransaction().add(Fragment(), "page").addToBackStack(null).commit()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(tutorial.isFinishing)
    }
}
