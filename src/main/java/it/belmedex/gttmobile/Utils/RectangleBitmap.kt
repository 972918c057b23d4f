/*
 * Draws a filled rectangle of the given size onto a new ARGB_8888 bitmap, optionally with rounded
 * corners and a border. The paints are created once per instance, and each draw() recolours them
 * from the constructor values and returns a fresh bitmap.
 */
package it.belmedex.gttmobile.Utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

class RectangleBitmap(
    val context: Context,
    val width: Int,
    var height: Int,
    val cornersRadius: Float = 0f,
    val backgroundColor: Int = 0,
    val fillColor: Int = 0,
    val strokeWidth: Float = 0f,
    val strokeColor: Int? = null,
) {
    private val paintFill = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    private val paintStroke = Paint().apply {
        style = Paint.Style.STROKE
        isAntiAlias = true
    }

    fun draw() : Bitmap {
        // Create the bitmap img
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val tempCanvas = Canvas(bitmap)
        tempCanvas.drawColor(backgroundColor)

        // Then, draw the filled rectangle
        paintFill.color = fillColor
        // Inset by half the stroke width because a stroke is centred on the rectangle's edge.
        // Example: width 100 and stroke 4 give a rectangle from 2 to 98, so the border stays
        // inside the bitmap.
        val tempRectF = RectF(
            strokeWidth / 2,
            strokeWidth / 2,
            tempCanvas.width.toFloat() - (strokeWidth / 2),
            tempCanvas.height.toFloat() - (strokeWidth / 2)
        )
        if (cornersRadius > 0f) {
            tempCanvas.drawRoundRect(tempRectF, cornersRadius, cornersRadius, paintFill)
        } else {
            tempCanvas.drawRect(tempRectF, paintFill)
        }

        // draw border
        if ((strokeWidth > 0f) && (strokeColor != null)) {
            paintStroke.strokeWidth = strokeWidth
            paintStroke.color = strokeColor
            // The border always uses drawRoundRect, which with a radius of 0 gives square corners.
            tempCanvas.drawRoundRect(tempRectF, cornersRadius, cornersRadius, paintStroke)
        }

        return bitmap
    }
}
