/*
 * Holds the app's whole in-memory model as a singleton on the Android Application object and moves
 * it to and from the database through WebiDBAdapter. The model is two TC records, each with two
 * Heizung records, plus a set of loose settings. At start, onCreate or one of the getInstance
 * methods opens the database and does one of three things: loads the existing rows, rebuilds from
 * old tables, or writes a default structure. It then keeps a copy of that state in
 * mainDataManagerAsLoadedFromDB. Later changes are found by comparing against that copy, and
 * updateToDB then starts DBUpdateService, while saveMainDataManagerToDB writes every row back.
 * Boolean settings live as characters in notUsed1 and numeric ones as space-separated values in
 * notUsed2, reached through accessors that pad them first.
 */
package com.nordeNix.Data;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

import com.appboy.Appboy;
import com.nordeNix.WeatherCheck.TC_Weather_DataManager;
import com.nordeNix.WeatherCheck.WeatherWebQueryUtil;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MainDataManager extends Application {

	/**
	 * Context used to start DBUpdateService and the weather service. onCreate and
	 * getInstanceRememberingContextForUpdate set it; getInstanceNotRememberingContext leaves it as
	 * it is. Service starts are silently skipped while it is null.
	 */
	public static Context context;

	/**
	 * The one shared instance. The load, copy and compare code reads and writes through this
	 * static reference rather than through this, so it must be set before init runs.
	 */
	public static MainDataManager mainDataManager;

	/**
	 * Each TC owns heizung1 and heizung2. Heatings with ids 1 and 2 belong to tc1, and 3 and 4 to
	 * tc2. Most methods here dereference both TCs and all four heatings without null checks, so
	 * they must be filled before any other call.
	 */
	public TC tc1, tc2;

	/**
	 * Copy made by makeCopy right after loading. mainDataManagerHasChangedSinceLoadedFromDB
	 * compares the live state against it, so that method needs it to exist first.
	 */
	public static MainDataManager mainDataManagerAsLoadedFromDB;

	/**
	 * Adapter shared by every static and instance method here. It is opened while loading and
	 * opened again by saveMainDataManagerToDB.
	 */
	public static WebiDBAdapter dbHelper;

	/**
	 * Selects the table layout. Value 3 uses the plain fetch, create and update calls, any other
	 * value the V3 ones. Value 4 also creates and reads the extra info rows, and values of 4 or
	 * more write them in saveMainDataManagerToDB.
	 */
	public static int dbVersionExpectedByApp = 4;

	/**
	 * Set to true only by init, when no TC rows were found and defaults were written.
	 * getInstanceNotRememberingContext never touches it, so it stays false when that path built
	 * the data.
	 */
	private boolean appIsFirstInstallation;

	public static boolean screenshotMode = false;
	/*
	 * *****************************
	 * 
	 * ------------ MISC SETTINGS ------------
	 * 
	 * These fields are stored in the extraInfo table. Several settings are
	 * encoded as strings in notUsed1 / notUsed2 and are only read / written
	 * through the accessors below (see also
	 * mainDataManagerHasChangedSinceLoadedFromDB())
	 *****************************/

	public int showFirstInfo = 1; // stored in tc1.extraInfo
	public int heizungID_onWidget = 1; // stored in tc2.extraInfo
	/**
	 * Reminder window bounds, with -1 as the starting value for all four. makeCopy copies them and
	 * extraInfoHasChanged compares them, so changing any of them makes updateToDB write.
	 */
	public int hourOfStartTimeForReminderWindow = -1;
	public String notUsed1 = "1000000000"; // one character per boolean setting
	public int minuteOfStartTimeForReminderWindow = -1;
	public String notUsed2 = ""; // space separated values: version number of
									// installed app, wettercheck threshold, ...
	public int hourOfEndTimeForReminderWindow = -1;
	public String notUsed3 = "";
	public int minuteOfEndTimeForReminderWindow = -1;
	public String notUsed4 = "";

	private int theAppModeInt;
	/**
	 * Guard for updateMainDataManagerToDBInAllCases. It is set when a write is requested and
	 * cleared only at the end of saveMainDataManagerToDB.
	 */
	private boolean currentlyUpdateingDB = false;
	private static final boolean DEBUG = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// Only registers this instance and loads data when no singleton exists yet. If
		// getInstanceNotRememberingContext built one earlier, that object stays the singleton and
		// init is not run here.
		if (MainDataManager.mainDataManager == null) {

			MainDataManager.context = this;
			MainDataManager.mainDataManager = this;
			init();
		}

		// debuggable builds are marked as test version
		if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			Constants.CONST_globalDebug = true;
			Toast.makeText(getBaseContext(), "******** TEST VERSION  ********", Toast.LENGTH_SHORT).show();
		} else {
			Constants.CONST_globalDebug = false;
		}

	}

	// _________INIT________

	public void init() {
		// Weather data is prepared before the database is opened and read.
		TC_Weather_DataManager.initData();

		dbHelper = new WebiDBAdapter(MainDataManager.context);
		dbHelper.open();

		// An upgrade is pending when the adapter reports a newer schema version than the one on
		// disk. This choice decides between loading current rows and rebuilding from the old
		// tables.
		boolean dbWillHaveUpgrade = dbHelper.getNewDBVersion() > dbHelper.getOldDBVersion();

		appIsFirstInstallation = false;

		if (dbWillHaveUpgrade == false) {

			// No DB upgrade pending: load all data from the database.
			List<TC> tcs = null;
			List<Heizung> heizungs = null;
			if (dbVersionExpectedByApp == 3) {
				tcs = dbHelper.fetchTCEntries();
				heizungs = dbHelper.fetchHeizungEntries();
			} else {
				tcs = dbHelper.fetchTCEntriesV3();
				heizungs = dbHelper.fetchHeizungEntriesV3();
			}

			// The lists are read by fixed position: tcs[0] is tc1, tcs[1] is tc2, heizungs[0..1]
			// belong to tc1 and heizungs[2..3] to tc2. A non-empty result must therefore hold at
			// least two TCs and four heatings, or get() throws.
			if (tcs != null && tcs.size() != 0) {

				MainDataManager.mainDataManager.tc1 = tcs.get(0);
				// The two widget and info settings travel in the TC rows' extraInfo column. They
				// are copied out here, and saveMainDataManagerToDB and the change check copy them
				// back.
				MainDataManager.mainDataManager.showFirstInfo = MainDataManager.mainDataManager.tc1.extraInfo;

				MainDataManager.mainDataManager.tc2 = tcs.get(1);
				MainDataManager.mainDataManager.heizungID_onWidget = MainDataManager.mainDataManager.tc2.extraInfo;

				MainDataManager.mainDataManager.tc1.heizung1 = heizungs.get(0);
				MainDataManager.mainDataManager.tc1.heizung2 = heizungs.get(1);

				MainDataManager.mainDataManager.tc2.heizung1 = heizungs.get(2);
				MainDataManager.mainDataManager.tc2.heizung2 = heizungs.get(3);

				// Cross-reference heating <-> tc
				MainDataManager.mainDataManager.tc1.heizung1.tc = MainDataManager.mainDataManager.tc1;
				MainDataManager.mainDataManager.tc1.heizung2.tc = MainDataManager.mainDataManager.tc1;
				MainDataManager.mainDataManager.tc2.heizung1.tc = MainDataManager.mainDataManager.tc2;
				MainDataManager.mainDataManager.tc2.heizung2.tc = MainDataManager.mainDataManager.tc2;

				// With layout 4 the loose settings are read afterwards. The returned object
				// replaces the singleton reference, so whatever fetchAllExtraInfos returns is the
				// instance later code sees.
				if (dbVersionExpectedByApp == 4) {

					/*
					 * Now, get infos from the extraInfo table
					 */

					MainDataManager.mainDataManager = dbHelper.fetchAllExtraInfos(MainDataManager.mainDataManager);
				}

			} else {
				// No data yet: create the default structure and write it to
				// the DB
				createInitialMainDataStructureForDBForAppVersion3();
				// Must run after createInitialMainDataStructureForDBForAppVersion3, because it
				// writes tc1, tc2 and the four heatings that method has just filled in.
				createCompleteInitialDBStructureForDBForAppVersion();
				appIsFirstInstallation = true;

			}
		} else {

			// DB upgrade: load the data from the old tables and write it in
			// the current structure
			List<TC> tcs = dbHelper.fetchTCEntries();

			// The upgrade path always reads the old tables. They must hold at least two TCs and
			// four heatings, in the same order as above.
			MainDataManager.mainDataManager.tc1 = tcs.get(0);
			MainDataManager.mainDataManager.showFirstInfo = MainDataManager.mainDataManager.tc1.extraInfo;

			MainDataManager.mainDataManager.tc2 = tcs.get(1);
			MainDataManager.mainDataManager.heizungID_onWidget = MainDataManager.mainDataManager.tc2.extraInfo;

			List<Heizung> heizungs = dbHelper.fetchHeizungEntries();
			MainDataManager.mainDataManager.tc1.heizung1 = heizungs.get(0);
			MainDataManager.mainDataManager.tc1.heizung2 = heizungs.get(1);

			MainDataManager.mainDataManager.tc2.heizung1 = heizungs.get(2);
			MainDataManager.mainDataManager.tc2.heizung2 = heizungs.get(3);

			// Cross-reference heating <-> tc
			MainDataManager.mainDataManager.tc1.heizung1.tc = MainDataManager.mainDataManager.tc1;
			MainDataManager.mainDataManager.tc1.heizung2.tc = MainDataManager.mainDataManager.tc1;
			MainDataManager.mainDataManager.tc2.heizung1.tc = MainDataManager.mainDataManager.tc2;
			MainDataManager.mainDataManager.tc2.heizung2.tc = MainDataManager.mainDataManager.tc2;

			// After an upgrade showFirstInfo is forced back to 1, overriding the value just taken
			// from tc1.extraInfo.
			MainDataManager.mainDataManager.showFirstInfo = 1;

			// New rows for the current layout are created from the objects read from the old
			// tables. With layout 4 this also adds ten empty extra info rows.
			createCompleteInitialDBStructureForDBForAppVersion();

		}

		dbHelper.closeOtherCases();

		// Keep an unaltered copy of the loaded data to detect later changes
		mainDataManagerAsLoadedFromDB = MainDataManager.makeCopy(MainDataManager.mainDataManager);

	}

	/**
	 * On a fresh install this turns the weather check and configuration mode on, hides the credit
	 * display and gives both TCs the advanced variant with HTM defaults. Otherwise it checks the
	 * version stored in notUsed2, where an empty value reads as 0. If that version is 4 or lower,
	 * it applies the older variant, sets HTM off at level 5, and copies the individual-select flag
	 * from notUsed1 into tc1.heizung1.
	 */
	public void setDefaultsDependingOnFirstInstallation(boolean firstInstallation) {
		if (firstInstallation) {
			MainDataManager.mainDataManager.setWettercheckActive(true);
			MainDataManager.mainDataManager.setKonfigurationModeIsActive(true);

			int tcVariantType = MD_TCVariant.TCVariantType.TCVariantType_TC4Advanced.getValue();
			MainDataManager.mainDataManager.tc1.setTCVariantType(tcVariantType);
			MainDataManager.mainDataManager.tc2.setTCVariantType(tcVariantType);
			setDefaultsForTC(MainDataManager.mainDataManager.tc1);
			setDefaultsForTC(MainDataManager.mainDataManager.tc2);

			MainDataManager.mainDataManager.setShowGuthaben(false);

		} else if (getVersionNumberOfCurrentlyInstalledApp() <= 4) {
			// Update from an app version <= 4
			MainDataManager.mainDataManager.setWettercheckActive(true);
			MainDataManager.mainDataManager.setKonfigurationModeIsActive(false);
			int tcVariantType = MD_TCVariant.TCVariantType.TCVariantType_TC3.getValue();

			MainDataManager.mainDataManager.tc1.setHTMLevel(5);
			MainDataManager.mainDataManager.tc2.setHTMLevel(5);
			MainDataManager.mainDataManager.tc1.setHTMActive(false);
			MainDataManager.mainDataManager.tc2.setHTMActive(false);

			MainDataManager.mainDataManager.tc1.setTCVariantType(tcVariantType);
			MainDataManager.mainDataManager.tc2.setTCVariantType(tcVariantType);
			// Reads position 3 of notUsed1, padding notUsed1 first when it is shorter than twelve
			// characters.
			boolean isIndividualSelect = isIndividualSelect();
			MainDataManager.mainDataManager.tc1.heizung1.setIndividualSelect(isIndividualSelect);

		}

		// These fill-ins run on every call, whatever branch ran above. An empty pin on either TC
		// becomes "1234", and an empty tc1 name becomes the localized default name; tc2's name is
		// left empty, which keeps hasTwoTCs false.
		if (MainDataManager.mainDataManager.tc1.pinNumber.length() == 0) {
			// default pin number
			MainDataManager.mainDataManager.tc1.pinNumber = "1234";
		}

		if (MainDataManager.mainDataManager.tc2.pinNumber.length() == 0) {
			// default pin number
			MainDataManager.mainDataManager.tc2.pinNumber = "1234";
		}

		if (MainDataManager.mainDataManager.tc1.name.length() == 0) {
			// default vehicle name
			MainDataManager.mainDataManager.tc1.name = getString(R.string.DefaultName_Fzg1);
		}

	}

	// used for the first installation of the app
	public void setDefaultsForTC(TC tc) {
		// HTM is switched on at level 5. Only heizung1 gets the default duration and set value;
		// heizung2 keeps what it had.
		tc.setHTMActive(true);
		tc.setHTMLevel(5);
		tc.heizung1.setDurationAndSollwertToDefault();

	}

	// _________INIT________ ^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^

	public static synchronized MainDataManager getInstanceRememberingContextForUpdate(Context callerContext) {

		// Stored before delegating so later service starts in updateToDB use this caller's
		// context. An existing singleton is returned without reloading.
		MainDataManager.context = callerContext;

		return getInstanceNotRememberingContext(callerContext);

	}

	// Returns the existing instance, otherwise null
	public static MainDataManager not_used_getInstanceForWidgetUpdateWithoutHavingContext() {

		if (MainDataManager.mainDataManager != null) {
			return MainDataManager.mainDataManager;
		}

		DBOpenUtility util = new DBOpenUtility();
		util.getMainDataManager();

		return null;

	}

	public static synchronized MainDataManager getInstanceForDBOpenUtility(Context callerContext) {

		return getInstanceNotRememberingContext(callerContext);

	}

	/*
	 * Does not store the given context in the static context field
	 */
	public static synchronized MainDataManager getInstanceNotRememberingContext(Context callerContext) {

		// Builds the singleton lazily with new, bypassing onCreate. The loading below mirrors init
		// but opens the adapter with the caller's context and never marks a first installation.
		if (MainDataManager.mainDataManager == null) {
			MainDataManager.mainDataManager = new MainDataManager();

			dbHelper = new WebiDBAdapter(callerContext);
			dbHelper.open();

			boolean dbWillHaveUpgrade = dbHelper.getNewDBVersion() > dbHelper.getOldDBVersion();

			if (dbWillHaveUpgrade == false) {

				// No DB upgrade pending: load all data from the database.
				List<TC> tcs = null;
				List<Heizung> heizungs = null;
				if (dbVersionExpectedByApp == 3) {
					tcs = dbHelper.fetchTCEntries();
					heizungs = dbHelper.fetchHeizungEntries();
				} else {
					tcs = dbHelper.fetchTCEntriesV3();
					heizungs = dbHelper.fetchHeizungEntriesV3();
				}

				// Same positional mapping as in init: two TCs and four heatings, in order, for a
				// non-empty result.
				if (tcs != null && tcs.size() != 0) {

					MainDataManager.mainDataManager.tc1 = tcs.get(0);
					MainDataManager.mainDataManager.showFirstInfo = MainDataManager.mainDataManager.tc1.extraInfo;

					MainDataManager.mainDataManager.tc2 = tcs.get(1);
					MainDataManager.mainDataManager.heizungID_onWidget = MainDataManager.mainDataManager.tc2.extraInfo;

					MainDataManager.mainDataManager.tc1.heizung1 = heizungs.get(0);
					MainDataManager.mainDataManager.tc1.heizung2 = heizungs.get(1);

					MainDataManager.mainDataManager.tc2.heizung1 = heizungs.get(2);
					MainDataManager.mainDataManager.tc2.heizung2 = heizungs.get(3);

					// Cross-reference heating <-> tc
					MainDataManager.mainDataManager.tc1.heizung1.tc = MainDataManager.mainDataManager.tc1;
					MainDataManager.mainDataManager.tc1.heizung2.tc = MainDataManager.mainDataManager.tc1;
					MainDataManager.mainDataManager.tc2.heizung1.tc = MainDataManager.mainDataManager.tc2;
					MainDataManager.mainDataManager.tc2.heizung2.tc = MainDataManager.mainDataManager.tc2;
					if (dbVersionExpectedByApp == 4) {

						/*
						 * Now, get infos from the extraInfo table
						 */

						MainDataManager.mainDataManager = dbHelper.fetchAllExtraInfos(MainDataManager.mainDataManager);
					}

				} else {
					// No data yet: create the default structure and write it
					// to the DB
					createInitialMainDataStructureForDBForAppVersion3();
					createCompleteInitialDBStructureForDBForAppVersion();

				}
			} else if (dbWillHaveUpgrade == true) {

				// DB upgrade: load the data from the old tables and write it
				// in the current structure
				List<TC> tcs = dbHelper.fetchTCEntries();

				MainDataManager.mainDataManager.tc1 = tcs.get(0);
				MainDataManager.mainDataManager.showFirstInfo = MainDataManager.mainDataManager.tc1.extraInfo;

				MainDataManager.mainDataManager.tc2 = tcs.get(1);
				MainDataManager.mainDataManager.heizungID_onWidget = MainDataManager.mainDataManager.tc2.extraInfo;

				List<Heizung> heizungs = dbHelper.fetchHeizungEntries();
				MainDataManager.mainDataManager.tc1.heizung1 = heizungs.get(0);
				MainDataManager.mainDataManager.tc1.heizung2 = heizungs.get(1);

				MainDataManager.mainDataManager.tc2.heizung1 = heizungs.get(2);
				MainDataManager.mainDataManager.tc2.heizung2 = heizungs.get(3);

				// Cross-reference heating <-> tc
				MainDataManager.mainDataManager.tc1.heizung1.tc = MainDataManager.mainDataManager.tc1;
				MainDataManager.mainDataManager.tc1.heizung2.tc = MainDataManager.mainDataManager.tc1;
				MainDataManager.mainDataManager.tc2.heizung1.tc = MainDataManager.mainDataManager.tc2;
				MainDataManager.mainDataManager.tc2.heizung2.tc = MainDataManager.mainDataManager.tc2;

				// As in init, an upgrade resets showFirstInfo to 1 after reading the old tables.
				MainDataManager.mainDataManager.showFirstInfo = 1;
				createCompleteInitialDBStructureForDBForAppVersion();

			} else {

				// migration from the single main entry of the oldest DB layout
				dbHelper.fetchTCEntries();
				Cursor oldMainEntry = dbHelper.fetchMainEntry();

				createInitialMainDataStructureForDBForAppVersion3();

				MainDataManager.mainDataManager.tc1.simNr = oldMainEntry.getString(oldMainEntry.getColumnIndexOrThrow("simnr"));
				MainDataManager.mainDataManager.tc1.phoneNr1 = oldMainEntry.getString(oldMainEntry.getColumnIndexOrThrow("phonenumber1"));
				MainDataManager.mainDataManager.tc1.phoneNr2 = oldMainEntry.getString(oldMainEntry.getColumnIndexOrThrow("phonenumber2"));
				MainDataManager.mainDataManager.tc1.phoneNr3 = oldMainEntry.getString(oldMainEntry.getColumnIndexOrThrow("phonenumber3"));
				MainDataManager.mainDataManager.tc1.phoneNr4 = oldMainEntry.getString(oldMainEntry.getColumnIndexOrThrow("phonenumber4"));
				MainDataManager.mainDataManager.tc1.phoneNr5 = oldMainEntry.getString(oldMainEntry.getColumnIndexOrThrow("phonenumber5"));

				int oldSmsOrCall = oldMainEntry.getInt(oldMainEntry.getColumnIndexOrThrow("smsOrCall"));
				MainDataManager.mainDataManager.tc1.smsOrCall = oldSmsOrCall != 1 ? Constants.CONST_CALL_COMMUNICATION : Constants.CONST_SMS_COMMUNICATION;

				// old duration was stored in units of 10
				int oldDuration = oldMainEntry.getInt(oldMainEntry.getColumnIndexOrThrow("duration"));
				MainDataManager.mainDataManager.tc1.heizung1.duration = oldDuration * 10;

				MainDataManager.mainDataManager.tc1.heizung1.lastStartEinschaltHour = oldMainEntry.getInt(oldMainEntry.getColumnIndexOrThrow("turnOnHour"));
				MainDataManager.mainDataManager.tc1.heizung1.lastStartEinschaltMinute = oldMainEntry.getInt(oldMainEntry.getColumnIndexOrThrow("turnOnMinute"));

				// the old auto temperature is read but replaced by the default
				oldMainEntry.getString(oldMainEntry.getColumnIndexOrThrow("autotemp"));
				MainDataManager.mainDataManager.tc1.heizung1.autoTemp = 10;

				int oldMode = oldMainEntry.getInt(oldMainEntry.getColumnIndexOrThrow("mode"));
				int newMode = Constants.CONST_MODE_VENTILATION;
				if (oldMode == 3) {
					newMode = Constants.CONST_MODE_HEATING;
				} else if (oldMode != 4) {
					newMode = Constants.CONST_MODE_AUTOMATIC;
				}
				MainDataManager.mainDataManager.tc1.heizung1.mode = newMode;

				createCompleteInitialDBStructureForDBForAppVersion();

			}

			// The snapshot is taken only when the singleton was created in this call. Later calls
			// return the existing instance as it stands.
			dbHelper.closeOtherCases();

			// Keep an unaltered copy of the loaded data to detect later changes
			MainDataManager.mainDataManagerAsLoadedFromDB = MainDataManager.makeCopy(MainDataManager.mainDataManager);

		}

		return MainDataManager.mainDataManager;
	}

	// _________STRUCTURES________

	/*
	 * Creates the default TC / heating structure: 0 = both TCs, 1 = tc1 only,
	 * 2 = tc2 only. Each TC has two heatings (ids 1, 2 for tc1 and 3, 4 for
	 * tc2).
	 */
	public static void createInitialMainDataStructureForDBForAppVersion3_specifyTCNumber(int theTC) {

		// Both blocks write to heizung1 and heizung2 right after new TC(), so the TC constructor
		// must already create both heatings. For example, theTC 1 rebuilds only tc1 and leaves tc2
		// as it was, and any value other than 0, 1 or 2 changes nothing.
		if (theTC == 0 || theTC == 1) {

			MainDataManager.mainDataManager.tc1 = new TC();
			MainDataManager.mainDataManager.tc1.id = 1;
			MainDataManager.mainDataManager.tc1.isActive = Constants.CONST_IS_ACTIVE; // tc1 selected by
																// default
			MainDataManager.mainDataManager.tc1.extraInfo = 1;
			// Ids 1 and 2 mark tc1's heatings. getNameToBeShownOfFahrzeugForHeizung relies on ids
			// below 3 belonging to tc1.
			MainDataManager.mainDataManager.tc1.heizung1.id = 1;
			MainDataManager.mainDataManager.tc1.heizung1.isActive = Constants.CONST_IS_ACTIVE;
			MainDataManager.mainDataManager.tc1.heizung2.id = 2;
			MainDataManager.mainDataManager.tc1.heizung2.isActive = Constants.CONST_IS_NOT_ACTIVE;
			MainDataManager.mainDataManager.tc1.pinNumber = "1234";
			MainDataManager.mainDataManager.tc1.smsGuthaben = -1;
			MainDataManager.mainDataManager.tc1.smsKosten = -1;
			MainDataManager.mainDataManager.tc1.heizung1.tc = MainDataManager.mainDataManager.tc1;
			MainDataManager.mainDataManager.tc1.heizung2.tc = MainDataManager.mainDataManager.tc1;

		}

		if (theTC == 0 || theTC == 2) {

			MainDataManager.mainDataManager.tc2 = new TC();
			MainDataManager.mainDataManager.tc2.id = 2;
			MainDataManager.mainDataManager.tc2.isActive = Constants.CONST_IS_NOT_ACTIVE; // tc1 selected by
																// default
			MainDataManager.mainDataManager.tc2.extraInfo = 1;
			MainDataManager.mainDataManager.tc2.heizung1.id = 3;
			MainDataManager.mainDataManager.tc2.heizung1.isActive = Constants.CONST_IS_ACTIVE;
			MainDataManager.mainDataManager.tc2.heizung2.id = 4;
			MainDataManager.mainDataManager.tc2.heizung2.isActive = Constants.CONST_IS_NOT_ACTIVE;
			// tc2 starts with an empty pin. setDefaultsDependingOnFirstInstallation later replaces
			// an empty pin with "1234".
			MainDataManager.mainDataManager.tc2.pinNumber = "";
			MainDataManager.mainDataManager.tc2.smsGuthaben = -1;
			MainDataManager.mainDataManager.tc2.smsKosten = -1;
			MainDataManager.mainDataManager.tc2.heizung1.tc = MainDataManager.mainDataManager.tc2;
			MainDataManager.mainDataManager.tc2.heizung2.tc = MainDataManager.mainDataManager.tc2;

		}

	}

	private static void createInitialMainDataStructureForDBForAppVersion3() {
		createInitialMainDataStructureForDBForAppVersion3_specifyTCNumber(0);
	}

	private static void dropAllTablesFromVersion3() {
		dbHelper.dropAllTablesOfDBVersion3();

	}

	// Writes the current structure as new entries to the DB
	private static void createCompleteInitialDBStructureForDBForAppVersion() {
		if (dbVersionExpectedByApp == 4) {

			// The loop counts from 1 to 10, so exactly ten extra info rows, each with an empty
			// string and -1, are created before the TC and heating rows.
			for (int loop = 1; loop < 11; loop++) {
				dbHelper.createExtraInfoEntry("", -1);
			}

			dbHelper.createTCEntryV3(MainDataManager.mainDataManager.tc1);
			dbHelper.createTCEntryV3(MainDataManager.mainDataManager.tc2);
			dbHelper.createHeizungEntryV3(MainDataManager.mainDataManager.tc1.heizung1);
			dbHelper.createHeizungEntryV3(MainDataManager.mainDataManager.tc1.heizung2);
			dbHelper.createHeizungEntryV3(MainDataManager.mainDataManager.tc2.heizung1);
			dbHelper.createHeizungEntryV3(MainDataManager.mainDataManager.tc2.heizung2);
		} else {
			dbHelper.createTCEntry(MainDataManager.mainDataManager.tc1);
			dbHelper.createTCEntry(MainDataManager.mainDataManager.tc2);
			dbHelper.createHeizungEntry(MainDataManager.mainDataManager.tc1.heizung1);
			dbHelper.createHeizungEntry(MainDataManager.mainDataManager.tc1.heizung2);
			dbHelper.createHeizungEntry(MainDataManager.mainDataManager.tc2.heizung1);
			dbHelper.createHeizungEntry(MainDataManager.mainDataManager.tc2.heizung2);
		}
	}

	// _________STRUCTURES________ ^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^

	/*
	 * Starts the DB update service if the data has changed since it was loaded
	 * from the DB.
	 */
	public void updateToDB() {

		Log.i("MainDataManager",
				" ACHTUNG updateToDB  **************************************************************************************************************************************");
		// Nothing is written when the live state matches the load-time copy. Otherwise the write
		// is left to DBUpdateService, and only when a context has been stored.
		if (mainDataManagerHasChangedSinceLoadedFromDB() == false) {
			// do nothing
		} else {
			if (MainDataManager.context != null) {
				Intent i = new Intent(MainDataManager.context, DBUpdateService.class);
				MainDataManager.context.startService(i);
			}
		}

	}

	public void updateMainDataManagerToDBInAllCases() {
		// Starts the DB update service without checking for changes

		if (currentlyUpdateingDB == false) {
			// A second call while a write is requested returns at once. The flag stays true until
			// saveMainDataManagerToDB finishes, unlike updateToDB, which has no guard but checks
			// for changes.
			currentlyUpdateingDB = true;
		} else {
			return;
		}

		if (MainDataManager.context != null) {
			Intent i1 = new Intent(MainDataManager.context, DBUpdateService.class);
			MainDataManager.context.startService(i1);
		}

	}

	public void saveMainDataManagerToDB() {

		dbHelper.open();

		// copy values from settings into their "real"
		// places in the object structure
		MainDataManager.mainDataManager.tc1.extraInfo = showFirstInfo;
		MainDataManager.mainDataManager.tc2.extraInfo = heizungID_onWidget;

		// Layouts 4 and above update the V3 TC and heating rows and then the extra info rows.
		// Lower layouts write only TC and heating rows.
		if (MainDataManager.dbVersionExpectedByApp >= 4) {
			dbHelper.updateTCEntryV3(MainDataManager.mainDataManager.tc1);
			dbHelper.updateTCEntryV3(MainDataManager.mainDataManager.tc2);
			dbHelper.updateHeizungEntryV3(MainDataManager.mainDataManager.tc1.heizung1);
			dbHelper.updateHeizungEntryV3(MainDataManager.mainDataManager.tc1.heizung2);
			dbHelper.updateHeizungEntryV3(MainDataManager.mainDataManager.tc2.heizung1);
			dbHelper.updateHeizungEntryV3(MainDataManager.mainDataManager.tc2.heizung2);
			dbHelper.updateAllExtraInfoEntries(MainDataManager.mainDataManager);
		} else {
			dbHelper.updateTCEntry(MainDataManager.mainDataManager.tc1);
			dbHelper.updateTCEntry(MainDataManager.mainDataManager.tc2);
			dbHelper.updateHeizungEntry(MainDataManager.mainDataManager.tc1.heizung1);
			dbHelper.updateHeizungEntry(MainDataManager.mainDataManager.tc1.heizung2);
			dbHelper.updateHeizungEntry(MainDataManager.mainDataManager.tc2.heizung1);
			dbHelper.updateHeizungEntry(MainDataManager.mainDataManager.tc2.heizung2);
		}

		dbHelper.closeOldsaveMainDataManagerToDB();

		// Clearing the guard lets updateMainDataManagerToDBInAllCases request the next write.
		// mainDataManagerAsLoadedFromDB is not refreshed here, so later comparisons are still
		// against the load-time copy.
		currentlyUpdateingDB = false;
	}

	public void assureWeatherDataIsOK() {
		// Starts WeatherWebQueryUtil as a service only while the weather check flag (position 4 of
		// notUsed1) is on and a context exists. Any exception from starting it is swallowed.
		if (wettercheckIsActive() == true) {
			if (MainDataManager.context != null) {

				try {
					Intent i = new Intent(MainDataManager.context, WeatherWebQueryUtil.class);

					MainDataManager.context.startService(i);

				} catch (Exception e) {
				}

			}
		}
	}

	/*
	 * Copies the TCs, their heatings and the extra info fields.
	 */
	public static MainDataManager makeCopy(MainDataManager theManager) {

		MainDataManager originalManager = theManager;

		// The copy is a plain object made with new, so showFirstInfo and heizungID_onWidget keep
		// their field defaults. Those two settings are compared through tc1 and tc2 extraInfo
		// instead.
		MainDataManager copyManager = new MainDataManager();

		TC lTC1 = originalManager.tc1.makeCopy();
		TC lTC2 = originalManager.tc2.makeCopy();
		Heizung lH11 = originalManager.tc1.heizung1.makeCopy();
		Heizung lH12;
		lH12 = originalManager.tc1.heizung2.makeCopy();
		Heizung lH21 = originalManager.tc2.heizung1.makeCopy();
		Heizung lH22 = originalManager.tc2.heizung2.makeCopy();

		// Each copied heating is attached under its copied TC, so the copy matches the live object
		// by position: tc1/heizung1, tc1/heizung2, tc2/heizung1 and tc2/heizung2.
		copyManager.tc1 = lTC1;
		lTC1.heizung1 = lH11;
		lTC1.heizung2 = lH12;
		copyManager.tc2 = lTC2;
		lTC2.heizung1 = lH21;
		lTC2.heizung2 = lH22;

		// Copy misc information about app / app state
		copyManager.notUsed1 = originalManager.notUsed1;
		copyManager.hourOfStartTimeForReminderWindow = originalManager.hourOfStartTimeForReminderWindow;
		copyManager.notUsed2 = originalManager.notUsed2;
		copyManager.minuteOfStartTimeForReminderWindow = originalManager.minuteOfStartTimeForReminderWindow;
		copyManager.notUsed3 = originalManager.notUsed3;
		copyManager.hourOfEndTimeForReminderWindow = originalManager.hourOfEndTimeForReminderWindow;
		copyManager.notUsed4 = originalManager.notUsed4;
		copyManager.minuteOfEndTimeForReminderWindow = originalManager.minuteOfEndTimeForReminderWindow;

		return copyManager;

	}

	/**
	 * Before comparing, copies showFirstInfo and heizungID_onWidget into the TC extraInfo fields,
	 * so calling it changes tc1 and tc2. The checks are chained with OR and skip the rest once one
	 * differs: extraInfo, the two TCs, the four heatings, then the loose settings.
	 */
	public boolean mainDataManagerHasChangedSinceLoadedFromDB() {

		boolean sthHasChanged = false;

		// copy values from settings into their "real" places in the
		// object structure
		MainDataManager.mainDataManager.tc1.extraInfo = showFirstInfo;
		MainDataManager.mainDataManager.tc2.extraInfo = heizungID_onWidget;

		sthHasChanged = MainDataManager.mainDataManager.tc1.extraInfo != MainDataManager.mainDataManagerAsLoadedFromDB.tc1.extraInfo || sthHasChanged;
		sthHasChanged = sthHasChanged || MainDataManager.mainDataManager.tc2.extraInfo != MainDataManager.mainDataManagerAsLoadedFromDB.tc2.extraInfo;

		sthHasChanged = sthHasChanged || MainDataManager.mainDataManager.tc1.isDifferentFrom(MainDataManager.mainDataManagerAsLoadedFromDB.tc1);
		sthHasChanged = sthHasChanged || MainDataManager.mainDataManager.tc2.isDifferentFrom(MainDataManager.mainDataManagerAsLoadedFromDB.tc2);

		sthHasChanged = sthHasChanged || MainDataManager.mainDataManager.tc1.heizung1
				.isDifferentFrom(MainDataManager.mainDataManagerAsLoadedFromDB.tc1.heizung1);
		sthHasChanged = sthHasChanged || MainDataManager.mainDataManager.tc1.heizung2
				.isDifferentFrom(MainDataManager.mainDataManagerAsLoadedFromDB.tc1.heizung2);

		sthHasChanged = sthHasChanged || MainDataManager.mainDataManager.tc2.heizung1
				.isDifferentFrom(MainDataManager.mainDataManagerAsLoadedFromDB.tc2.heizung1);
		sthHasChanged = sthHasChanged || MainDataManager.mainDataManager.tc2.heizung2
				.isDifferentFrom(MainDataManager.mainDataManagerAsLoadedFromDB.tc2.heizung2);

		// extra info fields
		sthHasChanged = sthHasChanged || extraInfoHasChanged();

		return sthHasChanged;
	}

	// Compares the extra info fields with the copy loaded from the DB
	private boolean extraInfoHasChanged() {
		boolean sthHasChanged = false;

		// Strings are compared with equals and ints with ==. Each comparison sits left of the
		// accumulated flag, so every field is evaluated even after a difference is found.
		sthHasChanged = (MainDataManager.mainDataManager.notUsed1.equals(MainDataManager.mainDataManagerAsLoadedFromDB.notUsed1) == false) || sthHasChanged;
		sthHasChanged = (MainDataManager.mainDataManager.hourOfStartTimeForReminderWindow == MainDataManager.mainDataManagerAsLoadedFromDB.hourOfStartTimeForReminderWindow) == false
				|| sthHasChanged;
		sthHasChanged = (MainDataManager.mainDataManager.notUsed2.equals(MainDataManager.mainDataManagerAsLoadedFromDB.notUsed2) == false) || sthHasChanged;
		sthHasChanged = (MainDataManager.mainDataManager.minuteOfStartTimeForReminderWindow == MainDataManager.mainDataManagerAsLoadedFromDB.minuteOfStartTimeForReminderWindow) == false
				|| sthHasChanged;
		sthHasChanged = (MainDataManager.mainDataManager.notUsed3.equals(MainDataManager.mainDataManagerAsLoadedFromDB.notUsed3) == false) || sthHasChanged;
		sthHasChanged = (MainDataManager.mainDataManager.hourOfEndTimeForReminderWindow == MainDataManager.mainDataManagerAsLoadedFromDB.hourOfEndTimeForReminderWindow) == false
				|| sthHasChanged;
		sthHasChanged = (MainDataManager.mainDataManager.notUsed4.equals(MainDataManager.mainDataManagerAsLoadedFromDB.notUsed4) == false) || sthHasChanged;
		sthHasChanged = (MainDataManager.mainDataManager.minuteOfEndTimeForReminderWindow == MainDataManager.mainDataManagerAsLoadedFromDB.minuteOfEndTimeForReminderWindow) == false
				|| sthHasChanged;

		return sthHasChanged;

	}

	public boolean newFunctionsShouldBeShown() {
		boolean retVal = false;

		/* only care about the app version of the last app installation */
		if (getVersionNumberOfCurrentlyInstalledApp() < 5) {
			retVal = true;
		}

		return retVal;
	}

	public static boolean hasTwoTCs() {
		// there can be one or two TCs

		boolean twoTCs = false;
		// The second TC counts as present only when its name is not empty. For example, tc2 named
		// "Van" gives true and "" gives false.
		if (MainDataManager.mainDataManager.tc2.name.length() > 0) {
			twoTCs = true;
		}
		return twoTCs;
	}

	public TC getSelectedTC() {
		boolean theTC1ShouldBeSelected = true;

		// Only tc1's flag is checked. When tc1 is not active, tc2 is returned whatever its own
		// flag says.
		if (tc1.isActive==Constants.CONST_IS_ACTIVE) {
			theTC1ShouldBeSelected = true;
		} else {
			theTC1ShouldBeSelected = false;
		}
		if (theTC1ShouldBeSelected) {
			return tc1;
		} else {
			return tc2;
		}

	}

	/* Some general tests */

	public boolean simNrIsOK(TC tc) {
		// Null or fewer than four characters fails. For example, "123" gives false and "1234"
		// gives true.
		if (tc.simNr == null || tc.simNr.length() <= 3) {
			return false;
		}
		return true;
	}

	// _________ACCESS_MainDataManager________ ^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^

	// _________ACCESS_Attributes________

	public boolean getAppIsFirstInstallation() {
		return appIsFirstInstallation;
	}

	// _________ACCESS_Attributes________ ^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^

	// _________UTILS________
	public int daysLeftForRealModusinDemo() {

		/* for the marketing demo... */
		Calendar endOfModusDate = Calendar.getInstance();
		int dayOfEnd = 1;
		int monthOfEnd = 2;
		int yearOfEnd = 2013;

		endOfModusDate.set(yearOfEnd, monthOfEnd, dayOfEnd);

		Calendar today = Calendar.getInstance();
		int currentDay = today.get(Calendar.DAY_OF_MONTH);
		int currentMonth = today.get(Calendar.MONTH);

		int daysLeft = 0;
		// Adds one day at a time until today is no longer before the end date. The count of steps
		// taken is returned, and it is 0 once the end date has passed.
		while (today.before(endOfModusDate)) {
			today.add(Calendar.DATE, 1);
			daysLeft = daysLeft + 1;

		}

		return daysLeft;
	}

	// Returns the first heating of the TC whose reminder in the next 24 hours
	// comes first. Without such a reminder the active heating of the active
	// TC is returned.
	public static Heizung getHeizungToBeShownInWidget(Context context) {

		// Returns null until the singleton exists. With only one TC, meaning tc2 has no name,
		// tc1's first heating is always used.
		if (mainDataManager == null) {
			return null;
		}

		if (mainDataManager.tc2.name.length() == 0) {
			return mainDataManager.tc1.heizung1;
		}

		Heizung h11 = mainDataManager.tc1.heizung1;
		Heizung h21 = mainDataManager.tc2.heizung1;

		Calendar reminderDateTime11 = null;
		Calendar reminderDateTime21 = null;

		Heizung returnValue = mainDataManager.tc1.heizung1;

		// Only heizung1 of each TC is considered for reminders, and only while its reminder switch
		// equals CONST_AN.
		if (h11.erinnerungAnAus == Constants.CONST_AN) {
			reminderDateTime11 = h11.erinnerungInNext24HoursThatHasNotYetBeenConfirmedOrDeclined();
		}
		if (h21.erinnerungAnAus == Constants.CONST_AN) {
			reminderDateTime21 = h21.erinnerungInNext24HoursThatHasNotYetBeenConfirmedOrDeclined();
		}

		if (reminderDateTime11 != null && reminderDateTime21 != null) {
			// Both are not null <=> we will compare
			if (reminderDateTime11.before(reminderDateTime21)) {
				returnValue = h11;
			} else {
				returnValue = h21;
			}
		} else if (reminderDateTime11 != null) {
			returnValue = h11;
		} else if (reminderDateTime21 != null) {
			returnValue = h21;
		} else {
			// No pending reminder: use the active heating of the active TC

			if (mainDataManager.tc2.isActive==Constants.CONST_IS_ACTIVE) {
				if (mainDataManager.tc2.heizung2.isActive==Constants.CONST_IS_ACTIVE) {
					return mainDataManager.tc2.heizung2;
				} else {
					return mainDataManager.tc2.heizung1;
				}
			} else {
				if (mainDataManager.tc1.heizung2.isActive==Constants.CONST_IS_ACTIVE) {
					return mainDataManager.tc1.heizung2;
				} else {
					return mainDataManager.tc1.heizung1;
				}
			}

		}

		return returnValue;

	}

	public static String getNameToBeShownOfFahrzeugForHeizung(Heizung h) {

		String returnValue = "";

		// A vehicle name is added only when a second TC exists, and the result then ends in a line
		// break.
		if (mainDataManager.tc2.name.length() == 0) {
			// Weder Fahrzeug1- noch Fahrzeug2-Beschriftung verwenden
			returnValue = "";
		} else {

			// Ids 1 and 2 belong to tc1 and ids 3 and 4 to tc2, as set up when the structure is
			// created. For example, id 3 yields tc2's name followed by "\n".
			if (h.id < 3) {
				returnValue = mainDataManager.tc1.name;
				returnValue = returnValue + "\n";
			} else {
				returnValue = mainDataManager.tc2.name;
				returnValue = returnValue + "\n";
			}

		}

		return returnValue;
	}

	// MARK: =============

	public void setSmsOrCall_ForAllTCs(int val1_EQ_sms_val2_EQ_call) {

		// Any value other than the two known constants falls back to SMS. Both TCs always receive
		// the same value, which is why getSmsOrCall can read tc1 alone.
		if (val1_EQ_sms_val2_EQ_call != Constants.CONST_SMS_COMMUNICATION && val1_EQ_sms_val2_EQ_call != Constants.CONST_CALL_COMMUNICATION) {
			val1_EQ_sms_val2_EQ_call = Constants.CONST_SMS_COMMUNICATION;
		}
		tc1.smsOrCall = val1_EQ_sms_val2_EQ_call;
		tc2.smsOrCall = val1_EQ_sms_val2_EQ_call;

	}

	public int getSmsOrCall() {

		return tc1.smsOrCall;

	}

	// MARK: =============

	// get + set of settings encoded in shared strings:
	// notUsed1 holds one character ("1" / "0") per boolean setting,
	// notUsed2 holds space separated values.
	// Too short strings are filled up with the default values first.

	// MARK: =============

	void test_fillStringUntilLengthWithDefaultAndValue() {

		// Each call keeps the given value and appends theInitial's tail beyond that value's
		// length. "10" gives "10" + "101abcdefg" = "10101abcdefg", "" returns theInitial as it is,
		// and "111010uvw" (nine characters) gives "111010uvw" + "efg".
		String theInitial = "11101abcdefg";
		String theDefault = "10";

		String theValue0 = "";

		String theValue1 = "1110x";
		String theValue2 = "11101x";
		String theValue3 = "111010uvw";

		String theDefaultStored = fillStringUntilLengthWithDefault(theDefault, theInitial, 5);
		boolean isFine = theDefaultStored.equals("10101abcdefg");
		theDefaultStored = fillStringUntilLengthWithDefault(theValue0, theInitial, 5);
		isFine = theDefaultStored.equals("11101abcdefg");
		theDefaultStored = fillStringUntilLengthWithDefault(theValue1, theInitial, 5);
		isFine = theDefaultStored.equals("1110xabcdefg");
		theDefaultStored = fillStringUntilLengthWithDefault(theValue2, theInitial, 5);
		isFine = theDefaultStored.equals("11101xbcdefg");
		theDefaultStored = fillStringUntilLengthWithDefault(theValue3, theInitial, 5);
		isFine = theDefaultStored.equals("111010uvwefg");

		theDefaultStored = theDefaultStored + "#";

	}

	// Appends the part of theInitial that lies beyond the length of theDefault
	private String fillStringUntilLengthWithDefault(String theDefault, String theInitial, int minimumLength) {
		// The result is theDefault followed by theInitial from index theDefault.length() on, or
		// theDefault alone when it is already as long. Example: ("1000000000", "111010000000")
		// gives "1000000000" + "00" = "100000000000".
		int defaultLength = theDefault.length();
		return theDefault + (defaultLength < theInitial.length() ? theInitial.substring(defaultLength) : "");
	}

	/**
	 * Reads position 0 of notUsed1, where "1" means on. The accessors use positions 0 to 6, in the
	 * order menu button, status button, showGuthaben, individual select, weather check,
	 * configuration mode and demo mode.
	 */
	public boolean showMenuBtn() {

		// This reader pads only an empty string, since index 0 exists from length 1 on. An empty
		// notUsed1 becomes the full pattern and reads as true.
		if (notUsed1.length() < 1) {
			notUsed1 = fillStringUntilLengthWithDefault(notUsed1, "111010000000", 0);
		}

		return notUsed1.substring(0, 1).equals("1");
	}

	public void setShowMenuBtn(boolean showMenuBtn) {

		// The setters share one pattern: pad to twelve characters with the default pattern, then
		// rebuild the string as prefix, new character and suffix, so the length stays the same.
		if (notUsed1.length() < 12) {
			notUsed1 = fillStringUntilLengthWithDefault(notUsed1, "111010000000", 0);
		}

		String theNewValue = (showMenuBtn == true) ? "1" : "0";

		int theLength = notUsed1.length();
		String string1 = notUsed1.substring(0, 0);
		String string2 = notUsed1.substring(1, theLength);
		notUsed1 = string1 + theNewValue + string2;

	}

	public boolean showStatusBtn() {

		if (notUsed1.length() < 12) {
			notUsed1 = fillStringUntilLengthWithDefault(notUsed1, "111010000000", 1);
		}

		return notUsed1.substring(1, 2).equals("1");

	}

	public void setShowStatusBtn(boolean showStatusBtn) {

		if (notUsed1.length() < 12) {
			notUsed1 = fillStringUntilLengthWithDefault(notUsed1, "111010000000", 1);
		}

		String theNewValue = (showStatusBtn == true) ? "1" : "0";

		int theLength = notUsed1.length();
		// Example: setShowStatusBtn(false) on "111010000000" gives "1" + "0" + "1010000000" =
		// "101010000000".
		String string1 = notUsed1.substring(0, 1);
		String string2 = notUsed1.substring(2, theLength);
		notUsed1 = string1 + theNewValue + string2;

	}

	public boolean showGuthaben() {
		if (notUsed1.length() < 12) {
			notUsed1 = fillStringUntilLengthWithDefault(notUsed1, "111010000000", 2);
		}

		// Position 2 reads as true after padding an empty notUsed1, but as false with the field's
		// starting value "1000000000".
		return notUsed1.substring(2, 3).equals("1");

	}

	public void setShowGuthaben(boolean showGuthaben) {
		if (notUsed1.length() < 12) {
			notUsed1 = fillStringUntilLengthWithDefault(notUsed1, "111010000000", 2);
		}

		String theNewValue = (showGuthaben == true) ? "1" : "0";

		int theLength = notUsed1.length();
		String string1 = notUsed1.substring(0, 2);
		String string2 = notUsed1.substring(3, theLength);
		notUsed1 = string1 + theNewValue + string2;

	}

	public boolean isIndividualSelect() {
		if (notUsed1.length() < 12) {
			notUsed1 = fillStringUntilLengthWithDefault(notUsed1, "111010000000", 3);
		}

		// Position 3 is "0" in the padding pattern, so individual select starts off unless it has
		// been set.
		return notUsed1.substring(3, 4).equals("1");

	}

	public void setIndividualSelect(boolean isIndividualSelect) {

		if (notUsed1.length() < 12) {
			notUsed1 = fillStringUntilLengthWithDefault(notUsed1, "111010000000", 3);
		}

		String theNewValue = (isIndividualSelect == true) ? "1" : "0";

		int theLength = notUsed1.length();
		String string1 = notUsed1.substring(0, 3);
		String string2 = notUsed1.substring(3, 4);
		string2 = theNewValue;

		String string3 = notUsed1.substring(4, theLength);
		notUsed1 = string1 + string2 + string3;

	}

	public boolean wettercheckIsActive() {

		if (notUsed1.length() < 12) {
			notUsed1 = fillStringUntilLengthWithDefault(notUsed1, "111010000000", 4);
		}

		// Position 4 depends on where padding started. An empty notUsed1 pads to "111010000000"
		// and reads true, while the starting value "1000000000" pads to "100000000000" and reads
		// false.
		return notUsed1.substring(4, 5).equals("1");

	}

	public void setWettercheckActive(boolean wettercheckIsActive) {
		if (notUsed1.length() < 12) {
			notUsed1 = fillStringUntilLengthWithDefault(notUsed1, "111010000000", 4);
		}

		String theNewValue = (wettercheckIsActive == true) ? "1" : "0";

		int theLength = notUsed1.length();
		String string1 = notUsed1.substring(0, 4);
		String string2 = notUsed1.substring(4, 5);
		string2 = theNewValue;

		String string3 = notUsed1.substring(5, theLength);
		notUsed1 = string1 + string2 + string3;

	}

	public boolean konfigurationModeIsActive() {

		if (notUsed1.length() < 12) {
			notUsed1 = fillStringUntilLengthWithDefault(notUsed1, "111010000000", 5);
		}

		// Position 5 is "0" in the padding pattern, so configuration mode reads as off until
		// setKonfigurationModeIsActive stores "1".
		return notUsed1.substring(5, 6).equals("1");

	}

	public void setKonfigurationModeIsActive(boolean konfigurationModeIsActive) {

		if (notUsed1.length() < 12) {
			notUsed1 = fillStringUntilLengthWithDefault(notUsed1, "111010000000", 5);
		}

		String theNewValue = (konfigurationModeIsActive == true) ? "1" : "0";

		int theLength = notUsed1.length();
		String string1 = notUsed1.substring(0, 5);
		String string2 = notUsed1.substring(5, 6);
		string2 = theNewValue;

		String string3 = notUsed1.substring(6, theLength);
		notUsed1 = string1 + string2 + string3;

	}

	public boolean demoModeIsActive() {

		if (notUsed1.length() < 12) {
			notUsed1 = fillStringUntilLengthWithDefault(notUsed1, "111010000000", 6);
		}

		// Position 6 holds demo mode. informAppBoy reports it as a user attribute.
		return notUsed1.substring(6, 7).equals("1");

	}

	public void setDemoModeIsActive(boolean demoModeIsActive) {

		if (notUsed1.length() < 12) {
			notUsed1 = fillStringUntilLengthWithDefault(notUsed1, "111010000000", 6);
		}

		String theNewValue = (demoModeIsActive == true) ? "1" : "0";

		int theLength = notUsed1.length();
		String string1 = notUsed1.substring(0, 6);
		String string2 = notUsed1.substring(6, 7);
		string2 = theNewValue;

		String string3 = notUsed1.substring(7, theLength);
		notUsed1 = string1 + string2 + string3;

	}

	public int getVersionNumberOfCurrentlyInstalledApp() {

		// An empty notUsed2 is stored as "0" so the split below yields a number. A first value
		// that is not an integer also returns 0. Example: "5 21 0" gives 5.
		if (notUsed2.length() == 0) {

			notUsed2 = "0";

		}
		int returnValue = 0;
		String[] theStringList;
		try {
			theStringList = notUsed2.split(" ");
			returnValue = Integer.parseInt(theStringList[0]);

		} catch (Exception e) {

		}

		return returnValue;

	}

	public void setVersionNumberOfCurrentlyInstalledApp(int theVersion) {

		String theNewValue_4Local = String.format("%d", theVersion);

		String returnValue = "";
		String[] theStringList;
		try {
			// split always returns at least one element, so the first value is replaced and the
			// rest are joined again with single spaces. For example, "3 21" with 5 becomes "5 21",
			// and "" becomes "5".
			theStringList = notUsed2.split(" ");
			theStringList[0] = theNewValue_4Local;

		} catch (Exception e) {
			theStringList = null;
		}

		if (theStringList == null || theStringList.length <= 0) {
			notUsed2 = theNewValue_4Local;
		} else {
			returnValue = "";
			for (String tmpS : theStringList) {
				returnValue = returnValue + ((returnValue.length() == 0) ? tmpS : String.format(" %s", tmpS));

			}

			notUsed2 = returnValue;
		}

		return;

	}

	public void test_getSchwellenTempFuerWettercheck() {

		// Sets the threshold to 6 and reads it back. The read also rewrites notUsed2 into the
		// fourteen-value form.
		int theInt = getSchwellenTempFuerWettercheck();

		setSchwellenTempFuerWettercheck(6);
		String theOldValue_DELETE = notUsed2;
		theInt = getSchwellenTempFuerWettercheck(); // also normalizes notUsed2

	}

	public int getSchwellenTempFuerWettercheck() {

		// notUsed2 is normalized first so that position 1 exists. For example, "5" becomes "5 21 0
		// 0 0 0 0 0 0 0 0 0 0 0" and 21 is returned. A second value that is not numeric throws
		// NumberFormatException.
		notUsed2 = checkAndcreateValidStringIfRequired(notUsed2);

		String[] theStringList;
		theStringList = notUsed2.split(" ");
		return Integer.parseInt(theStringList[1]);

	}

	// The threshold is the second space separated value in notUsed2
	public void setSchwellenTempFuerWettercheck(int theSchwellenTemp) {

		String theNewValue_4Local = String.format("%d", theSchwellenTemp);

		String returnValue = "";
		String[] theStringList;
		theStringList = notUsed2.split(" ");

		// Only an existing position 1 is replaced, and no values are added. "5 21 0" with 6 gives
		// "5 6 0", while a single value "5" stays "5".
		String[] newStringList = new String[theStringList.length];

		for (int i = 0; i < theStringList.length; i = i + 1) {
			if (i == 1) {
				newStringList[i] = theNewValue_4Local;
			} else {
				newStringList[i] = theStringList[i];
			}
		}

		returnValue = "";
		for (String tmpS : newStringList) {
			returnValue = returnValue + ((returnValue.length() == 0) ? tmpS : String.format(" %s", tmpS));
		}

		notUsed2 = returnValue;

	}

	// Fills missing or empty values with the defaults; the result has exactly
	// as many values as the default string
	public static String checkAndcreateValidStringIfRequired(String insecureString) {

		// There are fourteen default values, and the output always has exactly that many. A value
		// comes from the input when present and not empty. Example: "3  7" splits into "3", "" and
		// "7" and gives "3 21 7 0 0 0 0 0 0 0 0 0 0 0"; values beyond the fourteenth are dropped.
		String[] newStringList_Default = "0 21 0 0 0 0 0 0 0 0 0 0 0 0".split(" ");
		String[] newStringList_ThisIsTheStringToTestAgainstCorrectBoundaries;
		String[] theStringList;

		int countOfItemsForTheString;

		theStringList = insecureString.split(" ");
		newStringList_ThisIsTheStringToTestAgainstCorrectBoundaries = newStringList_Default;

		countOfItemsForTheString = theStringList.length;

		String returnValue = "";
		for (int i = 0; i < newStringList_ThisIsTheStringToTestAgainstCorrectBoundaries.length; i = i + 1) {
			String tmpS = (i < countOfItemsForTheString) ? theStringList[i] : newStringList_ThisIsTheStringToTestAgainstCorrectBoundaries[i];

			if (tmpS.length() == 0) {
				tmpS = newStringList_ThisIsTheStringToTestAgainstCorrectBoundaries[i];
			}
			returnValue = returnValue + ((returnValue.length() == 0) ? tmpS : String.format(" %s", tmpS));
		}

		return returnValue;

	}

	// MARK: =============

	// _________UTILS________ ^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^

	public String getWebastoDealerLocatorLink() {

		// The link is chosen from the language and country of the resources' configuration locale.
		Locale locale = getResources().getConfiguration().locale;

		Locale defaultlocale = Locale.getDefault();

		String language = locale.getLanguage();

		String country = locale.getCountry();

		String languageIncludingCountry = language + "_" + country;

		// The scheme prefix ends in one slash and every choice below starts with another, so
		// together they form the double slash.
		String preLink = "http:" + "/";

		// The conditions are tested top to bottom and the first match wins. Exact language_country
		// pairs come first, then language codes, with a check for country code NO placed among
		// them; anything else gets the general link. For example, fr_CH matches its own pair
		// before the plain fr rule.
		String link = preLink + (languageIncludingCountry.equals("de_DE") ? "/www.heater-vendor.example/de/dealerlocator"
				: languageIncludingCountry.equals("de_AT") ? "/www.heater-vendor.example/at/dealerlocator"
						: languageIncludingCountry.equals("de_CH") ? "/www.heater-vendor.example/de-ch/dealerlocator"
								: languageIncludingCountry.equals("fr_CH") ? "/www.heater-vendor.example/fr-ch/dealerlocator"
										: languageIncludingCountry.equals("en_GB") ? "/www.heater-vendor.example/gb/dealerlocator"

												: language.equals("cs") ? "/www.heater-vendor.example/cz/dealerlocator"
														: language.equals("da") ? "/www.heater-vendor.example/dk/dealerlocator"
																: language.equals("es")
																		? "/www.heater-vendor.example/dealerlocator"

																		: language.equals("fi") ? "/www.nordic-retailer.example/retailer.php?id=44"
																				: language.equals("fr")
																						? "/www.heater-vendor.example/fr/dealerlocator" : language.equals("hu")

																								? "/www.heater-vendor.example/hu/dealerlocator"

																								: language.equals("is")
																										? "/www.heater-vendor.example/dealerlocator"
																										: language.equals("it")
																												? "/www.heater-vendor.example/it/dealerlocator"
																												: language.equals("lt")
																														? "/www.heater-vendor.example/dealerlocator"
																														: language.equals("lv")
																																? "/www.heater-vendor.example/dealerlocator"
																																: country.equals("NO")

																																		? "/www.heater-vendor.example/no/dealerlocator"

																																		: language.equals("nl")
																																				? "/www.heater-vendor.example/nl/dealerlocator"

																																				: language.equals("pl")
																																						? "/www.heater-vendor.example/pl/dealerlocator"

																																						: language.equals("ro")
																																								? "/www.heater-vendor.example/ro/dealerlocator"

																																								: language.equals("ru")
																																										? "/www.heater-vendor.example/dealerlocator"

																																										: language.equals("sk")
																																												? "/www.heater-vendor.example/sk/dealerlocator"

																																												: language.equals("sl")
																																														? "/www.heater-vendor.example/si/dealerlocator"

																																														: language.equals("es")
																																																? "/www.heater-vendor.example/si/dealerlocator"
																																																: language.equals("sv") ? "/www.heater-vendor.example/se/dealerlocator"

																																																		: "/www.heater-vendor.example/dealerlocator"

				);

		return link;

	}

	public void informAppBoy(String nameOfEvent) {
		TC theTCToSelect = getSelectedTC();
		// The selected TC's heizung1 is used when its isActive equals 1, otherwise heizung2.
		Heizung theHeizungToSelectFrom = theTCToSelect.heizung1.isActive == 1 ? theTCToSelect.heizung1 : theTCToSelect.heizung2;

		MD_TCVariant.TCVariantType tcVariantType = theTCToSelect.getTCVariantType();
		MD_TCVariant tcVariant = MD_TCVariant.getInstanceOfTCVariantWithType(tcVariantType);
		String tcVariantName = tcVariant.name;

		MD_HeizungVariant.HeizungVariantType heizungVariantType = theHeizungToSelectFrom.getHeizungVariantType();
		MD_HeizungVariant heizungVariant = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(heizungVariantType);
		String heizungVariantName = heizungVariant.name;

		int indexOfAvatarType = theTCToSelect.getAvatarTypeAsIndexInt();
		// The stored index is used directly as an AvatarType ordinal. It must lie within the
		// enum's range, or values()[...] throws.
		MD_Avatare.AvatarType avatarType = MD_Avatare.AvatarType.values()[indexOfAvatarType];
		MD_Avatare avatare = MD_Avatare.getInstanceOfAvatarWithType(avatarType);
		String avatareUniversalName = avatare.universalName;

		boolean demoModeEnabled = demoModeIsActive();

		// The mode index picks an item from the mode adapter that matches the individual-select
		// setting and the TC variant. When that item's text is null, a fixed label is used
		// instead.
		int theModusToLog = theHeizungToSelectFrom.getIndexForModeAdaptedToBase0(theHeizungToSelectFrom.getModeAdaptedToWISIfRequired());

		boolean isIndividualSelect = theTCToSelect.heizung1.isIndividualSelect();
		String theModiRead;
		if (isIndividualSelect)
			theModiRead = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(heizungVariantType).adapterForModiWithWIS.get(tcVariantType)
					.getItem(theModusToLog).toString();
		else
			theModiRead = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(heizungVariantType).adapterForModiNoWIS.get(tcVariantType).getItem(theModusToLog).toString();
		if (theModiRead == null)
			theModiRead = "UNKNOWN_HEATING_MODE";
		String theHeatingMode = theModiRead;

		int duration = theHeizungToSelectFrom.getDurationVerified();

		boolean isWettercheck = wettercheckIsActive();

		// Reading the threshold also normalizes notUsed2 into its fourteen-value form.
		int weathercheckSchwellenTemperatur = getSchwellenTempFuerWettercheck();

		String ortname = TC_Weather_DataManager.getTheCityOfLastWeatherRequest();

		int number_of_tcs = hasTwoTCs() ? 2 : 1;
		// A custom event is logged only for a non-null name. The user attributes below are set on
		// every call, so passing null just refreshes them.
		if (nameOfEvent != null)
			Appboy.getInstance(this.getApplicationContext()).logCustomEvent(nameOfEvent);

		// user attributes describing the selected tc and its settings
		Appboy.getInstance(this.getApplicationContext()).getCurrentUser().setCustomUserAttribute("CI_ATTRIBUTE_TC_TYPE", tcVariantName);
		Appboy.getInstance(this.getApplicationContext()).getCurrentUser().setCustomUserAttribute("CI_ATTRIBUTE_HEATING_TYPE", heizungVariantName);
		Appboy.getInstance(this.getApplicationContext()).getCurrentUser().setCustomUserAttribute("CI_ATTRIBUTE_AVATAR", avatareUniversalName);
		Appboy.getInstance(this.getApplicationContext()).getCurrentUser().setCustomUserAttribute("CI_ATTRIBUTE_DEMO_MODE", demoModeEnabled);
		Appboy.getInstance(this.getApplicationContext()).getCurrentUser().setCustomUserAttribute("CI_ATTRIBUTE_HEATING_MODE", theHeatingMode);
		Appboy.getInstance(this.getApplicationContext()).getCurrentUser().setCustomUserAttribute("CI_ATTRIBUTE_WIS_ON", isIndividualSelect);
		Appboy.getInstance(this.getApplicationContext()).getCurrentUser().setCustomUserAttribute("CI_ATTRIBUTE_CURRENT_RUNTIME", duration);
		Appboy.getInstance(this.getApplicationContext()).getCurrentUser().setCustomUserAttribute("CI_ATTRIBUTE_WEATHERCHECK_ON", isWettercheck);
		Appboy.getInstance(this.getApplicationContext()).getCurrentUser().setCustomUserAttribute("CI_ATTRIBUTE_WEATHERCHECK_THRESHOLD", weathercheckSchwellenTemperatur);
		Appboy.getInstance(this.getApplicationContext()).getCurrentUser().setCustomUserAttribute("CI_ATTRIBUTE_WEATHERCHECK_CITY", ortname);
		Appboy.getInstance(this.getApplicationContext()).getCurrentUser().setCustomUserAttribute("CI_ATTRIBUTE_NUMBER_OF_TCS", number_of_tcs);
		Appboy.getInstance(this.getApplicationContext()).getCurrentUser().setCustomUserAttribute("CI_ATTRIBUTE_OS", "Android");

	}

	// section markers
	private void _________ACCESS_Attributes________() {}

	private void _________ACCESS_ExtraInfo________() {}

	private void _________ACCESS_MainDataManager________() {}

	private void _________INIT________() {}

	private void _________STRUCTURES________() {}

	private void _________UTILS________() {}

	public void showYourself() {

	}

}
