/*
 * Runs downloads one at a time on a single worker thread. onStartCommand counts each start request
 * in pending, records its id in queued and hands it to download. download streams the body into a
 * .part file and renames it on success. Pause and cancel reach a running download through
 * currentId and stopResult, or drop a waiting one from queued so that download returns early. The
 * service stops itself when pending falls to zero. download and resolve are static entry points
 * that turn a YouTube id into a stream URL before starting the service.
 */
package com.android.whitelabels.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.arihant.publication.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a video (or an uploaded media file) into the app's storage in the foreground: chapter videos from urlpath
 * to files/.Videos/<filename>.mp4, uploaded media (IS_UPLOADED_MEDIA) from the server by its id (RES_FILE_NAME) to
 * files/Audio/<RES_FILE_NAME><RES_FILE_EXTENSION>.
 * Progress goes out as "video_download_progress" {resourceId, current_percentage, current_progress_text}; the
 * outcome as "video_download_service_receiver" {result, resourceId, filepath, size}: 1 done, 2 paused,
 * 3 canceled, -110 failed, -111 no longer available, -198 not enough storage. Actions: none (start),
 * "pause", "cancel" (the download of download_service_id) and "cancelAll".
 */
public class VideoDownloadService extends Service {
    private static final String CHANNEL = "video_downloads";
    private static final int NOTIFICATION_ID = 4201;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private volatile String currentId;
    private volatile int stopResult;
    /**
     * Counts start requests not yet finished, whether queued or running; the last download to end
     * stops the service.
     */
    private final java.util.concurrent.atomic.AtomicInteger pending = new java.util.concurrent.atomic.AtomicInteger();
    /**
     * Holds ids waiting to run; download removes its own id when it starts, so an id missing from
     * here means it was paused or canceled first.
     */
    private final java.util.Set<String> queued = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** Downloads a chapter's YouTube video (a chapter resource as the server lists it), stored as bookId_topicId_id;
     *  true once the resolving starts. */
    public static boolean download(android.content.Context context, org.json.JSONObject res, String bookId) {
        resolve(context, res.optString("resLink"), url -> {
            Intent intent = new Intent(context, VideoDownloadService.class);
            intent.putExtra("urlpath", url);
            intent.putExtra("download_service_id", res.optString("id"));
            // For example, bookId 12, topicId 7 and id 345 give 12_7_345, stored as
            // .Videos/12_7_345.mp4; res's own bookId takes precedence over the argument.
            intent.putExtra("filename", res.optString("bookId", bookId) + "_" + res.optString("topicId") + "_" + res.optString("id"));
            androidx.core.content.ContextCompat.startForegroundService(context, intent);
        });
        // Returns true as soon as resolving begins, whatever the outcome; a failed resolve only
        // shows a toast and starts no service.
        return true;
    }

