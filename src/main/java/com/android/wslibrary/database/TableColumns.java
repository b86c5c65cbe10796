/*
 * Holds the column-name lists used as query projections for the tables that DatabaseHelper builds,
 * with one array per kind of record. Each array starts with _ID, which BaseColumns defines as
 * "_id". A cursor built from a projection returns its columns in the array's order, so reads by
 * position depend on this order.
 */
package com.android.wslibrary.database;

import android.provider.BaseColumns;

public final class TableColumns implements BaseColumns {

	/**
	 * Several price and publisher names here are in a different order from the CREATE TABLE
	 * statement. Cursor positions follow this array, not the table layout, so read those columns
	 * by name or by this order.
	 */
	public static final String[] bookColumns = new String[]{
		_ID, "bookId", "title", "author", "isbn", "syllabus",
		"grade", "subject", "fname", "ftype", "viewCount",
		"likeCount", "rating", "pubDate", "lastModDate", "chapters",
		"quizList", "displayImage", "displayImageLoc", "listPrice",
		"offerPrice", "bookDesc", "subjectYear", "chapterDisplayPrice",
		"chapterSellPrice", "chapterType", "publisher",
		"chaptersPrice", "bookType"
	};

	/**
	 * Holds the same 29 entries as bookColumns, in the same order, under the user-prefixed names
	 * of UserBooksTable.
	 */
	public static final String[] userBookColumns = new String[] {
		_ID, "userbookId", "userbooktitle", "userbookauthor", "userbookisbn",
		"userbooksyllabus", "userbookgrade", "userbooksubject", "userbookfname",
		"userbookftype", "userbookviewCount", "userbooklikeCount", "userbookrating",
		"userbookpubDate", "userbooklastModDate", "userbookchapters", "userbookquizList",
		"userbookdisplayImage", "userbookdisplayImageLoc", "userbooklistPrice",
		"userbookofferPrice", "userbookbookDesc", "userbooksubjectYear",
		"userchapterDisplayPrice", "userchapterSellPrice", "userchapterType",
		"userpublisher", "userchaptersPrice", "userbookType"
	};

	public static final String[] chapterColumns = new String[]{
		_ID, "chapterId", "bookId", "title", "notes",
		"quiz", "webRef", "vidRef", "chapterDesc"
	};

	public static final String[] userChapterColumns = new String[]{
		_ID, "UserChapterId", "UserBookId", "UserChapterContent"
	};

	public static final String[] quizColumns = new String[]{
		_ID, "quizId", "chapterId", "bookId", "quizType", "numQues",
		"questions", "answers", "choices", "quizName", "quizMode",
		"dateCreated", "isPassage", "passage", "description",
		"quizJson"
	};

	public static final String[] notesColumns = new String[]{
		_ID, "resourceId", "notesJson"
	};

	public static final String[] annotationColumns = new String[]{
		_ID, "annotationId", "annotationJson", "annotationAction",
		"annotationResourceId", "dateTime", "annotationBookId"
	};

	public static final String [] referenceLinkColumns = new String[]{
		_ID, "refId", "chapterId", "rescType", "rescLink",
		"rescName", "dateCreated", "desc", "fileType",
		"mode", "encodedString"
	};

	public static final String [] epubHtmlLinkColumns = new String[]{
		_ID, "Id", "epubId", "maintext"
	};

	/**
	 * Spellings such as HistotyendDateTime and HistoryResREfrence match the CREATE TABLE text
	 * exactly and must stay as written, or queries will name columns that do not exist.
	 */
	public static final String [] historyColumns = new String[]{
		_ID, "historyId", "HistoryBookId", "HistorychpId",
		"HistoryResName", "HistoryResType", "HistoryVisitDateTime",
		"HistotyendDateTime", "HistoryTimeSpent", "HistoryResId",
		"HistoryChapterName", "HistoryResREfrence", "HistorySelectedChapter",
		"HistoryUserId", "HistoryBatchId", "HistoryInstituteId"
	};

	public static final String [] appUsageColumns = new String[]{
		_ID, "AppUsageId", "AppUsageDate", "AppUsageTimeSpent"
	};
}
