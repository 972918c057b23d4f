/*
 * Plans trips between an origin and a destination passed in as intent extras, lets the user change
 * transport type, day, time, arrive-by mode and walking preset, and shows the returned itineraries
 * in a list and the selected one on a map. Once the map is ready the extras are read, and setting
 * toPlace builds the first RouterSettings; until then overrideRouterSettings ignores every
 * control. Each later control change copies those settings with one field replaced, and each
 * assignment fires a Digitransit.getRoutes request whose result refills the shared itineraries
 * list and resets selectedItinerary, which redraws list and map. Map shapes wait for the style to
 * load, because that is when the line and circle managers are created.
 */
package it.belmedex.gttmobile.Planner

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TimePicker

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.content.res.ResourcesCompat

import com.mapbox.android.core.permissions.PermissionsManager
import com.mapbox.mapboxsdk.Mapbox
import com.mapbox.mapboxsdk.location.LocationComponent
import com.mapbox.mapboxsdk.location.LocationComponentOptions
import com.mapbox.mapboxsdk.location.modes.CameraMode
import com.mapbox.mapboxsdk.location.modes.RenderMode
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.plugins.annotation.CircleManager
import com.mapbox.mapboxsdk.plugins.annotation.CircleOptions
import com.mapbox.mapboxsdk.plugins.annotation.LineManager
import com.mapbox.mapboxsdk.plugins.annotation.LineOptions
import com.mapbox.mapboxsdk.style.layers.Property
import com.mapbox.mapboxsdk.utils.ColorUtils

import devs.mulham.horizontalcalendar.HorizontalCalendar
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener

import info.hoang8f.android.segmented.SegmentedGroup

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import it.belmedex.gttmobile.Digitransit.Digitransit
import it.belmedex.gttmobile.Digitransit.Features.Itinerary
import it.belmedex.gttmobile.Digitransit.Features.Leg
import it.belmedex.gttmobile.Digitransit.Settings.RouterSettings
import it.belmedex.gttmobile.Itinerary.ItineraryActivity
import it.belmedex.gttmobile.R
import it.belmedex.gttmobile.Utils.DateUtils
import it.belmedex.gttmobile.Utils.FavouritePick
import it.belmedex.gttmobile.Utils.FavouritePickType
import it.belmedex.gttmobile.Utils.MatoActivity
import it.belmedex.gttmobile.Utils.MatoDatabase
import it.belmedex.gttmobile.Utils.MatoSingleton

import java.util.Calendar
import java.util.Date

import type.Mode

/**
 * Holds the planner's state in three linked properties: routerSettings (the current query),
 * itineraries (the last result, shared with the list adapter) and selectedItinerary (the
 * highlighted row, also drawn on the map).
 */
class PlannerActivity : MatoActivity() {
    /**
     * Assigned in the getMapAsync callback, so it is only read from code that runs after the map
     * is ready.
     */
    private lateinit var map: MapboxMap
    private lateinit var mapView: MapView
    private lateinit var plannerAdapter: PlannerAdapter
    /**
     * Created together with circleManager in the style-loaded callback; drawItinerary checks only
     * lineManager's initialization because both are assigned in the same block.
     */
    private lateinit var lineManager: LineManager
    private lateinit var circleManager: CircleManager
    private lateinit var plannerTimePicker: TimePicker
    /**
     * Assigned later in onCreate than the type buttons' listeners that use it, which is enough
     * because those listeners run only after onCreate returns.
     */
    private lateinit var plannerModeSelector: SegmentedGroup
    private lateinit var plannerTable: ListView
    private var locationComponent: LocationComponent? = null
    /**
     * False means the map has its collapsed 150dp height; the expand button flips it.
     */
    private var isExpanded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Fills metrics before anything reads metrics.density: the calendar's bottom text size,
        // the map's line widths and circle radii, and PlannerAdapter all use it.
        windowManager.defaultDisplay.getMetrics(metrics)
        // The Mapbox SDK has to be initialized with the access token before the layout containing
        // the MapView is inflated.
        Mapbox.getInstance(this, getString(R.string.mapbox_access_token))
        setContentView(R.layout.activity_planner)

