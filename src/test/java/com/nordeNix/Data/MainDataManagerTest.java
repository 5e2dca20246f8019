/*
 * The tests use the Robolectric application itself as the MainDataManager. Each test begins after
 * TestApp.firstStart and clears the static instance afterwards. structure reads the ids of the two
 * TCs and their heaters and checks each heater's tc link; assertRows counts rows in the three
 * tables of dataDB19. Together they check the first-start layout, the round trip of saved fields,
 * the rewrite of a version-3 database and the packed strings notUsed1 and notUsed2.
 */
package com.nordeNix.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.nordeNix.TestSupport.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainDataManagerTest {
	private static final String DB = "dataDB19";
	/**
	 * The cast holds because the test application is a MainDataManager, so app is the object the
	 * tests start and restart.
	 */
	private final MainDataManager app = (MainDataManager) RuntimeEnvironment.getApplication();

	@Before
	public void startedByAndroid() {
		TestApp.firstStart();
	}

	@After
	public void forgetInstance() {
		// The static instance outlives a test; clearing it keeps one test's manager from leaking
		// into the next.
		MainDataManager.mainDataManager = null;
	}

	/** "tcId:heaterId,heaterId tcId:heaterId,heaterId", with each heater's tc back-reference checked. */
	private static String structure(MainDataManager m) {
		for (TC tc : new TC[] { m.tc1, m.tc2 }) {
			assertSame(tc, tc.heizung1.tc);
			assertSame(tc, tc.heizung2.tc);
		}
		return m.tc1.id + ":" + m.tc1.heizung1.id + "," + m.tc1.heizung2.id + " " + m.tc2.id + ":" + m.tc2.heizung1.id + "," + m.tc2.heizung2.id;
	}

	private void assertRows(int tcs, int heaters, int extraInfos) {
		// Opened by name as the app's database file and closed even when a count fails.
		SQLiteDatabase db = app.openOrCreateDatabase(DB, 0, null);
		try {
			assertEquals(tcs, DatabaseUtils.queryNumEntries(db, "tcTableV3"));
			assertEquals(heaters, DatabaseUtils.queryNumEntries(db, "heizungTableV3"));
			assertEquals(extraInfos, DatabaseUtils.queryNumEntries(db, "extraInfoTable"));
		} finally {
			db.close();
		}
	}

	@Test
	public void firstStartCreatesTwoTCsWithTwoHeatersAndMarksFirstInstallation() {
		assertSame(app, MainDataManager.mainDataManager);
		assertTrue(app.getAppIsFirstInstallation());
		assertEquals("1:1,2 2:3,4", structure(app));
		assertEquals(1, app.tc1.isActive);
		assertEquals(0, app.tc2.isActive);
		assertRows(2, 4, 10);

		TestApp.restart();
		// Only the start that created the database counts as first installation.
		assertFalse(app.getAppIsFirstInstallation());
		assertEquals("1:1,2 2:3,4", structure(app));
		// The second start reuses the rows instead of adding more.
		assertRows(2, 4, 10);
	}

	@Test
	public void changesSavedToDBComeBackOnTheNextLoad() {
		app.tc1.simNr = "+4917012345678";
		app.tc2.name = "Boat";
		app.tc2.heizung2.duration = 45;
		app.tc1.heizung1.erinnerungAnAus = 1;
		app.tc1.heizung1.programmedHours[2] = 6;
		app.tc1.heizung1.programmedMinutes[2] = 40;
		app.tc2.heizung1.programmedHours2[6] = 19;
		app.hourOfStartTimeForReminderWindow = 5;
		app.minuteOfEndTimeForReminderWindow = 30;
		app.setWettercheckActive(true);
		app.setDemoModeIsActive(true);
		app.setVersionNumberOfCurrentlyInstalledApp(7);
		// Reading the threshold first pads notUsed2 to all positions; without that, the setter
		// below leaves a short string unchanged, as the notUsed2 test shows.
		app.getSchwellenTempFuerWettercheck();
		app.setSchwellenTempFuerWettercheck(3);

		app.updateToDB();
		// updateToDB queues DBUpdateService; savedAndReloaded then provides the manager loaded
		// from the database.
		assertEquals(DBUpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		MainDataManager loaded = TestApp.savedAndReloaded();
		assertNotSame(app, loaded);
		assertEquals("1:1,2 2:3,4", structure(loaded));
		assertEquals("+4917012345678", loaded.tc1.simNr);
		assertEquals("Boat", loaded.tc2.name);
		assertEquals(45, loaded.tc2.heizung2.duration);
		assertEquals(1, loaded.tc1.heizung1.erinnerungAnAus);
		assertEquals(6, loaded.tc1.heizung1.programmedHours[2]);
		assertEquals(40, loaded.tc1.heizung1.programmedMinutes[2]);
		assertEquals(19, loaded.tc2.heizung1.programmedHours2[6]);
		assertEquals(5, loaded.hourOfStartTimeForReminderWindow);
		assertEquals(30, loaded.minuteOfEndTimeForReminderWindow);
		// Wettercheck sets position 4 and the rest comes from the stored flags: the string holds
		// ones at positions 0, 4 and 6.
		assertEquals("100010100000", loaded.notUsed1);
		assertTrue(loaded.wettercheckIsActive() && loaded.demoModeIsActive());
		assertEquals(7, loaded.getVersionNumberOfCurrentlyInstalledApp());
		assertEquals(3, loaded.getSchwellenTempFuerWettercheck());
		// A manager fresh from the database counts as unchanged.
		assertFalse(loaded.mainDataManagerHasChangedSinceLoadedFromDB());
	}

	@Test
	public void version3DatabaseIsRewrittenInCurrentLayoutAndLoadedOnNextStart() {
		app.deleteDatabase(DB);
		SQLiteDatabase db = app.openOrCreateDatabase(DB, 0, null);
		// The old create statements are read from the adapter's private fields, so the test builds
		// the version-3 tables from them.
		db.execSQL(ReflectionHelpers.<String>getStaticField(WebiDBAdapter.class, "DATABASE_CREATE_TC_TABLE"));
		db.execSQL(ReflectionHelpers.<String>getStaticField(WebiDBAdapter.class, "DATABASE_CREATE_HEIZUNG_TABLE"));
		for (int i = 1; i <= 2; i++) {
			// TC i gets SIM number "0170"+i and name "Car "+i; only TC 1 is active.
			db.execSQL("insert into tcTable (simNr, phoneNr1, phoneNr2, phoneNr3, phoneNr4, phoneNr5, name, isActive, extraInfo)"
					+ " values (?, '', '', '', '', '', ?, ?, 0)", new Object[] { "0170" + i, "Car " + i, i == 1 ? 1 : 0 });
		}
		for (int i = 1; i <= 4; i++) {
			// Heater i gets duration 10*i, a Monday slot at i:15 and is active when i is odd.
			db.execSQL("insert into heizungTable (duration, lastTurnOnDateTime, moHour, moMinute, name, mode, isActive)"
					+ " values (?, '', ?, 15, ?, 3, ?)", new Object[] { 10 * i, i, "Heater " + i, i % 2 });
		}
		// Version 3 makes the next start treat the file as the old layout.
		db.setVersion(3);
		db.close();

		TestApp.restart();
		assertFalse(app.getAppIsFirstInstallation());
		structure(app);
		assertEquals("Car 1", app.tc1.name);
		assertEquals(1, app.showFirstInfo);
		assertRows(2, 4, 10);

		// Only this second start loads the rewritten tables: heater 4 has duration 40 and heater 3
		// a Monday slot at 3:15.
		TestApp.restart();
		assertEquals("1:1,2 2:3,4", structure(app));
		assertEquals("01702", app.tc2.simNr);
		assertEquals("Car 2", app.tc2.name);
		assertEquals(40, app.tc2.heizung2.duration);
		assertEquals("Heater 3", app.tc2.heizung1.name);
		assertEquals(3, app.tc2.heizung1.programmedHours[0]);
		assertEquals(15, app.tc2.heizung1.programmedMinutes[0]);
	}

	@Test
	public void notUsed1KeepsOneFlagPerCharacterAndPadsShortStringsWithDefaults() {
		app.notUsed1 = "1000000000"; // the field's default is shorter than the 12 positions
		app.setWettercheckActive(true);
		// Setting a flag pads the string to 12 positions before writing position 4.
		assertEquals("100010000000", app.notUsed1);
		app.setShowMenuBtn(false);
		app.setShowGuthaben(true);
		app.setKonfigurationModeIsActive(true);
		assertEquals("001011000000", app.notUsed1);
		assertFalse(app.showMenuBtn() || app.showStatusBtn() || app.isIndividualSelect() || app.demoModeIsActive());
		assertTrue(app.showGuthaben() && app.wettercheckIsActive() && app.konfigurationModeIsActive());

		app.notUsed1 = "";
		assertTrue(app.showMenuBtn() && app.showStatusBtn() && app.showGuthaben() && app.wettercheckIsActive());
		app.notUsed1 = "0";
		app.setIndividualSelect(true);
		// With only position 0 present, the remaining positions are padded with defaults before
		// the flag is set, giving "011110000000".
		assertEquals("011110000000", app.notUsed1);
	}

	@Test
	public void notUsed2HoldsVersionAndThresholdAsSpaceSeparatedValues() {
		app.notUsed2 = "";
		assertEquals(0, app.getVersionNumberOfCurrentlyInstalledApp());
		// An empty string reads as version 0 and is rewritten to "0".
		assertEquals("0", app.notUsed2);
		app.notUsed2 = "3 21 0";
		app.setVersionNumberOfCurrentlyInstalledApp(5);
		// Only position 0 changes; the other values are kept.
		assertEquals("5 21 0", app.notUsed2);
		assertFalse(app.newFunctionsShouldBeShown());

		app.notUsed2 = "5";
		app.setSchwellenTempFuerWettercheck(4); // no position 1 yet: unchanged
		assertEquals("5", app.notUsed2);
		assertEquals(21, app.getSchwellenTempFuerWettercheck());
		// Reading the threshold pads to 14 values: 21 at position 1 and 0 at the other new
		// positions.
		assertEquals("5 21 0 0 0 0 0 0 0 0 0 0 0 0", app.notUsed2);
		app.setSchwellenTempFuerWettercheck(-2);
		// Negative thresholds are stored and read back as they are.
		assertEquals(-2, app.getSchwellenTempFuerWettercheck());

		assertEquals("0 21 0 0 0 0 0 0 0 0 0 0 0 0", MainDataManager.checkAndcreateValidStringIfRequired(""));
		// An empty value between two spaces takes that position's default, so "5  7" gives 5, 21,
		// 7.
		assertEquals("5 21 7 0 0 0 0 0 0 0 0 0 0 0", MainDataManager.checkAndcreateValidStringIfRequired("5  7"));
		// Values after the 14th are dropped.
		assertEquals("1 2 3 4 5 6 7 8 9 10 11 12 13 14", MainDataManager.checkAndcreateValidStringIfRequired("1 2 3 4 5 6 7 8 9 10 11 12 13 14 15"));
	}
}
