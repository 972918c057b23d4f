/*
 * Shows one planned trip, read from MatoSingleton, in two ways: as coloured lines and endpoint
 * circles on a Mapbox map, and as a vertical timeline of text, icons and hand-drawn bitmaps placed
 * inside a RelativeLayout. Control runs from onCreate to getMapAsync, then
 * initializeLocationComponent, then the style-loaded callback. That callback creates the line and
 * circle managers and then calls setItinerary, which calls both drawItinerary and
 * setItineraryDetails. Both of those read the itinerary field and the lateinit managers, so they
 * must not run before the style has loaded. Each activity lifecycle callback is passed on to the
 * MapView.
 */
package it.belmedex.gttmobile.Itinerary

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.RelativeLayout.LayoutParams
import android.widget.TextView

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
import com.mapbox.mapboxsdk.style.layers.Property.LINE_CAP_ROUND
import com.mapbox.mapboxsdk.utils.ColorUtils

import it.belmedex.gttmobile.Digitransit.Features.Itinerary
import it.belmedex.gttmobile.R
import it.belmedex.gttmobile.Utils.MatoActivity
import it.belmedex.gttmobile.Utils.MatoSingleton

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.roundToInt

import type.Mode

class ItineraryActivity : MatoActivity() {
    /**
     * One LayoutParams slot reused for every view that setItineraryDetails adds. It is given a new
     * instance before each addView, so no two views share the same params object.
     */
    private var params: LayoutParams? = null
    /**
     * Stays null until the map is ready, so the `?.` calls in onStart and onStop do nothing before
     * then.
     */
    private var locationComponent: LocationComponent? = null

    private lateinit var map : MapboxMap
    private lateinit var mapView : MapView
    private lateinit var lineManager: LineManager
    private lateinit var circleManager: CircleManager

    private lateinit var expandButton: ImageView

    /**
     * Records whether the map fills its parent (true) or is 150 dp tall (false). The click
     * listener flips it.
     */
    private var isExpanded = false

    private var itinerary : Itinerary? = null
    /**
     * A null value is stored but nothing is drawn. The timeline and map from an earlier itinerary
     * stay as they were.
     */
    private fun setItinerary (value : Itinerary?){
        itinerary = value
        if (itinerary != null){
            drawItinerary()
            setItineraryDetails()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The Mapbox instance is set up before setContentView, so it is ready when the layout with
        // the MapView is inflated.
        Mapbox.getInstance(this, getString(R.string.mapbox_access_token))
        setContentView(R.layout.activity_itinerary)
        findViewById<Button>(R.id.itineraryBackButton).setOnClickListener { finish() }

        mapView = findViewById(R.id.plannerMap)
        // Passes the saved state to the MapView. This is the first of the lifecycle calls the map
        // view needs; the overrides below pass on the rest.
        mapView.onCreate(savedInstanceState)
        // `map` is lateinit and is only assigned in this asynchronous callback. Any use of it
        // before the callback runs throws UninitializedPropertyAccessException.
        mapView.getMapAsync { mapboxMap ->
            map = mapboxMap
            initializeLocationComponent()
        }

        expandButton = findViewById(R.id.expand_button)
        expandButton.setOnClickListener {
            if (isExpanded) {
                isExpanded = false
                val densityFactor = resources.displayMetrics.density
                // Converts 150 dp to pixels. For example, with a density of 2.0 the collapsed map
                // is 300 px tall.
                val value = (150 * densityFactor).toInt()
                // Uses LinearLayout params, which assumes the map's parent in activity_itinerary
                // is a LinearLayout. Width always matches the parent; only the height changes.
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    value
                )
                mapView.layoutParams = params
                expandButton.setImageResource(R.drawable.ic_expand)
            } else {
                isExpanded = true
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
                mapView.layoutParams = params
                expandButton.setImageResource(R.drawable.ic_shrink)
            }
        }
    }

