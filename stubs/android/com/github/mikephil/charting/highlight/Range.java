/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served): only the members the app calls. */
package com.github.mikephil.charting.highlight;

public final class Range {
    public float from, to;

    public Range(float from, float to) { this.from = from; this.to = to; }
}
