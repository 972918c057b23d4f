/*
 * Shows the same toast on each one-second tick and once more at the end, so it stays visible
 * longer.
 */
package it.belmedex.gttmobile.Nearby

import android.os.CountDownTimer
import android.widget.Toast

class MakeLongToastTimer(
    private val toast: Toast,
    millis: Long
) : CountDownTimer(millis, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        toast.show()
    }

    override fun onFinish() {
        toast.show()
    }
}
