package com.valsalor.dvsdk.managers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

/**
 * Owns the single requests table; its schema lives only in CREATE_TABLE and the column constants
 * below.
 */
@SuppressWarnings("unused")
public class DBHelper extends SQLiteOpenHelper {

	// Database Version
	private static final int DATABASE_VERSION = 6;
	// Database Name
	private static final String DATABASE_NAME = "requests_data_base";

	/**
	 * Column constants are public so other classes build queries against the same names; renaming
	 * one changes the schema for new installs only.
	 */
	public static final String REQUESTS_TABLE = "requests";

	// requests Table Columns names
	public static final String Id = "_Id";
	public static final String apiKeyColumn = "apiKey";
	public static final String requestUrlColumn = "requestUrl";
	public static final String webViewUrlColumn = "webViewUrl";
	public static final String mainWindowNameColumn = "mainWindowName";
	public static final String viewsFoundCountColumn = "viewsFoundCount";
	public static final String javaScriptEnabledColumn = "javaScriptEnabled";
	public static final String requestIdColumn = "requestId";
	public static final String adWidthColumn = "adWidth";
	public static final String adHeightColumn = "adHeight";
	public static final String measuredMillisecondsColumn = "measuredMilliseconds";
	public static final String initTimeMillisecondsColumn = "initTimeMilliseconds";
	public static final String typeColumn = "type";
	public static final String errorMessageColumn = "errorMessage";
	public static final String bucketsColumn0 = "buckets0";
	public static final String bucketsColumn1 = "buckets1";
	public static final String bucketsColumn2 = "buckets2";
	public static final String bucketsColumn3 = "buckets3";
	public static final String bucketsColumn4 = "buckets4";
	public static final String bucketsColumn5 = "buckets5";
	public static final String bucketsColumn6 = "buckets6";
	public static final String bucketsColumn7 = "buckets7";
	public static final String bucketsColumn8 = "buckets8";
	public static final String bucketsColumn9 = "buckets9";
	public static final String bucketsColumn10 = "buckets10";
	public static final String bucketsColumn11 = "buckets11";
	public static final String bucketsColumn12 = "buckets12";
	public static final String impressionIdColumn = "impressionId";
	/**
	 * The stored column name keeps the "Column" suffix, unlike the others.
	 */
	public static final String requestStatusColumn = "requestStatusColumn";
	public static final String longitudeColumn = "longitude";
	public static final String latitudeColumn = "latitude";
	public static final String viewIdColumn = "viewId";
	public static final String orientationColumn = "orientation";
	public static final String audioBucketColumn = "audioBucket";
	public static final String videoRequestTypeColumn = "videoRequestType";
	public static final String isNativeColumn = "isNative";
	public static final String additionalParamsColumn = "additionalParams";
	// Creating Table
	private static final String DROP_TABLE = "DROP TABLE IF EXISTS " + REQUESTS_TABLE;
	/**
	 * Column order and types here must agree with every insert and read that uses these constants.
	 * Changing this statement needs a DATABASE_VERSION bump, or existing installs keep the old
	 * table.
	 */
	private static final String CREATE_TABLE = "CREATE TABLE " + REQUESTS_TABLE + "(" + Id + " INTEGER PRIMARY KEY," + apiKeyColumn + " TEXT, " + requestUrlColumn + " TEXT, "
			+ webViewUrlColumn + " TEXT, " + mainWindowNameColumn + " TEXT, " + viewsFoundCountColumn + " INTEGER, " + javaScriptEnabledColumn + " INTEGER, " + requestIdColumn
			+ " INTEGER, " + adWidthColumn + " INTEGER, " + adHeightColumn + " INTEGER, " + measuredMillisecondsColumn + " INTEGER, " + initTimeMillisecondsColumn + " INTEGER, "
			+ typeColumn + " INTEGER, " + errorMessageColumn + " TEXT, " + bucketsColumn0 + " INTEGER, " + bucketsColumn1 + " INTEGER, " + bucketsColumn2 + " INTEGER, " + bucketsColumn3
			+ " INTEGER, " + bucketsColumn4 + " INTEGER, " + bucketsColumn5 + " INTEGER, " + bucketsColumn6 + " INTEGER, " + bucketsColumn7 + " INTEGER, " + bucketsColumn8 + " INTEGER, "
			+ bucketsColumn9 + " INTEGER, " + bucketsColumn10 + " INTEGER, " + bucketsColumn11 + " INTEGER, " + bucketsColumn12 + " INTEGER, " + impressionIdColumn + " TEXT, "
			+ requestStatusColumn + " INTEGER, " + longitudeColumn + " REAL, " + latitudeColumn + " REAL, " + viewIdColumn + " INTEGER, " + orientationColumn + " INTEGER, "
			+ audioBucketColumn + " INTEGER, " + videoRequestTypeColumn + " INTEGER, " + isNativeColumn + " INTEGER, " + additionalParamsColumn + " TEXT" + " )";

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	/**
	 * Both branches run the same SQL; the instrumentation call is the path taken for any non-null
	 * database.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		if (db instanceof SQLiteDatabase) {
			SQLiteInstrumentation.execSQL(db, CREATE_TABLE);
		} else {
			db.execSQL(CREATE_TABLE);
		}
	}

	/**
	 * Any version change drops and recreates the table, so all stored request rows are lost on
	 * upgrade or downgrade-free version bumps alike.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (db instanceof SQLiteDatabase) {
			SQLiteInstrumentation.execSQL(db, DROP_TABLE);
		} else {
			db.execSQL(DROP_TABLE);
		}
		onCreate(db);
	}
}
