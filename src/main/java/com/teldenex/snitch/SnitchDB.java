/*
 * Keeps serialized events in one SQLite table and serves them oldest first, so queued data
 * survives process death. offer moves each insert onto its own thread, while offerDB inserts on
 * the caller's thread. SnitchService reads with getCount, then uses peek to look at the head and
 * poll to delete it after a successful upload. Ids are autoincrement and reads sort by id
 * ascending, so the head is the oldest row still stored. peek and poll lock on the instance; the
 * other methods do not.
 */
package com.teldenex.snitch;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

/**
 * This singleton class handles the event storage for the tracker.<br>
 * Stored events are kept on a SQLite table<br>
 * and read as FIFO.<br>
 * 
 */
public class SnitchDB extends SQLiteOpenHelper {

	public static final String TAG = SnitchDB.class.getSimpleName();
	
	private static final String 	INTEGER_TYPE 		= " INTEGER";
	private static final String 	TEXT_TYPE 			= " TEXT";
	private static final String 	COMMA_SEP 			= ",";
	private static final String 	TABLE_NAME 			= "events";
	private static final String 	COLUMN_NAME_ID 		= "id";
	private static final String 	COLUMN_NAME_LAST_TRY = "lastTry";
	private static final String 	COLUMN_NAME_EVENT 	= "event";
	/**
	 * AUTOINCREMENT keeps ids rising and never reuses them, which makes ordering by id match
	 * insertion order. offerDB writes only the event text, so lastTry stays NULL.
	 */
	private static final String 	SQL_CREATE_ENTRIES =
			"CREATE TABLE " + TABLE_NAME + " (" +
					COLUMN_NAME_ID   	+ " INTEGER PRIMARY KEY AUTOINCREMENT," +
					COLUMN_NAME_LAST_TRY 	+ " INTEGER" + COMMA_SEP +
					COLUMN_NAME_EVENT 	+ TEXT_TYPE + " NOT NULL" +
					" )";

	private static final String 	SQL_DELETE_ENTRIES =
			"DROP TABLE IF EXISTS " + TABLE_NAME;

	public static final String 		DATABASE_NAME = "snitch.db";
	/**
	 * Raising this value makes onUpgrade drop the table, discarding every event still queued.
	 */
	public static final int 		DATABASE_VERSION = 1;

	/**
	 * Lazily created shared helper, so every caller uses one cached database and the same lock for
	 * peek and poll.
	 */
	private static SnitchDB 		mSnitchDBManagerSharedInstance = null;

    /**
     * Column order matters: reads using this projection take the id from index 0 and the event
     * text from index 1.
     */
    private static final String[] projection = {
        COLUMN_NAME_ID,
        COLUMN_NAME_EVENT,
    };

	private SnitchDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Builds the helper on the first call with that caller's context; contexts passed later are
	 * ignored.
	 */
	public static SnitchDB getInstance(Context context) {
		if (mSnitchDBManagerSharedInstance == null) {
			mSnitchDBManagerSharedInstance = new SnitchDB(context);
		}
		
		return mSnitchDBManagerSharedInstance;
	}
	
	/**
	 * SQLiteOpenHelper calls this only when the database file is first created.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
        if( !(db instanceof SQLiteDatabase)){
            db.execSQL(SQL_CREATE_ENTRIES);
        }else{
            SQLiteInstrumentation.execSQL(db,SQL_CREATE_ENTRIES);
        }
	}

	/**
	 * Runs when DATABASE_VERSION is above the stored version; the table is dropped and recreated,
	 * so queued events are lost rather than migrated.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Delete all and create DB...
        if( !(db instanceof SQLiteDatabase)){
            db.execSQL(SQL_DELETE_ENTRIES);
        }else{
            SQLiteInstrumentation.execSQL(db,SQL_DELETE_ENTRIES);
        }
		onCreate(db);
	}
	
	/**
	 * Returns the oldest event text without removing it, or null when the table is empty; with
	 * rows 3 and 5 stored it returns the text of row 3.
	 */
	public String peek() {
		synchronized (this) {
			SQLiteDatabase db = this.getReadableDatabase();
			 
			String sortOrder =
			    COLUMN_NAME_ID + " ASC";
	 
			Cursor c;
			if( !(db instanceof SQLiteDatabase)){
			    c = db.query(
			        TABLE_NAME,                     		// The table to query
			        projection,                             // The columns to return
			        null,                                   // The columns for the WHERE clause
			        null,                                   // The values for the WHERE clause
			        null,                                   // don't group the rows
			        null,                                   // don't filter by row groups
			        sortOrder                               // The sort order
			    );
			}else{
			    c = SQLiteInstrumentation.query(db, TABLE_NAME, projection, null, null, null, null, sortOrder);
			}
			
			c.moveToFirst();
			
			String eventData = null;
			
			if (c != null && c.getCount() > 0 ){
				eventData = c.getString(1);
			}					
					
			c.close();
					
			return eventData;
		}
	}
	
