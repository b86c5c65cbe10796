/*
 * Builders for shop requests: search results, search suggestions, filtered book lists and banners.
 * They only construct NetworkRequest values, and another layer sends them.
 */
package app.shop.network

import com.ws.networking.NetworkRequest
import com.ws.shop.data.models.BannersRequest
import com.ws.shop.data.models.QueryBooksListRequest
import com.ws.shop.data.models.ShopBooksRequest
import com.ws.shop.data.models.SuggestionsRequest

interface ShopRequests {
    fun queryBooksList(queryBooksListRequest: QueryBooksListRequest): NetworkRequest
    fun suggestions(suggestionsRequest: SuggestionsRequest): NetworkRequest
    fun shopBooks(shopBooksRequest: ShopBooksRequest): NetworkRequest
    fun banners(bannersRequest: BannersRequest): NetworkRequest
}
