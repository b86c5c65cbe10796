/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served): only the members the app calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.view.View;

/** A chart with x and y axes; the visible x range is the whole data range here. */
public abstract class BarLineChartBase<T> extends View {
    protected float xMin, xMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public float getVisibleXRange() { return Math.abs(xMax - xMin); }
}
