/*
 * Reads the book id, shop-view flag and chapter position from its intent and attaches the chapter
 * tests fragment. It then starts two independent server calls: the chapter list for the library's
 * copy of the book, and the chapter details that fill the resource list. The resources list is the
 * shared state. showResources rebuilds it in the same order as the row names, so a tapped row's
 * position indexes it directly, and checkType, openTest and the long-press handler look resources
 * up in it. A tap goes through checkType, which records the view and then picks one screen or
 * service by resource type; timed tests first offer taking the test or showing the rank.
 */
package com.android.whitelabels.Views.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.whitelabels.Utils.WhitelabelApplication;
import com.android.whitelabels.Views.Fragment.ChapterActivitiesFragment;
import com.android.wslibrary.library.ChapterDetailsProcess;
import com.android.wslibrary.models.ChapterElementsModel;
import com.android.wslibrary.models.UserBookCollection;
import com.arihant.publication.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A book's chapter: lists the chapter's resources from the server (api/getChapterDetails) and
 * opens the one tapped through checkType; the chapter's tests are also listed with their practice, learn and
 * score actions (ChapterActivitiesFragment).
 */
public class BookContentActivity extends AppCompatActivity implements ChapterActivitiesFragment.OnFragmentInteractionListener {
    /** The quiz JSON handed over from LibraryActivity to PracticeActivity. */
    public static String quizJsonData;
    /** Whether resource rows offer a share deep link (HRBookContentActivity.shareResource builds one). */
    public static boolean enableShareDeeplink = true;

