/*
 * Shows a short toast centered at the top for a chosen length by repeating it through
 * MakeLongToastTimer.
 */
package it.belmedex.gttmobile.Nearby

import android.content.Context
import android.view.Gravity
import android.widget.Toast

object Toaster {

    private const val SHORT_TOAST_DURATION = 2000

    fun makeLongToast(text: String?, durationInMillis: Long, context: Context) {

        val toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)

        // Show the toast at least once
        val effectiveDurationInMillis =
            Math.max(durationInMillis - SHORT_TOAST_DURATION, 1000L)

        MakeLongToastTimer(toast, effectiveDurationInMillis).start()
    }
}
