/*
 * Robolectric tests for the settings sub-screens. Each one clicks a screen's views and then checks
 * the fields of the MainDataManager from firstStartWithTc1Sim and the SMS text the screen sends.
 * Screens open with an Intent carrying TCNumber or Task, or by tapping a row of Settings_screen
 * through settingsTapping and then calling open with the expected class. Values typed into
 * EditTexts are asserted only after the controller's pause(), which the tests call before reading
 * data. MunichGeocoder replaces Geocoder only in the dealer-search test configured with it.
 */
package com.nordeNix.WebiTC3.screens;

import static com.nordeNix.TestSupport.SmsTraffic.receiveSms;
import static com.nordeNix.TestSupport.SmsTraffic.sentSms;
import static com.nordeNix.TestSupport.TestApp.TC1_SIM;
import static com.nordeNix.TestSupport.TestApp.firstStartWithTc1Sim;
import static com.nordeNix.TestSupport.UserActions.idle;
import static com.nordeNix.TestSupport.UserActions.label;
import static com.nordeNix.TestSupport.UserActions.nextStarted;
import static com.nordeNix.TestSupport.UserActions.open;
import static com.nordeNix.TestSupport.UserActions.openMainScreen;
import static com.nordeNix.TestSupport.UserActions.press;
import static com.nordeNix.TestSupport.UserActions.text;
import static com.nordeNix.TestSupport.UserActions.toggle;
import static com.nordeNix.TestSupport.UserActions.turnDialogWheel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.nordeNix.Data.MD_HeizungVariant.HeizungVariantType;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.WeatherCheck.TC_Weather_DataManager;
import com.nordeNix.WebiTC3.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The screens reached from Settings_screen, the main screen's menu and each other. */
@RunWith(RobolectricTestRunner.class)
public class SettingsSubScreensTest {
	/**
	 * App data from setUp, shared by every step of a test: screens write tc1 and tc2 on it, and
	 * shadowOf(data) reports the activities started through it.
	 */
	private MainDataManager data;

	@Before
	public void setUp() {
		// Each test begins from a fresh first start with TC 1's SIM, and the expected SMS texts
		// assume the PIN 1234 and the number TC1_SIM from it.
		data = firstStartWithTc1Sim();
	}

	/** Settings_screen for TC 1 with its row rowId tapped, so that it starts its sub-screen. */
	private Settings_screen settingsTapping(int rowId) {
		// The tapped row is either a Button itself or a layout holding a switch with id switchBtn,
		// so the matching view is clicked to make Settings_screen start the sub-screen.
		Settings_screen s = Robolectric.buildActivity(Settings_screen.class, new Intent().putExtra("TCNumber", 1)).setup().get();
		View row = s.findViewById(rowId);
		(row instanceof Button ? row : row.findViewById(R.id.switchBtn)).performClick();
		return s;
	}

	// --- Heizungs_screen ---

	@Test
	public void heaterVariantWheelStoresTheVariantAndACoolantChangeSendsHeaterType() {
		// Reaching Heizungs_screen through its Settings row opens it as the app does, rather than
		// building it with an Intent.
		settingsTapping(R.id.Settings_HeizungVariante);
		Heizungs_screen h = open(Heizungs_screen.class).get();
		h.findViewById(R.id.Settings_HeizungVariante).performClick();
		turnDialogWheel(1).findViewById(R.id.SetDuration_SendBtn).performClick(); // Thermo Top Evo -> Thermo Top C, both water
		assertEquals(HeizungVariantType.HeizungVariantType_ThermoTopC, data.tc1.heizung1.getHeizungVariantType());
		// Switching between two water variants must start no activity, unlike the coolant changes
		// below, which send HEATERTYPE.
		assertNull(shadowOf(data).getNextStartedActivity());
		h.findViewById(R.id.Settings_HeizungVariante).performClick();
		// Wheel item 2 is an air heater, so the coolant changes from water to air and
		// HEATERTYPE:AIR is sent with the PIN 1234.
		turnDialogWheel(2).findViewById(R.id.SetDuration_SendBtn).performClick(); // -> Air Top 2000 STC
		assertEquals(TC1_SIM + ": 1234HEATERTYPE:AIR", sentSms());
		assertEquals(HeizungVariantType.HeizungVariantType_AirTop2000STC, data.tc1.heizung1.getHeizungVariantType());
		h.findViewById(R.id.Settings_HeizungVariante).performClick();
		// Item 0 goes back to Thermo Top Evo, a water heater, so HEATERTYPE:WATER follows.
		turnDialogWheel(0).findViewById(R.id.SetDuration_SendBtn).performClick();
		assertEquals(TC1_SIM + ": 1234HEATERTYPE:WATER", sentSms());
		assertEquals(HeizungVariantType.HeizungVariantType_ThermoTopEvo, data.tc1.heizung1.getHeizungVariantType());
	}

