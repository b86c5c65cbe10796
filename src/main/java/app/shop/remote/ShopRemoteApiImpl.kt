/*
 * Fulfils ShopRemoteApi by turning each request model into a request through ShopRequests and
 * sending it with RequestService.post. Every method does the same two steps, build then post, and
 * returns post's Result2 unchanged, so handling errors and reading the String are left to callers.
 */
package app.shop.remote

import com.ws.shop.data.models.BannersRequest
import com.ws.shop.data.models.QueryBooksListRequest
import com.ws.shop.data.models.ShopBooksRequest
import com.ws.shop.data.models.SuggestionsRequest
import com.ws.commons.Result2
import com.ws.networking.RequestService
import app.shop.network.ShopRequests

/**
 * **ShopRemoteApiImpl** implementation for fetching shop related data from backend
 */
internal class ShopRemoteApiImpl(
    private val networking: RequestService, private val shopBooksRequests: ShopRequests
) : ShopRemoteApi {

    /**
     * Suggestions are sent as a POST, as are the other three shop calls here.
     */
    override suspend fun fetchSuggestions(request: SuggestionsRequest): Result2<String> =
        networking.post(shopBooksRequests.suggestions(request))


    override suspend fun fetchQueryBooksList(request: QueryBooksListRequest): Result2<String> =
        networking.post(shopBooksRequests.queryBooksList(request))

    override suspend fun fetchShopBooks(request: ShopBooksRequest): Result2<String> =
        networking.post(shopBooksRequests.shopBooks(request))

    override suspend fun fetchBanners(request: BannersRequest): Result2<String> =
        networking.post(shopBooksRequests.banners(request))
}
