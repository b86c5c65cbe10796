package com.android.whitelabels.Views.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.android.whitelabels.Utils.ShopTabHelper;
import com.android.whitelabels.Views.Adapters.EbookContentAdapter;
import com.android.whitelabels.Views.Adapters.LibraryRecentReadAdapter;
import com.android.whitelabels.Views.Fragment.LibraryFragment;
import com.android.whitelabels.Views.Fragment.TestGenBooksFragment;
import com.android.whitelabels.Views.Fragment.TestGenChapterFragment;
import com.android.whitelabels.Views.Fragment.TestGenMCQTypeFragment;
import com.android.whitelabels.Views.Fragment.TestGenNumqsFragment;
import com.android.whitelabels.Views.Fragment.TestGeneratorFragment;
import com.android.whitelabels.Views.Fragment.UserBooksFragment;
import com.android.whitelabels.Views.Utils;
import com.android.whitelabels.services.AudioPlayerService;
import com.android.whitelabels.services.VideoDownloadService;
import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.database.UserDatabase;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.library.LibraryRepository;
import com.android.wslibrary.models.ChapterDetail;
import com.android.wslibrary.models.ChapterElementsModel;
import com.android.wslibrary.models.Institute;
import com.android.wslibrary.models.WonderBook;
import com.android.wslibrary.process.ConnectionChecker;
import com.arihant.publication.R;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import org.json.JSONObject;

/**
 * Hosts the library screen and the test-generator flow, so it implements the interaction listener
 * of every fragment it shows. It switches between the user's own books ("My Self") and books of an
 * institute batch chosen in instituteSpinner.
 */
public class LibraryActivity extends BaseActivity implements LibraryFragment.OnFragmentInteractionListener, UserBooksFragment.OnFragmentInteractionListener, TestGeneratorFragment.OnFragmentInteractionListener, TestGenBooksFragment.OnFragmentInteractionListener, TestGenChapterFragment.OnFragmentInteractionListener, TestGenMCQTypeFragment.OnFragmentInteractionListener, TestGenNumqsFragment.OnFragmentInteractionListener {

    RecyclerView EbookRecyclerView;
    RelativeLayout Emptylayout;
    RecyclerView recentReadRecyclerView;
    private LibraryRecentReadAdapter libraryRecentReadAdapter;
    private ProgressDialog progressDialog;
    private String chapterName;
    private EbookContentAdapter mEbbokAdapter;
    public int selectedChapter;
    private ArrayAdapter sortAdapter;
    AppCompatSpinner sortSpinner;
    private WonderBook selectedBook;
    private List<WonderBook> mLibraryBookList = new ArrayList();
    private LinearLayout layoutSelf;
    private RelativeLayout layoutRecentReads;
    private LinearLayout layoutCheckQueue;
    private TextView textviewMySelf;
    private final List<WonderBook> lastReadBookList = new ArrayList<>();
    AppCompatSpinner typeSpinner;
    private AppCompatSpinner instituteSpinner;
    private String instituteBatchId = "";
    private String instituteId = "";
    private boolean isInstituteActive = false;
    private boolean isMySelfActivi = false;
    private BottomSheetBehavior bottomSheetBehaviorBookOpt;
    //Bottom Sheet Book Opt
    private TextView buttonSheetpossitive;
    private TextView textViewAllBook;
    private AdapterView spinnerInstituteAdapterView;
    private final List<Institute> instituteSpinnerList = new ArrayList<>();
    /**
     * Paging state for book loading. Every institute spinner selection resets it to page 1 with
     * more pages allowed.
     */
    private int loadPageNo = 1;
    private boolean isLoadMoreBook = true;
    private boolean isNoClassPresent = false;

