package com.android.whitelabels.Views.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.whitelabels.Utils.CustomBottomSheetBehavior;
import com.android.whitelabels.Utils.InternetConnectionChecker;
import com.android.whitelabels.Utils.WhitelabelApplication;
import com.android.whitelabels.Views.Fragment.LibraryFragment;
import com.android.whitelabels.Views.Fragment.TestGenBooksFragment;
import com.android.whitelabels.Views.Fragment.TestGenChapterFragment;
import com.android.whitelabels.Views.Fragment.TestGenMCQTypeFragment;
import com.android.whitelabels.Views.Fragment.TestGenNumqsFragment;
import com.android.whitelabels.Views.Fragment.TestGeneratorFragment;
import com.android.whitelabels.Views.Fragment.UserBooksFragment;
import com.android.whitelabels.services.AudioPlayerService;
import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.models.ChapterElementsModel;
import com.android.wslibrary.models.LastReadBook;
import com.android.wslibrary.models.WonderBook;
import com.android.wslibrary.models.WonderNotes;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import org.json.JSONException;
import org.json.JSONObject;

public class LibraryActivity extends BaseActivity implements LibraryFragment.OnFragmentInteractionListener, UserBooksFragment.OnFragmentInteractionListener, TestGeneratorFragment.OnFragmentInteractionListener, TestGenBooksFragment.OnFragmentInteractionListener, TestGenChapterFragment.OnFragmentInteractionListener, TestGenMCQTypeFragment.OnFragmentInteractionListener, TestGenNumqsFragment.OnFragmentInteractionListener {

    private WonderBook mBook;

    /**
     * This is static, so it is shared by every LibraryActivity instance and outlives any single
     * one.
     */
    private static List<WonderNotes> mBookNotesList;
    public int selectedChapter;

    private static List<WonderNotes> mBookSectionList;

    private static LastReadBook lastReadBook;
    private RelativeLayout libraryLoginBottomSheet;
    private ProgressDialog progressDialog;
    private WonderBook selectedBook;

    private List<WonderBook> mLibraryBookList = new ArrayList<>();

    private boolean isDeleteBook = false;

    RecyclerView myContentRecyclerView;
    WonderPrefs sharedPrefs;

    private BottomSheetBehavior testGenBooksBottomSheetBehavior;

    @Override
    public void controlNotificationLoader(boolean status) {

    }

    @Override
    public void libraryLoginBottomSheet() {

    }

    List<String> notificationStrings;

    @Override
    public void loaderControlProfile(boolean display) {

    }

    public void startReading(ChapterElementsModel conceptChapter) {
        // The index is looked up by chapter ID and used as the list position in
        // startContentReader.
        int readIndex = getNotesIndex(conceptChapter.getId());
        Boolean userCreated = false;
        // Only a sharing value of "createdbyuser", in any case, opens as shareable. A null, "null"
        // or empty value falls through to the plain reader.
        if (conceptChapter.getSharing() != null && !conceptChapter.getSharing().equalsIgnoreCase("null") && !conceptChapter.getSharing().isEmpty()) {
            if (conceptChapter.getSharing().equalsIgnoreCase("createdbyuser")) {
                userCreated = true;
            }
        }
        if (userCreated) {
            startContentReader(readIndex, "shareable", conceptChapter);

        } else {
            startContentReader(readIndex, "", conceptChapter);
        }
    }

