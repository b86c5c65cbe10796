/*
 * Defines the shop data contract for search suggestions, searched books, latest books and banners.
 * Each call takes its own request model and returns a parsed response.
 */
package com.ws.shop.data.repositories

import com.ws.commons.Result2
import com.ws.commons.models.BannersResponse
import com.ws.shop.data.models.BannersRequest
import com.ws.shop.data.models.LatestBooksResponse
import com.ws.shop.data.models.QueryBooksListRequest
import com.ws.shop.data.models.SearchedBooksListResponse
import com.ws.shop.data.models.ShopBooksRequest
import com.ws.shop.data.models.SuggestionsRequest
import com.ws.shop.data.models.SuggestionsResponse

/**
 * Each method is suspend and reports outcomes through Result2, so callers branch on Success or
 * Failure.
 */
interface ShopBooksRepository {
    suspend fun getSuggestions(request: SuggestionsRequest): Result2<SuggestionsResponse>
    /**
     * In ShopBooksRepositoryImpl, each book in a successful result already has its imageUrl built
     * from its cover image and id.
     */
    suspend fun getSearchedBooksList(request: QueryBooksListRequest): Result2<SearchedBooksListResponse>
    suspend fun getLatestBooksList(request: ShopBooksRequest): Result2<LatestBooksResponse>
    /**
     * Banner results use the shared BannersResponse model from commons, not a shop-specific model.
     */
    suspend fun getBannersList(request: BannersRequest): Result2<BannersResponse>
}
