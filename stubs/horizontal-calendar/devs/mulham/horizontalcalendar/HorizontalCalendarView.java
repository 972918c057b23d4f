// Stand-in for the HorizontalCalendar library, written for this app: only what it calls.
package devs.mulham.horizontalcalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/** The layout's view: a horizontal scroller holding one row of day cells. */
public class HorizontalCalendarView extends HorizontalScrollView {
    final LinearLayout row;
    HorizontalCalendar calendar;

    public HorizontalCalendarView(Context context) { this(context, null); }

    public HorizontalCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** The row's day cells, one per day of the range. */
    public LinearLayout getDaysLayout() { return row; }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (calendar != null && w > 0 && w != oldw) post(() -> calendar.fitCells(w));
    }
}