    //<editor-fold desc="Map Utils">
    private fun drawItinerary(){
        // Runs the map work on the UI thread, so it is safe to call from any thread.
        runOnUiThread {
            // Empties the managers' annotation collections before new lines and circles are
            // created for this itinerary.
            lineManager.annotations.clear()
            lineManager.setLineCap(LINE_CAP_ROUND)

            circleManager.annotations.clear()

            // One options object is shared by every circle. withLatLng and withCircleStrokeColor
            // change it in place just before each create call, so each circle takes the position
            // and colour set at that moment.
            val circleOptions: CircleOptions = CircleOptions()
                .withCircleColor(ColorUtils.colorToRgbaString(Color.WHITE))
                .withCircleRadius(4.0f * metrics.density)
                .withCircleStrokeWidth(1.0f * metrics.density)
                .setDraggable(false)


            // `itinerary!!` relies on setItinerary having just checked that it is non-null.
            itinerary!!.legs.forEachIndexed { index, leg ->
                val color = ColorUtils.colorToRgbaString(ResourcesCompat.getColor(resources, leg.color, null))
                lineManager.create(
                    LineOptions()
                        .withLatLngs(leg.latLngs)
                        .withLineColor(color)
                        .withLineWidth(2.0f * metrics.density)
                )

                when(leg.mode){
                    // A walk leg gets a circle only at the ends of the whole trip. For legs [WALK,
                    // BUS, WALK], the first walk gets a circle at its start only, the bus gets one
                    // at both ends, and the last walk gets one at its end only, giving 4 circles.
                    Mode.WALK ->{
                        // When index is 0, index-1 is -1, which lies outside the indices, so this
                        // leg is the first one.
                        if (index-1 !in itinerary!!.legs.indices) circleManager.create(circleOptions.withLatLng(leg.latLngs.first()).withCircleStrokeColor(color))
                        if (index+1 !in itinerary!!.legs.indices) circleManager.create(circleOptions.withLatLng(leg.latLngs.last()).withCircleStrokeColor(color))
                    }
                    else->{
                        circleManager.create(circleOptions.withLatLng(leg.latLngs.first()).withCircleStrokeColor(color))
                        circleManager.create(circleOptions.withLatLng(leg.latLngs.last()).withCircleStrokeColor(color))
                    }
                }
            }
            // Moves the camera to the camera update built by the itinerary once all annotations
            // exist.
            map.animateCamera(itinerary!!.cameraUpdate)
        }
    }

