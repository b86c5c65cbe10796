/*
 * Shows the practice questions of one quiz from one chapter of a book in a list. onCreate reads
 * the book id, chapter index, quiz id and shop flag from the intent, then init sets up the views
 * and toolbar and calls processQuiz. processQuiz looks the quiz up in a library slot, and if it
 * has challenges it shows an optional passage and the question list. If the quiz is empty it
 * starts WonderContentPullService once and waits for a "getQuiz" local broadcast, which reaches
 * handleStatus and on success runs processQuiz again. The receiver is live only between onResume
 * and onPause.
 */
package com.android.whitelabels.Views.Activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.whitelabels.Utils.SnackbarHelper;
import com.android.whitelabels.Views.Adapters.ChapterLearnAdapter;
import com.android.whitelabels.Views.Utils;
import com.android.whitelabels.Views.WonderPublishBroadcastReceiver;
import com.android.whitelabels.WonderPublishApplication;
import com.android.whitelabels.services.WonderContentPullService;
import com.android.wslibrary.models.WonderBook;
import com.android.wslibrary.models.WonderBookChapter;
import com.android.wslibrary.models.WonderChallenge;
import com.android.wslibrary.models.WonderQuiz;
import com.android.wslibrary.models.UserBookCollection;
import com.arihant.publication.R;
import com.google.android.material.snackbar.Snackbar;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

/**
 * The implemented interface is how the broadcast receiver hands request results back to this
 * activity.
 */
public class LearnActivity extends AppCompatActivity implements WonderPublishBroadcastReceiver.updateActivityMethods {
    private static final String TAG = "LearnActivity";

    private RecyclerView mLearnListRecyclerView;
    private WonderPublishBroadcastReceiver mReceiver;
    private RecyclerView.LayoutManager mLayoutManager;
    private WonderPublishApplication application;
    /**
     * Used as the toolbar title, so it must be set before init runs.
     */
    private String activityType;
    /**
     * Each onCreate sets these fields from its own intent. The literal
     * string "null" is the marker for a missing book.
     */
    private String bookId = "";
    private AVLoadingIndicatorView learnLoader;
    private TextView passageText;
    private TextView directionText;
    /**
     * Index into the book's chapter list, taken from the "chapterId" extra with default 0.
     */
    private int chapterid;
    private String quizId = "";
    /**
     * True picks library SLOT_ONE and false picks SLOT_ZERO in processQuiz.
     */
    private Boolean shopView;
    /**
     * Limits the activity to one fetch, so if a second pass still finds no challenges the loader
     * is simply hidden.
     */
    private boolean quizRequested;
    private SnackbarHelper customSnackBar;

    /**
     * Runs after setContentView and after onCreate has set the intent-derived fields, since the
     * title and processQuiz depend on them.
     */
    private void init() {
        mReceiver = new WonderPublishBroadcastReceiver(this);
        application = WonderPublishApplication.getInstance();

        Toolbar mLearnToolbar = (Toolbar) findViewById(R.id.learntoolbar);
        mLearnListRecyclerView = (RecyclerView) findViewById(R.id.learnlist);
        learnLoader = (AVLoadingIndicatorView)findViewById(R.id.learnloader);
        passageText = findViewById(R.id.passagetext);
        directionText = findViewById(R.id.directiontext);
        mLayoutManager = new LinearLayoutManager(this);
        mLearnListRecyclerView.setHasFixedSize(true);
        mLearnListRecyclerView.setFocusable(false);
        //set Action Bar content
        if (getSupportActionBar() == null) {
            setSupportActionBar(mLearnToolbar);

            // If the toolbar cannot become the action bar, the early return skips processQuiz, and
            // nothing is loaded.
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(activityType);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(com.razorpay.R.drawable.abc_ic_ab_back_material);
            } else {

                return;
            }
        }

