/*
 * Implements the shop repository by calling ShopRemoteApi and turning successful data into typed
 * responses through JsonParser. An API Failure is passed straight back, and an Exception thrown
 * while parsing is wrapped in Result2.Failure. Book results are post-processed so books get an
 * imageUrl from BookCoverUrlResolver. The first three methods run inside Dispatchers.IO;
 * getBannersList runs in the caller's context.
 */
package com.ws.shop.data.repositories

import app.extensions.getJsonArrayOrEmpty
import app.shop.remote.ShopRemoteApi
import com.ws.commons.Result2
import com.ws.commons.models.BannersResponse
import com.ws.commons.models.BookCoverUrlRequest
import com.ws.commons.models.ShopBookData
import com.ws.commons.providers.BookCoverUrlResolver
import com.ws.networking.JsonParser
import com.ws.shop.data.models.BannersRequest
import com.ws.shop.data.models.BookTagData
import com.ws.shop.data.models.LatestBooksResponse
import com.ws.shop.data.models.PublisherData
import com.ws.shop.data.models.QueryBooksListRequest
import com.ws.shop.data.models.SearchedBooksListResponse
import com.ws.shop.data.models.ShopBooksRequest
import com.ws.shop.data.models.SuggestionsRequest
import com.ws.shop.data.models.SuggestionsResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Has no mutable state of its own; the three injected collaborators are shared by every method.
 */
internal class ShopBooksRepositoryImpl(
    private val jsonParser: JsonParser,
    private val imageUrlProvider: BookCoverUrlResolver,
    private val service: ShopRemoteApi
) : ShopBooksRepository {
    override suspend fun getSuggestions(
        request: SuggestionsRequest
    ): Result2<SuggestionsResponse> = withContext(Dispatchers.IO) {
        when (val response = service.fetchSuggestions(request)) {
            is Result2.Success -> try {
                // The whole payload is parsed as one object whose fields are searchList,
                // searchValues and status.
                val suggestionsResponse = jsonParser.parseObject(response.data, SuggestionsResponse::class.java)
                Result2.Success(suggestionsResponse)
            } catch (exception: Exception) {
                Result2.Failure(exception)
            }
            is Result2.Failure -> response
        }
    }

    override suspend fun getSearchedBooksList(
        request: QueryBooksListRequest
    ): Result2<SearchedBooksListResponse> = withContext(Dispatchers.IO) {
        when (val response = service.fetchQueryBooksList(request)) {
            is Result2.Success -> try {
                val queryBooksResponse = jsonParser.parseObject(response.data, SearchedBooksListResponse::class.java)
                // Cover URLs are written into the parsed books in place, so the returned response
                // carries the changed books. An exception from buildCoverUrl also lands in the
                // catch and fails the whole call.
                queryBooksResponse.books.forEach {
                    it.imageUrl =  imageUrlProvider.buildCoverUrl(
                        BookCoverUrlRequest(
                            fileName = it.coverImage,
                            bookId = it.id.toString()
                        )
                    )
                }
                Result2.Success(queryBooksResponse)
            } catch (exception: Exception) {
                Result2.Failure(exception)
            }

            is Result2.Failure -> response
        }
    }

    override suspend fun getLatestBooksList(
        request: ShopBooksRequest
    ): Result2<LatestBooksResponse> = withContext(Dispatchers.IO) {
        when (val response = service.fetchShopBooks(request)) {
            is Result2.Success -> try {
                // The data is read as a raw JSONObject so the three arrays and the scalar fields
                // can be pulled out one by one. Data that is not a JSON object throws
                // JSONException and becomes Failure.
                val jsonObject = JSONObject(response.data)

                // Parse lists using the parser
                val books = jsonParser.parseList(
                    array = jsonObject.getJsonArrayOrEmpty("books"),
                    clazz = ShopBookData::class.java,
                ) { book, _ ->
                    book.imageUrl = imageUrlProvider.buildCoverUrl(
                        BookCoverUrlRequest(
                            fileName = book.coverImage,
                            bookId = book.id.toString()
                        )
                    )
                }

                // Tags and publishers are parsed without a callback, so they come back exactly as
                // the parser builds them.
                val bookTags = jsonParser.parseList(
                    array = jsonObject.getJsonArrayOrEmpty("bookTags"),
                    clazz = BookTagData::class.java
                )

                val publishers = jsonParser.parseList(
                    array = jsonObject.getJsonArrayOrEmpty("publishers"),
                    clazz = PublisherData::class.java
                )

                // optString returns an empty string instead of throwing when a key is absent, so
                // missing scalar fields never fail the call. Non-string values come back in their
                // string form.
                val grade = jsonObject.optString("grade")
                val level = jsonObject.optString("level")
                val publisherId = jsonObject.optString("publisherId")
                val status = jsonObject.optString("status")
                val subject = jsonObject.optString("subject")
                val syllabus = jsonObject.optString("syllabus")

                // The arguments are positional, so their order must match LatestBooksResponse's
                // constructor. Reordering either side would silently swap same-typed strings such
                // as grade and level.
                Result2.Success(
                    LatestBooksResponse(
                        bookTags,
                        books,
                        grade,
                        level,
                        publisherId,
                        publishers,
                        status,
                        subject,
                        syllabus
                    )
                )
            } catch (exception: Exception) {
                Result2.Failure(exception)
            }
            is Result2.Failure -> response
        }
    }

    /**
     * No withContext(Dispatchers.IO) here, so the fetch and the JSON work run on whatever
     * dispatcher the caller uses.
     */
    override suspend fun getBannersList(request: BannersRequest): Result2<BannersResponse> =
        when (val response = service.fetchBanners(request)) {
            is Result2.Success -> try {
                val jsonObject = JSONObject(response.data)
                // The banners key is overwritten with the array from getJsonArrayOrEmpty and the
                // object is re-serialized, so parseObject receives that value instead of the raw
                // one.
                jsonObject.put("banners", jsonObject.getJsonArrayOrEmpty("banners"))
                val bannersData = jsonParser.parseObject(jsonObject.toString(), BannersResponse::class.java)
                Result2.Success(bannersData)
            } catch (exception: Exception) {
                Result2.Failure(exception)
            }
            is Result2.Failure -> response
        }
}
