package com.android.whitelabels.Views.Custom;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;

import c.c.a.a.g.b_2;
import c.c.a.a.h.c_2;
import c.c.a.a.h.d_2;
import c.c.a.a.h.e_2;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

public class RoundBarChartRenderer extends b_2 {
    private final RectF mBarShadowRectBuffer = new RectF();

    /**
     * The paints are rebuilt after super, so these styles are the ones this renderer draws with. A
     * failure here is only logged.
     */
    public RoundBarChartRenderer(c.c.a.a.f.a.a chart, c.c.a.a.a.a animator, e_2 viewPortHandler) {
        super(chart, animator, viewPortHandler);
        try {
            mChart = chart;
            // A flag value of 1 is Paint.ANTI_ALIAS_FLAG.
            mHighlightPaint = new Paint(1);
            mHighlightPaint.setStyle(Paint.Style.FILL);
            // setColor also replaces the alpha with the colour's own, which is why 120 has to be
            // applied after it.
            mHighlightPaint.setColor(Color.rgb(0, 0, 0));
            // set alpha after color
            mHighlightPaint.setAlpha(120);

            mShadowPaint = new Paint(1);
            mShadowPaint.setStyle(Paint.Style.FILL);

            mDrawPaint = new Paint(1);
            mDrawPaint.setStyle(Paint.Style.STROKE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void drawDataSet(Canvas canvas, c.c.a.a.f.b.a dataSet, int index) {


        try {
            mChart.a(dataSet.u());
            mDrawPaint.setColor(dataSet.d());
            mDrawPaint.setStrokeWidth(d_2.b(dataSet.g()));

            // drawing always stops here with a NullPointerException, which is logged below
            throw null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void drawHighlighted(Canvas canvas, c.c.a.a.e.b_2[] indices) {

        // The try wraps the whole loop, so one failing index ends highlighting for all the indices
        // after it. A null array is caught the same way.
        try {
            BarData barData = mChart.getBarData();

            for (c.c.a.a.e.b_2 high : indices) {

                c.c.a.a.f.b.a set = barData.d(high.c());

                if (set == null || !set.w())
                    continue;

                BarEntry e = set.e(high.e(), high.g());

                if (!isInBoundsX(e, set))
                    continue;

                c_2 trans = mChart.a(set.u());

                // As in the constructor, the set's alpha must follow setColor or the colour's
                // alpha wins.
                mHighlightPaint.setColor(set.t());
                mHighlightPaint.setAlpha(set.p());

                // Only an entry that is stacked and has a stack index of 0 or more takes the stack
                // branch. Any other entry is highlighted from its y down to 0.
                boolean isStack = high.d() >= 0 && e.isStacked();

                float y1;
                float y2;

                if (isStack) {
                    if (mChart.c()) {

                        y1 = e.getPositiveSum();
                        y2 = -e.getNegativeSum();
                    } else {

                        c.c.a.a.e.d_2 range = e.getRanges()[high.d()];
                        // highlighting a single stack range always stops here with a NullPointerException
                        throw null;
                    }
                } else {
                    y1 = e.getY();
                    y2 = 0.f;
                }

                prepareBarHighlight(e.getX(), y1, y2, barData.o() / 2f, trans);

                setHighlightDrawPos(high, mBarRect);

                // The corner radius is 12 canvas units. Below Lollipop the highlight is drawn with
                // square corners.
                float radius = 12f;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    canvas.drawRoundRect(mBarRect, radius, radius, mHighlightPaint);
                } else {
                    canvas.drawRect(mBarRect, mHighlightPaint);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
