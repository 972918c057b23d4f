/*
 * Turns a list of stops into rows for an ExpandableListView. Each stop is a group whose header
 * shows wheelchair access, code and name, description and a favourite star, and each of the stop's
 * timetables is a child row with a route icon, a name, a headsign and up to two departures. Rows
 * are built in code inside an inflated RelativeLayout, on a grid of 24 columns taken from the
 * screen width. Their views are kept in a ViewHolder stored as the view's tag, so a recycled row
 * only rebinds data. Header binding reads and writes favourites through MatoDatabase on the io
 * scheduler, returns to the main thread to update the star, and expands the group each time the
 * header is drawn.
 */
package it.belmedex.gttmobile.Nearby

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.RelativeLayout.LayoutParams
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import it.belmedex.gttmobile.Digitransit.Features.Stop
import it.belmedex.gttmobile.Digitransit.Features.Timetable
import it.belmedex.gttmobile.R
import it.belmedex.gttmobile.Utils.FavouritePick
import it.belmedex.gttmobile.Utils.FavouritePickType
import it.belmedex.gttmobile.Utils.MatoDatabase
import it.belmedex.gttmobile.Utils.RectangleView

import kotlin.math.roundToInt

import org.jetbrains.anko.runOnUiThread

import type.WheelchairBoarding

/**
 * Group and child positions are used directly as indices into stops and into each stop's
 * timetables, so a position out of range throws instead of returning null.
 */
