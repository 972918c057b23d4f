// Stand-in for the HorizontalCalendar library, written for this app: only what it calls.
package devs.mulham.horizontalcalendar.utils;

import java.util.Calendar;

/** Told when the user picks a day. */
public abstract class HorizontalCalendarListener {
    public abstract void onDateSelected(Calendar date, int position);
}
