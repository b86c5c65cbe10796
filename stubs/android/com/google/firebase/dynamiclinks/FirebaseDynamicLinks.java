// Stand-in for Firebase Dynamic Links (not served by any registry): builds the share link locally
// from its parts instead of asking Google's link service. Only the members the app calls.
package com.google.firebase.dynamiclinks;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    /** The deep link of a share link that opened the app (its "link" parameter); null when there is none. */
    public com.google.android.gms.tasks.Task<PendingDynamicLinkData> getDynamicLink(android.content.Intent intent) {
        android.net.Uri data = intent == null ? null : intent.getData();
        String link = data == null || data.isOpaque() ? null : data.getQueryParameter("link");
        return com.google.android.gms.tasks.Tasks.forResult(link == null ? null : new PendingDynamicLinkData(android.net.Uri.parse(link)));
    }
}