    /**
     * Picking the hint entry hides the queue and "all books" views. Picking a class leaves My Self
     * mode, stores that entry's batch and institute ids, and loads the batch's books.
     */
    private void setupInstituteSpinner() {
        instituteSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Kept so showMySelfView can recolour the spinner's selected-item text later.
                    spinnerInstituteAdapterView = parent;
                    // Reset before the branch, so even choosing the hint restarts paging at page
                    // 1.
                    loadPageNo = 1;
                    isLoadMoreBook = true;
                    // The hint entry is recognised by its label, not by position. Any item whose
                    // text contains "Select Class" counts as no class chosen.
                    if (parent.getItemAtPosition(position).toString() != null && parent.getItemAtPosition(position).toString().contains("Select Class")) {
                        instituteSpinner.setBackgroundResource(R.drawable.custom_spinner_shadow_bg_library);
                        // Child 0 is the view showing the current selection. It can be null before
                        // the spinner is laid out.
                        if (parent.getChildAt(0) != null) {
                            ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                            ((TextView) parent.getChildAt(0)).setTextSize(12);
                        }
                        layoutCheckQueue.setVisibility(View.GONE);
                        textViewAllBook.setVisibility(View.GONE);
                    } else {
                        // When isNoClassPresent is set, a background without the dropdown arrow is
                        // used.
                        if (!isNoClassPresent)
                            instituteSpinner.setBackgroundResource(R.drawable.custom_spinner_shadow_bg_library_primery);
                        else
                            instituteSpinner.setBackgroundResource(R.drawable.custom_spinner_shadow_bg_library_primery_no_arrow);
                        layoutSelf.setBackgroundResource(R.drawable.shadow_full_curved_layout_bg);
                        isMySelfActivi = false;
                        textviewMySelf.setTextColor(ContextCompat.getColor(LibraryActivity.this, R.color.black));
                        ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                        ((TextView) parent.getChildAt(0)).setTextSize(16);
                        // The spinner position indexes instituteSpinnerList directly, so the list
                        // must hold its entries in the same order as the adapter, hint slot
                        // included.
                        instituteBatchId = instituteSpinnerList.get(position).getBatchId();
                        instituteId = instituteSpinnerList.get(position).getInstituteId();
                        layoutCheckQueue.setVisibility(View.VISIBLE);
                        textViewAllBook.setVisibility(View.VISIBLE);
                        getInstituteBooks(instituteBatchId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Switches to the user's own books: highlights "My Self", resets the institute spinner to its
     * hint, shows mLibraryBookList and rebuilds the sort options.
     */
    private void showMySelfView(View v) {
        layoutSelf.setBackgroundResource(R.drawable.shadow_full_curved_layout_primrary_bg);
        instituteSpinner.setBackgroundResource(R.drawable.custom_spinner_shadow_bg_library);
        // Selecting position 0 runs the institute listener's hint branch, which hides the queue
        // and all-books views.
        instituteSpinner.setSelection(0);
        textviewMySelf.setTextColor(ContextCompat.getColor(LibraryActivity.this, R.color.white));
        if(spinnerInstituteAdapterView!=null)
            ((TextView) spinnerInstituteAdapterView.getChildAt(0)).setTextColor(ContextCompat.getColor(LibraryActivity.this, R.color.black));
        layoutCheckQueue.setVisibility(View.GONE);
        isInstituteActive = false;
        mEbbokAdapter.setBooks(mLibraryBookList, false);
        EbookRecyclerView.setAdapter(mEbbokAdapter);
        mEbbokAdapter.notifyDataSetChanged();
        if (mLibraryBookList == null || mLibraryBookList.size() == 0) {
            Emptylayout.setVisibility(View.VISIBLE);
            EbookRecyclerView.setVisibility(View.GONE);
        }

        if (lastReadBookList.size() > 0) {
            layoutRecentReads.setVisibility(View.GONE);
            libraryRecentReadAdapter.setBooks(lastReadBookList, false);
            recentReadRecyclerView.setAdapter(libraryRecentReadAdapter);
            libraryRecentReadAdapter.notifyDataSetChanged();
        } else {
            layoutRecentReads.setVisibility(View.GONE);
        }
        // A fresh adapter puts the sort spinner back on "Sort by" whenever this view is entered.
        sortAdapter = new ArrayAdapter(LibraryActivity.this, android.R.layout.simple_spinner_dropdown_item, Arrays.asList("Sort by", "Last Read", "A - Z(Title)", "Z - A(Title)"));
        sortSpinner.setAdapter(sortAdapter);
        // Set last, after the list and spinners have been rebound.
        isMySelfActivi = true;
    }

    private void openMyQueue(View v) {
        Intent i = new Intent(LibraryActivity.this, WSMyQueueActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    private void dismissSnackBar1() {
        customSnackBar.dismiss();
    }

    private void dismissSnackBar2() {
        customSnackBar.dismiss();
    }

    private void dismissSnackBar3() {
        customSnackBar.dismiss();
    }

    /**
     * Completion handler for a short dynamic link task. When task.s() is true, the short link goes
     * into shareLink[0]; the one-element array lets the caller see it. The audio service is then
     * started for this element. Otherwise shareLink[0] falls back to encrypted_url and no service
     * starts.
     */
    private void startYoutubeAudioServiceA(final String[] shareLink, final Context context, final ChapterElementsModel chapterElementsModel, final boolean isShopView, final int chapterIndex, final int chapElementIndex, String encrypted_url, Task task) {
        if (task.s()) {
            // The task result must be a ShortDynamicLink, or this cast throws.
            shareLink[0] = ((ShortDynamicLink) task.o()).getShortLink().toString();
            Intent intent = new Intent(context, AudioPlayerService.class);
            intent.putExtra("videoUrl", "http://www.youtube.com/watch?v=" + chapterElementsModel.getResLink());
            intent.putExtra("shopView", isShopView);
            intent.putExtra("intent", "videos");
            intent.putExtra("resLink", chapterElementsModel.getResLink());
            intent.putExtra("audioTitle", chapterElementsModel.getResName());
            intent.putExtra("chapterDetail", chapterElementsModel);
            intent.setAction("Start_Service");
            intent.putExtra("shareAudio", ((ShortDynamicLink) task.o()).getShortLink().toString());
            intent.putExtra("SHOW_NEW_HEADER", true);
            resourceUsed(chapterElementsModel.getId(), chapterElementsModel.getResType(), chapterIndex, chapElementIndex);
            // ExoPlayer's helper uses startForegroundService on API 26 and above and startService
            // below.
            Util.startForegroundService(context, intent);
            refreshList();
        } else {
            shareLink[0] = encrypted_url;
        }
    }

    private void dismissSnackBar4() {
        customSnackBar.dismiss();
    }

    private void dismissSnackBar5() {
        customSnackBar.dismiss();
    }

    /**
     * Same as startYoutubeAudioServiceA, except that resourceUsed is recorded after the service
     * start rather than before it.
     */
    private void startYoutubeAudioServiceB(final String[] shareLink, final Context context, final ChapterElementsModel chapterElementsModel, final boolean isShopView, final int chapterIndex, final int chapElementIndex, String encrypted_url, Task task) {
        if (task.s()) {
            shareLink[0] = ((ShortDynamicLink) task.o()).getShortLink().toString();
            Intent intent = new Intent(context, AudioPlayerService.class);
            intent.putExtra("videoUrl", "http://www.youtube.com/watch?v=" + chapterElementsModel.getResLink());
            intent.putExtra("shopView", isShopView);
            intent.putExtra("intent", "videos");
            intent.putExtra("resLink", chapterElementsModel.getResLink());
            intent.putExtra("audioTitle", chapterElementsModel.getResName());
            intent.putExtra("chapterDetail", chapterElementsModel);
            intent.setAction("Start_Service");
            intent.putExtra("shareAudio", ((ShortDynamicLink) task.o()).getShortLink().toString());
            intent.putExtra("SHOW_NEW_HEADER", true);
            Util.startForegroundService(context, intent);
            resourceUsed(chapterElementsModel.getId(), chapterElementsModel.getResType(), chapterIndex, chapElementIndex);
            refreshList();
        } else {
            shareLink[0] = encrypted_url;
        }
    }

    private void dismissSnackBar6() {
        customSnackBar.dismiss();
    }

    private void dismissSnackBar7() {
        customSnackBar.dismiss();
    }

    private void dismissMultipleBooksSnackBar() {
        customSnackBar.dismiss();
    }

    private void setupChapterTypeSpinner(ArrayList list, final String book_id) {
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the spinner's hint entry, so chapters start at 1
                if (position != 0) {
                    // Position 0 is the hint, so spinner position 3 maps to list index 2.
                    selectedChapter = position - 1;
                    chapterName = ((ChapterDetail) list.get(selectedChapter)).getChapterName();
                    prepareRecycleView(book_id, selectedChapter, ((ChapterDetail) list.get(selectedChapter)).getChapterId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Returns an institute book. The progress dialog cannot be cancelled while the request runs.
     * The confirm dialog closes right away, without waiting for the response.
     */
    private void onReturnBookConfirmed(WonderBook bookToReturn, AlertDialog returnBookDialog, View v) {
        try {
            LibraryRepository libraryRepository = new LibraryRepository();
            progressDialog.setMessage("Returning book from library.");
            progressDialog.setCancelable(false);
            progressDialog.show();
            libraryRepository.returnBook(bookToReturn.getID(), bookToReturn.getBatchId(), new WSResultListener() {
                @Override
                public void onWSResultFailed(String message, int errorCode) {
                    progressDialog.dismiss();
                    Utils.showErrorToast(LibraryActivity.this, errorCode);
                }

                @Override
                public void onWSResultSuccess(JSONObject responseJSON, int requestCode) {
                    progressDialog.dismiss();
                    // optString yields "" when "status" is absent, so a missing status takes the
                    // error branch.
                    if (responseJSON.optString("status").equalsIgnoreCase("ok")) {
                        // Reloads the batch the book came from, not necessarily the one now
                        // selected.
                        getInstituteBooks(bookToReturn.getBatchId());
                        // The "Return" sheet appears 500 ms later, whether or not the reload has
                        // finished.
                        new Handler().postDelayed(() -> {
                            showBottomSheetFroBookOperation("Return", "", "", null, false, null);
                        }, 500);
                    } else {
                        customSnackBar.show("Something went wrong, Please try after some time.", BaseTransientBottomBar.LENGTH_SHORT);
                    }
                }
            });
        } catch (Exception pe) {
            // Runs only if starting the request throws. Server failures arrive through
            // onWSResultFailed.
            progressDialog.dismiss();
            Log.e("LibraryActivity", "getBookContent", pe);
        }
        returnBookDialog.dismiss();
    }

    /**
     * Chooses the action from the button's current label. These strings must match the labels set
     * elsewhere, ignoring case. "Start Reading" toggles the sheet; the other actions only collapse
     * it.
     */
    private void onBottomSheetPrimaryClicked(String title, WonderBook selectedBook, boolean isPackageBook, List<WonderBook> packageBooklit, View v) {
        if (buttonSheetpossitive.getText().toString().equalsIgnoreCase("Start Reading")) {
            if (bottomSheetBehaviorBookOpt.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehaviorBookOpt.setState(BottomSheetBehavior.STATE_EXPANDED);
            } else {
                bottomSheetBehaviorBookOpt.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
            checkPackageBookAndBookPrice(title, selectedBook, isPackageBook, packageBooklit);
        } else if (buttonSheetpossitive.getText().toString().equalsIgnoreCase("Check Waiting List")) {
            if (bottomSheetBehaviorBookOpt.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehaviorBookOpt.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
            Intent i = new Intent(LibraryActivity.this, WSMyQueueActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        } else if (buttonSheetpossitive.getText().toString().equalsIgnoreCase("Add book to Waiting list")) {
            if (bottomSheetBehaviorBookOpt.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehaviorBookOpt.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
            addInstituteBookToUserQueue(title, selectedBook, isPackageBook, packageBooklit);
        } else {
            if (bottomSheetBehaviorBookOpt.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehaviorBookOpt.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
    }

    private void onBottomSheetCloseClicked(View v) {
        if (bottomSheetBehaviorBookOpt.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehaviorBookOpt.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    private void onBottomSheetCancelClicked(View v) {
        if (bottomSheetBehaviorBookOpt.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehaviorBookOpt.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    private void onRemoveBookConfirmed(AlertDialog removeBookDialog, View v) {
        LibraryRepository libraryRepository = new LibraryRepository();
        progressDialog.setMessage("Removing book from library.");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // selectedBook is read again in the success callback, so it must not change while this
        // request runs.
        libraryRepository.removeBook(selectedBook.getID(), new WSResultListener() {
            @Override
            public void onWSResultFailed(String message, int errorCode) {
                Utils.showErrorToast(LibraryActivity.this, errorCode);
                // Made cancellable again before dismissing, because it was locked when the request
                // started.
                progressDialog.setCancelable(true);
                progressDialog.dismiss();
            }

            @Override
            public void onWSResultSuccess(JSONObject responseJSON, int requestCode) {
                new RemoveBook().execute(Arrays.asList(selectedBook));
            }
        });
        removeBookDialog.dismiss();
    }

    private void dismissNoNetworkSnackBar() {
        customSnackBar.dismiss();
    }

    /**
     * Starts a video download when a network is available. It then records the element as the
     * active download in both the shared DB access and the user database. The confirm dialog
     * closes in either case.
     */
    private void onDownloadConfirmed(final String url, final ChapterElementsModel chapterElementsModel, AlertDialog downloadAlertDialog, View v) {
        if (new ConnectionChecker().isNetworkAvailable(LibraryActivity.this)) {
            Intent intent = new Intent(this, VideoDownloadService.class);
            intent.putExtra("urlpath", url);
            chapterElementsModel.setActiveDownloadLink(url);
            // For example, bookId 12, topicId 34 and id 56 give "12_34_56".
            String filename = chapterElementsModel.getBookId() + "_" + chapterElementsModel.getTopicId() + "_" + chapterElementsModel.getId();
            intent.putExtra("download_service_id", chapterElementsModel.getId());
            intent.putExtra("filename", filename);
            // Sent as a String: index 2 becomes "2". The receiver must read it with
            // getStringExtra.
            intent.putExtra("chapter_index", "" + selectedChapter);
            intent.putExtra("chapter_element", chapterElementsModel);
            intent.putExtra("fromTab", "allTab");

            // From Android O, a service started this way must call startForeground promptly.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                startForegroundService(intent);
            else
                startService(intent);

            customSnackBar.show("Starting video download. Please Wait...", BaseTransientBottomBar.LENGTH_LONG);
            chapterElementsModel.setDownloadingFromTab("all_tab");
            // Saved after the service start intent is sent, so the service may run before these
            // records exist.
            Wonderslate.getInstance().getDbAccess().setDownloadActive(true);
            Wonderslate.getInstance().getDbAccess().saveDownloadingElement(chapterElementsModel);
            UserDatabase userDatabase = new UserDatabase(LibraryActivity.this, "WonderLibraryUserDB");
            Gson gson1 = new GsonBuilder().c().create();
            // open() and close() bracket the writes. Writing the active entry and removing
            // "videoDownloadPaused" leaves no paused entry beside the new active one.
            userDatabase.open();
            // The thumbnail URL is built from resLink, so resLink must be a bare video id.
            chapterElementsModel.setVideoThumbnail("https://i.ytimg.com/vi/" + chapterElementsModel.getResLink() + "/hq720.jpg?sqp=-oaymwEZCOgCEMoBSFXyq4qpAwsIARUAAIhCGAFwAQ==&rs=AOn4CLBilBbDRvGZxa9XbFa4MHTPTUc-uA");
            userDatabase.saveValue("videoDownloadActive", gson1.toJson(chapterElementsModel));
            userDatabase.removeValue("videoDownloadPaused");
            userDatabase.close();
            showDownloadStartedDialog(chapterElementsModel);
            setDownloadStatus(chapterElementsModel.getId(), true);
        } else {
            customSnackBar.showWithAction("No network available.", "OK", BaseTransientBottomBar.LENGTH_SHORT, () -> dismissNoNetworkSnackBar());
        }
        downloadAlertDialog.dismiss();
    }

    private void onOpenDownloadsClicked(AlertDialog downloadStartDialog, View v) {
        // Two separate formats are accepted. Text containing "UTC" is parsed in the "EEE MMM dd
        // HH:mm:ss zzz yyyy" form, and anything else as "yyyy-MM-dd HH:mm:ss". "~" is turned back
        // into ":" first.
        new ShopTabHelper(this);
        Intent intentDownload = new Intent(LibraryActivity.this, LandingActivity.class);
        intentDownload.putExtra("context", "navigate_to_downloads");
        startActivity(intentDownload);
        downloadStartDialog.dismiss();
    }

    // Orders books newest first; dates that fail to parse compare as equal
    private int compareDateAddedFirst(WonderBook bookone, WonderBook booktwo) {
        int result = 0;
        try {
            // New formatters on each call, so no SimpleDateFormat is shared between comparisons.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
            String bookOneFormatted = (FormateDate(bookone.getDateCreated())).replace("~", ":");
            Date bookOneDate;
            if (bookOneFormatted.contains("UTC")) {
                bookOneDate = dateFormatter.parse(bookOneFormatted);
            } else {
                bookOneDate = inputFormat.parse(bookOneFormatted);
            }
            String bookTwoFormatted = (FormateDate(booktwo.getDateCreated())).replace("~", ":");
            Date bookTwoDate;
            if (bookTwoFormatted.contains("UTC")) {
                bookTwoDate = dateFormatter.parse(bookTwoFormatted);
            } else {
                bookTwoDate = inputFormat.parse(bookTwoFormatted);
            }
            // Reversed operands give descending order. When booktwo is later the result is
            // positive, so bookone sorts after it.
            result = bookTwoDate.compareTo(bookOneDate);
        } catch (ParseException e) {
            Log.e("LibraryActivity", e.getMessage());
        }
        return result;
    }

    /**
     * Same body and ordering as compareDateAddedFirst: newest first, and a ParseException yields
     * 0.
     */
    private int compareDateAddedSecond(WonderBook bookone, WonderBook booktwo) {
        int result = 0;
        try {

            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
            String bookOneFormatted = (FormateDate(bookone.getDateCreated())).replace("~", ":");
            Date bookOneDate;
            if (bookOneFormatted.contains("UTC")) {
                bookOneDate = dateFormatter.parse(bookOneFormatted);
            } else {
                bookOneDate = inputFormat.parse(bookOneFormatted);
            }
            String bookTwoFormatted = (FormateDate(booktwo.getDateCreated())).replace("~", ":");
            Date bookTwoDate;
            if (bookTwoFormatted.contains("UTC")) {
                bookTwoDate = dateFormatter.parse(bookTwoFormatted);
            } else {
                bookTwoDate = inputFormat.parse(bookTwoFormatted);
            }
            result = bookTwoDate.compareTo(bookOneDate);
        } catch (ParseException e) {
            Log.e("LibraryActivity", e.getMessage());
        }
        return result;
    }
}
