/*
 * Static screen that paints the status bar orange, inflates activity_offline and applies bold and
 * regular Poppins fonts to its title and description.
 */
package it.belmedex.gttmobile

import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import it.belmedex.gttmobile.Utils.MatoActivity

class OfflineActivity : MatoActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without clearing translucency and enabling bar backgrounds, the orange statusBarColor is
        // not drawn.
        with(window) {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = ResourcesCompat.getColor(resources, R.color.colorOrange, null)
        }

        // Set first so the title and description views exist when their typefaces are assigned.
        setContentView(R.layout.activity_offline)

        val regular = ResourcesCompat.getFont(this, R.font.poppins_regular)
        val bold = ResourcesCompat.getFont(this, R.font.poppins_bold)

        findViewById<TextView>(R.id.offlineTitle).typeface = bold
        findViewById<TextView>(R.id.offlineDescription).typeface = regular
    }

}
