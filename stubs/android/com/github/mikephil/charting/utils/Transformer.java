/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served): only the members the app calls. */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** Maps chart values to pixels on one axis: here a plain scale and offset. */
public class Transformer {
    private float scaleX = 1, scaleY = 1, offsetX, offsetY;

    public void set(float scaleX, float scaleY, float offsetX, float offsetY) {
        this.scaleX = scaleX; this.scaleY = scaleY; this.offsetX = offsetX; this.offsetY = offsetY;
    }

    public void rectToPixelPhase(RectF r, float phaseY) {
        r.top *= phaseY;
        r.bottom *= phaseY;
        r.set(r.left * scaleX + offsetX, offsetY - r.top * scaleY, r.right * scaleX + offsetX, offsetY - r.bottom * scaleY);
        r.sort();
    }
}
