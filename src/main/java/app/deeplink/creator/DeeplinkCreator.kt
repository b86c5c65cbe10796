/*
 * Turns book data into a shareable deeplink and hands the outcome to a listener.
 */
package app.deeplink.creator

import com.ws.deeplink.data.models.DeeplinkCreatorData
import com.ws.deeplink.data.models.DeeplinkListener

interface DeeplinkCreator {
    fun createBookDetailsDeeplink(deeplinkCreatorData: DeeplinkCreatorData, listener: DeeplinkListener)
}
