/*
 * Formats an axis value as a whole number with comma grouping and an "M" suffix; for example,
 * 1234567.8 becomes "1,234,568M".
 */
package com.android.whitelabels.Views.Custom;

import com.github.mikephil.charting.components.AxisBase;

import java.text.DecimalFormat;

public class MyAxisValueFormatter {

    private final DecimalFormat mFormat;

    public MyAxisValueFormatter() {
        mFormat = new DecimalFormat("###,###,###,##0");
    }


    public String getFormattedValue(float value, AxisBase axis) {

        return mFormat.format(value) + "M";
    }
}
