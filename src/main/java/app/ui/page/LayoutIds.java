package app.ui.page;

import com.arihant.publication.R;

/** Layout inflated by PageBinding. */
public final class LayoutIds {
    public static final int page = R.layout.page;
}
