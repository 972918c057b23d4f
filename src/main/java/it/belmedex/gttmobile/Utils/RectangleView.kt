/*
 * Draws a rectangle filled with fillColor, with optional rounded corners and outline, onto a new
 * bitmap of width by height and shows it in one ImageView, which draw returns.
 */
package it.belmedex.gttmobile.Utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.widget.ImageView

//Class to draw shapes on Canvas
class RectangleView(
    val context: Context,
    val width: Int,
    var height: Int,
    val cornersRadius: Float = 0F,
    val backgroundColor: Int = Color.TRANSPARENT,
    val fillColor: Int = Color.TRANSPARENT,
    val strokeWidth: Float = 0F,
    val strokeColor: Int? = null
) {
    /**
     * The same ImageView is returned by every draw call, so each call replaces its bitmap.
     */
    private val view: ImageView = ImageView(context)

    private val paintFill: Paint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    private val paintStroke: Paint = Paint().apply {
        style = Paint.Style.STROKE
        isAntiAlias = true
    }

    //Function to draw on view
    fun draw(): ImageView {
        // Bitmap.createBitmap throws if width or height is not positive.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(backgroundColor)

        paintFill.color = fillColor

        // A stroke is centred on its path, so insetting by half its width keeps it inside the
        // bitmap; strokeWidth 4 on 100x50 gives rect 2,2,98,48.
        val offset = strokeWidth / 2
        val rect = RectF(offset, offset, canvas.width - offset, canvas.height - offset)

        if (cornersRadius > 0) {
            canvas.drawRoundRect(rect, cornersRadius, cornersRadius, paintFill)
        } else {
            canvas.drawRect(rect, paintFill)
        }

        if (strokeWidth > 0 && strokeColor != null) {
            paintStroke.strokeWidth = strokeWidth
            paintStroke.color = strokeColor

            // A zero radius gives square corners, so this one call outlines both shapes.
            canvas.drawRoundRect(rect, cornersRadius, cornersRadius, paintStroke)
        }

        view.setImageBitmap(bitmap)
        return view
    }
}
