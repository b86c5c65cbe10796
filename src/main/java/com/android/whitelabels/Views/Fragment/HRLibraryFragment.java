/*
 * Shows the user's books in a grid, drawn from two sources: a personal library fetched through
 * LibraryRepository and kept in the application's SLOT_ZERO, and per-institute batch books fetched
 * page by page. onCreateView builds the views in initNewUI, which starts getBookContentNew.
 * Depending on AppFlavorConfig's library type, that call either fetches personal books and renders
 * them through displayBookList (and, for a hybrid library, then calls getInstituteFroUser), or
 * goes straight to getInstituteFroUser; the institute spinner it fills loads books through
 * getInstituteBooks when an entry is selected. One adapter, mEbbokAdapter, is reused for both
 * lists, and isInstituteActive decides which list the sort spinner reorders and whether reaching
 * the bottom requests another page. Search filters through that adapter, and getBookDetailsById
 * opens a book, through a package picker when it has package entries, handing over the stored
 * notification entries for it.
 */
package com.android.whitelabels.Views.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.whitelabels.Utils.AppFlavorConfig;
import com.android.whitelabels.Utils.CollectionSearchKt;
import com.android.whitelabels.Utils.InternetConnectionChecker;
import com.android.whitelabels.Views.Activity.ChaptersListActivity;
import com.android.whitelabels.Views.Activity.LandingActivity;
import com.android.whitelabels.Views.Adapters.EbookContentAdapterHR;
import com.android.whitelabels.Views.ServerResponseProcessingEngine;
import com.android.whitelabels.Views.Utils;
import com.android.whitelabels.WonderPublishApplication;
import com.android.whitelabels.enums.LibraryTypes;
import com.android.wslibrary.database.UserDatabase;
import com.android.wslibrary.process.BookPackageGrouper;
import com.android.wslibrary.library.LibraryRepository;
import com.android.wslibrary.listeners.WSBookResultListener;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.models.PackageBookIdsModel;
import com.android.wslibrary.models.WonderBook;
import com.android.wslibrary.models.InstituteModel;
import com.android.wslibrary.models.UserBookCollection;
import com.arihant.publication.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.material.snackbar.Snackbar;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as LandingActivity's search-click listener, so the activity's search control toggles this
 * fragment's search box through setSearchClicked.
 */
