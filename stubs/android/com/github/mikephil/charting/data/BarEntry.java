/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served): only the members the app calls. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Range;

/** A bar; a stacked bar holds its values, summed into the bar's y. */
public class BarEntry extends Entry {
    private final float[] vals;

    public BarEntry(float x, float y) { super(x, y); vals = null; }

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals, true) - sum(vals, false));
        this.vals = vals;
    }

    public boolean isStacked() { return vals != null; }

    public float getPositiveSum() { return sum(vals, true); }

    public float getNegativeSum() { return sum(vals, false); }

    /** Each stacked value's span from the bar's base. */
    public Range[] getRanges() {
        if (vals == null) return new Range[0];
        Range[] r = new Range[vals.length];
        float neg = 0, pos = 0;
        for (int i = 0; i < vals.length; i++) {
            float v = vals[i];
            if (v < 0) { r[i] = new Range(neg, neg + v); neg += v; } else { r[i] = new Range(pos, pos + v); pos += v; }
        }
        return r;
    }

    /** The sum of the positive values, or the size of the sum of the negative ones. */
    private static float sum(float[] vals, boolean positive) {
        float s = 0;
        if (vals != null) for (float v : vals) if (positive ? v > 0 : v < 0) s += Math.abs(v);
        return s;
    }
}