    public void startContentReader(int position, String typeString, ChapterElementsModel conceptChapterDetail) {
        Intent readContent = new Intent(LibraryActivity.this, ReadChapterActivity.class);
        Date startDate = new Date();
        // The fallback path is taken for null, the literal "null" and the empty string. Only
        // "shareable" reads from mLibraryBookList and mBookNotesList; every other type reads from
        // mBookSectionList at position.
        if (typeString == null || typeString.equalsIgnoreCase("null") || typeString.isEmpty()) {
            // Calling equalsIgnoreCase on the constant keeps a null file type from throwing; null
            // just leaves the fileType extra unset.
            if ("pdf".equalsIgnoreCase(mBookSectionList.get(position).getFileType()))
                readContent.putExtra("fileType","pdf");
            try {
                sharedPrefs.addSeenResource(mBookSectionList.get(position).getID());
                refreshList();
            } catch (Exception e) {
                Log.e("LibraryActivity", "Failed updating used resources", e);
            } finally {
                // The seen-resources value is compared with the ID wrapped in commas, so an ID
                // such as 12 does not match inside 123. This re-adds the ID when the try block
                // failed before or during its own add.
                if (!sharedPrefs.getSeenResources().contains("," + mBookSectionList.get(position).getID() + ",")) {
                    sharedPrefs.addSeenResource(mBookSectionList.get(position).getID());
                }
            }
            readContent.putExtra(WhitelabelApplication.resIdKey, mBookSectionList.get(position).getID());
            readContent.putExtra(WhitelabelApplication.resLinkKey, mBookSectionList.get(position).getReference());
            readContent.putExtra(WhitelabelApplication.resNameKey, mBookSectionList.get(position).getRescName());
            readContent.putExtra("book", mBook);
            readContent.putExtra("selectedChapter", selectedChapter);
            readContent.putExtra("selectedReadSection", position);
            readContent.putExtra("shopView", false);
            readContent.putExtra("notesAvailable", mBookSectionList.size());
        } else {
            if (typeString.equalsIgnoreCase("shareable")) {
                // Here any file type that is not null, "null" or empty marks the reader as pdf,
                // not only the value "pdf".
                if (mLibraryBookList.get(position).getFileType() != null
                        && !mLibraryBookList.get(position).getFileType().equalsIgnoreCase("null")
                        && !mLibraryBookList.get(position).getFileType().isEmpty())
                    readContent.putExtra("fileType","pdf");

                try {
                    sharedPrefs.addSeenResource(mLibraryBookList.get(position).getID());
                    refreshList();
                } catch (Exception e) {
                    Log.e("LibraryActivity", "Failed updating used resources", e);
                } finally {
                    if (!sharedPrefs.getSeenResources().contains("," + mLibraryBookList.get(position).getID() + ",")) {
                        sharedPrefs.addSeenResource(mLibraryBookList.get(position).getID());
                    }
                }
                readContent.putExtra(WhitelabelApplication.resIdKey, mLibraryBookList.get(position).getID());
                readContent.putExtra(WhitelabelApplication.resLinkKey, mBookNotesList.get(position).getReference());
                readContent.putExtra(WhitelabelApplication.resNameKey, mBookNotesList.get(position).getRescName());
                readContent.putExtra("book", mBook);
                readContent.putExtra("selectedChapter", selectedChapter);
                readContent.putExtra("selectedReadSection", position);
                readContent.putExtra("shopView", false);
                readContent.putExtra("notesAvailable", mBookNotesList.size());
            } else {
                if ("pdf".equalsIgnoreCase(mBookSectionList.get(position).getFileType()))
                    readContent.putExtra("fileType","pdf");
                try {
                    sharedPrefs.addSeenResource(mBookSectionList.get(position).getID());
                    refreshList();
                } catch (Exception e) {
                    Log.e("LibraryActivity", "Failed updating used resources", e);
                } finally {
                    if (!sharedPrefs.getSeenResources().contains("," + mBookSectionList.get(position).getID() + ",")) {
                        sharedPrefs.addSeenResource(mBookSectionList.get(position).getID());
                    }
                }
                readContent.putExtra(WhitelabelApplication.resIdKey, mBookSectionList.get(position).getID());
                readContent.putExtra(WhitelabelApplication.resLinkKey, mBookSectionList.get(position).getReference());
                readContent.putExtra(WhitelabelApplication.resNameKey, mBookSectionList.get(position).getRescName());
                readContent.putExtra("book", mBook);
                readContent.putExtra("selectedChapter", selectedChapter);
                readContent.putExtra("selectedReadSection", position);
                readContent.putExtra("shopView", false);
                readContent.putExtra("notesAvailable", mBookSectionList.size());
            }
        }
        Date endDate = new Date();
        // Truncates to whole seconds, so 1500 ms logs 1 and anything under a second logs 0.
        Log.e("LibraryActivity", "time taken to open read: " + TimeUnit.MILLISECONDS.toSeconds(endDate.getTime() - startDate.getTime()));

        // The deep link is dropped once a reader is opened, so a later launch does not act on it
        // again.
        if (WonderPrefs.getInstance(this).getDeepLink() != null && !WonderPrefs.getInstance(this).getDeepLink().toString().isEmpty()) {
            WonderPrefs.getInstance(this).setDeepLink(null);
        }
        // A notification whose resId matches this resource, compared case-insensitively, flags the
        // reader as updated. A malformed entry is logged and skipped without stopping the loop.
        if (notificationStrings != null && notificationStrings.size() > 0) {
            for (int i = 0; i < notificationStrings.size(); i++) {
                try {
                    JSONObject jsonObj = new JSONObject(notificationStrings.get(i));
                    if (jsonObj.has("resId")) {
                        if (jsonObj.getString("resId").equalsIgnoreCase(mBookSectionList.get(position).getID())) {
                            readContent.putExtra("updated", true);
                        }
                    }
                } catch (JSONException e) {
                    Log.e("LibraryActivity","JSONException",e);
                }
            }
        }
        readContent.putExtra("SHOW_NEW_HEADER", true);
        readContent.putExtra("chapterDetail", conceptChapterDetail);
        startActivity(readContent);
    }

