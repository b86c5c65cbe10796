package com.android.whitelabels.Views.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;
import com.android.whitelabels.Utils.InternetConnectionChecker;
import com.android.whitelabels.Views.Fragment.LibraryFragment;
import com.android.whitelabels.Views.Fragment.TestGenBooksFragment;
import com.android.whitelabels.Views.Fragment.TestGenChapterFragment;
import com.android.whitelabels.Views.Fragment.TestGenMCQTypeFragment;
import com.android.whitelabels.Views.Fragment.TestGenNumqsFragment;
import com.android.whitelabels.Views.Fragment.TestGeneratorFragment;
import com.android.whitelabels.Views.Fragment.UserBooksFragment;
import com.android.whitelabels.WonderPublishApplication;
import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.database.UserDatabase;
import com.android.wslibrary.library.RequestQueue;
import com.android.wslibrary.net.ApiConfig;
import com.android.wslibrary.process.ConnectionChecker;
import com.android.wslibrary.time.ServerTimeHelper;
import com.android.wslibrary.models.ChapterElementsModel;
import com.android.wslibrary.models.WonderBook;
import com.arihant.publication.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import java.util.HashMap;
import org.joda.time.LocalDateTime;

/**
 * Host screen for the library and test-generator fragments; it implements each fragment's
 * interaction listener, so their callbacks land here.
 */
