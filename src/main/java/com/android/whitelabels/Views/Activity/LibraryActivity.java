package com.android.whitelabels.Views.Activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.android.whitelabels.Utils.CustomViewPager;
import com.android.whitelabels.Utils.InternetConnectionChecker;
import com.android.whitelabels.Views.Adapters.CustomFragmentAdapter;
import com.android.whitelabels.Views.Adapters.EbookContentAdapter;
import com.android.whitelabels.Views.Adapters.LibraryRecentReadAdapter;
import com.android.whitelabels.Views.Adapters.MyContentAdapter;
import com.android.whitelabels.Views.Adapters.PackageBookAdapter;
import com.android.whitelabels.Views.Fragment.LibraryFragment;
import com.android.whitelabels.Views.Fragment.TestGenBooksFragment;
import com.android.whitelabels.Views.Fragment.TestGenChapterFragment;
import com.android.whitelabels.Views.Fragment.TestGenMCQTypeFragment;
import com.android.whitelabels.Views.Fragment.TestGenNumqsFragment;
import com.android.whitelabels.Views.Fragment.TestGeneratorFragment;
import com.android.whitelabels.Views.Fragment.UserBooksFragment;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.database.UserDatabase;
import com.android.wslibrary.models.ChapterElementsModel;
import com.android.wslibrary.models.InstituteModel;
import com.android.wslibrary.models.LastReadModel;
import com.android.wslibrary.models.PackageBookIdsModel;
import com.android.wslibrary.models.PurchaseHistorySectionModel;
import com.android.wslibrary.models.WonderBook;
import com.android.wslibrary.models.WonderNotes;
import com.android.wslibrary.net.ApiConfig;
import com.android.wslibrary.process.BookInfoParser;
import com.arihant.publication.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.wang.avi.AVLoadingIndicatorView;
import com.ws.core_ui.custom_views.WSTextView;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the user's library, the institute library and the test generator sheet. It is the listener
 * for each of those fragments.
 */
