package com.android.whitelabels.Utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A modal spinner with a line of text, shown while the app works (e.g. following a link). The tag
 * given to showLoader names what it waits for.
 */
public class LoadingDialog {
    private final Dialog dialog;
    private final TextView text;
    private String tag;

    public LoadingDialog(Context context) {
        dialog = new Dialog(context);
        dialog.setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(48, 48, 48, 48);
        layout.addView(new ProgressBar(context));
        text = new TextView(context);
        text.setPadding(32, 0, 0, 0);
        layout.addView(text);
        dialog.setContentView(layout);
    }

    public void showLoader(String tag) {
        this.tag = tag;
        dialog.show();
    }

    public void setLoaderText(String message) {
        text.setText(message);
    }

    public void dismissLoader() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
