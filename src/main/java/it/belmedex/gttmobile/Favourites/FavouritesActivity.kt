/*
 * Shows the user's saved favourite stops and itineraries in a list that can be filtered by type.
 * Saved picks arrive from the database as a stream, and each emission replaces favouritePicks.
 * That setter, the refresh button, the swipe gesture and the timer all run updateFavouriteItems,
 * which looks up each pick asynchronously and writes each result into a slot by index. The
 * adapter's shared list is refilled only once no slot is still null. The filter list is also
 * shared with the adapter, and the segmented buttons change it in place.
 */
package it.belmedex.gttmobile.Favourites

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageButton
import android.widget.ListView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.bottomnavigation.BottomNavigationView

import info.hoang8f.android.segmented.SegmentedGroup

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import it.belmedex.gttmobile.Digitransit.Digitransit
import it.belmedex.gttmobile.Digitransit.Features.Itinerary
import it.belmedex.gttmobile.Digitransit.Features.Stop
import it.belmedex.gttmobile.Digitransit.Settings.RouterSettings
import it.belmedex.gttmobile.Info.InfoActivity
import it.belmedex.gttmobile.Nearby.NearbyActivity
import it.belmedex.gttmobile.R
import it.belmedex.gttmobile.Utils.FavouriteFilter
import it.belmedex.gttmobile.Utils.FavouritePick
import it.belmedex.gttmobile.Utils.FavouritePickType
import it.belmedex.gttmobile.Utils.MatoActivity
import it.belmedex.gttmobile.Utils.MatoDatabase

class FavouritesActivity : MatoActivity() {
    // UI

    private lateinit var navigation: BottomNavigationView

    private lateinit var favouriteRefreshButton: ImageButton

    private lateinit var favouritesTable: ListView

    /**
     * The adapter holds this same list instance, so the buttons clear and refill it rather than
     * reassigning it. It starts with both types to match allButton, which onCreate checks.
     */
    private val filter: MutableList<FavouriteFilter> =
        mutableListOf(FavouriteFilter.STOPS, FavouriteFilter.ITINERARIES)

    // Utils

    // Setting the source subscribes to it and refreshes the picks on every emission
    private var favouriteItemSet: Flowable<List<FavouritePick>>? = null
        set(value) {
            field = value
            // Reads run on the io scheduler. Results are delivered on the main thread, and each
            // emission replaces the picks and triggers a refresh, until onDestroy disposes it.
            favouriteItemSubscription = value?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe { favouritePicks: List<FavouritePick> ->
                this.favouritePicks = favouritePicks
            }
        }

    /**
     * Disposed in onDestroy so that later emissions stop driving updates on a destroyed activity.
     */
    private var favouriteItemSubscription: Disposable? = null

    /**
     * Every assignment, including each database emission, reruns all the lookups.
     */
    private var favouritePicks = listOf<FavouritePick>()
        set(value) {
            field = value
            updateFavouriteItems()
        }

