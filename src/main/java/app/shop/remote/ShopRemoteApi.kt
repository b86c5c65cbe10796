/*
 * Declares the suspend calls that post shop requests to the backend; each takes a request model
 * and returns a Result2 wrapping the response body as a raw String.
 */
package app.shop.remote

import com.ws.shop.data.models.BannersRequest
import com.ws.shop.data.models.QueryBooksListRequest
import com.ws.shop.data.models.ShopBooksRequest
import com.ws.shop.data.models.SuggestionsRequest
import com.ws.commons.Result2

/**
 * **ShopRemoteApi** remote/network calls for shop-related api's
 */
internal interface ShopRemoteApi {
    suspend fun fetchSuggestions(request: SuggestionsRequest): Result2<String>
    suspend fun fetchQueryBooksList(request: QueryBooksListRequest): Result2<String>
    suspend fun fetchShopBooks(request: ShopBooksRequest): Result2<String>
    suspend fun fetchBanners(request: BannersRequest): Result2<String>
}
