/*
 * Each test sets the context, builds a heater through heater() with set point 18 and fan level 3,
 * and reads the command text, int1 and numbers of the returned info. The expected strings show,
 * per variant, which mode puts the set point or the fan level into the command and which modes
 * have no start at all.
 */
package com.nordeNix.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nordeNix.Data.MD_HeizungVariant.HeizungVariantType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start SMS that Heizung.getHeizungStartCommandInfo builds, per heater variant and mode. */
@RunWith(RobolectricTestRunner.class)
public class HeizungTest {

	@Before
	public void context() {
		MainDataManager.context = RuntimeEnvironment.getApplication(); // the variants load their lists through it
	}

	private static Heizung heater(HeizungVariantType type, int mode) {
		Heizung h = new Heizung();
		h.id = 1;
		h.setHeizungVariantType(type.getValue());
		h.mode = mode;
		h.extraInfoStr2 = "3 18"; // fan level 3, set point 18
		return h;
	}

	/** The command and its value, or null when the variant has no start for the mode. */
	private static String start(HeizungVariantType type, int mode) {
		// TC 1 with an empty password, so the commands carry nothing between START and the colon.
		Heizung_START_SMS_Info info = heater(type, mode).getHeizungStartCommandInfo(1, "");
		return info == null ? null : info.command + " " + info.int1;
	}

	@Test
	public void startCommandPerVariantAndMode() {
		// These two variants send plain START in the modes tried here, with int1 at -1.
		assertEquals("START -1", start(HeizungVariantType.HeizungVariantType_ThermoTopEvo, 3));
		assertEquals("START -1", start(HeizungVariantType.HeizungVariantType_ThermoPro90, 5));

		// For this variant, mode 3 puts the set point 18 into the command and mode 4 the fan level
		// 3; int1 repeats that number.
		assertEquals("START:18 18", start(HeizungVariantType.HeizungVariantType_AirTop2000STC, 3));
		assertEquals("START:SPEED3 3", start(HeizungVariantType.HeizungVariantType_AirTop2000STC, 4));
		assertNull(start(HeizungVariantType.HeizungVariantType_AirTop2000STC, 5));

		assertEquals("START:18:NORMAL 18", start(HeizungVariantType.HeizungVariantType_AirTop40_55, 3));
		assertEquals("START:18:ECONOMY 18", start(HeizungVariantType.HeizungVariantType_AirTop40_55, 4));
		assertEquals("START:18:BOOST 18", start(HeizungVariantType.HeizungVariantType_AirTop40_55, 5));
		assertEquals("START:SPEED3 3", start(HeizungVariantType.HeizungVariantType_AirTop40_55, 6));
		assertNull(start(HeizungVariantType.HeizungVariantType_AirTop40_55, 7));
	}

	@Test
	public void startInfoCarriesPasswordTcAndHeaterNumber() {
		Heizung h = heater(HeizungVariantType.HeizungVariantType_AirTop40_55, 3);
		h.id = 3; // heater 1 of TC 2
		Heizung_START_SMS_Info info = h.getHeizungStartCommandInfo(2, "pw");
		// The password follows START directly, before the set point and mode.
		assertEquals("STARTpw:18:NORMAL", info.command);
		assertEquals(2, info.tcNumber);
		// heizungnumber is the heater's id, 3 here.
		assertEquals(3, info.heizungnumber);
	}

	@Test
	public void outOfRangeSetPointAndFanLevelFallBackToDefaults() {
		Heizung h = heater(HeizungVariantType.HeizungVariantType_AirTop2000STC, 3);
		h.extraInfoStr2 = "9 40";
		// Set point 40 is replaced by 21 in mode 3, and fan level 9 by 2 in mode 4.
		assertEquals("START:21", h.getHeizungStartCommandInfo(1, "").command);
		h.mode = 4;
		assertEquals("START:SPEED2", h.getHeizungStartCommandInfo(1, "").command);
	}
}
