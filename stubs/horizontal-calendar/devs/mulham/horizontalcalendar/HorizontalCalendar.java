// Stand-in for the HorizontalCalendar library, written for this app: only what it calls.
package devs.mulham.horizontalcalendar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import devs.mulham.horizontalcalendar.model.CalendarItemStyle;
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A row of days from the range's start to its end (both included), datesNumberOnScreen of them
 * across the view's width. Clicking a day cell (or selectDate) selects it and tells the listener.
 */
public class HorizontalCalendar {
    private final HorizontalCalendarView view;
    private final Calendar start;
    private final int count, numberOnScreen;
    private final ConfigBuilder config;
    private final CalendarItemStyle defaultStyle, selectedStyle;
    private HorizontalCalendarListener listener;
    private int selected, cellWidth;

    private HorizontalCalendar(Builder b, HorizontalCalendarView view) {
        this.view = view;
        this.start = (Calendar) b.start.clone();
        this.count = Math.max(1, dayIndex(b.end) - dayIndex(b.start) + 1);
        this.numberOnScreen = Math.max(1, b.numberOnScreen);
        this.config = b.config;
        defaultStyle = new CalendarItemStyle(config.textColor, null);
        selectedStyle = new CalendarItemStyle(config.selectedTextColor, config.selectedBackground);
        int pos = getPositionOfDate(b.defaultSelected);
        selected = pos >= 0 ? pos : 0;
        view.calendar = this;
        view.row.removeAllViews();
        // This stub gives every day its own cell up front, whereas the library's
        // HorizontalCalendarView is a RecyclerView that recycles day views.
        for (int i = 0; i < count; i++) view.row.addView(makeCell(i));
        int w = view.getWidth();
        fitCells(w > 0 ? w : view.getResources().getDisplayMetrics().widthPixels);
    }

    public void setCalendarListener(HorizontalCalendarListener listener) { this.listener = listener; }
    public HorizontalCalendarListener getCalendarListener() { return listener; }
    public CalendarItemStyle getSelectedItemStyle() { return selectedStyle; }
    public CalendarItemStyle getDefaultStyle() { return defaultStyle; }
    public HorizontalCalendarView getCalendarView() { return view; }
    public int getNumberOfDates() { return count; }
    public int getSelectedDatePosition() { return selected; }
    public Calendar getSelectedDate() { return getDateAt(selected); }

    public Calendar getDateAt(int position) {
        Calendar c = (Calendar) start.clone();
        c.add(Calendar.DAY_OF_MONTH, position);
        return c;
    }

    /** Position of the date's day in the range, or -1 when outside it. */
    public int getPositionOfDate(Calendar date) {
        if (date == null) return -1;
        int pos = dayIndex(date) - dayIndex(start);
        return pos >= 0 && pos < count ? pos : -1;
    }

    /** Selects the date's day (ignored outside the range), scrolls to it and tells the listener. */
    public void selectDate(Calendar date, boolean immediate) {
        int pos = getPositionOfDate(date);
        if (pos >= 0) select(pos, true, immediate);
    }

    /** Restyles every day cell with the current default and selected styles. */
    public void refresh() {
        for (int i = 0; i < view.row.getChildCount(); i++) {
            LinearLayout cell = (LinearLayout) view.row.getChildAt(i);
            boolean isSelected = i == selected;
            CalendarItemStyle style = isSelected ? selectedStyle : defaultStyle;
            ((TextView) cell.getChildAt(0)).setTextColor(style.getColorTopText());
            ((TextView) cell.getChildAt(1)).setTextColor(style.getColorMiddleText());
            ((TextView) cell.getChildAt(2)).setTextColor(style.getColorBottomText());
            cell.setBackground(style.getBackground());
            cell.getChildAt(3).setBackgroundColor(isSelected ? config.selectorColor : Color.TRANSPARENT);
            cell.setSelected(isSelected);
        }
    }

    private void select(int pos, boolean notify, boolean immediate) {
        selected = pos;
        refresh();
        scrollToSelected(immediate);
        if (notify && listener != null) listener.onDateSelected(getDateAt(pos), pos);
    }

    /** Sizes the cells so that numberOnScreen of them fill the view's width. */
    void fitCells(int width) {
        cellWidth = Math.max(1, width / numberOnScreen);
        for (int i = 0; i < view.row.getChildCount(); i++) {
            View cell = view.row.getChildAt(i);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cell.getLayoutParams();
            lp.width = cellWidth;
            cell.setLayoutParams(lp);
        }
        refresh();
        scrollToSelected(true);
    }

