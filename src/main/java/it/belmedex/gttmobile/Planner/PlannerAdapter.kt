/*
 * Builds one list row per itinerary in a planner list, each row holding a selection strip,
 * duration, walking distance, start and end times, a drawn leg infographic and a chevron. The
 * first time a row is built, it inflates the row layout and adds eight child views positioned on a
 * grid of `unit` (screen width / 37) and rounded density, then keeps them in a `ViewHolder` stored
 * in the view tag. Every call, reused row or new, then fills those views from `getItem(position)`
 * and redraws the infographic bitmap from scratch. `selectedItinerary` is set from outside and
 * read only during `getView`, so a change shows once rows are rendered again.
 */
package it.belmedex.gttmobile.Planner

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import it.belmedex.gttmobile.Digitransit.Features.Itinerary
import it.belmedex.gttmobile.Digitransit.Features.Leg
import it.belmedex.gttmobile.R
import it.belmedex.gttmobile.Utils.RectangleBitmap

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.roundToInt

import org.jetbrains.anko.withAlpha

class PlannerAdapter(private val context: Context, private val metrics: DisplayMetrics, private val itineraries: List<Itinerary>) : BaseAdapter() {
    private val layoutInflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * Index of the highlighted row, or null for none; it picks the blue status strip and the
     * active chevron.
     */
    var selectedItinerary: Int? = null

    /**
     * Shared 24-hour time formatter used for the start, end and per-leg departure labels.
     */
    private val format = SimpleDateFormat("HH:mm", Locale.ITALIAN)
    private val PTSansNarrowRegular: Typeface? = ResourcesCompat.getFont(context, R.font.pt_sans_narrow_regular)
    private val fontSize = 14.0f
    /**
     * Scratch field reused for each child view's layout params during inflation; it carries no
     * meaning outside that branch.
     */
    private var params : RelativeLayout.LayoutParams? = null

    private class ViewHolder {
        internal var itineraryView: ItineraryView = ItineraryView()
    }

    private class ItineraryView {
        internal var status : ImageView? = null
        internal var duration : TextView? = null
        internal var walkIcon : ImageView? = null
        internal var walkDistance : TextView? = null
        internal var startTime : TextView? = null
        internal var infographic : ImageView? = null
        internal var endTime : TextView? = null
        internal var chevron : ImageView? = null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: ViewHolder

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            view = layoutInflater.inflate(R.layout.planner_table_body, parent, false)

            holder = ViewHolder()

            // Integer division sets the horizontal grid: at 1080 px wide, unit is 29 px. Child
            // columns start at 0 to 35 units, and the chevron ends at 37. Density is rounded to a
            // whole multiplier, e.g. 2.625 becomes 3, so heights and margins are multiples of
            // that.
            val unit = metrics.widthPixels / 37
            val density = metrics.density.roundToInt()

            // Route status
            val routeStatus = ImageView(context)
            params = RelativeLayout.LayoutParams(6 * density,60 * density)
            params!!.leftMargin = 0
            params!!.topMargin = 0
            view.findViewById<RelativeLayout>(R.id.plannerTableBody).addView(routeStatus,params)
            holder.itineraryView.status = routeStatus

            // Route duration
            val routeDuration = TextView(context)
            params = RelativeLayout.LayoutParams(6 * unit,18 * density)
            params!!.leftMargin = unit
            params!!.topMargin = 12 * density
            view.findViewById<RelativeLayout>(R.id.plannerTableBody).addView(routeDuration,params)
            holder.itineraryView.duration = routeDuration

            // Route walk icon
            val routeWalkIcon = ImageView(context)
            params = RelativeLayout.LayoutParams(2 * unit,18 * density)
            params!!.leftMargin = unit
            params!!.topMargin = 30 * density
            view.findViewById<RelativeLayout>(R.id.plannerTableBody).addView(routeWalkIcon,params)
            holder.itineraryView.walkIcon = routeWalkIcon

