package com.android.whitelabels.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.whitelabels.WonderPublishApplication;
import com.android.wslibrary.database.UserDatabase;
import com.android.wslibrary.library.QuizRepository;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.models.UserBookCollection;
import com.android.wslibrary.models.WonderChallenge;
import com.android.wslibrary.models.WonderQuiz;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pulls content for the screens and answers with a local broadcast whose action names the job and
 * whose "status" extra is the result (200 on success). Job "quiz" (opcode): the questions of the
 * library quiz "quizId", kept on that quiz (its challenges) when "updateDatabase" is set; answer "getQuiz".
 * Jobs "readDatabase" and "bookList": the user's books from the device's library database into the
 * application's slot zero; answers "readDatabase" and "getBookList".
 */
public class WonderContentPullService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String opcode = intent == null ? null : intent.getStringExtra("opcode");
        if ("quiz".equals(opcode)) {
            pullQuiz(intent.getStringExtra("quizId"), intent.getBooleanExtra("updateDatabase", false), startId);
        } else if ("readDatabase".equals(opcode) || "bookList".equals(opcode)) {
            UserDatabase db = new UserDatabase(this, "WonderLibraryUserDB");
            db.open();
            WonderPublishApplication.getInstance().setSlot(new UserBookCollection(db.getAllBooks()),
                    WonderPublishApplication.SLOT_ZERO);
            db.close();
            answer("readDatabase".equals(opcode) ? "readDatabase" : "getBookList", 200, startId);
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    private void pullQuiz(String quizId, boolean keep, int startId) {
        UserBookCollection library = WonderPublishApplication.getInstance().getSlot(WonderPublishApplication.SLOT_ZERO);
        new QuizRepository().getQuizData(library, quizId, keep, false, new WSResultListener() {
            @Override
            public void onWSResultSuccess(JSONObject response, int code) {
                WonderQuiz quiz = library == null ? null : library.findQuiz(quizId);
                JSONArray results = response.optJSONArray("results");
                if (quiz != null && keep && results != null) {
                    quiz.getChallenges().clear();
                    for (int i = 0; i < results.length(); i++) {
                        if (results.optJSONObject(i) != null) quiz.getChallenges().add(new WonderChallenge(results.optJSONObject(i)));
                    }
                }
                answer("getQuiz", quiz == null ? 404 : 200, startId);
            }

            @Override
            public void onWSResultFailed(String error, int code) {
                answer("getQuiz", code, startId);
            }
        });
    }

    private void answer(String job, int status, int startId) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(job).putExtra("status", status));
        stopSelf(startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
