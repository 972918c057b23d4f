/*
 * Turns a list of saved stops and itineraries into rows for an Android BaseAdapter, placing every
 * child widget by hand at absolute pixel positions instead of using layout XML. getView first asks
 * getItem for the item and a flag that decides whether to build a new row or reuse convertView and
 * its ViewHolder. It then fills the holder's stop fields or itinerary fields. A row is built and
 * bound only when its item type is listed in the filter list passed to the constructor. Remove and
 * rename taps open confirmation dialogs that run database writes on an RxJava IO thread and, for
 * removals, switch the star icon back on the main thread.
 */
package it.belmedex.gttmobile.Favourites

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.InputType
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import it.belmedex.gttmobile.Digitransit.Features.Itinerary
import it.belmedex.gttmobile.Digitransit.Features.Stop
import it.belmedex.gttmobile.Planner.PlannerActivity
import it.belmedex.gttmobile.R
import it.belmedex.gttmobile.Utils.FavouriteFilter
import it.belmedex.gttmobile.Utils.MatoDatabase
import it.belmedex.gttmobile.Utils.RectangleView

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import kotlin.math.roundToInt

import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.withAlpha

import type.WheelchairBoarding

/**
 * context inflates rows, resolves colours and fonts and starts PlannerActivity. metrics supplies
 * the density and screen width that every position below is computed from. favouriteItems is
 * indexed directly by position. favouriteItemsFilter lists which item types get content.
 */
