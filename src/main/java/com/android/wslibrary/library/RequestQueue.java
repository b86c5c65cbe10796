package com.android.wslibrary.library;

import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.listeners.WsResultListener;
import com.android.wslibrary.net.ApiConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's account calls (password, OTP, profile, feedback), quiz history and the
 * usage logs the screens send.
 */
public class RequestQueue {

    /** Logs what the user did with a resource (the screen's map: resId, action...); nothing is told back. */
    public void logResourceAction(HashMap<String, String> action) {
        Requests.send(0, "api/logResourceAction", action, null, ignored());
    }

    /** Logs a tap the screen reports (its map of keys); nothing is told back. */
    public void logClick(HashMap<String, String> click) {
        Requests.send(0, "api/logClick", click, null, ignored());
    }

    /** Logs an action on a screen (the screen's map of keys); nothing is told back. */
    public void logUserAction(HashMap<String, String> action) {
        Requests.send(0, "api/logUserAction", action, null, ignored());
    }

    /** Sends the log entries kept while offline (WonderPrefs userLog) and clears them once the server has them. */
    public void uploadPendingLogs() {
        WonderPrefs prefs = Wonderslate.getInstance().getDbAccess();
        String log = prefs.getUserLog();
        if (log.isEmpty()) return;
        JSONObject body = new JSONObject();
        try {
            body.put("logs", new JSONArray(log));
        } catch (JSONException e) {
            prefs.clearUserLog();
            return;
        }
        Requests.send(1, "api/uploadUserLogs", null, body, new WsResultListener<JSONObject>() {
            @Override
            public void onWSResultSuccess(JSONObject response, int resultCode) {
                prefs.clearUserLog();
            }

            @Override
            public void onWSResultFailed(String message, int resultCode) {
                // kept for the next start
            }
        });
    }

    /** Replaces the signed-in user's password, given the current one. */
    public void changePassword(String oldPassword, String newPassword, WSResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("oldPassword", oldPassword);
        params.put("password", newPassword);
        Requests.send(1, "api/changePassword", params, null, Requests.adapt(listener));
    }

    /** Sets a new password for the user just verified by OTP. */
    public void changePassword(String newPassword, WSResultListener listener) {
        Requests.send(1, "api/changePassword", java.util.Collections.singletonMap("password", newPassword), null,
                Requests.adapt(listener));
    }

    /** Sends a one-time password to the account's email or mobile. */
    public void requestPasswordReset(String username, WSResultListener listener) {
        Requests.send(1, "api/forgotPassword", java.util.Collections.singletonMap("username", username), null,
                Requests.adapt(listener));
    }

    /** Checks the one-time password sent to the contact (an email or a mobile number). */
    public void verifyOtp(String email, String contact, String otp, WSResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("contact", contact);
        params.put("otp", otp);
        Requests.send(1, "api/verifyOtp", params, null, Requests.adapt(listener));
    }

    /** The signed-in user's profile. */
    public void getUserDetails(WSResultListener listener) {
        Requests.send(0, ApiConfig.USER_PROFILE, null, null, Requests.adapt(listener));
    }

    /** Sends the user's app feedback with the star rating given. */
    public void submitFeedback(String feedback, String rating, WSResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("feedback", feedback);
        params.put("rating", rating);
        Requests.send(1, "api/submitFeedback", params, null, Requests.adapt(listener));
    }

    /** The user's earlier attempts at a quiz. */
    public void getQuizScoreHistory(String quizId, WSResultListener listener) {
        Requests.send(0, "api/getQuizScoreHistory", java.util.Collections.singletonMap("quizId", quizId), null,
                Requests.adapt(listener));
    }

    /** The daily test's quiz of that date. */
    public void getDailyTestQuiz(String dailyTestId, String date, WSResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("dailyTestId", dailyTestId);
        params.put("date", date);
        Requests.send(0, "api/getDailyTestQuiz", params, null, Requests.adapt(listener));
    }

    /** The dates on which the daily test has a quiz. */
    public void getDailyTestDates(String dailyTestId, WSResultListener listener) {
        Requests.send(0, "api/getDailyTestDates", java.util.Collections.singletonMap("dailyTestId", dailyTestId),
                null, Requests.adapt(listener));
    }

    /** The exams (examGroup) that have daily tests. */
    public void fetchDailyTestTypes(WSResultListener listener) {
        Requests.send(0, "api/getDailyTestTypes", null, null, Requests.adapt(listener));
    }

    /** The daily tests of the exam chosen. */
    public void fetchDailyTestSubjects(String examGroup, WSResultListener listener) {
        Requests.send(0, "api/getDailyTests", java.util.Collections.singletonMap("examGroup", examGroup), null,
                Requests.adapt(listener));
    }

    /** Records that the user opened a resource (id, resId, fromTab, actionName, viewFrom); nothing is told back. */
    public void updateResourceView(HashMap<String, String> view) {
        Requests.send(0, "api/updateResourceView", view, null, ignored());
    }

    private static WsResultListener<JSONObject> ignored() {
        return new WsResultListener<JSONObject>() {
            @Override
            public void onWSResultSuccess(JSONObject response, int resultCode) {
            }

            @Override
            public void onWSResultFailed(String message, int resultCode) {
            }
        };
    }

    /** Saves the signed-in user's name and mobile number. */
    public void updateUserProfile(String name, String mobile, WSResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("mobile", mobile);
        Requests.send(1, "api/updateUserProfile", params, null, Requests.adapt(listener));
    }

    /** Saves the signed-in user's details; the screens send "" for a field they leave as it is. */
    public void updateUserDetails(String name, String email, String mobile, String state, String district,
                                  WSResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("email", email);
        params.put("mobile", mobile);
        params.put("state", state);
        params.put("district", district);
        Requests.send(1, "api/updateUserDetails", params, null, Requests.adapt(listener));
    }
}