	@Test
	public void heaterNamesAreKept() {
		// The controller is kept so that pause() can be called, since the names are checked in
		// data only after it.
		ActivityController<Heizungs_screen> c = Robolectric.buildActivity(Heizungs_screen.class, new Intent().putExtra("TCNumber", 1)).setup();
		EditText name1 = (EditText) c.get().findViewById(R.id.HeizungName1);
		EditText name2 = (EditText) c.get().findViewById(R.id.HeizungName2);
		// Each field gets focus before its text is set, the order in which a user types into them.
		name1.requestFocus();
		name1.setText("Front");
		name2.requestFocus();
		name2.setText("Rear");
		name1.requestFocus(); // heater 2's field is left: the screen redraws
		// Heater 1's text has to survive that redraw instead of being reset from stored data.
		assertEquals("Front", name1.getText().toString());
		// After pause both names are expected in data, and with heater 2 named, hasTwoHeizungen is
		// expected true.
		c.pause();
		assertEquals("Front", data.tc1.heizung1.name);
		assertEquals("Rear", data.tc1.heizung2.name);
		assertTrue(data.tc1.hasTwoHeizungen());
	}

	@Test
	public void temperatureSensorAndIndividualSelectToggle() {
		// Each toggle flips temperaturFuehler: 1 becomes 2, shown with the external-sensor label,
		// and 2 becomes 1 again.
		Heizungs_screen h = Robolectric.buildActivity(Heizungs_screen.class, new Intent().putExtra("TCNumber", 1)).setup().get();
		toggle(h, R.id.temperaturFuehlerBtn);
		assertEquals(2, data.tc1.temperaturFuehler);
		assertEquals(h.getString(R.string.Settings_Temperaturfuehler_extern), label(h, R.id.temperaturFuehlerBtn));
		toggle(h, R.id.temperaturFuehlerBtn);
		assertEquals(1, data.tc1.temperaturFuehler);

		// The individual-select block is visible for this TC; switching it on stores the flag,
		// shows the explanation dialog and hides heater 2's block.
		assertEquals(View.VISIBLE, h.findViewById(R.id.WISBlock).getVisibility());
		toggle(h, R.id.Settings_WebastoIndividualSelectBtn);
		assertTrue(data.tc1.heizung1.isIndividualSelect());
		assertEquals(h.getString(R.string.Settings_webastoIndividualErklaerung),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(View.GONE, h.findViewById(R.id.blockH2).getVisibility());
		toggle(h, R.id.Settings_WebastoIndividualSelectBtn);
		assertFalse(data.tc1.heizung1.isIndividualSelect());
	}

	@Test
	public void deletingHeater2RemovesIt() {
		// Heater 2 is named and the active one while heater 1 is not, so deleting heater 2 must
		// also move the active mark back to heater 1.
		data.tc1.heizung2.name = "Rear";
		data.tc1.heizung1.isActive = 0;
		data.tc1.heizung2.isActive = 1;
		ActivityController<Heizungs_screen> c = Robolectric.buildActivity(Heizungs_screen.class, new Intent().putExtra("TCNumber", 1)).setup();
		// Delete closes the screen at once; the stored result is read after pause.
		c.get().findViewById(R.id.LoeschenBtn).performClick();
		assertTrue(c.get().isFinishing());
		c.pause();
		assertFalse(data.tc1.hasTwoHeizungen());
		assertEquals(1, data.tc1.heizung1.isActive);
		assertEquals(0, data.tc1.heizung2.isActive);
	}

	/** Each screen opened for one TC still edits that TC after Android has recreated it (a rotation). */
	@Test
	public void screensEditTheirTcAfterARecreate() {
		// recreate() rebuilds each activity as a rotation would, so the TCNumber from its Intent
		// must survive; three of the four screens use TC 2, so any screen that fell back to TC 1
		// would leave data.tc2 unchanged and fail.
		Heizungs_screen h = Robolectric.buildActivity(Heizungs_screen.class, new Intent().putExtra("TCNumber", 1)).setup().recreate().get();
		toggle(h, R.id.temperaturFuehlerBtn);
		assertEquals(2, data.tc1.temperaturFuehler);

		ActivityController<PinNummer_screen> p = Robolectric.buildActivity(PinNummer_screen.class, new Intent().putExtra("TCNumber", 2)).setup().recreate();
		((EditText) p.get().findViewById(R.id.PinNummer_Pin)).setText("4321");
		// Each controller is paused before its value is checked, because typed values reach data
		// at that point.
		p.pause();
		assertEquals("4321", data.tc2.pinNumber);

		ActivityController<SMSZaehler_screen> z = Robolectric.buildActivity(SMSZaehler_screen.class, new Intent().putExtra("TCNumber", 2)).setup().recreate();
		((EditText) z.get().findViewById(R.id.TC3SIMGuthaben)).setText("1500");
		z.pause();
		assertEquals(1500, data.tc2.smsGuthaben);

		ActivityController<Settings_screen> s = Robolectric.buildActivity(Settings_screen.class, new Intent().putExtra("TCNumber", 2)).setup().recreate();
		((EditText) s.get().findViewById(R.id.Settings_FahrzeugName)).setText("Boat");
		s.pause();
		assertEquals("Boat", data.tc2.name);
	}

	// --- AppMode_screen ---

	@Test
	public void configurationModeSwitchesOnAndOff() {
		// The first toggle turning the configuration mode off shows it is on after a first start;
		// the reset area is visible only while the mode is on.
		settingsTapping(R.id.AppMode_InstallationModeBtn);
		AppMode_screen a = open(AppMode_screen.class).get();
		toggle(a, R.id.AppModeBtn);
		assertFalse(data.konfigurationModeIsActive());
		assertEquals(View.GONE, a.findViewById(R.id.AppMode_ResetArea).getVisibility());
		toggle(a, R.id.AppModeBtn);
		assertTrue(data.konfigurationModeIsActive());
		assertEquals(View.VISIBLE, a.findViewById(R.id.AppMode_ResetArea).getVisibility());
	}

	@Test
	public void resetConfirmedSendsSetDefault() {
		// A stored phone number lets the test see that a confirmed reset both sends SETDEFAULT and
		// clears it to the empty string.
		data.tc1.phoneNr1 = "+491701234567";
		AppMode_screen a = Robolectric.buildActivity(AppMode_screen.class).setup().get();
		a.findViewById(R.id.AppMode_ResetBtn).performClick();
		// The reset acts only once the dialog's positive button is pressed.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(TC1_SIM + ": 1234SETDEFAULT", sentSms());
		assertEquals("", data.tc1.phoneNr1);
	}

	// --- DemoMode_screen ---

	@Test
	public void demoModeSwitchesOnAndOff() {
		// Turning demo mode on shows its configuration view; the second toggle switches it off
		// again.
		DemoMode_screen d = Robolectric.buildActivity(DemoMode_screen.class).setup().get();
		toggle(d, R.id.DemomodeBtn);
		assertTrue(data.demoModeIsActive());
		assertEquals(View.VISIBLE, d.findViewById(R.id.DemoMode_KonfigurationV).getVisibility());
		toggle(d, R.id.DemomodeBtn);
		assertFalse(data.demoModeIsActive());
	}

	@Test
	public void inDemoModeAStartOnTheMainScreenSendsNoSmsAndTheAnswerIsSimulated() {
		// Demo mode with SMS confirmation on (smsBestaetigungAnAus 1), so a start on the main
		// screen waits for a reply, which the app simulates instead of the TC.
		data.setDemoModeIsActive(true);
		data.tc1.smsBestaetigungAnAus = 1;
		OnOff_screen main = openMainScreen(false).get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.AnAus_simInfoBtn).getVisibility());
		main.findViewById(R.id.AnAus_AnBtn).performClick();
		// No SMS leaves the phone; idle() runs the queued work that delivers the simulated reply,
		// which starts SMShasArrivedPopup_screen with OK in its SMSMSG extra.
		assertNull(sentSms());
		idle();
		Intent answer = nextStarted(SMShasArrivedPopup_screen.class);
		assertEquals("OK", answer.getStringExtra("SMSMSG"));
	}

	// --- PinNummer_screen ---

	@Test
	public void pinTypedInIsKeptAndUsedInTheNextCommands() {
		// The Settings screen is kept open so that its confirmation toggle can send a command
		// after the new PIN has been stored.
		Settings_screen s = settingsTapping(R.id.Settings_PinNummer);
		ActivityController<PinNummer_screen> p = open(PinNummer_screen.class);
		((EditText) p.get().findViewById(R.id.PinNummer_Pin)).setText("4321");
		p.pause();
		assertEquals("4321", data.tc1.pinNumber);
		// The command now carries the typed PIN 4321 in place of the default 1234.
		toggle(s, R.id.Settings_Bestaetigung);
		assertEquals(TC1_SIM + ": 4321ASPONSE:ON", sentSms());
	}

	@Test
	public void pinDefaultButtonSets1234() {
		// A non-default PIN, so that the default button's change to 1234 is visible.
		data.tc1.pinNumber = "9999";
		ActivityController<PinNummer_screen> p = Robolectric.buildActivity(PinNummer_screen.class, new Intent().putExtra("TCNumber", 1)).setup();
		p.get().findViewById(R.id.DefaultBtn).performClick();
		assertTrue(p.get().isFinishing());
		p.pause();
		assertEquals("1234", data.tc1.pinNumber);
	}

	// --- OtherAuthorizedNumbers_screen ---

	@Test
	public void numbers2To5AreStoredAndSentAsOneAcclimSms() {
		// Number 1 is shown from phoneNr1, while numbers 2 to 5 are typed into the screen.
		data.tc1.phoneNr1 = "+491701234567";
		settingsTapping(R.id.otherAuthorizedNumbers);
		OtherAuthorizedNumbers_screen o = open(OtherAuthorizedNumbers_screen.class).get();
		assertEquals("+491701234567", text(o, R.id.phone_number1));
		((EditText) o.findViewById(R.id.phone_number2)).setText("01702222222");
		((EditText) o.findViewById(R.id.phone_number3)).setText("01703333333");
		((EditText) o.findViewById(R.id.phone_number4)).setText("01704444444");
		((EditText) o.findViewById(R.id.phone_number5)).setText("01705555555");
		o.findViewById(R.id.other_authorized_SendBtn).performClick();
		assertTrue(o.isFinishing());
		assertEquals("01705555555", data.tc1.phoneNr5);
		// All five numbers go into one ACCLIM SMS, each cut to its last seven digits:
		// +491701234567 gives 1234567 and 01702222222 gives 2222222.
		assertEquals(TC1_SIM + ": 1234ACCLIM:1234567:2222222:3333333:4444444:5555555", sentSms());
	}

	// --- PersonalSettings_screen ---

	private PersonalSettings_screen personalSettings() {
		// Opened with the Task extra set to 1, the same way Info_screen is opened below.
		return Robolectric.buildActivity(PersonalSettings_screen.class, new Intent().putExtra("Task", 1)).setup().get();
	}

	@Test
	public void smsOrCallIsSetForAllTcs() {
		// One toggle sets smsOrCall to 2 for both tc1 and tc2 and shows the call label; a second
		// toggle sets it back to 1.
		PersonalSettings_screen p = personalSettings();
		toggle(p, R.id.Settings_SMS_or_CALL);
		assertEquals(2, data.tc1.smsOrCall);
		assertEquals(2, data.tc2.smsOrCall);
		assertEquals(p.getString(R.string.Settings_otherSettingsT1Call), label(p, R.id.Settings_SMS_or_CALL));
		toggle(p, R.id.Settings_SMS_or_CALL);
		assertEquals(1, data.tc2.smsOrCall);
	}

	@Test
	public void statusAndMenuButtonsShowOrHideOnTheMainScreen() {
		// The main screen is opened first to record its defaults: no status line and a visible
		// menu button.
		ActivityController<OnOff_screen> main = openMainScreen(false);
		assertEquals(View.GONE, main.get().findViewById(R.id.line_StatusV).getVisibility());
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.theMenuBtn).getVisibility());
		PersonalSettings_screen p = personalSettings();
		toggle(p, R.id.statusVerfuegbarBtn);
		toggle(p, R.id.MenuVerfuegbarBtn);
		// The toggles made on PersonalSettings_screen are expected to show on the main screen only
		// after it pauses and resumes.
		main.pause().resume();
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.line_StatusV).getVisibility());
		assertEquals(View.GONE, main.get().findViewById(R.id.theMenuBtn).getVisibility());
	}

	/** The phone's geocoder: it knows the address of Munich's centre and of no other place. */
	@Implements(Geocoder.class)
	public static class MunichGeocoder {
		/**
		 * Robolectric calls this in place of Geocoder.getFromLocation; any position other than
		 * exactly 48.14, 11.58 gets an empty list, which the dealer search handles as no known
		 * address.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// Exact double comparison: only the literals the test passes match, so 47.0, 11.0
			// falls through to the empty list.
			if (latitude != 48.14 || longitude != 11.58) return new ArrayList<Address>();
			// Postal code, locality and country are what the dealer link's place parameter joins
			// and encodes as 80331%2C+Munich%2C+Germany.
			Address a = new Address(Locale.GERMANY);
			a.setPostalCode("80331");
			a.setLocality("Munich");
			a.setCountryName("Germany");
			return Collections.singletonList(a);
		}
	}

	/**
	 * Sets the given position as the last location request before the click, so that the search
	 * uses it, and returns the data URI of the activity the click starts.
	 */
	private String dealerSearchFrom(PersonalSettings_screen p, double latitude, double longitude) {
		Location here = new Location("fused");
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		TC_Weather_DataManager.setTheLocationOfLastLocationRequest(here);
		p.findViewById(R.id.HaendlersucheBtn).performClick();
		return shadowOf(data).getNextStartedActivity().getDataString();
	}

	@Test
	@Config(shadows = MunichGeocoder.class)
	public void weatherCheckAndDemoOpenTheirScreensAndDealerSearchOpensTheBrowser() {
		// Each of the first two toggles only starts its own screen; the dealer search, before any
		// location is set here, opens ACTION_VIEW on the plain dealer locator link.
		PersonalSettings_screen p = personalSettings();
		toggle(p, R.id.WetterCheckBtn);
		nextStarted(Wettercheck_screen.class);
		toggle(p, R.id.Demomode_DieAppImDemoModusTestenBtn);
		nextStarted(DemoMode_screen.class);
		p.findViewById(R.id.HaendlersucheBtn).performClick();
		Intent browser = shadowOf(data).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		String link = data.getWebastoDealerLocatorLink();
		assertEquals(link, browser.getDataString());

		assertEquals(link, dealerSearchFrom(p, 47.0, 11.0)); // no address known there
		// The German locale checks that the link still writes coordinates with a decimal point, as
		// in 11.580000; finally restores the default so later tests run in their usual locale.
		Locale language = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY); // writes numbers with a decimal comma
		try {
			// Longitude then latitude with six decimals, followed by the encoded place, in which a
			// comma becomes %2C and a space becomes +.
			assertEquals(link + "/?placeLong=11.580000&placeLat=48.140000&place=80331%2C+Munich%2C+Germany",
					dealerSearchFrom(p, 48.14, 11.58));
		} finally {
			Locale.setDefault(language);
		}
	}

	// --- SMSZaehler_screen ---

	@Test
	public void creditAndCostAreKeptShownOnTheMainScreenAndEachSmsFromTheTcDeductsTheCost() {
		// The main screen opens first so that its credit line can be checked after it resumes.
		ActivityController<OnOff_screen> main = openMainScreen(false);
		settingsTapping(R.id.smsZaehlerBtn);
		ActivityController<SMSZaehler_screen> z = open(SMSZaehler_screen.class);
		((EditText) z.get().findViewById(R.id.TC3SIMGuthaben)).setText("1500");
		((EditText) z.get().findViewById(R.id.KostenProSMS)).setText("9");
		// This toggle is what makes the credit line show on the main screen.
		toggle(z.get(), R.id.guthabenVerfuegbarBtn);
		z.pause();
		assertEquals(1500, data.tc1.smsGuthaben);
		assertEquals(9, data.tc1.smsKosten);

		main.pause().resume();
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.line_GuthabenV).getVisibility());
		// The stored 1500 is shown as 15.00 followed by the unit.
		assertTrue(text(main.get(), R.id.line_GuthabenBtn).startsWith("15.00 "));

		// One SMS arriving from TC 1's SIM deducts the cost of 9: 1500 - 9 = 1491.
		receiveSms(TC1_SIM, "Message Executed: STATUS");
		assertEquals(1491, data.tc1.smsGuthaben);
	}

	// --- Info_screen ---

	@Test
	public void infoShowsTheHelpTextAndTheAppsVersion() {
		// The help text must match the InfoHelp string resource exactly.
		Info_screen i = Robolectric.buildActivity(Info_screen.class, new Intent().putExtra("Task", 1)).setup().get();
		assertEquals(i.getString(R.string.InfoHelp), text(i, R.id.info_help));
		assertEquals("1.0", text(i, R.id.Version)); // the manifest's versionName
	}
}
