/*
 * Draws an EditText as a row of underlined slots, one character per slot, for entering short
 * codes. The constructor's init scales the dp sizes by screen density, reads android:maxLength to
 * set the slot count, blocks the text selection menu and wraps click handling. onDraw then lays
 * out the slots and centers each typed character over its line, coloring each line through
 * updateBoxPaint and getStateColor. The public setters for the selection callback and the click
 * listener are overridden so that the behavior installed in init stays in place.
 */
package com.android.whitelabels.Utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.razorpay.R;

public class OTPEditText extends AppCompatEditText {
    private Paint paint;
    private View.OnClickListener clickListener;
    /**
     * These sizes are in dp until init multiplies them by display density. At density 2, for
     * example, the spacing becomes 48 px and the focused stroke 4 px.
     */
    private float charSpacing = 24;
    private float boxWidth;
    /**
     * Number of slots drawn; init replaces it with maxLength.
     */
    private float boxCount = 4;
    private float textBottomOffset = 8;
    private int maxLength = 4;
    private float strokeWidth = 1;
    private float focusedStrokeWidth = 2;
    /**
     * State sets are matched in order: selected, then focused, then not focused. Each set pairs
     * with the entry of colors at the same index.
     */
    int[][] colorStates = new int[][]{new int[]{android.R.attr.state_selected}, new int[]{android.R.attr.state_focused}, new int[]{-(android.R.attr.state_focused)}};

    int[] colors = new int[]{Color.GREEN, Color.BLACK, Color.GRAY};
    ColorStateList colorStateList = new ColorStateList(colorStates, colors);


    public OTPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Returns the color of the first state set in colorStateList that matches the given states, or
     * gray when none matches.
     */
    private int getStateColor(int... states){
        return colorStateList.getColorForState(states, Color.GRAY);
    }

    /**
     * This method initializes all the attributes required for drawing the view
     */
    private void init(Context context, AttributeSet attrs) {
        // Init must run only once, because it scales these fields in place; the constructor is its
        // only caller.
        float multi = context.getResources().getDisplayMetrics().density;
        strokeWidth = multi * strokeWidth;
        focusedStrokeWidth = multi * focusedStrokeWidth;
        // Copies the text paint, so changing stroke and color for the lines does not alter how
        // characters are drawn.
        paint = new Paint(getPaint());
        paint.setStrokeWidth(strokeWidth);
        // Theme lookups are skipped in the layout editor preview. Otherwise the theme's activated,
        // primary-dark and highlight colors overwrite the selected, focused and unfocused entries
        // of colors.
        if (!isInEditMode()) {
            TypedValue colorControlActivated = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorControlActivated, colorControlActivated, true);
            int color = colorControlActivated.data;
            colors[0] = color;

            context.getTheme().resolveAttribute(R.attr.colorPrimaryDark, colorControlActivated, true);
            color = colorControlActivated.data;
            colors[1] = color;

            context.getTheme().resolveAttribute(R.attr.colorControlHighlight, colorControlActivated, true);
            color = colorControlActivated.data;
            colors[2] = color;
        }
        // Removes the default background, so only the lines drawn in onDraw show.
        setBackgroundResource(0);
        charSpacing = multi * charSpacing;
        textBottomOffset = multi * textBottomOffset;
        // The slot count follows android:maxLength and defaults to 4 when the attribute is absent.
        maxLength = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", 4);
        boxCount = maxLength;
        //Disabling copy paste
        super.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false stops the selection action mode from starting, so no cut, copy
                // or paste menu appears.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
        // The real listener is set on super once. It moves the cursor after the last character and
        // then forwards the click to whatever listener setOnClickListener stored.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelection(getText().length());
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });

    }

    /**
     * When focused, lines use the thicker stroke in the focused color, or the selected color for
     * the slot that takes the next character. When unfocused, every slot uses the thin stroke in
     * the unfocused color.
     */
    private void updateBoxPaint(boolean isNext) {
        if (this.isFocused()) {
            paint.setStrokeWidth(focusedStrokeWidth);
            paint.setColor(getStateColor(android.R.attr.state_focused));
            if(isNext){
                paint.setColor(getStateColor(android.R.attr.state_selected));
            }
        } else {
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(getStateColor(-android.R.attr.state_focused));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so the text and cursor the EditText would draw are
        // replaced by what is drawn here.
        int availableWidth = getWidth() - getPaddingRight() - getPaddingLeft();
        if (charSpacing < 0) {
            //固定间隔
            boxWidth = availableWidth / (boxCount * 2 - 1);
        } else {
            // Each gap is charSpacing, and the slots share the remaining width. For example, 600
            // px wide with 4 slots and 48 px spacing gives (600 - 144) / 4 = 114 px per slot.
            boxWidth = (availableWidth - (charSpacing * (boxCount - 1))) / boxCount;
        }

        int startX = getPaddingLeft();
        int bottom = getHeight() - getPaddingBottom();


        //Text Width
        Editable text = getText();
        int textLength = text.length();
        // Per-character widths let each character be centered on its own slot rather than drawn as
        // a run of text.
        float[] textWidths = new float[textLength];
        getPaint().getTextWidths(getText(), 0, textLength, textWidths);

        for (int i = 0; i < boxCount; i++) {
            // i == textLength marks the first empty slot, the one the next character goes into.
            updateBoxPaint(i == textLength);
            canvas.drawLine(startX, bottom, startX + boxWidth, bottom, paint);
            // The loop stops at boxCount, so characters beyond the slot count are never drawn.
            if (getText().length() > i) {
                // Centering example: a 20 px character in a 114 px slot starting at 0 is drawn
                // from x = 57 - 10 = 47, raised above the line by textBottomOffset.
                float middle = startX + boxWidth / 2;
                canvas.drawText(text, i, i + 1, middle - textWidths[i] / 2, bottom - textBottomOffset, getPaint());
            }
            if (charSpacing < 0) {
                startX += boxWidth * 2;
            } else {
                startX += boxWidth + charSpacing;
            }
        }
    }

    @Override
    public void setCustomSelectionActionModeCallback(ActionMode.Callback actionModeCallback) {
        // Throwing keeps the selection menu blocked, because init installed its own callback
        // through super.
        throw new RuntimeException("setCustomSelectionActionModeCallback() not supported.");
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Only stores the listener; the listener set in init calls it after moving the cursor.
        clickListener = l;
    }
}