        findViewById<Button>(R.id.plannerBackButton).setOnClickListener {
            finish()
        }

        val expandButton = findViewById<ImageView>(R.id.expand_button)
        expandButton.setOnClickListener {
            if (isExpanded) {
                isExpanded = false
                // Converts dp to pixels, so with a density of 2.0 the collapsed map is 300 pixels
                // tall.
                val heightInPixels = (150 * resources.displayMetrics.density).toInt() // 150dp
                mapView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightInPixels)
                expandButton.setImageResource(R.drawable.ic_expand)
            } else {
                isExpanded = true
                mapView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                expandButton.setImageResource(R.drawable.ic_shrink)
            }
        }

        // Initializing transport type selector
        findViewById<SegmentedGroup>(R.id.plannerTypeSelector).check(R.id.busButton)
        // Each type button replaces only the modes string; the walking-preset selector is shown
        // only for the public transport choice, whose modes combine bus, rail, subway, tram and
        // walk.
        findViewById<Button>(R.id.bikeButton).setOnClickListener {
            plannerModeSelector.visibility = View.GONE
            overrideRouterSettings(modes = "BICYCLE")
        }
        findViewById<Button>(R.id.busButton).setOnClickListener {
            plannerModeSelector.visibility = View.VISIBLE
            overrideRouterSettings(modes = "BUS,RAIL,SUBWAY,TRAM,WALK")
        }
        findViewById<Button>(R.id.carButton).setOnClickListener {
            plannerModeSelector.visibility = View.GONE
            overrideRouterSettings(modes = "CAR")
        }

        // Initializing favourite button
        val favouriteButton = findViewById<ImageButton>(R.id.plannerFavouriteButton)
        // The button starts in the "not saved" state; the lookup in the map callback can switch it
        // to "saved".
        favouriteButton.setImageResource(R.drawable.ic_icon_star_stroked_empty)
        // An empty star saves the destination and a full star removes it, so each completion
        // hands the button the other listener.
        lateinit var removeFavourite: View.OnClickListener
        // Asks for a label, then inserts a FavouritePick of type ITINERARY for toPlace on the IO
        // scheduler; an empty label is stored as typed. Only after the insert completes does the
        // main thread show the filled star and attach removeFavourite.
        val addFavourite = View.OnClickListener {
            val alert = AlertDialog.Builder(this)

            alert.setTitle("Aggiungi posizione/itinerario ai preferiti")
            alert.setMessage("Dai un nome a questa destinazione/itinerario")

            val editText = EditText(this)
            editText.inputType = EditorInfo.TYPE_CLASS_TEXT
            alert.setView(editText)

            alert.setPositiveButton("Conferma") { dialog, whichButton ->
                Completable.fromAction {
                    MatoDatabase.getInstance(this)?.favouritePicks()?.insert(
                        FavouritePick(location = toPlace, label = editText.text.toString(), type = FavouritePickType.ITINERARY)
                    )
                }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        favouriteButton.setImageResource(R.drawable.ic_icon_star_stroked)
                        favouriteButton.setOnClickListener(removeFavourite)
                    }
            }

            // Cancelling only closes the dialog; icon and listener stay as they were.
            alert.setNegativeButton("No") { dialog, whichButton ->
            }

            alert.create().show()
        }
        // Deletes by the destination location alone, not by label, then restores the empty star
        // and the add listener on the main thread.
        removeFavourite = View.OnClickListener {
            val alert = AlertDialog.Builder(this)

            alert.setTitle("Rimuovi fermata/itinerario dai preferiti")
            alert.setMessage("Sei sicuro di voler rimuovere questo preferito?")

            alert.setPositiveButton("Si") { dialog, whichButton ->
                Completable.fromAction {
                    MatoDatabase.getInstance(this)?.favouritePicks()?.deleteByLocation(toPlace!!)
                }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        favouriteButton.setImageResource(R.drawable.ic_icon_star_stroked_empty)
                        favouriteButton.setOnClickListener(addFavourite)
                    }
            }

            alert.setNegativeButton("No") { dialog, whichButton ->
            }

            alert.create().show()
        }
        // Starts with the add listener; the database lookup after the map loads replaces it when
        // toPlace is already saved.
        favouriteButton.setOnClickListener(addFavourite)

        // Initializing calendar
        val dateMin: Calendar = Calendar.getInstance().apply {
            add(Calendar.MONTH, -1)
        }
        val dateMax: Calendar = Calendar.getInstance().apply {
            add(Calendar.MONTH, 1)
        }

        // Shows five days at a time with the day number above the month name; unselected days are
        // grey and the selected one blue, and today starts selected.
        val horizontalCalendar = HorizontalCalendar.Builder(this, R.id.plannerCalendar)
            .range(dateMin, dateMax)
            .datesNumberOnScreen(5)
            .configure()
                .formatMiddleText("dd")
                .formatBottomText("MMMM")
                .sizeBottomText(metrics.density * 5f)
                .showTopText(false)
                .showBottomText(true)
                .textColor(Color.GRAY, resourceColor(R.color.colorBlue))
                .selectedDateBackground(ColorDrawable(resourceColor(R.color.colorLightGrey)))
                .selectorColor(Color.TRANSPARENT)
            .end().defaultSelectedDate(Calendar.getInstance()).build()

        // Choosing a day switches between real-time mode (today, blue header, picker reset to now)
        // and planned mode (any other day, grey header), then sends the chosen day with the
        // picker's hour and minute to the router.
        horizontalCalendar.setCalendarListener(object : HorizontalCalendarListener() {
            override fun onDateSelected(date: Calendar?, position: Int) {
                // The window must stop being translucent and draw system bar backgrounds,
                // otherwise the statusBarColor assignments below have no effect.
                val window = this@PlannerActivity.window
                // clear FLAG_TRANSLUCENT_STATUS flag:
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

                // Inside run, this is the selected Calendar; findViewById and resources still
                // resolve to the activity.
                date?.run {
                    val calendar       = horizontalCalendar
                    val headerLayout   = findViewById<LinearLayout>(R.id.plannerTopBar)
                    val headerTypebar  = findViewById<SegmentedGroup>(R.id.plannerTypeSelector)
                    // For today the query time is a fresh Calendar for now; for other days it is
                    // the selected Calendar itself, which is mutated below.
                    val now            = DateUtils.isToday(this)

                    val time = if (now) {
                        // Lets timer() keep moving the query to the current time while today is
                        // selected.
                        isRealTime = true
                        val colorBlue = ResourcesCompat.getColor(resources, R.color.colorBlue, null)
                        headerLayout.setBackgroundColor(colorBlue)
                        window.statusBarColor = colorBlue
                        headerTypebar.setTintColor(Color.WHITE, resourceColor(R.color.colorBlue))
                        calendar.selectedItemStyle.setColorMiddleText(resourceColor(R.color.colorBlue))
                                .setColorBottomText(resourceColor(R.color.colorBlue))
                        // This local calendar hides the HorizontalCalendar of the same name only
                        // inside this branch; calendar.refresh() below again refers to the
                        // HorizontalCalendar.
                        val calendar = Calendar.getInstance()
                        // Running on the UI thread, runOnUiThread applies this at once, so
                        // plannerTime below already reads the current hour and minute. The change
                        // also fires the picker listener, which sends an extra request that the
                        // later assignment supersedes.
                        setPlannerTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))
                        calendar
                    } else {
                        isRealTime = false
                        val colorGrey = ResourcesCompat.getColor(resources, R.color.colorGrey, null)
                        headerLayout.setBackgroundColor(colorGrey)
                        window.statusBarColor = colorGrey
                        headerTypebar.setTintColor(Color.WHITE, Color.GRAY)
                        calendar.selectedItemStyle.setColorMiddleText(Color.GRAY)
                                .setColorBottomText(Color.GRAY)

                        this
                    }

                    // Redraws the calendar so the new selected-item colors appear.
                    calendar.refresh()

                    // Seconds and milliseconds are not reset; only hour and minute come from the
                    // picker, e.g. picker 08:30 on a chosen day gives that day at 08:30.
                    val pickerTime = plannerTime
                    time.set(Calendar.HOUR_OF_DAY, pickerTime.first)
                    time.set(Calendar.MINUTE, pickerTime.second)

                    // Replaces only the date; modes, walking preset and arrive-by are kept. Does
                    // nothing before the first RouterSettings exists.
                    overrideRouterSettings(date = time.time)
                }
            }
        })

        plannerTimePicker = findViewById(R.id.plannerTimePicker)
        plannerTimePicker.setIs24HourView(true)

        // Position 0 of planner_time_mode means depart at the chosen time and position 1 means
        // arrive by it; any other position is ignored.
        val modeTimePicker: AppCompatSpinner = findViewById(R.id.plannerTimeModePicker)

        val arrayAdapter = ArrayAdapter.createFromResource(this, R.array.planner_time_mode, R.layout.spinner_item)
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        modeTimePicker.adapter = arrayAdapter
        // Android reports the initial selection of position 0 once the spinner is laid out; that
        // call is ignored because no RouterSettings exists yet.
        modeTimePicker.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                when (position) {
                    0 -> overrideRouterSettings(arriveBy = false)
                    1 -> overrideRouterSettings(arriveBy = true)
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
        // Fires on user changes and also on setPlannerTime calls from date selection and timer(),
        // so each of those sends one request from here as well.
        findViewById<TimePicker>(R.id.plannerTimePicker).setOnTimeChangedListener { _, hours, minutes ->
            val calendar = Calendar.getInstance()
            // A picker change keeps the already chosen day and replaces only its hour and minute.
            // Before the places are read there is no day yet, and the change is dropped.
            calendar.time = routerSettings?.date ?: return@setOnTimeChangedListener
            calendar.set(Calendar.HOUR_OF_DAY, hours)
            calendar.set(Calendar.MINUTE, minutes)
            overrideRouterSettings(date = calendar.time)
        }

        // Initializing planner mode selector
        plannerModeSelector = findViewById(R.id.plannerModeSelector)
        // Faster is highlighted at start, but the first RouterSettings is built from the places
        // only and does not receive its values until a preset button is tapped.
        plannerModeSelector.check(R.id.plannerModeFasterButton)
        // Easier multiplies the cost of walking by 9 and caps walking at 1000 instead of 3000;
        // both other presets keep walkReluctance at 1.0.
        findViewById<Button>(R.id.plannerModeEasierButton).setOnClickListener {
            overrideRouterSettings(
                walkBoardCost = 600,
                walkReluctance = 9.0,
                maxWalkDistance = 1000.0
            )
        }
        findViewById<Button>(R.id.plannerModeFasterButton).setOnClickListener {
            overrideRouterSettings(
                walkBoardCost = 600,
                walkReluctance = 1.0,
                maxWalkDistance = 3000.0
            )
        }
        // Handier keeps Faster's walking values but raises walkBoardCost from 600 to 3600, six
        // times the cost added for each boarding.
        findViewById<Button>(R.id.plannerModeHandierButton).setOnClickListener {
            overrideRouterSettings(
                walkBoardCost = 3600,
                walkReluctance = 1.0,
                maxWalkDistance = 3000.0
            )
        }

        // Initializing planner adapter
        plannerTable = findViewById(R.id.plannerTable)
        // Single choice lets the adapter highlight exactly one row.
        plannerTable.choiceMode = ListView.CHOICE_MODE_SINGLE

        // The adapter gets the same list instance that the routerSettings setter clears and
        // refills in place, so it must never be reassigned to a new list.
        plannerAdapter = PlannerAdapter(this, metrics, itineraries)
        plannerTable.adapter = plannerAdapter
        // The third parameter, named itineraryId, is the tapped row's position. A first tap
        // selects the row and draws it; a second tap on the selected row opens ItineraryActivity.
        plannerTable.onItemClickListener = AdapterView.OnItemClickListener { adapterView, view, itineraryId, _ ->
            if (selectedItinerary != null && itineraryId == selectedItinerary) {
                val singleton = MatoSingleton.getInstance()
                // The itinerary reaches ItineraryActivity through MatoSingleton, not through the
                // intent.
                singleton.itinerary = itineraries[selectedItinerary!!]

                val intent = Intent(this, ItineraryActivity::class.java)
                startActivity(intent)
                overridePendingTransition(0, 0)
            } else
                selectedItinerary = itineraryId
        }

        mapView = findViewById(R.id.plannerMap)
        // MapView must receive the activity's onCreate and every later lifecycle call, which the
        // overrides below forward.
        mapView.onCreate(savedInstanceState)
        // The places are read only once the map is ready, so the first route request cannot arrive
        // before map exists.
        mapView.getMapAsync { mapboxMap: MapboxMap ->
            map = mapboxMap
            initializeLocationComponent()

            val intent = this.intent
            // fromPlace must be set before toPlace, because toPlace's setter builds the first
            // RouterSettings only when both are non-null.
            fromPlace = intent.getStringExtra("ORIGIN_LOCATION")
            toPlace   = intent.getStringExtra("DESTINATION_LOCATION")
            val favourite = intent.getBooleanExtra("FAVORITE", false)

            // The extra changes only the icon; the click listener switches to removal only when
            // the lookup below finds a pick.
            if (favourite)
                favouriteButton.setImageResource(R.drawable.ic_icon_star_stroked)

            // If a pick for the destination is found, the button starts in the saved state with
            // the remove listener attached.
            MatoDatabase.getInstance(this)?.favouritePicks()?.findByLocation(toPlace!!)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe { pick ->
                    favouriteButton.setImageResource(R.drawable.ic_icon_star_stroked)
                    favouriteButton.setOnClickListener(removeFavourite)
                }
        }
    }

    /**
     * While today is selected and an origin exists, moves the picker and the query to the current
     * time; fromPlace is passed again unchanged.
     */
    override fun timer() {
        if (fromPlace != null && isRealTime) {
            val calendar = Calendar.getInstance()
            setPlannerTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))

            overrideRouterSettings(fromPlace, date = Date())
        }
    }

    /**
     * Replaced in place on each route result; index 0 is the default selection after every new
     * result that does not keep the old one.
     */
    private var itineraries: MutableList<Itinerary> = mutableListOf()
    /**
     * Draws the selected itinerary as one line per leg with white circles at stop points, moves
     * the camera to it, and always asks the list to refresh. Without a selection only the list
     * refresh happens.
     */
    private fun drawItinerary() {
        if (selectedItinerary != null) {
            runOnUiThread {
                // An empty result can still leave index 0 selected, so drawing stops here instead
                // of indexing into an empty list. Before the style has loaded there are no
                // managers yet; the style's callback draws then.
                if (itineraries.isEmpty() || !::lineManager.isInitialized) return@runOnUiThread

                // Empties the managers' annotation collections before the new itinerary's shapes
                // are created.
                lineManager.annotations.clear()
                lineManager.setLineCap(Property.LINE_CAP_ROUND)

                circleManager.annotations.clear()
                // One options object is reused: each create call uses the position and stroke
                // color set on it just before.
                val circleOptions = CircleOptions()
                    .withCircleColor(ColorUtils.colorToRgbaString(Color.WHITE))
                    .withCircleRadius(metrics.density * 4.0f)
                    .withCircleStrokeWidth(metrics.density * 1.0f)
                    .setDraggable(false)

                val legs = itineraries[selectedItinerary!!].legs
                // Each leg's line and circle outlines take the color resource that leg reports.
                legs.forEachIndexed { i: Int, leg: Leg ->
                    val legColor = ColorUtils.colorToRgbaString(ResourcesCompat.getColor(resources, leg.color, null))

                    lineManager.create(LineOptions()
                        .withLatLngs(leg.latLngs)
                        .withLineColor(legColor)
                        .withLineWidth(metrics.density * 2.0f)
                    )

                    when(leg.mode) {
                        Mode.WALK -> {
                            // Walk legs get a circle only at the itinerary's very start or end.
                            // For WALK, BUS, WALK that gives four circles: the first walk's start,
                            // the bus's two ends, and the last walk's end.
                            if (!legs.indices.contains(i-1))
                                circleManager.create(circleOptions
                                    .withLatLng(leg.latLngs.first())
                                    .withCircleStrokeColor(legColor))

                            if (!legs.indices.contains(i+1))
                                circleManager.create(circleOptions
                                    .withLatLng(leg.latLngs.last())
                                    .withCircleStrokeColor(legColor))
                        }
                        else -> {
                            // Non-walk legs get circles at both ends, marking where the user
                            // boards and leaves.
                            circleManager.create(circleOptions
                                .withLatLng(leg.latLngs.first())
                                .withCircleStrokeColor(legColor))

                            circleManager.create(circleOptions
                                .withLatLng(leg.latLngs.last())
                                .withCircleStrokeColor(legColor))
                        }
                    }
                }

                if (itineraries.size <= selectedItinerary!!) return@runOnUiThread
                // Moves the camera with the camera update the itinerary itself provides.
                map.animateCamera(itineraries[selectedItinerary!!].cameraUpdate)
            }
        }

        // Runs even with no selection so the list picks up a refilled itineraries list.
        runOnUiThread { plannerAdapter.notifyDataSetChanged() }
    }

    /**
     * Each assignment, even of the same index, updates the adapter's highlight and redraws the
     * map.
     */
    private var selectedItinerary: Int? = null
        set(value) {
            field = value
            plannerAdapter.selectedItinerary = value
            drawItinerary()
        }

    /**
     * Builds a new RouterSettings from the current one, taking each argument that is not null and
     * keeping the old value for the rest; e.g. arriveBy = true keeps places, modes, date and
     * walking values. A field cannot be cleared through it, and each call starts a new request
     * even when nothing changed.
     */
    private fun overrideRouterSettings(fromPlace: String? = null, toPlace: String? = null, modes: String? = null, date: Date? = null, walkBoardCost: Int? = null, walkReluctance: Double? = null, maxWalkDistance: Double? = null, arriveBy: Boolean? = null) {
        if (routerSettings == null) return

        routerSettings = RouterSettings(fromPlace = fromPlace ?: routerSettings!!.fromPlace,
                                        toPlace = toPlace ?: routerSettings!!.toPlace,
                                        modes = modes ?: routerSettings!!.modes,
                                        date = date ?: routerSettings!!.date,
                                        walkBoardCost = walkBoardCost ?: (routerSettings!!.walkBoardCost),
                                        walkReluctance = walkReluctance ?: (routerSettings!!.walkReluctance),
                                        maxWalkDistance = maxWalkDistance ?: (routerSettings!!.maxWalkDistance),
                                        arriveBy = arriveBy ?: (routerSettings!!.arriveBy))
    }

    private var routerSettings: RouterSettings? = null
        set(value) {
            // Every assignment, including each overrideRouterSettings call, starts a new
            // Digitransit.getRoutes request, and its result replaces the whole itinerary list on
            // the UI thread, where the list's adapter reads it, unless newer settings have been
            // assigned since.
            field = value
            value?.run {
                Digitransit.getRoutes(this) { list -> runOnUiThread {
                    if (this !== routerSettings) return@runOnUiThread
                    // Captured before the list is replaced, so the old selection can be compared
                    // with whatever now sits at its position.
                    val selectedItineraryObject = if (selectedItinerary != null && itineraries.isNotEmpty()) itineraries[selectedItinerary!!] else null

                    itineraries.clear()
                    itineraries.addAll(list)

                    // Keep the selection only if the same itinerary is still at that position
                    selectedItinerary = if (selectedItinerary == null || selectedItineraryObject == null || (selectedItinerary !in itineraries.indices || selectedItineraryObject.walkDistance != itineraries[selectedItinerary!!].walkDistance))
                        0
                    else
                        selectedItinerary!!
                } }
            }
        }

    /**
     * Reads the picker's hour and minute, through the older currentHour and currentMinute
     * accessors below API 23.
     */
    private val plannerTime: Pair<Int, Int>
        get() {
            val plannerTimePicker = findViewById<TimePicker>(R.id.plannerTimePicker)
            val hours: Int
            val minutes: Int
            if (Build.VERSION.SDK_INT < 23) {
                hours = plannerTimePicker.currentHour
                minutes = plannerTimePicker.currentMinute
            } else {
                hours = plannerTimePicker.hour
                minutes = plannerTimePicker.minute
            }

            return Pair(hours, minutes)
        }
    /**
     * Posts the update to the UI thread, where it runs immediately when already there; the change
     * fires the picker's time listener.
     */
    private fun setPlannerTime(hours: Int, minutes: Int) {
        val plannerTimePicker = findViewById<TimePicker>(R.id.plannerTimePicker)
        runOnUiThread {
            if (Build.VERSION.SDK_INT < 23) {
                plannerTimePicker.currentHour = hours
                plannerTimePicker.currentMinute = minutes
            } else {
                plannerTimePicker.hour = hours
                plannerTimePicker.minute = minutes
            }
        }
    }

    /**
     * Set only in the map callback; timer() also uses it as the sign that the places have been
     * read.
     */
    private var fromPlace : String? = null
    /**
     * Readable from outside but set only here. The setter builds a RouterSettings from the two
     * places with every other field at its default, which starts the first route request; controls
     * changed before this point are not carried over.
     */
    var toPlace : String? = null
         private set(value) {
            field = value
            if (fromPlace != null && value != null)
                routerSettings = RouterSettings(fromPlace = fromPlace!!, toPlace = value)
        }
    /**
     * Starts true to match the calendar's default selection of today.
     */
    private var isRealTime = true

    /**
     * Loads the street style, then creates the annotation managers and draws any itinerary that
     * arrived before the style did.
     */
    private fun initializeLocationComponent() {
        val locationOptions = LocationComponentOptions.builder(this)
            .trackingGesturesManagement(true)
            .accuracyColor(resourceColor(R.color.colorBlue))
            .build()

        locationComponent = map.locationComponent
        map.setStyle("mapbox://styles/mapbox/streets-v11") { style ->
            lineManager = LineManager(mapView, map, style)
            circleManager = CircleManager(mapView, map, style)
            drawItinerary()

            // The location component can only be activated once a style is loaded.
            locationComponent?.activateLocationComponent(this, style)

            locationComponent?.applyStyle(locationOptions)

            // Enable to make component visible
            locationComponent?.isLocationComponentEnabled = PermissionsManager.areLocationPermissionsGranted(this)

            // Set the component's camera mode
            locationComponent?.cameraMode = CameraMode.NONE

            // Set the component's render mode
            locationComponent?.renderMode = RenderMode.COMPASS
        }
    }

    /**
     * locationComponent is still null until the map has loaded, and the calls on it are then
     * skipped.
     */
    override fun onStart() {
        super.onStart()

        if (PermissionsManager.areLocationPermissionsGranted(this)) {
            locationComponent?.onStart()
        } else {
            locationComponent?.isLocationComponentEnabled = false
        }

        mapView.onStart()
    }

    override fun onResume() {
        super.onResume()

        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()

        mapView.onPause()
    }

    override fun onStop() {
        super.onStop()

        locationComponent?.onStop()

        mapView.onStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()

        mapView.onLowMemory()
    }

    override fun onDestroy() {
        super.onDestroy()

        mapView.onDestroy()
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)

        mapView.onSaveInstanceState(savedInstanceState)
     }

    /**
     * Reads a color resource without a theme.
     */
    private fun resourceColor(resource: Int): Int {
        return ResourcesCompat.getColor(resources, resource, null)
    }
}
