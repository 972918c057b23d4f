// Stand-in for the MPAndroidChart pie chart library, written for this app: only what it calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import java.util.List;

/** A pie of the data set's entries, value texts on the slices and a colour legend. */
public class PieChart extends View {
    private static final float FORM_SIZE = 8f, FORM_TEXT_GAP = 5f, LEGEND_MARGIN = 5f; // dp

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieData data;
    private float offLeft, offTop, offRight, offBottom; // dp
    private boolean highlightPerTap = true;
    private boolean drawEntryLabels = true;

    public PieChart(Context context) {
        super(context);
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    public PieData getData() { return data; }
    public void setData(PieData data) { this.data = data; invalidate(); }
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offLeft = left; offTop = top; offRight = right; offBottom = bottom; invalidate();
    }
    /**
     * This stub only stores the flag and handles no touches, whereas MPAndroidChart highlights a
     * tapped slice when it is enabled.
     */
    public void setHighlightPerTapEnabled(boolean enabled) { highlightPerTap = enabled; }
    public boolean isHighlightPerTapEnabled() { return highlightPerTap; }
    public Description getDescription() { return description; }
    public void setDrawEntryLabels(boolean enabled) { drawEntryLabels = enabled; invalidate(); }
    public boolean isDrawEntryLabelsEnabled() { return drawEntryLabels; }
    public Legend getLegend() { return legend; }
    /** No animation here: the chart is simply redrawn in its final state. */
    public void animateXY(int durationX, int durationY) { invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float d = getResources().getDisplayMetrics().density;
        float w = getWidth(), h = getHeight();
        if (data == null || data.getDataSet() == null || w <= 0 || h <= 0) return;
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();

        // Legend size, and the room it takes from the pie when drawn outside.
        textPaint.setTypeface(legend.getTypeface());
        textPaint.setTextSize(legend.getTextSize() * d);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float lineH = Math.max(fm.descent - fm.ascent, FORM_SIZE * d);
        boolean horizontal = legend.getOrientation() == Legend.LegendOrientation.HORIZONTAL;
        float legendW = 0f, legendH = 0f;
        for (int i = 0; i < entries.size(); i++) {
            float itemW = (FORM_SIZE + FORM_TEXT_GAP) * d + textPaint.measureText(label(entries.get(i)));
            if (horizontal) legendW += itemW + (i > 0 ? legend.getXEntrySpace() * d : 0f);
            else legendW = Math.max(legendW, itemW);
        }
        if (!entries.isEmpty()) legendH = horizontal ? lineH : entries.size() * lineH + (entries.size() - 1) * legend.getYEntrySpace() * d;
        float m = LEGEND_MARGIN * d;
        float left = 0f, top = 0f, right = w, bottom = h;
        if (!legend.isDrawInsideEnabled() && legendH > 0f) {
            if (horizontal && legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) bottom -= legendH + 2 * m;
            else if (horizontal && legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) top += legendH + 2 * m;
            else if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT) left += legendW + 2 * m;
            else if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) right -= legendW + 2 * m;
        }
        left += offLeft * d; top += offTop * d; right -= offRight * d; bottom -= offBottom * d;

        // Slices, starting at the top and going clockwise.
        float radius = Math.max(0f, Math.min(right - left, bottom - top) / 2f);
        float cx = (left + right) / 2f, cy = (top + bottom) / 2f;
        // This stub draws a full pie with no centre hole, whereas MPAndroidChart's pie chart draws
        // a hole by default.
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sum = set.getValueSum();
        if (sum > 0f && radius > 0f) {
            float angle = 270f;
            for (int i = 0; i < entries.size(); i++) {
                float sweep = 360f * Math.max(0f, entries.get(i).getValue()) / sum;
                slicePaint.setColor(set.getColor(i));
                if (sweep > 0f) canvas.drawArc(oval, angle, sweep, true, slicePaint);
                angle += sweep;
            }
            textPaint.setColor(0xFFFFFFFF);
            textPaint.setTypeface(data.getValueTypeface());
            textPaint.setTextSize(data.getValueTextSize() * d);
            textPaint.setTextAlign(Paint.Align.CENTER);
            angle = 270f;
            for (PieEntry e : entries) {
                float sweep = 360f * Math.max(0f, e.getValue()) / sum;
                if (sweep > 0f) {
                    double mid = Math.toRadians(angle + sweep / 2f);
                    float tx = cx + (float) Math.cos(mid) * radius * 0.6f;
                    float ty = cy + (float) Math.sin(mid) * radius * 0.6f;
                    canvas.drawText(data.getValueFormatter().getFormattedValue(e.getValue()), tx, ty, textPaint);
                    if (drawEntryLabels) canvas.drawText(label(e), tx, ty + textPaint.getTextSize() * 1.2f, textPaint);
                }
                angle += sweep;
            }
            textPaint.setTextAlign(Paint.Align.LEFT);
        }

        // Legend: a colour square and the entry label per entry.
        textPaint.setColor(0xFF000000);
        textPaint.setTypeface(legend.getTypeface());
        textPaint.setTextSize(legend.getTextSize() * d);
        float x, y;
        switch (legend.getHorizontalAlignment()) {
            case LEFT: x = m; break;
            case RIGHT: x = w - m - legendW; break;
            default: x = (w - legendW) / 2f;
        }
        switch (legend.getVerticalAlignment()) {
            case TOP: y = m; break;
            case BOTTOM: y = h - m - legendH; break;
            default: y = (h - legendH) / 2f;
        }
        float startX = x;
        for (int i = 0; i < entries.size(); i++) {
            String text = label(entries.get(i));
            float form = FORM_SIZE * d;
            float formTop = y + (lineH - form) / 2f;
            slicePaint.setColor(set.getColor(i));
            canvas.drawRect(x, formTop, x + form, formTop + form, slicePaint);
            float textX = x + form + FORM_TEXT_GAP * d;
            canvas.drawText(text, textX, y + (lineH - (fm.descent - fm.ascent)) / 2f - fm.ascent, textPaint);
            if (horizontal) x = textX + textPaint.measureText(text) + legend.getXEntrySpace() * d;
            else { x = startX; y += lineH + legend.getYEntrySpace() * d; }
        }

        if (description.isEnabled() && !description.getText().isEmpty()) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), w - m, h - m, textPaint);
            textPaint.setTextAlign(Paint.Align.LEFT);
        }
    }

    private static String label(PieEntry e) { return e.getLabel() != null ? e.getLabel() : ""; }
}
