/*
 * Keeps a running integer count per event key in one SQLite table, with one row per key, reached
 * through a single shared helper from getInstance. addEventLog adds to a key's total,
 * getAllEventLogs reads every key whose total is positive, deleteEventLogs sets all totals back to
 * zero, and countEventLog counts rows whatever their value. Exceptions raised inside these
 * methods' try blocks are caught, so callers get an empty map, zero or no effect instead of an
 * error.
 */
package com.calsaza.popads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PopAdsSQLiteHelper extends SQLiteOpenHelper {

    private static String TAG = "PopAdsSQLiteHelper";
	
	// Database Version
    private static final int DATABASE_VERSION = 4;
    
    // Database Name
    private static final String DATABASE_NAME = "PopAdsDB";
    
    // Event logs table name
    private static final String TABLE_EVENTLOGS = "eventlogs";
    
    // Event logs table column names
    private static final String KEY_KEY = "key";
    private static final String KEY_VALUE = "value";
    
    private static final String[] COLUMNS = {KEY_KEY, KEY_VALUE};
    
    private static PopAdsSQLiteHelper sInstance;
    
    SQLiteDatabase dBase;
    
   /**
    * Creates the helper on first call and returns the same one afterwards; synchronized so two
    * threads calling first at the same moment cannot each build an instance.
    */
   public static synchronized PopAdsSQLiteHelper getInstance(Context context) 
   {
	    // Use the application context, which will ensure that you 
	    // don't accidentally leak an Activity's context.
	    if (sInstance == null) 
	    {
	        sInstance = new PopAdsSQLiteHelper(context.getApplicationContext());
	    }
	    return sInstance;
	}    

    public PopAdsSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        
        
    }

    /**
     * key is the primary key, so each event key has at most one row, and value starts at 0 when an
     * insert gives none.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // SQL statement to create event logs table
        String CREATE_EVENTS_TABLE = "CREATE TABLE " + TABLE_EVENTLOGS +
                " ( " +
                KEY_KEY + " TEXT PRIMARY KEY, " +
                KEY_VALUE + " INTEGER DEFAULT 0)";
        
        
        db.execSQL(CREATE_EVENTS_TABLE);
    }
    /**
     * There is no migration: any version change loses all stored counts, since the table is
     * rebuilt empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENTLOGS);
      
        // Create tables again
        onCreate(db);
    }

    /**
     * Adds value to the key's running total, creating the row with value if the key is new.
     * Example: a key stored with 3 and addEventLog(key, 2) makes the insert be ignored, then the
     * update sets 5.
     */
    public void addEventLog(String key, int value)
    {
    	Log.d("addEventLog", key + " ->" + value);
    	
    	SQLiteDatabase db = this.getWritableDatabase();
    	
    	try
    	{
    		ContentValues values = new ContentValues();
            values.put(KEY_KEY, key );
            values.put(KEY_VALUE, value);
            
            // CONFLICT_IGNORE makes an existing key return -1 instead of throwing, which sends
            // control to the update branch below; the long row ID is narrowed to int only for that
            // test.
            int id = (int) db.insertWithOnConflict(TABLE_EVENTLOGS,null,values, SQLiteDatabase.CONFLICT_IGNORE);
            
            Log.d(TAG,"addEventLog | ID: " + id);  
            
            // Key already exists: add the value to the stored one
            if (id == -1)
            {
            	// The increment is done in SQL with bound arguments, so a concurrent read never
            	// sees a half-applied total and the key text is not spliced into the statement.
            	db.execSQL("UPDATE " + TABLE_EVENTLOGS + " SET " + KEY_VALUE + " = " + KEY_VALUE  + " + ? WHERE " + KEY_KEY + " = ?",new String[]{String.valueOf(value),key});
            }
    	}
        catch (Exception e) {
        	
        }
    	finally
    	{
    		
    	}
    }
    
    /**
     * Totals set to 0 by deleteEventLogs are dropped by value>0, so right after a reset this
     * returns an empty map until new events arrive. If the query fails partway, whatever was
     * already read is returned.
     */
    public Map<String,Integer> getAllEventLogs()
    {
    	Map<String,Integer> events = new HashMap<String,Integer>();
         SQLiteDatabase db = this.getWritableDatabase();

            Cursor cursor = null;
            
           String query = "SELECT key, value FROM eventlogs WHERE value>0";
    	
    	try {
    		 cursor = db.rawQuery(query,null);
         	// go over each row and add to map
             if (cursor.moveToFirst()) {
                 do {
                	 Log.d(TAG,"getAllEventLogs | " + cursor.getString(0) + " = " + cursor.getInt(1));
                	 events.put(cursor.getString(0), cursor.getInt(1));
                 } while (cursor.moveToNext());
             }
    		 Log.d(TAG,"getAllEventLogs | " + events.toString());
    	}
        catch (Exception e)
        {
        	
        }
    	finally
    	{
    		// cursor is still null here when rawQuery itself threw.
    		if (cursor!=null)
    			cursor.close();
    	}
    	return events;
    }
    
    /**
     * Zeroes every value instead of deleting rows, so keys survive and the next addEventLog for a
     * key takes the update path instead of inserting.
     */
    public void deleteEventLogs()
    {
    	SQLiteDatabase db = this.getWritableDatabase();
    	try
    	{
    		 try
    		 {
    			 ContentValues values = new ContentValues();
    			 values.put(KEY_VALUE, 0);
    			 
    			 // A null where clause updates all rows; rows is how many were changed.
    			 long rows = db.update(TABLE_EVENTLOGS, values, null, null);
    			 Log.d(TAG,"deleteEventLogs | Rows: " + rows);
	    	 }
	    	 catch (Exception e)
	    	 {
	    		 Log.d(TAG,"deleteEventLogs | Exception: " + e.getLocalizedMessage());
	    	 }
    	}
        finally {
                              
        }
    }
    
    /**
     * Counts every row, including those zeroed by deleteEventLogs, so the result is the number of
     * distinct keys logged since the table was created, or 0 if the query throws.
     */
    public long countEventLog() 
    {
    			   
        SQLiteDatabase db = this.getReadableDatabase();
        long count = 0;
            
         try
        {
        	 count =  DatabaseUtils.queryNumEntries(db, TABLE_EVENTLOGS, null);
        }
        catch (Exception e)
        {
        	
        }
        finally
        {
        	
        }
        
	    return count;   
    }
}
