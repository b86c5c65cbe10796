/*
 * Creates and versions the app's local SQLite database through SQLiteOpenHelper. The helper calls
 * onCreate once when the file is new and onUpgrade when the version stored on disk is below 57.
 * onUpgrade does not migrate anything: it drops every table and rebuilds them. All locally stored
 * books, quizzes, notes, annotations and usage history are therefore lost on each version bump.
 */
package com.android.wslibrary.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Opens a database file with a caller-chosen name at schema version 57; per SQLiteOpenHelper,
	 * a null name gives an in-memory database that is gone after close.
	 */
	public DatabaseHelper(Context context, String name) {
		super(context, name, null, 57);
	}

	/**
	 * Raising 57 here, or in the other constructor, above the version stored on disk is what makes
	 * SQLiteOpenHelper call onUpgrade on existing installs.
	 */
	public DatabaseHelper(Context context) {
		super(context, "WonderLibraryUserDB", null, 57);
	}

	/**
	 * FUNCTION TO DROP ALL TABLES WHENEVER DB VERSION IS UPDATED
	 *
	 * @param db SQLiteDatabase instace
	 */
	private void dropTables(SQLiteDatabase db){
		// IF EXISTS keeps this from failing when an older file lacked a table. A table added to
		// onCreate without a drop here would make onCreate throw "already exists" during an
		// upgrade.
		db.execSQL("DROP TABLE IF EXISTS BookChapterTable");
		db.execSQL("DROP TABLE IF EXISTS BooksTable");
		db.execSQL("DROP TABLE IF EXISTS QuizTable");
		db.execSQL("DROP TABLE IF EXISTS ReferenceLinkTable");
		db.execSQL("DROP TABLE IF EXISTS EpubHtmlLinkTable");
		db.execSQL("DROP TABLE IF EXISTS UpdateWithQuizAnswers");
		db.execSQL("DROP TABLE IF EXISTS Username");
		db.execSQL("DROP TABLE IF EXISTS UserBooksTable");
		db.execSQL("DROP TABLE IF EXISTS NotesTable");
		db.execSQL("DROP TABLE IF EXISTS AnnotationActionTable");
		db.execSQL("DROP TABLE IF EXISTS generalDataTable");
		db.execSQL("DROP TABLE IF EXISTS UsageHistoryTable");
		db.execSQL("DROP TABLE IF EXISTS AppUsageTable");
	}

	/**
	 * FUNCTION TO CREATE ALL TABLES IF THEY ARE NOT EXISTING
	 *
	 * @param db SQLiteDatabase instance
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// In SQLite an INTEGER PRIMARY KEY column is the rowid, so bookId is the unique key and
		// _id is a plain column with no uniqueness. A second insert with the same bookId fails
		// unless a conflict algorithm such as replace is used; chapters, quizzes, notes, links,
		// history and app usage follow the same layout.
		db.execSQL("CREATE TABLE BooksTable ( _id INTEGER ,bookId INTEGER PRIMARY KEY"
                + " ,title TEXT ,author TEXT ,isbn TEXT ,syllabus TEXT ,grade TEXT ,subject TEXT"
                + " ,fname TEXT ,ftype TEXT ,viewCount INTEGER ,likeCount INTEGER ,rating TEXT"
                + " ,pubDate TEXT ,lastModDate TEXT ,chapters TEXT ,quizList TEXT"
                + " ,displayImage TEXT ,displayImageLoc TEXT ,listPrice TEXT ,offerPrice TEXT"
                + " ,bookDesc TEXT ,subjectYear TEXT ,chapterSellPrice TEXT"
                + " ,chapterDisplayPrice TEXT ,publisher TEXT ,chapterType TEXT"
                + " ,chaptersPrice TEXT ,bookType TEXT)");
		db.execSQL("CREATE TABLE BookChapterTable ( _id INTEGER ,chapterId INTEGER PRIMARY KEY"
                + " ,bookId TEXT ,title TEXT ,notes TEXT ,quiz TEXT ,webRef TEXT ,vidRef TEXT"
                + " ,chapterDesc TEXT)");
		db.execSQL("CREATE TABLE QuizTable ( _id INTEGER ,quizId INTEGER PRIMARY KEY"
                + " ,chapterId TEXT ,bookId TEXT ,quizType TEXT ,numQues INTEGER ,questions TEXT"
                + " ,answers TEXT ,choices TEXT ,quizName TEXT ,quizMode TEXT ,dateCreated TEXT"
                + " ,isPassage TEXT ,passage TEXT ,description TEXT ,quizJson TEXT)");
		db.execSQL("CREATE TABLE NotesTable ( _id INTEGER ,resourceId INTEGER PRIMARY KEY"
                + " ,notesJson TEXT)");
		db.execSQL("CREATE TABLE ReferenceLinkTable ( _id INTEGER ,refId INTEGER PRIMARY KEY"
                + " ,chapterId TEXT ,rescType TEXT ,rescLink TEXT ,rescName TEXT ,dateCreated TEXT"
                + " ,desc TEXT ,fileType TEXT ,mode TEXT ,encodedString TEXT )");
		db.execSQL("CREATE TABLE EpubHtmlLinkTable ( Id INTEGER PRIMARY KEY ,epubId TEXT"
                + " ,maintext TEXT)");
		db.execSQL("CREATE TABLE UpdateWithQuizAnswers ( sl INTEGER PRIMARY KEY ,quizId TEXT"
                + " ,quizData TEXT)");
		db.execSQL("CREATE TABLE Username ( sl INTEGER PRIMARY KEY ,username TEXT)");

		// UserBooksTable declares no primary key, so nothing stops two rows with the same
		// userbookId.
		db.execSQL("CREATE TABLE UserBooksTable ( _id INTEGER ,userbookId TEXT ,userbooktitle TEXT"
                + " ,userbookauthor TEXT ,userbookisbn TEXT ,userbooksyllabus TEXT ,userbookgrade TEXT"
                + " ,userbooksubject TEXT ,userbookfname TEXT ,userbookftype TEXT"
                + " ,userbookviewCount INTEGER ,userbooklikeCount INTEGER ,userbookrating TEXT"
                + " ,userbookpubDate TEXT ,userbooklastModDate TEXT ,userbookchapters TEXT"
                + " ,userbookquizList TEXT ,userbookdisplayImage TEXT ,userbookdisplayImageLoc TEXT"
                + " ,userbooklistPrice TEXT ,userbookofferPrice TEXT ,userbookbookDesc TEXT"
                + " ,userbooksubjectYear TEXT ,userchapterSellPrice TEXT ,userchapterDisplayPrice TEXT"
                + " ,userpublisher TEXT ,userchapterType TEXT ,userchaptersPrice TEXT"
                + " ,userbookType TEXT)");
		db.execSQL("CREATE TABLE AnnotationActionTable ( _id INTEGER PRIMARY KEY"
                + " ,annotationId TEXT ,annotationJson TEXT ,annotationAction TEXT"
                + " ,annotationResourceId TEXT ,dateTime TEXT ,annotationBookId TEXT)");
		// A TEXT primary key is not a rowid alias; it adds a unique index, allowing one row per
		// dataId.
		db.execSQL("CREATE TABLE generalDataTable ( dataId TEXT PRIMARY KEY ,responseData TEXT"
                + " ,status TEXT)");
		db.execSQL("CREATE TABLE UsageHistoryTable ( _id INTEGER ,historyId INTEGER PRIMARY KEY"
                + " ,HistoryBookId TEXT ,HistorychpId TEXT ,HistoryResName TEXT ,HistoryResType TEXT"
                + " ,HistoryVisitDateTime TEXT ,HistotyendDateTime TEXT ,HistoryTimeSpent TEXT"
                + " ,HistoryResId TEXT ,HistoryChapterName TEXT ,HistoryResREfrence TEXT"
                + " ,HistorySelectedChapter TEXT ,HistoryUserId TEXT ,HistoryBatchId TEXT"
                + " ,HistoryInstituteId TEXT)");
		db.execSQL("CREATE TABLE AppUsageTable ( _id INTEGER ,AppUsageId INTEGER PRIMARY KEY"
                + " ,AppUsageDate TEXT ,AppUsageTimeSpent TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		// Drop must precede create: onCreate uses CREATE TABLE without IF NOT EXISTS, so running
		// it over existing tables would throw. Both version arguments are ignored, and every
		// upgrade path is the same full rebuild.
		dropTables(db);
		onCreate(db);
	}
}
