package com.android.whitelabels.Views.Custom;


import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * Rounds to a whole number with DecimalFormat's default half-even mode, then adds mText and
 * mSuffix. With defaults, 12.4 gives "12min" and 12.5 also gives "12min". Zero gives an empty
 * label.
 */
public class LargeValueFormatter implements IValueFormatter {

    private String mSuffix = "min";
    private int mMaxLength = 5;
    private String mText = "";

    private final DecimalFormat mFormat;

    public LargeValueFormatter() {
        mFormat = new DecimalFormat("###");
    }

    /**
     * The appendix sits between the number and the suffix, so "/" gives "12/min".
     */
    public LargeValueFormatter(String appendix) {
        this();
        this.mText = appendix;
    }


    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                    ViewPortHandler viewPortHandler) {

        return value != 0 ? mFormat.format(value) + mText + mSuffix : "";
    }

    /**
     * Set an appendix text to be added at the end of the formatted value.
     */
    public void setAppendix(String appendix) {
        this.mText = appendix;
    }

    /**
     * Set custom suffix to be appended after the values.
     * Default suffix: "min"
     *
     * @param suffix new suffix
     */
    public void setSuffix(String suffix) {
        this.mSuffix = suffix;
    }

    /**
     * Sets the maximum length. Default: 5
     */
    public void setMaxLength(int digits) {
        this.mMaxLength = digits;
    }

    public String getFormattedValue(float value, AxisBase axis) {
        return value != 0 ? mFormat.format(value) + mText + mSuffix : "";
    }

    public int getDecimalDigits() {
        return 0;
    }

}
