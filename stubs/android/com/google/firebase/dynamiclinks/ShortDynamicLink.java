// Stand-in for Firebase Dynamic Links (not served): the short link that the stand-in builds.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();
}
