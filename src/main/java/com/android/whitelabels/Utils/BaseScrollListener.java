/*
 * Abstract RecyclerView scroll listener with no behavior of its own; subclasses supply the
 * callbacks.
 */
package com.android.whitelabels.Utils;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseScrollListener extends RecyclerView.OnScrollListener {
}
