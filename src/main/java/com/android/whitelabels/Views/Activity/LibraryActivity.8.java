package com.android.whitelabels.Views.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;
import com.android.whitelabels.Utils.InternetConnectionChecker;
import com.android.whitelabels.Views.Fragment.LibraryFragment;
import com.android.whitelabels.Views.Fragment.TestGenBooksFragment;
import com.android.whitelabels.Views.Fragment.TestGenChapterFragment;
import com.android.whitelabels.Views.Fragment.TestGenMCQTypeFragment;
import com.android.whitelabels.Views.Fragment.TestGenNumqsFragment;
import com.android.whitelabels.Views.Fragment.TestGeneratorFragment;
import com.android.whitelabels.Views.Fragment.UserBooksFragment;
import com.android.whitelabels.Views.Utils;
import com.android.whitelabels.WonderPublishApplication;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.library.LibraryRepository;
import com.android.wslibrary.library.QuizRepository;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.net.ApiConfig;
import com.android.wslibrary.process.ConnectionChecker;
import com.android.wslibrary.models.ChapterElementsModel;
import com.android.wslibrary.models.WonderBook;
import com.arihant.publication.R;
import com.google.android.material.snackbar.Snackbar;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the activity where all user related operations performed. (library activity)
 */

public class LibraryActivity extends BaseActivity implements LibraryFragment.OnFragmentInteractionListener, UserBooksFragment.OnFragmentInteractionListener, TestGeneratorFragment.OnFragmentInteractionListener,
        TestGenBooksFragment.OnFragmentInteractionListener, TestGenChapterFragment.OnFragmentInteractionListener, TestGenMCQTypeFragment.OnFragmentInteractionListener, TestGenNumqsFragment.OnFragmentInteractionListener {

    private List<ChapterElementsModel> chapterElementsModelList;

    List<String> notificationStrings;
    private boolean isServerTimeAvailable = false;
    private String selectedActivityType, selectedQuizId, mBookID, mChapterid;
    private List<ChapterElementsModel> chapterElementsList;
    private String chapterName;
    private boolean mhasTestStartDate;
    WonderPrefs sharedPrefs;
    private boolean isnewUI;
    private String instituteBatchId = "", instituteId = "";
    private boolean isBookOpened = false, isInstituteActive = false;
    /**
     * Shared by every instance of this activity and mirrored to preferences.
     */
    public static List<String> readBookList = new ArrayList<>();
    private String bookIdAdded;
    private boolean isReturnBookClicked = false;
    private boolean isPublishedBook = false;
    private String insBookPrice = "0.0", mBookDisplayPrice = "0.0", bookStatus = "";
    private String sourcePage = "";
    private ChapterElementsModel downloadingChapterElementsModel;

    /**
     * Adds the selected institute book to the user's currently reading list.
     */
    public void addInstituteBookToUserCurrentlyReading(String bookId, WonderBook Book, boolean isPackageBookAvailable, List<WonderBook> packageIdList) {
        try {
            isInstituteActive = true;
            showHideLoader(true);

            LibraryRepository libraryRepository = new LibraryRepository();
            libraryRepository.addBookToCurrentlyReading(Book.getID(), instituteBatchId, new WSResultListener() {
                @Override
                public void onWSResultSuccess(JSONObject jsonObject, int status) {
                    showHideLoader(false);
                    // "Failed" is matched exactly, while "error" only has to appear somewhere in
                    // the status.
                    if (jsonObject.optString("status").equalsIgnoreCase("Failed") || jsonObject.optString("status").contains("error")) {
                        // A book already in currently reading goes on to the package and price
                        // check instead of showing an error.
                        if (jsonObject.optString("status").equalsIgnoreCase("Failed") && jsonObject.optString("message").contains("Book already exists")) {
                            checkPackageBookAndBookPrice(bookId, Book, isPackageBookAvailable, packageIdList);
                        } else {
                            customSnackBar.show(jsonObject.optString("message"), Snackbar.LENGTH_SHORT);
                        }
                    } else {
                        if (jsonObject.optString("message").equalsIgnoreCase("added")
                                && !(jsonObject.length() == 0 && jsonObject.toString().equals("{}"))) {
                            getInstituteBooks(instituteBatchId);
                            // The AddBook sheet is shown 500 ms after the book list refresh is
                            // started.
                            new Handler().postDelayed(() -> {
                                showBottomSheetFroBookOperation("AddBook", "", bookId, Book, isPackageBookAvailable, packageIdList);
                            }, 500);
                        } else if (jsonObject.optString("message").equalsIgnoreCase("No license left")) {
                            checkBookWaitingListPosition(bookId, Book, isPackageBookAvailable, packageIdList);
                        } else {
                            customSnackBar.show(jsonObject.optString("message"), Snackbar.LENGTH_SHORT);
                        }
                    }
                }

                @Override
                public void onWSResultFailed(String string, int errorCode) {
                    Utils.showErrorToast(LibraryActivity.this, errorCode);
                    showHideLoader(false);
                }
            });
        } catch (Exception e) {
            showHideLoader(false);
            Log.e("LibraryActivity", "getBookContent", e);
        }
    }

    /**
     * Adds the institute book to the batch waiting queue. An empty response shows nothing apart
     * from hiding the loader.
     */
    public void addInstituteBookToUserQueue(String bookId, WonderBook Book, boolean isPackageBookAvailable, List<WonderBook> packageIdList) {
        try {
            isInstituteActive = true;
            showHideLoader(true);

            LibraryRepository libraryRepository = new LibraryRepository();
            libraryRepository.addBookToQueue(Book.getID(), instituteBatchId, new WSResultListener() {
                @Override
                public void onWSResultSuccess(JSONObject jsonObject, int status) {
                    showHideLoader(false);
                    if (jsonObject.optString("status").equalsIgnoreCase("Failed") || jsonObject.optString("status").equalsIgnoreCase("error")) {
                        if (jsonObject.has("message")) {
                            customSnackBar.show(jsonObject.optString("message"), Snackbar.LENGTH_SHORT);
                        } else {
                            customSnackBar.show("Something went wrong, Please try after some time.", Snackbar.LENGTH_SHORT);
                        }
                    } else if (!(jsonObject.length() == 0 && jsonObject.toString().equals("{}"))) {
                        showBottomSheetFroBookOperation("AddQueue", "", bookId, Book, isPackageBookAvailable, packageIdList);
                    }
                }

                @Override
                public void onWSResultFailed(String string, int errorCode) {
                    Utils.showErrorToast(LibraryActivity.this, errorCode);
                    showHideLoader(false);
                }
            });
        } catch (Exception e) {
            showHideLoader(false);
            Log.e("LibraryActivity", "getBookContent", e);
        }
    }

    /**
     * Asks for the book's waiting list position. A confirmable position shows the sheet, an
     * existing entry shows a message, and any other non-empty reply adds the book to the queue
     * directly.
     */
    public void checkBookWaitingListPosition(String bookId, WonderBook Book, boolean isPackageBookAvailable, List<WonderBook> packageIdList) {
        try {
            isInstituteActive = true;
            showHideLoader(true);

            LibraryRepository libraryRepository = new LibraryRepository();
            libraryRepository.getWaitingListPosition(Book.getID(), instituteBatchId, instituteId, new WSResultListener() {
                @Override
                public void onWSResultSuccess(JSONObject jsonObject, int status) {
                    showHideLoader(false);
                    // An empty response falls to the message or generic error branch below.
                    if (!(jsonObject.length() == 0 && jsonObject.toString().equals("{}"))) {
                        if (jsonObject.has("message") && jsonObject.optString("message").equalsIgnoreCase("addToQueue") && !jsonObject.optString("booksQueueDtl").equalsIgnoreCase("Already Exist")) {
                            //Show book position and confirmation.
                            showBottomSheetFroBookOperation("AddQueueWithPos", jsonObject.optString("queuePosition"), bookId, Book, isPackageBookAvailable, packageIdList);
                        } else if (jsonObject.has("booksQueueDtl") && jsonObject.optString("booksQueueDtl").equalsIgnoreCase("Already Exist")) {
                            customSnackBar.show("This book is already present in your waiting list.", Snackbar.LENGTH_SHORT);
                        } else {
                            addInstituteBookToUserQueue(bookId, Book, isPackageBookAvailable, packageIdList);
                        }
                    } else {
                        if (jsonObject.has("message")) {
                            customSnackBar.show(jsonObject.optString("message"), Snackbar.LENGTH_SHORT);
                        } else {
                            customSnackBar.show("Something went wrong, Please try after some time.", Snackbar.LENGTH_SHORT);
                        }
                    }
                }

                @Override
                public void onWSResultFailed(String string, int errorCode) {
                    Utils.showErrorToast(LibraryActivity.this, errorCode);
                    showHideLoader(false);
                }
            });
        } catch (Exception e) {
            showHideLoader(false);
            Log.e("LibraryActivity", "getBookContent", e);
        }
    }

    /**
     * Routes a tapped book. A returned book is checked first, then an institute book (added to
     * currently reading), then a book with access (package chooser). Otherwise the chapter list is
     * opened.
     */
    public void getBookDetailsById(String bookId, Context context, int bookPrice, WonderBook Book, boolean isBookAccessed, List<WonderBook> packageIdList, boolean isInstituteBook, boolean isReturnBookClicked) {


        try {
            this.isReturnBookClicked = isReturnBookClicked;
            if (isReturnBookClicked) {
                checkPackageBookAndBookPrice(bookId, Book, isBookAccessed, packageIdList);
            } else if (isInstituteBook) { //if book isInstituteBook that selected so will add the book to user currently reading
                addInstituteBookToUserCurrentlyReading(bookId, Book, isBookAccessed, packageIdList);
            } else if (isBookAccessed) {
                String bookUrl = "";
                try {
                    bookUrl = ApiConfig.bookCoverUrl + "&fileName=" + Book.getDisplayImage() + "&id=" + Book.getID();
                    // The ISBN field is parsed as JSON for showInLibrary. If parsing fails, the
                    // catch shows only the package list, without the tapped book.
                    JSONObject obj = new JSONObject(Book.getISBN());
                    String showInLibrary = obj.optString("showInLibrary");
                    List<WonderBook> newList = new ArrayList<>();
                    if (showInLibrary.contains("Yes")) {
                        // Builds the chooser list with the tapped book first and the package books
                        // after it, shifted by one. For example, two package books give three
                        // entries: the book, then package book 0, then package book 1. The loop
                        // runs to size() inclusive because index 0 is taken by the book.
                        for (int i = 0; i <= packageIdList.size(); i++) {
                            if (i == 0) {
                                newList.add(i, Book);
                            } else
                                newList.add(i, packageIdList.get(i - 1));
                        }
                        showBottomSheetDialog(newList, Book.getTitle(), bookUrl);
                    } else {
                        showBottomSheetDialog(packageIdList, Book.getTitle(), bookUrl);
                    }

                } catch (Exception e) {
                    showBottomSheetDialog(packageIdList, Book.getTitle(), bookUrl);
                    e.printStackTrace();
                }


            } else {
                // Coming from BookDetails with the book just added, going back replaces opening a
                // second chapter screen.
                if (sourcePage.equalsIgnoreCase("BookDetails") && bookIdAdded.equalsIgnoreCase(Book.getID())) {
                    onBackPressed();
                } else {
                    JSONArray jsonArray = new JSONArray();
                    Intent chapterActivity = new Intent(this, ChaptersListActivity.class);
                    chapterActivity.putExtra("library book", Book);
                    chapterActivity.putExtra("IS_RETURN_BOOK", isReturnBookClicked);
                    chapterActivity.putExtra("isInstituteBook", isInstituteBook);
                    int l = 0;
                    for (int k = 0; k < notificationStrings.size(); k++) {
                        try {
                            JSONObject jsonObject = new JSONObject(notificationStrings.get(k));
                            if (bookId.equals(jsonObject.getString("bookId"))) {
                                l = k;
                                notificationStrings.remove(l);
                                jsonArray.put(jsonObject);
                                // Steps back after a removal so the element that moved into slot k
                                // is still checked. Without it, two matching notifications next to
                                // each other would leave the second one behind.
                                k--;
                            }
                        } catch (JSONException e) {
                            Log.e("LibraryActivity", "error while getting notification object", e);
                        }
                    }

                    if (jsonArray.length() > 0)
                        chapterActivity.putExtra("updatedChapter", jsonArray.toString());
                    // This is a global static flag, so it stays off for the whole app after any
                    // book is opened here.
                    WonderPublishApplication.analyticsEnabled = false;
                    if (isnewUI) {
                        chapterActivity.putExtra("SHOW_NEW_HEADER", true);
                        chapterActivity.putExtra("FROM_SCREEN", "WSLibrary");
                    }
                    isBookOpened = true;

                    // Read history is kept only when no institute operation has run in this
                    // activity.
                    if (!(sharedPrefs.getReadBooks() == null) && !sharedPrefs.getReadBooks().isEmpty() && !isInstituteActive) {
                        JSONArray existingBookJsonArray = new JSONArray(sharedPrefs.getReadBooks());

                        // readBookList is static and shared, so it is rebuilt from preferences on
                        // each open.
                        readBookList.clear();
                        // Runs one step past the stored array so the last index appends the opened
                        // book. For example, stored ids a and b give the list a, b, then the
                        // current book id.
                        for (int i = 0; i <= existingBookJsonArray.length(); i++) {
                            if (i == existingBookJsonArray.length())
                                readBookList.add(i, Book.getID());
                            else
                                readBookList.add(i, existingBookJsonArray.get(i).toString());
                        }
                    } else if (sharedPrefs.getReadBooks().isEmpty() && !isInstituteActive) {
                        readBookList.add(0, Book.getID());
                    }
                    // Saved in List.toString() form, and the next book open reads this string back
                    // with new JSONArray.
                    sharedPrefs.setReadBooks(readBookList.toString());

                    startActivity(chapterActivity);
                    if (isnewUI) {
                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("LibraryActivity", "getBookDetailsById", e);
        }
    }

    /**
     * Fetches the price and status, then always opens the chapter list once the request succeeds.
     * Prices are "0.0" on an empty reply or a status other than 200.
     */
    public void getBookDetailsForPrice(String bookId, WonderBook Book) {

        try {
            isInstituteActive = isInstituteActive;
            showHideLoader(true);
            LibraryRepository libraryRepository = new LibraryRepository();
            libraryRepository.getBookPriceDetails(bookId, new WSResultListener() {
                @Override
                public void onWSResultSuccess(JSONObject jsonObject, int status) {
                    try {
                        showHideLoader(false);
                        if (jsonObject.length() == 0 && jsonObject.toString().equals("{}")) {
                            insBookPrice = "0.0";
                            mBookDisplayPrice = "0.0";
                        } else if (status == 200) {
                            bookStatus = jsonObject.optString("status");
                            isPublishedBook = bookStatus.equalsIgnoreCase("published");
                            // optString never returns null, so this always assigns. A missing key
                            // gives an empty string, not "0.0".
                            if (jsonObject.optString("price") != null)
                                insBookPrice = jsonObject.optString("price");
                            if (jsonObject.optString("listPrice") != null)
                                mBookDisplayPrice = jsonObject.optString("listPrice");
                        } else {
                            insBookPrice = "0.0";
                            mBookDisplayPrice = "0.0";
                        }
                        // A failed request never reaches this line, so no navigation happens on
                        // failure.
                        navigateToChapterListActivity(bookId, Book, insBookPrice, mBookDisplayPrice, isPublishedBook);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onWSResultFailed(String string, int errorCode) {
                    Utils.showErrorToast(LibraryActivity.this, errorCode);
                    showHideLoader(false);
                }
            });
        } catch (Exception e) {
            showHideLoader(false);
            Log.e("LibraryActivity", "getBookContent", e);
        }


    }

    @Override
    public void controlLibraryLoader(boolean haveToShow) {
        showHideLoader(haveToShow);
    }

    public void checkType(String activityType, String chapterTitle, String bookId, int chapterId, String quizId, boolean shopView, boolean mhasTestStartDate, boolean isReTake, boolean isScheduledTest) {
        InternetConnectionChecker internetConnectionChecker = new InternetConnectionChecker();
        // Wraps the id in commas so it only matches whole entries in the comma-separated attempted
        // list. For example, ",12," does not match inside ",112,".
        boolean isReAttempt = sharedPrefs.getAttemptedQuizIds().contains("," + quizId + ",");

        // Offline, only tests without a start date are fetched. Scheduled tests need server time,
        // so offline they fall through to the internet prompt at the end.
        if (!(internetConnectionChecker.isNetworkConnected(this)) && !(mhasTestStartDate)) {
            showHideLoader(true);
            QuizRepository quizMeLibraryRepository = new QuizRepository();
            WonderPublishApplication app = WonderPublishApplication.getInstance();
            // The shop view reads from SLOT_ONE, and otherwise SLOT_ZERO is used.
            String slotUrl = shopView ? app.getSlot(WonderPublishApplication.SLOT_ONE) : app.getSlot(WonderPublishApplication.SLOT_ZERO);
            quizMeLibraryRepository.getQuizData(slotUrl, quizId, true, shopView, new WSResultListener() {
                @Override
                public void onWSResultSuccess(JSONObject jsonObject, int status) {
                    showHideLoader(false);
                    startPractice(activityType, jsonObject.toString(), bookId, chapterId, quizId, shopView, isReAttempt);
                }

                @Override
                public void onWSResultFailed(String string, int errorCode) {
                    showHideLoader(false);
                    customSnackBar.showError(errorCode);
                }
            });

        } else if (internetConnectionChecker.isNetworkConnected(this)) {
            if (!isServerTimeAvailable) {
                // remember the selection and retry once the server time is known
                customSnackBar.show("Syncing test timing. please wait...", Snackbar.LENGTH_LONG);
                selectedActivityType = activityType;
                selectedQuizId = quizId;
                mBookID = bookId;
                this.mhasTestStartDate = mhasTestStartDate;
                mChapterid = "" + chapterId;
                getCurrentTime(true);
            } else {
                // Server time is known here, so the remembered pending selection is cleared.
                selectedQuizId = "";
                this.mhasTestStartDate = false;
                selectedActivityType = "";
                // Only the first element whose id matches quizId is fetched, because of the break.
                // If nothing matches, no request is made and the loader is never shown.
                for (int i = 0; i < chapterElementsList.size(); i++) {
                    if (chapterElementsList.get(i).getId().equalsIgnoreCase(quizId)) {
                        if (chapterElementsList.get(i).getTestStartDate() != null && !chapterElementsList.get(i).getTestStartDate().isEmpty()
                                && !chapterElementsList.get(i).getTestStartDate().equalsIgnoreCase("null")) {
                            if (!isServerTimeAvailable) {
                                customSnackBar.show("Syncing test timing. please try again.", Snackbar.LENGTH_LONG);
                                return;
                            }
                        }
                        ChapterElementsModel selectedChapter = chapterElementsList.get(i);
                        showHideLoader(true);
                        QuizRepository quizMeLibraryRepository = new QuizRepository();
                        WonderPublishApplication app = WonderPublishApplication.getInstance();
                        String slotUrl = shopView ? app.getSlot(WonderPublishApplication.SLOT_ONE) : app.getSlot(WonderPublishApplication.SLOT_ZERO);
                        quizMeLibraryRepository.getQuizData(slotUrl, quizId, true, shopView, new WSResultListener() {
                            @Override
                            public void onWSResultSuccess(JSONObject jsonObject, int status) {
                                showHideLoader(false);
                                // A missing, null or "null" examMst means a practice quiz.
                                // Anything else opens the test instruction screen for result code
                                // 321.
                                if (!jsonObject.has("examMst") || jsonObject.optString("examMst") == null || jsonObject.optString("examMst").equalsIgnoreCase("null")) {
                                    startPractice(activityType, jsonObject.toString(), bookId, chapterId, quizId, shopView, isReAttempt);
                                } else {
                                    Intent intent = new Intent(LibraryActivity.this, TestInstructionActivity.class);
                                    // The full quiz JSON is passed through preferences, and the
                                    // intent carries only the jsonData flag.
                                    WonderPrefs.getInstance(LibraryActivity.this).setQuizInstructionJson(jsonObject);
                                    intent.putExtra("jsonData", true);
                                    intent.putExtra("bookId", bookId);
                                    intent.putExtra("chapterId", chapterId);
                                    intent.putExtra("shopView", shopView);
                                    intent.putExtra("chapterId", chapterId);
                                    intent.putExtra("chapterName", chapterName);
                                    intent.putExtra("quizId", quizId);
                                    intent.putExtra("isReAttempt", isReAttempt);
                                    intent.putExtra("SHOW_NEW_HEADER", true);
                                    // Turns '#' into ':' and removes "UTC". For example, "10#30#00
                                    // UTC" becomes "10:30:00 " with a trailing space.
                                    intent.putExtra("testResultDate", selectedChapter.getTestResultDate().replace("#", ":").replace("UTC", ""));
                                    // Any pending deep link is cleared before the test screen
                                    // opens.
                                    if (WonderPrefs.getInstance(LibraryActivity.this).getDeepLink() != null && !WonderPrefs.getInstance(LibraryActivity.this).getDeepLink().toString().isEmpty())
                                        WonderPrefs.getInstance(LibraryActivity.this).setDeepLink(null);
                                    try {
                                        startActivityForResult(intent, 321);
                                    } catch (Exception ex) {
                                        Log.e("LibraryActivity", "Exception while opening Test Instruction: ", ex);

                                    }

                                }
                            }

                            @Override
                            public void onWSResultFailed(String failedVal, int errorCode) {
                                customSnackBar.showError(errorCode);
                                showHideLoader(false);
                            }
                        });
                        break;
                    }

                }
            }
        } else {
            // Reached only when offline and the test has a start date.
            Toast.makeText(this, "Please connect to internet to attempt test.", Toast.LENGTH_SHORT).show();
            showHideLoader(false);
        }
    }

    /**
     * The position must be within chapterElementsModelList, or get throws.
     */
    public ChapterElementsModel getChapterElementModel(int position) {
        return chapterElementsModelList.get(position);
    }

    public void downloadVideo(String apiUrl, ChapterElementsModel chapterElementsModel) {
        if (new ConnectionChecker().isNetworkAvailable(this)) {
            // The model is kept so it is still available after the user answers the confirmation.
            downloadingChapterElementsModel = chapterElementsModel;
            showDownloadConfirmationAlert(apiUrl, chapterElementsModel);
        } else {
            customSnackBar.showWithAction("No network available.", "OK", Snackbar.LENGTH_SHORT, () -> {
                //do nothing.
            });
        }
    }


}
