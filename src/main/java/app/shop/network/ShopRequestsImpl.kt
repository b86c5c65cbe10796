/*
 * Builds every shop request against networkConfig.service1, with the site id and the token the
 * provider holds at build time. The four requests therefore share one host and the same
 * authentication, and they differ only in endpoint and parameters. Each call reads the model
 * fields into a fresh HashMap, so the map holds the values as they were when the request was
 * built.
 */
package app.shop.network

import com.ws.commons.models.NetworkConfig
import com.ws.commons.providers.ValueProvider
import com.ws.networking.NetworkRequest
import com.ws.shop.data.models.BannersRequest
import com.ws.shop.data.models.QueryBooksListRequest
import com.ws.shop.data.models.ShopBooksRequest
import com.ws.shop.data.models.SuggestionsRequest

class ShopRequestsImpl(
        private val tokenProvider: ValueProvider,
        private val networkConfig: NetworkConfig
) : ShopRequests {

    /**
     * The search term is sent under the key searchString, whereas the suggestions request sends
     * its text under query.
     */
    override fun queryBooksList(queryBooksListRequest: QueryBooksListRequest) = NetworkRequest(
            baseUrl = networkConfig.service1,
            apiEndPoint = "discover/search",
            siteId = networkConfig.siteId,
            token = tokenProvider.value,
            params = hashMapOf(
                    "searchString" to queryBooksListRequest.searchString
            )
    )

    override fun suggestions(suggestionsRequest: SuggestionsRequest) = NetworkRequest(
            baseUrl = networkConfig.service1,
            apiEndPoint = "discover/searchList",
            siteId = networkConfig.siteId,
            token = tokenProvider.value,
            params = hashMapOf(
                    "query" to suggestionsRequest.query
            )
    )

    /**
     * The filters are passed through as given. pageNo is the only value converted to text here, so
     * page 2 is sent as "2".
     */
    override fun shopBooks(shopBooksRequest: ShopBooksRequest) = NetworkRequest(
            baseUrl = networkConfig.service1,
            apiEndPoint = "wonderpublish/getNewBooksList",
            siteId = networkConfig.siteId,
            token = tokenProvider.value,
            params = hashMapOf(
                    "level" to shopBooksRequest.level,
                    "grade" to shopBooksRequest.grade,
                    "subject" to shopBooksRequest.subject,
                    "syllabus" to shopBooksRequest.syllabus,
                    "pageNo" to shopBooksRequest.pageNo.toString(),
                    "publisherId" to shopBooksRequest.publisherId
            )
    )

    override fun banners(bannersRequest: BannersRequest) = NetworkRequest(
            baseUrl = networkConfig.service1,
            apiEndPoint = "wonderpublish/getBannerdetails",
            siteId = networkConfig.siteId,
            token = tokenProvider.value,
            params = hashMapOf(
                    "query" to bannersRequest.siteId
            )
    )

}