	/**
	 * Removes and returns the oldest event, or null on an empty table. Inserts only add higher
	 * ids, so the row deleted here is the one an earlier peek returned, unless other code deleted
	 * rows in between.
	 */
	public String poll() {
		synchronized (this) {
			SQLiteDatabase db = this.getReadableDatabase();
			String sortOrder = COLUMN_NAME_ID + " ASC";

			Cursor c;
			if( !(db instanceof SQLiteDatabase)){
			    c = db.query(
			        TABLE_NAME,                     // The table to query
			        projection,                     // The columns to return
			        null,                           // The columns for the WHERE clause
			        null,                           // The values for the WHERE clause
			        null,                           // don't group the rows
			        null,                           // don't filter by row groups
			        sortOrder                       // The sort order
			    );
			}else{
			    c = SQLiteInstrumentation.query(db, TABLE_NAME, projection, null, null, null, null, sortOrder);
			}

			String eventData = null;
			if (c != null && c.getCount() > 0 ){
				c.moveToFirst();
				eventData = c.getString(1);
				long itemId = c.getLong(0);
                // Deleting needs the writable handle, fetched from the same helper.
                db = getWritableDatabase();
				// The id is bound as text; a decimal number holds no LIKE wildcards, so this
				// matches only that row.
				String sel = COLUMN_NAME_ID + " LIKE ?";
				if( !(db instanceof SQLiteDatabase)){
                    db.delete(TABLE_NAME, sel, new String[] {String.valueOf(itemId)});
                }else{
                    SQLiteInstrumentation.delete(db, TABLE_NAME, sel, new String[] {String.valueOf(itemId)});
                }

			}

			if (c != null) {
				c.close();
			}
			
			return eventData;
		}
	}

	/**
	 * Empty strings are skipped; each non-empty one is inserted by a new named thread, so the
	 * caller does not wait on disk. A null event throws NullPointerException here.
	 */
	public void offer(String event) {
		if (!event.isEmpty()){
			new Thread(new SnitcherEnqueueTask(event), "SNITCH-ENQUEUE-THREAD").start();
		}
	}

	/**
	 * Stores a new event on a background thread.
	 *
	 */
	public class SnitcherEnqueueTask implements Runnable {

		private String mDataToEnqueue;

		public SnitcherEnqueueTask(String dataToEnqueue) {
			mDataToEnqueue = dataToEnqueue;
		}

		@Override
		public void run() {
			offerDB( mDataToEnqueue );
		}
	}

	/**
	 * Inserts synchronously on the calling thread; the enqueue task uses it, and it can be called
	 * directly where blocking is acceptable.
	 */
	public void offerDB(String event) {
		SQLiteDatabase db = getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_EVENT, event);

        if( !(db instanceof SQLiteDatabase)){
            db.insert(TABLE_NAME, null, values);
        }else{
            SQLiteInstrumentation.insert(db,TABLE_NAME, null, values);
        }
	}

	/**
	 * Only the row count decides the result, so the descending sort has no effect on it.
	 */
	public boolean isEmpty() {
		SQLiteDatabase db = this.getReadableDatabase();
		
		String sortOrder =
			    COLUMN_NAME_ID + " DESC";
		 
			Cursor cursor;
			if( !(db instanceof SQLiteDatabase)){
			    cursor = db.query(
			        TABLE_NAME,                     		// The table to query
			        projection,                             // The columns to return
			        null,                                   // The columns for the WHERE clause
			        null,                                   // The values for the WHERE clause
			        null,                                   // don't group the rows
			        null,                                   // don't filter by row groups
			        sortOrder                               // The sort order
			    );
			}else{
			    cursor = SQLiteInstrumentation.query(db, TABLE_NAME, projection, null, null, null, null, sortOrder);
			}
				
		boolean empty = ( cursor == null || cursor.getCount() <= 0);
		
		cursor.close();
		
		return empty;
				
	}
	
	/**
	 * Counts every stored row; the dispatch pass uses this as the upper bound for one upload run.
	 */
	public int getCount() {
		SQLiteDatabase db = this.getReadableDatabase();
		
		String selectQuery = "SELECT  * FROM " + TABLE_NAME;
		Cursor cursor;
        if( !(db instanceof SQLiteDatabase)){
            cursor = db.rawQuery(selectQuery, null);
        }else{
            cursor = SQLiteInstrumentation.rawQuery(db,selectQuery, null);
        }
		int count = cursor.getCount();
		cursor.close();
		
		return count;
	}
	/**
	 * Index 2 is the event column because SELECT * returns id, lastTry and event in table order,
	 * unlike the two-column projection used by peek and poll.
	 */
	public List<String> getEvents() {
		SQLiteDatabase db = this.getReadableDatabase();
		
		List<String> returnList = new ArrayList<String>();
		
		String selectQuery = "SELECT  * FROM " + TABLE_NAME;
		Cursor cursor;
        if( !(db instanceof SQLiteDatabase)){
            cursor = db.rawQuery(selectQuery, null);
        }else{
            cursor = SQLiteInstrumentation.rawQuery(db,selectQuery, null);
        }
		
	    // Move cursor to first row
	    if (cursor.moveToFirst()) {
	        do {
	        	returnList.add( cursor.getString(2) );
	        } while (cursor.moveToNext());
	    }
		cursor.close();
		
		return returnList;
	}

	/**
	 * Empties the table but keeps it; under AUTOINCREMENT the id counter is kept too, so later ids
	 * keep rising.
	 */
	public void clearEvents() {
		SQLiteDatabase db = this.getWritableDatabase();

        if( !(db instanceof SQLiteDatabase)){
            db.delete(TABLE_NAME, null, null);
        }else{
            SQLiteInstrumentation.delete(db, TABLE_NAME, null, null);
        }

	}
}
