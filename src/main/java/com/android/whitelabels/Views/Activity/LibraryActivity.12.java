package com.android.whitelabels.Views.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.android.whitelabels.Utils.CustomViewPager;
import com.android.whitelabels.Utils.SignOutHelper;
import com.android.whitelabels.Views.Adapters.ChapterAllElementsAdapter;
import com.android.whitelabels.Views.Adapters.CustomFragmentAdapter;
import com.android.whitelabels.Views.Adapters.MyContentAdapter;
import com.android.whitelabels.Views.Adapters.PackageBookAdapter;
import com.android.whitelabels.Views.Fragment.LibraryFragment;
import com.android.whitelabels.Views.Fragment.TestGenBooksFragment;
import com.android.whitelabels.Views.Fragment.TestGenChapterFragment;
import com.android.whitelabels.Views.Fragment.TestGenMCQTypeFragment;
import com.android.whitelabels.Views.Fragment.TestGenNumqsFragment;
import com.android.whitelabels.Views.Fragment.TestGeneratorFragment;
import com.android.whitelabels.Views.Fragment.UserBooksFragment;
import com.android.whitelabels.Views.ServerResponseProcessingEngine;
import com.android.whitelabels.Views.Utils;
import com.android.whitelabels.WonderPublishApplication;
import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.library.TestQuizTypesApi;
import com.android.wslibrary.models.ChapterElementsModel;
import com.android.wslibrary.models.PurchaseHistorySectionModel;
import com.android.wslibrary.models.QuizFilterSection;
import com.android.wslibrary.models.QuizTypeStore;
import com.android.wslibrary.models.WonderBook;
import com.android.wslibrary.models.WonderBookChapter;
import com.android.wslibrary.process.BookInfoParser;
import com.android.wslibrary.process.DateHelper;
import com.arihant.publication.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.reflect.TypeToken;
import com.wang.avi.AVLoadingIndicatorView;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the library content and the test-generator steps and receives the callbacks of those
 * fragments. The test-generator steps are type, then level, then number of questions.
 */