    /** A YouTube video's first progressive stream, resolved as the players resolve it, handed to then (a toast when there is none). */
    public static void resolve(android.content.Context context, String youtubeId, java.util.function.Consumer<String> then) {
        new com.naveed.ytextractor.YoutubeStreamExtractor(new com.naveed.ytextractor.YoutubeStreamExtractor.ExtractorListner() {
            @Override
            public void onExtractionDone(java.util.List<com.naveed.ytextractor.model.YoutubeMedia> progressive,
                                         java.util.List<com.naveed.ytextractor.model.YoutubeMedia> adaptive, com.naveed.ytextractor.model.YoutubeMeta meta) {
                // An empty progressive list goes through the failure path, so the user sees the
                // same kind of toast as for an extraction error.
                if (progressive.isEmpty()) onExtractionGoesWrong(null, "No downloadable stream", "");
                else then.accept(progressive.get(0).getUrl());
            }

            @Override
            public void onExtractionGoesWrong(com.naveed.ytextractor.ExtractorException e, String title, String message) {
                android.widget.Toast.makeText(context, title, android.widget.Toast.LENGTH_SHORT).show();
            }
        }).Extract("http://www.youtube.com/watch?v=" + youtubeId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Interrupts the running task and drops any waiting ones when the service ends.
        worker.shutdownNow();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called on every start, including pause and cancel, so the service is in the foreground
        // whichever command arrives first.
        startForeground(NOTIFICATION_ID, notification("Downloading video"));
        String action = intent == null ? null : intent.getAction();
        String id = intent == null ? null : intent.getStringExtra("download_service_id");
        if ("pause".equals(action) || "cancel".equals(action)) {
            // The running download checks this in its read loop and after it, and sends the 2 or 3
            // result itself; no broadcast is sent here.
            if (id != null && id.equals(currentId)) stopResult = "pause".equals(action) ? 2 : 3;
            else {
                // A waiting id is removed so its task returns at once when it reaches the worker;
                // that task still decrements pending.
                if (id != null) queued.remove(id);
                broadcastResult("pause".equals(action) ? 2 : 3, id == null ? "" : id, null, null);
                // Stops only when nothing is queued or running; otherwise the last download stops
                // the service.
                if (pending.get() == 0) {
                    stopForeground(true);
                    stopSelf();
                }
            }
        } else if ("cancelAll".equals(action)) {
            stopResult = 3;
            // Setting stopResult to 3 ends the running download's loop; shutdownNow also drops
            // tasks still waiting, and the loop below sends a canceled broadcast for their ids.
            worker.shutdownNow();
            for (String queuedId : queued) broadcastResult(3, queuedId, null, null);
            queued.clear();
            com.android.wslibrary.database.UserDatabase db = new com.android.wslibrary.database.UserDatabase(this, "WonderLibraryUserDB");
            db.open();
            // Cleared here because tasks dropped by shutdownNow never reach download's finally.
            db.removeValue("videoDownloadActive");
            db.close();
            stopForeground(true);
            stopSelf();
        } else if (intent != null && intent.getStringExtra("urlpath") != null) {
            pending.incrementAndGet();
            // A missing id becomes the empty string. Two start requests with one id share a single
            // queued entry, so the second task finds the entry gone and returns without a
            // broadcast.
            queued.add(id == null ? "" : id);
            worker.execute(() -> download(intent, id == null ? "" : id));
        }
        return START_NOT_STICKY;
    }

    private void download(Intent intent, String id) {
        currentId = id;
        // Reset for each download so that a stop meant for the previous one does not carry over.
        stopResult = 0;
        File target;
        String url = intent.getStringExtra("urlpath");
        if (intent.getBooleanExtra("IS_UPLOADED_MEDIA", false)) {
            // urlpath is the target file here: an uploaded resource is fetched from the server by its id
            target = new File(getExternalFilesDir(null) + "/Audio/" + intent.getStringExtra("RES_FILE_NAME")
                    + intent.getStringExtra("RES_FILE_EXTENSION"));
            url = com.android.wslibrary.net.ApiConfig.baseUrl + "api/getUploadedMedia?resId=" + intent.getStringExtra("RES_FILE_NAME");
        } else {
            target = new File(getExternalFilesDir(null) + "/.Videos/" + intent.getStringExtra("filename") + ".mp4");
        }
        // Bytes go to a .part file and reach the target name only through the rename, so the
        // target name appears only after the whole body was read without a stop.
        File part = new File(target.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            // Returning here still runs finally, so pending drops and the service can stop.
            if (!queued.remove(id)) return; // paused or canceled while queued
            target.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (intent.getBooleanExtra("IS_UPLOADED_MEDIA", false))
                connection.setRequestProperty("X-Auth-Token", com.android.wslibrary.Wonderslate.getInstance().getDbAccess().getAccessToken());
            int code = connection.getResponseCode();
            // 404 and 410 are reported as -111, while other non-200 codes get the generic -110
            // through the IOException below.
            if (code == 404 || code == 410) {
                broadcastResult(-111, id, null, null);
                return;
            }
            if (code != 200) throw new java.io.IOException("HTTP " + code);
            long total = connection.getContentLengthLong();
            // Skipped when the length is unknown (-1); in that case the stream is written until it
            // ends or writing fails.
            if (total > 0 && total > target.getParentFile().getUsableSpace()) {
                broadcastResult(-198, id, null, android.text.format.Formatter.formatShortFileSize(this, total));
                return;
            }
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (stopResult != 0) break;
                    out.write(buffer, 0, n);
                    done += n;
                    // For example, 500,000 of 2,000,000 bytes gives 25; with no known length the
                    // percent stays 0, so only one progress broadcast goes out.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Broadcasting only when the whole percent changes means one message per
                    // percent step rather than one per 8 KB buffer.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        Intent progress = new Intent("video_download_progress");
                        progress.putExtra("resourceId", id);
                        progress.putExtra("current_percentage", percent);
                        progress.putExtra("current_progress_text", percent + "%");
                        LocalBroadcastManager.getInstance(this).sendBroadcast(progress);
                    }
                }
            }
            // A stop discards the partial bytes and reports the stop code that onStartCommand set.
            if (stopResult != 0) {
                part.delete();
                broadcastResult(stopResult, id, null, null);
            } else if (part.renameTo(target)) {
                broadcastResult(1, id, target.getPath(), null);
            } else {
                throw new java.io.IOException("Could not store " + target);
            }
        } catch (Exception e) {
            // Any failure, including a failed rename, removes the partial file and reports -110.
            part.delete();
            broadcastResult(-110, id, null, null);
        } finally {
            if (connection != null) connection.disconnect();
            currentId = null;
            if (!intent.getBooleanExtra("IS_UPLOADED_MEDIA", false)) { // the chapter screens may start another video download
                com.android.wslibrary.database.UserDatabase db = new com.android.wslibrary.database.UserDatabase(this, "WonderLibraryUserDB");
                db.open();
                db.removeValue("videoDownloadActive");
                db.close();
            }
            if (pending.decrementAndGet() == 0) {
                stopForeground(true);
                stopSelf();
            }
        }
    }

    private void broadcastResult(int result, String id, String path, String size) {
        Intent outcome = new Intent("video_download_service_receiver");
        outcome.putExtra("result", result);
        outcome.putExtra("resourceId", id);
        if (path != null) outcome.putExtra("filepath", path);
        if (size != null) outcome.putExtra("size", size);
        LocalBroadcastManager.getInstance(this).sendBroadcast(outcome);
    }

    private Notification notification(String text) {
        // Notification channels exist only from Android O; creating one again with an existing id
        // does not add a second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL, "Video downloads", NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(this, CHANNEL).setContentTitle(getString(R.string.app_name))
                .setContentText(text).setSmallIcon(android.R.drawable.stat_sys_download).setOngoing(true).build();
    }
}
