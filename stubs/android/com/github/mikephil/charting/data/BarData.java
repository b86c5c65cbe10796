/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served): only the members the app calls. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.Arrays;
import java.util.List;

public class BarData {
    private final List<IBarDataSet> sets;
    private float barWidth = 0.85f;

    /**
     * Unlike the library's BarData, this stub computes no y-value range from the sets; it only
     * keeps them.
     */
    public BarData(IBarDataSet... sets) { this.sets = Arrays.asList(sets); }

    public IBarDataSet getDataSetByIndex(int index) { return index < 0 || index >= sets.size() ? null : sets.get(index); }

    public float getBarWidth() { return barWidth; }

    public void setBarWidth(float barWidth) { this.barWidth = barWidth; }
}
