/*
 * Paints a circle into a new bitmap twice the radius wide and shows it on an ImageView created
 * with this object. Each draw call replaces the image on that same view and returns it. The
 * outline is drawn only when the stroke width is positive and a stroke color is given.
 */
package it.belmedex.gttmobile.Utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.widget.ImageView

class CircleView(
    val context: Context,
    val radius: Int,
    val backgroundColor: Int = Color.TRANSPARENT,
    val fillColor: Int = Color.TRANSPARENT,
    val strokeWidth: Float = 0f,
    val strokeColor: Int? = null
) {
    private val view = ImageView(context)

    private val paintFill = Paint()
    private val paintStroke = Paint()

    init {
        paintFill.style = Paint.Style.FILL
        paintFill.isAntiAlias = true

        paintStroke.style = Paint.Style.STROKE
        paintStroke.isAntiAlias = true
    }

    fun draw(): ImageView {
        // Radius 20 gives a 40x40 bitmap. A radius of zero or less makes createBitmap throw.
        val bmp = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)

        canvas.drawColor(backgroundColor)

        paintFill.color = fillColor
        // Centred at radius with radius as its size, the fill touches all four bitmap edges.
        canvas.drawCircle(canvas.width / 2f, canvas.height / 2f, radius.toFloat(), paintFill)

        // The stroke is centred on its path, so radius 20 with stroke 4 puts the path at 16 and
        // paints the band from 14 to 18.
        if (strokeWidth > 0f && strokeColor != null) {
            paintStroke.strokeWidth = strokeWidth
            paintStroke.color = strokeColor
            // Stroke circle is inset by the stroke width
            canvas.drawCircle(canvas.width / 2f, canvas.height / 2f, radius.toFloat() - strokeWidth, paintStroke)
        }

        view.setImageBitmap(bmp)

        return view
    }
}
