package com.android.whitelabels.Views.Activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import com.android.whitelabels.Utils.InternetConnectionChecker;
import com.android.whitelabels.Views.Adapters.CustomFragmentAdapter;
import com.android.whitelabels.Views.Adapters.MyContentAdapter;
import com.android.whitelabels.Views.Fragment.LibraryFragment;
import com.android.whitelabels.Views.Fragment.TestGenBooksFragment;
import com.android.whitelabels.Views.Fragment.TestGenChapterFragment;
import com.android.whitelabels.Views.Fragment.TestGenMCQTypeFragment;
import com.android.whitelabels.Views.Fragment.TestGenNumqsFragment;
import com.android.whitelabels.Views.Fragment.TestGeneratorFragment;
import com.android.whitelabels.Views.Fragment.UserBooksFragment;
import com.android.whitelabels.WonderPublishApplication;
import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.library.ChapterDetailsProcess;
import com.android.wslibrary.models.ChapterElementsModel;
import com.android.wslibrary.models.ChapterListItem;
import com.android.wslibrary.models.PurchaseHistorySectionModel;
import com.android.wslibrary.models.UserBookCollection;
import com.android.wslibrary.models.WonderBook;
import com.android.wslibrary.models.WonderBookChapter;
import com.android.wslibrary.models.WonderNotes;
import com.android.wslibrary.process.BookInfoParser;
import com.arihant.publication.R;
import com.google.gson.reflect.TypeToken;
import com.ws.core_ui.custom_views.WSTextView;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

