package com.android.whitelabels.Views.Activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.whitelabels.Utils.CustomBottomSheetBehavior;
import com.android.whitelabels.Utils.CustomViewPager;
import com.android.whitelabels.Utils.InternetConnectionChecker;
import com.android.whitelabels.Views.Adapters.CustomFragmentAdapter;
import com.android.whitelabels.Views.Adapters.EbookContentAdapter;
import com.android.whitelabels.Views.Adapters.LibraryRecentReadAdapter;
import com.android.whitelabels.Views.Fragment.LibraryFragment;
import com.android.whitelabels.Views.Fragment.TestGenBooksFragment;
import com.android.whitelabels.Views.Fragment.TestGenChapterFragment;
import com.android.whitelabels.Views.Fragment.TestGenMCQTypeFragment;
import com.android.whitelabels.Views.Fragment.TestGenNumqsFragment;
import com.android.whitelabels.Views.Fragment.TestGeneratorFragment;
import com.android.whitelabels.Views.Fragment.UserBooksFragment;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.library.LibraryApi;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.models.LastReadModel;
import com.android.wslibrary.models.WonderBook;
import com.android.wslibrary.models.WonderBookChapter;
import com.android.wslibrary.models.WonderNotes;
import com.arihant.publication.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LibraryActivity extends BaseActivity implements LibraryFragment.OnFragmentInteractionListener,
        UserBooksFragment.OnFragmentInteractionListener, TestGeneratorFragment.OnFragmentInteractionListener,
        TestGenBooksFragment.OnFragmentInteractionListener, TestGenChapterFragment.OnFragmentInteractionListener,
        TestGenMCQTypeFragment.OnFragmentInteractionListener, TestGenNumqsFragment.OnFragmentInteractionListener {
    private static final String TAG = "LibraryActivity";
    /**
     * This is static, so one record is shared by every LibraryActivity instance and outlives the
     * activity while the process lives. Each call to updateSectionAccess overwrites its fields
     * rather than making a new record.
     */
    private static LastReadModel lastReadModel;
    RecyclerView recentReadRecyclerView;
    WonderPrefs sharedPrefs;
    private List<WonderBook> mLibraryBookList = new ArrayList<>();
    private final List<WonderBook> lastReadBookList = new ArrayList<>();
    private final List<WonderBook> instituteBookList = new ArrayList<>();
    private CustomFragmentAdapter adapter;
    private LibraryRecentReadAdapter libraryRecentReadAdapter;
    private boolean isBookOpened = false;
    private boolean isInstituteActive = false;
    private EbookContentAdapter mEbbokAdapter;
    private String mChapterid;
    private BroadcastReceiver videoDownloadProgressReceiver;
    private BroadcastReceiver videoDownloadReceiver;
    private CustomViewPager testGenViewPager;
    private RelativeLayout mTestGenBottomSheet;
    private BottomSheetBehavior testGenBooksBottomSheetBehavior;
    private RelativeLayout layoutRecentReads;
    private TestGenBooksFragment mTestGenBooksFrag;
    private TestGenChapterFragment mTestGenChapterFrag;
    private TestGenMCQTypeFragment mTestGenMCQTypeFrag;
    private TestGenNumqsFragment mTestGenNumqsFrag;

    private String chapterName;
    private WonderBook mBook;
    /**
     * These are static like lastReadModel, and updateSectionAccess reads them as they stand when
     * it runs, not as they stood when they were filled.
     */
    private static List<WonderNotes> mBookNotesList;
    private static List<WonderNotes> mBookSectionList;
    public int selectedChapter;

    /**
     * Builds lastReadBookList from the stored recent-read IDs, matching each one
     * case-insensitively against mLibraryBookList and taking the first match. IDs with no library
     * book are dropped. With stored [A, B, A], the matches are [A, B, A], deduplicated to [A, B]
     * and shown as [B, A].
     */
    private void sortBooksByLastRead() {
        try {
            isBookOpened = false;
            JSONArray libraryBooksJsonArray = new JSONArray(sharedPrefs.getUserRecentReadBooks());
            if (sharedPrefs.getUserRecentReadBooks() != null) {
                if (libraryBooksJsonArray.length() > 0) {
                    // The list is only cleared when the stored array has entries, so an empty
                    // array leaves the previous recent reads in place.
                    lastReadBookList.clear();
                    for (int i = 0; i < libraryBooksJsonArray.length(); i++) {
                        String secondBook = libraryBooksJsonArray.get(i).toString();
                        for (int j = 0; j < mLibraryBookList.size(); j++) {
                            if (secondBook.equalsIgnoreCase(mLibraryBookList.get(j).getID())) {
                                WonderBook firstBook = mLibraryBookList.get(j);
                                lastReadBookList.add(firstBook);
                                break;
                            }
                        }
                    }
                    // remove duplicates while keeping order, then show the most recent first
                    LinkedHashSet<WonderBook> hashSet = new LinkedHashSet<>();
                    hashSet.addAll(lastReadBookList);
                    lastReadBookList.clear();
                    lastReadBookList.addAll(hashSet);
                    Collections.reverse(lastReadBookList);
                    if (lastReadBookList.size() > 0) {
                        layoutRecentReads.setVisibility(View.GONE);
                        libraryRecentReadAdapter.setBooks(lastReadBookList, false);
                        recentReadRecyclerView.setAdapter(libraryRecentReadAdapter);
                        libraryRecentReadAdapter.notifyDataSetChanged();
                    } else {
                        layoutRecentReads.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reorders mLibraryBookList in place from the stored last-read objects, matching each "bookId"
     * case-insensitively. Unmatched IDs are ignored, and the other books keep their relative
     * order. On a JSONException the list may be left partly reordered, and the adapter is not
     * notified.
     */
    private void sortBooksByLastReadOld() {
        if (sharedPrefs.getUserLastReadBooks() != null && !sharedPrefs.getUserLastReadBooks().isEmpty()) {
            try {
                JSONArray libraryBooksJsonArray = new JSONArray(sharedPrefs.getUserLastReadBooks());
                // Walking from the last stored entry to the first and moving each match to index 0
                // leaves the first stored entry at the top. With stored [X, Y] and library [A, X,
                // Y], Y moves first to give [Y, A, X], then X gives [X, Y, A].
                for (int i = libraryBooksJsonArray.length() - 1; i >= 0; i--) {
                    JSONObject jsonObject = libraryBooksJsonArray.getJSONObject(i);
                    for (int j = 0; j < mLibraryBookList.size(); j++) {
                        if (jsonObject.optString("bookId").equalsIgnoreCase(mLibraryBookList.get(j).getID())) {
                            WonderBook library = mLibraryBookList.get(j);
                            // Removing and then inserting at 0 shifts the indices, so the break
                            // right after is required. Continuing the inner loop with j would skip
                            // or revisit books.
                            mLibraryBookList.remove(j);
                            mLibraryBookList.add(0, library);
                            break;
                        }
                    }
                }
                if (mEbbokAdapter != null) {
                    mEbbokAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                Log.e(TAG, "exception while getting last read books", e);
            }
        }
    }

    /**
     * Sorts only the list in use: instituteBookList when isInstituteActive, and mLibraryBookList
     * otherwise. Failures are logged, not rethrown.
     */
    private void sortDateAdded() {
        try {
            if (isInstituteActive) {
                Collections.sort(instituteBookList, (b1, b2) -> compareInstituteBooksByDateAdded(b1, b2));
            } else {
                Collections.sort(mLibraryBookList, (b1, b2) -> compareLibraryBooksByDateAdded(b1, b2));
            }
            mEbbokAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Log.e(TAG, "exception while getting sort date Added", e);
        }
    }

    private void startPractice(String activityType, String quizJsonData, String bookId, int chapterId, String quizId, boolean isShopView, boolean isReAttempt) {
        try {
            Intent intent = new Intent(this, PracticeActivity.class);
            intent.putExtra("activityType", activityType);
            intent.putExtra("bookId", bookId);
            // Extra keys are case-sensitive, so the lower-case "chapterid" must match the reading
            // side exactly. chapterId goes in as an int.
            intent.putExtra("chapterid", chapterId);
            intent.putExtra("quizId", quizId);
            intent.putExtra("shopview", isShopView);
            intent.putExtra("isReAttempt", isReAttempt);
            intent.putExtra("SHOW_NEW_HEADER", true);
            // The quiz JSON is handed over through a static field on BookContentActivity rather
            // than the intent, so it has to be assigned before startActivity.
            BookContentActivity.quizJsonData = quizJsonData;
            // Only below Android 7.0 (API 24) does the intent also get FLAG_ACTIVITY_NEW_TASK.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (WonderPrefs.getInstance(this).getDeepLink() != null
                    && !WonderPrefs.getInstance(this).getDeepLink().toString().isEmpty()) {
                WonderPrefs.getInstance(this).setDeepLink(null);
            }
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "startPractice: ", e);
        }
    }

    /**
     * Builds the test-generator bottom sheet with a fresh adapter on each call but reuses any step
     * fragment already created. Because the fragments are created only once, a later call with a
     * different isMainTestGen does not reach them. TestGenNumqsFragment never receives
     * isMainTestGen at all.
     */
    private void startTestGen(String isMainTestGen) {
        mTestGenBottomSheet = findViewById(R.id.testgenlayoutcontainer);
        testGenViewPager = mTestGenBottomSheet.findViewById(R.id.testgencontainer);
        testGenBooksBottomSheetBehavior = BottomSheetBehavior.from(mTestGenBottomSheet);
        testGenBooksBottomSheetBehavior.u0(true);
        testGenBooksBottomSheetBehavior.A0(BottomSheetBehavior.STATE_EXPANDED);
        testGenBooksBottomSheetBehavior.o0(new CustomBottomSheetCallBack());
        adapter = new CustomFragmentAdapter(getSupportFragmentManager());

        if (mTestGenBooksFrag == null) {
            mTestGenBooksFrag = TestGenBooksFragment.newInstance(isMainTestGen, "");
        }
        if (mTestGenChapterFrag == null) {
            mTestGenChapterFrag = TestGenChapterFragment.newInstance(isMainTestGen, "");
        }
        if (mTestGenMCQTypeFrag == null) {
            mTestGenMCQTypeFrag = TestGenMCQTypeFragment.newInstance(isMainTestGen, "");
        }
        if (mTestGenNumqsFrag == null) {
            mTestGenNumqsFrag = new TestGenNumqsFragment();
        }

        // Page order is fixed: 0 is TestGenBooksFragment, 1 is TestGenChapterFragment, 2 is
        // TestGenMCQTypeFragment, and 3 is TestGenNumqsFragment. Any code that moves the pager by
        // index depends on this order.
        adapter.addFragment(mTestGenBooksFrag, "");
        adapter.addFragment(mTestGenChapterFrag, "");
        adapter.addFragment(mTestGenMCQTypeFrag, "");
        adapter.addFragment(mTestGenNumqsFrag, "");

        // Swiping between steps is disabled, so pages change only when code sets them.
        testGenViewPager.setPagingEnabled(false);

        testGenViewPager.setAdapter(adapter);
        // With four pages, a limit of 4 keeps every step's fragment attached instead of letting
        // the pager drop the off-screen ones.
        testGenViewPager.setOffscreenPageLimit(4);
    }

    /**
     * Locks the sheet against swiping once it reaches the expanded state, and nothing in this
     * class unlocks it. The lock applies only when the behavior attached to the layout is a
     * CustomBottomSheetBehavior.
     */
    class CustomBottomSheetCallBack extends BottomSheetBehavior.BottomSheetCallback {

        @Override
        public void onStateChanged(final View view, int newState) {
            // once fully expanded, stop the sheet from being swiped away
            if (newState == BottomSheetBehavior.STATE_EXPANDED && testGenBooksBottomSheetBehavior instanceof CustomBottomSheetBehavior) {
                ((CustomBottomSheetBehavior) testGenBooksBottomSheetBehavior).setSwipeLocked(true);
            }
        }

        @Override
        public void onSlide(final View view, final float v) {
        }
    }

    /**
     * Parses a date string into a LocalDateTime, which carries no zone. Strings containing "UTC"
     * are read as weekday, month name, day, time, zone and year, retrying with z instead of zzz if
     * the first pattern throws. Any other string must match yyyy-MM-dd'T'HH:mm:ss'Z', where Z is a
     * literal and no offset is applied. Null or empty input gives the current local time. A string
     * matching neither pattern throws IllegalArgumentException to the caller.
     */
    private LocalDateTime stringToDate(String date) {
        //formatting the dateString to convert it into a Date
        LocalDateTime dateTime;
        if (date != null && !date.isEmpty()) {
            if (date.contains("UTC")) {
                try {
                    DateTimeFormatter utcFormatter = DateTimeFormat.forPattern("EEE MMM dd HH:mm:ss zzz yyyy");
                    dateTime = LocalDateTime.parse(date, utcFormatter);
                } catch (IllegalArgumentException e) {
                    DateTimeFormatter utcFormatter = DateTimeFormat.forPattern("EEE MMM dd HH:mm:ss z yyyy");
                    dateTime = LocalDateTime.parse(date, utcFormatter);
                }
            } else {
                DateTimeFormatter sdf = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
                dateTime = LocalDateTime.parse(date, sdf);
            }
        } else {
            dateTime = LocalDateTime.now();
        }
        return dateTime;
    }

    /**
     * If the first unregister throws, the second receiver is not unregistered.
     */
    private void unRegisterDownloadReceivers() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(videoDownloadProgressReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(videoDownloadReceiver);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "onPostExecute: Receivers are not registered", e);
        }
    }

    /**
     * Stores the reading position as a "sectionRead" record. Online, it first calls
     * updateChapterAccess and stores the record with synced true on success or false on failure.
     * Offline, it stores the record with synced false and makes no request. shareableStatus picks
     * mBookNotesList with the chapter's shareable notes; otherwise it picks mBookSectionList with
     * the chapter's notes. A null or empty list stores nothing. position must index that list,
     * selectedChapter must index mBook's chapters, and the section ID must parse as an int, or the
     * call throws.
     */
    private void updateSectionAccess(String nodeId, int position, boolean shareableStatus) {
        boolean status = new InternetConnectionChecker().isNetworkConnected(this);
        if (status) {
            // The request arguments mBook.getID() and mChapterid are read now, but both callbacks
            // read mBook, mChapterid, selectedChapter and chapterName again when they run. If
            // those fields change before the response arrives, the stored record mixes the old
            // request with the new values.
            new LibraryApi().updateChapterAccess(mBook.getID(), mChapterid, nodeId, new WSResultListener() {
                @Override
                public void onWSResultSuccess(JSONObject result, int responseCode) {
                    Log.d(TAG, "update chapter access result: " + result.toString());
                    Log.d(TAG, "update chapter access result: " + responseCode);
                    if (lastReadModel == null) {
                        lastReadModel = new LastReadModel();
                    }
                    if (shareableStatus) {
                        if (mBookNotesList != null) {
                            if (mBookNotesList.size() > 0) {
                                lastReadModel.setBook(mBook);
                                lastReadModel.setChapter((WonderBookChapter) mBook.getChapters().get(selectedChapter));
                                lastReadModel.setNotes(((WonderBookChapter) mBook.getChapters().get(selectedChapter)).getShareableNotes());
                                lastReadModel.setChapterPosition(selectedChapter);
                                lastReadModel.setSectionPosition(position);
                                lastReadModel.setReference(mBookNotesList.get(position).getReference());
                                lastReadModel.setRescName(mBookNotesList.get(position).getRescName());
                                lastReadModel.setSectionId(Integer.valueOf(mBookNotesList.get(position).getID()));
                                lastReadModel.setType("sectionRead");
                                lastReadModel.setChapterId(mChapterid);
                                lastReadModel.setChapterName(chapterName);
                                lastReadModel.setLastReadTime(System.currentTimeMillis());
                                lastReadModel.setSynced(true);
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                    } else {
                        if (mBookSectionList != null) {
                            if (mBookSectionList.size() > 0) {
                                lastReadModel.setBook(mBook);
                                lastReadModel.setChapter((WonderBookChapter) mBook.getChapters().get(selectedChapter));
                                lastReadModel.setNotes(((WonderBookChapter) mBook.getChapters().get(selectedChapter)).getNotes());
                                lastReadModel.setChapterPosition(selectedChapter);
                                lastReadModel.setSectionPosition(position);
                                lastReadModel.setReference(mBookSectionList.get(position).getReference());
                                lastReadModel.setRescName(mBookSectionList.get(position).getRescName());
                                lastReadModel.setSectionId(Integer.valueOf(mBookSectionList.get(position).getID()));
                                lastReadModel.setType("sectionRead");
                                lastReadModel.setChapterId(mChapterid);
                                lastReadModel.setChapterName(chapterName);
                                lastReadModel.setLastReadTime(System.currentTimeMillis());
                                lastReadModel.setSynced(true);
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                    }
                    String gson = new com.google.gson.f_2().c().b().t(lastReadModel);
                    Log.d(TAG, "last read: " + gson);
                    sharedPrefs.setUserLastReadBook(gson);
                }

                @Override
                public void onWSResultFailed(String result, int responseCode) {
                    Log.e(TAG, "error while updating chapter access result: " + responseCode);
                    if (lastReadModel == null) {
                        lastReadModel = new LastReadModel();
                    }
                    if (shareableStatus) {
                        if (mBookNotesList != null) {
                            if (mBookNotesList.size() > 0) {
                                lastReadModel.setBook(mBook);
                                lastReadModel.setChapter((WonderBookChapter) mBook.getChapters().get(selectedChapter));
                                lastReadModel.setNotes(((WonderBookChapter) mBook.getChapters().get(selectedChapter)).getShareableNotes());
                                lastReadModel.setChapterPosition(selectedChapter);
                                lastReadModel.setSectionPosition(position);
                                lastReadModel.setReference(mBookNotesList.get(position).getReference());
                                lastReadModel.setRescName(mBookNotesList.get(position).getRescName());
                                lastReadModel.setSectionId(Integer.valueOf(mBookNotesList.get(position).getID()));
                                lastReadModel.setType("sectionRead");
                                lastReadModel.setChapterId(mChapterid);
                                lastReadModel.setChapterName(chapterName);
                                lastReadModel.setLastReadTime(System.currentTimeMillis());
                                lastReadModel.setSynced(false);
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                    } else {
                        if (mBookSectionList != null) {
                            if (mBookSectionList.size() > 0) {
                                lastReadModel.setBook(mBook);
                                lastReadModel.setChapter((WonderBookChapter) mBook.getChapters().get(selectedChapter));
                                lastReadModel.setNotes(((WonderBookChapter) mBook.getChapters().get(selectedChapter)).getNotes());
                                lastReadModel.setChapterPosition(selectedChapter);
                                lastReadModel.setSectionPosition(position);
                                lastReadModel.setReference(mBookSectionList.get(position).getReference());
                                lastReadModel.setRescName(mBookSectionList.get(position).getRescName());
                                lastReadModel.setSectionId(Integer.valueOf(mBookSectionList.get(position).getID()));
                                lastReadModel.setType("sectionRead");
                                lastReadModel.setChapterId(mChapterid);
                                lastReadModel.setChapterName(chapterName);
                                lastReadModel.setLastReadTime(System.currentTimeMillis());
                                lastReadModel.setSynced(false);
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                    }
                    String gson = new com.google.gson.f_2().c().b().t(lastReadModel);
                    Log.d(TAG, "last read: " + gson);
                    sharedPrefs.setUserLastReadBook(gson);
                }
            });
        } else {
            if (lastReadModel == null) {
                lastReadModel = new LastReadModel();
            }
            if (shareableStatus) {
                if (mBookNotesList != null && mBookNotesList.size() > 0) {
                    lastReadModel.setBook(mBook);
                    lastReadModel.setChapter((WonderBookChapter) mBook.getChapters().get(selectedChapter));
                    lastReadModel.setNotes(((WonderBookChapter) mBook.getChapters().get(selectedChapter)).getShareableNotes());
                    lastReadModel.setChapterPosition(selectedChapter);
                    lastReadModel.setSectionPosition(position);
                    lastReadModel.setReference(mBookNotesList.get(position).getReference());
                    lastReadModel.setRescName(mBookNotesList.get(position).getRescName());
                    lastReadModel.setSectionId(Integer.valueOf(mBookNotesList.get(position).getID()));
                    lastReadModel.setType("sectionRead");
                    lastReadModel.setChapterId(mChapterid);
                    lastReadModel.setChapterName(chapterName);
                    lastReadModel.setLastReadTime(System.currentTimeMillis());
                    lastReadModel.setSynced(false);
                } else {
                    return;
                }
            } else {
                if (mBookSectionList != null && mBookSectionList.size() > 0) {
                    lastReadModel.setBook(mBook);
                    lastReadModel.setChapter((WonderBookChapter) mBook.getChapters().get(selectedChapter));
                    lastReadModel.setNotes(((WonderBookChapter) mBook.getChapters().get(selectedChapter)).getNotes());
                    lastReadModel.setChapterPosition(selectedChapter);
                    lastReadModel.setSectionPosition(position);
                    lastReadModel.setReference(mBookSectionList.get(position).getReference());
                    lastReadModel.setRescName(mBookSectionList.get(position).getRescName());
                    lastReadModel.setSectionId(Integer.valueOf(mBookSectionList.get(position).getID()));
                    lastReadModel.setType("sectionRead");
                    lastReadModel.setChapterId(mChapterid);
                    lastReadModel.setChapterName(chapterName);
                    lastReadModel.setLastReadTime(System.currentTimeMillis());
                    lastReadModel.setSynced(false);
                } else {
                    return;
                }
            }
            String gson = new com.google.gson.f_2().c().b().t(lastReadModel);
            Log.d(TAG, "last read: " + gson);
            sharedPrefs.setUserLastReadBook(gson);
        }
    }
}