class FavouritesAdapter (internal val context: Context, private val metrics: DisplayMetrics, private val favouriteItems: List<FavouriteItem>, private val favouriteItemsFilter: List<FavouriteFilter>) :
    BaseAdapter() {

    /**
     * Scratch layout params, reassigned before each addView, so every child receives its own
     * instance; only getView's building steps use it.
     */
    private var params: RelativeLayout.LayoutParams? = null

    private val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater


    /**
     * Formats Date values as 24-hour hour:minute in the default time zone, for itinerary start and
     * end times and for the leg departure labels drawn on the infographic.
     */
    private val format = SimpleDateFormat("HH:mm", Locale.ITALIAN)

    /**
     * Loaded once per adapter. getFont can return null, and these nullable fields keep that null
     * as is when it is assigned to views and paints.
     */
    val PTSansNarrowRegular: Typeface? = ResourcesCompat.getFont(this.context, R.font.pt_sans_narrow_regular)
    val PoppinsRegular: Typeface? = ResourcesCompat.getFont(this.context, R.font.poppins_regular)
    val PoppinsBold: Typeface? = ResourcesCompat.getFont(this.context, R.font.poppins_bold)

    /**
     * Assigned to TextView.textSize, which reads the value as scaled pixels, unlike Paint.textSize
     * on the infographic, which is in raw pixels.
     */
    val fontSize = 14f

    /**
     * Starts as an empty list and is replaced by favouriteItemsFilter on the first getItem call.
     * getView's type checks run after that swap, so they always see the constructor's filter list.
     */
    private var filter: List<FavouriteFilter> = ArrayList()

    /**
     * Cache of the hand-built children, stored in the row's tag. Only the group matching the row's
     * item type is filled; the other keeps null fields, so the ?. calls in getView do nothing for
     * it.
     */
    private class ViewHolder {
        internal var stopHeader: StopHeader = StopHeader()
        internal var stopBody: MutableList<StopBodyLine> = ArrayList()
        internal var itineraryView: ItineraryView =
            ItineraryView()
    }

    /**
     * Header widgets of a stop row: accessibility icon, code and name, description, and the
     * remove-from-favourites star.
     */
    private class StopHeader {
        internal var wheelchairBoardingIcon: ImageView? = null
        internal var name: TextView? = null
        internal var description: TextView? = null
        internal var favouriteButton: ImageButton? = null
    }

    /**
     * One of the five departure rows under a stop header; binding fills it from the first
     * departure of one timetable.
     */
    private class StopBodyLine {
        internal var departure: TextView? = null
        internal var isRealtime: ImageView? = null
        internal var lineIcon: ImageView? = null
        internal var lineNumber: TextView? = null
        internal var lineDestination: TextView? = null
    }

    /**
     * Widgets of an itinerary row. bodyBackground is also the tap target that opens the planner,
     * and infographic receives a bitmap drawn anew on each bind.
     */
    private class ItineraryView {
        internal var icon: ImageView? = null
        internal var name: TextView? = null
        internal var editButton: ImageButton? = null
        internal var favouriteButton: ImageButton? = null
        internal var bodyBackground: ImageView? = null
        internal var duration: TextView? = null
        internal var walkIcon: ImageView? = null
        internal var walkDistance: TextView? = null
        internal var startTime: TextView? = null
        internal var infographic: ImageView? = null
        internal var endTime: TextView? = null
    }

    /**
     * Returns the item together with a flag that compares the old value of filter with
     * favouriteItemsFilter. As a side effect it stores favouriteItemsFilter into filter. On the
     * first call filter is still empty, so the flag is true only if favouriteItemsFilter is also
     * empty. On every later call the two are the same list, so the flag is true.
     */
    override fun getItem(position: Int): Pair<FavouriteItem, Boolean> {
        val tmpFilter = filter
        filter = favouriteItemsFilter
        return Pair(
            favouriteItems[position],
            (tmpFilter == favouriteItemsFilter)
        )
    }

    /**
     * The position doubles as the id, so an item's id changes if its place in favouriteItems
     * changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return favouriteItems.size
    }

    /**
     * Works in two phases, building or reusing the row and then binding it. Both phases test the
     * item type against filter, which the getItem call just below has set. An item whose type is
     * not in the filter therefore yields an inflated but empty favourites_table_body.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val favouriteFilterItem = getItem(position)

        val favouriteItem = favouriteFilterItem.first
        val isSameFilter = favouriteFilterItem.second

        val view: View?

        val holder: ViewHolder

        // getItem's flag is true on every call after the first, so from the second call on this
        // branch builds a fresh row whatever convertView holds.
        if (convertView == null ||isSameFilter) {
            // Inflated against parent with attachToRoot false, so the row gets layout params
            // suited to the parent without being added to it here.
            view = layoutInflater.inflate(R.layout.favourites_table_body, parent, false)
            val tableLayout = view.findViewById<RelativeLayout>(R.id.favouritesTableBody)
            // Clears any children the XML declares, so the hand-placed views below are the only
            // content.
            tableLayout.removeAllViews()
            holder = ViewHolder()

            // Layout grid. p is the outer margin: 15 times the density rounded to a whole number,
            // so a density of 1.5 rounds to 2 and gives 30 px. m is the inner width and q is one
            // of 24 columns. Example: a 1080 px screen at density 3 gives p = 45, m = 990 and q =
            // 41 after integer division.
            val margin = 15
            val p = margin.times(metrics.density.roundToInt())
            val m = metrics.widthPixels - (2 * p)
            val q = m / 24


            // Stop layout: a grey header 45 units tall at top p, then a white body 120 units tall
            // holding five rows. A unit here is the rounded density in pixels.
            if ((favouriteItem.type == FavouriteItemType.STOP) && (filter.contains(FavouriteFilter.STOPS))) {

                val stopHeaderBackground = RectangleView(context, metrics.widthPixels - (2 * p), 45.times(metrics.density.roundToInt()), 0F, 0, getResourceColor(R.color.colorLightGrey), 1F, Color.LTGRAY)
                params = RelativeLayout.LayoutParams(metrics.widthPixels - (2 * p), 45.times(metrics.density.roundToInt()))
                params?.leftMargin = p
                params?.topMargin = p
                view.findViewById<RelativeLayout>(R.id.favouritesTableBody).addView(stopHeaderBackground.draw(), params)

                val wheelchairBoarding = ImageView(context)
                params = RelativeLayout.LayoutParams(18.times(metrics.density.roundToInt()), 18.times(metrics.density.roundToInt()))
                params?.leftMargin = p + q
                params?.topMargin = 19.times(metrics.density.roundToInt())

                view.findViewById<RelativeLayout>(R.id.favouritesTableBody).addView(wheelchairBoarding, params)

                holder.stopHeader.wheelchairBoardingIcon = wheelchairBoarding

                val name = TextView(context)
                params = RelativeLayout.LayoutParams(q * 16, 18.times(metrics.density.roundToInt()))
                params?.leftMargin = p + 3 * q
                params?.topMargin = 19.times(metrics.density.roundToInt())

                view.findViewById<RelativeLayout>(R.id.favouritesTableBody).addView(name, params)

                holder.stopHeader.name = name

                val description = TextView(context)
                params = RelativeLayout.LayoutParams(q * 18, 18.times(metrics.density.roundToInt()))
                params?.leftMargin = p + q
                params?.topMargin = 37.times(metrics.density.roundToInt())

                view.findViewById<RelativeLayout>(R.id.favouritesTableBody).addView(description, params)

                holder.stopHeader.description = description

                val favouritesButton = ImageButton(context)
                params = RelativeLayout.LayoutParams(24.times(metrics.density.roundToInt()), 24.times(metrics.density.roundToInt()))
                // The star sits near the right edge, at column 23 pulled back by 9 units. With q =
                // 41 at density 3 that is 943 - 27 = 916 px.
                params?.leftMargin = (q * 23) - 9.times(metrics.density.roundToInt())
                params?.topMargin = 25.times(metrics.density.roundToInt())

                view.findViewById<RelativeLayout>(R.id.favouritesTableBody).addView(favouritesButton, params)

                holder.stopHeader.favouriteButton = favouritesButton

                // The body starts at 59 units. The header ends at 15 + 45 = 60 units, so the two
                // rectangles overlap by one unit.
                val stopBodyBackground = RectangleView(context, metrics.widthPixels - (2 * p), 120.times(metrics.density.roundToInt()), 0F, 0, Color.WHITE, 1F, Color.LTGRAY)
                params = RelativeLayout.LayoutParams(metrics.widthPixels - (2 * p), 120.times(metrics.density.roundToInt()))
                params?.leftMargin = p
                params?.topMargin = 59.times(metrics.density.roundToInt())

                view.findViewById<RelativeLayout>(R.id.favouritesTableBody).addView(stopBodyBackground.draw(), params)

                // Running top offset of each departure row. Rows sit 24 units apart, each 4 units
                // below its slot top, so five rows fill the 120-unit body (5 × 24).
                var position = 59.times(metrics.density.roundToInt())
                for (i in 0 until 5) {

                    val stopBodyLine = StopBodyLine()

                    val departure = TextView(context)
                    params = RelativeLayout.LayoutParams(q * 4, 18.times(metrics.density.roundToInt()))
                    params?.leftMargin = q + 21.times(metrics.density.roundToInt())
                    params?.topMargin = 4.times(metrics.density.roundToInt()) + position

                    view.findViewById<RelativeLayout>(R.id.favouritesTableBody).addView(departure, params)

                    stopBodyLine.departure = departure

                    val isRealtime = ImageView(context)
                    params = RelativeLayout.LayoutParams(6.times(metrics.density.roundToInt()), 6.times(metrics.density.roundToInt()))
                    // The realtime dot is placed at column 1, left of the departure time, which
                    // starts 21 units further right.
                    params?.leftMargin = p + q
                    params?.topMargin = 4.times(metrics.density.roundToInt()) + position

                    view.findViewById<RelativeLayout>(R.id.favouritesTableBody).addView(isRealtime, params)

                    stopBodyLine.isRealtime  = isRealtime

                    val lineIcon = ImageView(context)
                    params = RelativeLayout.LayoutParams(18.times(metrics.density.roundToInt()), 18.times(metrics.density.roundToInt()))
                    params?.leftMargin = p + q * 6
                    params?.topMargin = 4.times(metrics.density.roundToInt()) + position

                    view.findViewById<RelativeLayout>(R.id.favouritesTableBody).addView(lineIcon, params)

                    stopBodyLine.lineIcon = lineIcon

                    val lineNumber = TextView(context)
                    params = RelativeLayout.LayoutParams(q * 2, 18.times(metrics.density.roundToInt()))
                    params?.leftMargin = q * 6 + 40.times(metrics.density.roundToInt())
                    params?.topMargin = 4.times(metrics.density.roundToInt()) + position

                    view.findViewById<RelativeLayout>(R.id.favouritesTableBody).addView(lineNumber, params)

                    stopBodyLine.lineNumber = lineNumber

                    val lineDestination = TextView(context)
                    params = RelativeLayout.LayoutParams(q * 12, 18.times(metrics.density.roundToInt()))
                    params?.leftMargin = p + q * 11
                    params?.topMargin = 4.times(metrics.density.roundToInt()) + position

                    view.findViewById<RelativeLayout>(R.id.favouritesTableBody).addView(lineDestination, params)

                    stopBodyLine.lineDestination = lineDestination

                    position += 24.times(metrics.density.roundToInt())

                    // add(i, …) on a list that starts empty simply appends, so stopBody holds
                    // exactly five rows whose indices match the timetable indices used in binding.
                    holder.stopBody.add(i, stopBodyLine)
                }
            }
            else if ((favouriteItem.type == FavouriteItemType.ITINERARY) && (filter.contains(FavouriteFilter.ITINERARIES))) {
                // Itinerary layout: a grey header of height 2p (30 units) at top p, then a white
                // body 60 units tall from 44 units. Content inside the body follows a 37-column
                // grid of the inner width.
                val itineraryViewBackground = RectangleView(context, metrics.widthPixels - (2 * p), 2 * p, 0F, 0, getResourceColor(R.color.colorLightGrey), 1F, Color.LTGRAY)
                params = RelativeLayout.LayoutParams(metrics.widthPixels - (2 * p), 2 * p)
                params?.leftMargin = p
                params?.topMargin = p
                view.findViewById<RelativeLayout>(R.id.favouritesTableBody).addView(itineraryViewBackground.draw(), params)

                val itineraryIcon = ImageView(context)
                params = RelativeLayout.LayoutParams(18.times(metrics.density.roundToInt()), 18.times(metrics.density.roundToInt()))
                params?.leftMargin = p + q
                params?.topMargin = 20.times(metrics.density.roundToInt())

                view.findViewById<RelativeLayout>(R.id.favouritesTableBody).addView(itineraryIcon, params)

                holder.itineraryView.icon = itineraryIcon

                val itineraryName = TextView(context)
                params = RelativeLayout.LayoutParams(q * 16, 18.times(metrics.density.roundToInt()))
                params?.leftMargin = p + 3 * q
                params?.topMargin = 17.times(metrics.density.roundToInt())

                view.findViewById<RelativeLayout>(R.id.favouritesTableBody).addView(itineraryName, params)

                holder.itineraryView.name = itineraryName

                val editButton = ImageButton(context)
                params = RelativeLayout.LayoutParams(24.times(metrics.density.roundToInt()), 24.times(metrics.density.roundToInt()))
                params?.leftMargin = (q * 23) - 42.times(metrics.density.roundToInt())
                params?.topMargin = 17.times(metrics.density.roundToInt())

                view.findViewById<RelativeLayout>(R.id.favouritesTableBody).addView(editButton, params)

                holder.itineraryView.editButton = editButton

                val favouriteButton = ImageButton(context)
                params = RelativeLayout.LayoutParams(24.times(metrics.density.roundToInt()), 24.times(metrics.density.roundToInt()))
                params?.leftMargin = (q * 23) - 9.times(metrics.density.roundToInt())
                params?.topMargin = 17.times(metrics.density.roundToInt())

                view.findViewById<RelativeLayout>(R.id.favouritesTableBody).addView(favouriteButton, params)

                holder.itineraryView.favouriteButton = favouriteButton

                val bodyBackground = RectangleView(context, metrics.widthPixels - (2 * p), 60.times(metrics.density.roundToInt()), 0F, 0, Color.WHITE, 1F, Color.LTGRAY)
                params = RelativeLayout.LayoutParams(metrics.widthPixels - (2 * p), 60.times(metrics.density.roundToInt()))
                params?.leftMargin = p
                params?.topMargin = 44.times(metrics.density.roundToInt())
                
                val itineraryBackgroundView =  bodyBackground.draw()

                view.findViewById<RelativeLayout>(R.id.favouritesTableBody).addView(itineraryBackgroundView, params)

                holder.itineraryView.bodyBackground = itineraryBackgroundView

                // x is one of 37 columns of the inner width. With a 990 px inner width, x = 26, so
                // the infographic below spans 18 columns (468 px), starting at p + 13x.
                val x= (metrics.widthPixels - (2 * p)) / 37

                val duration = TextView(context)
                params = RelativeLayout.LayoutParams(x * 6, 18.times(metrics.density.roundToInt()))
                params?.leftMargin = p + x
                params?.topMargin = 57.times(metrics.density.roundToInt())

                view.findViewById<RelativeLayout>(R.id.favouritesTableBody).addView(duration, params)

                holder.itineraryView.duration = duration

                val walkIcon = ImageView(context)
                params = RelativeLayout.LayoutParams(x * 2, 18.times(metrics.density.roundToInt()))
                params?.leftMargin = p + x
                params?.topMargin = 75.times(metrics.density.roundToInt())

                view.findViewById<RelativeLayout>(R.id.favouritesTableBody).addView(walkIcon, params)

                holder.itineraryView.walkIcon = walkIcon

                val walkDistance = TextView(context)
                params = RelativeLayout.LayoutParams(x * 4, 18.times(metrics.density.roundToInt()))
                params?.leftMargin = p + x * 3
                params?.topMargin = 75.times(metrics.density.roundToInt())

                view.findViewById<RelativeLayout>(R.id.favouritesTableBody).addView(walkDistance, params)

                holder.itineraryView.walkDistance = walkDistance

                val startTime = TextView(context)
                params = RelativeLayout.LayoutParams(x * 4, 18.times(metrics.density.roundToInt()))
                params?.leftMargin = p + x * 8
                params?.topMargin = 66.times(metrics.density.roundToInt())

                view.findViewById<RelativeLayout>(R.id.favouritesTableBody).addView(startTime, params)

                holder.itineraryView.startTime = startTime

                val infographic = ImageView(context)
                // The box width matches the bitmap built during binding, because 2p equals 30
                // units there too.
                params = RelativeLayout.LayoutParams(x * 18, 60.times(metrics.density.roundToInt()))
                params?.leftMargin = p + x * 13
                params?.topMargin = 45.times(metrics.density.roundToInt())

                view.findViewById<RelativeLayout>(R.id.favouritesTableBody).addView(infographic, params)

                holder.itineraryView.infographic = infographic

                val endTime = TextView(context)
                params = RelativeLayout.LayoutParams(x * 4, 18.times(metrics.density.roundToInt()))
                params?.leftMargin = p + x * 32
                params?.topMargin = 66.times(metrics.density.roundToInt())

                view.findViewById<RelativeLayout>(R.id.favouritesTableBody).addView(endTime, params)

                holder.itineraryView.endTime = endTime
            }

            // The tag keeps the holder, so a recycled convertView can be bound without rebuilding
            // its children.
            view.tag = holder

        } else {
            view = convertView

            // Reuses whatever holder the recycled row was built with. If that row was built for
            // the other item type, the fields needed below are null and binding leaves them
            // untouched.
            holder = convertView.tag as ViewHolder
        }

        // Binding repeats the build phase's type-and-filter test, so rows whose type is filtered
        // out get no content.
        if ((favouriteItem.type == FavouriteItemType.STOP) && (filter.contains(FavouriteFilter.STOPS))) {

            // Assumes every STOP item carries a Stop; any other object throws ClassCastException
            // here.
            val stop = favouriteItem.item as Stop

            // All stop binding, including listener setup, runs inside Anko's runOnUiThread on the
            // adapter's context.
            context.runOnUiThread {

                if (stop.wheelchairBoarding == WheelchairBoarding.POSSIBLE) {
                    holder.stopHeader.wheelchairBoardingIcon?.setImageResource(R.drawable.ic_icon_wheelchair)
                }
                else {
                    holder.stopHeader.wheelchairBoardingIcon?.setImageResource(R.drawable.ic_icon_no_wheelchair)
                }

                // Shows "code - NAME" when a code exists, otherwise only the upper-cased name;
                // toUpperCase uses the default locale.
                holder.stopHeader.name?.text =
                    (if (stop.code != null) stop.code.toString() + " - " + stop.name.toUpperCase() else stop.name.toUpperCase())
                holder.stopHeader.name?.textSize = fontSize
                holder.stopHeader.name?.typeface = PoppinsBold
                holder.stopHeader.name?.gravity = Gravity.CENTER_VERTICAL
                holder.stopHeader.name?.setTextColor(Color.BLACK)

                holder.stopHeader.description?.text = stop.description
                holder.stopHeader.description?.textSize = fontSize
                holder.stopHeader.description?.typeface = PoppinsRegular
                holder.stopHeader.description?.gravity = Gravity.CENTER_VERTICAL
                holder.stopHeader.description?.setTextColor(Color.GRAY)

                holder.stopHeader.favouriteButton?.setImageResource(R.drawable.ic_icon_star)
                holder.stopHeader.favouriteButton?.setBackgroundColor(Color.TRANSPARENT)

                // Removal asks for confirmation first. On Si the favourite is deleted by stop id
                // on an IO thread, and only after that completes does the star switch to the empty
                // icon on the main thread. This adapter never removes the item from
                // favouriteItems, so the row stays listed.
                holder.stopHeader.favouriteButton?.setOnClickListener {

                    val builder: AlertDialog.Builder = AlertDialog.Builder(context)
                    builder.setTitle("Rimuovi fermata/itinerario dai preferiti")
                    builder.setMessage("Sei sicuro di voler rimuovere questo preferito?")

                    builder.setPositiveButton("Si") { _, _ ->
                        Completable
                            .fromAction {
                                MatoDatabase.getInstance(this)?.favouritePicks()?.deleteById(stop.id)
                            }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                holder.stopHeader.favouriteButton?.setImageResource(R.drawable.ic_icon_star_empty)
                            }
                    }

                    builder.setNegativeButton("No") { _, _ ->
                    }

                    val dialog: AlertDialog = builder.create()
                    dialog.show()
                }

                // Timetables map to rows by index. Only the first five are shown, because stopBody
                // has five entries and other indices are skipped. Each row shows only
                // departures[0]; a timetable with no departures leaves its row blank.
                stop.timetables.forEachIndexed { index, timetables ->

                    if (holder.stopBody.indices.contains(index)) {
                        if (timetables.departures.indices.contains(0)) {
                            holder.stopBody[index].departure?.text = timetables.departures[0].formattedArrival
                            holder.stopBody[index].departure?.textSize = fontSize
                            holder.stopBody[index].departure?.typeface = PTSansNarrowRegular
                            holder.stopBody[index].departure?.gravity = Gravity.CENTER_VERTICAL

                            // Realtime departures get dark green text and the realtime icon. The
                            // others get black text and no icon, so on a freshly built row the dot
                            // stays empty.
                            if (timetables.departures[0].realtime) {
                                holder.stopBody[index].departure?.setTextColor(
                                    getResourceColor(
                                        R.color.colorDarkGreen
                                    )
                                )
                                holder.stopBody[index].isRealtime?.setImageResource(R.drawable.ic_icon_realtime)
                            } else {
                                holder.stopBody[index].departure?.setTextColor(Color.BLACK)
                            }

                            // route.icon is force-unwrapped, so a route without an icon throws
                            // here.
                            holder.stopBody[index].lineIcon?.setImageResource(timetables.route.icon!!)

                            holder.stopBody[index].lineNumber?.text = timetables.route.name
                            holder.stopBody[index].lineNumber?.textSize = fontSize
                            holder.stopBody[index].lineNumber?.typeface =
                                PTSansNarrowRegular
                            holder.stopBody[index].lineNumber?.gravity = Gravity.CENTER_VERTICAL
                            holder.stopBody[index].lineNumber?.setTextColor(Color.BLACK)

                            holder.stopBody[index].lineDestination?.text = timetables.route.headsign
                            holder.stopBody[index].lineDestination?.textSize = fontSize
                            holder.stopBody[index].lineDestination?.typeface =
                                PTSansNarrowRegular
                            holder.stopBody[index].lineDestination?.gravity =
                                Gravity.CENTER_VERTICAL
                            holder.stopBody[index].lineDestination?.setTextColor(Color.BLACK)
                        }
                    }
                }
            }

        } else
            if ((favouriteItem.type == FavouriteItemType.ITINERARY) && (filter.contains(FavouriteFilter.ITINERARIES))) {

            // Assumes every ITINERARY item carries an Itinerary; any other object throws
            // ClassCastException.
            val itinerary = favouriteItem.item as Itinerary

                // Tapping the white body starts PlannerActivity with the itinerary's destination
                // and origin places, plus FAVORITE set to true, as intent extras.
                holder.itineraryView.bodyBackground?.setOnClickListener {
                    val intent = Intent(context, PlannerActivity::class.java)
                    intent.putExtra("DESTINATION_LOCATION", itinerary.toPlace())
                    intent.putExtra("ORIGIN_LOCATION", itinerary.fromPlace())
                    intent.putExtra("FAVORITE", true)
                    context.startActivity(intent)
                }

                holder.itineraryView.icon?.setImageResource(R.drawable.ic_icon_route)

                holder.itineraryView.name?.text = itinerary.label?.toUpperCase()
                holder.itineraryView.name?.textSize = fontSize
                holder.itineraryView.name?.typeface = PoppinsBold
                holder.itineraryView.name?.gravity = Gravity.CENTER_VERTICAL
                holder.itineraryView.name?.setTextColor(Color.BLACK)

                // Duration is treated as seconds. Under an hour it prints whole minutes; otherwise
                // it prints hours and the leftover minutes. Example: 4500 is 75 minutes, which is
                // not under 60, so it shows 1 h 15 min.
                holder.itineraryView.duration?.text =
                    (if (itinerary.duration / 60 < 60) (itinerary.duration / 60).toInt().toString() + " min" else (itinerary.duration / 3600).toInt().toString() + " h " + ((itinerary.duration % 3600) / 60).toInt().toString() + " min")
                holder.itineraryView.duration?.textSize = fontSize
                holder.itineraryView.duration?.typeface = PTSansNarrowRegular
                holder.itineraryView.duration?.gravity = Gravity.CENTER_VERTICAL
                holder.itineraryView.duration?.setTextColor(Color.BLACK)

                holder.itineraryView.walkIcon?.setImageResource(R.drawable.ic_icon_walk)

                // Walk distance is truncated toward zero, so 349.9 shows as 349 m.
                holder.itineraryView.walkDistance?.text =
                    (itinerary.walkDistance.toInt()).toString() + " m"
                holder.itineraryView.walkDistance?.textSize = fontSize
                holder.itineraryView.walkDistance?.typeface = PTSansNarrowRegular
                holder.itineraryView.walkDistance?.gravity = Gravity.CENTER_VERTICAL
                holder.itineraryView.walkDistance?.setTextColor(Color.GRAY)

                // startTime goes to Date(long), so it is read as epoch milliseconds.
                val startDate = Date(itinerary.startTime)

                holder.itineraryView.startTime?.text = format.format(startDate)
                holder.itineraryView.startTime?.textSize = fontSize
                holder.itineraryView.startTime?.typeface = PTSansNarrowRegular
                holder.itineraryView.startTime?.gravity = Gravity.CENTER
                holder.itineraryView.startTime?.setTextColor(Color.BLACK)

                // x is the pixel budget shared by the leg bars in proportion to duration. It is
                // the 18-column infographic width, minus a 4-unit gap between consecutive legs,
                // minus 26 units per motorized leg, minus 4 px. Example at 1080 px and density 3:
                // (990 / 37) × 18 = 468; three legs, one of them motorized, give 468 - 24 - 78 - 4
                // = 362.
                val x = (((metrics.widthPixels - (30* metrics.density.roundToInt())) / 37)*18)
                    .minus((itinerary.legs.size - 1) * 4* metrics.density.roundToInt())
                    .minus(itinerary.motorizedLegs * 26* metrics.density.roundToInt()) - 4
                // The bitmap width is the full 18-column width, before the deductions made to x;
                // its height of 56 units fits the 60-unit ImageView.
                val bitmap = Bitmap.createBitmap(
                    (((metrics.widthPixels - (30* metrics.density.roundToInt())) / 37) * 18),
                   (56* metrics.density.roundToInt()), Bitmap.Config.ARGB_8888
                )
                val c = Canvas(bitmap)
                c.drawColor(Color.TRANSPARENT)

                // Bars start 2 px in and advance by each bar's width plus a 4-unit gap.
                var startX = 2

                for (leg in itinerary.legs) {

                    // Width is the leg's share of activeDuration applied to x, minus 2 px, plus 26
                    // units for any mode other than WALK. Example with x = 362 and legs of 240,
                    // 720 and 240 over 1200: walk 72 - 2 = 70, bus 217 - 2 + 78 = 293, walk 70.
                    // The last bar ends at 2 + 70 + 12 + 293 + 12 + 70 = 459, inside the 468 px
                    // bitmap.
                    val width = (x.times(leg.duration / itinerary.activeDuration)).roundToInt()
                        .minus(2)
                        .plus(if (!leg.mode.rawValue().equals("WALK")) (26* metrics.density.roundToInt()) else 0)

                    // The same rect is painted twice. First comes a fill in the leg colour at
                    // alpha 216 of 255, then a 2-unit stroke in the opaque colour that outlines
                    // it.
                    val p = Paint()
                    p.style = Paint.Style.FILL
                    p.color = getResourceColor(leg.color).withAlpha(216)

                    // smooths our edges
                    p.isAntiAlias = true

                    // The bar spans 25 to 30 units vertically, between the departure time above it
                    // and the line name below it.
                    val r = RectF(
                        1f * startX,
                        25f* metrics.density.roundToInt(),
                        1f * startX + 1f * width,
                        30f* metrics.density.roundToInt()
                    )
                    val rx = 3f* metrics.density.roundToInt() //radius on the x-axis
                    val ry = 3f* metrics.density.roundToInt() //radius on the y-axis
                    // draw rectangular with rounded edges

                    c.drawRoundRect(r, rx, ry, p)

                    p.style = Paint.Style.STROKE
                    p.strokeWidth = 2f* metrics.density.roundToInt()
                    p.color = getResourceColor(leg.color)

                    c.drawRoundRect(r, rx, ry, p)

                    // A new text paint is made per leg, so the green or black set for the time
                    // does not carry over to the next leg's line name.
                    val p1 = Paint()

                    p1.style = Paint.Style.FILL
                    p1.color = Color.BLACK

                    // smooths our edges
                    p1.isAntiAlias = true

                    p1.textSize = 15f* metrics.density.roundToInt()
                    p1.typeface = PTSansNarrowRegular

                    // A public-transport leg with an icon gets the route icon above the bar, the
                    // line name below it and the departure time at the top, each centred on startX
                    // + 14 units. Other legs with a description get that text instead.
                    if (leg.isPublicTransport && leg.icon != null) {
                        val p2 = Paint()

                        c.drawBitmap(
                            BitmapFactory.decodeResource(
                                context.resources,
                                leg.icon!!
                            ), startX + 4f* metrics.density.roundToInt(), 15f* metrics.density.roundToInt(), p2
                        )
                        if (leg.lineName != null) {
                            val textWidth = p1.measureText(leg.lineName)
                            c.drawText(leg.lineName, startX + 14f* metrics.density.roundToInt() - (textWidth / 2), 52f* metrics.density.roundToInt(), p1)
                        }

                        val d = Date(leg.startTime)

                        if (leg.isRealtime) {
                            p1.color = getResourceColor(R.color.colorDarkGreen)
                        } else {
                            p1.color = Color.BLACK
                        }

                        // measureText returns the pixel width, so subtracting half of it centres
                        // the time on startX + 14 units.
                        val textWidth = p1.measureText(format.format(d))
                        c.drawText(format.format(d), startX + 14f* metrics.density.roundToInt() - (textWidth / 2), 12f* metrics.density.roundToInt(), p1)

                        if (leg.isRealtime) {
                            // The realtime icon starts 6 units left of the time text's left edge,
                            // at the top of the bitmap.
                            c.drawBitmap(
                                BitmapFactory.decodeResource(
                                    context.resources,
                                    R.drawable.ic_icon_realtime
                                ), startX + 8f* metrics.density.roundToInt() - (textWidth / 2), 0f, p2
                            )
                        }
                    }
                    else if (leg.description != null) {
                        // Left-aligned at the bar's start with its baseline at 20 units, so the
                        // text sits above the bar, which begins at 25 units.
                        c.drawText(leg.description!!, startX * 1f, 20f* metrics.density.roundToInt(), p1)
                    }

                    // Moves to the next bar: this bar's width plus the 4-unit gap that x already
                    // set aside.
                    startX += (width+4* metrics.density.roundToInt())
                }

                holder.itineraryView.infographic?.setImageBitmap(bitmap)

                val endDate = Date(itinerary.endTime)

                holder.itineraryView.endTime?.text = format.format(endDate)
                holder.itineraryView.endTime?.textSize = fontSize
                holder.itineraryView.endTime?.typeface = PTSansNarrowRegular
                holder.itineraryView.endTime?.gravity = Gravity.CENTER
                holder.itineraryView.endTime?.setTextColor(Color.BLACK)

                holder.itineraryView.editButton?.setImageResource(R.drawable.ic_icon_edit)
                holder.itineraryView.editButton?.setBackgroundColor(Color.TRANSPARENT)

                // Rename dialog. On Si, the label stored for the itinerary's destination place is
                // replaced with whatever was typed, including an empty string, on an IO thread.
                // The name shown in this row is not refreshed here.
                holder.itineraryView.editButton?.setOnClickListener {

                    val builder: AlertDialog.Builder = AlertDialog.Builder(context)
                    builder.setTitle("Modifica posizione")
                    builder.setMessage("Cambia il nome di questa destinazione")
                    val input = EditText(context)
                    input.inputType = InputType.TYPE_CLASS_TEXT
                    builder.setView(input)

                    builder.setPositiveButton("Si") { _, _ ->
                        Completable
                            .fromAction {
                                MatoDatabase.getInstance(context)
                                    ?.favouritePicks()
                                    ?.updateLocationLabel(itinerary.toPlace(), input.text.toString())
                            }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                            }
                    }

                    builder.setNegativeButton("No") { _, _ ->
                    }

                    val dialog: AlertDialog = builder.create()
                    dialog.show()
                }

                holder.itineraryView.favouriteButton?.setImageResource(R.drawable.ic_icon_star)
                holder.itineraryView.favouriteButton?.setBackgroundColor(Color.TRANSPARENT)

                // Removal is keyed by the itinerary's destination place, not by an id; the star
                // turns empty only after the delete completes.
                holder.itineraryView.favouriteButton?.setOnClickListener {

                    val builder: AlertDialog.Builder = AlertDialog.Builder(context)
                    builder.setTitle("Rimuovi fermata/itinerario dai preferiti")
                    builder.setMessage("Sei sicuro di voler rimuovere questo preferito?")

                    builder.setPositiveButton("Si") { _, _ ->
                        Completable
                            .fromAction {
                                MatoDatabase.getInstance(context)
                                    ?.favouritePicks()
                                    ?.deleteByLocation(itinerary.toPlace())
                            }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                holder.itineraryView.favouriteButton?.setImageResource(R.drawable.ic_icon_star_empty)
                            }
                    }

                    builder.setNegativeButton("No") { _, _ ->
                    }

                    val dialog: AlertDialog = builder.create()
                    dialog.show()
                }

            }

        // view is assigned on both branches above, so this !! cannot throw.
        return view!!
    }

    /**
     * Resolves a colour resource to an ARGB int with no theme. It is used for the header
     * backgrounds, the green realtime text and each leg's bar colour.
     */
    internal fun getResourceColor(resource : Int): Int {
        return ResourcesCompat.getColor(context.resources, resource, null)
    }
}