class NearbyAdapter(private val context: Context, private val metrics: DisplayMetrics, private val stops: List<Stop>) :
    BaseExpandableListAdapter() {
    private val layoutInflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * The fonts are loaded once here and shared by every row this adapter binds.
     */
    private val PTSansNarrowRegular = ResourcesCompat.getFont(context, R.font.pt_sans_narrow_regular)
    private val PoppinsRegular = ResourcesCompat.getFont(context, R.font.poppins_regular)
    private val PoppinsBold = ResourcesCompat.getFont(context, R.font.poppins_bold)
    /**
     * The TextView textSize setter reads this value in sp, so text scales with the user's font
     * setting.
     */
    private val fontSize = 14f
    /**
     * Scratch field reassigned before each addView, so every child view gets its own LayoutParams
     * instance and the field only keeps the last one.
     */
    private var params: LayoutParams? = null

    override fun getChild(listPosition: Int, expandedListPosition: Int): Any? {
        return stops[listPosition].timetables[expandedListPosition]
    }

    /**
     * The id is the position inside the group only, so ids repeat across groups, which fits
     * hasStableIds returning false.
     */
    override fun getChildId(listPosition: Int, expandedListPosition: Int): Long {
        return expandedListPosition.toLong()
    }

    override fun getChildView(listPosition: Int, expandedListPosition: Int,
                              isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        var holder: ViewHolder
        // The row layout is a grid of 24 equal columns across the screen width
        val columns = metrics.widthPixels / 24
        // Rounded so that every multiple below is a whole number of pixels, for example a density
        // of 2.625 becomes 3 and 1.5 becomes 2.
        val density = metrics.density.roundToInt()
        // Cells are created only for a new row; a recycled row keeps its cells and only has its
        // data rebound further down.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.nearby_table_body, parent, false)
            holder = ViewHolder()

            // At 26*density tall this is the tallest cell, taller than the 4*density top margin
            // plus 18*density height of the others.
            val rectangleView = RectangleView(context, 1, 26 * density)
            params = LayoutParams(1, 26 * density)
            params!!.leftMargin = 0
            params!!.topMargin = 0
            view.findViewById<RelativeLayout>(R.id.nearbyTableBody).addView(rectangleView.draw(), params)

            val imageView = ImageView(context)
            params = LayoutParams(18 * density, 18 * density)
            // Example with widthPixels 1080 and density 3: columns is 45, so the icon is 54 px
            // square at x 45, and the line number starts at 45 + 78 = 123 px, just past the icon
            // plus an 8*density gap.
            params!!.leftMargin = columns
            params!!.topMargin = 4 * density
            view.findViewById<RelativeLayout>(R.id.nearbyTableBody).addView(imageView, params)
            holder.cellBody.lineIcon = imageView

            val textView = TextView(context)
            params = LayoutParams(2 * columns, 18 * density)
            params!!.leftMargin = columns + 26 * density
            params!!.topMargin = 4 * density
            view.findViewById<RelativeLayout>(R.id.nearbyTableBody).addView(textView, params)
            holder.cellBody.lineNumber = textView

            val textView2 = TextView(context)
            params = LayoutParams(8 * columns, 18 * density)
            // The destination spans columns 7 to 15; with 45 px columns that is x 315 with a width
            // of 360 px.
            params!!.leftMargin = 7 * columns
            params!!.topMargin = 4 * density
            view.findViewById<RelativeLayout>(R.id.nearbyTableBody).addView(textView2, params)
            holder.cellBody.lineDestination = textView2

            val imageView2 = ImageView(context)
            // The realtime marker starts 8*density left of the first departure cell and ends at
            // column 19, where that cell ends, so it sits over the whole cell plus a small gap
            // before it.
            params = LayoutParams(3 * columns + 8 * density,6 * density)
            params!!.leftMargin = 16 * columns - 8 * density
            params!!.topMargin = 4 * density
            view.findViewById<RelativeLayout>(R.id.nearbyTableBody).addView(imageView2, params)
            holder.cellBody.isFirstDepartureRealtime = imageView2

            val textView3 = TextView(context)
            params = LayoutParams(3 * columns, 18 * density)
            // The first departure fills columns 16 to 19 and the second fills columns 20 to 23,
            // leaving the last column empty.
            params!!.leftMargin = 16 * columns
            params!!.topMargin = 4 * density
            view.findViewById<RelativeLayout>(R.id.nearbyTableBody).addView(textView3, params)
            holder.cellBody.firstDeparture = textView3

            val imageView3 = ImageView(context)
            params = LayoutParams(3 * columns + 8 * density,6 * density)
            params!!.leftMargin = 20 * columns - 8 * density
            params!!.topMargin = 4 * density
            view.findViewById<RelativeLayout>(R.id.nearbyTableBody).addView(imageView3, params)
            holder.cellBody.isSecondDepartureRealtime = imageView3

            val textView4 = TextView(context)
            params = LayoutParams(3 * columns, 18 * density)
            params!!.leftMargin = 20 * columns
            params!!.topMargin = 4 * density
            view.findViewById<RelativeLayout>(R.id.nearbyTableBody).addView(textView4, params)
            holder.cellBody.secondDeparture = textView4

            view.tag = holder
        } else {
            // A recycled row's cells still hold the previous timetable's values, so each one is
            // overwritten below or emptied when there is nothing to show.
            holder = view.tag as ViewHolder
        }
        val timetable = getChild(listPosition, expandedListPosition) as Timetable
        context.runOnUiThread {
            // The route icon is dereferenced with !!, so a route with no icon throws here.
            holder.cellBody.lineIcon?.setImageResource(timetable.route.icon!!)

            holder.cellBody.lineNumber?.text = timetable.route.name
            holder.cellBody.lineNumber?.textSize = fontSize
            holder.cellBody.lineNumber?.typeface = PTSansNarrowRegular
            holder.cellBody.lineNumber?.gravity = Gravity.CENTER_VERTICAL
            holder.cellBody.lineNumber?.setTextColor(Color.BLACK)

            holder.cellBody.lineDestination?.text = timetable.route.headsign
            holder.cellBody.lineDestination?.textSize = fontSize
            holder.cellBody.lineDestination?.typeface = PTSansNarrowRegular
            holder.cellBody.lineDestination?.maxLines = 1
            holder.cellBody.lineDestination?.ellipsize = TextUtils.TruncateAt.END
            holder.cellBody.lineDestination?.gravity = Gravity.CENTER_VERTICAL
            holder.cellBody.lineDestination?.setTextColor(Color.BLACK)

            // The first departure cell is filled only when at least one departure exists, and the
            // second only when there are at least two. Otherwise a reused row's cell is emptied.
            if (timetable.departures.size > 0) {
                // Only the first two departures of the list are ever shown; any further entries
                // are ignored.
                val formattedArrival = timetable.departures[0].formattedArrival
                holder.cellBody.firstDeparture?.text = formattedArrival
                holder.cellBody.firstDeparture?.textSize = fontSize
                holder.cellBody.firstDeparture?.typeface = PTSansNarrowRegular
                holder.cellBody.firstDeparture?.maxLines = 1
                holder.cellBody.firstDeparture?.ellipsize = TextUtils.TruncateAt.END
                holder.cellBody.firstDeparture?.gravity = Gravity.CENTER_VERTICAL or Gravity.END
                if (timetable.departures[0].realtime) {
                    // The marker's left padding is three columns minus twice the measured text
                    // width; with columns of 45 and a text 30 px wide, that gives 135 - 60 = 75
                    // px.
                    holder.cellBody.firstDeparture?.setTextColor(getResourceColor(R.color.colorDarkGreen))
                    // Place the realtime icon just left of the right-aligned text
                    holder.cellBody.firstDeparture?.paint?.measureText(formattedArrival)?.toInt()?.let { textWidth ->
                        holder.cellBody.isFirstDepartureRealtime?.setPadding(
                            3 * columns - textWidth * 2, 0, 0, 0
                        )
                        holder.cellBody.isFirstDepartureRealtime?.setImageResource(R.drawable.ic_icon_realtime)
                    }
                } else {
                    // A blank icon replaces a realtime marker that a recycled row may still show;
                    // the padding set for an earlier realtime departure is left as it was.
                    holder.cellBody.firstDeparture?.setTextColor(Color.BLACK)
                    holder.cellBody.isFirstDepartureRealtime?.setImageResource(R.drawable.ic_icon_blank)
                }
            } else {
                // Only the text and the marker image are cleared here; colour, font and gravity
                // stay as the last binding set them.
                holder.cellBody.firstDeparture?.text = ""
                holder.cellBody.isFirstDepartureRealtime?.setImageDrawable(null)
            }
            if (timetable.departures.size > 1) {
                val formattedArrival = timetable.departures[1].formattedArrival
                holder.cellBody.secondDeparture?.text = formattedArrival
                holder.cellBody.secondDeparture?.textSize = fontSize
                holder.cellBody.secondDeparture?.typeface = PTSansNarrowRegular
                holder.cellBody.secondDeparture?.maxLines = 1
                holder.cellBody.secondDeparture?.ellipsize = TextUtils.TruncateAt.END
                holder.cellBody.secondDeparture?.gravity = Gravity.CENTER_VERTICAL or Gravity.END
                if (timetable.departures[1].realtime) {
                    holder.cellBody.secondDeparture?.setTextColor(getResourceColor(R.color.colorDarkGreen))
                    // Same rule as the first departure, measured against the second cell's own
                    // paint and text.
                    holder.cellBody.secondDeparture?.paint?.measureText(formattedArrival)?.toInt()?.let { textWidth ->
                        holder.cellBody.isSecondDepartureRealtime?.setPadding(
                            3 * columns - textWidth * 2, 0, 0, 0
                        )
                        holder.cellBody.isSecondDepartureRealtime?.setImageResource(R.drawable.ic_icon_realtime)
                    }
                } else {
                    holder.cellBody.secondDeparture?.setTextColor(Color.BLACK)
                    holder.cellBody.isSecondDepartureRealtime?.setImageResource(R.drawable.ic_icon_blank)
                }
            } else {
                holder.cellBody.secondDeparture?.text = ""
                holder.cellBody.isSecondDepartureRealtime?.setImageDrawable(null)
            }
        }
        // Non-null here because both branches above leave view assigned.
        return view!!
    }

    override fun getChildrenCount(listPosition: Int): Int {
        return stops[listPosition].timetables.size
    }

    override fun getGroup(listPosition: Int): Any? {
        return stops[listPosition]
    }

    override fun getGroupCount(): Int {
        return stops.size
    }

    override fun getGroupId(listPosition: Int): Long {
        return listPosition.toLong()
    }

    override fun getGroupView(listPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        val holder: ViewHolder
        if (view == null) {
            view = layoutInflater.inflate(R.layout.nearby_table_header, parent, false)
            holder = ViewHolder()
            // The header uses the same 24-column grid, but the grid is only computed when a new
            // header is built, since the positions are fixed once the cells are added.
            val columns = metrics.widthPixels / 24
            val density = metrics.density.roundToInt()
            // The background is two pixels wider than the screen and is placed at x -1, so it
            // reaches one pixel past each side edge.
            val rectangleView = RectangleView(
                context, (metrics.widthPixels+2), 44 * density, fillColor = getResourceColor(
                    R.color.colorLightGrey), strokeWidth = 1f, strokeColor = Color.LTGRAY
            )
            params = LayoutParams((metrics.widthPixels + 2), 44 * density)
            params!!.leftMargin = -1
            params!!.topMargin = 0
            view.findViewById<RelativeLayout>(R.id.nearbyTableHeader).addView(rectangleView.draw(), params)

            val imageView = ImageView(context)
            params = LayoutParams(18 * density, 18 * density)
            params!!.leftMargin = columns
            params!!.topMargin = 4 * density
            view.findViewById<RelativeLayout>(R.id.nearbyTableHeader).addView(imageView, params)
            holder.cellHeader.wheelchairBoardingIcon = imageView

            val textView = TextView(context)
            params = LayoutParams(16 * columns, 18 * density)
            // Stop name spans columns 3 to 19 at the top; the description below it, at 22*density,
            // spans columns 1 to 19.
            params!!.leftMargin = 3 * columns
            params!!.topMargin = 4 * density
            view.findViewById<RelativeLayout>(R.id.nearbyTableHeader).addView(textView, params)
            holder.cellHeader.stopName = textView

            val textView2 = TextView(context)
            params = LayoutParams(18 * columns, 18 * density)
            params!!.leftMargin = columns
            params!!.topMargin = 22 * density
            view.findViewById<RelativeLayout>(R.id.nearbyTableHeader).addView(textView2, params)
            holder.cellHeader.stopDescription = textView2

            val imageButton = ImageButton(context)
            params = LayoutParams(24 * density,24 * density)
            // The 24*density button ends exactly at column 23; with 45 px columns and density 3
            // its left is 1035 - 72 = 963 px.
            params!!.leftMargin = 23 * columns - 24 * density
            params!!.topMargin = 10 * density
            view.findViewById<RelativeLayout>(R.id.nearbyTableHeader).addView(imageButton, params)
            holder.cellHeader.favouriteButton = imageButton

            view.tag = holder
        } else {
            holder = view.tag as ViewHolder
        }
        val stop = getGroup(listPosition) as Stop
        context.runOnUiThread {
            // Every value other than POSSIBLE, including unknown access, shows the no-wheelchair
            // icon.
            if (stop.wheelchairBoarding == WheelchairBoarding.POSSIBLE) {
                holder.cellHeader.wheelchairBoardingIcon?.setImageResource(R.drawable.ic_icon_wheelchair)
            } else {
                holder.cellHeader.wheelchairBoardingIcon?.setImageResource(R.drawable.ic_icon_no_wheelchair)
            }

            // With a code of 12 and a name of X this shows "12 - X"; a stop with no code shows the
            // name alone.
            holder.cellHeader.stopName?.text =
                if (stop.code != null) stop.code + " - " + stop.name else stop.name
            holder.cellHeader.stopName?.textSize = fontSize
            holder.cellHeader.stopName?.typeface = PoppinsBold
            holder.cellHeader.stopName?.gravity = Gravity.CENTER_VERTICAL
            holder.cellHeader.stopName?.setTextColor(Color.BLACK)

            holder.cellHeader.stopDescription?.text = stop.description
            holder.cellHeader.stopDescription?.textSize = fontSize
            holder.cellHeader.stopDescription?.typeface = PoppinsRegular
            holder.cellHeader.stopDescription?.gravity = Gravity.CENTER_VERTICAL
            holder.cellHeader.stopDescription?.setTextColor(Color.GRAY)

            // The star and its click action are reset to the not-favourite state first, so a
            // recycled header never keeps the previous stop's state while the lookup below is
            // pending.
            holder.cellHeader.favouriteButton?.setImageResource(R.drawable.ic_icon_star_empty)
            holder.cellHeader.favouriteButton?.setBackgroundColor(Color.TRANSPARENT)
            // Inserts a STOP pick keyed by the stop id on the io scheduler, then fills the star on
            // the main thread; it does not change the click listener itself.
            val addFavourite = View.OnClickListener {
                Completable.fromAction {
                    MatoDatabase.getInstance(this)?.favouritePicks()?.insert(
                        FavouritePick(
                            id = stop.id,
                            type = FavouritePickType.STOP
                        )
                    )
                }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        holder.cellHeader.favouriteButton?.setImageResource(R.drawable.ic_icon_star)
                    }
            }
            holder.cellHeader.favouriteButton?.setOnClickListener(addFavourite)
            // The favourite lookup runs on the io scheduler. On emission, the star is filled and
            // the click changes from insert to a confirmed removal. A lookup still running for
            // the stop this header showed before is disposed first.
            holder.cellHeader.favouriteLookup?.dispose()
            // Each call in the chain is null-safe, so when getInstance or favouritePicks returns
            // null the stored lookup is null and the header stays in the not-favourite state.
            holder.cellHeader.favouriteLookup = MatoDatabase.getInstance(this)?.favouritePicks()?.findById(stop.id)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe {
                    holder.cellHeader.favouriteButton?.setImageResource(R.drawable.ic_icon_star)
                    holder.cellHeader.favouriteButton?.setOnClickListener {
                        // Removal asks for confirmation first; the dialog is built on the
                        // adapter's context each time the button is clicked.
                        val alertDialog = AlertDialog.Builder(context)
                        alertDialog.setTitle("Rimuovi fermata/itinerario dai preferiti")
                        alertDialog.setMessage("Sei sicuro di voler rimuovere questo preferito?")
                        // Confirming deletes the pick by stop id on the io scheduler, then empties
                        // the star and restores the insert listener, so the next click adds the
                        // favourite again.
                        alertDialog.setPositiveButton("Si") { _, _ ->
                            Completable.fromAction {
                                MatoDatabase.getInstance(this)?.favouritePicks()?.deleteById(stop.id)
                            }
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe {
                                    holder.cellHeader.favouriteButton?.setImageResource(R.drawable.ic_icon_star_empty)
                                    holder.cellHeader.favouriteButton?.setOnClickListener(addFavourite)
                                }
                        }
                        // Declining only closes the dialog; the favourite and the star are left
                        // unchanged.
                        alertDialog.setNegativeButton("No") { _, _ ->

                        }
                        val alert = alertDialog.create()
                        alert.show()
                    }
                }
        }
        (parent as ExpandableListView).expandGroup(listPosition)
        return view!!
    }

    /**
     * Ids are plain positions, so the list cannot use them to match rows across data changes.
     */
    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(listPosition: Int, expandedListPosition: Int): Boolean {
        return true
    }

    /**
     * Passing a null theme resolves the colour without theme attributes.
     */
    private fun getResourceColor(resource: Int): Int {
        return ResourcesCompat.getColor(context.resources, resource, null)
    }

    /**
     * Child rows fill only cellBody and header rows fill only cellHeader, so the two view types
     * never share a holder.
     */
    internal class ViewHolder {
        internal var cellHeader = CellHeader()
        internal var cellBody = CellBody()
    }

    internal class CellHeader {
        internal var wheelchairBoardingIcon: ImageView? = null
        internal var stopName: TextView? = null
        internal var stopDescription: TextView? = null
        internal var favouriteButton: ImageButton? = null
        /**
         * Keeps the running favourite lookup so the next binding of this header can dispose it
         * before starting a new one.
         */
        internal var favouriteLookup: Disposable? = null
    }

    /**
     * All cells are nullable and are assigned only when a new child row is built; each binding
     * reaches them through safe calls.
     */
    internal class CellBody {
        internal var lineIcon: ImageView? = null
        internal var lineNumber: TextView? = null
        internal var lineDestination: TextView? = null
        internal var firstDeparture: TextView? = null
        internal var isFirstDepartureRealtime: ImageView? = null
        internal var secondDeparture: TextView? = null
        internal var isSecondDepartureRealtime: ImageView? = null
    }
}
