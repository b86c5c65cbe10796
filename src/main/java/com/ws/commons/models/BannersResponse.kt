/*
 * Carries a list of Banners together with the status string returned alongside them.
 */
package com.ws.commons.models

import java.io.Serializable

data class BannersResponse(val banners: List<Banners>, val status: String) : Serializable