public class LibraryActivity extends BaseActivity implements
        LibraryFragment.OnFragmentInteractionListener,
        UserBooksFragment.OnFragmentInteractionListener,
        TestGeneratorFragment.OnFragmentInteractionListener,
        TestGenBooksFragment.OnFragmentInteractionListener,
        TestGenChapterFragment.OnFragmentInteractionListener,
        TestGenMCQTypeFragment.OnFragmentInteractionListener,
        TestGenNumqsFragment.OnFragmentInteractionListener {

    private static final String      TAG            = "LibraryActivity";
    /**
     * Static, so it is shared by every instance of this activity. checkPendingLastReadUpdate
     * overwrites it.
     */
    private static LastReadModel     lastReadBook;
    private static LastReadModel     lastReadModel;
    public static List<String>       readBookList   = new ArrayList<>();
    private static List<WonderNotes> mBookSectionList, mBookNotesList;
    private static boolean           qaAvailable;

    private CustomViewPager           testGenViewPager;
    private CustomFragmentAdapter              adapter;
    private TestGenBooksFragment               mTestGenBooksFrag;
    private TestGenChapterFragment             mTestGenChapterFrag;
    private TestGenMCQTypeFragment             mTestGenMCQTypeFrag;
    private TestGenNumqsFragment               mTestGenNumqsFrag;
    private BottomSheetBehavior testGenBooksBottomSheetBehavior;

    private LibraryFragment     mLibraryFragment;
    private       List<WonderBook> mLibraryBookList    = new ArrayList<>();
    private final List<WonderBook> lastReadBookList    = new ArrayList<>();
    private final List<WonderBook> instituteBookList   = new ArrayList<>();
    private final List<WonderBook> instituteLastReadBookList = new ArrayList<>();
    private       List<WonderBook> mTestGenBooksList;
    private       List<PurchaseHistorySectionModel> historySectionModelList = new ArrayList<>();

    private final Map<String, String> filterScetionMap         = new HashMap<>();
    private       boolean             isAllTabHasRecentData    = false;
    private       boolean             isServerTimeAvailable    = false;
    private       ProgressDialog      progressDialog;
    private       String              publicIpAddress          = "";
    private       String              instituteBatchId         = "";
    private       String              instituteId              = "";
    private       boolean             isDeleteBook             = false;
    private       boolean             isBookOpened             = false;
    private       boolean             isInstituteActive        = false;
    private       boolean             isReturnBookClicked      = false;
    private       boolean             isSorted                 = false;
    private       boolean             isMySelfActivi           = false;
    private       ArrayAdapter        BookAdapter;
    private       LibraryRecentReadAdapter   libraryRecentReadAdapter;
    private       SearchView                 searchView;
    private       RelativeLayout layoutRecentReads;
    private       BottomSheetBehavior        sheetBehavior;
    private       BottomSheetBehavior        bottomSheetBehaviorBookOpt;
    private       LinearLayout               bottomSheetBookOperation;
    private       TextView                   textViewAllBook;
    private       List<WonderBook> mSearchBookList;
    private       TextView textViewSheetTitle;
    private       TextView textViewSheetMessage;
    private       ProgressBar   loadingPB;
    private       TextView      buttonSheetpossitive;
    private       TextView      buttonSheetNagative;
    private       List<WonderBook> mShopBookList;
    private final List<InstituteModel>    instituteSpinnerList     = new ArrayList<>();
    private final List<InstituteModel>    instituteSpinnerListMany = new ArrayList<>();
    private final List<PackageBookIdsModel> packageBookOnlyIdsList  = new ArrayList<>();
    private       List<ChapterElementsModel> chapterElementsList;
    private       ArrayAdapter instituteAdapter;
    private       ArrayAdapter sortAdapter;
    private       ArrayAdapter booktypeAdapter;
    AppCompatSpinner typeSpinner;
    AppCompatSpinner sortSpinner;
    AppCompatSpinner booksSpinner;
    private       AppCompatSpinner instituteSpinner;
    private       AdapterView spinnerInstituteAdapterView;
    private       PackageBookAdapter   packageBookAdapter;
    private       TextView textviewMySelf;
    private       TextView libRefreshBtn;
    private       TextView libemptyLayouttextview;
    public        int selectedChapter;
    private       LinearLayout layoutBottomSheet;
    private       NestedScrollView     layoutContainer;
    private       RelativeLayout layoutMoreBooks;
    private       LinearLayout layoutCheckQueue;
    private       WonderBook selectedBook;
    private       String selectedActivityType;
    private       LinearLayout layoutSelf;
    private       LinearLayout layoutSelfInstitute;
    WonderPrefs sharedPrefs;
    private       WSTextView pageTitle;
    RecyclerView packageBookRecyclerView;
    RecyclerView recentReadRecyclerView;
    RecyclerView EbookRecyclerView;
    RelativeLayout Emptylayout;
    private       ImageView btnBack;
    private       BroadcastReceiver videoDownloadProgressReceiver;
    private       BroadcastReceiver videoDownloadReceiver;
    private       String            selectedQuizId;
    private       AVLoadingIndicatorView libraryLoader;
    private       SwipeRefreshLayout     librarySwipeRefresh;
    private       Toolbar                libraryToolbar;
    private       WonderBook             mBook;
    private       String                 bookIdAdded;
    private       TextView         textViewPackageBookParentBookName;
    ArrayList<JSONObject> testQuestions;
    private       ChapterElementsModel downloadingChapterElementsModel;
    LinearLayout         lltEbookBody;
    LinearLayout         lltMyContentBody;
    RecyclerView       myContentRecyclerView;
    WSTextView TxtEbooks;
    WSTextView TxtMyContent;
    List<String>         notificationStrings;
    List<String>         typeList;
    private       MyContentAdapter     mMycontentAdapter;
    private       EbookContentAdapter  mEbbokAdapter;
    private       boolean              isFromUpdateUserAdded;
    private       Set<String>          downloadingVideoMap;
    private       HashMap<String, String> downloadedVideoMap;
    private       boolean isFreeBook             = false;
    private       boolean isPublishedBook        = false;
    private       boolean isnewUI                = false;
    private       String  InstitutionName;
    private       String  InstitutionID;
    private       String  InstitutionBatchID;
    private       String  chapterName;
    private       String  mChapterid;
    private       String  mBookID;
    private       String  insBookPrice           = "0.0";
    private       String  mBookDisplayPrice      = "0.0";
    private       String  bookStatus             = "";
    private       Context mContext;
    private       boolean testGenTypeSkip        = false;
    private       boolean testGenDiffLevelSkip   = false;
    private       BottomSheetBehavior  bottomSheetBehavior;
    private       RelativeLayout       libraryLoginBottomSheet;
    private       RelativeLayout       ballonHeaderRootView;
    private       ImageView      imageViewClosePopup;
    private       ImageView      imageViewUserPointsAvatar;
    private       List<WonderBook>     wonderBookList;
    private       List<File>           detectedFileList;
    private       ImageView            packageBookCoverImage;
    private       String               sourcePage                 = "";
    /**
     * Page counter for loading more books. It starts at 1.
     */
    private       int                  loadPageNo                 = 1;
    private       boolean              isLoadMoreBook             = true;
    private       boolean              isNoClassPresent           = false;
    private       FrameLayout          disableView;
    private       com.bumptech.glide.o.d_2 userImageGlideKey;
    private       RelativeLayout       mTestGenBottomSheet;
    private       boolean              mhasTestStartDate;
    private       List<ChapterElementsModel> chapterElementsModelList;
    private       String               usedResStr;
    private       View                 viewLine;
    private       View                 selectedImage;

    public class GetPublicIP extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String ip = "";
            try {
                // The "\A" delimiter makes the whole response body a single token, so next()
                // returns the full text. On IOException the address stays "".
                ip = new Scanner(new URL("https://api.ipify.org").openStream(), "UTF-8").useDelimiter("\\A").next();
                System.out.println("My current IP address is " + ip);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return ip;
        }

        @Override
        protected void onPostExecute(String ipAddres) {
            super.onPostExecute(ipAddres);
            try {
                publicIpAddress = ipAddres;
                getInstituteFroUser();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void DisplayInstitute() {
        try {
            if (getIntent().hasExtra("NavigateMyInstitute")) {
                layoutCheckQueue.setVisibility(View.VISIBLE);
                textViewAllBook.setVisibility(View.VISIBLE);
                for (int i = 0; i < instituteSpinnerList.size(); i++) {
                    if (instituteSpinnerList.get(i).getInstituteId().equalsIgnoreCase(InstitutionID) || InstitutionBatchID.equalsIgnoreCase(instituteSpinnerList.get(i).getBatchId())) {
                        // Ids are taken only when the match is at index 1. A match at any other
                        // index leaves instituteBatchId as it was, which is "" unless set earlier.
                        if (i == 1) {
                            instituteBatchId = instituteSpinnerList.get(i).getBatchId();
                            instituteId = instituteSpinnerList.get(i).getInstituteId();
                        }
                    }
                }
                // With exactly two entries, index 1 is selected and the spinner is locked, with
                // the no-arrow background.
                if (instituteSpinnerList.size() == 2) {
                    isNoClassPresent = true;
                    instituteSpinner.setBackgroundResource(R.drawable.custom_spinner_shadow_bg_library_primery_no_arrow);
                    instituteSpinner.setSelection(1);
                    instituteAdapter.notifyDataSetChanged();
                    instituteSpinner.setEnabled(false);
                } else {
                    isNoClassPresent = false;
                }

                getInstituteBooks(instituteBatchId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void DisplayLibrary() {
        try {
            if (getIntent().hasExtra("NavigateMyLibrary")) {
                layoutSelfInstitute.setVisibility(View.VISIBLE);
                pageTitle.setText("My Books");
                // The connectivity check decides whether book content is loaded online or offline.
                if (new InternetConnectionChecker().isNetworkConnected(getBaseContext())) {
                    getBookContentNew(true);
                } else {
                    getBookContentNew(false);
                }
            } else if (getIntent().hasExtra("NavigateMyInstitute")) {
                layoutSelfInstitute.setVisibility(View.VISIBLE);
                InstitutionName = getIntent().getStringExtra("InstitutionName");
                InstitutionID = getIntent().getStringExtra("InstitutionId");
                InstitutionBatchID = getIntent().getStringExtra("InstitutionBatchId");
                pageTitle.setText(InstitutionName);
                // The institute path loads nothing directly here. Loading continues from
                // GetPublicIP.onPostExecute once the public address is known. The institute extras
                // are read first so they are in the fields by then.
                new GetPublicIP().execute();

            } else {
                if (new InternetConnectionChecker().isNetworkConnected(getBaseContext()))
                    getBookContentNew(true);
                else getBookContentNew(false);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private String FormateDate(String strDate)
    {
        if(strDate==null)return strDate;
        try {
            // Drops the last two characters, so "abcdef" becomes "abcd" and a two-character string
            // becomes "". A string shorter than two throws, and is returned unchanged after
            // logging. null is returned as null.
            strDate = "" + strDate.substring(0, strDate.length() - 2);
        }catch(Exception e) {
            Log.e(TAG, "FormateDate", e);
        }
        return strDate;

    }
    private void IntilizSpinners(){
        try {

            // The posted callback runs after this method returns. By then the adapter set below is
            // already attached when onBooksSpinnerPosted runs.
            booksSpinner.post(() -> onBooksSpinnerPosted());
            BookAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
                    getBooknames());
            booksSpinner.setAdapter(BookAdapter);
        } catch (Exception e) {
            Log.e(TAG, "getBookContent", e);
        }

    }
    /**
     * Appends a "MORE" section at the end of sectionModelList, and only when
     * show_all_tab_add_resource is true. With show_all_tab_add_resource_only_video, the section
     * has only the videos entry.
     */
    private void addMoreOptions(List<PurchaseHistorySectionModel> sectionModelList) {
        boolean hasVideoResource = getResources().getBoolean(R.bool.show_all_tab_add_resource);
        if (hasVideoResource) {
            PurchaseHistorySectionModel mResourceSectionModel = new PurchaseHistorySectionModel();
            mResourceSectionModel.setPurchasedDate("MORE");
            List<ChapterElementsModel> chapterElementsList = new ArrayList<>();
            chapterElementsList.add(new ChapterElementsModel("Show Related Videos", "Related Videos"));
            if (!getResources().getBoolean(R.bool.show_all_tab_add_resource_only_video)) {
                chapterElementsList.add(new ChapterElementsModel("Show Solutions", "Solutions"));
                chapterElementsList.add(new ChapterElementsModel("Show Work Sheet", "Work Sheets"));
                chapterElementsList.add(new ChapterElementsModel("Show previous year paper", "Previous year question papers"));
            }
            mResourceSectionModel.setChapterElementsModels(chapterElementsList);
            sectionModelList.add(mResourceSectionModel);
        }

    }
    /**
     * Returns null when the object has no "results" array. Returns an empty list when no entry has
     * a known resType. Unknown types and unreadable entries are skipped one by one.
     */
    private List<String> checkDataAvailability(JSONObject object) {
        List<String> resTypeList = new ArrayList<>();
        JSONArray resultsArray = BookInfoParser.getJsonArray(object, "results");
        if (resultsArray != null) {
            int notesCount = 0, practiceCount = 0, qaCount = 0, keyValCount = 0, flashCardCount = 0, webLinkCount = 0, videoLinkCount = 0;

            for (int i = 0; i < resultsArray.length(); i++) {
                try {
                    JSONObject resObj = resultsArray.getJSONObject(i);
                    String resType = resObj.optString("resType");
                    if (resObj.has("testStartDate") && !resObj.optString("testStartDate").isEmpty()) {
                        resObj.optString("testStartDate").equalsIgnoreCase("null");
                    }
                    switch (resType) {
                        case "Notes":
                            notesCount++;
                            break;
                        case "QA":
                            qaCount++;
                            break;
                        case "Flash cards":
                            flashCardCount++;
                            break;
                        case "KeyValues":// Key-values
                            keyValCount++;
                            break;
                        case "Multiple Choice Questions":
                            practiceCount++;
                            break;
                        case "Reference Web Links":
                            webLinkCount++;
                            break;
                        case "Reference Videos":
                            videoLinkCount++;
                            break;
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "JSONException", e);
                }
            }
            // The output order is fixed as Notes, Practice, QA, FlashCards, WebLink, Revision,
            // VideoLink, whatever the input order. The labels differ from the source types:
            // "Multiple Choice Questions" becomes Practice and "KeyValues" becomes Revision.
            if (notesCount > 0) {
                resTypeList.add("Notes");
            }
            if (practiceCount > 0) {
                resTypeList.add("Practice");
            }
            // qaAvailable is static and shared across instances. It is overwritten on every call
            // that has a results array and left untouched when the result is null.
            if (qaCount > 0) {
                resTypeList.add("QA");
                qaAvailable = true;
            } else {
                qaAvailable = false;
            }
            if (flashCardCount > 0) {
                resTypeList.add("FlashCards");
            }
            if (webLinkCount > 0) {
                resTypeList.add("WebLink");
            }
            if (keyValCount > 0) {
                resTypeList.add("Revision");
            }
            if (videoLinkCount > 0) {
                resTypeList.add("VideoLink");
            }

            return resTypeList;
        } else {
            return null;
        }
    }
    private void checkPackageBookAndBookPrice(final String bookId, final WonderBook book, boolean checkPackage, List<WonderBook> packageList){
        try {
            if (checkPackage) { // check package book or not
                String urlFoImage = "";
                try {
                    urlFoImage = ApiConfig.bookCoverUrl+"&fileName="+book.getDisplayImage()+"&id="+book.getID();
                    // The ISBN field is read as a JSON object. If it is not valid JSON, the catch
                    // below shows the package list without the parent book.
                    JSONObject jsonObjectIsbn = new JSONObject(book.getISBN());
                    String showBookInLibrary = jsonObjectIsbn.optString("showInLibrary");
                    List<WonderBook> updatedPackageList = new ArrayList<>();
                    if (showBookInLibrary.contains("Yes")){
                        // Builds a list one longer than packageList, with the parent book at index
                        // 0 and the package books after it in their original order. An empty
                        // packageList gives just the parent book.
                        for (int i=0;i<=packageList.size();i++){
                            if (i==0){
                                updatedPackageList.add(i, book);
                            } else {
                                updatedPackageList.add(i, packageList.get(i-1));
                            }
                        }
                        showBottomSheetDialog(updatedPackageList, book.getTitle(), urlFoImage);
                    } else {
                        showBottomSheetDialog(packageList, book.getTitle(), urlFoImage);
                    }
                } catch (Exception e){
                    // urlFoImage is still "" here if building it was what threw.
                    showBottomSheetDialog(packageList, book.getTitle(), urlFoImage);
                    e.printStackTrace();
                }
            } else { // not a package book
                // A book that is not a package goes straight to the price lookup, and no sheet is
                // shown.
                getBookDetailsForPrice(book.getID(), book);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * True only when the saved JSON parses to a non-null entry not yet marked updated.
     * lastReadBook is replaced by the parsed value, even when that value is null.
     */
    private boolean checkPendingLastReadUpdate() {
        if (sharedPrefs.getLastReadBookJson() != null) {
            Gson gson = new GsonBuilder().c().create();
            try {
                LastReadModel savedLastRead = gson.fromJson(sharedPrefs.getLastReadBookJson(), LastReadModel.class);
                lastReadBook = savedLastRead;
                if (savedLastRead != null) {
                    return !savedLastRead.isUpdated();
                }
            } catch (NumberFormatException | IllegalStateException | JsonSyntaxException e) {
                // an unreadable saved entry counts as nothing pending
            }
        }
        return false;
    }
    private void closeSingleChapTestGen() {
        if (testGenBooksBottomSheetBehavior == null || testGenBooksBottomSheetBehavior.g0() != 5) {
            mTestGenNumqsFrag.clearErrorMsg();
            testGenBooksBottomSheetBehavior.A0(4);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.k();
            transaction.p(mTestGenBooksFrag);
            transaction.p(mTestGenChapterFrag);
            transaction.p(mTestGenMCQTypeFrag);
            transaction.i();
            fragmentManager.U0();
            // The adapter entries are removed while the fragment references are still set. The
            // fields are nulled only afterwards, so the next open creates fresh fragments.
            adapter.removeFragment(mTestGenBooksFrag, "");
            adapter.removeFragment(mTestGenChapterFrag, "");
            adapter.removeFragment(mTestGenMCQTypeFrag, "");
            adapter.removeFragment(mTestGenNumqsFrag, "");
            mTestGenBooksFrag = null;
            mTestGenChapterFrag = null;
            mTestGenMCQTypeFrag = null;
            mTestGenNumqsFrag = null;
            // Notified last, so the pager sees all four pages removed at once.
            adapter.notifyDataSetChanged();
        }
    }
    private void detectBooksData(List<WonderBook> libraryBooks) {
        try{
            wonderBookList = new ArrayList<>();
            detectedFileList = new ArrayList<>();
            // Both lists are reset on every call. The method returns early, leaving them empty,
            // when the folder is missing or has no entries.
            File dir = new File(getExternalFilesDir(null) + "/.Books2Mojo/");
            boolean isContains = false;
            if ((dir.exists() && dir.listFiles() != null && dir.listFiles().length != 0)) {
                isContains = true;
            }
            if (!isContains){
                return;
            }
            File bookParentFolders[] = dir.listFiles();
            for (File folders: bookParentFolders) {
                // Expected layout is .Books2Mojo/<parent>/<first child>/<book folder>, and only
                // the first entry at each level is looked at. A parent that is a plain file or an
                // empty folder throws here. The outer catch then ends the whole scan and keeps
                // whatever was gathered up to that point.
                File bookFolder[] = folders.listFiles()[0].listFiles();
                File bookResFolders = null;
                if (bookFolder != null && bookFolder.length != 0) {
                    bookResFolders = folders.listFiles()[0].listFiles()[0];
                    // Matching is against the ID of the first book in libraryBooks only. A folder
                    // passes when its name is contained in that ID.
                    if (libraryBooks.get(0).getID().contains(bookResFolders.getName())){
                        WonderBook book = libraryBooks.get(0);
                        double kb = dirSize(bookResFolders);
                        // Each resource folder may have a twin at the same path under .BooksMojo.
                        // Its size is counted into the same book.
                        File mojoFolder = new File(bookResFolders.getPath().replace("/.Books2Mojo/", "/.BooksMojo/"));
                        double kb1 = 0;
                        if (mojoFolder.exists()){
                            kb1 = dirSize(mojoFolder);
                            if (kb1 > 0){
                                detectedFileList.add(mojoFolder);
                            }
                        }
                        // Folders measuring under 1 are not queued for deletion and not listed.
                        // The .BooksMojo counterpart above is queued whenever it is non-empty,
                        // whatever this folder measures.
                        if (kb >= 1) {
                            detectedFileList.add(bookResFolders);
                            // check for duplicate
                            if (!wonderBookList.contains(book)){
                                book.setListPrice(String.valueOf(kb+kb1));
                                wonderBookList.add(book);
                            } else {
                                WonderBook duplicateBook = wonderBookList.get(wonderBookList.indexOf(book));
                                // When the same book is found again (by WonderBook equality), its
                                // sizes add up in listPrice. For example, "12.5" plus a new 3.0
                                // gives "15.5". listPrice holds a size here, stored as a string,
                                // not a price.
                                duplicateBook.setListPrice(String.valueOf(Double.valueOf(duplicateBook.getListPrice())+(kb+kb1)));
                                wonderBookList.set(wonderBookList.indexOf(book), duplicateBook);

                            }

                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Needs detectBooksData to have filled detectedFileList and selectedBook to be set. It removes
     * the files first and then the database rows for selectedBook.
     */
    private void deleteBooksData() {
        try{
            UserDatabase userDatabase = new UserDatabase(this, "WonderLibraryUserDB");

            File videoDir = new File(getExternalFilesDir(null) + "/.Videos/");
            if (videoDir.exists()){
                videoDir.listFiles((dir, name) -> isBookVideoFile(dir, name));
            }
            userDatabase.open();
            for (File file: detectedFileList){
                deleteChildRecursive(file);
                // check mojo folder exist/not if exist then delete mojo folder
                File mojoFolder = new File(file.getAbsolutePath().replace("/.Books2Mojo/", "/.BooksMojo/"));
                // detectBooksData may already have queued this .BooksMojo folder itself, so it can
                // be gone by now. The exists() check skips it in that case.
                if (mojoFolder.exists()){
                    deleteChildRecursive(mojoFolder);
                }
            }

            userDatabase.deleteBooksByIds(Arrays.asList(selectedBook.getID()));
            userDatabase.deleteBookById(selectedBook.getID());
            userDatabase.close();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void deleteChildRecursive(File file) {
        try{
            if (file.isDirectory()){
                for (File child : file.listFiles()) {
                    child.delete();
                    // A non-empty directory is not removed by child.delete(). The recursive call
                    // empties it and then deletes it with its own final file.delete(), so every
                    // level is removed bottom-up.
                    deleteChildRecursive(child);
                }
            }
            file.delete();
        } catch (Exception e){
            e.printStackTrace();
        }

    }
}
