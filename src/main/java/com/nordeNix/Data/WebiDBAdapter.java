/*
 * Stores Heizung entries, TC entries and a list of string/int extra-info rows in an SQLite file,
 * and maps each of them between Java objects and table rows. A nested SQLiteOpenHelper builds
 * either the V3 tables or the older pair, depending on the version the app expects. On upgrade it
 * adds the V3 and extra-info tables beside the old ones and leaves the old rows in place. Every
 * other method uses the mDb and mDbHelper set by open(), so open() must be called first. Each
 * entity has a create, fetch and update path for each table generation: shared helpers handle the
 * pre-V3 columns, and the V3 variants append their own columns at fixed cursor positions after
 * them.
 */
package com.nordeNix.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.nordeNix.WebiTC3.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance owns one helper and one database handle. Row ids go into WHERE clauses as numeric
 * values concatenated into the clause text. Every fetch reads its columns by position, so a
 * projection's order and the cursor indices read from it must always change together.
 */
public class WebiDBAdapter {

	/**
	 * File name passed to the helper; a different name opens a different, empty file, so onCreate
	 * runs again and earlier rows are no longer read.
	 */
	private static final String DATABASE_NAME = "dataDB19";
	//
	
	
	private static final String DATABASE_TABLE_MAIN_ENTRY = "mainEntry";
	/**
	 * Pre-V3 table names; after an upgrade these tables stay in the file next to their V3
	 * counterparts until dropAllTablesOfDBVersion3 removes them.
	 */
	private static final String DATABASE_TABLE_HEIZUNG_ENTRY = "heizungTable";
	private static final String DATABASE_TABLE_TC_ENTRY = "tcTable";
	//
	private static final String DATABASE_TABLE_HEIZUNG_ENTRY_V3 = "heizungTableV3";
	/**
	 * V3 tables hold every pre-V3 column plus extra ones; the V3 projections list the pre-V3
	 * columns first, which lets the V3 cursor readers run the pre-V3 readers before reading their
	 * own columns.
	 */
	private static final String DATABASE_TABLE_TC_ENTRY_V3 = "tcTableV3";
	//
	private static final String DATABASE_TABLE_EXTRA_INFO_ENTRY = "extraInfoTable";
	//

	private static final int DATABASE_VERSION = MainDataManager.dbVersionExpectedByApp;
	
	   /**
	    * Primary key column in every table; KEY_id below holds the same string and the two are
	    * used interchangeably in projections and WHERE clauses.
	    */
	   public static final String KEY_ROWID = "_id";

	    // Main Entry
	    public static final String KEY_THERMOCALL_SIM = "simnr";
	    /**
	     * Main-entry columns, read only by fetchMainEntry; several share their string with a
	     * lower-case key further down, for example smsOrCall, duration and mode.
	     */
	    public static final String KEY_PHONE_NUMBER1 = "phonenumber1";
	    public static final String KEY_PHONE_NUMBER2 = "phonenumber2";
	    public static final String KEY_PHONE_NUMBER3 = "phonenumber3";
	    public static final String KEY_PHONE_NUMBER4 = "phonenumber4";
	    public static final String KEY_PHONE_NUMBER5 = "phonenumber5";
	    public static final String KEY_SMS_OR_CALL = "smsOrCall";
	    public static final String KEY_DURATION = "duration";
	    public static final String KEY_TURNON_HOUR = "turnOnHour";
	    public static final String KEY_TURNON_MINUTE = "turnOnMinute";
	    public static final String KEY_AUTOTEMP = "autotemp";
	    public static final String KEY_MODE = "mode";
	    
	    // TC Entry---------------------------------------------------------------
	    //
	    // TC TABLE
	    public static final String KEY_id = "_id";
	    /**
	     * TC column names shared by the pre-V3 and the V3 TC table; the same strings appear again
	     * as literals in the create statements, so renaming a key also needs the matching SQL text
	     * changed.
	     */
	    public static final String KEY_simNr = "simNr";
	    public static final String KEY_phoneNr1 = "phoneNr1";
	    public static final String KEY_phoneNr2 = "phoneNr2";
	    public static final String KEY_phoneNr3 = "phoneNr3";
	    public static final String KEY_phoneNr4 = "phoneNr4";
	    public static final String KEY_phoneNr5 = "phoneNr5";
	    public static final String KEY_smsBestaetigungAnAus = "smsBestaetigungAnAus";
	    public static final String KEY_smsOrCall = "smsOrCall";
	    public static final String KEY_lastTempAbfrageDateTime = "lastTempAbfrageDateTime";
	    public static final String KEY_lastTempAbfrageResult = "lastTempAbfrageResult";	
	    public static final String KEY_lastObereSchwelleSent = "lastObereSchwelleSent";
	    public static final String KEY_lastObereSchwelleSetDateTime = "lastObereSchwelleSetDateTime";	
	    public static final String KEY_lastObereSchwelleResult = "lastObereSchwelleResult";	    
	    public static final String KEY_lastUntereSchwelleSent = "lastUntereSchwelleSent";
	    public static final String KEY_lastUntereSchwelleSetDateTime = "lastUntereSchwelleSetDateTime";	
	    public static final String KEY_lastUntereSchwelleResult = "lastUntereSchwelleResult";
	    public static final String KEY_temperaturfuehler = "temperaturFuehler";
	    public static final String KEY_temperaturSIM = "temperaturSIM";
	    public static final String KEY_name = "name";
	    public static final String KEY_isActive = "isActive"; 
	    public static final String KEY_extraInfo = "extraInfo";
	    //
	    // TC TABLE V3
	    public static final String KEY_pinNumber = "pinNumber";
	    /**
	     * Columns that exist only in the V3 tables; the extraInfo1-3 and extraInfoStr1-3 names are
	     * used by both the V3 TC table and the V3 Heizung table.
	     */
	    public static final String KEY_smsGuthaben = "smsGuthaben";
	    public static final String KEY_smsKosten = "smsKosten";
	    public static final String KEY_extraInfo1 = "extraInfo1";
	    public static final String KEY_extraInfo2 = "extraInfo2";
	    public static final String KEY_extraInfo3 = "extraInfo3";
	    public static final String KEY_extraInfoStr1 = "extraInfoStr1";
	    public static final String KEY_extraInfoStr2 = "extraInfoStr2";
	    public static final String KEY_extraInfoStr3 = "extraInfoStr3";
	    //
	    //
	    // extra info table-----------------------------------------------------------------------------------------------
	    public static final String KEY_ExtraInfoInt = "intExtraInfo";
	    /**
	     * Columns of the extra-info table; each of its rows holds one string and one integer.
	     */
	    public static final String KEY_ExtraInfoStr = "strExtraInfo";
	    //---------------------------------------------------------------------------------------------------------------

	    // Heizung Tabelle
	    public static final String KEY_duration = "duration";
	    public static final String KEY_lastTurnOnDateTime = "lastTurnOnDateTime";
	    /**
	     * Holds the last turn-off time but is stored in the column named lastCommand, which is a
	     * different column from lastCommand_DateTime under KEY_last_Command_DateTime.
	     */
	    public static final String KEY_lastTurnOff_DateTime = "lastCommand";
	    public static final String KEY_moHour = "moHour";
	    public static final String KEY_diHour = "diHour";
	    public static final String KEY_miHour = "miHour";
	    public static final String KEY_doHour = "doHour";
	    public static final String KEY_frHour = "frHour";
	    public static final String KEY_saHour = "saHour";
	    public static final String KEY_soHour = "soHour";
	    public static final String KEY_moMinute = "moMinute";
	    public static final String KEY_diMinute = "diMinute";
	    public static final String KEY_miMinute = "miMinute";
	    public static final String KEY_doMinute = "doMinute";
	    public static final String KEY_frMinute = "frMinute";
	    public static final String KEY_saMinute = "saMinute";
	    public static final String KEY_soMinute = "soMinute";
	    public static final String KEY_erinnerungAnAus = "erinnerungAnAus"; // reminder on/off
	    public static final String KEY_autoTemp = "autoTemp";
	    public static final String KEY_mode = "mode";
	    public static final String KEY_last_manually_send_start_Hour = "startHour";
	    public static final String KEY_last_manually_send_start_Minute = "startMinute";
	    public static final String KEY_last_Command_DateTime = "lastCommand_DateTime";
	    public static final String KEY_last_DeclinedErinnerung_DateTime = "lastDeclinedErinnerung"; 
	    public static final String KEY_last_ConfirmedErinnerung_DateTime = "lastConfirmedErinnerung"; 
	    
	    /**
	     * Second set of weekday hours and minutes. These columns exist only in the V3 Heizung
	     * table and are filled from programmedHours2 and programmedMinutes2 at array positions 0
	     * to 6.
	     */
	    public static final String KEY_moHour2 = "moHour2";
	    public static final String KEY_diHour2 = "diHour2";
	    public static final String KEY_miHour2 = "miHour2";
	    public static final String KEY_doHour2 = "doHour2";
	    public static final String KEY_frHour2 = "frHour2";
	    public static final String KEY_saHour2 = "saHour2";
	    public static final String KEY_soHour2 = "soHour2";
	    public static final String KEY_moMinute2 = "moMinute2";
	    public static final String KEY_diMinute2 = "diMinute2";
	    public static final String KEY_miMinute2 = "miMinute2";
	    public static final String KEY_doMinute2 = "doMinute2";
	    public static final String KEY_frMinute2 = "frMinute2";
	    public static final String KEY_saMinute2 = "saMinute2";
	    public static final String KEY_soMinute2 = "soMinute2";
	    //-------------------------------------------------------

		private static final String TAG = "WebiDBAdapter";

