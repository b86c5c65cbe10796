/*
 * Builds a book-details deeplink in two steps: the URI provider turns the book data into a long
 * link, then Firebase Dynamic Links shortens it and attaches the book's title, description and
 * cover as social preview tags. The work finishes in the Firebase task's callbacks, not on return,
 * so the caller learns the outcome only through the listener's onResult. On failure both
 * registered callbacks run: one logs the exception, and the other reports false with no link.
 */
package app.deeplink.creator

import android.net.Uri
import android.util.Log
import app.deeplink.uri.DeeplinkUriProvider
import com.google.android.gms.tasks.Task
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.ws.commons.providers.UrlProvider
import com.ws.deeplink.data.enums.DeeplinkResType
import com.ws.deeplink.data.models.DeeplinkCreatorData
import com.ws.deeplink.data.models.DeeplinkListener

class DeeplinkCreatorImpl(
        private val uriProvider: DeeplinkUriProvider,
        private val deeplinkDataProvider: UrlProvider
) : DeeplinkCreator {

    override fun createBookDetailsDeeplink(
            deeplinkCreatorData: DeeplinkCreatorData,
            listener: DeeplinkListener
    ) {
        Log.i(TAG, "createBookDetailsDeeplink: Generating deeplink....")
        // The resource type is fixed here, so this method only ever asks the provider for a
        // book-details URI.
        val uri = uriProvider.buildUri(DeeplinkResType.BOOK_DETAILS, deeplinkCreatorData)

        buildShortLink(uri, deeplinkCreatorData, listener)
    }

    /**
     * Returns before the link exists and keeps no reference to the task, so nothing here can
     * cancel it or wait on it.
     */
    private fun buildShortLink(
            uri: Uri,
            data: DeeplinkCreatorData,
            listener: DeeplinkListener
    ) {
        // getInstance uses the default Firebase app, so Firebase must be initialised first. No
        // executor is passed to the listeners, so both callbacks run on the main thread.
        FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLink(uri)
                .setDomainUriPrefix(deeplinkDataProvider.apiUrl)
                .setSocialMetaTagParameters(
                        DynamicLink.SocialMetaTagParameters.Builder()
                                .setTitle(data.bookName)
                                .setDescription(data.bookDesc)
                                .setImageUrl(Uri.parse(data.bookCoverImage))
                                .build()
                )
                .setAndroidParameters(DynamicLink.AndroidParameters.Builder(deeplinkDataProvider.webUrl).build())
                .setIosParameters(
                        DynamicLink.IosParameters.Builder(deeplinkDataProvider.imageUrl)
                                .setAppStoreId(deeplinkDataProvider.baseUrl)
                                .build()
                )
                .buildShortDynamicLink()
                .addOnFailureListener { logError(it) }
                .addOnCompleteListener { onShortLinkComplete(listener, it) }
    }

    companion object {
        private const val TAG = "DeeplinkCreatorImpl"

        private fun logError(exception: Exception) {
            Log.e(TAG, "generateDeeplink: Failed ", exception)
        }

        /**
         * Runs once the short-link task settles, whether it succeeded or failed. A success passes
         * true with the short link, and a failure passes false with null.
         */
        private fun onShortLinkComplete(listener: DeeplinkListener, task: Task<ShortDynamicLink>) {
            task.run {
                if (!isSuccessful) Log.e(TAG, "Dynamic link error:", task.exception)
                else {
                    Log.i(TAG, "Deeplink generated: ${result?.shortLink}")
                }

                // A failed task has no result to read
                listener.onResult(
                    isSuccessful,
                    if (isSuccessful) result?.shortLink else null
                )
            }
        }
    }
}