    /**
     * Set from the "book id" extra; used as the fallback when a resource row has no bookId of its
     * own.
     */
    protected String bookId;
    /**
     * From the "shop view" extra; it chooses the library slot and is passed on to the quiz, test
     * and video screens.
     */
    protected boolean shopView;
    /**
     * One JSON object per list row, in display order; cleared and refilled by each showResources.
     */
    protected final List<JSONObject> resources = new ArrayList<>();
    /**
     * Ids of videos that are downloading, kept by setDownloadStatus. Because it is a set,
     * repeating the same id has no extra effect.
     */
    protected final Set<String> downloading = new HashSet<>();
    private ChapterActivitiesFragment chapterTests;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_content);
        Intent intent = getIntent();
        bookId = intent.getStringExtra("book id");
        shopView = intent.getBooleanExtra("shop view", false);
        chapterTests = ChapterActivitiesFragment.newInstance(com.android.wslibrary.Wonderslate.getInstance().getDbAccess().getSeenResources(), shopView);
        // commitNow attaches the fragment synchronously, so it is in place before showResources
        // calls into it.
        getSupportFragmentManager().beginTransaction().add(R.id.chapterTests, chapterTests).commitNow();
        String chapterName = intent.getStringExtra("chapterName");
        ((TextView) findViewById(R.id.screenTitle)).setText(chapterName != null ? chapterName : getString(R.string.screens_chapter_resources));
        ListView list = findViewById(R.id.screenList);
        list.setOnItemClickListener((parent, view, position, id) -> {
            JSONObject res = resources.get(position);
            // optString gives the text "null" for a JSON null, so that text counts as no start
            // date, just as an absent field does.
            boolean isTest = !res.optString("testStartDate").isEmpty() && !res.optString("testStartDate").equalsIgnoreCase("null");
            if (isTest) { // a timed test's row offers its two actions, as the chapter adapter's row does
                new android.app.AlertDialog.Builder(this).setItems(new String[]{"TAKE TEST", "SHOW RANK"}, (d, which) -> {
                    // Choice 0 opens the test through checkType with isTest true; choice 1 opens
                    // RankActivity for the same resource.
                    if (which == 0) checkType(res.optString("resType"), res.optString("resLink"), res.optString("bookId", bookId),
                            res.optInt("topicId"), res.optString("id"), shopView, true, false, false);
                    else startActivity(new Intent(this, RankActivity.class).putExtra("bookId", res.optString("bookId", bookId))
                            .putExtra("testSeriesBook", true).putExtra("resId", res.optString("id")).putExtra("SHOW_NEW_HEADER", true));
                }).show();
                // Returning here keeps a test row from also being opened as a plain resource
                // below.
                return;
            }
            checkType(res.optString("resType"), res.optString("resLink"), res.optString("bookId", bookId),
                    res.optInt("topicId"), res.optString("id"), shopView, false, false, false);
        });
        // a long press is a row's second action: a quiz's LEARN (its questions with their answers), a video's download
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            String type = resources.get(position).optString("resType");
            // A video's long press returns whatever the download service returns. Types other than
            // videos and quizzes return false, leaving the press unconsumed.
            if ("Reference Videos".equals(type))
                return com.android.whitelabels.services.VideoDownloadService.download(this, resources.get(position), bookId);
            if (!"Multiple Choice Questions".equals(type)) return false;
            // The row's JSON is converted to the model whose name, book id and id openLearn reads.
            openLearn((ChapterElementsModel) com.android.wslibrary.process.BookInfoParser.fromJson(resources.get(position).toString(), ChapterElementsModel.class), true);
            return true;
        });
        // the quiz screen finds the chapter by its place in the book's chapter list
        UserBookCollection slot = com.android.whitelabels.WonderPublishApplication.getInstance().getSlot(shopView
                ? com.android.whitelabels.WonderPublishApplication.SLOT_ONE : com.android.whitelabels.WonderPublishApplication.SLOT_ZERO);
        // The collection comes from slot one in shop view and slot zero otherwise. With no
        // collection or no such book, slotBook is null and the chapter-list request is skipped.
        com.android.wslibrary.models.WonderBook slotBook = slot == null ? null : slot.getBook(bookId);
        if (slotBook != null) new com.android.wslibrary.library.ChapterRepository().getChapters(bookId, false, slotBook, true, new com.android.wslibrary.listeners.WSResultListener() {
            @Override
            public void onWSResultSuccess(JSONObject jsonObject, int responseCode) {
                // The two requests can finish in either order. fillSlotChapter does nothing until
                // both the book and chapterResponse are present, so whichever callback arrives
                // second fills the chapter.
                fillSlotChapter(slotBook);
            }

            @Override
            public void onWSResultFailed(String error, int responseCode) {
            }
        });
        new ChapterDetailsProcess().getChapterDetails(bookId, intent.getIntExtra("selectedChapter", 0),
                intent.getStringExtra("deepLinkedChapterId"), false, null, true, new ChapterDetailsProcess.ChapterDetailsCallback() {
                    @Override
                    public void onWSChapterCallBack(JSONObject response, UserBookCollection bookCollection, int statusCode) {
                        // Stored before fillSlotChapter so that call can use it; the same response
                        // then feeds the list.
                        chapterResponse = response;
                        fillSlotChapter(slotBook);
                        showResources(response.optJSONArray("results"));
                    }

                    @Override
                    public void onWSChapterFailedCallBack(String message, int statusCode) {
                        // On failure the list stays empty and the reason shows in the message
                        // text.
                        showMessage(getString(R.string.screens_load_failed, message));
                    }
                });
    }

    /**
     * Shared between the two request callbacks; null until the chapter details arrive.
     */
    private JSONObject chapterResponse;

    /** The library's copy of this chapter gets its notes, quizzes and links (LearnActivity finds the quiz there). */
    private void fillSlotChapter(com.android.wslibrary.models.WonderBook book) {
        // selectedChapter is a position in the book's chapter list, defaulting to 0.
        int at = getIntent().getIntExtra("selectedChapter", 0);
        // The bound check skips filling when the position is past the loaded chapters, e.g.
        // position 5 in a book with 3 chapters.
        if (book != null && chapterResponse != null && at < book.getChapters().size())
            com.android.wslibrary.process.BookInfoParser.parseChapterData(book, book.getChapters().get(at), chapterResponse);
    }

    /**
     * Called from the chapter-details callback; a null results array leaves an empty list.
     */
    protected void showResources(JSONArray results) {
        resources.clear();
        List<String> names = new ArrayList<>();
        for (int i = 0; results != null && i < results.length(); i++) {
            JSONObject res = results.optJSONObject(i);
            resources.add(res);
            // Row text is the resource name with its type in brackets, e.g. "Lesson 1 (Reference
            // Videos)". Names and resources are filled together so list positions match.
            names.add(res.optString("resName") + " (" + res.optString("resType") + ")");
        }
        // An empty result shows the message but still goes on to reset the tests and set an empty
        // adapter.
        if (names.isEmpty()) showMessage(getString(R.string.screens_nothing_here));
        List<ChapterElementsModel> tests = new ArrayList<>();
        List<String> testIds = new ArrayList<>();
        // Only multiple-choice resources become chapter tests, and tests and testIds are kept
        // index-aligned.
        for (JSONObject res : resources)
            if ("Multiple Choice Questions".equals(res.optString("resType"))) {
                tests.add((ChapterElementsModel) com.android.wslibrary.process.BookInfoParser.fromJson(res.toString(), ChapterElementsModel.class));
                testIds.add(res.optString("id"));
            }
        chapterTests.setupResIds(testIds, true, tests);
        chapterTests.onActivityRequest(null, null, testIds, getIntent().getStringExtra("chapterName"), tests.size(), getIntent().getStringExtra("chapterName"));
        ((ListView) findViewById(R.id.screenList)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    /**
     * The message view is made visible here; nothing shown here hides it again when a later list
     * loads.
     */
    protected void showMessage(String message) {
        TextView text = findViewById(R.id.screenMessage);
        text.setText(message);
        text.setVisibility(View.VISIBLE);
    }

    /**
     * A timed test, as LibraryActivity opens one: closed before its start and after its end on the server's clock;
     * inside its window its quiz is fetched and a test (examMst) opens on its instructions, the JSON handed over in prefs.
     */
    private void openTest(String resId, String bookId, int chapterId, boolean shopView) {
        JSONObject res = new JSONObject();
        // Scans every row and keeps the last one with a matching id; with no match, res stays an
        // empty object.
        for (JSONObject r : resources) if (r.optString("id").equals(resId)) res = r;
        org.joda.time.format.DateTimeFormatter form = org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
        org.joda.time.LocalDateTime now = com.android.wslibrary.time.ServerTimeHelper.getInstance().getCurrentTime();
        // '#' characters are turned into ':' so the text fits the pattern above. A current time
        // before the start stops with a message.
        if (now.isBefore(form.parseLocalDateTime(res.optString("testStartDate").replace("#", ":")))) {
            showMessage("Cannot start test before time.");
            return;
        }
        // After the end date the test is closed as well; any time between the two goes on to fetch
        // the quiz.
        if (now.isAfter(form.parseLocalDateTime(res.optString("testEndDate").replace("#", ":")))) {
            showMessage("This test has expired");
            return;
        }
        // Ids are matched with a comma on each side so one id is not found inside another: resId 2
        // looks for ",2," and does not match ",12,".
        boolean isReAttempt = com.android.wslibrary.data.WonderPrefs.getInstance(this).getAttemptedQuizIds().contains("," + resId + ",");
        new com.android.wslibrary.library.QuizRepository().getQuizData(null, resId, false, shopView, new com.android.wslibrary.listeners.WSResultListener() {
            @Override
            public void onWSResultSuccess(JSONObject quiz, int responseCode) {
                // Without an examMst object the quiz opens in PracticeActivity instead of on the
                // instructions.
                Intent test = new Intent(BookContentActivity.this, quiz.optJSONObject("examMst") != null ? TestInstructionActivity.class : PracticeActivity.class);
                // The quiz JSON is stored in prefs rather than put in the intent, and it is
                // written before the screen starts.
                com.android.wslibrary.data.WonderPrefs.getInstance(BookContentActivity.this).setQuizInstructionJson(quiz);
                test.putExtra("jsonData", true);
                test.putExtra("activityType", "Multiple Choice Questions");
                test.putExtra("bookId", bookId);
                test.putExtra("chapterid", chapterId);
                test.putExtra("chapterId", chapterId);
                test.putExtra("shopView", shopView);
                test.putExtra("chapterName", getIntent().getStringExtra("chapterName"));
                test.putExtra("quizId", resId);
                test.putExtra("isReAttempt", isReAttempt);
                test.putExtra("testResultDate", "");
                startActivity(test);
            }

            @Override
            public void onWSResultFailed(String error, int responseCode) {
                // On failure no screen opens and the reason shows as the message.
                showMessage(getString(R.string.screens_load_failed, error));
            }
        });
    }

    /** Opens a chapter resource: notes and other readable resources in the reader. */
    public void checkType(String resType, String resLink, String bookId, int chapterId, String resId, boolean shopView,
                          boolean isTest, boolean fromDeepLink, boolean fromAllElements) {
        java.util.HashMap<String, String> params = new java.util.HashMap<>();
        params.put("id", resId);
        params.put("resId", resId);
        params.put("fromTab", "all");
        // Every call first records a view of the resource, as "revision" for flash-card sets and
        // "learn" for all else, whatever screen then opens.
        params.put("actionName", "KeyValues".equals(resType) ? "revision" : "learn");
        params.put("viewFrom", "");
        new com.android.wslibrary.library.RequestQueue().updateResourceView(params);
        // The branches are tried in order and each returns after starting its screen; a timed test
        // goes through openTest's window check.
        if ("Multiple Choice Questions".equals(resType) && isTest) {
            openTest(resId, bookId, chapterId, shopView);
            return;
        }
        if ("Multiple Choice Questions".equals(resType)) {
            Intent quiz = new Intent(this, PracticeActivity.class);
            quiz.putExtra("activityType", resType);
            quiz.putExtra("bookId", bookId);
            quiz.putExtra("chapterid", chapterId);
            quiz.putExtra("quizId", resId);
            quiz.putExtra("shopview", shopView);
            // Same comma-wrapped match against the attempted quiz ids as in openTest.
            quiz.putExtra("isReAttempt", com.android.wslibrary.data.WonderPrefs.getInstance(this).getAttemptedQuizIds().contains("," + resId + ","));
            startActivity(quiz);
            return;
        }
        for (JSONObject res : resources)
            if ("KeyValues".equals(resType) && res.optString("id").equals(resId)) { // a flash-card set opens in revision: each term with its value
                // The flash-card set opens only if its id is among the rows; its title and
                // syllabus come from that row.
                startActivity(new Intent(this, RevisionActivity.class).putExtra("quizId", resId).putExtra("type", resType).putExtra("title", res.optString("resName"))
                        .putExtra("chapterName", getIntent().getStringExtra("chapterName")).putExtra("resId", resId)
                        .putExtra("syllabus", res.optString("syllabus")).putExtra("chapterId", String.valueOf(chapterId)));
                return;
            }
        // A video plays in CustomMediaPlayer only when its own row names the custom player, and
        // resLink is used as the YouTube video id in the watch link.
        for (JSONObject res : resources)
            if ("Reference Videos".equals(resType) && res.optString("id").equals(resId) && "custom".equalsIgnoreCase(res.optString("videoPlayer"))) {
                Intent video = new Intent(this, CustomMediaPlayer.class);
                video.putExtra("videoUrl", "http://www.youtube.com/watch?v=" + resLink);
                video.putExtra("shopView", shopView);
                video.putExtra("intent", "videos");
                video.putExtra("resLink", resLink);
                video.putExtra("chapterDetail", (ChapterElementsModel) com.android.wslibrary.process.BookInfoParser.fromJson(res.toString(), ChapterElementsModel.class));
                startActivity(video);
                return;
            }
        // Audio needs a row with this id, type Uploaded Media and ".mp3" in its link; other
        // uploaded media fall through to the reader.
        for (JSONObject res : resources)
            if (res.optString("id").equals(resId) && "Uploaded Media".equals(resType) && resLink.contains(".mp3")) {
                // an uploaded audio plays in the audio service, its link reached through the outside-hosts setting
                com.android.wslibrary.Wonderslate.getInstance().getDbAccess().setCurrentAudioTrack(resLink);
                Intent audio = new Intent(this, com.android.whitelabels.services.AudioPlayerService.class);
                // The service gets the routed link to play, alongside the raw link under its own
                // keys.
                audio.putExtra("videoUrl", com.android.whitelabels.Utils.OutsideHosts.route(resLink));
                audio.putExtra("resLink", resLink);
                audio.putExtra("audioTitle", res.optString("resName"));
                audio.putExtra("shareAudio", resLink);
                audio.putExtra("chapterDetail", (ChapterElementsModel) com.android.wslibrary.process.BookInfoParser.fromJson(res.toString(), ChapterElementsModel.class));
                audio.setAction("Start_Service");
                // ExoPlayer's helper calls startForegroundService on Android 8 and later and
                // startService before that.
                com.google.android.exoplayer2.util.Util.startForegroundService(this, audio);
                // The rows are redrawn once the service has been started.
                onAudioStatusChanged();
                return;
            } else if (res.optString("id").equals(resId) && "Reference Videos".equals(resType)) {
                // another player's video plays in the app's embedded YouTube player
                Intent video = new Intent(this, VideoPlayerActivity.class);
                video.putExtra("resourceUrl_View", "http://www.youtube.com/watch?v=" + resLink);
                video.putExtra("videoTitle", res.optString("resName"));
                video.putExtra("shopView", shopView);
                startActivity(video);
                return;
            }
        // Reached only when no earlier branch matched: a web link, or a video whose id is not
        // among the rows, opens in the web view, with an intent tag telling which.
        if ("Reference Web Links".equals(resType) || "Reference Videos".equals(resType)) {
            Intent web = new Intent(this, WebLinkResourceWebView.class);
            web.putExtra("resourceUrl_View", resLink);
            web.putExtra("intent", "Reference Videos".equals(resType) ? "videos" : "webref");
            web.putExtra("bookId", bookId);
            startActivity(web);
            return;
        }
        // Any remaining type opens in the reader; chapterId here is the topicId passed in, sent as
        // text.
        Intent read = new Intent(this, ReadChapterActivity.class);
        read.putExtra(WhitelabelApplication.resIdKey, resId);
        read.putExtra(WhitelabelApplication.resLinkKey, resLink);
        read.putExtra(WhitelabelApplication.resNameKey, resType);
        read.putExtra("book id", bookId);
        read.putExtra("chapterId", String.valueOf(chapterId));
        read.putExtra("bookLanguage", getIntent().getStringExtra("bookLanguage"));
        startActivity(read);
    }

    /** Keeps the ids of the chapter's videos that are downloading. */
    public void setDownloadStatus(String resId, boolean downloading) {
        // Adding an id already present or removing one that is absent changes nothing.
        if (downloading) this.downloading.add(resId);
        else this.downloading.remove(resId);
    }

    /** Opens a chapter's quiz in LearnActivity (the chapter by its place in the book, as LearnActivity reads it). */
    public void openLearn(ChapterElementsModel model, boolean fromAllElements) {
        Intent learn = new Intent(this, LearnActivity.class);
        learn.putExtra("activityType", model.getResName());
        learn.putExtra("bookId", model.getBookId());
        learn.putExtra("chapterId", getIntent().getIntExtra("selectedChapter", 0));
        learn.putExtra("quizId", model.getId());
        learn.putExtra("shopview", shopView);
        startActivity(learn);
    }

    /**
     * These fragment callbacks are left empty, so the fragment's requests to this screen take no
     * action.
     */
    @Override
    public void onFragmentInteraction(android.net.Uri uri) {
    }

    @Override
    public void getContentList() {
    }

    @Override
    public void shareResource(String bookId, String resType, String bookName, String resName, String topicId, String topicName, String resUrl) {
    }

    /** Redraws the resource rows after an audio starts or stops. */
    public void onAudioStatusChanged() {
        ListView list = findViewById(R.id.screenList);
        // Before showResources sets an adapter, getAdapter is null and the instanceof check skips
        // the refresh.
        if (list.getAdapter() instanceof ArrayAdapter) ((ArrayAdapter<?>) list.getAdapter()).notifyDataSetChanged();
    }
}