	    /**
	     * Gates most Log.i calls; the upgrade message in onUpgrade and the short-list message in
	     * fetchAllExtraInfos are logged regardless of this flag.
	     */
	    private static final boolean DEBUG = Constants.CONST_globalDebug;

	    /**
	     * Created anew by open() whenever the database is not open. All three close methods close
	     * through it, so it must be non-null before any of them is called.
	     */
	    private DatabaseHelper mDbHelper;
	    /**
	     * Writable handle used by every query, insert, update and delete. After a close it still
	     * refers to the closed database, and open() detects that through isOpen().
	     */
	    private SQLiteDatabase mDb;
 
	    // Database creation sql statement
	    private static final String DATABASE_CREATE_HEIZUNG_TABLE = "create table " + DATABASE_TABLE_HEIZUNG_ENTRY + " (_id integer "+ "primary key autoincrement, duration integer, lastTurnOnDateTime text not null, moHour integer, diHour integer, miHour integer, doHour integer, frHour integer, saHour integer, soHour integer, moMinute integer, diMinute integer, miMinute integer, doMinute integer, frMinute integer, saMinute integer, soMinute integer, erinnerungAnAus integer, autoTemp integer, name text, mode integer,startHour integer,startMinute integer,lastCommand_DateTime text,lastDeclinedErinnerung text,lastConfirmedErinnerung text,lastCommand text,isActive integer,extraInfo integer);";
	    /**
	     * Pre-V3 TC schema. simNr and phoneNr1-5 are declared not null, so an insert of a TC with
	     * null in any of them is rejected, and insert returns -1.
	     */
	    private static final String DATABASE_CREATE_TC_TABLE = "create table " + DATABASE_TABLE_TC_ENTRY + " (_id integer "+ "primary key autoincrement, simNr text not null, phoneNr1 text not null, phoneNr2 text not null,  phoneNr3 text not null,  phoneNr4 text not null,  phoneNr5 text not null, smsBestaetigungAnAus integer, smsOrCall integer, lastTempAbfrageDateTime text, lastTempAbfrageResult text, lastObereSchwelleSent integer, lastObereSchwelleSetDateTime text, lastObereSchwelleResult text, lastUntereSchwelleSent integer, lastUntereSchwelleSetDateTime text, lastUntereSchwelleResult text, temperaturFuehler integer, temperaturSIM text, name text, isActive  integer, extraInfo integer);";
	    /**
	     * V3 Heizung schema: the pre-V3 columns in the same order, followed by the second weekday
	     * schedule and the extraInfo1-3 and extraInfoStr1-3 columns.
	     */
	    private static final String DATABASE_CREATE_HEIZUNG_TABLE_V3 = "create table " + DATABASE_TABLE_HEIZUNG_ENTRY_V3 + " (_id integer "+ "primary key autoincrement, duration integer, lastTurnOnDateTime text not null, moHour integer, diHour integer, miHour integer, doHour integer, frHour integer, saHour integer, soHour integer, moMinute integer, diMinute integer, miMinute integer, doMinute integer, frMinute integer, saMinute integer, soMinute integer, erinnerungAnAus integer, autoTemp integer, name text, mode integer,startHour integer,startMinute integer,lastCommand_DateTime text,lastDeclinedErinnerung text,lastConfirmedErinnerung text,lastCommand text,isActive integer,extraInfo integer, moHour2 integer, diHour2 integer, miHour2 integer, doHour2 integer, frHour2 integer, saHour2 integer, soHour2 integer, moMinute2 integer, diMinute2 integer, miMinute2 integer, doMinute2 integer, frMinute2 integer, saMinute2 integer, soMinute2 integer, extraInfo1 integer, extraInfo2 integer, extraInfo3 integer, extraInfoStr1 text, extraInfoStr2 text, extraInfoStr3 text );";
	    /**
	     * V3 TC schema: all pre-V3 TC columns, with the same not-null rule on simNr and the phone
	     * numbers, plus pinNumber, smsGuthaben, smsKosten and the six extra-info columns.
	     */
	    private static final String DATABASE_CREATE_TC_TABLE_V3 = "create table " + DATABASE_TABLE_TC_ENTRY_V3 + " (_id integer "+ "primary key autoincrement, simNr text not null, phoneNr1 text not null, phoneNr2 text not null,  phoneNr3 text not null,  phoneNr4 text not null,  phoneNr5 text not null, smsBestaetigungAnAus integer, smsOrCall integer, lastTempAbfrageDateTime text, lastTempAbfrageResult text, lastObereSchwelleSent integer, lastObereSchwelleSetDateTime text, lastObereSchwelleResult text, lastUntereSchwelleSent integer, lastUntereSchwelleSetDateTime text, lastUntereSchwelleResult text, temperaturFuehler integer, temperaturSIM text, name text, isActive  integer, extraInfo integer, pinNumber  text, smsGuthaben  integer, smsKosten  integer, extraInfo1  integer, extraInfo2  integer, extraInfo3  integer, extraInfoStr1 text, extraInfoStr2 text, extraInfoStr3 text );";
	    /**
	     * Extra-info schema; strExtraInfo is not null, so createExtraInfoEntry with a null string
	     * is rejected and returns -1.
	     */
	    private static final String DATABASE_CREATE_EXTRA_INFO_TABLE = "create table " + DATABASE_TABLE_EXTRA_INFO_ENTRY + " (_id integer primary key autoincrement, strExtraInfo text not null, intExtraInfo integer);";

	    /**
	     * Kept from the constructor and handed to each new DatabaseHelper, because open() may
	     * build the helper more than once over the adapter's life.
	     */
	    private final Context mCtx;
	    
	    /**
	     * Reads from the helper, so it needs a prior open(). The value is DATABASE_VERSION, and
	     * onCreate sets it to that same value again.
	     */
	    public int getNewDBVersion()
	    {
	    	return mDbHelper.newDBVersion;
	    }
	    
	    /**
	     * Equals DATABASE_VERSION unless onUpgrade ran while this helper opened the file; then it
	     * holds the version the file had before. Comparing it with getNewDBVersion tells a caller
	     * whether an upgrade just happened. Each open() on a closed database makes a new helper,
	     * which resets it.
	     */
	    public int getOldDBVersion()
	    {
	    	return mDbHelper.oldDBVersion;
	    }
	    
	    /**
	     * Creates or upgrades the schema when getWritableDatabase is called from open(), and
	     * records in its two public fields which version path was taken.
	     */
	    private static class DatabaseHelper extends SQLiteOpenHelper  {

	        // database version
	        public int newDBVersion = DATABASE_VERSION; 

	        public int oldDBVersion = DATABASE_VERSION; 
	    	
	        /**
	         * Passes DATABASE_VERSION as the wanted schema version. The platform compares it with
	         * the version stored in the file and calls onCreate for a new file or onUpgrade for a
	         * lower stored version. A higher stored version goes to the default onDowngrade, which
	         * this class does not override.
	         */
	        DatabaseHelper(Context context) {
	        	
	            super(context, DATABASE_NAME, null, DATABASE_VERSION);
	        }

	        @Override
	        public void onCreate(SQLiteDatabase db) {

	        	if (DEBUG)
	        		Log.i(getClass().getSimpleName(),TAG + " ->" + Thread.currentThread().getStackTrace()[2].getMethodName());
	        	
	        	// German UTF-8 umlauts and special chars should work !
	        	db.execSQL("PRAGMA encoding = \"UTF-8\"");
	        	//
	            if(MainDataManager.dbVersionExpectedByApp==4) {  // app V3
	            	if (DEBUG)
	            		Log.i(getClass().getSimpleName(),TAG + " -> create new DB appV3");
		            // The extra-info table starts empty. fetchAllExtraInfos and
		            // updateAllExtraInfoEntries find data only after createExtraInfoEntry has
		            // inserted rows, whose autoincrement ids start at 1 in a fresh table.
		            db.execSQL(DATABASE_CREATE_TC_TABLE_V3);
		            db.execSQL(DATABASE_CREATE_HEIZUNG_TABLE_V3);
		            db.execSQL(DATABASE_CREATE_EXTRA_INFO_TABLE);
	            }
	            else
	            {  
	            	if (DEBUG)
	            		Log.i(getClass().getSimpleName(),TAG + " -> create old DB appV2");
		            // Pre-V3 path. When a file created here is later opened with a higher
		            // DATABASE_VERSION, onUpgrade adds the extra-info and V3 tables to it.
		            db.execSQL(DATABASE_CREATE_TC_TABLE);
		            db.execSQL(DATABASE_CREATE_HEIZUNG_TABLE);
	            }
	            // Same value the field already holds from its initializer; oldDBVersion is left
	            // untouched, so a freshly created file reports equal old and new versions.
	            newDBVersion = DATABASE_VERSION;
	        }

	        /**
	         * Called when the stored version is below DATABASE_VERSION. It adds the extra-info
	         * table and both V3 tables beside the existing pre-V3 tables, and leaves those tables
	         * and their rows in place. The old data can therefore still be read afterwards with
	         * the pre-V3 fetch methods.
	         */
	        @Override
	        public void onUpgrade(SQLiteDatabase db, int oldDBVersion, int newVersion) {
	            // Logged without the DEBUG check, so every upgrade shows in the log with both
	            // version numbers.
	            Log.i(TAG,"Upgrading database from version " + oldDBVersion + " to "
	                    + newVersion);
	            
	            // create tables with new version
	            db.execSQL(DATABASE_CREATE_EXTRA_INFO_TABLE); // new for DB V3
	            // Plain "create table" throws if the table already exists. This relies on the
	            // extra-info and V3 tables being absent in every file older than
	            // DATABASE_VERSION. Existing rows are not copied here.
	            db.execSQL(DATABASE_CREATE_TC_TABLE_V3);
	            // If any of the three create statements throws, the platform rolls back the
	            // upgrade transaction, and the stored version stays at the old value for the next
	            // attempt.
	            db.execSQL(DATABASE_CREATE_HEIZUNG_TABLE_V3);
	              
	            // caution: here assume version update from old version !
	            this.oldDBVersion = oldDBVersion;
	                            
	        }
	    }

