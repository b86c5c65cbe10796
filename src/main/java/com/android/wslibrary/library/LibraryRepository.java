package com.android.wslibrary.library;

import android.util.Log;

import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.database.UserDatabase;
import com.android.wslibrary.listeners.BookListWithExtrasListener;
import com.android.wslibrary.listeners.PublisherListener;
import com.android.wslibrary.listeners.WSBookResultListener;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.models.WonderBook;
import com.android.wslibrary.models.WonderBookChapter;
import com.android.wslibrary.models.WonderNotes;
import com.android.wslibrary.models.WonderQuiz;
import com.android.wslibrary.models.WonderWebReference;
import com.android.wslibrary.net.ApiConfig;
import com.android.wslibrary.net.HttpClient2;
import com.android.wslibrary.process.BookInfoParser;
import com.android.wslibrary.process.ConnectionChecker;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Repository class for all the library requests
 */
public final class LibraryRepository {

    private final LibraryStore store = new LibraryStore();

    // This function syncs a book and its contents to the database
    private void syncBook(WonderBook eachBook, String userDbName, String mode) {
        // The mode is compared without regard to case. "all" writes every chapter and its contents
        // and then the book. "book" writes only the book row. Any other value writes nothing.
        if (mode.equalsIgnoreCase("all")) {
            for (WonderBookChapter eachChapter : eachBook.getChapters()) {
                // sync chapters - notes and quizzes
                syncChapter(eachChapter, userDbName);
            }
            // Only a book whose getDbID() is -1 is inserted, so calling this again for a book that
            // reports another id adds no duplicate row.
            if (eachBook.getDbID() == -1) {
                UserDatabase userDatabase = new UserDatabase(Wonderslate.getInstance().getContext(), userDbName);
                userDatabase.open();
                userDatabase.insertBook(eachBook);
                userDatabase.close();
            }
        } else if (mode.equalsIgnoreCase("book")) {
            if (eachBook.getDbID() == -1) {
                UserDatabase userDatabase = new UserDatabase(Wonderslate.getInstance().getContext(), userDbName);
                userDatabase.open();
                userDatabase.insertBook(eachBook);
                userDatabase.close();
            }
        }
    }

    // This function syncs all the chapters and their contents to the database
    private void syncChapter(WonderBookChapter chapter, String userDbName) {
        List<WonderNotes> chapterNotes = chapter.getNotes();
        List<WonderQuiz> chapterQuizzes = chapter.getQuizList();
        List<WonderWebReference> chapterWebLinks = chapter.getAllWebRef();
        UserDatabase userDatabase = new UserDatabase(Wonderslate.getInstance().getContext(), userDbName);
        userDatabase.open();
        for(WonderQuiz eachQuiz : chapterQuizzes) {
            if (eachQuiz.getDbID() == -1) {
                userDatabase.insertQuiz(eachQuiz);
            }
        }
        for (WonderNotes eachNote : chapterNotes) {
            if (eachNote.getDbID() == -1) {
                // Notes and web references both go through insertLink, so both land in the table
                // that clearLinks empties.
                userDatabase.insertLink(eachNote);
            }
        }
        for (WonderWebReference eachWebLink : chapterWebLinks) {
            if (eachWebLink.getDbID() == -1) {
                userDatabase.insertLink(eachWebLink);
            }
        }
        if (chapter.getDbID() == -1) {
            userDatabase.insertChapter(chapter);
        }
        userDatabase.close();
    }

    // This function synchronises all the books to the user's database
    private synchronized void syncBooks(List<WonderBook> books, String userDbName) {
        // flush the existing content before updating the data
        if (books.size() > 0) {
            UserDatabase userDatabase = new UserDatabase(Wonderslate.getInstance().getContext(), userDbName);
            userDatabase.open();
            userDatabase.clearBooks();
            userDatabase.clearChapters();
            userDatabase.clearQuizzes();
            userDatabase.clearLinks();
            userDatabase.close();
        }

        // Mode "book" writes only the book rows. The chapter, quiz and link rows cleared above are
        // not written back by this loop.
        for (WonderBook eachBook: books) {
            syncBook(eachBook, userDbName, "book");
        }
    }

    /**
     * Reads every stored book in one open and close of the database. The flag argument does not
     * change the query.
     */
    private static List<WonderBook> loadBooksFromDb(String userDbName, Boolean allFlag) {
        UserDatabase userDatabase = new UserDatabase(Wonderslate.getInstance().getContext(), userDbName);
        userDatabase.open();
        List<WonderBook> booksList = userDatabase.getAllBooks();
        userDatabase.close();
        return booksList;
    }

    /**
     * Reads the stored books matching the given ids in one open and close of the database.
     */
    private static List<WonderBook> loadBooksFromDbByIds(String userDbName, List<String> bookIds,
                                                         Boolean allFlag) {
        UserDatabase userDatabase = new UserDatabase(Wonderslate.getInstance().getContext(), userDbName);
        userDatabase.open();
        List<WonderBook> booksList = userDatabase.getBooksByIds(bookIds);
        userDatabase.close();
        return booksList;
    }

