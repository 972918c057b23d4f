// Stand-in for the MPAndroidChart pie chart library, written for this app: only what it calls.
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;
    /**
     * This stub starts with empty text, whereas MPAndroidChart's Description starts with a
     * placeholder label.
     */
    private String text = "";

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text != null ? text : ""; }
}
