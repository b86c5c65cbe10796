package com.android.whitelabels.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.whitelabels.WonderPublishApplication;
import com.android.wslibrary.database.UserDatabase;
import com.android.wslibrary.models.UserBookCollection;

/**
 * Loads the user's books from the device's library database into the application's slot zero and
 * tells the screen by a local broadcast: opcode "readDatabase" answers "readDatabase", "bookList"
 * answers "getBookList", each with "status" 200.
 */
public class WonderContentPullService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String opcode = intent == null ? null : intent.getStringExtra("opcode");
        if ("readDatabase".equals(opcode) || "bookList".equals(opcode)) {
            UserDatabase db = new UserDatabase(this, "WonderLibraryUserDB");
            db.open();
            WonderPublishApplication.getInstance().setSlot(new UserBookCollection(db.getAllBooks()),
                    WonderPublishApplication.SLOT_ZERO);
            db.close();
            Intent reply = new Intent("readDatabase".equals(opcode) ? "readDatabase" : "getBookList");
            reply.putExtra("status", 200);
            LocalBroadcastManager.getInstance(this).sendBroadcast(reply);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
