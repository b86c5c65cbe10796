/*
 * Serializable request carrying a site id, which defaults to empty.
 */
package com.ws.shop.data.models

import java.io.Serializable

data class BannersRequest (
    var siteId: String=""
): Serializable