    /**
     * Builds the summary line and the timeline by hand. It adds views to the itineraryDetails
     * layout and never removes earlier ones, so each call adds another full set.
     */
    private fun setItineraryDetails(){
        // Formats times in 24-hour form in the device's default time zone.
        val timeFormat = SimpleDateFormat("HH:mm", Locale.ITALIAN)
        val lightFont = ResourcesCompat.getFont(this, R.font.pt_sans_narrow_regular)
        val regularFont = ResourcesCompat.getFont(this, R.font.poppins_regular)
        val boldFont = ResourcesCompat.getFont(this, R.font.poppins_bold)

        //Itinerary durations
        val durT = findViewById<TextView>(R.id.itineraryDuration)
        // The itinerary duration is in seconds and uses Long integer division. For 5400 s, 5400/60
        // = 90 is not below 60, so h = 1 and min = (5400 % 3600)/60 = 30, giving "1 h 30 min". For
        // 3599 s the result is "59 min".
        durT.text = if (itinerary!!.duration / 60L < 60L){
            "${(itinerary!!.duration/60L).toInt()} min"
        }else{
            val h = (itinerary!!.duration/3600L).toInt()
            val min = ((itinerary!!.duration%3600)/60L).toInt()
            "$h h $min min"
        }
        durT.typeface = boldFont

        //Itinerary start and end times
        val tT = findViewById<TextView>(R.id.itineraryTimes)
        // startTime and endTime are passed to Date, so they are epoch milliseconds.
        tT.text = timeFormat.format(Date(itinerary!!.startTime)) + " - " + timeFormat.format(Date(itinerary!!.endTime))
        tT.typeface = regularFont

        //Itinerary walking distance
        val wT = findViewById<TextView>(R.id.itineraryWalkDistance)
        // The walking distance in metres is cut to a whole number, so 249.9 becomes "249 m".
        wT.text = "${itinerary!!.walkDistance.toInt()} m"
        wT.typeface = regularFont

        //Itinerary legs
        val legsL = findViewById<RelativeLayout>(R.id.itineraryDetails)
        // Every horizontal position is a multiple of one sixteenth of the screen width. Times take
        // 3 units starting at 1 unit; stop circles sit at 5 units and the vertical lines at 5.5
        // units; text takes 7 units starting at 8. On a 1080 px screen, marginL is 67, so text
        // spans 536 to 1005 px.
        val marginL = metrics.widthPixels/16
        // Density is rounded to a whole number, so every size is a whole multiple. For example,
        // 2.625 becomes 3, and 50*densityInt becomes 150 px.
        val densityInt = metrics.density.roundToInt()
        // Stop circles sit at marginL*5, and the leg lines sit half a unit further right.
        val marginLine = 5

        // One stroke Paint is shared by all drawings. Width and colour are set again before each
        // use, and the stop circles are drawn in whatever colour was set last.
        val p = Paint()
        p.style = Paint.Style.STROKE
        // The running y offset for the current leg. Each leg adds 50*densityInt at its end, and a
        // leg that is not a walk adds another 80*densityInt before its end row. With densityInt 3,
        // a walk leg takes 150 px and a transit leg takes 390 px.
        var top = 0

        itinerary!!.legs.forEachIndexed { index, leg ->
            if (leg.mode == Mode.WALK){
                //Walk start time
                val td = TextView(this)
                td.text = timeFormat.format(Date(leg.startTime))
                td.textSize = 15f
                td.typeface = lightFont
                td.gravity = Gravity.CENTER
                td.setTextColor((Color.BLACK))
                // Walk legs show only a start time, in the left column. The stop that follows is
                // given by the next leg's start row.
                params = LayoutParams(marginL*3, 50*densityInt)
                params!!.leftMargin = marginL
                params!!.topMargin = top + 4*densityInt
                legsL.addView(td, params)

                //Leg line
                val h = 50*densityInt
                p.strokeWidth = 4.0f * densityInt
                p.color = ResourcesCompat.getColor(resources, leg.color, null)
                p.isAntiAlias = true
                // A walk leg that opens the itinerary draws its connecting line downward from its
                // own row. A walk after another leg draws a shorter line that starts half a unit
                // above `top`, so it joins the previous leg's end circle.
                if (index-1 !in itinerary!!.legs.indices){
                    val b1 = Bitmap.createBitmap(4*densityInt, h, Bitmap.Config.ARGB_8888)
                    val c1 = Canvas(b1)
                    c1.drawColor(Color.WHITE)
                    // The line is drawn along x = 0 of a bitmap that is 4*densityInt wide, from
                    // top to bottom of its 50 dp height.
                    c1.drawLine(0f, 0f, 0f, 50f * densityInt, p)
                    val i1 = ImageView(this)
                    params = LayoutParams(4*densityInt,h)
                    params!!.leftMargin = marginL*marginLine + (marginL / 2)
                    params!!.topMargin = top + h - marginL
                    i1.setImageBitmap(b1)
                    legsL.addView(i1, params)

                    //Walk icon
                    val iW = ImageView(this)
                    iW.setImageResource(R.drawable.ic_icon_walk)
                    params = LayoutParams(18*densityInt, 18*densityInt)
                    // Centres the 18 dp icon on 2.5 units, the centre of the time column (1 unit
                    // of margin plus half of its 3-unit width).
                    params!!.leftMargin = 3*marginL/2 + marginL - (9*densityInt)
                    params!!.topMargin = top + (densityInt * 45)
                    legsL.addView(iW, params)

                    //Walk distance and duration
                    val tw = TextView(this)
                    // Leg durations switch to the hour form at 60 minutes. 3570 s is 59.5 min, so it
                    // shows "59 min"; 3600 s shows "1 h 0 min".
                    tw.text = "A piedi per ${leg.distance.toInt()} m (${
                        if (leg.duration/60.0 < 60.0){
                            "${(leg.duration/60).toInt()} min"
                        }else{
                            val hours = (leg.duration/3600.0).toInt()
                            val min = ((leg.duration%3600)/60.0).toInt()
                            "$hours h $min min"
                        }
                    })"
                    tw.textSize = 15f
                    tw.typeface = lightFont
                    tw.maxLines = 1
                    tw.ellipsize = TextUtils.TruncateAt.END
                    tw.gravity = Gravity.START or Gravity.CENTER
                    tw.setTextColor(getResourceColor(R.color.colorBlue))
                    params = LayoutParams(7*marginL, 18*densityInt)
                    params!!.leftMargin = marginL*8
                    params!!.topMargin = top + (densityInt * 40)
                    legsL.addView(tw, params)
                }else{
                    // This bitmap is marginL shorter than in the first-leg case, because it must
                    // fit between the previous leg's end row and this leg's stop circle.
                    val b1 = Bitmap.createBitmap(4*densityInt, h-marginL, Bitmap.Config.ARGB_8888)
                    val c1 = Canvas(b1)
                    c1.drawColor(Color.WHITE)
                    c1.drawLine(0f, 0f, 0f, 50f * densityInt - marginL, p)
                    val i1 = ImageView(this)
                    params = LayoutParams(4*densityInt,h-marginL)
                    params!!.leftMargin = marginL*marginLine + (marginL / 2)
                    // This y offset, together with the icon and text offsets of -5 and -10 dp
                    // below, places the walk details between the previous leg's end stop and this
                    // start stop.
                    params!!.topMargin = top - (marginL / 2)
                    i1.setImageBitmap(b1)
                    legsL.addView(i1, params)

                    //Walk icon
                    val iW = ImageView(this)
                    iW.setImageResource(R.drawable.ic_icon_walk)
                    params = LayoutParams(18*densityInt, 18*densityInt)
                    params!!.leftMargin = 3*marginL/2 + marginL - (9*densityInt)
                    params!!.topMargin = top - (densityInt * 5)
                    legsL.addView(iW, params)

                    //Walk distance and duration
                    val tw = TextView(this)
                    tw.text = "A piedi per ${leg.distance.toInt()} m (${
                        if (leg.duration/60.0 < 60.0){
                            "${(leg.duration/60).toInt()} min"
                        }else{
                            val hours = (leg.duration/3600.0).toInt()
                            val min = ((leg.duration%3600)/60.0).toInt()
                            "$hours h $min min"
                        }
                    })"
                    tw.textSize = 15f
                    tw.typeface = lightFont
                    tw.maxLines = 1
                    tw.ellipsize = TextUtils.TruncateAt.END
                    tw.gravity = Gravity.START or Gravity.CENTER
                    tw.setTextColor(getResourceColor(R.color.colorBlue))
                    params = LayoutParams(7*marginL, 18*densityInt)
                    params!!.leftMargin = marginL*8
                    params!!.topMargin = top - (densityInt * 10)
                    legsL.addView(tw, params)
                }

                //Start stop icon
                val b1 = Bitmap.createBitmap(marginL, marginL, Bitmap.Config.ARGB_8888)
                val c1 = Canvas(b1)
                c1.drawColor(Color.WHITE)
                p.strokeWidth = 2.0f * densityInt
                // The ring is centred 1*densityInt inside the bitmap, and its radius leaves room
                // for the stroke. With marginL 67 and densityInt 3, the centre is at 34.5 and the
                // radius is 33.5 - 6 = 27.5.
                c1.drawCircle(marginL/2f + 1f*densityInt, marginL/2f + 1f*densityInt,marginL/2f - p.strokeWidth,p)
                val i1 = ImageView(this)
                // The ImageView is 50 dp tall but holds a marginL-square bitmap, so the ring is
                // centred vertically in that box.
                params = LayoutParams(marginL,h)
                params!!.leftMargin = marginL*marginLine
                params!!.topMargin = top + (densityInt * 25)-marginL
                i1.setImageBitmap(b1)
                legsL.addView(i1, params)

                //Start stop
                val tv = TextView(this)
                // Shows the leg's starting place. It is assumed that the next leg prints its own
                // start, so the walk's destination is not printed here.
                tv.text = leg.from.description
                tv.textSize = 15f
                tv.typeface = regularFont
                tv.maxLines = 1
                tv.ellipsize = TextUtils.TruncateAt.END
                tv.gravity = Gravity.START or Gravity.CENTER
                tv.setTextColor(Color.BLACK)
                params = LayoutParams(marginL*7, h)
                params!!.leftMargin = marginL * 8
                params!!.topMargin = top + 4*densityInt
                legsL.addView(tv, params)
            }else{
                // A leg of the same mode as the one before it is a transfer. A grey link and a
                // wait label are drawn above this leg's start row, in the space left by the
                // previous leg's end row.
                if (index-1 in itinerary!!.legs.indices && itinerary!!.legs[index-1].mode == leg.mode){
                    //Leg Line
                    val h = 50*densityInt
                    val w = 4*densityInt
                    val b1 = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                    val c1 = Canvas(b1)
                    c1.drawColor(Color.WHITE)
                    p.strokeWidth = 4.0f*densityInt
                    // The grey colour set here lasts only until this leg's own line sets p.color
                    // again, further below.
                    p.color = getResourceColor(R.color.colorGrey)
                    p.isAntiAlias = true
                    c1.drawLine(0f, 0f, 0f, 50f * densityInt, p)
                    val i1 = ImageView(this)
                    params = LayoutParams(w,h)
                    params!!.leftMargin = marginL * marginLine + (marginL / 2)
                    params!!.topMargin = top + (densityInt * 12) - marginL
                    i1.setImageBitmap(b1)
                    legsL.addView(i1, params)

                    //Wait: from the end of the previous leg to the start of this one, in seconds
                    val wait = (leg.startTime - itinerary!!.legs[index-1].endTime) / 1000.0
                    val tdWait = TextView(this)
                    tdWait.text = "Attendi (${
                        if (wait/60.0 < 60.0){
                            "${(wait/60).toInt()} min"
                        }else{
                            val h = (wait/3600.0).toInt()
                            val min = ((wait%3600)/60.0).toInt()
                            "$h h $min min"
                        }
                    })"
                    tdWait.textSize = 15f
                    tdWait.typeface = lightFont
                    tdWait.maxLines = 1
                    tdWait.ellipsize = TextUtils.TruncateAt.END
                    tdWait.gravity = Gravity.START or Gravity.CENTER
                    tdWait.setTextColor(getResourceColor(R.color.colorGrey))
                    params = LayoutParams(7*marginL, 18*densityInt)
                    params!!.leftMargin = marginL*8
                    params!!.topMargin = top - (densityInt * 10)
                    legsL.addView(tdWait, params)
                }


                //Leg start time
                val td = TextView(this)
                td.text = timeFormat.format(Date(leg.startTime))
                td.textSize = 15f
                td.typeface = lightFont
                td.gravity = Gravity.CENTER
                // Legs marked as realtime show their times in dark green, with a small realtime
                // icon to the left of the time.
                if (leg.isRealtime){
                    td.setTextColor(getResourceColor(R.color.colorDarkGreen))

                    //Realtime icon
                    val i2 = ImageView(this)
                    params = LayoutParams(densityInt*6, densityInt*6)
                    params!!.leftMargin = marginL + (densityInt * 10)
                    params!!.topMargin = top + (densityInt * 20)
                    i2.setImageResource(R.drawable.ic_icon_realtime)
                    legsL.addView(i2, params)
                }else{
                    td.setTextColor(Color.BLACK)
                }
                params = LayoutParams(3 * marginL, 50 * densityInt)
                params!!.leftMargin = marginL
                params!!.topMargin = top + (4 * densityInt)
                legsL.addView(td, params)

                //Leg line
                val h = 80*densityInt
                val b1 = Bitmap.createBitmap(4*densityInt, h, Bitmap.Config.ARGB_8888)
                val c1 = Canvas(b1)
                c1.drawColor(Color.WHITE)
                p.strokeWidth = 4.0f*densityInt
                p.color = ResourcesCompat.getColor(resources, leg.color, null)
                p.isAntiAlias = true
                // Uses the leg's own colour again, replacing any grey left from a transfer link.
                // The start and end circles below use this colour too.
                c1.drawLine(0f, 0f, 0f, 80f * densityInt, p)
                val i1 = ImageView(this)
                params = LayoutParams(4*densityInt,h)
                params!!.leftMargin = marginL * marginLine + (marginL / 2)
                params!!.topMargin = top + (densityInt * 50) - marginL
                i1.setImageBitmap(b1)
                legsL.addView(i1, params)

                //Start Stop Icon
                val b11 = Bitmap.createBitmap(marginL, marginL, Bitmap.Config.ARGB_8888)
                val c11 = Canvas(b11)
                c11.drawColor(Color.WHITE)
                p.strokeWidth = 2.0f*densityInt
                c11.drawCircle(marginL/2f + 1f*densityInt, marginL/2f + 1f*densityInt,marginL/2f - p.strokeWidth,p)
                val i11 = ImageView(this)
                params = LayoutParams(marginL,50*densityInt)
                params!!.leftMargin = marginL*marginLine
                params!!.topMargin = top + (densityInt * 25)-marginL
                i11.setImageBitmap(b11)
                legsL.addView(i11, params)

                //Start stop
                val tv = TextView(this)
                tv.text = leg.from.description
                tv.textSize = 15f
                tv.typeface = regularFont
                tv.maxLines = 1
                tv.ellipsize = TextUtils.TruncateAt.END
                tv.gravity = Gravity.START or Gravity.CENTER
                tv.setTextColor(Color.BLACK)
                params = LayoutParams(marginL*7, 50 * densityInt)
                params!!.leftMargin = marginL * 8
                params!!.topMargin = top + (4 * densityInt)
                legsL.addView(tv, params)

                // Only bus, tram, subway and rail legs get a line badge. For these modes leg.icon
                // must be non-null, or the !! throws.
                if (leg.mode == Mode.BUS || leg.mode == Mode.TRAM || leg.mode == Mode.SUBWAY || leg.mode == Mode.RAIL){
                    //LineName icon
                    val iN = ImageView(this)
                    iN.setImageResource(leg.icon!!)
                    params = LayoutParams(18*densityInt, 18*densityInt)
                    params!!.leftMargin = marginL + (3*marginL/2) - (9*densityInt)
                    params!!.topMargin = top + 50*densityInt
                    legsL.addView(iN, params)

                    //LineName text
                    val tN = TextView(this)
                    // BUS and TRAM show their line name. SUBWAY and RAIL show a fixed label
                    // instead. Other modes never reach this point because of the enclosing check.
                    if (leg.mode == Mode.BUS || leg.mode == Mode.TRAM) tN.text = leg.lineName
                    else if (leg.mode == Mode.SUBWAY) tN.text = "METRO"
                    else if (leg.mode == Mode.RAIL) tN.text = "TRENO"
                    tN.textSize = 15f
                    tN.typeface = regularFont
                    tN.maxLines = 1
                    tN.ellipsize = TextUtils.TruncateAt.END
                    tN.gravity = Gravity.CENTER
                    tN.setTextColor(ResourcesCompat.getColor(resources, leg.color, null))
                    params = LayoutParams(36*densityInt, 18*densityInt)
                    params!!.leftMargin = marginL + (3*marginL/2) - (18*densityInt)
                    params!!.topMargin = top + 70*densityInt
                    legsL.addView(tN, params)
                }

                //Leg duration
                val d = TextView(this)
                // BICYCLE and CAR legs show only their duration. Every other leg that is not a
                // walk shows its intermediate stop count, followed by the duration in brackets.
                d.text = if (leg.mode == Mode.BICYCLE || leg.mode == Mode.CAR){
                    if (leg.duration/60.0 < 60.0){
                        "${(leg.duration/60).toInt()} min"
                    }else{
                        val h = (leg.duration/3600.0).toInt()
                        val min = ((leg.duration%3600)/60.0).toInt()
                        "$h h $min min"
                    }
                }else
                    "${leg.intermediateStops} fermate (${
                        if (leg.duration/60.0 < 60.0){
                            "${(leg.duration/60).toInt()} min"
                        }else{
                            val h = (leg.duration/3600.0).toInt()
                            val min = ((leg.duration%3600)/60.0).toInt()
                            "$h h $min min"
                        }
                    })"

                d.textSize = 15f
                d.typeface = lightFont
                d.maxLines = 1
                d.ellipsize = TextUtils.TruncateAt.END
                d.gravity = Gravity.START or Gravity.CENTER
                d.setTextColor(getResourceColor(R.color.colorGrey))
                params = LayoutParams(7*marginL, 18*densityInt)
                params!!.leftMargin = marginL*8
                params!!.topMargin = top+(55*densityInt)
                legsL.addView(d, params)
                // Moves the cursor to the end row, so the end time, end circle and end stop line
                // up with the bottom of the 80 dp line.
                top += 80*densityInt

                //Leg end time
                val te = TextView(this)
                te.text = timeFormat.format(Date(leg.endTime))
                te.textSize = 15f
                te.typeface = lightFont
                te.gravity = Gravity.CENTER
                // The end time takes the same realtime colouring as the start time.
                if (leg.isRealtime){
                    te.setTextColor(getResourceColor(R.color.colorDarkGreen))

                    //Realtime icon
                    val i2 = ImageView(this)
                    params = LayoutParams(densityInt*6, densityInt*6)
                    params!!.leftMargin = marginL + (densityInt * 10)
                    params!!.topMargin = top + (densityInt * 20)
                    i2.setImageResource(R.drawable.ic_icon_realtime)
                    legsL.addView(i2, params)
                }else{
                    te.setTextColor(Color.BLACK)
                }
                params = LayoutParams(3*marginL, 50 * densityInt)
                params!!.leftMargin = marginL
                params!!.topMargin = top+4*densityInt
                legsL.addView(te, params)

                //End Stop Icon
                val b22 = Bitmap.createBitmap(marginL, marginL, Bitmap.Config.ARGB_8888)
                val c22 = Canvas(b22)
                c22.drawColor(Color.WHITE)
                p.strokeWidth = 2.0f * densityInt
                c22.drawCircle(marginL / 2f + 1f * densityInt, marginL / 2f + 1f * densityInt, marginL / 2f - p.strokeWidth, p)
                val i22 = ImageView(this)
                params = LayoutParams(marginL, 50 * densityInt)
                params!!.leftMargin = marginL * marginLine
                params!!.topMargin = top + (densityInt * 25) - marginL
                i22.setImageBitmap(b22)
                legsL.addView(i22, params)

                //End stop
                val tvend = TextView(this)
                // Only legs that are not walks print their destination. A walk's destination
                // appears as the next leg's start or is left out at the end of the trip.
                tvend.text = leg.to.description
                tvend.textSize = 15f
                tvend.typeface = regularFont
                tvend.maxLines = 1
                tvend.ellipsize = TextUtils.TruncateAt.END
                tvend.gravity = Gravity.START or Gravity.CENTER
                tvend.setTextColor(Color.BLACK)
                params = LayoutParams(marginL*7, 50 * densityInt)
                params!!.leftMargin = marginL * 8
                params!!.topMargin = top + 4*densityInt
                legsL.addView(tvend, params)
            }
            // Every leg ends with a 50 dp row, whether it is a walk or not. This row holds the
            // start row of a walk, or the end row of a transit leg.
            top += 50 * densityInt
        }
    }
    //</editor-fold>

    //<editor-fold desc="Lifecycle overrides">
    @SuppressLint("MissingPermission")
    private fun initializeLocationComponent(){
        // Options for the user-position marker: tracking gestures are on and the accuracy circle
        // is blue.
        val options =
                LocationComponentOptions
                        .builder(this)
                        .trackingGesturesManagement(true)
                        .accuracyColor(getResourceColor(R.color.colorBlue))
                        .build()

        locationComponent = map.locationComponent
        // Loads the streets style. The managers need the loaded Style, so they are created only
        // inside this callback, and the itinerary is applied only after both exist.
        map.setStyle("mapbox://styles/mapbox/streets-v11"){
            lineManager = LineManager(mapView, map, it)
            circleManager = CircleManager(mapView, map, it)
            // Reads the itinerary only once the style is ready. The timeline and the map are
            // therefore built at the same time, after the map loads.
            setItinerary(MatoSingleton.getInstance().itinerary)

            locationComponent?.let{ loc ->
                loc.activateLocationComponent(this, it)
                loc.applyStyle(options)
                // The user-position marker is shown only when location permission is granted. This
                // check is why the MissingPermission lint warning is suppressed on this method.
                loc.isLocationComponentEnabled = PermissionsManager.areLocationPermissionsGranted(this)
                // CameraMode.NONE keeps the camera from following the user, so the camera move
                // from drawItinerary is not overridden.
                loc.cameraMode = CameraMode.NONE
                loc.renderMode = RenderMode.COMPASS
            }
        }

    }

    override fun onStart() {
        super.onStart()
        if (PermissionsManager.areLocationPermissionsGranted(this)){
            // locationComponent is still null here on the first start, because the map loads
            // asynchronously. The `?.` call is then skipped.
            locationComponent?.onStart()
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

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }
    //</editor-fold>

    //<editor-fold desc="Utils">
    private fun getResourceColor(resource: Int) : Int {
        // Resolves a colour resource with no theme.
        return ResourcesCompat.getColor(resources, resource, null)
    }
    //</editor-fold>
}
