/*
 * Builds the long deeplink URI by interpolating the book fields onto the network config's service
 * base. Only BOOK_DETAILS is supported.
 */
package app.deeplink.uri

import android.net.Uri
import com.ws.commons.models.NetworkConfig
import com.ws.deeplink.data.enums.DeeplinkResType
import com.ws.deeplink.data.models.DeeplinkCreatorData

class DeeplinkUriProviderImpl(
        private val networkConfig: NetworkConfig
) : DeeplinkUriProvider {

    override fun buildUri(
            deeplinkResType: DeeplinkResType,
            deeplinkCreatorData: DeeplinkCreatorData
    ): Uri {

        // Example: bookId 42 with isPaidBook false ends the query with bookId=42&resType=<the
        // type's value>&resPaid=false. The values are inserted without URL encoding.
        when (deeplinkResType) {
            DeeplinkResType.BOOK_DETAILS -> {
                "${networkConfig.service}/wonderpublish/bookdtl?siteName=books&preview=true&bookId=${deeplinkCreatorData.bookId}&resType=${deeplinkResType.value}&resPaid=${deeplinkCreatorData.isPaidBook}"
                        .run {
                            return Uri.parse(this@run)
                        }
            }

            else -> {
                // Every other enum value reaches this branch and throws, so requests for other
                // types fail at runtime.
                throw IllegalStateException("Currently only books details deep link is supported. Please add more cases for other deep links")
            }
        }

    }
}
