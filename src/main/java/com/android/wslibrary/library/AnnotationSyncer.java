/*
 * Sends all stored offline annotation actions in one request whose body is {"actions":[...]}. On
 * success it deletes every row that was sent, by its _id; on failure all rows stay stored for a
 * later call.
 */
package com.android.wslibrary.library;

import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.database.UserDatabase;
import com.android.wslibrary.listeners.WsResultListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Sends the annotation actions (highlights, notes) made while offline, kept in the user database,
 * and drops them once the server has them.
 */
public class AnnotationSyncer {

    public void syncLocalActions() {
        UserDatabase db = new UserDatabase(Wonderslate.getInstance().getContext(), "WonderLibraryUserDB");
        db.open();
        List<JSONObject> actions = db.getLocalAnnotationActions();
        db.close();
        // With no stored rows, no request is made.
        if (actions.isEmpty()) return;
        JSONObject body;
        try {
            body = new JSONObject().put("actions", new JSONArray(actions));
        } catch (JSONException e) {
            // If the body cannot be built, nothing is sent and the rows are kept.
            return;
        }
        Requests.send(1, "api/syncAnnotationActions", null, body, new WsResultListener<JSONObject>() {
            @Override
            public void onWSResultSuccess(JSONObject response, int resultCode) {
                UserDatabase done = new UserDatabase(Wonderslate.getInstance().getContext(), "WonderLibraryUserDB");
                done.open();
                // Only the rows read before the request are removed, so actions added while it was
                // in flight stay stored.
                for (JSONObject action : actions) done.removeAnnotationAction(action.optString("_id"));
                done.close();
            }

            @Override
            public void onWSResultFailed(String message, int resultCode) {
            }
        });
    }
}