public class HRLibraryFragment extends Fragment implements LandingActivity.HomeSearchClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "HRLibraryFragment";

    private EbookContentAdapterHR mEbbokAdapter;
    private String mParam1;
    private String mParam2;
    private AppCompatSpinner sortSpinner;
    private ArrayAdapter sortAdapter;
    private View rootView;
    private LinearLayout layoutSelfInstitute, layoutSelf;
    private ImageView imageViewUserPointsAvatar;
    private TextView textviewMySelf;
    private View viewLine;
    private AppCompatSpinner instituteSpinner;
    private ArrayAdapter instituteAdapter;
    private AVLoadingIndicatorView libraryLoader;
    private final String publicIpAddress = "";
    private TextView textViewAccessCode;
    /**
     * instituteBatchId is the batch whose books are shown and paged, and it is preserved across
     * institute reloads so displayInstitute can reselect it. addedInstituteId, when non-empty,
     * makes displayInstitute pick the institute by id instead, and is cleared right after that
     * choice.
     */
    private String instituteBatchId = "", addedInstituteId = "";
    /**
     * isLoadMoreBook turns false when a later page returns a non-OK status or no books.
     */
    private boolean isLoadMoreBook = true, isNoClassPresent = false;
    /**
     * isInstituteActive becomes true once getInstituteBooks runs and false again when the Myself
     * layout is tapped; it selects the list the sort acts on and gates the paging scroll listener.
     */
    private boolean isInstituteActive = false, isMySelfActivi = false;
    /**
     * One-based page number sent to fetchInstituteBooks; every institute spinner selection resets
     * it to 1 and the scroll listener increments it before each further request.
     */
    private int loadPageNo = 1;
    private final List<WonderBook> lastReadBookList = new ArrayList<>();
    private final List<WonderBook> instituteBookList = new ArrayList<>();
    /**
     * Rebuilt from lastReadBooksForInstitute on each OK institute response that carries that
     * field.
     */
    private final List<WonderBook> instituteLastReadBookList = new ArrayList<>();
    /**
     * Backs instituteAdapter. Index 0 is always the "Select Class" placeholder with id and batch
     * id "0", followed by the parsed institutes in reversed server order, so spinner positions map
     * directly onto this list.
     */
    private final List<InstituteModel> instituteSpinnerList = new ArrayList<>();
    private final List<InstituteModel> instituteSpinnerListMany = new ArrayList<>();
    /**
     * Glide signature for the avatar. setUserProfile creates it from the current time and nulls it
     * after each load, so every call gets a new key and Glide does not reuse the cached image.
     */
    private ObjectKey userImageGlideKey;
    private TextView tvEmptyMsg;
    private AdapterView spinnerInstituteAdapterView;
    private String InstitutionID;
    private String InstitutionBatchID;
    private SwipeRefreshLayout swipeToRefresh;
    /**
     * JSON strings read from the user database under the "dataUpdated_Library_" prefix; they are
     * handed to the adapter and openBook, which removes the entries matching the book being
     * opened.
     */
    private List<String> notificationStrings;
    private InternetConnectionChecker connectionChecker;
    private boolean isSearchClicked;
    private String accessCode = "";
    private final List<PackageBookIdsModel> packageBookOnlyIdsList = new ArrayList<>();

    public HRLibraryFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both parameters in the arguments bundle, where onCreate reads them back after the
     * fragment is recreated.
     */
    public static HRLibraryFragment newInstance(String param1, String param2) {
        HRLibraryFragment fragment = new HRLibraryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hr_library, container, false);
        connectionChecker = new InternetConnectionChecker();
        initNewUI();
        // Pull-to-refresh goes through callInitApi, which stops the refresh spinner before
        // deciding whether to fetch.
        swipeToRefresh.setOnRefreshListener(() -> callInitApi());
        return rootView;
    }
    RecyclerView EbookRecyclerView;
    private RelativeLayout Emptylayout;
    private AutoCompleteTextView search;
    /**
     * Personal books after package grouping and de-duplication; displayBookList replaces this
     * reference with a new filtered list on each run.
     */
    private List<WonderBook> mLibraryBookList = new ArrayList<>();
    WonderPrefs sharedPrefs;
    /**
     * Clears the refreshing state at once, then refetches with sync only when online; offline it
     * shows the generic error toast with code -1.
     */
    private void callInitApi() {
        try {
            InternetConnectionChecker connectionChecker = new InternetConnectionChecker();
            swipeToRefresh.setRefreshing(false);

            if (connectionChecker.isNetworkConnected(requireContext())) {
                getBookContentNew(true);
            }else {
                Utils.showErrorToast(requireContext(), -1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Rebuilds the personal grid from whatever was last stored in SLOT_ZERO, so it must run after
     * getBookContentNew's success callback has saved the fetched list there.
     */
    private void displayBookList() {
        try {
            WonderPublishApplication wonderPublishApplication = WonderPublishApplication.getInstance();

            if (mLibraryBookList == null) {
                mLibraryBookList = new ArrayList<>();
            }
            // The list is reused across refreshes, so clearing it keeps books from a previous
            // fetch from being shown twice.
            mLibraryBookList.clear();

            UserBookCollection bookCollection;
            bookCollection = wonderPublishApplication.getSlot(WonderPublishApplication.SLOT_ZERO);

            if (bookCollection != null && bookCollection.getBooks() != null) {
                mLibraryBookList.addAll(bookCollection.getBooks());
            }
            // Clearing the box fires the TextWatcher from initSearch, which resets the filter of
            // the adapter that exists at that moment.
            if (search != null) {
                search.setText("");
            }



            if (mLibraryBookList != null && mLibraryBookList.size() > 0) {

                Emptylayout.setVisibility(View.GONE);
                EbookRecyclerView.setVisibility(View.VISIBLE);

                // Grouping runs before the de-duplication loop, so the loop sees the grouped
                // result rather than the raw fetch.
                mLibraryBookList = BookPackageGrouper.groupBooksByPackage(mLibraryBookList);


                List<WonderBook> filteredList = new ArrayList<>();
                Set<String> displayedBookIds = new HashSet<>();

                // Keeps the first book for each ID and drops any book with a non-empty
                // testStartDate. Example: A(id 5), B(id 5), C(id 7, testStartDate set) leaves only
                // A.
                for (WonderBook book : mLibraryBookList) {
                    // Skip books that have a testStartDate or have already been added
                    if ((book.getTestStartDate() == null || book.getTestStartDate().isEmpty()) && !displayedBookIds.contains(book.getID())) {
                        displayedBookIds.add(book.getID());  // Mark this book as added
                        filteredList.add(book);  // Add book to the final list
                    }
                }

                mLibraryBookList = filteredList;

                // Now set the adapter to display them

                if (getResources().getBoolean(R.bool.isTablet)) {
                    EbookRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 3));
                } else {
                    EbookRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 2));
                }

                // The database is opened only long enough to read the notification strings and
                // closed before the adapter is built.
                UserDatabase userDatabase = new UserDatabase(requireContext(), "WonderLibraryUserDB");
                userDatabase.open();
                notificationStrings = userDatabase.getValuesWithPrefix("dataUpdated_Library_", "", "");
                userDatabase.close();

                mEbbokAdapter = new EbookContentAdapterHR(requireContext(), this, notificationStrings);
                // The adapter's listener is a Kotlin function, so the lambda must return
                // Unit.INSTANCE; it switches the empty layout while the search filter runs.
                mEbbokAdapter.setOnNoBooksFoundListener(aBoolean -> {
                    handleOnNoBooksFound(aBoolean);
                    return Unit.INSTANCE;
                });
                // The personal list is passed with false, while getInstituteBooks passes its list
                // with true.
                mEbbokAdapter.setBooks(mLibraryBookList, false);
                EbookRecyclerView.setAdapter(mEbbokAdapter);

                if (sharedPrefs != null) {
                    sharedPrefs.setLibraryLoaded(true);
                }
            } else {

                // Nothing in SLOT_ZERO: the empty layout replaces the grid and the previous
                // adapter stays attached.
                Emptylayout.setVisibility(View.VISIBLE);
                EbookRecyclerView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            Log.e(TAG, "getBookContent", e);
        }
    }

    /**
     * syncRequired is passed to fetchLibraryBooks. When it is true and the device is offline, the
     * method aborts with an error toast. The institute-only flavor skips the personal fetch and
     * the connectivity check entirely.
     */
    private void getBookContentNew(boolean syncRequired) {
        try {
            LibraryRepository libraryRepository = new LibraryRepository();
            LibraryTypes libraryType = AppFlavorConfig.INSTANCE.getLibraryType();
            // The loader is shown here, and every branch below must hide it, either directly or
            // through getInstituteFroUser's callbacks.
            showHideLoader(true);

            if (libraryType == LibraryTypes.ONLY_INSTITUTE_BOOKS) {
                getInstituteFroUser();
            } else {
                InternetConnectionChecker connectionChecker = new InternetConnectionChecker();

                if (syncRequired && !connectionChecker.isNetworkConnected(requireContext())) {
                    Utils.showErrorToast(requireContext(), -1);
                    showHideLoader(false);
                    return;
                }

                libraryRepository.fetchLibraryBooks(syncRequired, new WSBookResultListener() {
                    @Override
                    public void onWSBookResultFailed(@NonNull String reason, int errCode) {
                        Utils.showErrorToast(getContext(), errCode);
                        Emptylayout.setVisibility(View.VISIBLE);
                        EbookRecyclerView.setVisibility(View.GONE);
                        showHideLoader(false);
                        swipeToRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onWSBookResultSuccess(@NonNull List<WonderBook> bookList, int count) {
                        // The fetched list is stored in SLOT_ZERO before displayBookList, which
                        // reads it back from there.
                        WonderPublishApplication.getInstance().setSlot(new UserBookCollection(bookList), WonderPublishApplication.SLOT_ZERO);

                        displayBookList();

                        // In a hybrid library, the loader stays visible while the institute list
                        // is fetched; getInstituteFroUser's callbacks hide it. Offline, or for a
                        // personal-only library, loading ends here.
                        if (libraryType == LibraryTypes.HYBRID_LIBRARY) {
                            if (connectionChecker.isNetworkConnected(requireContext())) {
                                getInstituteFroUser();
                            } else {
                                showHideLoader(false);
                                swipeToRefresh.setRefreshing(false);
                            }
                        } else {
                            showHideLoader(false);
                            swipeToRefresh.setRefreshing(false);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "getBookContent", e);
        }
    }

    /**
     * Chooses the initial institute spinner selection. setSelection fires the listener from
     * initNewUI, which loads books for any entry except the placeholder. It is called only after
     * the placeholder and at least one institute are in the list, so index 1 exists.
     */
    private void displayInstitute() {

        try {

            // Size 2 means the placeholder plus a single institute: that institute is selected and
            // the spinner is locked, using the arrowless background.
            if (instituteSpinnerList.size() == 2) {
                isNoClassPresent = true;
                instituteSpinner.setBackgroundResource(R.drawable.custom_spinner_shadow_bg_library_primery_no_arrow);
                instituteSpinner.setSelection(1);
                instituteAdapter.notifyDataSetChanged();
                instituteSpinner.setEnabled(false);
            } else {
                isNoClassPresent = false;
            }
            // A hybrid library keeps the placeholder selected, so the personal list stays on
            // screen and instituteBatchId becomes the placeholder's "0".
            if (AppFlavorConfig.INSTANCE.getLibraryType() == LibraryTypes.HYBRID_LIBRARY) {
                instituteBatchId = instituteSpinnerList.get(0).getBatchId();
                instituteSpinner.setSelection(0);
            } else {
                int getIndex;

                // A pending addedInstituteId is matched by id; otherwise the previously shown
                // batch is searched for. Example: [Select Class, X(batch 12), Y(batch 9)] with
                // instituteBatchId "9" selects index 2; on first load instituteBatchId is "" and
                // index 1 is chosen.
                if (!addedInstituteId.isEmpty()) {
                    getIndex = CollectionSearchKt.indexOfFirst(instituteSpinnerList, institute -> institute.getId().equals(addedInstituteId));
                } else {
                    getIndex = CollectionSearchKt.indexOfFirst(instituteSpinnerList, institute -> institute.getBatchId().equals(instituteBatchId));
                }

                if (!instituteBatchId.isEmpty() && getIndex != -1) {
                    instituteBatchId = instituteSpinnerList.get(getIndex).getBatchId();
                    instituteSpinner.setSelection(getIndex);
                } else {
                    instituteBatchId = instituteSpinnerList.get(1).getBatchId();
                    instituteSpinner.setSelection(1);
                }
                // Cleared so the id-based match applies to a single reload only.
                addedInstituteId = "";

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the user's institutes and rebuilds instituteSpinnerList and its adapter, then hands
     * the choice of selection to displayInstitute.
     */
    private void getInstituteFroUser() {
        try {
            showHideLoader(true);
            LibraryRepository repository = new LibraryRepository();

            repository.fetchInstitutes("", new WSResultListener() {
                @Override
                public void onWSResultSuccess(@NotNull JSONObject jsonObject, int status) {

                    try {
                        showHideLoader(false);
                        // An empty object or the literal "Nothing present" means no institutes;
                        // the spinner stays hidden and the old list is left untouched.
                        if (jsonObject.length() == 0 || jsonObject.optString("institutes").equalsIgnoreCase("Nothing present")) {
                            instituteSpinner.setVisibility(View.GONE);
                            viewLine.setVisibility(View.GONE);
                            return;
                        }
                        instituteSpinnerList.clear();
                        JSONArray instituteListJsonArray = ServerResponseProcessingEngine.getJsonArray(jsonObject, "institutes");

                        if (instituteListJsonArray != null && instituteListJsonArray.length() > 0) {
                            instituteSpinner.setVisibility(View.VISIBLE);
                            viewLine.setVisibility(View.GONE);

                            for (int i = 0; i < instituteListJsonArray.length(); i++) {
                                InstituteModel institute = new InstituteModel();
                                JSONObject instObj = instituteListJsonArray.optJSONObject(i);
                                // optString returns "" for a missing key, so getId() is never null
                                // here and every parsed object is added.
                                institute.setBatchId(instObj.optString("batchId"));
                                institute.setId(instObj.optString("id"));
                                institute.setName(instObj.optString("name"));
                                institute.setBatchName(instObj.optString("batchName"));
                                institute.setFullLibraryView(instObj.optString("fullLibraryView"));
                                if (institute.getId() != null) {
                                    instituteSpinnerList.add(institute);
                                }
                            }

                            // Server order is reversed before the placeholder is inserted, so the
                            // placeholder always stays at index 0.
                            if (instituteSpinnerList.size() > 1) {
                                Collections.reverse(instituteSpinnerList);
                            }
                            InstituteModel selectedInstitute = new InstituteModel();
                            selectedInstitute.setBatchId("0");
                            selectedInstitute.setId("0");
                            selectedInstitute.setName("Select Class");
                            selectedInstitute.setBatchName("");
                            selectedInstitute.setFullLibraryView("");

                            instituteSpinnerList.add(0, selectedInstitute);

                            // ArrayAdapter renders each InstituteModel through toString(), which
                            // is also what the "Select Class" check in initNewUI reads.
                            instituteAdapter = new ArrayAdapter(requireActivity(), android.R.layout.simple_spinner_dropdown_item, instituteSpinnerList);
                            instituteSpinner.setAdapter(instituteAdapter);

                            displayInstitute();

                        } else {
                            instituteSpinner.setVisibility(View.GONE);
                            viewLine.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onWSResultFailed(String error, int status) {
                    showHideLoader(false);
                    Utils.showErrorToast(requireContext(), status);
                    instituteSpinner.setVisibility(View.GONE);
                    viewLine.setVisibility(View.GONE);
                    Emptylayout.setVisibility(View.VISIBLE);

                }

            });
        } catch (Exception e) {
            Log.e(TAG, "getBookContent", e);
        }
    }


    /**
     * id is the batch id. Each call fetches page loadPageNo and appends its books to
     * instituteBookList, which is cleared only for page 1, then redisplays the whole accumulated
     * list.
     */
    private void getInstituteBooks(@NonNull String id) {
        try {
            isInstituteActive = true;

            // The institute list has no "Last Read" option, so the three-entry sort list is
            // restored; this also keeps the position shift in the sort listener off.
            sortAdapter = new ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, Arrays.asList("Sort by", "A - Z(Title)", "Z - A(Title)"));
            sortSpinner.setAdapter(sortAdapter);

            showHideLoader(true);
            LibraryRepository repository = new LibraryRepository();
            repository.fetchInstituteBooks(id, String.valueOf(loadPageNo), new WSResultListener() {
                @Override
                public void onWSResultSuccess(@NotNull JSONObject jsonObject, int status) {
                    showHideLoader(false);
                    try {
                        // Success is judged by the status string containing "OK"; any other status
                        // ends paging, or shows the empty layout when it happens on page 1.
                        if (jsonObject.optString("status").contains("OK")) {

                            if (search != null) {
                                search.setText("");
                            }

                            String booklist = jsonObject.optString("books");
                            JSONArray BooksList = new JSONArray(booklist);

                            // optString yields the text "null" when the field holds a JSON null,
                            // so both checks together skip that case.
                            if (jsonObject.optString("lastReadBooksForInstitute") != null && !jsonObject.optString("lastReadBooksForInstitute").equalsIgnoreCase("null")) {
                                String lastReadBooks = jsonObject.optString("lastReadBooksForInstitute");
                                JSONArray lastreadbooks = new JSONArray(lastReadBooks);
                                instituteLastReadBookList.clear();
                                for (int i = 0; i < lastreadbooks.length(); i++) {
                                    JSONObject jsonObject1 = lastreadbooks.getJSONObject(i);
                                    // Last-read entries use bookId, bookTitle and subject, while
                                    // the main book entries below use id, title and publisher.
                                    final WonderBook book = new WonderBook(jsonObject1.optString("bookId"), jsonObject1.optString("bookTitle"), jsonObject1.optString("subject"));
                                    book.setDisplayImage(jsonObject1.optString("coverImage"));
                                    book.setBatchId(jsonObject1.optString("batchId"));
                                    book.setInstituteId(jsonObject1.optString("instituteId"));
                                    book.setExpiryDate(jsonObject1.optString("expiryDate"));
                                    book.setPrice(jsonObject1.optString("price"));

                                    instituteLastReadBookList.add(book);
                                }
                            }

                            // Page 1 starts a fresh list. A later page whose books field is
                            // exactly "[]" stops further paging and tells the user.
                            if (loadPageNo == 1) {
                                instituteBookList.clear();
                            } else if (jsonObject.optString("books") != null && jsonObject.optString("books").equalsIgnoreCase("[]")) {
                                isLoadMoreBook = false;
                                Toast.makeText(requireContext(), "No more books to load.", Toast.LENGTH_SHORT).show();
                            }

                            for (int i = 0; i < BooksList.length(); i++) {
                                JSONObject jsonObject1 = BooksList.getJSONObject(i);
                                final WonderBook book = new WonderBook(jsonObject1.optString("id"), jsonObject1.optString("title"), jsonObject1.optString("publisher"));
                                book.setDisplayImage(jsonObject1.optString("coverImage"));
                                book.setBatchId(jsonObject1.optString("batchId"));
                                book.setInstituteId(jsonObject1.optString("instituteId"));
                                book.setPrice(jsonObject1.optString("price"));
                                instituteBookList.add(book);
                            }
                            // The adapter is created here only when displayBookList never built
                            // one, as in the institute-only flavor.
                            if (mEbbokAdapter == null || EbookRecyclerView == null) {
                                if (getResources().getBoolean(R.bool.isTablet)) {
                                    EbookRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 3));
                                } else {
                                    EbookRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 2));
                                }

                                UserDatabase userDatabase = new UserDatabase(requireContext(), "WonderLibraryUserDB");
                                userDatabase.open();
                                notificationStrings = userDatabase.getValuesWithPrefix("dataUpdated_Library_", "", "");
                                userDatabase.close();

                                mEbbokAdapter = new EbookContentAdapterHR(requireContext(), HRLibraryFragment.this, notificationStrings);
                            }

                            // The full accumulated list is passed each time, with true marking it
                            // as institute books, and the adapter is attached again so the grid
                            // shows this list instead of the personal one.
                            mEbbokAdapter.setBooks(instituteBookList, true);
                            mEbbokAdapter.setOnNoBooksFoundListener(aBoolean -> {
                                handleOnNoBooksFound(aBoolean);
                                return Unit.INSTANCE;
                            });
                            EbookRecyclerView.setAdapter(mEbbokAdapter);
                            mEbbokAdapter.notifyDataSetChanged();

                            // Emptiness is judged on the accumulated list, so a short later page
                            // never hides books already loaded.
                            if (instituteBookList.isEmpty()) {
                                Emptylayout.setVisibility(View.VISIBLE);
                                EbookRecyclerView.setVisibility(View.GONE);
                            } else {
                                Emptylayout.setVisibility(View.GONE);
                                EbookRecyclerView.setVisibility(View.VISIBLE);
                            }

                        } else {
                            if (loadPageNo == 1) {
                                Emptylayout.setVisibility(View.VISIBLE);
                                EbookRecyclerView.setVisibility(View.GONE);
                            } else {
                                isLoadMoreBook = false;
                                Toast.makeText(requireContext(), "No more books to load.", Toast.LENGTH_SHORT).show();
                            }

                        }

                    } catch (Exception e) {
                        showHideLoader(false);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onWSResultFailed(String error, int status) {
                    showHideLoader(false);
                    Utils.showErrorToast(requireContext(), status);
                    Emptylayout.setVisibility(View.VISIBLE);
                    EbookRecyclerView.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            showHideLoader(false);
            Log.e(TAG, "getBookContent", e);
        }
    }

    /**
     * Binds every view, wires the scroll, sort, institute and Myself listeners, and starts the
     * first load. initSearch runs after the try block, so search is wired even if setup throws
     * partway.
     */
    private void initNewUI() {
        try {
            sharedPrefs = WonderPrefs.getInstance(requireContext());
            EbookRecyclerView = rootView.findViewById(R.id.EbookRecyclerView);
            sortSpinner = rootView.findViewById(R.id.sortSpinner);
            Emptylayout = rootView.findViewById(R.id.Emptylayout);
            swipeToRefresh = rootView.findViewById(R.id.swipeToRefresh);
            layoutSelfInstitute = rootView.findViewById(R.id.layout_self_institute_layout);
            layoutSelf = rootView.findViewById(R.id.layout_self);
            imageViewUserPointsAvatar = rootView.findViewById(R.id.imageView_user_image);
            textviewMySelf = rootView.findViewById(R.id.textview_my_self);
            viewLine = rootView.findViewById(R.id.view_line);
            instituteSpinner = rootView.findViewById(R.id.institute_spinner);
            layoutSelf.setVisibility(View.GONE);
            instituteSpinner.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
            libraryLoader = rootView.findViewById(R.id.libraryLoader);
            textViewAccessCode = rootView.findViewById(R.id.textView_access_code_click);
            search = rootView.findViewById(R.id.library_search);
            tvEmptyMsg = rootView.findViewById(R.id.tvEmptyMsg);
            // Scrolling to the end of an institute's books loads its next page.
            EbookRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // Loads the next page only in institute mode, while more pages remain, during
                    // a downward scroll that has reached the bottom. Example: after page 1,
                    // hitting the end sets loadPageNo to 2 and requests that page of
                    // instituteBatchId.
                    if (isInstituteActive && isLoadMoreBook && dy > 0 && !recyclerView.canScrollVertically(1)) {
                        loadPageNo++;
                        getInstituteBooks(instituteBatchId);
                    }
                }
            });

            // The first load syncs with the server only when a connection exists; offline,
            // fetchLibraryBooks is asked for the unsynced result.
            if (connectionChecker.isNetworkConnected(requireContext())) {
                getBookContentNew(true);
            } else {
                getBookContentNew(false);
            }

            setUserProfile();


            // The listener is registered in a posted runnable, so it runs after initNewUI returns
            // and after the sort adapter below has been set.
            sortSpinner.post(() -> {

                sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        try {
                            // Child 0 is the spinner's selected view; the placeholder gets black
                            // 16sp text.
                            if (adapterView.getItemAtPosition(position).toString() != null && adapterView.getItemAtPosition(position).toString().contains("Sort by")) {
                                if (adapterView.getChildAt(0) != null) {
                                    ((TextView) adapterView.getChildAt(0)).setTextColor(Color.BLACK);
                                    ((TextView) adapterView.getChildAt(0)).setTextSize(16);
                                }
                            }
                            // The personal list has "Last Read" at 1, so its A-Z and Z-A sit one place further on.
                            switch (sortAdapter.getCount() == 4 ? position - 1 : position) {
                                // Example: in the four-entry list, "A - Z(Title)" at position 2
                                // maps to case 1 and "Last Read" at position 1 maps to 0, which
                                // matches no case and leaves the order unchanged.
                                case 1: {
                                    try {

                                        if (!isInstituteActive) {
                                            // Titles are compared lowercased and trimmed, so "
                                            // apple" and "Apple" are treated as equal.
                                            Collections.sort(mLibraryBookList, (book, book1) -> ((book.getTitle().toLowerCase()).trim()).compareTo((book1.getTitle().toLowerCase()).trim()));
                                        } else {
                                            Collections.sort(instituteBookList, (book, book1) -> ((book.getTitle().toLowerCase()).trim()).compareTo((book1.getTitle().toLowerCase()).trim()));

                                        }

                                        if (mEbbokAdapter != null) {
                                            mEbbokAdapter.notifyDataSetChanged();
                                        }

                                    } catch (NumberFormatException ex) {
                                        Log.e(TAG, "Sort A-Z", ex);
                                    }
                                }
                                break;
                                case 2: {
                                    try {

                                        if (!isInstituteActive) {
                                            // Z to A swaps the arguments of the same comparison
                                            // instead of negating it.
                                            Collections.sort(mLibraryBookList, (book, book1) -> ((book1.getTitle().toLowerCase()).trim()).compareTo((book.getTitle().toLowerCase()).trim()));

                                        } else {

                                            Collections.sort(instituteBookList, (book, book1) -> ((book1.getTitle().toLowerCase()).trim()).compareTo((book.getTitle().toLowerCase()).trim()));
                                        }
                                        if (mEbbokAdapter != null) {
                                            mEbbokAdapter.notifyDataSetChanged();
                                        }
                                    } catch (NumberFormatException ex) {
                                        Log.e(TAG, "Sort Z-A", ex);
                                    }
                                }
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });

            });

            // The default three-entry sort list. Tapping Myself swaps in the four-entry list with
            // "Last Read", and getInstituteBooks restores this one.
            sortAdapter = new ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, Arrays.asList("Sort by", "A - Z(Title)", "Z - A(Title)"));
            sortSpinner.setAdapter(sortAdapter);


            instituteSpinner.post(() -> {

                instituteSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        try {
                            // Kept so the Myself click handler can recolor the spinner's selected
                            // text later.
                            spinnerInstituteAdapterView = adapterView;
                            // Every selection, the placeholder included, restarts paging from page
                            // 1.
                            loadPageNo = 1;
                            isLoadMoreBook = true;
                            // Selecting the placeholder only restyles the spinner and loads
                            // nothing.
                            if (adapterView.getItemAtPosition(position).toString() != null && adapterView.getItemAtPosition(position).toString().contains("Select Class")) {
                                instituteSpinner.setBackgroundResource(R.drawable.custom_spinner_shadow_bg_library);
                                if (adapterView.getChildAt(0) != null) {
                                    ((TextView) adapterView.getChildAt(0)).setTextColor(Color.BLACK);
                                    ((TextView) adapterView.getChildAt(0)).setTextSize(12);
                                }
                            } else {
                                // With a single institute the spinner is disabled, so the
                                // arrowless background is kept.
                                if (!isNoClassPresent) {
                                    instituteSpinner.setBackgroundResource(R.drawable.custom_spinner_shadow_bg_library_primery);
                                } else {
                                    instituteSpinner.setBackgroundResource(R.drawable.custom_spinner_shadow_bg_library_primery_no_arrow);
                                }
                                layoutSelf.setBackgroundResource(R.drawable.shadow_full_curved_layout_bg);
                                isMySelfActivi = false;
                                textviewMySelf.setTextColor(ContextCompat.getColor(requireContext(), R.color.black));

                                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
                                ((TextView) adapterView.getChildAt(0)).setTextSize(16);

                                // Spinner positions match instituteSpinnerList indexes because
                                // that list backs the adapter.
                                instituteBatchId = instituteSpinnerList.get(position).getBatchId();
                                getInstituteBooks(instituteBatchId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

            });

            // The view starts with Myself highlighted and the spinner unhighlighted.
            layoutSelf.setBackgroundResource(R.drawable.shadow_full_curved_layout_primrary_bg);
            isMySelfActivi = true;
            instituteSpinner.setBackgroundResource(R.drawable.custom_spinner_shadow_bg_library);
            textviewMySelf.setTextColor(ContextCompat.getColor(requireContext(), R.color.white));


            // Switches back to the personal list. setSelection(0) picks the placeholder, which the
            // spinner listener only restyles, and isInstituteActive turns off paging and points
            // sorting back at mLibraryBookList.
            layoutSelf.setOnClickListener(v -> {
                layoutSelf.setBackgroundResource(R.drawable.shadow_full_curved_layout_primrary_bg);
                instituteSpinner.setBackgroundResource(R.drawable.custom_spinner_shadow_bg_library);
                instituteSpinner.setSelection(0);
                textviewMySelf.setTextColor(ContextCompat.getColor(requireContext(), R.color.white));

                if (spinnerInstituteAdapterView != null) {
                    ((TextView) spinnerInstituteAdapterView.getChildAt(0)).setTextColor(ContextCompat.getColor(requireContext(), R.color.black));
                }
                isInstituteActive = false;

                mEbbokAdapter.setBooks(mLibraryBookList, false);
                EbookRecyclerView.setAdapter(mEbbokAdapter);
                mEbbokAdapter.notifyDataSetChanged();

                if (mLibraryBookList == null || mLibraryBookList.size() == 0) {
                    Emptylayout.setVisibility(View.VISIBLE);
                    EbookRecyclerView.setVisibility(View.GONE);
                }

                // The personal view offers "Last Read" at position 1, which turns on the shift in
                // the sort switch.
                sortAdapter = new ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, Arrays.asList("Sort by", "Last Read", "A - Z(Title)", "Z - A(Title)"));
                sortSpinner.setAdapter(sortAdapter);

                isMySelfActivi = true;

            });


            textViewAccessCode.setOnClickListener(v -> {
                showAccessCodeDialog();
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        initSearch();

    }

    /**
     * Every text change is pushed straight into the current adapter's filter; losing focus hides
     * the soft keyboard.
     */
    private void initSearch() {

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mEbbokAdapter != null) {
                    mEbbokAdapter.getFilter().filter((s.toString()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        search.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                InputMethodManager imm = (InputMethodManager) requireContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
    }

    /**
     * Called by the adapter after filtering. True shows the empty layout with the no-result text;
     * false restores the default no-books text, so a later genuinely empty library shows the right
     * message.
     */
    private void handleOnNoBooksFound(Boolean noBooksFound) {
        if (noBooksFound) {
            Emptylayout.setVisibility(View.VISIBLE);
            tvEmptyMsg.setText(R.string.no_result_found);
            EbookRecyclerView.setVisibility(View.GONE);
        } else {
            Emptylayout.setVisibility(View.GONE);
            tvEmptyMsg.setText(R.string.nobooklibrary);
            EbookRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void showAccessCodeDialog() {
    }


    /**
     * Refetches with sync so newly added books appear.
     */
    public void onNewBooksAdded() {

        getBookContentNew(true);
    }


    /**
     * Does nothing while libraryLoader is unbound, that is, before initNewUI has run.
     */
    public void showHideLoader(@NonNull Boolean isVisible) {
        if (libraryLoader != null) {
            if (isVisible) {
                libraryLoader.smoothToShow();
            } else {
                libraryLoader.smoothToHide();
            }
        }
    }

    /**
     * Puts the book in the intent and moves every notification entry whose bookId matches into an
     * "updatedChapter" JSON array extra, added only when there is at least one. Example: entries
     * for books b1, b1, b2 when opening b1 pass two objects and leave one entry. Removal touches
     * only the in-memory list; the database is not written here.
     */
    private void openBook(WonderBook book) {
        JSONArray updatedChatperArray = new JSONArray();
        Intent chapterListIntent = new Intent(requireContext(), ChaptersListActivity.class);
        chapterListIntent.putExtra("library book", book);
        for (int i = 0; i < notificationStrings.size(); i++) {
            try {
                JSONObject object = new JSONObject(notificationStrings.get(i));
                if (book.getID().equals(object.getString("bookId"))) {
                    notificationStrings.remove(i);
                    // Stay on the same index, the next entry has shifted into it
                    i--;
                    updatedChatperArray.put(object);
                }
            } catch (JSONException e) {
                // An unparsable entry is logged and left in the list.
                Log.e(TAG, "error while getting notification object", e);
            }
        }
        if (updatedChatperArray.length() > 0) {
            chapterListIntent.putExtra("updatedChapter", updatedChatperArray.toString());
        }
        // Analytics are switched off before the chapter screen starts, and it opens with a
        // slide-from-right transition.
        WonderPublishApplication.analyticsEnabled = false;
        chapterListIntent.putExtra("SHOW_NEW_HEADER", true);
        chapterListIntent.putExtra("FROM_SCREEN", "WSLibrary");
        startActivity(chapterListIntent);
        requireActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    /**
     * A book with an empty package list opens directly. Otherwise a bottom sheet lets the user
     * pick one, and its callback dismisses the sheet with state loss allowed before opening the
     * chosen book.
     */
    public void getBookDetailsById(WonderBook book) {
        try {

            if (book.getPackageBook().isEmpty()) {
                openBook(book);
            } else {
                PackageBottomSheetFragment.show(getChildFragmentManager(), book, (fragment, selectedBook) -> {
                    fragment.dismissAllowingStateLoss();
                    openBook(selectedBook);
                    return Unit.INSTANCE;
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // Clearing the flags on leaving means onResume refetches only if they were set again while
        // the fragment was away.
        WonderPublishApplication.networkReady = false;
        WonderPublishApplication.syncInProgress = false;
        super.onPause();
    }

    @Override
    public void onStop() {
        WonderPublishApplication.networkReady = false;
        WonderPublishApplication.syncInProgress = false;
        super.onStop();
    }

    @Override
    public void onResume() {
        try {
            // Any of the three flags triggers a fresh synced fetch. The flags are cleared first,
            // the loader is shown, and the fetch runs after a 1500 ms delay on this thread's
            // Handler.
            if (WonderPublishApplication.networkReady
                    || WonderPublishApplication.syncInProgress
                    || WonderPublishApplication.loginRequired) {
                showHideLoader(true);
                WonderPublishApplication.networkReady = false;
                WonderPublishApplication.syncInProgress = false;
                WonderPublishApplication.loginRequired = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getBookContentNew(true);
                    }
                }, 1500);

            }
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads the stored avatar into the profile image, skipping the load when the user name is
     * "nil" or no image is stored.
     */
    public void setUserProfile() {

        try {

            if (userImageGlideKey == null) {
                userImageGlideKey = new ObjectKey(System.currentTimeMillis());
            }

            if (!WonderPublishApplication.getInstance().getDataManager().getUserName().equalsIgnoreCase("nil") &&
                    WonderPrefs.getInstance(requireContext()).getUserImage() != null) {

                Glide.with(requireContext())
                        .load(WonderPrefs.getInstance(requireContext()).getUserImage())
                        .placeholder(R.drawable.ic_place_holder_profile)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .signature(userImageGlideKey)
                        .into(imageViewUserPointsAvatar);

            }

            // Nulling the key makes the next call build a new time-based signature, so Glide
            // reloads the image rather than serving the cached one.
            userImageGlideKey = null;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Using this method to check of Fragment is visible to User or Not
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        try {
            super.setUserVisibleHint(isVisibleToUser);

            // Each time the fragment becomes visible the library is reloaded, synced only when
            // online, and the avatar is refreshed.
            if (isVisibleToUser) {

                if (connectionChecker.isNetworkConnected(requireContext())) {
                    getBookContentNew(true);
                } else {
                    getBookContentNew(false);
                }

                setUserProfile();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSearchClicked() {

        // Opening search needs books to search. With none, the user sees a loading toast while the
        // loader is visible, or otherwise an indefinite snackbar dismissed by its OK action.
        // Closing is always allowed because isSearchClicked is then true.
        if (!isSearchClicked && (mEbbokAdapter == null || mEbbokAdapter.getItemCount() == 0)) {
            if (libraryLoader.getVisibility() == View.VISIBLE) {
                Toast.makeText(requireContext(), getString(R.string.loading_books), Toast.LENGTH_SHORT).show();
            } else {
                if (rootView != null) {
                    Snackbar snackbar = Snackbar.make(rootView, R.string.share_lib_no_book, Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("OK", view -> snackbar.dismiss());
                    snackbar.show();
                } else {
                    Toast.makeText(requireContext(), getString(R.string.share_lib_no_book), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Toggles the box. Closing it clears the text and resets the adapter filter to "", so
            // the full list returns.
            isSearchClicked = !isSearchClicked;
            if (isSearchClicked) {
                showSearchBox();
            } else {
                hideSearchBox();
                mEbbokAdapter.getFilter().filter("");
            }
        }
    }

    /**
     * The box slides in with the same animation used when opening a book.
     */
    private void showSearchBox() {
        search.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_from_right);
        search.setAnimation(animation);
    }

    private void hideSearchBox() {
        // Clearing the text fires the TextWatcher before the box is hidden.
        search.setText("");
        search.setVisibility(View.GONE);
    }

    @Override
    public void refreshFilter() {
    }
}