    private lateinit var favouritesAdapter : FavouritesAdapter
    /**
     * This instance is handed to the adapter in onCreate and is only changed inside
     * notifyDataSetChanged, on the UI thread.
     */
    private val favouriteItems = mutableListOf<FavouriteItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favourites)

        favouriteRefreshButton = findViewById(R.id.favouriteRefreshButton)
        favouriteRefreshButton.setOnClickListener { updateFavouriteItems() }

        val favouriteTypeSelector = findViewById<SegmentedGroup>(R.id.favouriteTypeSelector)
        favouriteTypeSelector.check(R.id.allButton)
        findViewById<Button>(R.id.stopsButton).setOnClickListener {
            filter.clear()
            filter.add(FavouriteFilter.STOPS)
            favouritesAdapter.notifyDataSetChanged()
        }
        findViewById<Button>(R.id.allButton).setOnClickListener {
            filter.clear()
            filter.addAll(mutableListOf(FavouriteFilter.STOPS, FavouriteFilter.ITINERARIES))
            favouritesAdapter.notifyDataSetChanged()
        }
        findViewById<Button>(R.id.routesButton).setOnClickListener {
            filter.clear()
            filter.add(FavouriteFilter.ITINERARIES)
            favouritesAdapter.notifyDataSetChanged()
        }

        navigation = findViewById(R.id.favouritesNavigation)
        navigation.setBackgroundColor(getResourceColor(R.color.colorLightGrey))
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        // The listener returns true for this item without starting anything, so selecting it here
        // only marks the tab.
        navigation.selectedItemId = R.id.navigationFavourite

        val swipeFavouritesRefresh = findViewById<SwipeRefreshLayout>(R.id.favouritesRefresh)
        swipeFavouritesRefresh.setOnRefreshListener {
            updateFavouriteItems()
            // The indicator is cleared at once, while the lookups started above finish later on
            // their own.
            swipeFavouritesRefresh.isRefreshing = false
        }

        favouritesTable = findViewById<ListView>(R.id.favouritesTable)
        favouritesAdapter = FavouritesAdapter(this, metrics, favouriteItems, filter)
        favouritesTable.adapter = favouritesAdapter

        // If getInstance or favouritePicks yields null, the setter receives null and subscribes to
        // nothing, so the picks stay empty.
        favouriteItemSet = MatoDatabase.getInstance(this)?.favouritePicks()?.getAll()
    }

    /**
     * Each timer call from MatoActivity reruns the lookups so itinerary times stay current.
     */
    override fun timer() {
        updateFavouriteItems()
    }

    override fun onDestroy() {
        super.onDestroy()
        favouriteItemSubscription?.dispose()
    }

    override fun onResume() {
        super.onResume()
        navigation.selectedItemId = R.id.navigationFavourite
        // isLocationEnabled returns Boolean?, so it is compared with false explicitly. The alert
        // is shown again on every resume while location is off.
        if(isLocationEnabled(this) == false) {
            // Unable to obtain location
            val message = "Abilitare i servizi di localizzazione per usufruire " +
                    "delle funzionalità"
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Attenzione")
            builder.setMessage(message)
            builder.setNeutralButton("OK") { _, _ -> }
            val dialog = builder.create()
            dialog.show()
        }
    }

    /**
     * Does nothing at all without an origin location. Otherwise it sizes a slot list to the picks
     * and starts one lookup per pick, and each callback fills its own index. For example, with 3
     * picks, a stop answering first fills slot 0, but nothing is shown until slots 1 and 2 are
     * filled too. Stops need a non-null id and itineraries a non-null location. A pick failing
     * both checks starts no lookup.
     */
    private fun updateFavouriteItems() {
        if (getOriginLocation() != null) {
            runOnUiThread {
                // Rotate refresh button
                val rotation = AnimationUtils.loadAnimation(this, R.anim.rotate)
                favouriteRefreshButton.startAnimation(rotation)
            }

            // Local list that shadows the adapter's field. It lives only for this round of
            // lookups.
            val favouriteItems = MutableList<FavouriteItem?>(favouritePicks.size){null}

            if(favouriteItems.isEmpty()) {
                findViewById<View>(R.id.no_favourites_text).visibility = View.VISIBLE
                // With no picks there is no lookup to refill the list, so the empty list is
                // handed on here.
                notifyDataSetChanged(favouriteItems)
            } else {
                findViewById<View>(R.id.no_favourites_text).visibility = View.GONE
            }
            for((index, pick) in favouritePicks.withIndex()) {
                // The size check inside the callback keeps an answer from writing past the end of
                // the slot list.
                if(pick.type == FavouritePickType.STOP && pick.id != null) {
                    pick.id?.let { Digitransit.getStopById(it) { stop: Stop? ->
                        if(stop != null && favouriteItems.size > index) {
                            favouriteItems[index] = FavouriteItem(stop, FavouriteItemType.STOP)
                            notifyDataSetChanged(favouriteItems)
                        }
                    } }
                } else if(pick.type == FavouritePickType.ITINERARY && pick.location != null) {
                    val to = pick.location
                    val latitudeFrom = getOriginLocation()!!.latitude
                    val longitudeFrom = getOriginLocation()!!.longitude
                    // Formats the origin as "latitude,longitude", for example "45.07,7.68", for
                    // the router's fromPlace.
                    val from = "$latitudeFrom,$longitudeFrom"
                    // Only one itinerary is requested and only the first is used. An empty answer
                    // leaves the slot null, so that round never replaces the shown list.
                    Digitransit.getRoutes(RouterSettings(fromPlace=from, toPlace=to, numItineraries=1)) {
                            itineraries: List<Itinerary> ->
                        if(itineraries.isNotEmpty()) {
                            val itinerary = itineraries[0]
                            // Copies the pick's label onto the returned itinerary so the list can
                            // show the user's name for it.
                            itinerary.label = pick.label
                            favouriteItems[index] = FavouriteItem(itinerary, FavouriteItemType.ITINERARY)
                            notifyDataSetChanged(favouriteItems)
                        }
                    }
                }
            }
        }
    }

    internal fun notifyDataSetChanged(favouriteItemList : MutableList<FavouriteItem?>) {
        // Runs on every callback but acts only once no slot is still null. Any partial round keeps
        // the previous list on screen.
        if(!favouriteItemList.contains(null)) {
            // Has the same contents, but typed non-null so it can be added to the adapter's list.
            val filteredItems = favouriteItemList.filterNotNull()
            // This is the same list instance given to the adapter, so it is refilled in place
            // rather than replaced. Lookup callbacks may arrive off the main thread, so the list
            // is refilled and the adapter notified on the UI thread.
            runOnUiThread {
                favouriteItems.clear()
                favouriteItems.addAll(filteredItems)
                favouritesAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun getResourceColor(resource:Int) : Int {
        return ResourcesCompat.getColor(resources, resource, null)
    }

    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.navigationNearby -> {
                val intent = Intent(this, NearbyActivity::class.java)
                // CLEAR_TOP with SINGLE_TOP reuses a running instance of the target instead of
                // stacking a new one. The zero transition that follows suppresses the switch
                // animation.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
                overridePendingTransition(0, 0)
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigationFavourite -> {
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigationInfo -> {
                val intent = Intent(this, InfoActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
                overridePendingTransition(0, 0)
                return@OnNavigationItemSelectedListener true
            }
        }
        // Any other item id returns false, so that item is not shown as selected.
        false
    }

    fun isLocationEnabled(context: Context): Boolean?
    {
        // On API 28 and above it asks LocationManager directly. Older versions read the secure
        // LOCATION_MODE setting, and a missing setting counts as off.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val locationManager =
                context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            locationManager.isLocationEnabled
        } else {
            val locationMode = Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF)

            locationMode != Settings.Secure.LOCATION_MODE_OFF
        }
    }
}
