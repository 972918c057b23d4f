// Stand-in for the MPAndroidChart pie chart library, written for this app: only what it calls.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class PieData {
    private final PieDataSet dataSet;
    private ValueFormatter valueFormatter = new ValueFormatter() { };
    private float valueTextSize = 13f; // dp
    private Typeface valueTypeface = Typeface.DEFAULT;

    public PieData(PieDataSet dataSet) { this.dataSet = dataSet; }

    public PieDataSet getDataSet() { return dataSet; }
    public ValueFormatter getValueFormatter() { return valueFormatter; }
    /**
     * Kept here only; MPAndroidChart's PieData hands formatter, text size and typeface on to each
     * data set instead.
     */
    public void setValueFormatter(ValueFormatter f) { if (f != null) valueFormatter = f; }
    public float getValueTextSize() { return valueTextSize; }
    public void setValueTextSize(float size) { valueTextSize = size; }
    public Typeface getValueTypeface() { return valueTypeface; }
    public void setValueTypeface(Typeface tf) { valueTypeface = tf != null ? tf : Typeface.DEFAULT; }
}
