/*
 * Maps a deeplink resource type and book data to the long URI that later gets shortened.
 */
package app.deeplink.uri

import android.net.Uri
import com.ws.deeplink.data.enums.DeeplinkResType
import com.ws.deeplink.data.models.DeeplinkCreatorData

interface DeeplinkUriProvider {
    fun buildUri(
            deeplinkResType: DeeplinkResType,
            deeplinkCreatorData: DeeplinkCreatorData
    ): Uri
}