            // Route walk distance
            val routeWalkDistance = TextView(context)
            params = RelativeLayout.LayoutParams(4 * unit,18 * density)
            params!!.leftMargin = unit * 3
            params!!.topMargin = 30 * density
            view.findViewById<RelativeLayout>(R.id.plannerTableBody).addView(routeWalkDistance,params)
            holder.itineraryView.walkDistance = routeWalkDistance

            // Route start time
            val routeStartTime = TextView(context)
            params = RelativeLayout.LayoutParams(4 * unit,18 * density)
            params!!.leftMargin = unit * 8
            params!!.topMargin = 21 * density
            view.findViewById<RelativeLayout>(R.id.plannerTableBody).addView(routeStartTime,params)
            holder.itineraryView.startTime = routeStartTime

            // Route infographic
            val routeInfographic = ImageView(context)
            params = RelativeLayout.LayoutParams(18 * unit,60 * density)
            params!!.leftMargin = unit * 13
            params!!.topMargin = 0
            view.findViewById<RelativeLayout>(R.id.plannerTableBody).addView(routeInfographic,params)
            holder.itineraryView.infographic = routeInfographic

            // Route end time
            val routeEndTime = TextView(context)
            params = RelativeLayout.LayoutParams(4 * unit,18 * density)
            params!!.leftMargin = unit * 30
            params!!.topMargin = 21 * density
            view.findViewById<RelativeLayout>(R.id.plannerTableBody).addView(routeEndTime,params)
            holder.itineraryView.endTime = routeEndTime

            // Route chevron
            val routeChevron = ImageView(context)
            params = RelativeLayout.LayoutParams(2 * unit,18 * density)
            params!!.leftMargin = unit * 35
            params!!.topMargin = 21 * density
            view.findViewById<RelativeLayout>(R.id.plannerTableBody).addView(routeChevron,params)
            holder.itineraryView.chevron = routeChevron

            // Reused rows skip this branch and read the holder back from the tag, so every
            // recycled view must have been created here.
            view.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
            view = convertView
        }

        // The values from the inflation branch are out of scope here, so they are recomputed for
        // reused rows as well.
        val unit = metrics.widthPixels / 37
        val density = metrics.density.roundToInt()

        val itinerary = getItem(position)

        val statusColor = if (selectedItinerary != null && position == selectedItinerary) {
            getResourceColor(R.color.colorBlue)
        } else {
            Color.TRANSPARENT
        }
        // The strip is drawn transparent for unselected rows rather than hidden, so reused rows
        // clear a previous highlight.
        val status = RectangleBitmap(context,6 * density, 60 * density, fillColor = statusColor, cornersRadius = 0.0f).draw()
        holder.itineraryView.status?.setImageBitmap(status)

        // Durations are in seconds and shown in minutes below 60, otherwise as hours and minutes.
        // E.g. 1800 s gives "30 min" and 5400 s gives "1 h 30 min".
        val duration : CharSequence = if (itinerary.duration / 60 < 60) {
            (itinerary.duration / 60).toInt().toString() + " min"
        }
        else {
            (itinerary.duration / 3600).toInt().toString() + " h " + (((itinerary.duration % 3600) / 60).toInt().toString()) + " min"
        }
        holder.itineraryView.duration?.text = duration
        holder.itineraryView.duration?.textSize = fontSize
        holder.itineraryView.duration?.typeface = PTSansNarrowRegular
        holder.itineraryView.duration?.gravity = Gravity.CENTER_VERTICAL
        holder.itineraryView.duration?.setTextColor(Color.BLACK)

        holder.itineraryView.walkIcon?.setImageResource(R.drawable.ic_icon_walk)

