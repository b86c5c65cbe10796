/*
 * Turns an x value counted in days into an axis label. When the chart's visible x range exceeds
 * 180 the label is a month and year such as "Feb 2016"; otherwise it is a day of month with an
 * English ordinal suffix such as "9th". getFormattedValue picks the year from fixed day buckets
 * and walks month lengths to find the month. It then subtracts the days of all earlier months to
 * get the day. The chart is kept only so its visible x range can be read on each call.
 */
package com.android.whitelabels.Views.Custom;


import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;

public class DayAxisValueFormatter {
    private final String[] mMonths = new String[]{
            "Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
    };

    private final BarLineChartBase<?> chart;

    /**
     * Constructor that specifies to which chart this formatter is applied. The
     * purpose is to get the currently visible x-range.
     *
     * @param chart     the chart to which this formatter applies
     */
    public DayAxisValueFormatter(BarLineChartBase<?> chart) {
        super();
        this.chart = chart;
    }

    /**
     * For dataset beginning at 01/01/2016.
     */
    private int determineDayOfMonth(int days, int month) {

        int i = 0;
        int count = 0;

        // Adds up the lengths of the first month months, looking up each with the year at the
        // running total. Example: days 40 and month 1 add January 2016's 31 days and return 9.
        while (count < month) {

            int year = determineYear(i);
            i += getDaysForMonth(count % 12, year);

            count++;
        }

        return days - i;
    }

    private int determineMonth(int dayOfYear) {

        // Starting at -1 makes the first pass select January; a dayOfYear of 0 skips the loop, and
        // Math.max turns -1 into 0.
        int month = -1;
        int days = 0;

        // Stops at the first month whose end reaches dayOfYear. Example: 40 passes January (total
        // 31) and February 2016 (total 60), giving month 1. Day 31 ends the loop in January, so
        // days count from 1.
        while (days < dayOfYear) {
            month = month + 1;

            // Wraps to January after December, so the result stays in 0 to 11 across years.
            if (month >= 12)
                month = 0;

            int year = determineYear(days);
            days += getDaysForMonth(month, year);
        }

        return Math.max(month, 0);
    }

    private int getDaysForMonth(int month, int year) {

        // month is 0-based

        if (month == 1) {
            boolean is29Feb = false;

            // Years before 1582 use a divide-by-four rule, with years of 0 and below shifted up by
            // one; 1582 itself always gets 28 days.
            if (year < 1582)
                is29Feb = (year < 1 ? year + 1 : year) % 4 == 0;
            else if (year > 1582)
                is29Feb = year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);

            return is29Feb ? 29 : 28;
        }

        // April, June, September and November, counted from 0, have 30 days.
        if (month == 3 || month == 5 || month == 8 || month == 10)
            return 30;
        else
            return 31;
    }

    /**
     * Fixed buckets: up to 366 is 2016, up to 731 is 2017, up to 1096 is 2018, up to 1461 is 2019,
     * up to 1827 is 2020, and anything above is 2021.
     */
    private int determineYear(int days) {

        if (days <= 366)
            return 2016;
        else if (days <= 731)
            return 2017;
        else if (days <= 1096)
            return 2018;
        else if (days <= 1461)
            return 2019;
        else if (days <= 1827)
            return 2020;
        else
            return 2021;

    }

    public String getFormattedValue(float value, AxisBase axis) {

        int days = (int) value;

        int year = determineYear(days);

        int month = determineMonth(days);
        // month is already 0 to 11, so the modulo only guards the array bounds.
        String monthName = mMonths[month % mMonths.length];
        String yearName = String.valueOf(year);

        // 30 * 6 = 180: wider views label months, narrower ones label days.
        if (chart.getVisibleXRange() > 30 * 6) {

            return monthName + " " + yearName;

        } else {

            // Passes the count of whole months since January 2016, so the months of earlier years
            // are subtracted too. Example: a day in March 2017 passes 2 + 12 = 14.
            int dayOfMonth = determineDayOfMonth(days, month + 12 * (year - 2016));

            String appendix = "th";

            // 1, 21 and 31 get "st", 2 and 22 get "nd", and 3 and 23 get "rd". Every other day, 11
            // to 13 included, keeps "th".
            switch (dayOfMonth) {
                case 1:
                    appendix = "st";
                    break;
                case 21:
                    appendix = "st";
                    break;
                case 2:
                    appendix = "nd";
                    break;
                case 22:
                    appendix = "nd";
                    break;
                case 3:
                    appendix = "rd";
                    break;
                case 23:
                    appendix = "rd";
                    break;
                case 31:
                    appendix = "st";
                    break;
            }

            // A day of 0, as value 0 produces, gives an empty label.
            return dayOfMonth == 0 ? "" : dayOfMonth + appendix;
        }
    }
}
