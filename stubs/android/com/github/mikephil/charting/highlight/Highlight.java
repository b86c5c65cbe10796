/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served): only the members the app calls. */
package com.github.mikephil.charting.highlight;

/** Which entry of which data set is highlighted; a stack index of -1 means the whole bar. */
public class Highlight {
    private final float x, y;
    private final int dataSetIndex, stackIndex;
    private float drawX, drawY;

    public Highlight(float x, float y, int dataSetIndex, int stackIndex) {
        this.x = x; this.y = y; this.dataSetIndex = dataSetIndex; this.stackIndex = stackIndex;
    }

    public float getX() { return x; }

    public float getY() { return y; }

    public int getDataSetIndex() { return dataSetIndex; }

    public int getStackIndex() { return stackIndex; }

    public void setDraw(float x, float y) { drawX = x; drawY = y; }

    public float getDrawX() { return drawX; }

    public float getDrawY() { return drawY; }
}
