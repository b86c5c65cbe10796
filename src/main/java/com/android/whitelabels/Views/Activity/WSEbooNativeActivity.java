package com.android.whitelabels.Views.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.whitelabels.Utils.SnackbarHelper;
import com.android.whitelabels.Views.Fragment.HREbookNativeFragment;

/** The e-book store (home screen's eBooks tile): hosts HREbookNativeFragment, giving it the snackbar it reports errors on. */
public class WSEbooNativeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HREbookNativeFragment store = new HREbookNativeFragment();
        store.setCustomSnackbar(new SnackbarHelper(this, findViewById(android.R.id.content)));
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, store).commit();
    }
}
