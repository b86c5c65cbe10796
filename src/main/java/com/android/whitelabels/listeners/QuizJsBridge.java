/*
 * Connects a quiz page running in a WebView to its host screen and records quiz results. Script
 * calls to the JavascriptInterface methods store the latest counts, score and question JSON in
 * static fields and then ask the PracticeActivity for quiz parameters. The Java-side submitQuiz,
 * submitQuizData and submitRevision methods read those statics to build a result JSON object.
 * Plain results are inserted into the local UpdateWithQuizAnswers table, and a SendPostRequest is
 * then started if a network is connected; revision results are posted directly and reported to a
 * listener. Because the statics are shared, a submit method always uses whatever the most recent
 * send call stored, so a send must happen before any submit.
 */
package com.android.whitelabels.listeners;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.android.whitelabels.Utils.InternetConnectionChecker;
import com.android.whitelabels.Views.Activity.PracticeActivity;
import com.android.whitelabels.Views.Activity.RankActivity;
import com.android.whitelabels.Views.Activity.VideoExplainationDialogActivity;
import com.android.whitelabels.Views.Fragment.AssignmentFragment;
import com.android.whitelabels.Views.SendPostRequest;
import com.android.whitelabels.Views.Utils;
import com.android.whitelabels.WonderPublishApplication;
import com.android.wslibrary.database.DatabaseHelper;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.services.WebServiceClient;

