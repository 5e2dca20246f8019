/*
 * Drives the settings screen for tc1 or tc2 and the list screen of them, including choosing the
 * variant by a scanned QR code. The tests check the SMS commands, stored fields, toasts and
 * screens started. setUp starts a fresh database with tc1's SIM number and installs the QR
 * scanner. scanAnswer then answers the dialogs with a code, or with null for a cancelled scan. The
 * last tests check the rules underneath: how the ACCLIM number list is built, and that every
 * setting survives a save and restart.
 */
package com.nordeNix.WebiTC3.screens;

import static com.nordeNix.TestSupport.SmsTraffic.sentSms;
import static com.nordeNix.TestSupport.TestApp.TC1_SIM;
import static com.nordeNix.TestSupport.TestApp.firstStartWithTc1Sim;
import static com.nordeNix.TestSupport.TestApp.restart;
import static com.nordeNix.TestSupport.UserActions.installQrScanner;
import static com.nordeNix.TestSupport.UserActions.label;
import static com.nordeNix.TestSupport.UserActions.nextStarted;
import static com.nordeNix.TestSupport.UserActions.open;
import static com.nordeNix.TestSupport.UserActions.openMainScreen;
import static com.nordeNix.TestSupport.UserActions.press;
import static com.nordeNix.TestSupport.UserActions.scanAnswer;
import static com.nordeNix.TestSupport.UserActions.text;
import static com.nordeNix.TestSupport.UserActions.toggle;
import static com.nordeNix.TestSupport.UserActions.turnDialogWheel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.nordeNix.Data.MD_HeizungVariant.HeizungVariantType;
import com.nordeNix.Data.MD_TCVariant.TCVariantType;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.Data.TC;
import com.nordeNix.WebiTC3.AlertAndCallUtility;
import com.nordeNix.WebiTC3.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings_screen and TCs_screen, including the TC variant by QR code. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
	private MainDataManager data;

	@Before
	public void setUp() {
		data = firstStartWithTc1Sim();
		installQrScanner();
	}

	/** Settings_screen for a TC, started as the main screen and TCs_screen start it. */
	private ActivityController<Settings_screen> settings(int tcNumber) {
		// tcNumber, 1 or 2, reaches the screen as the TCNumber extra and picks whose settings it
		// edits.
		return Robolectric.buildActivity(Settings_screen.class, new Intent().putExtra("TCNumber", tcNumber)).setup();
	}

	@Test
	public void vehicleNameAndSimNumberTypedInAreKeptAndShownOnTheMainScreen() {
		ActivityController<OnOff_screen> main = openMainScreen(false);
		main.get().findViewById(R.id.line_FahrzeugArrow).performClick();
		ActivityController<Settings_screen> c = open(Settings_screen.class);
		((EditText) c.get().findViewById(R.id.Settings_FahrzeugName)).setText("Camper");
		((EditText) c.get().findViewById(R.id.SimPhoneNumber)).setText("01709998888");
		// Pausing the settings screen stores the typed name and number. The main screen's pause
		// and resume then show the new name.
		c.pause();
		main.pause().resume();
		assertEquals("Camper", data.tc1.name);
		assertEquals("01709998888", data.tc1.simNr);
		assertEquals("Camper", text(main.get(), R.id.line_FahrzeugBtn));
	}

	@Test
	public void changedOwnNumberConfirmedIsStoredAndSentAsAcclim() {
		Settings_screen s = settings(1).get();
		EditText own = s.findViewById(R.id.phone_number1);
		own.setText("+491607654321");
		// Enter on the own-number field asks whether to send now, and its negative button carries
		// the yes answer.
		own.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(s.getString(R.string.sendNow_alert_yes), alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		press(alert, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("+491607654321", data.tc1.phoneNr1);
		// The stored number is sent as only its last seven digits after ACCLIM, here 7654321.
		assertEquals(TC1_SIM + ": 1234ACCLIM:7654321", sentSms());
	}

	@Test
	public void confirmationSwitchSendsAsponseOnAndOff() {
		Settings_screen s = settings(1).get();
		// Each toggle sends ASPONSE ON or OFF and stores 1 or 0.
		toggle(s, R.id.Settings_Bestaetigung);
		assertEquals(TC1_SIM + ": 1234ASPONSE:ON", sentSms());
		assertEquals(1, data.tc1.smsBestaetigungAnAus);
		toggle(s, R.id.Settings_Bestaetigung);
		assertEquals(TC1_SIM + ": 1234ASPONSE:OFF", sentSms());
		assertEquals(0, data.tc1.smsBestaetigungAnAus);
	}

	@Test
	public void htmYesAndNoSendHtmLevel() {
		Settings_screen s = settings(1).get();
		assertEquals(View.VISIBLE, s.findViewById(R.id.Settings_HTMarea).getVisibility());
		// Turning HTM on asks first, and yes sends level 3. Turning it off and answering with the
		// negative button sends level 0 and leaves HTM inactive.
		toggle(s, R.id.Settings_HTMBtn);
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(TC1_SIM + ": 1234HTMLEVEL:3", sentSms());
		assertEquals(3, data.tc1.getHTMLevel());
		toggle(s, R.id.Settings_HTMBtn);
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(TC1_SIM + ": 1234HTMLEVEL:0", sentSms());
		assertFalse(data.tc1.isHTMActive());
	}

	@Test
	public void variantAndAvatarWheelsStoreThePickInConfigurationMode() {
		// The test rests on a fresh start being in configuration mode.
		assertTrue(data.konfigurationModeIsActive());
		data.tc1.heizung1.setHeizungVariantType(HeizungVariantType.HeizungVariantType_AirTop2000STC.getValue());
		Settings_screen s = settings(1).get();
		assertEquals(View.VISIBLE, s.findViewById(R.id.Settings_TCVarianteArea).getVisibility());
		s.findViewById(R.id.Settings_TCVariante).performClick();
		turnDialogWheel(3); // TC 3 passed over: the heater stays
		turnDialogWheel(2).findViewById(R.id.SetDuration_SendBtn).performClick(); // TC 4 Advanced -> TC 4 Entry
		// The air heater set before survives, because TC 3 was only passed over and never
		// confirmed.
		assertEquals(TCVariantType.TCVariantType_TC4Entry, data.tc1.getTCVariantType());
		assertEquals(HeizungVariantType.HeizungVariantType_AirTop2000STC, data.tc1.heizung1.getHeizungVariantType());
		assertEquals("TC 4 Entry", text(s, R.id.Settings_TCVariante));
		s.findViewById(R.id.Settings_AvatarBtn).performClick();
		turnDialogWheel(2).findViewById(R.id.SetDuration_SendBtn).performClick();
		// Avatar wheel index 2 is stored as avatar index 2.
		assertEquals(2, data.tc1.getAvatarTypeAsIndexInt());

		// OK without turning keeps what is set, on a screen opened anew
		s = settings(1).get();
		s.findViewById(R.id.Settings_TCVariante).performClick();
		// The dialog opens at the stored pick, so confirming at once keeps TC 4 Entry, and the
		// same holds for the avatar.
		ShadowDialog.getLatestDialog().findViewById(R.id.SetDuration_SendBtn).performClick();
		assertEquals(TCVariantType.TCVariantType_TC4Entry, data.tc1.getTCVariantType());
		s.findViewById(R.id.Settings_AvatarBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.SetDuration_SendBtn).performClick();
		assertEquals(2, data.tc1.getAvatarTypeAsIndexInt());
	}

	@Test
	public void quickModeSwitchToggles() {
		Settings_screen s = settings(1).get();
		assertTrue(data.tc1.isQuickMode());
		// Quick mode starts on. Toggling turns it off, with the no label, and then back on.
		toggle(s, R.id.confirmFastBtn);
		assertFalse(data.tc1.isQuickMode());
		assertEquals(s.getString(R.string.Settings_otherSettingsT2No), label(s, R.id.confirmFastBtn));
		toggle(s, R.id.confirmFastBtn);
		assertTrue(data.tc1.isQuickMode());
	}

	@Test
	public void deleteButtonOnTc2RemovesIt() {
		data.tc2.name = "Boat";
		// tc2 is made the active one before it is deleted.
		data.tc1.isActive = 0;
		data.tc2.isActive = 1;
		ActivityController<Settings_screen> c = settings(2);
		c.get().findViewById(R.id.LoeschenBtn).performClick();
		// Delete finishes the screen. Once paused, only one set is left and tc1 is active again.
		assertTrue(c.get().isFinishing());
		c.pause();
		assertFalse(MainDataManager.hasTwoTCs());
		assertEquals(1, data.tc1.isActive);
		assertEquals(0, data.tc2.isActive);
	}

	@Test
	public void qrCodeInSettingsSelectsTc4EntryAndACancelledScanShowsNoSuccess() {
		Settings_screen s = settings(1).get();
		s.findViewById(R.id.Settings_TCVariante).performClick();
		turnDialogWheel(0); // from TC 4 Advanced onto the reader entry
		// This known code sets TC 4 Entry and toasts its name.
		scanAnswer(s, "9032129");
		assertEquals(TCVariantType.TCVariantType_TC4Entry, data.tc1.getTCVariantType());
		assertEquals("TC4 Entry", ShadowToast.getTextOfLatestToast());

		s.findViewById(R.id.Settings_TCVariante).performClick();
		turnDialogWheel(0); // from TC 4 Entry
		// A cancelled scan toasts no success and leaves the variant as it was.
		scanAnswer(s, null);
		assertEquals(s.getString(R.string.QR_Code_Reader_no_success1), ShadowToast.getTextOfLatestToast());
		assertEquals(TCVariantType.TCVariantType_TC4Entry, data.tc1.getTCVariantType());
	}

	@Test
	public void tcsScreenListsOneOrTwoTcsAndOpensSettingsForTheTappedOne() {
		ActivityController<TCs_screen> c = Robolectric.buildActivity(TCs_screen.class, new Intent().putExtra("Task", 1)).setup();
		ListView list = c.get().findViewById(R.id.TCList);
		// The list holds one entry until tc2 has a name. After the resume it holds two, the second
		// being that name, and the plus button is hidden.
		assertEquals(1, list.getAdapter().getCount());
		data.tc2.name = "Boat";
		c.pause().resume();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Boat", list.getAdapter().getItem(1));
		assertEquals(View.GONE, c.get().findViewById(R.id.theMenuBtn).getVisibility());
		// Tapping position 1 opens settings with TCNumber 2.
		list.performItemClick(null, 1, 1);
		assertEquals(2, nextStarted(Settings_screen.class).getIntExtra("TCNumber", 0));
	}

	@Test
	public void plusButtonAddsTc2WithItsVariantByQrCode() {
		data.tc2.setTCVariantType(TCVariantType.TCVariantType_TC3.getValue());
		ActivityController<TCs_screen> c = Robolectric.buildActivity(TCs_screen.class, new Intent().putExtra("Task", 1)).setup();
		TCs_screen tcs = c.get();
		((ListView) tcs.findViewById(R.id.TCList)).performItemClick(null, 0, 0); // first a look at TC 1
		open(Settings_screen.class).pause();
		c.pause().resume();
		// The plus button opens the variant dialog for tc2, starting at its preset TC 3.
		tcs.findViewById(R.id.theMenuBtn).performClick();
		turnDialogWheel(0); // from TC 3 onto the reader entry
		scanAnswer(tcs, "9032141");
		// The scan sets tc2 to TC 4 Advanced and opens its settings with number 2. Pausing that
		// screen gives tc2 the default second name, so the list counts two.
		assertEquals(TCVariantType.TCVariantType_TC4Advanced, data.tc2.getTCVariantType());
		assertEquals("TC4 Advanced", ShadowToast.getTextOfLatestToast());
		ActivityController<Settings_screen> s2 = open(Settings_screen.class);
		assertEquals(2, s2.getIntent().getIntExtra("TCNumber", 0));
		s2.pause();
		assertEquals(s2.get().getString(R.string.DefaultName_Fzg2), data.tc2.name);
		c.pause().resume();
		assertEquals(2, ((ListView) tcs.findViewById(R.id.TCList)).getAdapter().getCount());
	}

	@Test
	public void tcsVariantDialogAppliesOnlyThePickAndOpensNothingWithoutAScan() {
		data.tc2.setTCVariantType(TCVariantType.TCVariantType_TC3.getValue());
		ActivityController<TCs_screen> c = Robolectric.buildActivity(TCs_screen.class, new Intent().putExtra("Task", 1)).setup();
		c.get().findViewById(R.id.theMenuBtn).performClick();
		turnDialogWheel(0);
		scanAnswer(c.get(), null); // cancelled: the dialog stays for a pick on the wheel
		assertEquals(c.get().getString(R.string.QR_Code_Reader_no_success1), ShadowToast.getTextOfLatestToast());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.SetDuration_SendBtn).performClick(); // OK without a pick
		assertEquals(TCVariantType.TCVariantType_TC3, data.tc2.getTCVariantType());
		// OK without a pick keeps TC 3 and still opens tc2's settings.
		assertEquals(2, nextStarted(Settings_screen.class).getIntExtra("TCNumber", 0));

		data.tc2.heizung1.setHeizungVariantType(HeizungVariantType.HeizungVariantType_AirTop2000STC.getValue());
		c.get().findViewById(R.id.theMenuBtn).performClick();
		turnDialogWheel(3); // TC 3 passed over: the heater stays
		// Index 1 stores TC 4 Advanced, and the air heater set for tc2 stays.
		turnDialogWheel(1).findViewById(R.id.SetDuration_SendBtn).performClick();
		assertEquals(TCVariantType.TCVariantType_TC4Advanced, data.tc2.getTCVariantType());
		assertEquals(HeizungVariantType.HeizungVariantType_AirTop2000STC, data.tc2.heizung1.getHeizungVariantType());

		c.get().findViewById(R.id.theMenuBtn).performClick();
		turnDialogWheel(0);
		c.recreate(); // turned while the scanner is open: the new screen has no dialog for the answer
		scanAnswer(c.get(), "9032129");
		// So the scanned code changes nothing, and tc2 stays TC 4 Advanced.
		assertEquals(TCVariantType.TCVariantType_TC4Advanced, data.tc2.getTCVariantType());
	}

	// --- the rules the jobs rest on ---

	@Test
	public void acclimListsTheLast7DigitsOfEachNumberLongerThan6() {
		data.tc1.phoneNr1 = "+4917012345678";
		data.tc1.phoneNr2 = "123456";
		data.tc1.phoneNr3 = "";
		data.tc1.phoneNr4 = "7654321";
		data.tc1.phoneNr5 = "0711 9876543";
		data.tc1.pinNumber = "4711";
		// One pass through the lifecycle with these extras sends the message that is read back
		// below.
		Robolectric.buildActivity(AlertAndCallUtility.class, new Intent().putExtra("command", "ALL_5_TEL_NUMBERS")
				.putExtra("TCnumber", 1).putExtra("heizungnumber", 1)).setup().pause().stop().destroy();
		// The expected text is the PIN 4711, then each number longer than six characters, cut to
		// its last seven. The first number gives 2345678 and the fifth gives 9876543. 123456, at
		// six characters, and the empty number are left out.
		assertEquals("4711ACCLIM:2345678:7654321:9876543",
				shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}

	@Test
	public void settingsSurviveASaveAndTheNextStart() {
		// Settings of tc2, its heaters and the app flags are set, snapshotted as one string,
		// saved, and compared with the copy a restart loads.
		TC t = data.tc2;
		t.name = "Boat"; t.simNr = "01709998888"; t.phoneNr5 = "01705555555"; t.pinNumber = "4321";
		t.smsGuthaben = 1500; t.smsKosten = 9; t.smsOrCall = 2; t.smsBestaetigungAnAus = 1; t.temperaturFuehler = 2;
		t.setTCVariantType(2); t.setAvatarIndex(3); t.setHTMLevel(4); t.setQuickMode(false);
		t.heizung2.name = "Rear"; t.heizung1.setHeizungVariantType(3); t.heizung1.setIndividualSelect(true);
		data.setShowStatusBtn(true); data.setShowMenuBtn(false); data.setShowGuthaben(true); data.setDemoModeIsActive(true);
		String before = settingsOf(data);
		data.saveMainDataManagerToDB(); // what DBUpdateService does when the main screen pauses
		assertEquals(before, settingsOf(restart()));
	}

	private static String settingsOf(MainDataManager m) {
		// After the first part the concatenation is string joining, so groups without a separator
		// join value by value. smsOrCall 2, smsBestaetigungAnAus 1 and temperaturFuehler 2 read
		// 212.
		TC t = m.tc2;
		return t.name + "|" + t.simNr + "|" + t.phoneNr5 + "|" + t.pinNumber + "|" + t.smsGuthaben + "|" + t.smsKosten + "|"
				+ t.smsOrCall + t.smsBestaetigungAnAus + t.temperaturFuehler + "|" + t.getTCVariantIndex() + t.getAvatarTypeAsIndexInt()
				+ t.getHTMLevel() + t.isHTMActive() + t.isQuickMode() + "|" + t.heizung2.name + "|" + t.heizung1.getHeizungVariantIndex()
				+ t.heizung1.isIndividualSelect() + "|" + m.showStatusBtn() + m.showMenuBtn() + m.showGuthaben() + m.demoModeIsActive()
				+ m.konfigurationModeIsActive();
	}

	@Test
	public void qrCodeOtherThanTheKnownOnesKeepsTheWheelsPick() {
		data.tc1.heizung1.setHeizungVariantType(HeizungVariantType.HeizungVariantType_AirTop2000STC.getValue());
		Settings_screen s = settings(1).get();
		s.findViewById(R.id.Settings_TCVariante).performClick();
		turnDialogWheel(3); // TC 3, not yet confirmed
		turnDialogWheel(0);
		// A code outside the known ones toasts success yet keeps the wheel's pick of TC 3.
		// Confirming that pick also replaces the air heater set before.
		scanAnswer(s, "4006381333931");
		assertEquals(s.getString(R.string.QR_Code_Reader_success), ShadowToast.getTextOfLatestToast());
		assertEquals(TCVariantType.TCVariantType_TC3, data.tc1.getTCVariantType());
		assertEquals(HeizungVariantType.HeizungVariantType_ThermoTopEvo, data.tc1.heizung1.getHeizungVariantType()); // TC 3's heater
	}
}
