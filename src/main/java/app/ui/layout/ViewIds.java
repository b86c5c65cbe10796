package app.ui.layout;

import com.arihant.publication.R;

/** View ids of the fragment container layout (PaymentAct adds its fragment here). */
public final class ViewIds {
    public static final int fragmentContainer = R.id.fragmentContainer;
}
