package com.android.wslibrary.library;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.database.DatabaseHelper;

/**
 * The user's reading and viewing history: each visit to a resource, with its start, end and time
 * spent, is kept in the local UsageHistoryTable.
 */
public class HistoryApi {

    public void saveHistory(String bookId, String resId, String resType, String resName, String startTime,
                            String endTime, String timeSpent, String userId, String chapterId, String chapterName,
                            String reference, String selectedChapter, String batchId, String instituteId) {
        ContentValues values = new ContentValues();
        values.put("HistoryBookId", bookId);
        values.put("HistoryResId", resId);
        values.put("HistoryResType", resType);
        values.put("HistoryResName", resName);
        values.put("HistoryVisitDateTime", startTime);
        values.put("HistotyendDateTime", endTime);
        values.put("HistoryTimeSpent", timeSpent);
        values.put("HistoryUserId", userId);
        values.put("HistorychpId", chapterId);
        values.put("HistoryChapterName", chapterName);
        values.put("HistoryResREfrence", reference);
        values.put("HistorySelectedChapter", selectedChapter);
        values.put("HistoryBatchId", batchId);
        values.put("HistoryInstituteId", instituteId);
        DatabaseHelper helper = new DatabaseHelper(Wonderslate.getInstance().getContext());
        SQLiteDatabase db = helper.getWritableDatabase();
        db.insert("UsageHistoryTable", null, values);
        helper.close();
    }
}