public class LibraryActivity extends BaseActivity implements
        LibraryFragment.OnFragmentInteractionListener,
        UserBooksFragment.OnFragmentInteractionListener,
        TestGeneratorFragment.OnFragmentInteractionListener,
        TestGenBooksFragment.OnFragmentInteractionListener,
        TestGenChapterFragment.OnFragmentInteractionListener,
        TestGenMCQTypeFragment.OnFragmentInteractionListener,
        TestGenNumqsFragment.OnFragmentInteractionListener {


    private void makeContentView(List<String> studyMaterialResultsIds, List<PurchaseHistorySectionModel> sectionHeaders) {

        if (!sectionHeaders.isEmpty()) {
            List<PurchaseHistorySectionModel> purchaseHistoryModel = new ArrayList<>();
            // The headers are copied so addMoreOptions can add entries without changing the
            // caller's list.
            purchaseHistoryModel.addAll(sectionHeaders);
            addMoreOptions(purchaseHistoryModel);
            this.mMycontentAdapter = new MyContentAdapter(studyMaterialResultsIds, usedResStr, this);
            mMycontentAdapter.setEntries(purchaseHistoryModel);
            // Download broadcasts are listened for only while videos are downloading, and they are
            // unregistered otherwise.
            if (this.downloadingVideoMap != null && !this.downloadingVideoMap.isEmpty()) {
                registerDownloadReceivers();
            } else {
                unRegisterDownloadReceivers();
            }
            this.mMycontentAdapter.setupDownloadList(this.downloadingVideoMap, this.downloadedVideoMap);
            myContentRecyclerView.setLayoutManager(new StickyHeaderLayoutManager());
            myContentRecyclerView.setAdapter(mMycontentAdapter);
            myContentRecyclerView.setVisibility(View.VISIBLE);
            mMycontentAdapter.notifyAllSectionsDataSetChanged();
        } else {
            // With no sections, the adapter is removed so no earlier content stays on screen.
            myContentRecyclerView.setAdapter(null);
        }
    }

    private BroadcastReceiver videoDownloadReceiver;
    private BroadcastReceiver videoDownloadProgressReceiver;
    List<String> notificationStrings;
    WonderPrefs sharedPrefs;

    private void navigateToChapterListActivity(String bookId, WonderBook book, String bookPrice, String bookDisplayPrice, boolean isFreeBook) {
        try {
            // When this screen was reached from book details for the book just added, it returns
            // there instead of opening a second chapter list.
            if (sourcePage.equalsIgnoreCase("BookDetails") && bookIdAdded.equalsIgnoreCase(book.getID())) {
                this.onBackPressed();
            } else {
                JSONArray updatedChapter = new JSONArray();
                Intent intent = new Intent(this, ChaptersListActivity.class);
                intent.putExtra("library book", book);
                intent.putExtra("IS_RETURN_BOOK", isReturnBookClicked);
                // Each pending notification for this book is moved out of notificationStrings into
                // updatedChapter and passed to the chapter list, so it is handed over only once.
                for (int i = 0; i < notificationStrings.size(); i++) {
                    try {
                        JSONObject notification = new JSONObject(notificationStrings.get(i));
                        if (bookId.equals(notification.getString("bookId"))) {
                            notificationStrings.remove(i);
                            // The removal shifts the next notification into index i, so stepping
                            // back one keeps it from being skipped.
                            i--;
                            updatedChapter.put(notification);
                        }
                    } catch (JSONException e) {
                        Log.e("LibraryActivity", "error while getting notification object", e);
                    }
                }
                if (updatedChapter.length() > 0)
                    intent.putExtra("updatedChapter", updatedChapter.toString());
                WonderPublishApplication.analyticsEnabled = false;
                if (isnewUI) {
                    intent.putExtra("SHOW_NEW_HEADER", true);
                    intent.putExtra("FROM_SCREEN", "WSLibrary");
                }
                intent.putExtra("book id", bookId);
                intent.putExtra("bookName", book.getTitle());
                intent.putExtra("bookDesc", book.getDescription());
                intent.putExtra("from", true);
                intent.putExtra("bookAuthor", book.getAuthor());
                intent.putExtra("bookCoverImage", book.getDisplayImage());
                intent.putExtra("bookDisplayPrice", bookDisplayPrice);
                intent.putExtra("isInstituteBook", true);
                // A price string of "null", "0.0" or "0" counts as free. Any other value opens the
                // book as paid.
                if (!bookPrice.equalsIgnoreCase("null") && !bookPrice.equalsIgnoreCase("0.0") && !bookPrice.equalsIgnoreCase("0")) {
                    intent.putExtra("bookValue", "paid");
                    intent.putExtra("bookPrice", bookPrice);
                    WonderPublishApplication.analyticsEnabled = false;
                    intent.putExtra("shop view", false);
                    this.isFreeBook = false;
                } else {
                    // For a free book, the isFreeBook argument decides whether shop view and
                    // analytics are turned on.
                    if (isFreeBook) {
                        intent.putExtra("bookValue", "free");
                        WonderPublishApplication.analyticsEnabled = true;
                        intent.putExtra("shop view", true);
                        this.isFreeBook = true;
                    } else {
                        intent.putExtra("bookValue", "free");
                        WonderPublishApplication.analyticsEnabled = false;
                        intent.putExtra("shop view", false);
                        this.isFreeBook = true;
                    }
                }
                isBookOpened = true;
                // append the opened book to the stored list of recently read books
                if (sharedPrefs.getUserRecentReadBooks() != null && !sharedPrefs.getUserRecentReadBooks().isEmpty() && !isInstituteActive) {
                    JSONArray jsonarray = new JSONArray(sharedPrefs.getUserRecentReadBooks());
                    readBookList.clear();
                    // The loop runs one step past the stored entries, and the extra step appends
                    // the opened book at the end. For example, stored ["a","b"] gives a, b, then
                    // the book id.
                    for (int i = 0; i <= jsonarray.length(); i++) {
                        if (i != jsonarray.length()) {
                            readBookList.add(i, jsonarray.get(i).toString());
                        } else {
                            readBookList.add(i, book.getID());
                        }
                    }
                } else if (sharedPrefs.getUserRecentReadBooks().isEmpty() && !isInstituteActive) {
                    readBookList.add(0, book.getID());
                }
                // The stored value is the list's toString form, and it is read back with JSONArray
                // above.
                sharedPrefs.setUserRecentReadBooks(readBookList.toString());
                startActivity(intent);
                if (isnewUI){
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static List<WonderNotes> mBookNotesList;
    private static List<WonderNotes> mBookSectionList;
    public static List<String> readBookList = new ArrayList<>();

    private List<ChapterElementsModel> chapterElementsList;
    /**
     * Joins the values with commas and no trailing comma, so ["a","b"] gives "a,b" and an empty
     * list gives "".
     */
    private String objectListToString(List<String> mStringsList) {
        StringBuilder sb = new StringBuilder(64);
        Boolean first = false;
        for (String value : mStringsList) {
            if (first)
                sb.append(",");
            sb.append(value);
            first = true;
        }
        return sb.toString();
    }

    /**
     * Only "Multiple Choice Questions" results are collected. chapterElementsList is replaced only
     * when at least one was found, so a chapter with none keeps the previous list.
     */
    private void prepareActivityFragment(int currentChapter, JSONObject bookResult) {
        List<String> myList = new ArrayList<String>();
        List<String> myTopicList = new ArrayList<String>();
        List<String> resLink = new ArrayList<String>();
        List<String> resId = new ArrayList<String>();
        List<ChapterElementsModel> elementsList = new ArrayList<ChapterElementsModel>();
        JSONArray resultsArray = BookInfoParser.getJsonArray(bookResult, "results");
        Type type = new TypeToken<ChapterElementsModel>() {
        }.getType();
        if (resultsArray != null) {
            for (int j = 0; j < resultsArray.length(); j++) {
                try {
                    JSONObject elementobject = resultsArray.getJSONObject(j);
                    String resType = elementobject.optString("resType");
                    String resName = elementobject.optString("resName").replaceAll("~", ",");
                    elementobject.optString("chapterDesc").replaceAll("~", ",");
                    try {
                        // If decoding throws, resName keeps the value with "~" replaced by ",".
                        resName = URLDecoder.decode(elementobject.optString("resName"), "UTF-8");
                        URLDecoder.decode(elementobject.optString("chapterDesc"), "UTF-8");
                    } catch (UnsupportedEncodingException error) {
                        Log.e("LibraryActivity", "UnsupportedEncodingException", error);
                    } catch (IllegalArgumentException e) {
                        Log.e("LibraryActivity", "IllegalArgumentException", e);
                    }
                    switch (resType) {
                        case "Multiple Choice Questions": {
                            ChapterElementsModel chapterElementObject = (ChapterElementsModel) BookInfoParser.fromJson(elementobject.toString(), type);
                            elementsList.add(chapterElementObject);
                            resLink.add(elementobject.optString("resLink"));
                            resId.add(elementobject.optString("id"));
                            myList.add(resName);
                            myTopicList.add(elementobject.optString("topicName"));
                            break;
                        }
                    }

                } catch (JSONException e) {
                    Log.e("LibraryActivity", "JSONException", e);
                }
            }
        }

        if (myList.size() > 0) {
            chapterElementsList = elementsList;
        }

    }

    private void prepareChapterList(final JSONArray chapterDetails, final String mBookId) {
        try {
            final ArrayList<ChapterListItem> myList = new ArrayList<ChapterListItem>();
            ArrayList<String> myTopicList = new ArrayList<String>();
            // "Type" is the first spinner entry, ahead of the chapter names. Because of it,
            // myTopicList is never empty and the spinner adapter is always set.
            myTopicList.add("Type");
            for (int i = 0; i < chapterDetails.length(); i++) {
                ChapterListItem topicDataObject = new ChapterListItem();
                try {
                    // A chapter missing "chapterId" or "name" throws before it is added, so it is
                    // left out of both lists.
                    JSONObject bookOutcomesObj = chapterDetails.getJSONObject(i);
                    topicDataObject.setChapterId(bookOutcomesObj.getString("chapterId"));
                    topicDataObject.setName(bookOutcomesObj.getString("name"));
                    topicDataObject.setActive(true);
                    myList.add(topicDataObject);
                    myTopicList.add(bookOutcomesObj.getString("name"));
                } catch (JSONException e) {
                    Log.d("LibraryActivity", e.getMessage());
                }
            }
            if (myTopicList.size() > 0) {
                // The callback is queued on the spinner's message queue. When this method runs on
                // the UI thread, it executes after the adapter below has been set.
                typeSpinner.post(() -> onChapterListReady(myList, mBookId));

                booktypeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, myTopicList);
                typeSpinner.setAdapter(booktypeAdapter);
            }
        } catch (Exception e) {
            Log.e("LibraryActivity", "prepareChapterList", e);
        }
    }

    private void prepareNotesFragment(int currentChapter) {
        // The list is reset first, so a missing collection or book leaves it empty rather than
        // holding the previous chapter's notes.
        mBookNotesList = new ArrayList<>();
        UserBookCollection mBookCollection = WonderPublishApplication.getInstance().getSlot(WonderPublishApplication.SLOT_ZERO);
        if (mBookCollection!=null){
            WonderBook mCollectionEDBook = mBookCollection.getBook(mBookID);
            if (mCollectionEDBook == null)
                return;
            mCollectionEDBook = setOfferPrice(mCollectionEDBook);
            // currentChapter must be a valid index into the book's chapters.
            WonderBookChapter chapter = mCollectionEDBook.getChapters().get(currentChapter);
            // Shared notes are taken only when the first entry is non-null.
            if (chapter.getShareableNotes().size() > 0 && chapter.getShareableNotes().get(0) != null) {
                mBookNotesList = chapter.getShareableNotes();
            }
        }
    }

    private void prepareRecycleView(String bookId, int currentChapter, String chapterId) {
        try {
            mBookID = bookId;
            showHideLoader(true);
            new InternetConnectionChecker().isNetworkConnected(getBaseContext());
            ChapterDetailsProcess process = new ChapterDetailsProcess();
            startApiTimer();
            process.getChapterDetails(bookId, currentChapter, chapterId, false, mBook, true, new ChapterDetailsProcess.ChapterDetailsCallback() {
                @Override
                public void onWSChapterCallBack(JSONObject response, UserBookCollection bookCollection, int statusCode) {
                    // The API timer is stopped on both the success and failure paths.
                    stopApiTimer();
                    try {
                        WonderPublishApplication application = WonderPublishApplication.getInstance();
                        // The collection must be in SLOT_ZERO before the prepare methods below
                        // run, because they read the book back from that slot.
                        application.setSlot(bookCollection, WonderPublishApplication.SLOT_ZERO);
                        showHideLoader(false);
                        // The "seenResouces" key is read as spelled. The value is stored only when
                        // it is non-empty, not "null" and not a lone comma. It is also skipped
                        // when it is already present between commas in the saved list.
                        if (response.has("seenResouces") && response.optString("seenResouces") != null && !response.optString("seenResouces").isEmpty() && !response.optString("seenResouces").equalsIgnoreCase("null") && !response.optString("seenResouces").equalsIgnoreCase(",") && !sharedPrefs.getSeenResources().contains("," + response.optString("seenResouces") + ",")) {
                            sharedPrefs.addSeenResource(response.optString("seenResouces"));
                        }
                        List checkedData = checkDataAvailability(response);
                        if (checkedData != null) {
                            if (checkedData.contains("Notes")) {
                                prepareSectionsFragment(selectedChapter);
                            }
                            if (checkedData.contains("ShareNotes")) {
                                prepareNotesFragment(selectedChapter);
                            }
                            if (checkedData.contains("Practice")) {
                                prepareActivityFragment(selectedChapter, response);
                            }
                        }
                        // Parsing the chapter data and applying it is deferred by 250 ms on this
                        // thread's looper. The book collection is read again from SLOT_ZERO when
                        // the delayed block runs.
                        new Handler().postDelayed(() -> {
                            // Inside the lambda, "this" is the enclosing ChapterDetailsCallback
                            // instance, not the activity.
                            synchronized (this) {
                                UserBookCollection mBookCollection = application.getSlot(WonderPublishApplication.SLOT_ZERO);
                                if (mBookCollection!=null){
                                    WonderBook mCollectionEDBook = mBookCollection.getBook(bookId);
                                    if (mCollectionEDBook != null) {
                                        WonderBookChapter chapter = mCollectionEDBook.getChapters().get(currentChapter);
                                        BookInfoParser.parseChapterData(mCollectionEDBook, chapter, response);
                                        setJsonData(response, chapter, false, currentChapter);
                                    }
                                }
                            }
                        }, 250);


                    } catch (NullPointerException e) {
                        showHideLoader(false);
                        Log.e("LibraryActivity", "NullPointerException", e);
                    }
                }

                @Override
                public void onWSChapterFailedCallBack(String message, int statusCode) {
                    stopApiTimer();
                    customSnackBar.showError(statusCode);
                    Log.e("LibraryActivity", "get chapter details process ends: " + System.currentTimeMillis());
                    showHideLoader(false);
                }
            });
        } catch (Exception e) {
            Log.e("LibraryActivity", "prepareRecycleView", e);
            showHideLoader(false);
        }

    }

    private void prepareSectionsFragment(int currentChapter) {
        // The list is reset first, so a missing collection or book leaves it empty.
        mBookSectionList = new ArrayList<>();
        UserBookCollection mBookCollection = WonderPublishApplication.getInstance().getSlot(WonderPublishApplication.SLOT_ZERO);
        if (mBookCollection!=null){
            WonderBook mCollectionEDBook = mBookCollection.getBook(mBookID);
            if (mCollectionEDBook == null)
                return;
            mCollectionEDBook = setOfferPrice(mCollectionEDBook);
            WonderBookChapter chapter = mCollectionEDBook.getChapters().get(currentChapter);
            if (chapter.getNotes()!=null){
                if (chapter.getNotes() != null && chapter.getNotes().size()>0) {
                    mBookSectionList = chapter.getNotes();
                }
            }
        }
    }

    private void registerDownloadReceivers() {
        LocalBroadcastManager.getInstance(this).registerReceiver(videoDownloadReceiver, new IntentFilter("video_download_service_receiver"));
        LocalBroadcastManager.getInstance(this).registerReceiver(videoDownloadProgressReceiver, new IntentFilter("video_download_progress"));
    }

    private void resourceUsed(String str, String resType, int reviewCount, int questionCount) {
        // usedResStr is a comma-delimited list, and the lookup needs it to start with a comma.
        // Matching ",id," keeps "12" from matching inside ",112,". For example, ",5,7," with id 9
        // becomes ",5,7,9,".
        if (!usedResStr.contains("," + str + ",")) {
            usedResStr += str + ",";
            Wonderslate.getInstance().getDbAccess().addSeenResource(str);
            ((MyContentAdapter) myContentRecyclerView.getAdapter()).notifyAllSectionsDataSetChanged();

            //update ui
            try {
                refreshUsedRes();
            } catch (Exception e) {
                Log.e("LibraryActivity", "Failed updating resource seen status in UI: ", e);
            }
        }


    }

    private WonderBook mBook ;

    /**
     * The ISBN field may hold a JSON object with a "price" key, which becomes the offer price. The
     * contains check skips parsing ordinary ISBN text. If parsing fails, the book is unchanged.
     * The same instance is returned.
     */
    private WonderBook setOfferPrice(WonderBook wonderBook) {
        if (wonderBook != null && wonderBook.getISBN() != null) {
            if (wonderBook.getISBN().contains("price")) {
                try {
                    JSONObject jsonObject = new JSONObject(wonderBook.getISBN());
                    if (jsonObject.has("price")) {
                        wonderBook.setOfferPrice(jsonObject.optString("price"));
                    }
                } catch (JSONException e) {
                    Log.e("LibraryActivity", "JSONException", e);
                }
            }
        }
        return wonderBook;
    }

    private boolean isBookOpened = false;
    private boolean isInstituteActive = false;
    private boolean isReturnBookClicked = false;
    private boolean isFreeBook = false;
    private String sourcePage = "";
    private String mBookID;
    public int selectedChapter;
    private boolean isnewUI;
    private ImageView btnBack;
    private WSTextView pageTitle;
    private MyContentAdapter mMycontentAdapter;
    private String bookIdAdded;

    private void setUpToolBar() {
        try {
            pageTitle.setText("My Library");
            // Status and navigation bar colours can only be set from API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(ContextCompat.getColor(this, R.color.todo_text_solid));
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.todo_text_solid));
                View decorView = getWindow().getDecorView();
                // Clearing the light-status-bar flag draws the status icons light against the
                // solid bar colour.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                    finish();
                }
            });
            TextView title = findViewById(R.id.textview_header_back);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LibraryActivity.this.onBackPressed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    RecyclerView myContentRecyclerView;
    AppCompatSpinner typeSpinner;
    private ArrayAdapter booktypeAdapter;
    private CustomFragmentAdapter adapter;

    private String usedResStr;
    private HashMap<String, String> downloadedVideoMap;

    private Set<String> downloadingVideoMap;

    /**
     * Button listeners are attached after show() because getButton returns null until the dialog
     * is shown. Setting the positive listener directly keeps the dialog open on click, so
     * onDownloadConfirmed receives the dialog and decides when to dismiss it.
     */
    private void showDownloadConfirmationAlert(final String bookId, final ChapterElementsModel chapterElementsData) {
        AlertDialog.Builder linkClickWarningPrompt = new AlertDialog.Builder(this);
        linkClickWarningPrompt.setTitle("Download Video?");
        try {

            chapterElementsData.setTopicName(URLDecoder.decode(chapterElementsData.getTopicName(), "UTF-8"));
            chapterElementsData.setResName(URLDecoder.decode(chapterElementsData.getResName(), "UTF-8"));
        } catch (final UnsupportedEncodingException error) {
            Log.e("LibraryActivity", "showDownloadConfirmationAlert: ", error);
        }
        linkClickWarningPrompt.setMessage(chapterElementsData.getResName() + ".\nThis video will be downloaded in your local storage.\n\n" +
                " Downloaded data will be lost on logout");
        // A null listener still creates the button, so it can be fetched and rewired below.
        linkClickWarningPrompt.setPositiveButton("DOWNLOAD", null);
        linkClickWarningPrompt.setNegativeButton("CANCEL", null);
        final AlertDialog mAlertDialog = linkClickWarningPrompt.create();
        mAlertDialog.show();
        Button buttonPositive = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        buttonPositive.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        buttonPositive.setOnClickListener(v -> onDownloadConfirmed(bookId, chapterElementsData, mAlertDialog, v));
        Button buttonNegative = mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        buttonNegative.setOnClickListener(v -> {
            mAlertDialog.dismiss();
        });
    }

    private void showDownloadStartedDialog(ChapterElementsModel chapterElementsData) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        View downloadStartedLayout = getLayoutInflater().inflate(R.layout.download_started_layout, null, false);
        dialog.setView(downloadStartedLayout);
        // The dialog can only be closed with its buttons. Choosing the negative button records
        // that the first-download notice has been seen.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        TextView body = downloadStartedLayout.findViewById(R.id.body);
        body.setText(String.format("Downloading %s.\n\nClick 'Downloads' option to check the progress.", chapterElementsData.getResName()));
        Button actionPositive = downloadStartedLayout.findViewById(R.id.positiveBtn);
        Button actionNegative = downloadStartedLayout.findViewById(R.id.negativeBtn);
        actionPositive.setOnClickListener(view -> onDownloadStartedPositiveClick(dialog, view));
        actionNegative.setOnClickListener(view -> {
            Wonderslate.getInstance().getDbAccess().setDownloadVideoFirstTime(false);
            dialog.dismiss();
        });
    }

}