        processQuiz();
    }

    private void processQuiz() {
        ChapterLearnAdapter mAdapter;
        UserBookCollection mlibrary;
        if (shopView) {
            mlibrary = application.getSlot(WonderPublishApplication.SLOT_ONE);
        } else {
            mlibrary = application.getSlot(WonderPublishApplication.SLOT_ZERO);
        }
        // A missing book gives an indefinite snackbar that stays until OK is tapped, and no quiz
        // lookup happens.
        if (bookId == null || bookId.equalsIgnoreCase("null")) {
            customSnackBar.show("There was error while getting activities from server", "OK", Snackbar.LENGTH_INDEFINITE, () -> {
                customSnackBar.dismiss();
            });
            return;
        } else {
            List<WonderChallenge> practiceTests;

            WonderBook mBook = mlibrary.getBook(bookId);

            Log.d(TAG, "book id: " + bookId);
            Log.d(TAG, "book: " + mBook);
            Log.d(TAG, "library: " + mlibrary);

            // chapterid picks the chapter by position, then quizId picks the quiz inside it.
            WonderBookChapter mChapter = mBook.getChapters().get(chapterid);
            WonderQuiz quiz = mChapter.getQuiz(quizId);
            // No challenges here means the quiz has not been fetched, so this calls getQuiz once; a
            // successful reply re-enters this method.
            if (quiz.getChallenges().size() > 0) {

                // The passage and its direction label appear only when the passage is flagged
                // valid and its text is non-empty; otherwise both are hidden.
                if (quiz.getPassageValid() > 0 && !quiz.getPassageText().equalsIgnoreCase("")) {
                    passageText.setVisibility(View.VISIBLE);
                    directionText.setVisibility(View.VISIBLE);
                    String htmlAsString=null;
                    // From API 24 the mode-taking overload is used; toString keeps only the text,
                    // so HTML formatting is not shown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        htmlAsString = Html.fromHtml(quiz.getPassageText(),Html.FROM_HTML_MODE_LEGACY).toString();
                    }else{
                        htmlAsString = Html.fromHtml(quiz.getPassageText()).toString();
                    }
                    passageText.setText(htmlAsString);
                } else {
                    passageText.setVisibility(View.GONE);
                    directionText.setVisibility(View.GONE);
                }
                practiceTests = quiz.getChallenges();

                mLearnListRecyclerView.setLayoutManager(mLayoutManager);
                mAdapter = new ChapterLearnAdapter(this, practiceTests);
                mLearnListRecyclerView.setAdapter(mAdapter);
                // The loader is hidden only after the adapter is attached.
                learnLoader.hide();
                customSnackBar.show("Loading questions & answers might take some time...", "OK", Snackbar.LENGTH_INDEFINITE, () -> {
                    customSnackBar.dismiss();
                });
            } else if (!quizRequested) {
                quizRequested = true;
                getQuiz();
            } else {
                learnLoader.hide();
            }
        }
    }

    private void registerBCastReceiver() {
        // Matches only the "getQuiz" action in the default category, and LocalBroadcastManager
        // delivers only within this app's process.
        IntentFilter filter = new IntentFilter("getQuiz");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    private void unregisterBCastReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    /**
     * Shows the loader before starting the service; the loader stays up until processQuiz or an
     * error hides it.
     */
    public void getQuiz() {
        learnLoader.show();
        Intent intent = new Intent(getApplicationContext(), WonderContentPullService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("opcode", "quiz");
        // The quizId set in onCreate picks which quiz the service loads; updateDatabase
        // asks it to store the result.
        intent.putExtra("quizId", quizId);
        intent.putExtra("updateDatabase", true);
        getApplicationContext().startService(intent);
    }

    /*
     * @method handleStatus: handles the status of a request reported through the broadcast receiver.
     */
    @Override
    public void handleStatus(String s, Integer status) {

        // Only "getQuiz" results are handled; any other action string shows a generic error
        // snackbar.
        switch (s) {
            case "getQuiz":
                if (Utils.checkResultSuccess(status)) {
                    // On success the quiz is read again from the library slot, which the service
                    // was asked to update.
                    processQuiz();
                } else {
                    // On failure the loader is hidden and the list stays empty, with no retry
                    // because quizRequested is already true.
                    Utils.showErrorToast(this, status);
                    learnLoader.hide();
                }

                break;
            default:
                customSnackBar.show("Something went wrong, unable to read the data from server!", "OK", Snackbar.LENGTH_INDEFINITE, () -> {
                    customSnackBar.dismiss();
                });

        }
    }

    /*
     * @method handleStatusIntent: handles a status that the broadcast receiver delivers as an intent.
     */
    @Override
    public void handleStatusIntent(Intent intent) {
        String s = intent.getAction();
        // Intents with the "getQuiz" action are ignored here; any other action shows a centered
        // toast.
        if (!s.equals("getQuiz")) {
            Toast toast = Toast.makeText(LearnActivity.this, "Something went wrong.", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn);
        // Created before init because processQuiz may show a snackbar during the first pass.
        customSnackBar = new SnackbarHelper(this, findViewById(android.R.id.content));
        // The presence of "activityType" decides whether the other extras are read; without it
        // bookId becomes "null", so processQuiz shows the error snackbar.
        if (getIntent().getStringExtra("activityType") != null) {
            activityType = getIntent().getStringExtra("activityType") + " - Learn";
            bookId = getIntent().getStringExtra("bookId");
            chapterid = getIntent().getIntExtra("chapterId",0);
            quizId = getIntent().getStringExtra("quizId");
        } else {
            activityType = "Learn";
            bookId = "null";
        }
        // Read whether or not the other extras were present, defaulting to SLOT_ZERO.
        shopView = getIntent().getBooleanExtra("shopview",false);
        WonderPublishApplication.crashReportingEnabled = true;
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // A reply broadcast while the activity is paused reaches no receiver and is not replayed
        // on resume.
        unregisterBCastReceiver();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerBCastReceiver();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow is handled in onOptionsItemSelected, which consumes android.R.id.home.
        return false;
    }

}
