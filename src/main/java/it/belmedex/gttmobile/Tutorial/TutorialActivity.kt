/*
 * Shows a four-page swipeable tutorial. A ViewPager uses a state pager adapter that builds one
 * TutorialPageFragment per position and caches it in a map, so later requests for the same page
 * reuse that instance. Tapping the start button finishes the activity, and so does any change to
 * the fragment back stack.
 */
package it.belmedex.gttmobile.Tutorial

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import it.belmedex.gttmobile.R

class TutorialActivity : AppCompatActivity(), FragmentManager.OnBackStackChangedListener {
    companion object {
        /**
         * Pages 0 to 3 each have their own image in TutorialPageFragment; any higher index would
         * fall back to the first image.
         */
        private const val numberOfPages = 4
    }

    private lateinit var viewPager: ViewPager
    private lateinit var startButton: View

    /**
     * Keyed by page position and kept for the life of the activity.
     */
    private val pageFragments: MutableMap<Int, TutorialPageFragment> = mutableMapOf()

    val layoutId: Int?
        get() = R.layout.activity_tutorial

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        layoutId?.let { setContentView(it) }

        viewPager = findViewById(R.id.pager)
        startButton = findViewById(R.id.start_button)

        startButton.setOnClickListener { finish() }

        viewPager.adapter = fragmentStatePagerAdapter
        supportFragmentManager.addOnBackStackChangedListener(this)
    }

    private val fragmentStatePagerAdapter = object: FragmentStatePagerAdapter(supportFragmentManager) {
        override fun getItem(position: Int): Fragment {
            val fragment = pageFragments[position]

            // For example, the first request for position 2 creates a fragment with pageIndex 2
            // and stores it, and later requests return the stored one.
            if (fragment == null) {
                val newFragment = TutorialPageFragment()
                newFragment.pageIndex = position

                pageFragments[position] = newFragment

                return newFragment
            }

            return fragment
        }

        override fun getCount() = numberOfPages
    }

    /**
     * A push or a pop alike closes the tutorial.
     */
    override fun onBackStackChanged() {
        finish()
    }
}