        // Walking distance is truncated, not rounded, so 432.8 shows as "432 m".
        holder.itineraryView.walkDistance?.text = itinerary.walkDistance.toInt().toString() + " m"
        holder.itineraryView.walkDistance?.textSize = fontSize
        holder.itineraryView.walkDistance?.typeface = PTSansNarrowRegular
        holder.itineraryView.walkDistance?.gravity = Gravity.CENTER_VERTICAL
        holder.itineraryView.walkDistance?.setTextColor(Color.GRAY)

        // The itinerary start time is treated as epoch milliseconds by `Date`.
        val startTime = Date(itinerary.startTime)
        holder.itineraryView.startTime?.text = format.format(startTime)
        holder.itineraryView.startTime?.textSize = fontSize
        holder.itineraryView.startTime?.typeface = PTSansNarrowRegular
        holder.itineraryView.startTime?.gravity = Gravity.CENTER
        holder.itineraryView.startTime?.setTextColor(Color.BLACK)

        // The bar budget is 16 of the infographic's 18 units. Gaps between legs, a fixed minimum
        // width for each motorized leg and 4 px are taken out first. What remains is split in
        // proportion to duration. Example: unit 29, density 3, three legs, one motorized: gaps 24,
        // motorized 78, remaining 464 - 24 - 78 - 4 = 358 px.
        val motorizedLegMinimumWidth = 26 * density
        val legGapsWidth = (itinerary.legs.size - 1) * 4 * density
        val motorizedLegsWidth = itinerary.motorizedLegs * motorizedLegMinimumWidth
        // The total only fits the bitmap if `motorizedLegs` equals the number of legs that the
        // loop treats as non-walking.
        val activeDurationWidth = 16 * unit - legGapsWidth - motorizedLegsWidth - 4
        val infographicWidth = 18 * unit
        val infographicHeight = 56 * density
        val infographicBitmap = Bitmap.createBitmap(infographicWidth, infographicHeight, Bitmap.Config.ARGB_8888)
        val infographicCanvas = Canvas(infographicBitmap)
        infographicCanvas.drawColor(Color.TRANSPARENT)

        // The x cursor starts 2 px in; each leg begins where the previous leg plus its gap ended.
        var lastLegEndX = 2 // Start with an offset of 2 px
        var legStartX : Int
        var legWidth : Int