    private void scrollToSelected(boolean immediate) {
        view.post(() -> {
            int x = Math.max(0, selected * cellWidth - (view.getWidth() - cellWidth) / 2);
            if (immediate) view.scrollTo(x, 0); else view.smoothScrollTo(x, 0);
        });
    }

    private View makeCell(int position) {
        LinearLayout cell = new LinearLayout(view.getContext());
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        Calendar day = getDateAt(position);
        cell.addView(text(config.formatTop, day, config.sizeTop, config.showTop));
        cell.addView(text(config.formatMiddle, day, config.sizeMiddle, true));
        cell.addView(text(config.formatBottom, day, config.sizeBottom, config.showBottom));
        View selector = new View(view.getContext());
        int selectorHeight = Math.round(3 * view.getResources().getDisplayMetrics().density);
        cell.addView(selector, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, selectorHeight));
        cell.setClickable(true);
        cell.setOnClickListener(v -> select(position, true, false));
        cell.setLayoutParams(new LinearLayout.LayoutParams(cellWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        return cell;
    }

    private TextView text(String pattern, Calendar day, float sizeSp, boolean shown) {
        TextView tv = new TextView(view.getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setIncludeFontPadding(false);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(day.getTimeZone());
        tv.setText(format.format(day.getTime()));
        tv.setVisibility(shown ? View.VISIBLE : View.GONE);
        return tv;
    }

    /** Days since the epoch of the calendar's date, free of time zone and daylight saving. */
    private static int dayIndex(Calendar c) {
        Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        return (int) Math.floorDiv(utc.getTimeInMillis(), 86_400_000L);
    }

    public static class Builder {
        private final Activity activity;
        private final int viewId;
        private Calendar start, end, defaultSelected;
        private int numberOnScreen = 5;
        private final ConfigBuilder config = new ConfigBuilder(this);

        public Builder(Activity activity, int viewId) {
            this.activity = activity;
            this.viewId = viewId;
            start = Calendar.getInstance();
            end = Calendar.getInstance();
            end.add(Calendar.MONTH, 1);
        }

        public Builder range(Calendar start, Calendar end) { this.start = start; this.end = end; return this; }
        public Builder datesNumberOnScreen(int number) { numberOnScreen = number; return this; }
        public ConfigBuilder configure() { return config; }
        public Builder defaultSelectedDate(Calendar date) { defaultSelected = date; return this; }

        public HorizontalCalendar build() {
            View found = activity.findViewById(viewId);
            if (!(found instanceof HorizontalCalendarView)) {
                throw new IllegalStateException("No HorizontalCalendarView with the given id in the activity's layout");
            }
            if (defaultSelected == null) defaultSelected = Calendar.getInstance();
            return new HorizontalCalendar(this, (HorizontalCalendarView) found);
        }
    }

    /** Texts, sizes (sp), colours and the selected day's look. */
    public static class ConfigBuilder {
        private final Builder builder;
        private String formatTop = "EEE", formatMiddle = "dd", formatBottom = "MMM";
        private float sizeTop = 14f, sizeMiddle = 24f, sizeBottom = 14f;
        private boolean showTop = true, showBottom = true;
        private int textColor = Color.LTGRAY, selectedTextColor = Color.BLACK, selectorColor = Color.TRANSPARENT;
        private Drawable selectedBackground;

        ConfigBuilder(Builder builder) { this.builder = builder; }

        public ConfigBuilder formatTopText(String pattern) { formatTop = pattern; return this; }
        public ConfigBuilder formatMiddleText(String pattern) { formatMiddle = pattern; return this; }
        public ConfigBuilder formatBottomText(String pattern) { formatBottom = pattern; return this; }
        public ConfigBuilder sizeTopText(float size) { sizeTop = size; return this; }
        public ConfigBuilder sizeMiddleText(float size) { sizeMiddle = size; return this; }
        public ConfigBuilder sizeBottomText(float size) { sizeBottom = size; return this; }
        public ConfigBuilder showTopText(boolean show) { showTop = show; return this; }
        public ConfigBuilder showBottomText(boolean show) { showBottom = show; return this; }
        public ConfigBuilder textColor(int normal, int selected) { textColor = normal; selectedTextColor = selected; return this; }
        public ConfigBuilder selectedDateBackground(Drawable background) { selectedBackground = background; return this; }
        public ConfigBuilder selectorColor(int color) { selectorColor = color; return this; }
        public Builder end() { return builder; }
    }
}