import org.joda.time.DateTime;
import org.joda.time.Instant;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizJsBridge {

    WebView webView = null;

    private PracticeActivity practiceActivity;

    private RankActivity rankActivity;

    /**
     * Compared with "RankActivity", ignoring case, by videoExplanationClicked to decide which
     * activity launches the video screen.
     */
    private String sourceActivityName = "";

    /**
     * Set by submitRevision and called only after the revision post succeeds.
     */
    private PracticeActivity.OnRevisionSuccess revisionListener;

    InternetConnectionChecker connectionChecker;

    /**
     * When true, submitQuizData builds the JSON but neither inserts it locally nor syncs it;
     * saveQuizResult does not check this flag.
     */
    private boolean skipDbSave;

    private boolean locked;

    public void setLocked(boolean isLocked) {
        locked = isLocked;
    }

    /**
     * JavascriptInterface methods run on the WebView's bridge thread, not the main thread. This
     * variant also records the score and needs a bridge built with a PracticeActivity.
     */
    @JavascriptInterface
    public void sendToServer(String questionData, int correctAnswers, int wrongAnswers, int skippedCount, int allQuestions, int timeTaken, float score) {
        this.questionData = questionData;
        this.correctAnswers = correctAnswers;
        this.wrongAnswers = wrongAnswers;
        this.skippedCount = skippedCount;
        this.noOfQuestions = allQuestions;
        this.timeTaken = timeTaken;
        this.score = score;
        connectionChecker = new InternetConnectionChecker();
        practiceActivity.requestQuizParams();
    }

    /**
     * quizId must parse as an int. A NumberFormatException is not caught here, because only
     * JSONException is handled downstream.
     */
    public void submitQuiz(String quizId, String quizDateTime) {
        this.quizId = quizId;
        // A null or empty time falls back to the current moment in UTC, written as day/month/year
        // hours:minutes:seconds.
        if (quizDateTime == null || quizDateTime.isEmpty()) {
            // Joda's Instant.toString prints ISO text in UTC with milliseconds and a trailing Z,
            // which this pattern parses back before reformatting.
            DateTime dateTime = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZoneUTC().parseDateTime(Instant.now().toString());
            this.quizDateTime = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss").print(dateTime);
        } else
            this.quizDateTime = quizDateTime;
        Log.d("JSInterface", "quiz id: " + this.quizId);
        Log.d("JSInterface", "quiz date/time: " + this.quizDateTime);
        saveQuizResult(this.quizId, timeTaken, noOfQuestions, correctAnswers, wrongAnswers, skippedCount);
    }

    /**
     * Unlike submitQuiz, quizId may be null or empty here, and saving respects skipDbSave.
     */
    public void submitQuizData(String quizId, String quizDateTime) {
        this.quizId = quizId;
        if (quizDateTime == null || quizDateTime.isEmpty()) {
            DateTime dateTime = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZoneUTC().parseDateTime(Instant.now().toString());
            this.quizDateTime = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss").print(dateTime);
        } else
            this.quizDateTime = quizDateTime;
        Log.d("JSInterface", "quiz id: " + this.quizId);
        Log.d("JSInterface", "quiz date/time: " + this.quizDateTime);
        saveQuizResultIfEnabled(this.quizId, timeTaken, noOfQuestions, correctAnswers, wrongAnswers, skippedCount);
    }

    /**
     * Static, so values written through one bridge instance are read by every other. The
     * six-argument sendToServer leaves score at its previous value.
     */
    static int correctAnswers, wrongAnswers, skippedCount, noOfQuestions, timeTaken;
    static float score;
    static String quizId, quizDateTime, questionData, quizJson;


    /**
     * Builds a JSON record with the same id under both testgenid and quizId, inserts it with its
     * quizId as one row, then tries a server sync.
     */
    private void saveQuizResult(String quizId, int timeTaken, int noOfQuestions, int correctAnswers, int wrongAnswers, int skippedCount) {
        String time = String.valueOf(timeTaken);
        String allQuesString = String.valueOf(noOfQuestions);
        String correctAnsString = String.valueOf(correctAnswers);
        String wrongAnsString = String.valueOf(wrongAnswers);
        String skipQuesString = String.valueOf(skippedCount);
        JSONObject quizObject = new JSONObject();
        try {
            quizObject.put("testgenid", Integer.parseInt(quizId));
            quizObject.put("quizId", Integer.parseInt(quizId));
            quizObject.put("timeTaken", Integer.parseInt(time));
            quizObject.put("noOfQuestions", Integer.parseInt(allQuesString));
            quizObject.put("correctAnswers", Integer.parseInt(correctAnsString));
            quizObject.put("wrongAnswers", Integer.parseInt(wrongAnsString));
            quizObject.put("score", score);
            quizObject.put("skipped", Integer.parseInt(skipQuesString));
            quizObject.put("takenAt", quizDateTime);
            // questionData must be JSON array text. On a JSONException the insert below still runs
            // with whatever quizJson held before, or the text "null" if it was never set.
            JSONArray jsonArray = new JSONArray(questionData);
            quizObject.put("queData", jsonArray);
            //Create json string
            quizJson = String.valueOf(quizObject).replaceAll("\\\\", "");
        } catch (JSONException e) {
            Log.e("JSInterface", "JSONException", e);
        }
        // Save the result to the local database
        DatabaseHelper dbHelper = new DatabaseHelper(WonderPublishApplication.getInstance().getContext());
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("quizId", quizId);
        values.put("quizData", String.valueOf(quizJson));

        // SQLiteDatabase.insert returns the new row id, or -1 if the insert failed; the sync below
        // runs either way.
        long newRowIds = database.insert("UpdateWithQuizAnswers", null, values);
        Log.d("JSInterface", "added to db: " + newRowIds);
        database.close();

        // sync data with server
        syncPendingResults(quizId);
    }

    /**
     * Same record as saveQuizResult but without testgenid, and quizId is left out when it is null
     * or empty.
     */
    private void saveQuizResultIfEnabled(String quizId, int timeTaken, int noOfQuestions, int correctAnswers, int wrongAnswers, int skippedCount) {
        String time = String.valueOf(timeTaken);
        String allQuesString = String.valueOf(noOfQuestions);
        String correctAnsString = String.valueOf(correctAnswers);
        String wrongAnsString = String.valueOf(wrongAnswers);
        String skipQuesString = String.valueOf(skippedCount);
        JSONObject quizObject = new JSONObject();
        try {
            if (quizId != null && !quizId.equalsIgnoreCase(""))
                quizObject.put("quizId", Integer.parseInt(quizId));
            quizObject.put("timeTaken", Integer.parseInt(time));
            quizObject.put("noOfQuestions", Integer.parseInt(allQuesString));
            quizObject.put("correctAnswers", Integer.parseInt(correctAnsString));
            quizObject.put("wrongAnswers", Integer.parseInt(wrongAnsString));
            quizObject.put("skipped", Integer.parseInt(skipQuesString));
            quizObject.put("takenAt", quizDateTime);
            quizObject.put("score", score);
            JSONArray jsonArray = new JSONArray(questionData);
            quizObject.put("queData", jsonArray);
            //Create json string
            quizJson = String.valueOf(quizObject).replaceAll("\\\\", "");
        } catch (JSONException e) {
            Log.e("JSInterface", "addDataToDB :", e);
        }
        // Save the result to the local database
        if (!skipDbSave) {
            DatabaseHelper dbHelper = new DatabaseHelper(WonderPublishApplication.getInstance().getContext());
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("quizId", quizId);
            values.put("quizData", String.valueOf(quizJson));

            long newRowIds = database.insert("UpdateWithQuizAnswers", null, values);
            Log.d("JSInterface", "added to db: " + newRowIds);
            database.close();

            // sync data with server
            syncPendingResults(quizId);
        }
    }

    /**
     * The listener is stored before posting so the success callback can reach it; the record uses
     * counts from the latest send call.
     */
    public void submitRevision(String quizId, String resId, String quizType, String quizDateTime, PracticeActivity.OnRevisionSuccess revisionSuccess) {
        this.quizId = quizId;
        if (quizDateTime == null || quizDateTime.isEmpty()) {
            DateTime dateTime = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZoneUTC().parseDateTime(Instant.now().toString());
            this.quizDateTime = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss").print(dateTime);
        } else
            this.quizDateTime = quizDateTime;
        this.revisionListener = revisionSuccess;
        Log.d("JSInterface", "quiz id: " + this.quizId);
        Log.d("JSInterface", "quiz date/time: " + this.quizDateTime);
        postRevisionToServer(this.quizId, resId, quizType, timeTaken, noOfQuestions, correctAnswers, wrongAnswers, skippedCount);
    }

    /**
     * Revisions add resId and quizType as strings, carry no score, and go straight to the server
     * without touching the local table.
     */
    private void postRevisionToServer(String quizId, String resId, String quizType, int timeTaken, int noOfQuestions, int correctAnswers, int wrongAnswers, int skippedCount) {
        String time = String.valueOf(timeTaken);
        String allQuesString = String.valueOf(noOfQuestions);
        String correctAnsString = String.valueOf(correctAnswers);
        String wrongAnsString = String.valueOf(wrongAnswers);
        String skipQuesString = String.valueOf(skippedCount);
        JSONObject quizObject = new JSONObject();
        try {
            quizObject.put("quizId", Integer.parseInt(quizId));
            quizObject.put("timeTaken", Integer.parseInt(time));
            quizObject.put("noOfQuestions", Integer.parseInt(allQuesString));
            quizObject.put("correctAnswers", Integer.parseInt(correctAnsString));
            quizObject.put("wrongAnswers", Integer.parseInt(wrongAnsString));
            quizObject.put("skipped", Integer.parseInt(skipQuesString));
            quizObject.put("takenAt", quizDateTime);
            JSONArray jsonArray = new JSONArray(questionData);
            quizObject.put("queData", jsonArray);
            quizObject.put("resId", resId);
            quizObject.put("quizType", quizType);
            //Create json string
            quizJson = String.valueOf(quizObject).replaceAll("\\\\", "");
        } catch (JSONException e) {
            Log.e("JSInterface", "JSONException", e);
        }
        // Success notifies revisionListener; failure shows an error toast chosen by the response
        // code.
        WebServiceClient webServiceClient = new WebServiceClient();
        webServiceClient.postJson(quizObject, new WSResultListener() {
            @Override
            public void onWSResultSuccess(JSONObject response, int responseCode) {
                revisionListener.onRevisionSuccess();
            }

            @Override
            public void onWSResultFailed(String result, int responseCode) {
                Utils.showErrorToast(WonderPublishApplication.getInstance().getContext(), responseCode);
            }
        });
    }

    /**
     * Starts a SendPostRequest only when a network is connected. The request receives no quiz id,
     * and quizId is returned unchanged.
     */
    private String syncPendingResults(String quizId) {
        boolean isConnected = new InternetConnectionChecker().isNetworkConnected(WonderPublishApplication.getInstance().getContext());
        if (isConnected) {
            SendPostRequest postRequest = new SendPostRequest(WonderPublishApplication.getInstance().getContext());
            postRequest.execute();
        }
        return quizId;
    }

    /**
     * Leaves both activities null, so only methods that touch no activity, such as reportQuizIssue
     * or the three-argument sendToServer, work on this instance.
     */
    public QuizJsBridge() {
    }

    public QuizJsBridge(WebView mWebView, PracticeActivity practiceActivity) {
        this.practiceActivity = practiceActivity;
        this.webView = mWebView;
    }

    /**
     * practiceActivity stays null here, so videoExplanationClicked falls back to it only when
     * sourceActivityName does not match.
     */
    public QuizJsBridge(WebView mWebView, RankActivity rankActivity, String sourceActivityName) {
        this.rankActivity = rankActivity;
        this.webView = mWebView;
        this.sourceActivityName = sourceActivityName;
    }

    /**
     * Sends a question issue report through WebServiceClient as given, without parsing anything.
     */
    @JavascriptInterface
    public void sendToServer(String questionId, String issueType, String issueText) {
        WebServiceClient webServiceClient = new WebServiceClient();
        webServiceClient.reportIssue(questionId, issueType, issueText);
    }

    @JavascriptInterface
    public void checkConnection() {
        practiceActivity.checkConnectionSuccess();
    }

    @JavascriptInterface
    public void backPressed() {
        practiceActivity.onBackPressed();
    }

    /**
     * Does the same thing as showLoader; both names call the activity's loader.
     */
    @JavascriptInterface
    public void showSubmitLoader() {
        practiceActivity.showLoader();
    }

    @JavascriptInterface
    public void showLoader() {
        practiceActivity.showLoader();
    }

    @JavascriptInterface
    public void quizAttempted(boolean status) {
        // call when a user attempts a quiz
        practiceActivity.quizSubmitted(status);
    }

    /**
     * Records the counts without a score, so a later save uses the score left by an earlier call.
     */
    @JavascriptInterface
    public void sendToServer(String questionData, int correctAnswers, int wrongAnswers, int skippedCount, int allQuestions, int timeTaken) {
        this.questionData = questionData;
        this.correctAnswers = correctAnswers;
        this.wrongAnswers = wrongAnswers;
        this.skippedCount = skippedCount;
        this.noOfQuestions = allQuestions;
        this.timeTaken = timeTaken;
        new PracticeActivity();
        connectionChecker = new InternetConnectionChecker();
        practiceActivity.requestQuizParams();
    }

    /**
     * Records the counts and asks for revision parameters; allMCQs is not stored.
     */
    @JavascriptInterface
    public void updateRevisionMCQToServer(String questionData, int correctAnswers, int wrongAnswers, int skippedCount, int allQuestions, int timeTaken, int allMCQs) {
        this.questionData = questionData;
        this.correctAnswers = correctAnswers;
        this.wrongAnswers = wrongAnswers;
        this.skippedCount = skippedCount;
        this.noOfQuestions = allQuestions;
        this.timeTaken = timeTaken;
        connectionChecker = new InternetConnectionChecker();
        practiceActivity.requestRevisionQuizParams();
    }

    /**
     * Only records the counts and triggers no activity request, so nothing is saved until a submit
     * method is called.
     */
    @JavascriptInterface
    public void updateQAToServer(String questionData, int correctAnswers, int wrongAnswers, int skippedCount, int allQuestions, int timeTaken) {
        this.questionData = questionData;
        this.correctAnswers = correctAnswers;
        this.wrongAnswers = wrongAnswers;
        this.skippedCount = skippedCount;
        this.noOfQuestions = allQuestions;
        this.timeTaken = timeTaken;
        connectionChecker = new InternetConnectionChecker();
    }

    /**
     * Marks the assignment submitted on AssignmentFragment's static flag before asking for
     * assignment parameters.
     */
    @JavascriptInterface
    public void updateAssignmentToServer(String questionData, int correctAnswers, int wrongAnswers, int skippedCount, int allQuestions, int timeTaken, float score) {
        this.questionData = questionData;
        this.correctAnswers = correctAnswers;
        this.wrongAnswers = wrongAnswers;
        this.skippedCount = skippedCount;
        this.noOfQuestions = allQuestions;
        this.timeTaken = timeTaken;
        this.score = score;
        AssignmentFragment.isAssignmentSubmitted = true;
        connectionChecker = new InternetConnectionChecker();
        practiceActivity.requestAssignmentParams();
    }

    /**
     * Ignored when the bridge was built without a PracticeActivity.
     */
    @JavascriptInterface
    public void onLanguageChanged(boolean isEnglish) {
        if (practiceActivity != null) {
            practiceActivity.onLanguageChanged(isEnglish);
        }
    }

    /**
     * Must be set before submitQuizData runs, because that method reads the flag at save time.
     */
    public void setSkipDbSave(boolean skipSave) {
        this.skipDbSave = skipSave;
    }

    /**
     * Expects a JSON object; missing keys become empty strings through optString. Malformed text
     * only prints a stack trace, and no report is sent.
     */
    @JavascriptInterface
    public void reportQuizIssue(String questionText) {
        WebServiceClient webServiceClient = new WebServiceClient();
        try {
            JSONObject object = new JSONObject(questionText);
            String questionId = object.optString("questionIssueId");
            String issueType = object.optString("selectedIssue");
            String issue = object.optString("issuetext");
            webServiceClient.reportIssue(questionId, issueType, issue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The YouTube id is used both as resLink and to build the watch URL, and the from and until
     * values are passed through as strings. NEW_TASK lets the activity context start the screen
     * from the bridge thread, and any exception here is caught and ignored.
     */
    @JavascriptInterface
    public void videoExplanationClicked(String youtubeVideoId, String fromMillis, String untilMillis) {
        try {
            // RankActivity launches only when it is set and the source name matches; otherwise
            // practiceActivity is used.
            if (rankActivity != null && !sourceActivityName.isEmpty() && sourceActivityName.equalsIgnoreCase("RankActivity")) {
                Intent intent = new Intent(rankActivity, VideoExplainationDialogActivity.class);
                intent.putExtra("videoUrl", "http://www.youtube.com/watch?v=" + youtubeVideoId);
                intent.putExtra("shopView", false);
                intent.putExtra("intent", "videos");
                intent.putExtra("resLink", youtubeVideoId);
                intent.putExtra("startTime", fromMillis);
                intent.putExtra("endTime", untilMillis);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                rankActivity.startActivity(intent);
            } else {
                Intent intent = new Intent(practiceActivity, VideoExplainationDialogActivity.class);
                intent.putExtra("videoUrl", "http://www.youtube.com/watch?v=" + youtubeVideoId);
                intent.putExtra("shopView", false);
                intent.putExtra("intent", "videos");
                intent.putExtra("resLink", youtubeVideoId);
                intent.putExtra("startTime", fromMillis);
                intent.putExtra("endTime", untilMillis);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                practiceActivity.startActivity(intent);
            }

        } catch (Exception activityNotFoundException) {
            String message = activityNotFoundException.getMessage();
        }
    }
}
