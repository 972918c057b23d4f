// Stand-in for the MPAndroidChart pie chart library, written for this app: only what it calls.
package com.github.mikephil.charting.formatter;

/** Turns a slice value into the text drawn on the slice. */
public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
