package com.android.whitelabels.Utils;

import android.content.Context;

import com.android.whitelabels.listeners.LinkGenerationListener;
import com.ws.deeplink.data.models.DeeplinkCreatorData;

import app.deeplink.creator.DeeplinkCreator;

import static org.koin.java.KoinJavaComponent.get;

/**
 * The share link of a book: built by the app's DeeplinkCreator (the Koin-provided one) from the
 * book's id, price kind, name, description and cover.
 */
public class DeepLinkCreator {
    private final DeeplinkCreatorData data;

    public DeepLinkCreator(Context context, String bookId, String resType, boolean isPaidBook, String bookName,
                           String bookDesc, String coverImageUrl) {
        data = new DeeplinkCreatorData(bookId, isPaidBook, bookName, bookDesc, coverImageUrl);
    }

    public void generateLink(LinkGenerationListener listener) {
        DeeplinkCreator creator = get(DeeplinkCreator.class);
        creator.createBookDetailsDeeplink(data, (ok, link) -> {
            if (ok && link != null) listener.onLinkGenerationComplete(link);
            else listener.onLinkGenerationFailure("Could not create the link");
        });
    }
}
