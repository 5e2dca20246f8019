/*
 * Each test starts from the manager TestApp.firstStart gives, saves changes to the database and
 * reads them back through a restart or through the DBOpenUtility activity. updateToDB is checked
 * to queue a service only after a change, and the service has to be run before the restart reads
 * the saved values.
 */
package com.nordeNix.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.nordeNix.TestSupport.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBServicesTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private MainDataManager mdm;

	@Before
	public void setUp() {
		mdm = TestApp.firstStart();
	}

	@Test
	public void updateToDBStartsTheServiceOnlyAfterAChangeAndTheServiceSavesIt() throws Exception {
		mdm.updateToDB();
		// Nothing has changed since the load, so updateToDB queues no service.
		assertNull(shadowOf(app).getNextStartedService());

		mdm.tc1.simNr = "+491701234567";
		mdm.heizungID_onWidget = 3;
		mdm.updateToDB();
		// updateToDB only queues the service; running it here is what lets the restart below see
		// the new SIM number and widget heater id.
		TestApp.runStartedDBUpdateService();

		MainDataManager loaded = TestApp.restart();
		assertEquals("+491701234567", loaded.tc1.simNr);
		assertEquals(3, loaded.heizungID_onWidget);
	}

	@Test
	public void declinedAndConfirmedRemindersKeepTheirOwnColumns() {
		// The two stamps differ on purpose, so if the columns were swapped on save or load, the
		// asserts would fail.
		mdm.tc1.heizung1.lastDeclinedErinnerung_DateTime_asString = "2030-01-02 06:30";
		mdm.tc1.heizung1.lastConfirmedErinnerung_DateTime_asString = "2030-01-01 06:30";
		mdm.saveMainDataManagerToDB();

		Heizung loaded = TestApp.restart().tc1.heizung1;
		assertEquals("2030-01-02 06:30", loaded.lastDeclinedErinnerung_DateTime_asString);
		assertEquals("2030-01-01 06:30", loaded.lastConfirmedErinnerung_DateTime_asString);
	}

	@Test
	public void dbOpenUtilityHandsBackTheAppsData() {
		mdm.tc1.name = "Camper";
		mdm.saveMainDataManagerToDB();
		// With the static instance cleared, the activity has to supply a manager itself; the
		// asserts check that it carries the saved name and became the shared instance.
		MainDataManager.mainDataManager = null;

		DBOpenUtility util = Robolectric.buildActivity(DBOpenUtility.class).setup().get();
		MainDataManager data = util.getMainDataManager();
		assertEquals("Camper", data.tc1.name);
		assertSame(data, MainDataManager.mainDataManager);
	}
}
