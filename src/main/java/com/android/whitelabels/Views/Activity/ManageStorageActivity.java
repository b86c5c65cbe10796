/*
 * Shows how much space the app's cache directory and external files directory take together, and
 * empties both on request. size walks each tree recursively and sums file lengths. delete removes
 * each child depth-first, so a directory is already empty when its own delete runs; the two root
 * directories stay. showUsed recomputes the total after clearing.
 */
package com.android.whitelabels.Views.Activity;

import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.arihant.publication.R;

import java.io.File;

/**
 * The space the app's downloads and cache take on the device, and a button that clears them.
 */
public class ManageStorageActivity extends AppCompatActivity {
    private TextView usedText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_storage);
        usedText = findViewById(R.id.storageUsed);
        findViewById(R.id.storageBack).setOnClickListener(v -> finish());
        findViewById(R.id.storageClear).setOnClickListener(v -> {
            delete(getCacheDir());
            // The external files directory can be null when shared storage is unavailable, and
            // delete has no null check of its own.
            if (getExternalFilesDir(null) != null) delete(getExternalFilesDir(null));
            showUsed();
        });
        showUsed();
    }

    private void showUsed() {
        long used = size(getCacheDir()) + size(getExternalFilesDir(null));
        usedText.setText("Downloads and cache: " + Formatter.formatShortFileSize(this, used));
    }

    private static long size(File f) {
        // A null or missing directory counts as 0 bytes, so an unavailable external directory adds
        // nothing to the total.
        if (f == null || !f.exists()) return 0;
        if (f.isFile()) return f.length();
        long total = 0;
        File[] children = f.listFiles();
        if (children != null) for (File c : children) total += size(c);
        return total;
    }

    private static void delete(File dir) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File c : children) {
            // A directory's children are removed first, because deleting a directory fails while
            // it still has contents.
            if (c.isDirectory()) delete(c);
            c.delete();
        }
    }
}
