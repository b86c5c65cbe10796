/*
 * Chart marker built from the given layout resource. It shows the highlighted entry's y value in
 * tvContent and shows or hides the inner RelativeLayout with id layout, not the marker itself.
 */
package com.android.whitelabels.Views.Custom;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.arihant.publication.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public class CustomMarkerView extends MarkerView {

    private final RelativeLayout layout;
    private final TextView tvContent;
    @SuppressWarnings("unused")
    private final Context context;

    public CustomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        this.context = context;
        tvContent = findViewById(R.id.tvContent);
        // The cast fails in the constructor if the view with id layout is not a RelativeLayout.
        layout = (RelativeLayout) findViewById(R.id.layout);
    }

    // updates the content for the highlighted entry; zero values hide the marker
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        try {
            // Floats are compared exactly, so 0.001 is still shown as "0.001", while -0.0 also
            // counts as zero.
            if (e.getY() != 0.0F) {
                layout.setVisibility(View.VISIBLE);
                tvContent.setText("" + e.getY()); // set the entry-value as the display text
            } else {
                layout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            // Any exception, such as a missing view, is printed and leaves the marker in its
            // previous state.
            ex.printStackTrace();
        }

    }

}