public class LibraryActivity extends BaseActivity implements LibraryFragment.OnFragmentInteractionListener,
        UserBooksFragment.OnFragmentInteractionListener, TestGeneratorFragment.OnFragmentInteractionListener
        , TestGenBooksFragment.OnFragmentInteractionListener, TestGenChapterFragment.OnFragmentInteractionListener
        , TestGenMCQTypeFragment.OnFragmentInteractionListener, TestGenNumqsFragment.OnFragmentInteractionListener {

    /**
     * Display label to resource type, e.g. "Revision" to "KeyValues". It is filled by setJsonData
     * and never cleared.
     */
    private final Map<String,String> filterScetionMap = new HashMap<>();
    private List<PurchaseHistorySectionModel> historySectionModelList = new ArrayList<>();
    private WonderBook selectedBook;

    private List<ChapterElementsModel> chapterElementsModelList;
    private CustomFragmentAdapter adapter;
    private String usedResStr;
    private TestGenMCQTypeFragment mTestGenMCQTypeFrag;
    private boolean isAllTabHasRecentData = false;
    public int selectedChapter;
    private TestGenChapterFragment mTestGenChapterFrag;
    /**
     * These two flags record whether the level or the type step was chosen automatically because
     * the server returned a single option.
     */
    private boolean testGenDiffLevelSkip;
    private boolean testGenTypeSkip;

    private FrameLayout disableView;
    private TextView textViewSheetTitle;
    private TextView textViewSheetMessage;
    private TextView buttonSheetpossitive;
    private TextView buttonSheetNagative;
    private ImageView imageViewClosePopup;
    private BottomSheetBehavior bottomSheetBehaviorBookOpt;
    private TextView textViewPackageBookParentBookName;
    private ImageView packageBookCoverImage;
    RecyclerView packageBookRecyclerView;
    private PackageBookAdapter packageBookAdapter;
    RecyclerView myContentRecyclerView;
    private MyContentAdapter mMycontentAdapter;
    /**
     * Ids with a download in progress. It stays null until the first download starts.
     */
    private Set<String> downloadingVideoMap;
    private AVLoadingIndicatorView libraryLoader;
    /**
     * Glide signature for the avatar. It is null after a successful load request.
     */
    private ObjectKey userImageGlideKey;
    private ImageView imageViewUserPointsAvatar;
    private CustomViewPager testGenViewPager;
    List<String> typeList;
    ArrayList<JSONObject> testQuestions;

    @Override
    public void onTestGenQuesTypeRequest(List data) {
        TestQuizTypesApi testQuizTypesApi = new TestQuizTypesApi();
        testQuizTypesApi.getTypes(objectListToString(data), new WSResultListener() {
            @Override
            public void onWSResultSuccess(JSONObject responseObj, int responseCode) {
                typeList = ServerResponseProcessingEngine.processTestQuizTypesResponse(responseObj);
                // More than one type shows the type picker on page 2. Exactly one is picked
                // automatically. An empty list changes nothing, so the pager stays where it was.
                if (typeList.size() > 1) {
                    testGenTypeSkip = false;
                    testGenViewPager.setCurrentItem(2, true);
                    if (mTestGenChapterFrag != null) {
                        TestGenMCQTypeFragment.selectedType = null;
                        mTestGenMCQTypeFrag.onTestGenertorResponse(data);
                    }

                    List<QuizFilterSection> quizFilterSections = new ArrayList<>();
                    QuizFilterSection sections = new QuizFilterSection();
                    sections.setTitle("Select Test Type");
                    sections.setItems(typeList);
                    quizFilterSections.add(sections);
                    mTestGenMCQTypeFrag.onTestGenQuizTypeResponse(quizFilterSections, "type");
                }
                else if (typeList.size() == 1) {
                    // a single type is chosen automatically and the levels are requested right away
                    testGenTypeSkip = true;
                    QuizTypeStore.setType(typeList.get(0));
                    onTestGenQuesLevelRequest(data, typeList.get(0));
                    List<QuizFilterSection> quizFilterSections = new ArrayList<>();
                    QuizFilterSection sections = new QuizFilterSection();
                    sections.setTitle("Select Test Type");
                    sections.setItems(typeList);
                    quizFilterSections.add(sections);
                    mTestGenMCQTypeFrag.onTestGenQuizTypeResponse(quizFilterSections, "type");
                }

            }

            @Override
            public void onWSResultFailed(String message, int responseCode) {
                // A 401 offers the session-timeout dialog, whose action signs out. The error toast
                // and the step back still run for every failure, including 401.
                if (responseCode == 401) {
                    showSessionTimeOutDialog(() -> {
                        new SignOutHelper(LibraryActivity.this, null, null, "");
                    });
                }
                Utils.showErrorToast(LibraryActivity.this, responseCode);
                onBottomSheetBack();
            }
        });

    }

    @Override
    public void onTestGenQuesLevelRequest(List data, String item) {
        TestQuizTypesApi testQuizTypesApi = new TestQuizTypesApi();
        testQuizTypesApi.getLevels(objectListToString(data), item, new WSResultListener() {
            @Override
            public void onWSResultSuccess(JSONObject responseObj, int responseCode) {
                JSONObject jsonObject;
                JSONArray jsonArray = ServerResponseProcessingEngine.getJsonArray(responseObj, "results");
                try {
                    testGenViewPager.setCurrentItem(2, true);
                    if (mTestGenChapterFrag != null) {
                        TestGenMCQTypeFragment.selectedType = null;
                        mTestGenMCQTypeFrag.onTestGenertorResponse(data);
                    }
                    List<QuizFilterSection> quizFilterSections = new ArrayList<>();
                    QuizFilterSection sections = new QuizFilterSection();
                    sections.setTitle("Select Test Type");
                    sections.setItems(typeList);
                    quizFilterSections.add(sections);
                    mTestGenMCQTypeFrag.onTestGenQuizTypeResponse(quizFilterSections, "type");
                    // testQuestions is replaced on every level response. If a JSONException occurs
                    // midway, it keeps only the objects read before it.
                    testQuestions = new ArrayList<>();
                    int i;
                    for (i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        testQuestions.add(jsonObject);
                    }

                } catch (JSONException e) {
                    Log.e("LibraryActivity", e.getMessage());
                }
                List<String> levels = ServerResponseProcessingEngine.processTestQuizLevelsResponse(responseObj);
                // As with types: several levels show the picker, one is chosen automatically, none
                // changes nothing.
                if (levels.size() > 1) {
                    testGenDiffLevelSkip = false;
                    List<QuizFilterSection> quizFilterSections = new ArrayList<>();
                    QuizFilterSection sections = new QuizFilterSection();
                    sections.setTitle("Select Difficulty Level");
                    sections.setItems(levels);
                    quizFilterSections.add(sections);
                    mTestGenMCQTypeFrag.onTestGenQuizTypeResponse(quizFilterSections, "level");
                }
                else if (levels.size() == 1) {
                    // a single level is chosen automatically and the flow moves on
                    testGenDiffLevelSkip = true;
                    QuizTypeStore.setLevel(levels.get(0));
                    // The null view and "testgentypes" advance the bottom sheet past the level
                    // step that was just skipped.
                    onBottomSheetNext(null, "testgentypes");
                }
            }

            @Override
            public void onWSResultFailed(String message, int responseCode) {
                if (responseCode == 401) {
                    showSessionTimeOutDialog(() -> {
                        new SignOutHelper(LibraryActivity.this, null, null, "");
                    });
                }
                Utils.showErrorToast(LibraryActivity.this, responseCode);
                onBottomSheetBack();
            }
        });
    }

    public void setDownloadStatus(String current, boolean isDownloading) {
        // Receivers are registered only when an id is new to the set, so a repeated start for the
        // same id does not register them twice. Every stop unregisters, whatever other ids remain.
        if (isDownloading) {
            // The set is created lazily on the first download start.
            if (downloadingVideoMap == null)
                downloadingVideoMap = new HashSet<>();
            if (!downloadingVideoMap.contains(current)) {
                downloadingVideoMap.add(current);
                registerDownloadReceivers();
            }
        } else {
            downloadingVideoMap.remove(current);
            unRegisterDownloadReceivers();
        }
        mMycontentAdapter.setDownloadingStatus(current, isDownloading);

    }

    public void showHideLoader(Boolean isShow) {
        if (isShow) {
            libraryLoader.smoothToShow();
        } else {
            libraryLoader.smoothToHide();
        }
    }

    public void refreshList() {
        if (myContentRecyclerView.getAdapter() != null)
            myContentRecyclerView.getAdapter().notifyDataSetChanged();
    }

    public void refreshUsedRes() {
        WonderPrefs wonderPrefs = Wonderslate.getInstance().getDbAccess();
        // The adapter is updated only when the stored seen-resources string differs, ignoring
        // case, and only if it is a ChapterAllElementsAdapter.
        if (!usedResStr.equalsIgnoreCase(wonderPrefs.getSeenResources())) {
            usedResStr = wonderPrefs.getSeenResources();
            if (myContentRecyclerView.getAdapter() != null && myContentRecyclerView.getAdapter() instanceof ChapterAllElementsAdapter)
                ((ChapterAllElementsAdapter) myContentRecyclerView.getAdapter()).updateUsedResStr(usedResStr);
        }
    }

    @Override
    public void showShop() {
        // Finishing returns to whichever screen opened this activity.
        finish();
    }

    public void openLearn(ChapterElementsModel elementModel, boolean isPlrPlay) {
        Intent intent = new Intent(LibraryActivity.this, PracticeActivity.class);

        intent.putExtra("activityType", elementModel.getResName());
        intent.putExtra("bookId", elementModel.getBookId());
        // The chapter id comes from the selectedChapter field, not from the element model.
        intent.putExtra("chapterid", selectedChapter);
        intent.putExtra("quizId", elementModel.getId());
        intent.putExtra("shopview", false);
        intent.putExtra("pageContext", "learn");
        intent.putExtra("SHOW_NEW_HEADER", true);
        // NEW_TASK is added only on versions before Android N (API 24).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    public void setJsonData(JSONObject responsejData, WonderBookChapter chapter,
                            boolean isRecentDataArray, int chapterPosition) {
        final List<String> keys = new ArrayList<>();
        List<PurchaseHistorySectionModel> purchaseHistorySectionModels = new ArrayList<>();
        JSONObject responseObject = responsejData;
        JSONArray jArrayData = responseObject.optJSONArray("results");
        List<String> modelId = new ArrayList<>();
        List<ChapterElementsModel> chapterList = new ArrayList<>();
        // This list is reset before the null check, so a response without "results" leaves it
        // empty and makeContentView is not called.
        chapterElementsModelList = new ArrayList<>();
        if (jArrayData == null)
            return;

        Map<String, List<ChapterElementsModel>> map = new HashMap<>();
        Type t = new TypeToken<List<ChapterElementsModel>>(){}.getType();
        chapterList = (List<ChapterElementsModel>) BookInfoParser.fromJson(jArrayData.toString(), t);
        int i;


        for (i = 0; i < chapterList.size(); i++) {
            try {
                ChapterElementsModel elementModel = chapterList.get(i);
                // Deleted entries and user-created shares are dropped. Of repeated ids only the
                // first is kept, and modelId guards that.
                if (elementModel.getResType().equalsIgnoreCase("DeletedKeyValues")) {
                    continue;
                }
                if (elementModel.getSharing() == null || !elementModel.getSharing().equalsIgnoreCase("createdbyuser")) {
                    if (!modelId.contains(elementModel.getId())) {
                        chapterElementsModelList.add(elementModel); // all the chapters are stored in arraylist
                        modelId.add(elementModel.getId());
                        String date = DateHelper.format(elementModel.getDateCreated());
                        // filterScetionMap is a field and is never cleared here, so its
                        // display-label to type entries accumulate across chapters and calls.
                        if(!filterScetionMap.containsKey(elementModel.getResType())){
                            switch (elementModel.getResType()) {
                                case "KeyValues":
                                    filterScetionMap.put("Revision",elementModel.getResType());
                                    break;
                                case "QA":
                                    filterScetionMap.put("QA", elementModel.getResType());
                                    break;
                                case "Reference Videos":
                                    filterScetionMap.put("Videos", elementModel.getResType());
                                    break;
                                case "Reference Web Links":
                                    filterScetionMap.put("WebLink", elementModel.getResType());
                                    break;
                                case "Multiple Choice Questions":
                                    filterScetionMap.put("Test Series", elementModel.getResType());
                                    break;
                                case "Notes":
                                    filterScetionMap.put("Notes", elementModel.getResType());
                                    break;
                                case "Flash cards":
                                    filterScetionMap.put("Flash Cards", elementModel.getResType());
                                    break;
                            }
                        }

                        SimpleDateFormat month_date;
                        Date compareDate = LocalDate.now().toDate();

                        String recentData = "EARLIER";
                        month_date = new SimpleDateFormat("dd-MMM-yyyy");
                        // DateHelper.format output is taken as "dd-MMM-yyyy" and a time separated
                        // by one space. Index 0 is the day and index 1 the time below. A string
                        // without a space makes index 1 throw.
                        Date datesplit = month_date.parse(date.split(" ")[0]);

                        // items created today go into the "RECENT" section
                        if (datesplit.compareTo(compareDate) == 0) {
                            recentData = "RECENT";
                            // Only ever set to true here. A later call with no items from today
                            // does not clear it.
                            isAllTabHasRecentData = true;
                        } else {
                            recentData = "EARLIER";
                        }

                        elementModel.setDisplayTime(date.split(" ")[1]);
                        elementModel.setDisplayDate(date.split(" ")[0]);
                        if (map.containsKey(recentData)) {
                            List<ChapterElementsModel> cList = map.get(recentData);
                            cList.add(elementModel);
                            map.put(recentData, cList);

                        } else {
                            List<ChapterElementsModel> cList = new ArrayList<>();
                            cList.add(elementModel);
                            map.put(recentData, cList);
                        }
                    }
                }

            } catch (ParseException e) {
                Log.e("LibraryActivity", e.getMessage());
            }
        }

        keys.addAll(filterScetionMap.keySet());
        Collections.sort(keys);
        historySectionModelList = new LinkedList<>();
        for (String key : map.keySet()) {
            PurchaseHistorySectionModel purchaseHistorySectionModel = new PurchaseHistorySectionModel();
            purchaseHistorySectionModel.setPurchasedDate(key);
            List<ChapterElementsModel> models = map.get(key);

            final SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");

            // newest first
            Collections.sort(models, (o1, o2) -> {
                try {
                    // Server dates arrive either as "yyyy-MM-ddTHH#mm#ssZ" or in the Date.toString
                    // style; these replacements turn the first into "yyyy-MM-dd HH:mm:ss" for the
                    // sd pattern. The T replacement also hits the second style, so a zone written
                    // UTC becomes "U C", which is what the check below looks for.
                    String date = o1.getDateCreated().replace("#", ":").replace("T", " ").replace("Z", "");
                    Date d1 = null;
                    if (date.contains("U C"))
                        d1 = sdf.parse(date);
                    else
                        d1 = sd.parse(date);
                    String date2 = o2.getDateCreated().replace("#", ":").replace("T", " ").replace("Z", "");
                    Date d2 = null;
                    if (date2.contains("U C"))
                        d2 = sdf.parse(date2);
                    else
                        d2 = sd.parse(date2);
                    // d2 before d1 gives descending order, newest first.
                    return d2.compareTo(d1);
                } catch (ParseException e) {
                    Log.e("LibraryActivity", e.getMessage());
                }
                // A date that fails to parse makes the pair compare equal, so unparsable items
                // keep no defined place in the newest-first order.
                return 0;
            });

            map.put(key, models);
            purchaseHistorySectionModel.setChapterElementsModels(map.get(key));

            historySectionModelList.add(purchaseHistorySectionModel);
        }
        // The RECENT/EARLIER order is the HashMap's key iteration order, reversed. Nothing here
        // sorts the sections by name.
        Collections.reverse(historySectionModelList);
        purchaseHistorySectionModels.addAll(historySectionModelList);

        makeContentView(modelId, purchaseHistorySectionModels);
    }

    public void returnBook(WonderBook selectedBook) {
        try {
            this.selectedBook = selectedBook;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Return book!");
            builder.setMessage(this.selectedBook.getTitle() + "\nAre you sure you want to Return this book from your library?");
            builder.setPositiveButton("RETURN", null);
            builder.setNegativeButton("CANCEL", null);
            AlertDialog dialog = builder.create();
            dialog.show();

            // getButton returns the buttons only after show(). Setting the listener on the Button
            // replaces the default handler, so the dialog no longer closes on its own.
            // onReturnBookConfirmed gets the dialog so it can dismiss it.
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(v -> onReturnBookConfirmed(selectedBook, dialog, v));
            Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            negativeButton.setOnClickListener(v -> dialog.dismiss());
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }
    public void setUserProfile() {
        try {
            if (userImageGlideKey == null)
                userImageGlideKey = new ObjectKey(System.currentTimeMillis());

            // Loading is skipped when the user id is "nil", compared ignoring case.
            if (!WonderPublishApplication.getInstance().getDataManager().getUserId().equalsIgnoreCase("nil")) {
                if (WonderPrefs.getInstance(this).getUserImage() != null) {
                    Glide.with(getApplicationContext()).load(WonderPrefs.getInstance(this).getUserImage())
                            .placeholder(R.drawable.book_cover_placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .signature(userImageGlideKey)
                            .into(imageViewUserPointsAvatar);
                    userImageGlideKey = null;
                }
            }

        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }
    public void showBottomSheetDialog(List<WonderBook> relatedBooks, String parentBookId, String parentBookCoverImgurl) {
        try {
            final View view = getLayoutInflater().inflate(R.layout.bottom_sheet_package_book, null);
            textViewPackageBookParentBookName = view.findViewById(R.id.textView_package_book_parent_title);
            packageBookCoverImage = view.findViewById(R.id.packagebookcoverimagelibrary);

            packageBookRecyclerView = view.findViewById(R.id.recyclerView_package_book);
            packageBookRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            packageBookAdapter = new PackageBookAdapter(this, relatedBooks);
            packageBookRecyclerView.setAdapter(packageBookAdapter);
            // Concatenating with "" shows a null id as the text "null" instead of throwing.
            textViewPackageBookParentBookName.setText("" + parentBookId);

            Glide.with(this)
                    .load(parentBookCoverImgurl)
                    .placeholder(R.drawable.book_cover_placeholder)
                    .error(R.drawable.book_cover_placeholder)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(packageBookCoverImage);

            BottomSheetDialog sheetDialog = new BottomSheetDialog(this);
            sheetDialog.setContentView(view);
            sheetDialog.show();
        } catch (Exception e) { e.printStackTrace(); }

    }
    public void showBottomSheetFroBookOperation(String id, String message, String operationMessage,

                                                final WonderBook selectedBook, final boolean isChildBook, final List<WonderBook> relatedBooks) {
        try {
            // disableView is shown before the sheet expands.
            disableView.setVisibility(View.VISIBLE);
            // Ids are matched ignoring case. An id matching none of these keeps the previous
            // texts, yet the listeners are rebound and the sheet still expands.
            if (id.equalsIgnoreCase("AddQueue")) {
                textViewSheetTitle.setText("Your Book is added to the Waiting list.");
                textViewSheetMessage.setVisibility(View.GONE);
                buttonSheetpossitive.setText("Check Waiting List");
                buttonSheetNagative.setVisibility(View.GONE);
            } else if (id.equalsIgnoreCase("AddQueueWithPos")) {
                textViewSheetTitle.setText("Hey! This book is already issued to another student.");
                textViewSheetMessage.setVisibility(View.VISIBLE);
                textViewSheetMessage.setText("Don't worry! You can still add this book to your waiting list and we will notify you soon.\n" +
                        "Your waiting number #" + message);
                buttonSheetpossitive.setText("Add book to Waiting list");
                buttonSheetNagative.setVisibility(View.GONE);
            } else if (id.equalsIgnoreCase("AddBook")) {
                textViewSheetTitle.setText("Your Book has been added to Your Currently Reading");
                textViewSheetMessage.setVisibility(View.GONE);
                buttonSheetpossitive.setText("Start Reading");
                buttonSheetNagative.setVisibility(View.GONE);
            } else if (id.equalsIgnoreCase("Return")) {
                textViewSheetTitle.setText("Thanks! You’ve successfully returned the\n" +
                        "book.");
                textViewSheetMessage.setVisibility(View.VISIBLE);
                textViewSheetMessage.setText("Feel free to check other books to keep your learning\n" +
                        "game!");
                buttonSheetpossitive.setText("View Library");
                buttonSheetNagative.setVisibility(View.VISIBLE);
            }
            // Listeners are rebound on every call so the positive action uses this call's book,
            // child flag and related books.
            buttonSheetpossitive.setOnClickListener(v -> onBookOperationPositiveClick(operationMessage, selectedBook,
                    isChildBook, relatedBooks, v));
            buttonSheetNagative.setOnClickListener(view -> onBookOperationNegativeClick(view));
            imageViewClosePopup.setOnClickListener(view -> onBookOperationCloseClick(view));
            bottomSheetBehaviorBookOpt.setState(BottomSheetBehavior.STATE_EXPANDED);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    public void showDeleteAlertDialog(WonderBook selectedBook){
        try {
            this.selectedBook = selectedBook;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Delete book!");
            builder.setMessage(this.selectedBook.getTitle() + "\n\nAre you sure you want to remove this book from library?");
            builder.setPositiveButton("DELETE", null);
            builder.setNegativeButton("CANCEL", null);
            AlertDialog dialog = builder.create();
            dialog.show();

            // Same pattern as returnBook: listeners are attached after show() so the dialog stays
            // open until the handler dismisses it. The handler is given no book, and this method
            // keeps it in selectedBook.
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(v -> onDeleteBookConfirmed(dialog, v));
            Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            negativeButton.setOnClickListener(v -> dialog.dismiss());
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }


}
