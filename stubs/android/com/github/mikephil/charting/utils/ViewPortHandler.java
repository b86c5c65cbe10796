/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served): only the members the app calls. */
package com.github.mikephil.charting.utils;

/** The chart's drawing area. */
public class ViewPortHandler {
    public float contentTop() { return 0; }

    public float contentBottom() { return 0; }
}