	    /**
	     * Constructor - takes the context to allow the database to be
	     * opened/created
	     *  
	     * @param ctx the Context within which to work
	     */
	    public WebiDBAdapter(Context ctx) {
	        // Only stores the context; no database work happens until open() is called.
	        this.mCtx = ctx;
	    }

	    /**
	     * Open the db. If it cannot be opened, try to create a new
	     * instance of the database. If it cannot be created, throw an exception to
	     * signal the failure
	     * 
	     * @return this (self reference, allowing this to be chained in an
	     *         initialisation call)
	     * @throws SQLException if the database could be neither opened or created
	     *        // only opens, if DB is not already open
	     */
	    public WebiDBAdapter open() throws SQLException {
	    	
	    	// True when there is no helper, no handle, or a handle whose database was closed; each
	    	// of these cases needs a new helper and handle.
	    	boolean isClosed;
	    	// Example: after closeOnDestroy both references are non-null, but mDb.isOpen() is
	    	// false, so the third test selects a reopen. A second open() in a row finds everything
	    	// set and open, and reuses the handle.
	    	if((mDbHelper==null)||(mDb==null)||((mDb!=null)&&(mDb.isOpen()==false))) 
	    		{	
	    				isClosed = true;
	    		}
	    	else
	    		isClosed = false;
	    	//
	    	//
	    	if(isClosed)
	    	{
	    		if (DEBUG)
	    			Log.i(TAG," *********************************-> open DB");  	    		
	    		//
	    		mDbHelper = new DatabaseHelper(mCtx);
	    		// This call is where onCreate or onUpgrade run. It throws if the file can be
	    		// neither opened nor created, and then mDb keeps its previous value.
	    		mDb = mDbHelper.getWritableDatabase();
	    	}
	    	else
	    		if (DEBUG)
	    			Log.i(TAG," *********************************-> DB is already open");
	        // Returns this, so construction and opening can be chained in one expression.
	        return this;
	    }

        /**
         * Closing the helper closes the database it opened, and a later open() detects that and
         * reopens. mDbHelper starts null, so open() must have run at least once before this call.
         */
        public void closeOtherCases()
    	{
    		if (DEBUG)
    			Log.i(TAG," *********************-> close OLD");
    			mDbHelper.close();
    	}

        /**
         * Same effect as closeOtherCases; only the debug log text differs.
         */
        public void closeOldsaveMainDataManagerToDB()
    	{
    		if (DEBUG)
    			Log.i(TAG," *********************-> closeOldsaveMainDataManagerToDB");
    			mDbHelper.close();
    	}
		//
        public void closeOnDestroy()
    	{
    		// Same close as the other two methods. Any later method that uses mDb without a new
    		// open() first runs against a closed database, which SQLite answers with
    		// IllegalStateException.
    		if (DEBUG)
    			Log.i(TAG," *********************-> closeOnDestroy");
    			mDbHelper.close();
    	}
        
