package it.belmedex.gttmobile.Nearby

import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Bike and space counts are whole numbers, so the slices show them without decimals.
 */
class PieChartFormatter : ValueFormatter() {

    override fun getFormattedValue(value: Float): String {
        return value.toInt().toString()
    }
}
