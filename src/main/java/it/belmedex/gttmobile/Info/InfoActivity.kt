/*
 * Shows a four-row info list above a bottom navigation bar. Tapping a row opens a web page through
 * ACTION_VIEW, except the third row, which writes a support email that carries device details. The
 * bar switches to the nearby or favourites screens, using flags that bring an existing instance
 * forward. The bar's Info item is selected again on every resume. The navigation listener is a
 * property initializer, so it already exists when onCreate registers it.
 */
package it.belmedex.gttmobile.Info

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.bottomnavigation.BottomNavigationView
import it.belmedex.gttmobile.Favourites.FavouritesActivity
import it.belmedex.gttmobile.Nearby.NearbyActivity
import it.belmedex.gttmobile.R
import it.belmedex.gttmobile.Utils.MatoActivity

class InfoActivity : MatoActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info)

        infoTable = findViewById(R.id.infoTable)
        val infoValues: MutableList<String> = ArrayList()
        infoValues.add("Tutorial")
        infoValues.add("Termini e condizioni")
        infoValues.add("Contattaci")
        infoValues.add("Vai a MATO web")
        val infoCells = ArrayAdapter<String>(this, R.layout.infocell, infoValues)
        infoTable.adapter = infoCells
        infoTable.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            var url = ""
            // Positions follow the insertion order of infoValues, so 0 is the tutorial row and 3
            // is the web row.
            if (position == 0) {
                url = "https://www.youtube.com/playlist?list=PLexamplePlaylistId"
            }
            if (position == 1) {
                url = "https://www.transit-app.example/it/app-termini-e-condizioni/"
            }
            if (position == 2) {
                // Send a support email with the device info in the body
                val manufacturer = Build.MANUFACTURER
                val model = Build.MODEL
                val version = Build.VERSION.SDK_INT
                val versionRelease = Build.VERSION.RELEASE
                // Manufacturer and model are joined with no separator, and SDK number and release
                // are joined directly, so SDK 30 with release "11" gives "-3011".
                var devInfo = "Inviato da: " + manufacturer + model + "-" + version + versionRelease
                // Spaces become underscores before the text is URI-encoded into the mailto body.
                devInfo = devInfo.replace(" ", "_")
                val mail = "mailto:mobile@transit-app.example?subject=" + Uri.encode("Segnalazione app MATO") +
                        "&body=" + Uri.encode(devInfo)
                val emailIntent = Intent(Intent.ACTION_SENDTO)
                emailIntent.data = Uri.parse(mail)
                try {
                    startActivity(emailIntent)
                } catch (e: ActivityNotFoundException) {
                    // No mail app available: ignore
                }
                // Returning here skips the shared ACTION_VIEW launch below, which has no URL for
                // this row.
                return@OnItemClickListener
            }
            if (position == 3) {
                url = "https://www.transit-app.example/nearyou"
            }
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
        navigation = findViewById(R.id.navigationInfo)
        navigation.setBackgroundColor(getResourceColor(R.color.colorLightGrey))
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        // Setting the selected item fires the listener, and the Info branch returns true without
        // navigating.
        navigation.selectedItemId = R.id.navigationInfo
    }

    override fun onResume() {
        super.onResume()
        // Runs again when this screen is brought back by a CLEAR_TOP/SINGLE_TOP launch, so the bar
        // shows Info as selected.
        navigation.selectedItemId = R.id.navigationInfo
    }

    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener {
        when (it.itemId) {
            R.id.navigationNearby -> {
                // Start the NearbyActivity
                val intent = Intent(this, NearbyActivity::class.java)
                // CLEAR_TOP with SINGLE_TOP reuses an existing NearbyActivity instead of stacking
                // a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
                // A zero transition makes the switch between screens look instant, like changing
                // tabs.
                overridePendingTransition(0, 0)
                true
            }
            // Returning true keeps Info highlighted, and the else branch returns false, leaving
            // the selection unchanged.
            R.id.navigationInfo -> true
            R.id.navigationFavourite -> {
                // Start the FavouritesActivity
                val intent = Intent(this, FavouritesActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
                overridePendingTransition(0, 0)
                return@OnNavigationItemSelectedListener true
            }
            else -> false
        }
    }

    /**
     * Both fields are assigned in onCreate, which always runs before onResume reads navigation.
     */
    private lateinit var navigation: BottomNavigationView
    private lateinit var infoTable: ListView

    private fun getResourceColor(resource: Int): Int {
        return ResourcesCompat.getColor(getResources(), resource, null)
    }
}