public class LibraryActivity extends BaseActivity implements
        LibraryFragment.OnFragmentInteractionListener, UserBooksFragment.OnFragmentInteractionListener,
        TestGeneratorFragment.OnFragmentInteractionListener, TestGenBooksFragment.OnFragmentInteractionListener,
        TestGenChapterFragment.OnFragmentInteractionListener, TestGenMCQTypeFragment.OnFragmentInteractionListener,
        TestGenNumqsFragment.OnFragmentInteractionListener {

    /**
     * Sent as chapterIndex in the audio deep link built for "LISTEN NOW".
     */
    public int selectedChapter;
    /**
     * Batch whose books are fetched again in onResume when isReturnBookClicked is set.
     */
    private String instituteBatchId = "";
    /**
     * This flag and isInstituteActive both stop onResume from sorting books by last read.
     */
    private boolean isDeleteBook = false;
    private boolean isBookOpened = false;
    private boolean isInstituteActive = false;
    private boolean isReturnBookClicked = false;
    /**
     * Maps resource id to local video path. It is read with no null check on every "Reference
     * Videos" click, so it must be set before one can happen.
     */
    private HashMap<String, String> downloadedVideoMap;

    /**
     * Opens a chapter resource according to its type. actionType picks the action for
     * multiple-choice and video resources. The two positions are only passed on to resourceUsed.
     */
    public void onItemClicked(final ChapterElementsModel chapterDetail, final String actionType, final int chapterPosition, final int resourcePosition) {
        // Map the resource type to the branch that handles it; unknown types do nothing
        int i = -1;
        // getResType() must not be null, because a switch on a null String throws
        // NullPointerException.
        switch (chapterDetail.getResType()) {
            case "QA":
                i = 0;
                break;

            case "KeyValues":
                i = 1;
                break;

            case "Multiple Choice Questions":
                i = 2;
                break;

            case "Notes":
                i = 3;
                break;

            case "Reference Web Links":
                i = 4;
                break;

            case "Reference Videos":
                i = 5;
                break;

            case "Show Related Videos":
                i = 6;
                break;

            case "Show Solutions":
                i = 7;
                break;

            case "Show Work Sheet":
                i = 8;
                break;

            case "Show previous year paper":
                i = 9;
                break;
        }
        switch (i) {
            case 0:
                Bundle bundle = new Bundle();
                // Analytics values carry a label prefix, so a book id of 42 is logged as "BookId:
                // 42".
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId" + ": " + chapterDetail.getBookId());
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ChapterId" + ": " + chapterDetail.getTopicId());
                bundle.putString("QA_ID", "QuizId" + ": " + chapterDetail.getId());
                bundle.putString("FROM_SHOP", "From_Shop: false");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_qa");
                FirebaseAnalytics.getInstance(this).logEvent("Book_Open_QA", bundle);

                // id and resId both carry the resource id in the logged action.
                HashMap<String, String> map = new HashMap<>();
                map.put("id", chapterDetail.getId());
                map.put("resId", chapterDetail.getId());
                map.put("fromTab", "all");
                map.put("actionName", "practice");
                map.put("viewFrom", "");
                RequestQueue requestQueue = new RequestQueue();
                requestQueue.logResourceAction(map);

                Intent practice = new Intent(LibraryActivity.this, PracticeActivity.class);
                practice.putExtra("activityType", chapterDetail.getResName());
                practice.putExtra("bookId", chapterDetail.getBookId());
                practice.putExtra("chapterid", chapterDetail.getTopicId());
                // The practice screen gets the resource link as quizId and the resource id as
                // resId. The revision screen below gets the id as quizId.
                practice.putExtra("quizId", chapterDetail.getResLink());
                practice.putExtra("shopview", false);
                practice.putExtra("quizType", "QA");
                practice.putExtra("resId", chapterDetail.getId());
                practice.putExtra("pageContext", "learn");
                practice.putExtra("SHOW_NEW_HEADER", true);
                // Only below API 24 is the practice screen started in a new task. From 24 on it
                // joins the current task.
                if (Build.VERSION.SDK_INT < 24) {
                    practice.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(practice);

                // Usage is recorded after the screen is launched, at the clicked chapter and
                // resource positions.
                resourceUsed(chapterDetail.getId(), chapterDetail.getResType(), chapterPosition, resourcePosition);

                break;

            case 1:
                Bundle bundle2 = new Bundle();
                bundle2.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId" + ": " + chapterDetail.getBookId());
                bundle2.putString(FirebaseAnalytics.Param.ITEM_ID, "ChapterId" + ": " + chapterDetail.getTopicId());
                bundle2.putString("REVISION_ID", "RevisionId" + ": " + chapterDetail.getId());
                bundle2.putString("FROM_SHOP", "From_Shop: false");
                bundle2.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_revision");
                FirebaseAnalytics.getInstance(this).logEvent("Book_Open_Revision", bundle2);

                HashMap<String, String> map2 = new HashMap<>();
                map2.put("id", chapterDetail.getId());
                map2.put("resId", chapterDetail.getId());
                map2.put("fromTab", "all");
                map2.put("actionName", "revision");
                map2.put("viewFrom", "");
                RequestQueue requestQueue2 = new RequestQueue();
                requestQueue2.logResourceAction(map2);

                Intent rev = new Intent(this, RevisionActivity.class);
                rev.putExtra("quizId", chapterDetail.getId());
                rev.putExtra("type", chapterDetail.getResType());
                rev.putExtra("title", chapterDetail.getResName());
                rev.putExtra("chapterName", chapterDetail.getTopicName());
                rev.putExtra("resId", chapterDetail.getId());
                rev.putExtra("syllabus", chapterDetail.getSyllabus());
                rev.putExtra("chapterId", chapterDetail.getTopicId());
                rev.putExtra("SHOW_NEW_HEADER", true);
                rev.putExtra("chapterDetail", chapterDetail);
                startActivity(rev);

                resourceUsed(chapterDetail.getId(), chapterDetail.getResType(), chapterPosition, resourcePosition);

                break;

            case 2:
                // actionType must not be null for this switch. Values other than the cases listed
                // do nothing.
                switch (actionType) {
                    case "PRACTICE NOW":
                    case "RE-ATTEMPT":
                    case "TAKE TEST": {

                        Bundle bundle1 = new Bundle();
                        bundle1.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId" + ": " + chapterDetail.getBookId());
                        bundle1.putString(FirebaseAnalytics.Param.ITEM_ID, "ChapterId" + ": " + chapterDetail.getTopicId());
                        bundle1.putString("QUIZ_ID", "QuizId" + ": " + chapterDetail.getId());
                        bundle1.putString("FROM_SHOP", "From_Shop: false");
                        bundle1.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_practice");
                        FirebaseAnalytics.getInstance(this).logEvent("Book_Open_Practice", bundle1);

                        // "#" in the stored start date is turned into ":" before parsing, so
                        // "10#30" becomes "10:30".
                        String testStartDate = "";
                        if (chapterDetail.getTestStartDate() != null) {
                            testStartDate = chapterDetail.getTestStartDate().replace("#", ":");
                        }
                        if (!testStartDate.isEmpty()) {
                            // When a start date is present, the end date is read without a null
                            // check, so a test with a start time must also have an end time.
                            String testEndDate = chapterDetail.getTestEndDate().replace("#", ":");
                            org.joda.time.LocalDateTime startTime = stringToDate(testStartDate);
                            org.joda.time.LocalDateTime endTime = stringToDate(testEndDate);

                            // The window is checked against ServerTimeHelper time, not the device
                            // clock.
                            org.joda.time.LocalDateTime currentTime = ServerTimeHelper.getInstance().getCurrentTime();

                            // true while the test has not yet opened. The next flag is true once
                            // it has closed. Exactly at start or end, the test may begin.
                            boolean isTestStart = currentTime.isBefore(startTime);
                            boolean isTestEnd = currentTime.isAfter(endTime);

                            if (isTestStart) {
                                customSnackBar.show("Cannot start test before time.", "OK", com.google.android.material.snackbar.Snackbar.LENGTH_INDEFINITE, () -> {
                                });
                                return;
                            } else if (isTestEnd) {
                                customSnackBar.show("This test has expired", "OK", com.google.android.material.snackbar.Snackbar.LENGTH_INDEFINITE, () -> {
                                });
                                return;
                            }
                        }

                        // getTopicId() must be numeric, or parseInt throws NumberFormatException.
                        // The seventh argument is true when the resource has a start date, which
                        // marks it as a timed test.
                        checkType(chapterDetail.getResType(), chapterDetail.getResLink(), chapterDetail.getBookId(), Integer.parseInt(chapterDetail.getTopicId()), chapterDetail.getId(), false, isNotNullorEmpty(chapterDetail.getTestStartDate()), false, true);
                        break;
                    }
                    case "LEARN": {

                        Bundle bundle1 = new Bundle();
                        bundle1.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId" + ": " + chapterDetail.getBookId());
                        bundle1.putString(FirebaseAnalytics.Param.ITEM_ID, "ChapterId" + ": " + chapterDetail.getTopicId());
                        bundle1.putString("QUIZ_ID", "QuizId" + ": " + chapterDetail.getId());
                        bundle1.putString("FROM_SHOP", "From_Shop: false");
                        bundle1.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_learn");
                        FirebaseAnalytics.getInstance(this).logEvent("Book_Open_Learn", bundle1);

                        openLearn(chapterDetail, true);
                        resourceUsed(chapterDetail.getId(), chapterDetail.getResType(), chapterPosition, resourcePosition);
                        break;
                    }
                    case "SHOW RANK": {

                        Bundle bundle1 = new Bundle();
                        bundle1.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId" + ": " + chapterDetail.getBookId());
                        bundle1.putString(FirebaseAnalytics.Param.ITEM_ID, "ChapterId" + ": " + chapterDetail.getTopicId());
                        bundle1.putString("QUIZ_ID", "QuizId" + ": " + chapterDetail.getId());
                        bundle1.putString("FROM_SHOP", "From_Shop: false");
                        bundle1.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_show_rank");
                        FirebaseAnalytics.getInstance(this).logEvent("Book_Open_Show_Rank", bundle1);

                        HashMap<String, String> map1 = new HashMap<>();
                        map1.put("id", chapterDetail.getId());
                        map1.put("resId", chapterDetail.getId());
                        map1.put("fromTab", "all");
                        map1.put("actionName", "rank");
                        map1.put("viewFrom", "");
                        RequestQueue requestQueue1 = new RequestQueue();
                        requestQueue1.logResourceAction(map1);

                        Intent ranklistIntent = new Intent(this, RankActivity.class);
                        ranklistIntent.putExtra("bookId", chapterDetail.getBookId());
                        ranklistIntent.putExtra("testSeriesBook", true);
                        ranklistIntent.putExtra("resId", chapterDetail.getId());
                        ranklistIntent.putExtra("SHOW_NEW_HEADER", true);
                        startActivity(ranklistIntent);
                        resourceUsed(chapterDetail.getId(), chapterDetail.getResType(), chapterPosition, resourcePosition);
                        break;
                    }
                }

                break;

            case 3:
                Bundle bundle3 = new Bundle();
                bundle3.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId" + ": " + chapterDetail.getBookId());
                bundle3.putString(FirebaseAnalytics.Param.ITEM_ID, "ChapterId" + ": " + chapterDetail.getTopicId());
                bundle3.putString("RES_ID", "ResId" + ": " + chapterDetail.getId());
                bundle3.putString("FROM_SHOP", "From_Shop: false");
                bundle3.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_read");
                FirebaseAnalytics.getInstance(this).logEvent("Book_Open_Read_All_Tab", bundle3);

                startReading(chapterDetail);
                break;

            case 4:
                Bundle bundle4 = new Bundle();
                bundle4.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId" + ": " + chapterDetail.getBookId());
                bundle4.putString(FirebaseAnalytics.Param.ITEM_ID, "ChapterId" + ": " + chapterDetail.getTopicId());
                bundle4.putString("RES_ID", "ResId" + ": " + chapterDetail.getId());
                bundle4.putString("FROM_SHOP", "From_Shop: false");
                bundle4.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_solution");
                FirebaseAnalytics.getInstance(this).logEvent("Book_Open_Solution", bundle4);

                handleWebClicked(chapterDetail);
                resourceUsed(chapterDetail.getId(), chapterDetail.getResType(), chapterPosition, resourcePosition);
                break;

            case 5:
                ConnectionChecker connectionChecker = new ConnectionChecker();
                String videoPath = "";
                // A missing key leaves videoPath empty, which sends the click to the online path.
                if (downloadedVideoMap.containsKey(chapterDetail.getId())) {
                    videoPath = downloadedVideoMap.get(chapterDetail.getId());
                }
                String resLink = "";
                // Offline playback applies only to "WATCH NOW" with a stored path. It skips the
                // network check, the analytics event and resourceUsed.
                if (videoPath != null && !videoPath.isEmpty() && actionType.equalsIgnoreCase("WATCH NOW")) {
                    stopAudio();
                    Wonderslate.getInstance().getDbAccess().setActiveAudio("");
                    Intent watchOfflineVideo = new Intent(LibraryActivity.this, CustomPlayerActivity.class);
                    watchOfflineVideo.putExtra("videoUrl", resLink);
                    watchOfflineVideo.putExtra("shopView", false);
                    watchOfflineVideo.putExtra("intent", "videos");
                    watchOfflineVideo.putExtra("resLink", resLink);
                    watchOfflineVideo.putExtra("playOffline", true);
                    watchOfflineVideo.putExtra("videoPath", videoPath);
                    watchOfflineVideo.putExtra("chapterDetail", chapterDetail);
                    watchOfflineVideo.putExtra("SHOW_NEW_HEADER", true);
                    startActivity(watchOfflineVideo);
                } else {
                    // All other video and audio actions need a connection. Without one, only the
                    // snackbar below is shown.
                    if (connectionChecker.isConnected(this)) {

                        Bundle bundle5 = new Bundle();
                        bundle5.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId" + ": " + chapterDetail.getBookId());
                        bundle5.putString(FirebaseAnalytics.Param.ITEM_ID, "ChapterId" + ": " + chapterDetail.getTopicId());
                        bundle5.putString("RES_ID", "ResId" + ": " + chapterDetail.getId());
                        bundle5.putString("FROM_SHOP", "From_Shop: false");
                        bundle5.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_video");
                        FirebaseAnalytics.getInstance(this).logEvent("Book_Open_Video", bundle5);

                        // An empty action only logs the analytics event above.
                        if (actionType.isEmpty()) {

                        } else if (actionType.equalsIgnoreCase("LISTEN NOW")) {
                            // "LISTEN NOW" is handled only for the "custom" player. For other
                            // players nothing happens after logging.
                            if (chapterDetail.getVideoPlayer() != null && chapterDetail.getVideoPlayer().equalsIgnoreCase("custom")) {
                                // A separate database handle is opened here and closed once both
                                // lookups are done.
                                UserDatabase dbAccess = new UserDatabase(Wonderslate.getInstance().getContext(), "WonderLibraryUserDB");
                                dbAccess.open();
                                WonderBook book = dbAccess.getBook(chapterDetail.getBookId());
                                // shopView2 stays true unless the offer price is missing, empty,
                                // "null" or "0.0". The check is on strings, so "0.0" gives false
                                // but "0" or "0.00" keeps it true.
                                boolean shopView2 = true;
                                if (book != null) {
                                    if (book.getOfferPrice() == null || book.getOfferPrice().isEmpty() || book.getOfferPrice().equalsIgnoreCase("null") || book.getOfferPrice().equalsIgnoreCase("0.0")) {
                                        shopView2 = false;
                                    }
                                } else {
                                    // Falls back to the store copy when the book is not in the
                                    // user's library.
                                    WonderBook book2 = dbAccess.getStoreBook(chapterDetail.getBookId());
                                    if (book2.getOfferPrice() == null || book2.getOfferPrice().isEmpty() || book2.getOfferPrice().equalsIgnoreCase("null") || book2.getOfferPrice().equalsIgnoreCase("0.0")) {
                                        shopView2 = false;
                                    }
                                }
                                dbAccess.close();
                                String startTime = "";
                                // The literal string "null" is treated the same as no start date.
                                if (chapterDetail.getTestStartDate() != null && !chapterDetail.getTestStartDate().isEmpty() && !chapterDetail.getTestStartDate().equalsIgnoreCase("null")) {
                                    startTime = chapterDetail.getTestStartDate().replace("#", ":");
                                }
                                if (startTime == null || startTime.isEmpty()) {
                                    final String[] link = new String[1];
                                    // Placeholder order must match the argument list. resType is
                                    // fixed to AUDIOLINK, boughtBook to false and fromAudio to
                                    // true, and the resource id fills both resId and id.
                                    final String url = String.format(
                                            ApiConfig.baseUrl + getResources().getString(R.string.resource_deep_link) + "bookId=%s&chapterId=%s&resId=%s&resType=%s&resPaid=%s&boughtBook=%s&chapterIndex=%s&fromAudio=%s&fromScreen=%s&chapterName=%s&id=%s", chapterDetail.getBookId(), chapterDetail.getTopicId(), chapterDetail.getId(), "AUDIOLINK", shopView2, false, selectedChapter, true, "allTab", chapterDetail.getTopicName(), chapterDetail.getId());
                                    customSnackBar.show("Preparing Audio Channel", "OK", com.google.android.material.snackbar.Snackbar.LENGTH_INDEFINITE, () -> {

                                    });
                                    // The short link is built asynchronously. "Audio Channel is
                                    // ready" is shown when the task completes, whether or not it
                                    // succeeded.
                                    FirebaseDynamicLinks.getInstance().createDynamicLink()
                                            .setLink(Uri.parse(url))
                                            .setDomainUriPrefix("https://audio-links.example")
                                            .setAndroidParameters(
                                                    new DynamicLink.AndroidParameters.Builder("com.example.reader")
                                                            .build())
                                            .setIosParameters(
                                                    new DynamicLink.IosParameters.Builder(getString(R.string.ios_package_name))
                                                            .setAppStoreId(getString(R.string.ios_app_store_id))
                                                            .build())
                                            .buildShortDynamicLink()

                                            .addOnCompleteListener(task -> {
                                                if (task.isSuccessful()) {
                                                    link[0] = task.getResult().getShortLink().toString();
                                                }
                                                customSnackBar.show("Audio Channel is ready", "OK", Snackbar.LENGTH_INDEFINITE, () -> {
                                                });
                                            });
                                } else {
                                    org.joda.time.LocalDateTime startTimes = stringToDate(startTime);
                                    // Milliseconds until start, by server time. With a start of
                                    // 10:00 and a current time of 10:05, this is -300000, which
                                    // means it has started.
                                    long remainingTime = startTimes.toDateTime().getMillis() - ServerTimeHelper.getInstance().getCurrentTime().toDateTime().getMillis();
                                    // Only a strictly negative value counts as started. Exactly
                                    // zero still shows "not started".
                                    if (remainingTime < 0) {

                                        final String[] link = new String[1];
                                        final String url = String.format(
                                                ApiConfig.baseUrl + getResources().getString(R.string.resource_deep_link) + "bookId=%s&chapterId=%s&resId=%s&resType=%s&resPaid=%s&boughtBook=%s&chapterIndex=%s&fromAudio=%s&fromScreen=%s&chapterName=%s&id=%s", chapterDetail.getBookId(), chapterDetail.getTopicId(), chapterDetail.getId(), "AUDIOLINK", shopView2, false, selectedChapter, true, "allTab", chapterDetail.getTopicName(), chapterDetail.getId());

                                        customSnackBar.show("Preparing Audio Channel", "OK", com.google.android.material.snackbar.Snackbar.LENGTH_INDEFINITE, () -> {
                                        });
                                        FirebaseDynamicLinks.getInstance().createDynamicLink()
                                                .setLink(Uri.parse(url))
                                                .setDomainUriPrefix("https://audio-links.example")
                                                .setAndroidParameters(
                                                        new DynamicLink.AndroidParameters.Builder("com.example.reader")
                                                                .build())
                                                .setIosParameters(
                                                        new DynamicLink.IosParameters.Builder(getString(R.string.ios_package_name))
                                                                .setAppStoreId(getString(R.string.ios_app_store_id))
                                                                .build())
                                                .buildShortDynamicLink()
                                                .addOnCompleteListener(task -> {
                                                    if (task.isSuccessful()) {
                                                        link[0] = task.getResult().getShortLink().toString();
                                                    }
                                                    customSnackBar.show("Audio Channel is ready", "OK", Snackbar.LENGTH_INDEFINITE, () -> {
                                                    });

                                                });
                                    } else {
                                        customSnackBar.show("Video has not started", "OK", com.google.android.material.snackbar.Snackbar.LENGTH_INDEFINITE, () -> {
                                        });
                                    }
                                }
                            }

                        } else if (actionType.equalsIgnoreCase("Stop Audio")) {
                            // Clears the active-audio record, then stops playback.
                            Wonderslate.getInstance().getDbAccess().setActiveAudio("");
                            stopAudio();

                        } else if (actionType.equalsIgnoreCase("WATCH NOW")) {

                            // Custom-player videos with a start date open only after that time,
                            // using the same remaining-time rule as audio.
                            if (chapterDetail.getVideoPlayer() != null && chapterDetail.getVideoPlayer().equalsIgnoreCase("custom")) {
                                // Null and empty start dates both mean the video plays at once.
                                String testStartDate = chapterDetail.getTestStartDate() != null ? chapterDetail.getTestStartDate().replace("#", ":") : null;
                                if (testStartDate != null && !testStartDate.isEmpty()) {
                                    org.joda.time.LocalDateTime startTimes = stringToDate(testStartDate);
                                    long remainingTime = startTimes.toDateTime().getMillis() - ServerTimeHelper.getInstance().getCurrentTime().toDateTime().getMillis();
                                    if (remainingTime < 0) {
                                        // Any playing audio is cleared and stopped before video
                                        // starts, on every playback path.
                                        Wonderslate.getInstance().getDbAccess().setActiveAudio("");
                                        stopAudio();
                                        Intent customVideo = new Intent(LibraryActivity.this, CustomMediaPlayer.class);
                                        customVideo.putExtra("videoUrl", "http://www.youtube.com/watch?v=" + chapterDetail.getResLink());
                                        customVideo.putExtra("shopView", false);
                                        customVideo.putExtra("intent", "videos");
                                        customVideo.putExtra("resLink", chapterDetail.getResLink());
                                        customVideo.putExtra("chapterDetail", chapterDetail);
                                        customVideo.putExtra("SHOW_NEW_HEADER", true);
                                        startActivity(customVideo);
                                        resourceUsed(chapterDetail.getId(), chapterDetail.getResType(), chapterPosition, resourcePosition);
                                    } else {
                                        customSnackBar.show("Video has not started", "OK", com.google.android.material.snackbar.Snackbar.LENGTH_INDEFINITE, () -> {
                                        });

                                    }
                                } else {
                                    Wonderslate.getInstance().getDbAccess().setActiveAudio("");
                                    stopAudio();
                                    Intent customVideo = new Intent(LibraryActivity.this, CustomMediaPlayer.class);
                                    customVideo.putExtra("videoUrl", "http://www.youtube.com/watch?v=" + chapterDetail.getResLink());
                                    customVideo.putExtra("shopView", false);
                                    customVideo.putExtra("intent", "videos");
                                    customVideo.putExtra("resLink", chapterDetail.getResLink());
                                    customVideo.putExtra("chapterDetail", chapterDetail);
                                    customVideo.putExtra("SHOW_NEW_HEADER", true);
                                    startActivity(customVideo);
                                    resourceUsed(chapterDetail.getId(), chapterDetail.getResType(), chapterPosition, resourcePosition);
                                }
                            } else {
                                Wonderslate.getInstance().getDbAccess().setActiveAudio("");
                                stopAudio();
                                // Without the custom player, the YouTube URL is opened in whatever
                                // app handles it.
                                Intent href = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + chapterDetail.getResLink()));
                                try {
                                    startActivity(href);
                                    resourceUsed(chapterDetail.getId(), chapterDetail.getResType(), chapterPosition, resourcePosition);
                                } catch (ActivityNotFoundException noYouTube) {
                                    Intent intent = new Intent(LibraryActivity.this, WebLinkResourceWebView.class);
                                    intent.putExtra("resourceUrl_View", "http://www.youtube.com/watch?v=" + chapterDetail.getResLink());
                                    intent.putExtra("shopView", false);
                                    intent.putExtra("intent", "videos");
                                    intent.putExtra("SHOW_NEW_HEADER", true);
                                    intent.putExtra("chapterDetail", chapterDetail);
                                    startActivity(intent);
                                    resourceUsed(chapterDetail.getId(), chapterDetail.getResType(), chapterPosition, resourcePosition);
                                }

                            }
                        }
                    } else {
                        customSnackBar.show("No network available.", "OK", com.google.android.material.snackbar.Snackbar.LENGTH_INDEFINITE, () -> {
                        });
                    }
                }
                break;

        }

    }

    /**
     * The search item is consumed here without further action. Every other item goes to the base
     * class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Failures from the refresh below are printed and ignored, so onResume never throws
        // because of them.
        try {
            // Sorting by last read only happens after a book was opened, and never in delete or
            // institute mode.
            boolean isSortByLastRead = !isDeleteBook && !isInstituteActive;

            if (isBookOpened && isSortByLastRead) {
                sortBooksByLastRead();
            }
            if (isReturnBookClicked) {
                getInstituteBooks(instituteBatchId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartMultipleBooksTestGen() {
        InternetConnectionChecker connectionChecker = new InternetConnectionChecker();
        // A user token of "nil" means the user is not logged in. The network is tested first, so
        // when both conditions fail, the offline message is the one shown.
        if (WonderPublishApplication.getInstance().getDataManager().getUserToken().equalsIgnoreCase("nil") || !connectionChecker.isNetworkConnected(LibraryActivity.this)) {
            if (!connectionChecker.isNetworkConnected(LibraryActivity.this)) {
                customSnackBar.show("Please connect to internet to access Test Generator", "OK", com.google.android.material.snackbar.Snackbar.LENGTH_INDEFINITE, () -> {
                });
            } else
                Toast.makeText(LibraryActivity.this, "Please log in to access Test Generator.", Toast.LENGTH_SHORT).show();
            return;
        }
        startTestGen("multiple books");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Navigating up closes this screen instead of going to a parent activity.
        finish();
        return false;
    }

    @Override
    public void onTestGenNumqsFragInteraction(Boolean isVisible) {
        // Shows or hides the loader as the question-count step requests.
        showHideLoader(isVisible);
    }
}
