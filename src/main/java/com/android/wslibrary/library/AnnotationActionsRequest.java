/*
 * Reads every stored offline annotation action, then sends each one as its own request whose JSON
 * body is that row. On success the row is deleted by its _id; on failure it stays in the table for
 * a later call.
 */
package com.android.wslibrary.library;

import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.database.UserDatabase;
import com.android.wslibrary.listeners.WsResultListener;

import org.json.JSONObject;

import java.util.List;

/**
 * Sends the highlight/note actions the user made offline; each one the server accepts is removed
 * from the local table.
 */
public class AnnotationActionsRequest {

    public void sendLocalActions() {
        UserDatabase db = new UserDatabase(Wonderslate.getInstance().getContext(), "WonderLibraryUserDB");
        db.open();
        List<JSONObject> actions = db.getLocalAnnotationActions();
        // The list is read and the database closed before any request goes out, so each callback
        // opens its own connection.
        db.close();
        for (JSONObject action : actions) {
            Requests.send(1, "api/annotationAction", null, action, new WsResultListener<JSONObject>() {
                @Override
                public void onWSResultSuccess(JSONObject response, int resultCode) {
                    UserDatabase done = new UserDatabase(Wonderslate.getInstance().getContext(), "WonderLibraryUserDB");
                    done.open();
                    // _id is the row key that getLocalAnnotationActions copied into the action's
                    // JSON.
                    done.removeAnnotationAction(action.optString("_id"));
                    done.close();
                }

                @Override
                public void onWSResultFailed(String message, int resultCode) {
                    // kept for the next try
                }
            });
        }
    }
}