    /**
     * This function fetches the details associated with any book
     *
     * @param bookCode ID of the book for which the book details needs to be fetched
     * @param listener callback interface to be called on succeeded or failed to fetch book details
     */
    public void fetchBookDetails(String bookCode, WSResultListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", bookCode);
        String otpUrl = ApiConfig.getInstance().buildUrlWithParams(ApiConfig.BOOK_DETAILS, params);
        HttpClient2 httpClient2 = HttpClient2.getInstance(Wonderslate.getInstance().getContext());
        httpClient2.sendRequest(1, otpUrl, null,
                new HttpClient2.ResponseHandler() {
                    @Override
                    public void onErrorResponse(String error, int errorCode) {
                        listener.onWSResultFailed(error, errorCode);
                    }

                    @Override
                    public void onSuccessResponse(String response, int statusCode,
                                                     boolean cachedResponse) {
                        // Only status 200 reaches the success callback. A non-200 success or a
                        // body that is not a JSON object is reported through the failure callback.
                        if (statusCode == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                listener.onWSResultSuccess(jsonObject, statusCode);
                            } catch (JSONException e) {
                                Log.e("WSLib Library", e.getMessage());
                                listener.onWSResultFailed("JSON Exception", -1);
                            }
                        } else {
                            listener.onWSResultFailed(response, statusCode);
                        }
                    }
                });
    }

    /**
     * This function fetches the details associated with any book batch
     *
     * @param bookId book ID for which the batch status needs to be checked
     * @param batchId batch id for which the batch needs to be checked
     * @param listener callback interfaces that needs to be called on the case of an result or failure
     */
    public void addBookToCurrentlyReading(String bookId, String batchId, WSResultListener listener) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("bookId", bookId);
            params.put("batchId", batchId);
            String fetchBookBatchInfoUrl = ApiConfig.getInstance().buildUrlWithParams(ApiConfig.BOOK_BATCH_INFO, params);
            HttpClient2 httpClient2 = HttpClient2.getInstance(Wonderslate.getInstance().getContext());
            httpClient2.sendRequest(1, fetchBookBatchInfoUrl, null,
                    new HttpClient2.ResponseHandler() {
                        @Override
                        public void onErrorResponse(String error, int errorCode) {
                            listener.onWSResultFailed(error, errorCode);
                        }

                        @Override
                        public void onSuccessResponse(String response, int statusCode,
                                                         boolean cachedResponse) {
                            // The status code is passed through without checking, so a non-200
                            // response whose body parses arrives through the success callback.
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                listener.onWSResultSuccess(jsonObject, statusCode);
                            } catch (NullPointerException | JSONException e) {
                                listener.onWSResultSuccess(new JSONObject(), statusCode);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This function fetches the details associated the status of a book batch for a particular user
     *
     * @param bookId book ID for which the batch status needs to be checked
     * @param batchId batch id for which the batch needs to be checked
     * @param listener callback interfaces that needs to be called on the case of an result or failure
     */
    public void addBookToQueue(String bookId, String batchId, WSResultListener listener) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("bookId", bookId);
            params.put("batchId", batchId);
            String userBatchStatusUrl = ApiConfig.getInstance().buildUrlWithParams(ApiConfig.USER_BATCH_STATUS, params);
            HttpClient2 httpClient2 = HttpClient2.getInstance(Wonderslate.getInstance().getContext());
            httpClient2.sendRequest(1, userBatchStatusUrl, null,
                    new HttpClient2.ResponseHandler() {
                        @Override
                        public void onErrorResponse(String error, int errorCode) {
                            listener.onWSResultFailed(error, errorCode);
                        }

                        @Override
                        public void onSuccessResponse(String response, int statusCode,
                                                         boolean cachedResponse) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                listener.onWSResultSuccess(jsonObject, statusCode);
                            } catch (NullPointerException | JSONException e) {
                                listener.onWSResultSuccess(new JSONObject(), statusCode);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This function fetches the book details with the help of book code
     *
     * @param bookCode code of the book for which the details needs to be fetched
     * @param listener callback interface to be called on succeeded or failed to fetch book details
     */
    public void fetchBookByCode(String bookCode, WSResultListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookCode", bookCode);
        String getBookByCodeUrl = ApiConfig.getInstance().buildUrlWithParams(ApiConfig.BOOK_BY_CODE, params);
        HttpClient2 httpClient2 = HttpClient2.getInstance(Wonderslate.getInstance().getContext());
        httpClient2.sendRequest(0, getBookByCodeUrl, null,
                new HttpClient2.ResponseHandler() {
                    @Override
                    public void onErrorResponse(String error, int errorCode) {
                        listener.onWSResultFailed(error, errorCode);
                    }

                    @Override
                    public void onSuccessResponse(String response, int statusCode,
                                                     boolean cachedResponse) {
                        // Same handling as the batch calls: any status is passed on, and a body
                        // that cannot be parsed becomes an empty JSONObject reported as success.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            listener.onWSResultSuccess(jsonObject, statusCode);
                        } catch (NullPointerException | JSONException e) {
                            listener.onWSResultSuccess(new JSONObject(), statusCode);
                        }
                    }
                });
    }

    /**
     * This function fetches the books associated with an batch and person
     *
     * @param bookId book ID of book for which we need to check whether assigned to a batch
     * @param batchId institute batch id for which book details needs to be fetched
     * @param instituteId ID of the institute
     * @param listener callback interface to be called on succeeded or failed to fetch institute batch and book details
     */
    public void getWaitingListPosition(String bookId, String batchId, String instituteId, WSResultListener listener) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("instituteId", instituteId);
            params.put("bookId", bookId);
            params.put("batchId", batchId);
            String instituteBatchBooksUrl = ApiConfig.getInstance().buildUrlWithParams(ApiConfig.INSTITUTE_BATCH_BOOKS, params);
            HttpClient2 httpClient2 = HttpClient2.getInstance(Wonderslate.getInstance().getContext());
            httpClient2.sendRequest(0, instituteBatchBooksUrl, null,
                    new HttpClient2.ResponseHandler() {
                        @Override
                        public void onErrorResponse(String error, int errorCode) {
                            listener.onWSResultFailed(error, errorCode);
                        }

                        @Override
                        public void onSuccessResponse(String response, int statusCode,
                                                         boolean cachedResponse) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                listener.onWSResultSuccess(jsonObject, statusCode);
                            } catch (NullPointerException | JSONException e) {
                                listener.onWSResultSuccess(new JSONObject(), statusCode);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This function fetches the status of current user access
     *
     * @param listener callback functions to be called in case of success and failure
     */
    public void fetchPublisherAccess(PublisherListener listener) {
        String publisherAccessUrl = ApiConfig.getInstance().buildUrl(ApiConfig.PUBLISHER_ACCESS);
        HttpClient2 httpClient2 = HttpClient2.getInstance(Wonderslate.getInstance().getContext());
        httpClient2.sendRequest(0, publisherAccessUrl, null, new HttpClient2.ResponseHandler() {
            @Override
            public void onErrorResponse(String error, int responseCode) {
                listener.onWSResultFailed(error, responseCode);
            }

            @Override
            public void onSuccessResponse(String response, int statusCode, boolean cachedResponse) {
                try {
                    JSONObject publisherObject = new JSONObject(response);
                    JSONArray publishers = publisherObject.optJSONArray("publishers");
                    boolean publisherAccess = publisherObject.optBoolean("access", false);
                    String imagePath = "";
                    int publisherId = 0;
                    // Access is read with a default of false, so a missing "access" key counts as
                    // no access, and the image path then stays empty.
                    if (publisherAccess) {
                        if (publishers != null && publishers.length() > 0) {
                            // Only the first publisher in the array is used. optInt returns 0 when
                            // the key is missing, and 0 leaves the image path empty.
                            publisherId = publishers.getJSONObject(0).optInt("publisherId");
                        }
                        if (publisherId != 0) {
                            // For example, with access true and a first publisherId of 12, the
                            // path is baseUrl followed by
                            // "publisherManagement/showPublisherImage?id=12".
                            imagePath = Wonderslate.baseUrl + "publisherManagement/showPublisherImage?id=" +
                                    publisherId;
                        }
                    }
                    // The HTTP status is not checked, so a non-200 body that parses is still
                    // reported as success.
                    listener.onWSResultSuccess(publisherAccess, imagePath, statusCode);
                } catch (JSONException e) {
                    Log.e("WSLib Library", "onSuccessResponse: ", e);
                    // A body that is not a JSON object is reported with an empty message and code
                    // -1.
                    listener.onWSResultFailed("", -1);
                }
            }
        });
    }

    /**
     * This function fetches the books based on the options provided in the parameters
     *
     * @param params parameters for the filter
     * @param listener callback interface to be called when books are returned
     */
    public void fetchByParams(HashMap<String, String> params, WSResultListener listener) {
        // The caller's map is used as the query parameters exactly as given. No keys are added or
        // removed.
        String mauUrl = ApiConfig.getInstance().buildUrlWithParams(ApiConfig.BOOKS_BY_PARAMS, params);
        HttpClient2 httpClient2 = HttpClient2.getInstance(Wonderslate.getInstance().getContext());
        httpClient2.sendRequest(0, mauUrl, null,
                new HttpClient2.ResponseHandler() {
                    @Override
                    public void onErrorResponse(String error, int errorCode) {
                        listener.onWSResultFailed(error, errorCode);
                    }

                    @Override
                    public void onSuccessResponse(String response, int statusCode,
                                                     boolean cachedResponse) {
                        // Only 200 reaches the listener. Other statuses and parse failures produce
                        // no callback.
                        if (statusCode == 200) {
                            try {
                                JSONObject mauObject = new JSONObject(response);
                                listener.onWSResultSuccess(mauObject, statusCode);
                            } catch (JSONException e) {
                                Log.e("WSLib Library", e.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * This function fetches the extras of a particular book
     *
     * @param bookCode ID of book for which the details needs to be fetched
     * @param listener callback interface to be called on succeeded or failed to book extras
     */
    public void fetchBookExtras(String bookCode, WSResultListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", bookCode);
        String fetchExtrasUrl = ApiConfig.getInstance().buildUrlWithParams(ApiConfig.BOOK_EXTRAS, params);
        HttpClient2 httpClient2 = HttpClient2.getInstance(Wonderslate.getInstance().getContext());
        httpClient2.sendRequest(0, fetchExtrasUrl, null,
                new HttpClient2.ResponseHandler() {
                    @Override
                    public void onErrorResponse(String error, int errorCode) {
                        listener.onWSResultFailed(error, errorCode);
                    }

                    @Override
                    public void onSuccessResponse(String response, int statusCode,
                                                     boolean cachedResponse) {
                        // Only 200 reaches the listener. Other statuses and parse failures produce
                        // no callback.
                        if (statusCode == 200) {
                            try {
                                JSONObject libraryObject = new JSONObject(response);
                                listener.onWSResultSuccess(libraryObject, statusCode);
                            } catch (JSONException e) {
                                Log.e("WSLib Library", e.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * This function will fetch the meta information of a book
     *
     * @param bookId ID of book for which the meta details needs to be fetched
     * @param listener listener for the success and failure states
     */
    public void getBookPriceDetails(String bookId, WSResultListener listener) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("bookId", bookId);
            String fetchBatchMetaUrl = ApiConfig.getInstance().buildUrlWithParams(ApiConfig.BOOK_META, params);
            HttpClient2 httpClient2 = HttpClient2.getInstance(Wonderslate.getInstance().getContext());
            httpClient2.sendRequest(0, fetchBatchMetaUrl, null,
                    new HttpClient2.ResponseHandler() {
                        @Override
                        public void onErrorResponse(String error, int errorCode) {
                            listener.onWSResultFailed(error, errorCode);
                        }

                        @Override
                        public void onSuccessResponse(String response, int statusCode,
                                                         boolean cachedResponse) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                listener.onWSResultSuccess(jsonObject, statusCode);
                            } catch (NullPointerException | JSONException e) {
                                listener.onWSResultSuccess(new JSONObject(), statusCode);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This function will fetch the stats of a book
     *
     * @param bookId ID of the book for which the stats needs to be fetched
     * @param listener listener for the success and failure states
     */
    public void removeBook(String bookId, WSResultListener listener) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("bookId", bookId);
            String fetchBookStatsUrl = ApiConfig.getInstance().buildUrlWithParams(ApiConfig.BOOK_STATS, params);
            HttpClient2 httpClient2 = HttpClient2.getInstance(Wonderslate.getInstance().getContext());
            httpClient2.sendRequest(1, fetchBookStatsUrl, null,
                    new HttpClient2.ResponseHandler() {
                        @Override
                        public void onErrorResponse(String error, int errorCode) {
                            listener.onWSResultFailed(error, errorCode);
                        }

                        @Override
                        public void onSuccessResponse(String response, int statusCode,
                                                         boolean cachedResponse) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                listener.onWSResultSuccess(jsonObject, statusCode);
                            } catch (NullPointerException | JSONException e) {
                                listener.onWSResultSuccess(new JSONObject(), statusCode);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This function will fetch the library configuration
     *
     * @param listener callback functions to be called in case of success and failure
     */
    public void getBooksInQueue(WSResultListener listener) {
        try {
            // No query parameters are passed for this request.
            String reqUrl = ApiConfig.getInstance().buildUrlWithParams(ApiConfig.LIBRARY_CONFIG, null);
            HttpClient2 httpClient2 = HttpClient2.getInstance(Wonderslate.getInstance().getContext());
            httpClient2.sendRequest(0, reqUrl, null,
                    new HttpClient2.ResponseHandler() {
                        @Override
                        public void onErrorResponse(String error, int errorCode) {
                            listener.onWSResultFailed(error, errorCode);
                        }

                        @Override
                        public void onSuccessResponse(String response, int statusCode,
                                                         boolean cachedResponse) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                listener.onWSResultSuccess(jsonObject, statusCode);
                            } catch (NullPointerException | JSONException e) {
                                listener.onWSResultSuccess(new JSONObject(), statusCode);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This function fetches a page of a batch from the backend
     *
     * @param id id of the batch for which the page is needed
     * @param pageNo number of the page which needs to be fetched
     * @param listener callback interface to be called when we have some response or failure
     */
    public void fetchInstituteBooks(String id, String pageNo, WSResultListener listener) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("batchId", id);
            params.put("pageNo", pageNo);
            String batchPageUrl = ApiConfig.getInstance().buildUrlWithParams(ApiConfig.BATCH_PAGE, params);
            HttpClient2 httpClient2 = HttpClient2.getInstance(Wonderslate.getInstance().getContext());
            httpClient2.sendRequest(0, batchPageUrl, null,
                    new HttpClient2.ResponseHandler() {
                        @Override
                        public void onErrorResponse(String error, int errorCode) {
                            listener.onWSResultFailed(error, errorCode);
                        }

                        @Override
                        public void onSuccessResponse(String response, int statusCode,
                                                         boolean cachedResponse) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                listener.onWSResultSuccess(jsonObject, statusCode);
                            } catch (NullPointerException | JSONException e) {
                                listener.onWSResultSuccess(new JSONObject(), statusCode);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This function will register user with ipAddress
     *
     * @param ipAddress address which needs to be registered to the user
     * @param listener callback interface to be called in case of response or failure
     */
    public void fetchInstitutes(String ipAddress, WSResultListener listener) {
        try {
            HashMap<String, String> params = new HashMap<>();
            // app=yes is sent with every registration, in addition to the given address.
            params.put("app", "yes");
            params.put("ipAddress", ipAddress);
            String registerIpAddressUrl = ApiConfig.getInstance().buildUrlWithParams(ApiConfig.REGISTER_IP_ADDRESS, params);
            HttpClient2 httpClient2 = HttpClient2.getInstance(Wonderslate.getInstance().getContext());
            httpClient2.sendRequest(0, registerIpAddressUrl, null,
                    new HttpClient2.ResponseHandler() {
                        @Override
                        public void onErrorResponse(String error, int errorCode) {
                            listener.onWSResultFailed(error, errorCode);
                        }

                        @Override
                        public void onSuccessResponse(String response, int statusCode,
                                                         boolean cachedResponse) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                listener.onWSResultSuccess(jsonObject, statusCode);
                            } catch (NullPointerException | JSONException e) {
                                listener.onWSResultSuccess(new JSONObject(), statusCode);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This function fetches the entire library content
     *
     * @param isDefault forces a refresh from the server instead of using the books stored in the database
     * @param listener callback interface methods to be notified on the state of library content fetch
     */
    public void loadLibraryContent(boolean isDefault, WSBookResultListener listener) {
        // get all the user books
        Log.e("WSLib Library", "get library content db check started: " + System.currentTimeMillis());
        List<WonderBook> userBooks = loadBooksFromDb("WonderLibraryUserDB", false);
        Log.e("WSLib Library", "get library content db check stopped: " + System.currentTimeMillis());
        // The network is used when the database returns null or no books, or when isDefault is
        // true. Otherwise the stored books are returned without a request.
        if (userBooks == null || userBooks.size() == 0 || isDefault) {
            // call api for the books
            Log.e("WSLib Library", "get library content api started: " + System.currentTimeMillis());
            // The start time is kept so both callbacks can log how many whole seconds the request
            // took.
            Date start = new Date();
            HashMap<String, String> params = new HashMap<>();
            params.put("apiMode", "optimized");
            if (isDefault) {
                // mode=refresh is sent only on a forced reload. A reload caused by an empty
                // database sends apiMode alone.
                params.put("mode", "refresh");
            }
            String url = ApiConfig.getInstance().buildUrlWithParams(ApiConfig.LIBRARY_CONTENT, params);
            HttpClient2 httpClient2 = HttpClient2.getInstance(Wonderslate.getInstance().getContext());
            httpClient2.sendRequest(1, url, null,
                    new HttpClient2.ResponseHandler() {
                        @Override
                        public void onErrorResponse(String error, int errorCode) {
                            Date final_date = new Date();
                            Log.e("WSLib Library", "get library books time: " +
                                    TimeUnit.MILLISECONDS.toSeconds(final_date.getTime() - start.getTime()));
                            Log.e("WSLib Library", "get library content api stopped: " + System.currentTimeMillis());
                            listener.onWSBookResultFailed(error, errorCode);
                        }

                        @Override
                        public void onSuccessResponse(String response, int statusCode,
                                                         boolean cachedResponse) {
                            Date final_date = new Date();
                            Log.e("WSLib Library", "get library books time api: " +
                                    TimeUnit.MILLISECONDS.toSeconds(final_date.getTime() - start.getTime()));
                            // When the request succeeds with a status other than 200, neither
                            // listener method is called. A reshaped body that fails to parse is
                            // reported through the failure callback.
                            if (statusCode == 200) {
                                // The server returns nested arrays and objects as JSON strings, so
                                // this unescapes quotes and drops the quotes that wrap a leading
                                // "[" or "{" or a trailing "]" or "}", letting BookInfoParser read
                                // them as real arrays and objects. For example
                                // "chapters":"[{\"id\":1}]" becomes "chapters":[{"id":1}]. The
                                // replacement runs over the whole body, so any string value that
                                // starts with "[" or "{" or ends with "]" or "}" is unwrapped too.
                                String jsonResponse = response.replace("\\\"", "\"").replace("\"[", "[").
                                        replace("]\"", "]").replace("\"{", "{").replace("}\"", "}");
                                Log.e("WSLib Library", "get library content api stopped: " + System.currentTimeMillis());
                                try {
                                    List<WonderBook> wonderBooks = new ArrayList<>();
                                    JSONObject jsonObj = new JSONObject(jsonResponse);
                                    wonderBooks = BookInfoParser.parseLibraryContent(jsonObj, wonderBooks);
                                    // parseLibraryContent may return null. In that case nothing is
                                    // synced and the listener receives null with status 200.
                                    if (wonderBooks != null) {
                                        // Here the database is synced before the listener is told,
                                        // unlike in loadLibraryBooks, where the listener is told
                                        // first.
                                        LibraryRepository.this.syncBooks(wonderBooks, "WonderLibraryUserDB");
                                    }
                                    listener.onWSBookResultSuccess(wonderBooks, statusCode);
                                } catch (JSONException e) {
                                    Log.e("WSLib Library", e.getMessage());
                                    listener.onWSBookResultFailed("JSON Exception", -1);
                                }
                            }
                        }
                    });
        } else {
            // A status code of 0 marks books that were read from the database. The network path
            // reports the HTTP status, 200 in every case where it calls back.
            listener.onWSBookResultSuccess(userBooks, 0);
        }
    }

    /**
     * This function will fetch the entire library content, passing an empty list of extras
     *
     * @param isDefault forces a refresh from the server instead of using the books stored in the database
     * @param listener callback interface methods to be notified on the state of library content fetch
     */
    public void loadLibraryContentWithExtras(boolean isDefault, BookListWithExtrasListener listener) {
        loadLibraryContent(isDefault, new WSBookResultListener() {
            @Override
            public void onWSBookResultFailed(String error, int errorCode) {
                listener.onWSBookResultFailed(error, errorCode);
            }

            @Override
            public void onWSBookResultSuccess(List<WonderBook> bookList, int statusCode) {
                // Extras are always an empty list here. Failures are passed on unchanged.
                listener.onWSBookResultSuccess(bookList, new ArrayList<>(), statusCode);
            }
        });
    }

    /**
     * This function will fetch the User's profile details, or the stored ones when there is no connection
     *
     * @param listener callback interface to be called on the outcome
     */
    public void fetchUserProfile(WSResultListener listener) {
        if (new ConnectionChecker().isNetworkAvailable(Wonderslate.getInstance().getContext())) {
            String profileUrl = ApiConfig.getInstance().buildUrl(ApiConfig.USER_PROFILE);
            HttpClient2 httpClient2 = HttpClient2.getInstance(Wonderslate.getInstance().getContext());
            httpClient2.sendRequest(0, profileUrl, null,
                    new HttpClient2.ResponseHandler() {
                        @Override
                        public void onErrorResponse(String error, int errorCode) {
                            listener.onWSResultFailed(error, errorCode);
                        }

                        @Override
                        public void onSuccessResponse(String response, int statusCode,
                                                         boolean cachedResponse) {
                            if (statusCode == 200) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    Wonderslate.getInstance().getDbAccess().setCachedProfile(response);
                                    listener.onWSResultSuccess(jsonObject, statusCode);
                                } catch (JSONException e) {
                                    Log.e("WSLib Library", e.getMessage());
                                    // A body that fails to parse is reported as a failure with
                                    // code -1. This differs from the batch and meta calls, which
                                    // report an empty object as success.
                                    listener.onWSResultFailed("JSON Exception", -1);
                                }
                            } else {
                                // Non-200 responses go to the failure callback with the raw
                                // response body as the error text.
                                listener.onWSResultFailed(response, statusCode);
                            }
                        }
                    });
        } else {
            // With no network the stored profile text is used. getCachedProfile is read up to
            // three times here, so it should return the same text each time.
            if (Wonderslate.getInstance().getDbAccess().getCachedProfile() != null &&
                    !Wonderslate.getInstance().getDbAccess().getCachedProfile().isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(Wonderslate.getInstance().getDbAccess().getCachedProfile());
                    listener.onWSResultSuccess(jsonObject, 200);
                } catch (JSONException e) {
                    Log.e("WSLib Library", e.getMessage());
                    listener.onWSResultFailed("JSON Exception", -1);
                }
            } else {
                // When there is no network and no stored profile, success is still reported, with
                // a null object and status 200, so callers must check for null before reading it.
                listener.onWSResultSuccess(null, 200);
            }
        }
    }

    /**
     * This function will fetch the details of batch of a user and date assignments
     *
     * @param id ID of the batch for which batch details needs to be fetched
     * @param date date on which we need to check for the assignment under the user
     * @param listener callback interface to be called on failure and success of the call
     */
    public void fetchBatchByDate(String id, String date, WSResultListener listener) {
        try {
            HashMap<String, String> params = new HashMap<>();
            // batchId takes precedence. The date is sent only when the id is null or empty, so the
            // two are never sent together.
            if (id != null && !id.isEmpty()) params.put("batchId", id);
            else params.put("date", date);
            String fetchBatchByDate = ApiConfig.getInstance().buildUrlWithParams(ApiConfig.BATCH_BY_DATE, params);
            HttpClient2 httpClient2 = HttpClient2.getInstance(Wonderslate.getInstance().getContext());
            httpClient2.sendRequest(0, fetchBatchByDate, null,
                    new HttpClient2.ResponseHandler() {
                        @Override
                        public void onErrorResponse(String error, int errorCode) {
                            listener.onWSResultFailed(error, errorCode);
                        }

                        @Override
                        public void onSuccessResponse(String response, int statusCode,
                                                         boolean cachedResponse) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                listener.onWSResultSuccess(jsonObject, statusCode);
                            } catch (NullPointerException | JSONException e) {
                                listener.onWSResultSuccess(new JSONObject(), statusCode);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This function loads all the books belonging to the user's library
     *
     * @param isDefault forces a refresh from the server instead of using the books stored in the database
     * @param listener callback interface to be called in case of failure or success of the call
     */
    public void fetchLibraryBooks(boolean isDefault, WSBookResultListener listener) {
        try {
            // An empty id list is passed, so which rows come back depends on how getBooksByIds
            // treats an empty list. The decision below treats null and empty results alike.
            List<WonderBook> userBooks = loadBooksFromDbByIds("WonderLibraryUserDB", new ArrayList<>(),
                    false);
            // The refresh rule is the same as in loadLibraryContent: a null or empty stored list,
            // or a true isDefault, triggers a request, and only isDefault adds mode=refresh.
            if (userBooks == null || userBooks.size() == 0 || isDefault) {
                Date start = new Date();
                HashMap<String, String> params = new HashMap<>();
                params.put("apiMode", "optimized");
                if (isDefault) {
                    params.put("mode", "refresh");
                }
                String url = ApiConfig.getInstance().buildUrlWithParams(ApiConfig.LIBRARY_BOOKS, params);
                HttpClient2 httpClient2 = HttpClient2.getInstance(Wonderslate.getInstance().getContext());
                httpClient2.sendRequest(0, url, null,
                        new HttpClient2.ResponseHandler() {
                            @Override
                            public void onErrorResponse(String error, int errorCode) {
                                listener.onWSBookResultFailed(error, errorCode);
                            }

                            @Override
                            public void onSuccessResponse(String response, int statusCode,
                                                             boolean cachedResponse) {
                                // Non-200 responses call neither listener method. Parse failures
                                // are reported through the failure callback.
                                if (statusCode == 200) {
                                    try {
                                        JSONObject jsonObj = new JSONObject(response);
                                        List<WonderBook> wonderBooks = new ArrayList<>();
                                        wonderBooks = BookInfoParser.parseLibraryBooks(jsonObj);

                                        // return the list to calling responses
                                        listener.onWSBookResultSuccess(wonderBooks, statusCode);

                                        // store to local database
                                        if (wonderBooks != null && wonderBooks.size() <= 110) {
                                            LibraryRepository.this.syncBooks(wonderBooks, "WonderLibraryUserDB");
                                        } else if (wonderBooks != null) {
                                            // subList returns a view backed by the parsed list,
                                            // and this reassignment is local, so the list already
                                            // handed to the listener keeps every book.
                                            wonderBooks = wonderBooks.subList(0, 100);
                                            LibraryRepository.this.syncBooks(wonderBooks, "WonderLibraryUserDB");
                                        }
                                    } catch (JSONException e) {
                                        Log.e("WSLib Library", e.getMessage());
                                        listener.onWSBookResultFailed("JSON Exception", -1);
                                    }
                                }
                            }
                        });
            } else {
                // As in loadLibraryContent, a status of 0 marks books served from the database.
                listener.onWSBookResultSuccess(userBooks, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This function fetches the details of batch for a book
     *
     * @param bookId book ID of the book for which the batch should be fetched
     * @param batchId batch ID for which the details should be fetched
     * @param listener callback interface to be called on success and failure of the call
     */
    public void returnBook(String bookId, String batchId, WSResultListener listener) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("bookId", bookId);
            params.put("batchId", batchId);
            String fetchBookBatchInfoUrl = ApiConfig.getInstance().buildUrlWithParams(ApiConfig.BOOK_BATCH_DETAILS, params);
            HttpClient2 httpClient2 = HttpClient2.getInstance(Wonderslate.getInstance().getContext());
            httpClient2.sendRequest(1, fetchBookBatchInfoUrl, null,
                    new HttpClient2.ResponseHandler() {
                        @Override
                        public void onErrorResponse(String error, int errorCode) {
                            listener.onWSResultFailed(error, errorCode);
                        }

                        @Override
                        public void onSuccessResponse(String response, int statusCode,
                                                         boolean cachedResponse) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                listener.onWSResultSuccess(jsonObject, statusCode);
                            } catch (NullPointerException | JSONException e) {
                                listener.onWSResultSuccess(new JSONObject(), statusCode);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This function fetches the status of batch for a particular book and batch ID
     *
     * @param bookId ID of the book for which batch status needs to be known
     * @param batchId ID of the batch for the book
     * @param listener callback interface to be called on failure or success of the call
     */
    public void removeFromQueue(String bookId, String batchId, WSResultListener listener) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("bookId", bookId);
            params.put("batchId", batchId);
            String batchStatusUrl = ApiConfig.getInstance().buildUrlWithParams(ApiConfig.BOOK_BATCH_STATUS, params);
            HttpClient2 httpClient2 = HttpClient2.getInstance(Wonderslate.getInstance().getContext());
            httpClient2.sendRequest(1, batchStatusUrl, null,
                    new HttpClient2.ResponseHandler() {
                        @Override
                        public void onErrorResponse(String error, int errorCode) {
                            listener.onWSResultFailed(error, errorCode);
                        }

                        @Override
                        public void onSuccessResponse(String response, int statusCode,
                                                         boolean cachedResponse) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                listener.onWSResultSuccess(jsonObject, statusCode);
                            } catch (NullPointerException | JSONException e) {
                                listener.onWSResultSuccess(new JSONObject(), statusCode);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This function fetches the details associated with any book with the help of the code and the level
     *
     * @param bookCode code of the book for which the details needs to be fetched
     * @param bookId optional ID of the book for a book level lookup
     * @param listener callback interface to be called on succeeded or failed to fetch book details
     */
    public void fetchBookByCodeAndLevel(String bookCode, String bookId, WSResultListener listener) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("bookCode", bookCode);
            // bookLevel=true and bookId are added only together, and only when a non-empty bookId
            // is given. Otherwise the lookup uses the code alone.
            if (bookId != null && !bookId.isEmpty()) {
                params.put("bookLevel", "true");
                params.put("bookId", bookId);
            }
            String bookByCodeAndLevel = ApiConfig.getInstance().buildUrlWithParams(ApiConfig.BOOK_BY_CODE_AND_LEVEL, params);
            HttpClient2 httpClient2 = HttpClient2.getInstance(Wonderslate.getInstance().getContext());
            httpClient2.sendRequest(0, bookByCodeAndLevel, null,
                    new HttpClient2.ResponseHandler() {
                        @Override
                        public void onErrorResponse(String error, int errorCode) {
                            listener.onWSResultFailed(error, errorCode);
                        }

                        @Override
                        public void onSuccessResponse(String response, int statusCode,
                                                         boolean cachedResponse) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                listener.onWSResultSuccess(jsonObject, statusCode);
                            } catch (NullPointerException | JSONException e) {
                                listener.onWSResultSuccess(new JSONObject(), statusCode);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The signed-in user's rank in a book's test (bookId[, testSeriesBook, resId]) with the whole ranking. */
    public void fetchUserTestRank(HashMap<String, String> params, WSResultListener listener) {
        Requests.send(0, "api/getUserTestRank", params, null, Requests.adapt(listener));
    }

    /** The institutes the user belongs to (by account, or by the device's public IP) and the user's pending to-dos. */
    public void fetchUserInstitutes(String publicIp, WSResultListener listener) {
        Requests.send(0, "api/getUserInstitutes", java.util.Collections.singletonMap("ipAddress", publicIp), null,
                Requests.adapt(listener));
    }

    /** Whether the signed-in user already owns the book: the answer's "bookAlreadyPurchased". */
    public void checkBookPurchased(String bookId, WSResultListener listener) {
        Requests.send(0, "api/bookPurchased", java.util.Collections.singletonMap("bookId", bookId), null,
                Requests.adapt(listener));
    }

    /** Redeems an access code, for one book when bookId is given; the answer's "status" is "allocated" or "invalid". */
    public void redeemAccessCode(String accessCode, String bookId, WSResultListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookCode", accessCode);
        if (bookId != null && !bookId.trim().isEmpty()) {
            params.put("bookId", bookId);
            params.put("bookLevel", "true");
        }
        Requests.send(1, "wsshop/bookCdValidate", params, null, Requests.adapt(listener));
    }

}
