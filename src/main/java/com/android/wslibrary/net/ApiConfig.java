/*
 * Holds the server's endpoint paths and builds request URLs from them. configure sets the static
 * baseUrl and bookCoverUrl from the chosen server. buildUrlWithParams instead reads
 * Wonderslate.serverUrl and Wonderslate's token at each call, so both must be set before it is
 * used. It form-encodes siteId and every parameter as UTF-8.
 */
package com.android.wslibrary.net;

import com.android.wslibrary.Wonderslate;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The server's endpoints and the URLs built from them. The static URLs follow the last
 * Wonderslate.configure call.
 */
public final class ApiConfig {

    /**
     * Relative paths with no leading '/', appended straight after the server address, which ends
     * with '/'.
     */
    public static final String BOOK_DETAILS = "api/getBookDetails";
    public static final String BOOK_BATCH_INFO = "api/getBookBatchInfo";
    public static final String USER_BATCH_STATUS = "api/getUserBatchStatus";
    public static final String BOOK_BY_CODE = "api/getBookByCode";
    public static final String INSTITUTE_BATCH_BOOKS = "api/getInstituteBatchBooks";
    public static final String PUBLISHER_ACCESS = "api/getPublisherAccess";
    public static final String BOOKS_BY_PARAMS = "api/getBooksByParams";
    public static final String BOOK_EXTRAS = "api/getBookExtras";
    public static final String BOOK_META = "api/getBookMeta";
    public static final String BOOK_STATS = "api/getBookStats";
    public static final String LIBRARY_CONFIG = "api/getLibraryConfig";
    public static final String BATCH_PAGE = "api/getBatchPage";
    public static final String REGISTER_IP_ADDRESS = "api/registerIpAddress";
    public static final String LIBRARY_CONTENT = "api/getLibraryContent";
    public static final String USER_PROFILE = "api/getUserProfile";
    public static final String BATCH_BY_DATE = "api/getBatchByDate";
    public static final String LIBRARY_BOOKS = "api/getLibraryBooks";
    public static final String BOOK_BATCH_DETAILS = "api/getBookBatchDetails";
    public static final String BOOK_BATCH_STATUS = "api/getBookBatchStatus";
    public static final String BOOK_BY_CODE_AND_LEVEL = "api/getBookByCodeAndLevel";

    /** The server's address, ending with "/". */
    public static String baseUrl;
    /** A book cover: append "&fileName=<image>&id=<bookId>". */
    public static String bookCoverUrl;

    private static final ApiConfig instance = new ApiConfig();

    private ApiConfig() {
    }

    public static ApiConfig getInstance() {
        return instance;
    }

    /** Called by Wonderslate.configure with the server it chose. */
    public static void configure(String serverUrl) {
        baseUrl = serverUrl;
        // Each call replaces both fields. The cover URL already has a query string, so callers add
        // their parameters with '&'.
        bookCoverUrl = serverUrl + "funlearn/showProfileImage?type=books&imgType=passport";
    }

    public String buildUrl(String endpoint) {
        return buildUrlWithParams(endpoint, null);
    }

    /** The endpoint on the server, with the site id and the given parameters URL-encoded. */
    public String buildUrlWithParams(String endpoint, Map<String, String> params) {
        // siteId always comes first, even without params. Example: "api/getBookStats" with
        // {bookId: "7 A"} gives the server URL + "api/getBookStats?siteId=<token>&bookId=7+A".
        StringBuilder url = new StringBuilder(Wonderslate.serverUrl).append(endpoint)
                .append("?siteId=").append(encode(Wonderslate.getInstance().getToken()));
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Parameters follow the map's iteration order, and a null value gives "key="
                // because encode treats null as empty.
                url.append('&').append(encode(param.getKey())).append('=').append(encode(param.getValue()));
            }
        }
        return url.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this only turns the checked exception
            // into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