    	/**
    	 * Removes the pre-V3 TC and Heizung tables together with their rows, and keeps the V3 and
    	 * extra-info tables. IF EXISTS makes a second call, or a call on a file that never had
    	 * these tables, do nothing.
    	 */
    	public void dropAllTablesOfDBVersion3()
    	{
            // Any data still needed from these tables has to be read, for example with
            // fetchTCEntries, before this runs, because dropping a table deletes its rows.
            mDb.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_TC_ENTRY);
    		mDb.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_HEIZUNG_ENTRY);
    	}
        
        // fill vals for TCs-----------------------------------------------------------------------------------
        private void fillValsForTCOldEntry(ContentValues vals, TC tc)
        {
        	// Writes the 21 pre-V3 TC columns, all except _id, so the database assigns the row id
        	// on insert. Shared by createTCEntry and createTCEntryV3; a null string in simNr or in
        	// any phone number makes the insert fail.
        	vals.put(KEY_simNr, tc.simNr);
            vals.put(KEY_phoneNr1, tc.phoneNr1);
            vals.put(KEY_phoneNr2, tc.phoneNr2);
            vals.put(KEY_phoneNr3, tc.phoneNr3);
            vals.put(KEY_phoneNr4, tc.phoneNr4);
            vals.put(KEY_phoneNr5, tc.phoneNr5);
            vals.put(KEY_smsBestaetigungAnAus, tc.smsBestaetigungAnAus);
            vals.put(KEY_smsOrCall, tc.smsOrCall);
            vals.put(KEY_lastTempAbfrageDateTime, tc.lastTempAbfrageDateTime);
            vals.put(KEY_lastTempAbfrageResult, tc.lastTempAbfrageResult);   
            vals.put(KEY_lastObereSchwelleSent, tc.lastObereSchwelleSent); 
            vals.put(KEY_lastObereSchwelleSetDateTime, tc.lastObereSchwelleSetDateTime);   
            vals.put(KEY_lastObereSchwelleResult, tc.lastObereSchwelleResult);   
            vals.put(KEY_lastUntereSchwelleSent, tc.lastUntereSchwelleSent); 
            vals.put(KEY_lastUntereSchwelleSetDateTime, tc.lastUntereSchwelleSetDateTime);   
            vals.put(KEY_lastUntereSchwelleResult, tc.lastUntereSchwelleResult);   
            vals.put(KEY_temperaturfuehler, tc.temperaturFuehler);   
            vals.put(KEY_temperaturSIM, tc.temperaturSIM);  
            vals.put(KEY_name, tc.name);    
            vals.put(KEY_isActive, tc.isActive); 
            vals.put(KEY_extraInfo, tc.extraInfo); 
        }
        //
        // add TC entry
        public long createTCEntry(TC tc) {
            // Inserts into the pre-V3 TC table and returns the new _id, or -1 if SQLite rejects
            // the row. tc.id is neither written into the values nor set to the new id.
            ContentValues initialValues = new ContentValues();
            if (DEBUG)
            	Log.i(TAG," -> createTCEntry");  
            //
            fillValsForTCOldEntry(initialValues, tc);
            //
            return mDb.insert(DATABASE_TABLE_TC_ENTRY, null, initialValues);
        }
        
        // add TC entry V3
        public long createTCEntryV3(TC tc) {
            // Puts the same pre-V3 values, then the nine V3 TC fields, and inserts the row into
            // the V3 table; returns the new _id or -1.
            ContentValues initialValues = new ContentValues();
            if (DEBUG)
               	Log.i(TAG," -> createTCEntryV3");      
            //
            fillValsForTCOldEntry(initialValues, tc);
            //
            initialValues.put(KEY_pinNumber, tc.pinNumber); 
            initialValues.put(KEY_smsGuthaben, tc.smsGuthaben); 
            initialValues.put(KEY_smsKosten, tc.smsKosten); 
            initialValues.put(KEY_extraInfo1, tc.extraInfo1); 
            initialValues.put(KEY_extraInfo2, tc.extraInfo2); 
            initialValues.put(KEY_extraInfo3, tc.extraInfo3); 
            initialValues.put(KEY_extraInfoStr1, tc.extraInfoStr1); 
            initialValues.put(KEY_extraInfoStr2, tc.extraInfoStr2); 
            initialValues.put(KEY_extraInfoStr3, tc.extraInfoStr3); 
            //
            return mDb.insert(DATABASE_TABLE_TC_ENTRY_V3, null, initialValues);
        }
        
        // fill vals for heizungen-----------------------------------------------------------------------------
        private void fillValsForHeizungOldEntry(ContentValues vals, Heizung heizung)
           {
        	// Maps the two weekday arrays to fixed columns, index 0 to the mo column through index
        	// 6 to the so column. Each array needs at least seven entries, or this throws
        	// ArrayIndexOutOfBoundsException.
        	vals.put(KEY_duration, heizung.duration);
        	vals.put(KEY_lastTurnOnDateTime, heizung.lastTurnOn_DateTime);
        	vals.put(KEY_moHour, heizung.programmedHours[0]);
            vals.put(KEY_diHour, heizung.programmedHours[1]);
            vals.put(KEY_miHour, heizung.programmedHours[2]);
            vals.put(KEY_doHour, heizung.programmedHours[3]);
            vals.put(KEY_frHour, heizung.programmedHours[4]);
            vals.put(KEY_saHour, heizung.programmedHours[5]);
            vals.put(KEY_soHour, heizung.programmedHours[6]);
            vals.put(KEY_moMinute, heizung.programmedMinutes[0]);
            vals.put(KEY_diMinute, heizung.programmedMinutes[1]);
            vals.put(KEY_miMinute, heizung.programmedMinutes[2]);
            vals.put(KEY_doMinute, heizung.programmedMinutes[3]);
            vals.put(KEY_frMinute, heizung.programmedMinutes[4]);
            vals.put(KEY_saMinute, heizung.programmedMinutes[5]);
            vals.put(KEY_soMinute, heizung.programmedMinutes[6]);
            vals.put(KEY_erinnerungAnAus, heizung.erinnerungAnAus);
            vals.put(KEY_autoTemp, heizung.autoTemp);
            vals.put(KEY_name, heizung.name);    
            vals.put(KEY_mode, heizung.mode);  
            //          	
            vals.put(KEY_last_manually_send_start_Hour, heizung.lastStartEinschaltHour);    
            vals.put(KEY_last_manually_send_start_Minute, heizung.lastStartEinschaltMinute);  
            vals.put(KEY_last_Command_DateTime, heizung.lastStartWithTime_DateTime_asString);            
            vals.put(KEY_last_DeclinedErinnerung_DateTime, heizung.lastDeclinedErinnerung_DateTime_asString);  
            vals.put(KEY_last_ConfirmedErinnerung_DateTime, heizung.lastConfirmedErinnerung_DateTime_asString);  
            // Goes to the column named lastCommand, not to lastCommand_DateTime, which receives
            // lastStartWithTime_DateTime_asString a few lines above.
            vals.put(KEY_lastTurnOff_DateTime, heizung.lastTurnOff_DateTime);  
            vals.put(KEY_isActive, heizung.isActive);
            vals.put(KEY_extraInfo, heizung.extraInfo);
         // ---------------------------------------------------------------	
           }
        //
        // add heizung entry
        public long createHeizungEntry(Heizung heizung) {
            // Inserts into the pre-V3 Heizung table. lastTurnOnDateTime is not null there, so a
            // null lastTurn On_DateTime makes the insert return -1 instead of a row id.
            ContentValues initialValues = new ContentValues();
            if (DEBUG)
            	Log.i(TAG," -> createHeizungEntry");    
            //
            fillValsForHeizungOldEntry(initialValues, heizung);
            //
            return mDb.insert(DATABASE_TABLE_HEIZUNG_ENTRY, null, initialValues);
        }
        
        // add heizung entry v3
        public long createHeizungEntryV3(Heizung heizung) {
            // Adds the second schedule and the extra-info fields to the pre-V3 values, and inserts
            // the row into the V3 Heizung table; returns the new _id or -1.
            ContentValues initialValues = new ContentValues();
            if (DEBUG)
            	Log.i(TAG," -> createHeizungEntryV3");   
            //
            fillValsForHeizungOldEntry(initialValues, heizung);
            //
            // V3
            initialValues.put(KEY_moHour2, heizung.programmedHours2[0]);
            // programmedHours2 and programmedMinutes2 use the same index-to-column order as the
            // first schedule, index 0 for the mo column up to index 6 for the so column.
            initialValues.put(KEY_diHour2, heizung.programmedHours2[1]);
            initialValues.put(KEY_miHour2, heizung.programmedHours2[2]);
            initialValues.put(KEY_doHour2, heizung.programmedHours2[3]);
            initialValues.put(KEY_frHour2, heizung.programmedHours2[4]);
            initialValues.put(KEY_saHour2, heizung.programmedHours2[5]);
            initialValues.put(KEY_soHour2, heizung.programmedHours2[6]);
            initialValues.put(KEY_moMinute2, heizung.programmedMinutes2[0]);
            initialValues.put(KEY_diMinute2, heizung.programmedMinutes2[1]);
            initialValues.put(KEY_miMinute2, heizung.programmedMinutes2[2]);
            initialValues.put(KEY_doMinute2, heizung.programmedMinutes2[3]);
            initialValues.put(KEY_frMinute2, heizung.programmedMinutes2[4]);
            initialValues.put(KEY_saMinute2, heizung.programmedMinutes2[5]);
            initialValues.put(KEY_soMinute2, heizung.programmedMinutes2[6]);
            initialValues.put(KEY_extraInfo1, heizung.extraInfo1);
            initialValues.put(KEY_extraInfo2, heizung.extraInfo2);
            initialValues.put(KEY_extraInfo3, heizung.extraInfo3);
            initialValues.put(KEY_extraInfoStr1, heizung.extraInfoStr1);
            initialValues.put(KEY_extraInfoStr2, heizung.extraInfoStr2);
            initialValues.put(KEY_extraInfoStr3, heizung.extraInfoStr3);
            //
            return mDb.insert(DATABASE_TABLE_HEIZUNG_ENTRY_V3, null, initialValues);
        }
        
        // add extraInfo entry
        public long createExtraInfoEntry(String extra_Info_str, int extra_Info_int) {
            // Appends one extra-info row and returns its _id, or -1 on rejection. Nothing here
            // limits the number of rows; fetchAllExtraInfos and updateAllExtraInfoEntries use only
            // the first four.
            ContentValues initialValues = new ContentValues();
            //
            initialValues.put(KEY_ExtraInfoStr, extra_Info_str);
            initialValues.put(KEY_ExtraInfoInt, extra_Info_int);
            //
            return mDb.insert(DATABASE_TABLE_EXTRA_INFO_ENTRY, null, initialValues);
        }
        
        // delete TC entry
        public boolean deletetcEntry(long rowId) {
            // Deletes by _id from the pre-V3 TC table only; returns true if a row was removed and
            // false for an id with no row.
            return mDb.delete(DATABASE_TABLE_TC_ENTRY, KEY_ROWID + "=" + rowId, null) > 0;
        }
        
        // return a list with all thermocalls
        public List<TC> fetchTCEntries() {

        	// Result list; it is returned empty when the table has no rows.
        	List<TC> tcs = new ArrayList<TC>();
        	
        	if (DEBUG)
        		Log.i(TAG," -> fetchTCEntries");  
        	
        	// Distinct query over all rows, with no WHERE or ORDER BY. The column order here fixes
        	// the cursor indices 0 to 21 that cursorToTCOld reads, so a column added or moved here
        	// must be matched there.
        	Cursor mycursor = mDb.query(true, DATABASE_TABLE_TC_ENTRY, new String[] {    
            		KEY_id,
            		KEY_simNr,
            		KEY_phoneNr1,
            		KEY_phoneNr2,
            		KEY_phoneNr3,
            		KEY_phoneNr4,
            		KEY_phoneNr5,
            		KEY_smsBestaetigungAnAus,
                	KEY_smsOrCall,
                	KEY_lastTempAbfrageDateTime,
                	KEY_lastTempAbfrageResult,
                	KEY_lastObereSchwelleSent,
                	KEY_lastObereSchwelleSetDateTime,
                	KEY_lastObereSchwelleResult,
                	KEY_lastUntereSchwelleSent,
                	KEY_lastUntereSchwelleSetDateTime,
                	KEY_lastUntereSchwelleResult,
                	KEY_temperaturfuehler,
                	KEY_temperaturSIM,
                	KEY_name,
                	KEY_isActive,
                	KEY_extraInfo
                    },
                    null,
                    null, null, null, null, null); 
        	
        	// On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
        	// body never runs and an empty list comes back.
        	mycursor.moveToFirst();
        	while ( mycursor.isAfterLast() == false ) 
        	{
        		// cursorToTC builds a new TC for each row, so each list element is a separate
        		// object.
        		tcs.add(cursorToTC(mycursor));
        		mycursor.moveToNext();
            }
        	// The cursor is closed before returning; the TC list is all the caller receives.
        	mycursor.close();
            return  tcs;
        }
        //
        // return a list with all thermocalls v3
        public List<TC> fetchTCEntriesV3() {

        	List<TC> tcs = new ArrayList<TC>();
        	
        	if (DEBUG)
            	Log.i(TAG," -> fetchTCEntriesV3");  
            
        	// Same first 22 columns as fetchTCEntries, then the nine V3 columns at indices 22 to
        	// 30, which is where cursorToTCV3 expects them.
        	Cursor mycursor = mDb.query(true, DATABASE_TABLE_TC_ENTRY_V3, new String[] {    
            		KEY_id,
            		KEY_simNr,
            		KEY_phoneNr1,
            		KEY_phoneNr2,
            		KEY_phoneNr3,
            		KEY_phoneNr4,
            		KEY_phoneNr5,
            		KEY_smsBestaetigungAnAus,
                	KEY_smsOrCall,
                	KEY_lastTempAbfrageDateTime,
                	KEY_lastTempAbfrageResult,
                	KEY_lastObereSchwelleSent,
                	KEY_lastObereSchwelleSetDateTime,
                	KEY_lastObereSchwelleResult,
                	KEY_lastUntereSchwelleSent,
                	KEY_lastUntereSchwelleSetDateTime,
                	KEY_lastUntereSchwelleResult,
                	KEY_temperaturfuehler,
                	KEY_temperaturSIM,
                	KEY_name,
                	KEY_isActive,
                	KEY_extraInfo,
                	KEY_pinNumber,
                	KEY_smsGuthaben,
                	KEY_smsKosten,
                	KEY_extraInfo1,
                	KEY_extraInfo2,
                	KEY_extraInfo3,
                	KEY_extraInfoStr1,
                	KEY_extraInfoStr2,
                	KEY_extraInfoStr3
                    },
                    null,
                    null, null, null, null, null);
        	
        	// Same empty-table behaviour as fetchTCEntries: no rows gives an empty list.
        	mycursor.moveToFirst();
        	while ( mycursor.isAfterLast() == false ) 
        	{
        		// cursorToTCV3 reads the shared part through cursorToTCOld and then the V3 part
        		// from the same row.
        		tcs.add(cursorToTCV3(mycursor));
        		mycursor.moveToNext();
        	}
           	mycursor.close();
            return  tcs;
        }
        //
        // return a list with all heizung entries
        public List<Heizung> fetchHeizungEntries() {
        	
        	// An empty table yields an empty list; no debug log is written on this path.
        	List<Heizung> heizungen = new ArrayList<Heizung>();

        	// This order sets indices 0 to 28 for cursorToHeizungOld. It runs _id, duration,
        	// lastTurnOnDateTime, seven hours at 3 to 9 and seven minutes at 10 to 16, then the
        	// single fields up to extraInfo at 28.
        	Cursor mycursor = mDb.query(true, DATABASE_TABLE_HEIZUNG_ENTRY, new String[] {
                    KEY_id,
                    KEY_duration,
                    KEY_lastTurnOnDateTime,
                    KEY_moHour, 
                    KEY_diHour, 
                    KEY_miHour,
                    KEY_doHour,
                    KEY_frHour,
                    KEY_saHour,
                    KEY_soHour,
                    KEY_moMinute, 
                    KEY_diMinute, 
                    KEY_miMinute,
                    KEY_doMinute,
                    KEY_frMinute,
                    KEY_saMinute,
                    KEY_soMinute,
                    KEY_erinnerungAnAus,
                    KEY_autoTemp,
                    KEY_name,
                    KEY_mode,
                    KEY_last_manually_send_start_Hour,
                    KEY_last_manually_send_start_Minute,
                    KEY_last_Command_DateTime,
                    KEY_last_DeclinedErinnerung_DateTime,
                    KEY_last_ConfirmedErinnerung_DateTime,
                    KEY_lastTurnOff_DateTime,     
                    KEY_isActive,
                    KEY_extraInfo
                    },
                    null,
                    null, null, null, null, null);
        	
        	mycursor.moveToFirst();
        	while ( mycursor.isAfterLast() == false ) 
        	{
        		heizungen.add(cursorToHeizung(mycursor));
        		mycursor.moveToNext();
        	}
        	mycursor.close();
            return  heizungen;
        }
        //
        // return a list with all heizung v3 entries
        public List<Heizung> fetchHeizungEntriesV3() {
        	List<Heizung> heizungen = new ArrayList<Heizung>();

        	// Indices 0 to 28 match fetchHeizungEntries. The V3 part follows: second hours at 29
        	// to 35, second minutes at 36 to 42, extraInfo1-3 at 43 to 45 and extraInfoStr1-3 at
        	// 46 to 48.
        	Cursor mycursor = mDb.query(true, DATABASE_TABLE_HEIZUNG_ENTRY_V3, new String[] {
                    KEY_id,
                    KEY_duration,
                    KEY_lastTurnOnDateTime,
                    KEY_moHour, 
                    KEY_diHour, 
                    KEY_miHour,
                    KEY_doHour,
                    KEY_frHour,
                    KEY_saHour,
                    KEY_soHour,
                    KEY_moMinute, 
                    KEY_diMinute, 
                    KEY_miMinute,
                    KEY_doMinute,
                    KEY_frMinute,
                    KEY_saMinute,
                    KEY_soMinute,
                    KEY_erinnerungAnAus,
                    KEY_autoTemp,
                    KEY_name,
                    KEY_mode,
                    KEY_last_manually_send_start_Hour,
                    KEY_last_manually_send_start_Minute,
                    KEY_last_Command_DateTime,
                    KEY_last_DeclinedErinnerung_DateTime,
                    KEY_last_ConfirmedErinnerung_DateTime,
                    KEY_lastTurnOff_DateTime,     
                    KEY_isActive,
                    KEY_extraInfo,
                    //
                    KEY_moHour2,
                    KEY_diHour2,
                    KEY_miHour2,
                    KEY_doHour2,
                    KEY_frHour2,
                    KEY_saHour2,
                    KEY_soHour2,
                    KEY_moMinute2,
                    KEY_diMinute2,
                    KEY_miMinute2,
                    KEY_doMinute2,
                    KEY_frMinute2,
                    KEY_saMinute2,
                    KEY_soMinute2,
                    KEY_extraInfo1,
                    KEY_extraInfo2,
                    KEY_extraInfo3,
                    KEY_extraInfoStr1,
                    KEY_extraInfoStr2,
                    KEY_extraInfoStr3
                    },
                    null,
                    null, null, null, null, null);
        	mycursor.moveToFirst();
        	while ( mycursor.isAfterLast() == false ) 
        	{
        		heizungen.add(cursorToHeizungV3(mycursor));
        		mycursor.moveToNext();
        	}
        	mycursor.close();
        	//
            return  heizungen;
        }
        //
        // return a list with all extra info entries
        private List<ExtraInfo> fetchExtraInfoEntries() {
            	// Used by fetchAllExtraInfos. No ORDER BY is given, so the list positions follow
            	// the order in which SQLite returns the rows.
            	List<ExtraInfo> extraInfos= new ArrayList<ExtraInfo>();

            	// Indices 0, 1 and 2 are _id, the string and the integer, in the order
            	// cursorToExtraInfo reads them.
            	Cursor mycursor = mDb.query(true, DATABASE_TABLE_EXTRA_INFO_ENTRY, new String[] {
                        KEY_id,
                        KEY_ExtraInfoStr,
                        KEY_ExtraInfoInt,
                        },
                        null,
                        null, null, null, null, null);
            	
            	mycursor.moveToFirst();
            	while ( mycursor.isAfterLast() == false ) 
            	{
            		extraInfos.add(cursorToExtraInfo(mycursor));
            		mycursor.moveToNext();
            	}
            	mycursor.close();
                return  extraInfos;
        }

        //
        // return all extra infos for the mainDataManager
        public MainDataManager fetchAllExtraInfos(MainDataManager mainData) 
        {

        	// Reads every extra-info row and copies the first four into mainData. List positions 0
        	// to 3 line up with the _id values 1 to 4 that updateAllExtraInfoEntries writes, when
        	// rows come back in _id order starting at 1.
        	List<ExtraInfo> extraInfos = fetchExtraInfoEntries();
        	
        	int numberOfEntries = extraInfos.size();
        	// Requires at least six rows, although only positions 0 to 3 are read. With fewer
        	// rows, mainData is returned unchanged after a log line.
        	if(numberOfEntries>=6)
        	{

        		// Each row carries one string and one int. The ints of positions 0 to 3 become the
        		// start hour, start minute, end hour and end minute of the reminder window, in
        		// that order.
        		mainData.notUsed1 = extraInfos.get(0).strExtraInfo;
        		if(mainData.notUsed1.equals(""))
        			mainData.notUsed1 = "";
        				
        		mainData.hourOfStartTimeForReminderWindow = extraInfos.get(0).intExtraInfo;
        		//
        		mainData.notUsed2 = extraInfos.get(1).strExtraInfo;
        		if(mainData.notUsed2.equals(""))
        			mainData.notUsed2 = "";   
        		mainData.minuteOfStartTimeForReminderWindow = extraInfos.get(1).intExtraInfo;
        		//
        		mainData.notUsed3 = extraInfos.get(2).strExtraInfo;
        		mainData.hourOfEndTimeForReminderWindow = extraInfos.get(2).intExtraInfo;
        		//
        		mainData.notUsed4 = extraInfos.get(3).strExtraInfo;
        		mainData.minuteOfEndTimeForReminderWindow = extraInfos.get(3).intExtraInfo;
        		
        	}
        	else
        	{
            	// Logged without the DEBUG check; the method name at the end is taken from the
            	// current thread's stack trace.
            	Log.i(this.getClass().getSimpleName()," ERROR: number of extra Info entries ="+numberOfEntries+" < 6 which was expected" + Thread.currentThread().getStackTrace()[2].getMethodName());
            	//
        	}
            // Returns the same object it was given, changed in place when enough rows exist.
            return  mainData;
    }
        //
        //
        // Create a TC entity from the TC Cursor at the current row
		private TC cursorToTCOld(Cursor cursor, TC tc)
		{
			// -------------------------------------------------
			// careful: indizes must be correct ...
			// -------------------------------------------------
			tc.id = cursor.getLong(0);
			//
			String dummyStr = cursor.getString(1);
			// Text read as SQL NULL is replaced by an empty string, so these TC fields never end
			// up null; every text column below follows the same pattern.
			if(dummyStr==null)
				dummyStr = "";
			tc.simNr = dummyStr;
			//
			dummyStr = cursor.getString(2);
			if(dummyStr==null)
				dummyStr = "";
			tc.phoneNr1 = dummyStr;
			//
			dummyStr = cursor.getString(3);
			if(dummyStr==null)
				dummyStr = "";
			tc.phoneNr2 = dummyStr;
			//
			dummyStr = cursor.getString(4);
			if(dummyStr==null)
				dummyStr = "";
			tc.phoneNr3 = dummyStr;
			//
			dummyStr = cursor.getString(5);
			if(dummyStr==null)
				dummyStr = "";
			tc.phoneNr4 = dummyStr;
			//
			dummyStr = cursor.getString(6);
			if(dummyStr==null)
				dummyStr = "";
			tc.phoneNr5 = dummyStr;
			//
			Integer dummyInt = cursor.getInt(7);
			if(dummyInt==null)
				dummyInt = Constants.CONST_AUS;
			tc.smsBestaetigungAnAus = dummyInt;
			//
			dummyInt = cursor.getInt(8);
			if(dummyInt==null)
				dummyInt = Constants.CONST_SMS_COMMUNICATION;
			tc.smsOrCall = dummyInt;
			//
			dummyStr = cursor.getString(9);
			if(dummyStr==null)
				dummyStr = "";
			tc.lastTempAbfrageDateTime = dummyStr;
			//
			dummyStr = cursor.getString(10);
			if(dummyStr==null)
				dummyStr = "";
			tc.lastTempAbfrageResult = dummyStr;
			//
			dummyInt = cursor.getInt(11);
			if(dummyInt==null)
				dummyInt = Constants.CONST_NO_TEMP;
			tc.lastObereSchwelleSent = dummyInt;
			//
			dummyStr = cursor.getString(12);
			if(dummyStr==null)
				dummyStr = "";
			tc.lastObereSchwelleSetDateTime = dummyStr;
			//
			dummyStr = cursor.getString(13);
			if(dummyStr==null)
				dummyStr = "";
			tc.lastObereSchwelleResult = dummyStr;
			//
			dummyInt = cursor.getInt(14);
			if(dummyInt==null)
				dummyInt = Constants.CONST_NO_TEMP;
			tc.lastUntereSchwelleSent = dummyInt;
			//
			dummyStr = cursor.getString(15);
			if(dummyStr==null)
				dummyStr = "";
			tc.lastUntereSchwelleSetDateTime = dummyStr;
			//
			dummyStr = cursor.getString(16);
			if(dummyStr==null)
				dummyStr = "";
			tc.lastUntereSchwelleResult = dummyStr;
			//
			dummyInt = cursor.getInt(17);
			if(dummyInt==null)
				dummyInt = Constants.CONST_TEMPERATURFUEHLER_INTERN;
			tc.temperaturFuehler = dummyInt;
			//
			dummyStr = cursor.getString(18);
			if(dummyStr==null)
				dummyStr = "";
			tc.temperaturSIM = dummyStr;
			//
			dummyStr = cursor.getString(19);
			if(dummyStr==null)
				dummyStr = "";
			tc.name = dummyStr;
			//
			dummyInt = cursor.getInt(20);
			if(dummyInt==null)
				dummyInt = Constants.CONST_IS_ACTIVE;
			tc.isActive = dummyInt.intValue();
			//
			dummyInt = cursor.getInt(21);
			if(dummyInt==null)
				dummyInt = 0;
			tc.extraInfo = dummyInt.intValue();
			//-------------------------------------------------		
			// 
			return tc;
		}
        //
        //
        // Create a TC entity from the TC Cursor at the current row
		private TC cursorToTC(Cursor cursor) 
		{
			// Reads only indices 0 to 21, which fits the 22-column pre-V3 projection; any further
			// columns in the cursor are ignored.
			TC tc = new TC();			
			cursorToTCOld(cursor, tc);
			//		
			return tc;
		}
		
        // Create a TC entity from the TC Cursor at the current row
		private TC cursorToTCV3(Cursor cursor) 
		{
			// Reads the shared indices 0 to 21 first, then 22 to 30; it matches the V3 projection,
			// which has exactly 31 columns.
			TC tc = new TC();			
			cursorToTCOld(cursor, tc);
			//        			
			// neue V3 Felder
			String dummyStr = cursor.getString(22);
			// A NULL pinNumber is replaced by a fixed default string, not by an empty one as the
			// other text columns are.
			if(dummyStr==null)
				dummyStr = "1234";
			tc.pinNumber = dummyStr;
			//
			Integer dummyInt = cursor.getInt(23);
			if(dummyInt==null)
				dummyInt = -1;
			tc.smsGuthaben = dummyInt.intValue();
			//
			dummyInt = cursor.getInt(24);
			if(dummyInt==null)
				dummyInt = -1;
			tc.smsKosten = dummyInt.intValue();
			//
			dummyInt = cursor.getInt(25);
			if(dummyInt==null)
				dummyInt = -1;
			tc.extraInfo1 = dummyInt.intValue();
			//
			dummyInt = cursor.getInt(26);
			if(dummyInt==null)
				dummyInt = -1;
			tc.extraInfo2 = dummyInt.intValue();
			//
			dummyInt = cursor.getInt(27);
			if(dummyInt==null)
				dummyInt = -1;
			tc.extraInfo3 = dummyInt.intValue();
			//
			dummyStr = cursor.getString(28);
			if(dummyStr==null)
				dummyStr = "";
			tc.extraInfoStr1 = dummyStr;
			//
			dummyStr = cursor.getString(29);
			if(dummyStr==null)
				dummyStr = "";
			tc.extraInfoStr2 = dummyStr;
			//
			dummyStr = cursor.getString(30);
			if(dummyStr==null)
				dummyStr = "";
			tc.extraInfoStr3 = dummyStr;
			//          			
			return tc;
		}
        
		//
        // Create a heizung entity from the heizung cursor at the current row
        private Heizung cursorToHeizungOld(Cursor cursor, Heizung heizung) {
        	//------------------------------------------------------------
        	//			careful: indizes must be correct !!!
        	//-----------------------------------------------------------  
            heizung.id = cursor.getInt(0);
            //
            // check for null values
            Integer dummyInt = cursor.getInt(1);
            if(dummyInt==null) 
            	dummyInt=30;
            heizung.duration = dummyInt.intValue();
            //
            String dummyStr = cursor.getString(2);
            // A NULL lastTurnOnDateTime becomes an empty string; each text column in this method
            // follows that rule.
            if(dummyStr==null) 
            	dummyStr="";
            heizung.lastTurnOn_DateTime = dummyStr;
            //
            dummyInt = cursor.getInt(3);
            if(dummyInt==null) 
            	dummyInt= Constants.CONST_NO_PROGRAMMED_HOUR;
            // Indices 3 to 9 fill programmedHours 0 to 6 in the column order mo, di, mi, do, fr,
            // sa, so, and indices 10 to 16 fill programmedMinutes in the same order.
            heizung.programmedHours[0]= dummyInt.intValue();
            // ---------------------------------------------            
            dummyInt = cursor.getInt(4);
            if(dummyInt==null) 
            	dummyInt= Constants.CONST_NO_PROGRAMMED_HOUR;
            heizung.programmedHours[1]= dummyInt.intValue();
            // ---------------------------------------------            
            dummyInt = cursor.getInt(5);
            if(dummyInt==null) 
            	dummyInt= Constants.CONST_NO_PROGRAMMED_HOUR;
            heizung.programmedHours[2]= dummyInt.intValue();
            // ---------------------------------------------            
            dummyInt = cursor.getInt(6);
            if(dummyInt==null) 
            	dummyInt= Constants.CONST_NO_PROGRAMMED_HOUR;
            heizung.programmedHours[3]= dummyInt.intValue();
            // ---------------------------------------------            
            dummyInt = cursor.getInt(7);
            if(dummyInt==null) 
            	dummyInt= Constants.CONST_NO_PROGRAMMED_HOUR;
            heizung.programmedHours[4]= dummyInt.intValue();
            // ---------------------------------------------            
            dummyInt = cursor.getInt(8);
            if(dummyInt==null) 
            	dummyInt= Constants.CONST_NO_PROGRAMMED_HOUR;
            heizung.programmedHours[5]= dummyInt.intValue();
            // ---------------------------------------------            
            dummyInt = cursor.getInt(9);
            if(dummyInt==null) 
            	dummyInt= Constants.CONST_NO_PROGRAMMED_HOUR;
            heizung.programmedHours[6]= dummyInt.intValue();
            // ---------------------------------------------    
            //
            dummyInt = cursor.getInt(10);
            if(dummyInt==null) 
            	dummyInt= Constants.CONST_NO_PROGRAMMED_MINUTE;
            heizung.programmedMinutes[0]= dummyInt.intValue();
            // ---------------------------------------------            
            dummyInt = cursor.getInt(11);
            if(dummyInt==null) 
            	dummyInt= Constants.CONST_NO_PROGRAMMED_MINUTE;
            heizung.programmedMinutes[1]= dummyInt.intValue();
            // ---------------------------------------------            
            dummyInt = cursor.getInt(12);
            if(dummyInt==null) 
            	dummyInt= Constants.CONST_NO_PROGRAMMED_MINUTE;
            heizung.programmedMinutes[2]= dummyInt.intValue();
            // ---------------------------------------------            
            dummyInt = cursor.getInt(13);
            if(dummyInt==null) 
            	dummyInt= Constants.CONST_NO_PROGRAMMED_MINUTE;
            heizung.programmedMinutes[3]= dummyInt.intValue();
            // ---------------------------------------------            
            dummyInt = cursor.getInt(14);
            if(dummyInt==null) 
            	dummyInt= Constants.CONST_NO_PROGRAMMED_MINUTE;
            heizung.programmedMinutes[4]= dummyInt.intValue();
            // ---------------------------------------------            
            dummyInt = cursor.getInt(15);
            if(dummyInt==null) 
            	dummyInt= Constants.CONST_NO_PROGRAMMED_MINUTE;
            heizung.programmedMinutes[5]= dummyInt.intValue();
            // ---------------------------------------------            
            dummyInt = cursor.getInt(16);
            if(dummyInt==null) 
            	dummyInt= Constants.CONST_NO_PROGRAMMED_MINUTE;
            heizung.programmedMinutes[6]= dummyInt.intValue();
            // ---------------------------------------------    
            //
            dummyInt = cursor.getInt(17);
            if(dummyInt==null) 
            	dummyInt= Constants.CONST_AUS;
            heizung.erinnerungAnAus = dummyInt;
            //
            dummyInt = cursor.getInt(18);
            if(dummyInt==null) 
            	dummyInt=10;
            heizung.autoTemp = dummyInt;
            //
            dummyStr = cursor.getString(19);
            if(dummyStr==null) 
            	dummyStr="";
            // Index 19 is the name column, the same position that name has in the TC projection.
            heizung.name = dummyStr;
            //
            dummyInt = cursor.getInt(20);
            if(dummyInt==null) 
            	dummyInt=Constants.CONST_MODE_HEATING;
            heizung.mode = dummyInt;
            //                  	
            dummyInt = cursor.getInt(21);
            if(dummyInt==null) 
            	dummyInt=-1;
            heizung.lastStartEinschaltHour = dummyInt;
            //
            dummyInt = cursor.getInt(22);
            if(dummyInt==null) 
            	dummyInt=-1;
            heizung.lastStartEinschaltMinute = dummyInt;
            //
            dummyStr = cursor.getString(23);
            if(dummyStr==null)
            	dummyStr="";
            heizung.lastStartWithTime_DateTime_asString = dummyStr;
            //
            dummyStr = cursor.getString(24);
            if(dummyStr==null)
            	dummyStr="";
            heizung.lastDeclinedErinnerung_DateTime_asString = dummyStr;
            //			
            dummyStr = cursor.getString(25);
            if(dummyStr==null)
            	dummyStr="";
            heizung.lastConfirmedErinnerung_DateTime_asString = dummyStr;   
            //
            dummyStr = cursor.getString(26);
            if(dummyStr==null)
            	dummyStr="";
            // Index 26 is the lastCommand column, which is where the turn-off time is stored.
            heizung.lastTurnOff_DateTime = dummyStr;   
            //
            dummyInt = cursor.getInt(27);
            if(dummyInt==null) 
            	dummyInt=Constants.CONST_IS_ACTIVE;
            heizung.isActive = dummyInt;
            //--------------------------------------------------------------------                 
            dummyInt = cursor.getInt(28);
            if(dummyInt==null) 
            	dummyInt=0;
            heizung.extraInfo = dummyInt;
            //--------------------------------------------------------------------               	
            return heizung;
        }
        
        // Create a heizung entity from the heizung cursor at the current row
        private Heizung cursorToHeizung(Cursor cursor) {
        	// Wraps cursorToHeizungOld for the pre-V3 projection of 29 columns.
        	Heizung heizung = new Heizung();
            cursorToHeizungOld(cursor,heizung);
            return heizung;
        }
        
        //
        // Create a heizung v3 entity from the heizung cursor at the current row
        private Heizung cursorToHeizungV3(Cursor cursor) {
        	// Fills indices 0 to 28 through cursorToHeizungOld, then reads the V3 columns 29 to 48
        	// into the same object.
        	Heizung heizung = new Heizung();
            cursorToHeizungOld(cursor,heizung);	
            //
            Integer dummyInt = cursor.getInt(29);
            if(dummyInt==null) 
            	dummyInt= Constants.CONST_NO_PROGRAMMED_HOUR;
            // programmedHours2 gets indices 29 to 35 and programmedMinutes2 gets 36 to 42, in the
            // same weekday order as the first schedule.
            heizung.programmedHours2[0]= dummyInt.intValue();
            // ---------------------------------------------            
            dummyInt = cursor.getInt(30);
            if(dummyInt==null) 
            	dummyInt= Constants.CONST_NO_PROGRAMMED_HOUR;
            heizung.programmedHours2[1]= dummyInt.intValue();
            // ---------------------------------------------            
            dummyInt = cursor.getInt(31);
            if(dummyInt==null) 
            	dummyInt= Constants.CONST_NO_PROGRAMMED_HOUR;
            heizung.programmedHours2[2]= dummyInt.intValue();
            // ---------------------------------------------            
            dummyInt = cursor.getInt(32);
            if(dummyInt==null) 
            	dummyInt= Constants.CONST_NO_PROGRAMMED_HOUR;
            heizung.programmedHours2[3]= dummyInt.intValue();
            // ---------------------------------------------            
            dummyInt = cursor.getInt(33);
            if(dummyInt==null) 
            	dummyInt= Constants.CONST_NO_PROGRAMMED_HOUR;
            heizung.programmedHours2[4]= dummyInt.intValue();
            // ---------------------------------------------            
            dummyInt = cursor.getInt(34);
            if(dummyInt==null) 
            	dummyInt= Constants.CONST_NO_PROGRAMMED_HOUR;
            heizung.programmedHours2[5]= dummyInt.intValue();
            // ---------------------------------------------            
            dummyInt = cursor.getInt(35);
            if(dummyInt==null) 
            	dummyInt= Constants.CONST_NO_PROGRAMMED_HOUR;
            heizung.programmedHours2[6]= dummyInt.intValue();
            // ---------------------------------------------    
            //
            dummyInt = cursor.getInt(36);
            if(dummyInt==null) 
            	dummyInt= Constants.CONST_NO_PROGRAMMED_MINUTE;
            heizung.programmedMinutes2[0]= dummyInt.intValue();
            // ---------------------------------------------            
            dummyInt = cursor.getInt(37);
            if(dummyInt==null) 
            	dummyInt= Constants.CONST_NO_PROGRAMMED_MINUTE;
            heizung.programmedMinutes2[1]= dummyInt.intValue();
            // ---------------------------------------------            
            dummyInt = cursor.getInt(38);
            if(dummyInt==null) 
            	dummyInt= Constants.CONST_NO_PROGRAMMED_MINUTE;
            heizung.programmedMinutes2[2]= dummyInt.intValue();
            // ---------------------------------------------            
            dummyInt = cursor.getInt(39);
            if(dummyInt==null) 
            	dummyInt= Constants.CONST_NO_PROGRAMMED_MINUTE;
            heizung.programmedMinutes2[3]= dummyInt.intValue();
            // ---------------------------------------------            
            dummyInt = cursor.getInt(40);
            if(dummyInt==null) 
            	dummyInt= Constants.CONST_NO_PROGRAMMED_MINUTE;
            heizung.programmedMinutes2[4]= dummyInt.intValue();
            // ---------------------------------------------            
            dummyInt = cursor.getInt(41);
            if(dummyInt==null) 
            	dummyInt= Constants.CONST_NO_PROGRAMMED_MINUTE;
            heizung.programmedMinutes2[5]= dummyInt.intValue();
            // ---------------------------------------------            
            dummyInt = cursor.getInt(42);
            if(dummyInt==null) 
            	dummyInt= Constants.CONST_NO_PROGRAMMED_MINUTE;
            heizung.programmedMinutes2[6]= dummyInt.intValue();
            // ---------------------------------------------    
            // extra V3 Felder
            dummyInt = cursor.getInt(43);
            if(dummyInt==null)
            	dummyInt = -1;
            heizung.extraInfo1 = dummyInt.intValue();
            //
            dummyInt = cursor.getInt(44);
            if(dummyInt==null)
            	dummyInt = -1;
            heizung.extraInfo2 = dummyInt.intValue();
            //
            dummyInt = cursor.getInt(45);
            if(dummyInt==null)
            	dummyInt = -1;
            heizung.extraInfo3 = dummyInt.intValue();
            //
            String dummyStr = cursor.getString(46);
            // Text columns 46 to 48 fall back to an empty string when NULL.
            if(dummyStr==null)
            	dummyStr = "";
            heizung.extraInfoStr1 = dummyStr;
           //
            dummyStr = cursor.getString(47);
            if(dummyStr==null)
            	dummyStr = "";
            heizung.extraInfoStr2 = dummyStr;
            //
            dummyStr = cursor.getString(48);
            if(dummyStr==null)
            	dummyStr = "";
            heizung.extraInfoStr3 = dummyStr;
            //          
            return heizung;	
        }
      
        // Create an extra Info entity from the extra Info cursor at the current row
        private ExtraInfo cursorToExtraInfo(Cursor cursor) {
        	// Constructed with placeholder values that are overwritten below from indices 0, 1 and
        	// 2.
        	ExtraInfo extraInfo = new ExtraInfo("", 0);
            extraInfo.id = cursor.getLong(0);
            //
            String dummyStr = cursor.getString(1);
            // Replacing NULL with an empty string lets fetchAllExtraInfos call equals on
            // strExtraInfo without a null check.
            if(dummyStr==null)
            	dummyStr = "";
            extraInfo.strExtraInfo = dummyStr;
            //
            Integer dummyInt = cursor.getInt(2);
            // check for null and correct value, if necessary
            if(dummyInt==null)
            	dummyInt=0;
            extraInfo.intExtraInfo = dummyInt;
            //                 	
            return extraInfo;
        }
       //----------------------------------------------------------------------------
        
        // for TCs: update TC entries from list-----------------------------------------------
        private void updateTCEntryOld(ContentValues vals, TC tc)
        {
        	// Builds the same 21 pre-V3 TC values as fillValsForTCOldEntry. _id is left out, so an
        	// update never changes the row id.
        	vals.put(KEY_simNr, tc.simNr);
            vals.put(KEY_phoneNr1, tc.phoneNr1);
            vals.put(KEY_phoneNr2, tc.phoneNr2);
            vals.put(KEY_phoneNr3, tc.phoneNr3);
            vals.put(KEY_phoneNr4, tc.phoneNr4);
            vals.put(KEY_phoneNr5, tc.phoneNr5);
            vals.put(KEY_smsBestaetigungAnAus, tc.smsBestaetigungAnAus);
            vals.put(KEY_smsOrCall, tc.smsOrCall );
            vals.put(KEY_lastTempAbfrageDateTime, tc.lastTempAbfrageDateTime);
            vals.put(KEY_lastTempAbfrageResult, tc.lastTempAbfrageResult);   
            vals.put(KEY_lastObereSchwelleSent, tc.lastObereSchwelleSent); 
            vals.put(KEY_lastObereSchwelleSetDateTime, tc.lastObereSchwelleSetDateTime);   
            vals.put(KEY_lastObereSchwelleResult, tc.lastObereSchwelleResult);   
            vals.put(KEY_lastUntereSchwelleSent, tc.lastUntereSchwelleSent); 
            vals.put(KEY_lastUntereSchwelleSetDateTime, tc.lastUntereSchwelleSetDateTime);   
            vals.put(KEY_lastUntereSchwelleResult, tc.lastUntereSchwelleResult);   
            vals.put(KEY_temperaturfuehler, tc.temperaturFuehler);   
            vals.put(KEY_temperaturSIM, tc.temperaturSIM);  
            vals.put(KEY_name, tc.name);  
            vals.put(KEY_isActive, tc.isActive);  
            vals.put(KEY_extraInfo, tc.extraInfo);			 	
        }
        //
        // update a complete Tc entry
        public boolean updateTCEntry(TC tc) {
            ContentValues vals = new ContentValues();
            // tc.id chooses the row. An id that was never inserted, or one taken from the other TC
            // table, matches nothing, and the method returns false.
            long rowKey = tc.id;            
            //
            // fill vals
            updateTCEntryOld(vals, tc);
            //
            return mDb.update(DATABASE_TABLE_TC_ENTRY, vals,  KEY_ROWID + "=" + rowKey, null) > 0;
        }
        //
        // update a complete Tc entry v3
        public boolean updateTCEntryV3(TC tc) {
            // Updates only the V3 TC table; returns true when a row with tc.id exists there.
            ContentValues vals = new ContentValues();
            long rowKey = tc.id;            
            //
            // fill vals
            updateTCEntryOld(vals, tc);
            // V3-only fields are put after the shared ones. Each key is put once, so the order
            // between the two groups does not affect the stored row.
            vals.put(KEY_pinNumber, tc.pinNumber);
            vals.put(KEY_smsGuthaben, tc.smsGuthaben);
            vals.put(KEY_smsKosten, tc.smsKosten);
            vals.put(KEY_extraInfo1, tc.extraInfo1);
            vals.put(KEY_extraInfo2, tc.extraInfo2);
            vals.put(KEY_extraInfo3, tc.extraInfo3);
            vals.put(KEY_extraInfoStr1, tc.extraInfoStr1);
            vals.put(KEY_extraInfoStr2, tc.extraInfoStr2);
            vals.put(KEY_extraInfoStr3, tc.extraInfoStr3);
            //
            return mDb.update(DATABASE_TABLE_TC_ENTRY_V3, vals,  KEY_ROWID + "=" + rowKey, null) > 0;
        }
        //
        //
        
         //----------------------------------------------------------------------
      // for heizungen: update heizungs entries -----------------------------------------------
        public void updateHeizungEntryOld(Heizung heizung, ContentValues vals)
        {        
        	// Takes the Heizung first and the ContentValues second, the reverse of the TC helper.
        	// It fills all pre-V3 columns except _id, with the same index mapping used on insert.
        	vals.put(KEY_duration, heizung.duration);
        	vals.put(KEY_lastTurnOnDateTime, heizung.lastTurnOn_DateTime);
        	vals.put(KEY_moHour, heizung.programmedHours[0]);
            vals.put(KEY_diHour, heizung.programmedHours[1]);
            vals.put(KEY_miHour, heizung.programmedHours[2]);
            vals.put(KEY_doHour, heizung.programmedHours[3]);
            vals.put(KEY_frHour, heizung.programmedHours[4]);
            vals.put(KEY_saHour, heizung.programmedHours[5]);
            vals.put(KEY_soHour, heizung.programmedHours[6]);
            vals.put(KEY_moMinute, heizung.programmedMinutes[0]);
            vals.put(KEY_diMinute, heizung.programmedMinutes[1]);
            vals.put(KEY_miMinute, heizung.programmedMinutes[2]);
            vals.put(KEY_doMinute, heizung.programmedMinutes[3]);
            vals.put(KEY_frMinute, heizung.programmedMinutes[4]);
            vals.put(KEY_saMinute, heizung.programmedMinutes[5]);
            vals.put(KEY_soMinute, heizung.programmedMinutes[6]);
            vals.put(KEY_erinnerungAnAus, heizung.erinnerungAnAus);
            vals.put(KEY_autoTemp, heizung.autoTemp);
            vals.put(KEY_name, heizung.name);    
            vals.put(KEY_mode, heizung.mode);  
            //          	
            vals.put(KEY_last_manually_send_start_Hour, heizung.lastStartEinschaltHour);    
            vals.put(KEY_last_manually_send_start_Minute, heizung.lastStartEinschaltMinute);  
            vals.put(KEY_last_Command_DateTime, heizung.lastStartWithTime_DateTime_asString);            
            vals.put(KEY_last_DeclinedErinnerung_DateTime, heizung.lastDeclinedErinnerung_DateTime_asString);  
            vals.put(KEY_last_ConfirmedErinnerung_DateTime, heizung.lastConfirmedErinnerung_DateTime_asString);  
            vals.put(KEY_lastTurnOff_DateTime, heizung.lastTurnOff_DateTime);  
            vals.put(KEY_isActive, heizung.isActive);
            vals.put(KEY_extraInfo, heizung.extraInfo);
        }
        //
        // Update a complete Heizung entry
        public boolean updateHeizungEntry(Heizung heizung) {
            ContentValues vals = new ContentValues();
            // heizung.id is read from the cursor as an int and widens here to the long row key
            // used in the WHERE clause.
            long rowKey = heizung.id;            
            //
            // update Vals 
            updateHeizungEntryOld(heizung,vals);
            //
            return mDb.update(DATABASE_TABLE_HEIZUNG_ENTRY, vals,  KEY_ROWID + "=" + rowKey, null) > 0;
        }
        //
        // Update a complete Heizung entry v3
        public boolean updateHeizungEntryV3(Heizung heizung) {
            // Same row selection by heizung.id, applied to the V3 Heizung table.
            ContentValues vals = new ContentValues();
            long rowKey = heizung.id;            
            //
            // update Vals
            updateHeizungEntryOld(heizung,vals);
            // v3
            vals.put(KEY_moHour2, heizung.programmedHours2[0]);
            vals.put(KEY_diHour2, heizung.programmedHours2[1]);
            vals.put(KEY_miHour2, heizung.programmedHours2[2]);
            vals.put(KEY_doHour2, heizung.programmedHours2[3]);
            vals.put(KEY_frHour2, heizung.programmedHours2[4]);
            vals.put(KEY_saHour2, heizung.programmedHours2[5]);
            vals.put(KEY_soHour2, heizung.programmedHours2[6]);
            vals.put(KEY_moMinute2, heizung.programmedMinutes2[0]);
            vals.put(KEY_diMinute2, heizung.programmedMinutes2[1]);
            vals.put(KEY_miMinute2, heizung.programmedMinutes2[2]);
            vals.put(KEY_doMinute2, heizung.programmedMinutes2[3]);
            vals.put(KEY_frMinute2, heizung.programmedMinutes2[4]);
            vals.put(KEY_saMinute2, heizung.programmedMinutes2[5]);
            vals.put(KEY_soMinute2, heizung.programmedMinutes2[6]);
            vals.put(KEY_extraInfo1, heizung.extraInfo1);
            vals.put(KEY_extraInfo2, heizung.extraInfo2);
            vals.put(KEY_extraInfo3, heizung.extraInfo3);
            vals.put(KEY_extraInfoStr1, heizung.extraInfoStr1);
            vals.put(KEY_extraInfoStr2, heizung.extraInfoStr2);
            vals.put(KEY_extraInfoStr3, heizung.extraInfoStr3);
            //
            //
            return mDb.update(DATABASE_TABLE_HEIZUNG_ENTRY_V3, vals,  KEY_ROWID + "=" + rowKey, null) > 0;
        }
        //
        // Update a extra info entry
        public boolean updateExtraInfoEntry(long row_id, String strExtraInfo, int intExtraInfo) {
            // Overwrites both values of one extra-info row. Returns false when no row has that
            // _id, which is the case for ids 1 to 4 until four rows have been inserted.
            ContentValues vals = new ContentValues();
            long rowKey = row_id;            
            //
            // update Vals
            vals.put(KEY_ExtraInfoStr, strExtraInfo );
            vals.put(KEY_ExtraInfoInt, intExtraInfo);
            //
            //
            return mDb.update(DATABASE_TABLE_EXTRA_INFO_ENTRY, vals,  KEY_ROWID + "=" + rowKey, null) > 0;
        }
        //
        // update extra infos from MainDataManager
        public boolean updateAllExtraInfoEntries(MainDataManager mainDataManager)
        {
        	// Stays false unless all four updates change a row.
        	boolean everythingDone = false;
        	
            // Post-increment passes 1, 2, 3 and 4 to the four calls in turn.
            long row_id = 1;
            
        	// should/could be done more efficiently ...
            if(updateExtraInfoEntry(row_id++, mainDataManager.notUsed1, mainDataManager.hourOfStartTimeForReminderWindow)==true)
            {
	            // Each update runs only if the one before it changed a row. Example: with rows 1
	            // and 2 present but not row 3, rows 1 and 2 are written, the update for row 3
	            // returns false, row 4 is not attempted and false is returned. The first two
	            // writes stay, since no transaction wraps the calls.
	            if(updateExtraInfoEntry(row_id++, mainDataManager.notUsed2, mainDataManager.minuteOfStartTimeForReminderWindow)==true)
	            {
		            if(updateExtraInfoEntry(row_id++, mainDataManager.notUsed3, mainDataManager.hourOfEndTimeForReminderWindow)==true)
		            {
	                	if(updateExtraInfoEntry(row_id++, mainDataManager.notUsed4, mainDataManager.minuteOfEndTimeForReminderWindow)==true)
	                	{
	                		everythingDone=true;
	                	}
	                	}
		            }
	            }
	        return everythingDone;
        }
       