        for (leg in itinerary.legs) {
            // Adjust leg end
            legStartX = lastLegEndX
            // A leg worth half of the active duration gets 358 * 0.5 = 179, minus 2, giving 177
            // px. If it is not walking, it gains the 78 px minimum below, giving 255 px.
            legWidth = (activeDurationWidth * (leg.duration / itinerary.activeDuration)).roundToInt() - 2

            // Add extra width in case the leg is not walking
            if (leg.mode.rawValue() != "WALK") {
                legWidth += motorizedLegMinimumWidth
            }

            // Rectangle fill paint
            val rectanglePaint = Paint()
            rectanglePaint.style = Paint.Style.FILL
            // The fill uses the leg colour at alpha 216, slightly translucent, while the stroke
            // below uses the same colour fully opaque.
            rectanglePaint.color = getResourceColor(leg.color).withAlpha(216)
            rectanglePaint.isAntiAlias = true

            // Rectangle stroke paint
            val strokePaint = Paint()
            strokePaint.style = Paint.Style.STROKE
            strokePaint.strokeWidth = 2.0f * density
            strokePaint.color = getResourceColor(leg.color)
            strokePaint.isAntiAlias = true

            // Rectangle coordinate and round corners
            val rectangle = RectF(legStartX.toFloat(), 25 * density.toFloat(), legStartX.toFloat() + legWidth * 1f, 30 * density.toFloat())
            val radius = 3 * density.toFloat()

            // Draw rectangle
            infographicCanvas.drawRoundRect(rectangle, radius, radius, rectanglePaint)
            infographicCanvas.drawRoundRect(rectangle, radius, radius, strokePaint)

            // Text paint
            val textPaint = Paint()
            textPaint.style = Paint.Style.FILL
            textPaint.color = Color.BLACK
            textPaint.isAntiAlias = true
            textPaint.textSize = 15.0f * density
            textPaint.typeface = PTSansNarrowRegular

            // Draw icon, if needed
            if (leg.isPublicTransport && leg.icon != null) {
                // Icon paint
                val iconPaint = Paint()
                val icon = BitmapFactory.decodeResource(context.resources,leg.icon!!)

                // The icon sits 4 density units right of the bar start, with its top at 15 units.
                infographicCanvas.drawBitmap(icon, legStartX + 4* density.toFloat(), 15* density.toFloat(),iconPaint)
                if (leg.lineName != null) {
                    // The line name is centred on x = bar start + 14 density units, below the bar
                    // at baseline 52. It is drawn before the colour change below, so it always
                    // stays black.
                    infographicCanvas.drawText(leg.lineName, legStartX + 14* density.toFloat() - textPaint.measureText(leg.lineName) / 2,52 * density.toFloat(), textPaint)
                }

                val legStartDate = Date(leg.startTime)

                // Realtime departures are drawn in dark green, and the paint colour is reset to
                // black otherwise.
                if (leg.isRealtime) {
                    textPaint.color = getResourceColor(R.color.colorDarkGreen)
                }
                else {
                    textPaint.color = Color.BLACK
                }

                // The departure time is centred on the same x as the line name, above the bar at
                // baseline 12.
                infographicCanvas.drawText(format.format(legStartDate), legStartX + 14* density.toFloat() - textPaint.measureText(format.format(legStartDate)) / 2,12 * density.toFloat(), textPaint)

                if (leg.isRealtime) {
                    val clockIconBitmap = BitmapFactory.decodeResource(context.resources,R.drawable.ic_icon_realtime)
                    // The clock icon's left edge is placed 6 density units left of where the
                    // centred time text begins, at the top of the bitmap.
                    infographicCanvas.drawBitmap(clockIconBitmap, legStartX + 8* density.toFloat() - textPaint.measureText(format.format(legStartDate)) / 2,0.0f, iconPaint)
                }
            }
            else if (leg.description != null) {
                // The description starts at the bar's left edge with its baseline at 20 density
                // units, just above the bar.
                infographicCanvas.drawText(leg.description!!, legStartX * 1f, 20 * density.toFloat(), textPaint)
            }

            val delta = 4
            // Advance by the leg width plus the same 4*density gap reserved in legGapsWidth.
            lastLegEndX  += (legWidth + delta * density)
        }
        holder.itineraryView.infographic?.setImageBitmap(infographicBitmap)

        val endTime = Date(itinerary.endTime)
        holder.itineraryView.endTime?.text = format.format(endTime)
        holder.itineraryView.endTime?.textSize = fontSize
        holder.itineraryView.endTime?.typeface = PTSansNarrowRegular
        holder.itineraryView.endTime?.gravity = Gravity.CENTER
        holder.itineraryView.endTime?.setTextColor(Color.BLACK)

        // Only the selected row shows the active chevron; a null selection leaves every row
        // inactive.
        val chevronIcon : Int = if (selectedItinerary == null || position != selectedItinerary) {
            R.drawable.ic_icon_chevron_inactive
        }
        else {
            R.drawable.ic_icon_chevron_active
        }
        holder.itineraryView.chevron?.setImageResource(chevronIcon)

        return view
    }

    /**
     * Indexes the list directly, so an out-of-range position throws instead of returning null.
     */
    override fun getItem(position: Int): Itinerary {
        return itineraries[position]
    }

    /**
     * Ids are positions, so they are not stable if the itinerary list changes order.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return itineraries.size
    }

    /**
     * Resolves a colour resource with no theme, so theme-dependent colour attributes are not
     * applied.
     */
    private fun getResourceColor(resource : Int): Int {
        return ResourcesCompat.getColor(context.resources, resource,null)
    }
}