    @Override
    public void onFragmentInteraction(String action) {

    }

    class CustomBottomSheetCallBack extends BottomSheetBehavior.BottomSheetCallback {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Swipe is locked once the sheet expands, and only if the behavior is the custom
            // subclass. Nothing in this callback unlocks it again.
            if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                if (testGenBooksBottomSheetBehavior instanceof CustomBottomSheetBehavior) {
                    ((CustomBottomSheetBehavior) testGenBooksBottomSheetBehavior).setSwipeLocked(true);
                }
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    }

    // IP
    private String publicIpAddress = "";

    public class GetPublicIP extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String ipAddress = "";
            Scanner s = null;
            try {
                // The "\\A" delimiter makes the whole response body a single token, so next()
                // returns the full reply.
                s = new Scanner(new URL("https://api.ipify.org").openStream(), "UTF-8").useDelimiter("\\A");
                ipAddress = s.next();
                System.out.println("My current IP address is " + ipAddress);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return ipAddress;
        }

        @Override
        protected void onPostExecute(String ipAddress) {
            super.onPostExecute(ipAddress);
            // This runs on the main thread. The address is stored before getInstituteFroUser is
            // called so that call can read it, and any exception it throws is only printed.
            try {
                publicIpAddress = ipAddress;
                getInstituteFroUser();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private class RemoveBook extends AsyncTask<List<WonderBook>, Void, Void> {

        @SafeVarargs
        @Override
        protected final Void doInBackground(List<WonderBook>... params) {

            // Both steps run on the worker thread, with detectBooksData taking the passed list
            // before deleteBooksData runs.
            detectBooksData(params[0]);
            deleteBooksData();

            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {

                customSnackBar.show("Book has been deleted successfully.", Snackbar.LENGTH_SHORT);
                isDeleteBook = true;
                progressDialog.setCancelable(true);
                progressDialog.dismiss();
                // If the deleted book was the stored last-read book, the saved value is cleared
                // and reloaded so the deleted book is not offered again.
                if (selectedBook != null && lastReadBook != null && lastReadBook.getBook() != null && lastReadBook.getBook().getID().equalsIgnoreCase(selectedBook.getID())) {
                    sharedPrefs.setUserLastReadBook("");
                    getLastReadBooks();
                }
                // Content is reloaded after every delete, using the current connectivity to choose
                // the source.
                InternetConnectionChecker connectionChecker = new InternetConnectionChecker();
                getBookContentNew(connectionChecker.isNetworkConnected(getBaseContext()));

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onChildFragmentInteraction(Uri uri) {

    }

    @Override
    public void onTestGenFragmentInteraction(Uri uri) {

    }

    @Override
    public void onStartSingleChapterTestGen() {

    }

    @Override
    public void onStartMultipleChaptersTestGen() {

    }

    @Override
    public void onTestGenNumqsRequest() {

    }

    public void stopAudio() {
        // Nothing is sent unless the player reports itself active. ExoPlayer's
        // Util.startForegroundService picks startForegroundService or startService according to
        // the API level.
        if (AudioPlayerService.playerActive) {
            Intent stopIntent = new Intent(this, AudioPlayerService.class);
            stopIntent.setAction("Stop_Service");
            Util.startForegroundService(this, stopIntent);
            // The stored current track is cleared before the list is redrawn, so the adapter
            // rebinds against an empty track.
            Wonderslate.getInstance().getDbAccess().setCurrentAudioTrack("");
            if (myContentRecyclerView.getAdapter() != null)
                myContentRecyclerView.getAdapter().notifyDataSetChanged();
            refreshList();
        }
    }

}
