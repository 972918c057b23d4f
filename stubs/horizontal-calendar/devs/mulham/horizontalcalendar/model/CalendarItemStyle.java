// Stand-in for the HorizontalCalendar library, written for this app: only what it calls.
package devs.mulham.horizontalcalendar.model;

import android.graphics.drawable.Drawable;

/** Colours and background of a day cell; setters return the style for chaining. */
public class CalendarItemStyle {
    private int colorTopText, colorMiddleText, colorBottomText;
    private Drawable background;

    public CalendarItemStyle(int textColor, Drawable background) {
        colorTopText = colorMiddleText = colorBottomText = textColor;
        this.background = background;
    }

    public int getColorTopText() { return colorTopText; }
    public CalendarItemStyle setColorTopText(int color) { colorTopText = color; return this; }
    public int getColorMiddleText() { return colorMiddleText; }
    public CalendarItemStyle setColorMiddleText(int color) { colorMiddleText = color; return this; }
    public int getColorBottomText() { return colorBottomText; }
    public CalendarItemStyle setColorBottomText(int color) { colorBottomText = color; return this; }
    public Drawable getBackground() { return background; }
    public CalendarItemStyle setBackground(Drawable background) { this.background = background; return this; }
}
