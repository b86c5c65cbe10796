/*
 * Replays quiz answers that were stored offline. execute walks every row of UpdateWithQuizAnswers,
 * and send posts each row's quizData as a JSON body. send keeps the row's sl so that the success
 * callback can delete exactly that row.
 */
package com.android.whitelabels.Views;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.wslibrary.database.DatabaseHelper;
import com.android.wslibrary.net.ApiConfig;
import com.android.wslibrary.net.HttpClient2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the quiz answers waiting in the local table UpdateWithQuizAnswers to the server; a row
 * the server took is deleted, the others wait for the next sync.
 */
public class SendPostRequest {
    private final Context context;

    public SendPostRequest(Context context) {
        this.context = context;
    }

    public void execute() {
        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        // The cursor closes with the try block and the database closes in finally, even if a send
        // throws.
        try (Cursor c = db.rawQuery("SELECT sl, quizData FROM UpdateWithQuizAnswers", null)) {
            while (c.moveToNext()) send(c.getLong(0), c.getString(1));
        } finally {
            db.close();
        }
    }

    private void send(long sl, String quizData) {
        JSONObject body;
        try {
            // A null or non-JSON quizData makes send return without a request, so such a row stays
            // in the table.
            body = new JSONObject(quizData);
        } catch (JSONException | NullPointerException e) {
            return;
        }
        HttpClient2.getInstance(context).sendRequest(1,
                ApiConfig.getInstance().buildUrlWithParams("api/updateWithQuizAnswers", null), body,
                new HttpClient2.ResponseHandler() {
                    @Override
                    public void onErrorResponse(String error, int errorCode) {
                    }

                    @Override
                    public void onSuccessResponse(String response, int statusCode, boolean cachedResponse) {
                        // Only status 200 deletes the row; any other status, and every error,
                        // leaves it for a later run.
                        if (statusCode != 200) return;
                        // A fresh helper is opened here because the one execute used is closed in
                        // its finally.
                        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
                        db.delete("UpdateWithQuizAnswers", "sl = ?", new String[]{String.valueOf(sl)});
                        db.close();
                    }
                });
    }
}