//-----------------------------------------------------------------------------------------
// for the main entry attention: fetch one value only ....
//-----------------------------------------------------------------------------------------
       
        /**
         * Return a Cursor over the main entry (row 1) in the database
         * 
         * @return Cursor over the main entry
         */
        public Cursor fetchMainEntry() {
        	

            // Queries only the row with _id 1 in the main-entry table and lists thirteen columns.
            // The returned cursor belongs to the caller, which has to close it.
            Cursor mycursor =  mDb.query(true, DATABASE_TABLE_MAIN_ENTRY, new String[] {KEY_ROWID,
                    KEY_THERMOCALL_SIM, KEY_PHONE_NUMBER1, KEY_PHONE_NUMBER2, 
                    KEY_PHONE_NUMBER3,  KEY_PHONE_NUMBER4,KEY_PHONE_NUMBER5,KEY_SMS_OR_CALL,KEY_DURATION,KEY_TURNON_HOUR,KEY_TURNON_MINUTE,KEY_AUTOTEMP,KEY_MODE},KEY_ROWID + "=" +1,
            null, null, null, null, null);
            
            if (mycursor != null) {
            	// Positions the cursor on the row so the caller can read columns directly. If row
            	// 1 is missing, moveToFirst fails and the cursor has no current row.
            	mycursor.moveToFirst();
            }
            return mycursor;

        }
        
 
}
