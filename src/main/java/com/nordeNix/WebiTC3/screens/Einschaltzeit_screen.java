/*
 * Lets the user set a heater's turn-on time on an hour wheel (0–23) and a minute wheel (0–59),
 * send it as a START command or clear it with STOP, and pick an HTM level from 1 to 5 in a popup
 * wheel. onCreate builds the views and listeners once. onResume takes the active TC and its active
 * heater from the shared MainDataManager and calls presentOnScreen, which picks the time to show
 * and sets the title, buttons, HTM and reminder indicators. The scroll listeners copy the wheel
 * positions into fields that the send button writes into the heater. Every command goes as an
 * Intent to AlertAndCallUtility, but only when that utility reports itself free. selectedTC and
 * selectedHeizung are set only in onResume, so presentOnScreen and the click handlers depend on
 * onResume having run first.
 */
package com.nordeNix.WebiTC3.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordeNix.Data.Heizung;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.Data.TC;
import com.nordeNix.WebiTC3.AlertAndCallUtility;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.screens.Erinnerung.Erinnerung_screen;
import com.nordeNix.WebiTC3.wheelwidget.OnWheelScrollListener;
import com.nordeNix.WebiTC3.wheelwidget.WheelView;
import com.nordeNix.WebiTC3.wheelwidget.adapters.ArrayWheelAdapter;

import java.util.Calendar;

public class Einschaltzeit_screen extends Activity implements DialogInterface.OnDismissListener {
	private static final boolean DEBUG = Constants.CONST_globalDebug;

	/**
	 * Bounds of the HTM popup wheel. makeAndShowDialogBoxForHTMLevel sets them to 1 and 5 before
	 * initDialog builds labels from them, and the OK handler adds minValueOnWheel back to the
	 * wheel index.
	 */
	int minValueOnWheel = 10;
	int maxValueOnWheel = 120;
	/**
	 * Zero-based index of the HTM popup wheel, not the level itself: level = index +
	 * minValueOnWheel, so index 2 gives level 3.
	 */
	private int aktuellerIndexFuerHTMLevelWheel;

	public MainDataManager mainDataManager;

	// GUI - Objekte
	private WheelView hourWheel, minuteWheel;
	private Button sendBtn, loeschenBtn, erinnerungenBtn,
			checkmarkBtn, theTurnOnTime_HTMBtn;
	private Button okBtn;
	
	private TextView turnOnTime_ErinnerungAnAusTV, theTurnOnTime_HTMTxt,
			theTurnOnTime_title, TurnOnTime_dayText;

	// Variablen
	private int hourDisplayedOnWheel;
	/**
	 * Together with hourDisplayedOnWheel this is the time the wheels show. presentOnScreen and the
	 * scroll listeners set it; the send button and updateCheckmark read it instead of querying the
	 * wheels.
	 */
	private int minuteDisplayedOnWheel;
	/**
	 * Reassigned on every onResume, so they follow whichever TC and heater are marked active at
	 * that moment.
	 */
	private TC selectedTC;
	private Heizung selectedHeizung;

	/**
	 * Field used by dismissTheDialogAndUpdateScreen; initDialog declares a local of the same name
	 * that hides it.
	 */
	private Dialog theDialog;

	// ----------------------------------------------------------------------------
	// ----------------------------------------------------------------------------
	//			                  Life-cycle 
	// ----------------------------------------------------------------------------
	// ----------------------------------------------------------------------------
	
	
	// ############################################################################
	// onCreate
	// ############################################################################
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (DEBUG) {
			Log.i(this.getClass().getSimpleName(), " ->"
					+ Thread.currentThread().getStackTrace()[2].getMethodName());
		}
		// The layout must be set before initScreen, because initScreen looks up every view by id
		// and would get null otherwise.
		setContentView(R.layout.einschaltzeit_screen);
		initScreen();

	}

	// ############################################################################
	// onResume
	// ############################################################################
	@Override
	protected void onResume() {
		super.onResume();

		// Reloading on every resume makes changes made in other screens, such as the reminder
		// screen, visible on return.
		getDataFromDBAndUpdateScreen();
	}

	// ############################################################################
	// onPause
	// ############################################################################
	@Override
	protected void onPause() {
		super.onPause();
		if (DEBUG) {
			Log.i(this.getClass().getSimpleName(), " ->"
					+ Thread.currentThread().getStackTrace()[2].getMethodName());
		}
	}



	// ############################################################################
	// onActivityResult
	// ############################################################################
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (DEBUG) {
			Log.i(this.getClass().getSimpleName(), " ->"
					+ Thread.currentThread().getStackTrace()[2].getMethodName());
		}
	}

	// ----------------------------------------------------------------------------
	// ----------------------------------------------------------------------------
	//		    	 	                 Init 
	// ----------------------------------------------------------------------------
	// ----------------------------------------------------------------------------	
	
	// ############################################################################
	// initScreen
	// ############################################################################
	public void initScreen() {
		if (DEBUG) {
			Log.i(this.getClass().getSimpleName(), " ->"
					+ Thread.currentThread().getStackTrace()[2].getMethodName());
		}
		theTurnOnTime_title = (TextView) findViewById(R.id.TurnOnTime_title);

		ImageView backgroundImg = (ImageView) findViewById(R.id.test_image);
		if (Constants.CONST_WebastoVersion) {
			backgroundImg.setImageResource(R.drawable.bkgnd_weiss);
		} else {
			backgroundImg.setImageResource(R.drawable.bkgnd_bmw);
		}
		
		// String-Array für Stunde- und Minute-anzeige
		String[] stunden = new String[24];
		// Labels are zero-padded and each index equals its value, so getCurrentItem() is the hour
		// or minute directly: index 7 shows "07" and means 7.
		for (int i = 0; i < 24; i++) {
			stunden[i] = String.format("%02d", i);
		}
		String[] minuten = new String[60];
		for (int i = 0; i < 60; i++) {
			minuten[i] = String.format("%02d", i);
		}

		// THE HOUR-WHEEL
		hourWheel = (WheelView) findViewById(R.id.TurnOnTime_hour);
		ArrayWheelAdapter<String> adapterStd = new ArrayWheelAdapter<String>(
				this, stunden);
		adapterStd.setTextSize(30);
		hourWheel.setViewAdapter(adapterStd);
		// THE MINUTE-WHEEL
		minuteWheel = (WheelView) findViewById(R.id.TurnOnTime_minute);
		ArrayWheelAdapter<String> adapterMin = new ArrayWheelAdapter<String>(
				this, minuten);
		adapterMin.setTextSize(30);
		minuteWheel.setViewAdapter(adapterMin);

		// Listener für hourWheel setzten
		OnWheelScrollListener scrollListenerHour = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				// Perspektive: Muss was gemacht werden?
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Runs only when scrolling stops, not on every step. It keeps the field in step
				// with the wheel and recomputes the weekday label and checkmark from both wheels'
				// current items.
				hourDisplayedOnWheel = hourWheel.getCurrentItem();
				updateTurnOnTime_day(hourWheel.getCurrentItem(),
						minuteWheel.getCurrentItem());
				updateCheckmark();
			}
		};
		hourWheel.addScrollingListener(scrollListenerHour);
		// Listener für minuteWheel setzten
		OnWheelScrollListener scrollListenerMinute = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				// Perspektive: Muss was gemacht werden?
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				minuteDisplayedOnWheel = minuteWheel.getCurrentItem();
				updateTurnOnTime_day(hourWheel.getCurrentItem(),
						minuteWheel.getCurrentItem());
				updateCheckmark();
			}
		};
		minuteWheel.addScrollingListener(scrollListenerMinute);

		
		// *************************************************************************************************************
        // Checkmark
		checkmarkBtn = (Button) findViewById(R.id.TurnOnTime_CheckmarkBtn);

		// Senden-Button 
		sendBtn = (Button) findViewById(R.id.TurnOnTime_SendBtn);
		sendBtn.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// The wheel time is stored in the heater before formatting, so the START string,
				// the int1/int2 extras added by doActivityCallOrSMS and the later updateCheckmark
				// comparison all use the same values; 6:05 gives "START0605".
				selectedHeizung.lastStartEinschaltHour = hourDisplayedOnWheel ;
				selectedHeizung.lastStartEinschaltMinute = minuteDisplayedOnWheel;
				
				String commandString = String.format("START%02d%02d", selectedHeizung.lastStartEinschaltHour, selectedHeizung.lastStartEinschaltMinute);
				doActivityCallOrSMS(commandString);
			}
		});

		// Löschen-Button
		loeschenBtn = (Button) findViewById(R.id.TurnOnTime_LoeschenBtn);
		loeschenBtn
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						// STOP carries no time of its own, but the one-argument overload still
						// attaches the heater's last sent hour and minute as int1/int2.
						String commandString = String.format("STOP");
						doActivityCallOrSMS(commandString);
					}
				});

		
		// *************************************************************************************************************
        // HTM

		// Das HTM-Level Button 
		theTurnOnTime_HTMBtn = (Button) findViewById(R.id.TurnOnTime_HTMBtn);
		theTurnOnTime_HTMBtn.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// The popup is built fresh on every click, so its range and initial selection
				// always come from the current values.
				makeAndShowDialogBoxForHTMLevel();
			}
		});

		// Das HTM-Level Text unterhalb des HTM-Level Buttons 
		theTurnOnTime_HTMTxt = (TextView) findViewById(R.id.TurnOnTime_HTMTxt);

		
		// *************************************************************************************************************
        // Erinnerungen Button "Enable / Disable Erinnerungen"
		erinnerungenBtn = (Button) findViewById(R.id.TurnOnTime_ErinnerungenBtn);
		erinnerungenBtn
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						startErinnerungenScreen();
					}
				});
		// "Erinnerungen aus/an" Text unter Erinnerungen Button
		turnOnTime_ErinnerungAnAusTV = (TextView) findViewById(R.id.TurnOnTime_ErinnerungAnAusTxt);

		
		// *************************************************************************************************************
    	// TurnOnTime_day
		TurnOnTime_dayText = (TextView) findViewById(R.id.TurnOnTime_day);
	}

	// ############################################################################
	// presentOnScreen
	// ############################################################################
	public void presentOnScreen() {
		if (DEBUG) {
			Log.i(this.getClass().getSimpleName(), " ->"
					+ Thread.currentThread().getStackTrace()[2].getMethodName());
		}
		// #####################################################################################################
		// Die Fenster-Überschrift
		String theTitle = "";
		// With HTM supported and active, the title uses the departure-time wording instead of the
		// turn-on-time wording.
		if (selectedTC.isSupportedAndActive_HTM()) {
			theTitle = getString(R.string.TurnOnTime_Abfahrtzeit_title);
		} else {
			theTitle = getString(R.string.TurnOnTime_title);
		}
		theTurnOnTime_title.setText(theTitle);

		// #####################################################################################################
		// Hat die Heizung eine aktive Einschaltzeit?
		Calendar caEszTimeTurn = selectedHeizung.getActiveEinschaltzeit();
		int hour;
		int minute;
		// An active turn-on time is shown as it stands: the send button becomes a change button
		// that looks pressed, and the delete button appears.
		if (caEszTimeTurn != null) {
			hour = caEszTimeTurn.get(Calendar.HOUR_OF_DAY);
			minute = caEszTimeTurn.get(Calendar.MINUTE);
			sendBtn.setText(getString(R.string.TurnOnTime_ChangeBtn));
			sendBtn.setPressed(true);
			loeschenBtn.setVisibility(View.VISIBLE);

			if (DEBUG) {
				Log.i(this.getClass().getSimpleName(), " ->Einschaltzeit is active");
			}
///*****************************************************************************************************************			
		// Sonst, setze Einschaltzeit gleich nächste mögliche Abfahrzeit
		} else {
			if (DEBUG) {
				Log.i(this.getClass().getSimpleName(), " ->Einschaltzeit not active");
			}
			// With no active time, the fallback order depends on the reminder switch. When
			// reminders are on, the reminder within the next 24 hours wins over the next possible
			// time from the last sent turn-on time; when they are off, that order is reversed. If
			// both are null, 6:30 is used.
			if (selectedHeizung.erinnerungAnAus == Constants.CONST_AN) {
				Calendar nextPossibleErinnerungCAL = selectedHeizung.erinnerungInNext24hours();
				if (nextPossibleErinnerungCAL != null) {
					hour = nextPossibleErinnerungCAL.get(Calendar.HOUR_OF_DAY);
					minute = nextPossibleErinnerungCAL.get(Calendar.MINUTE);
				} else {
					Calendar nextCAL = selectedHeizung.getNextPossibleESZDateTimeUsingLastSentEinschaltzeitHoutMinute();
					if (nextCAL != null) {
						hour = nextCAL.get(Calendar.HOUR_OF_DAY);
						minute = nextCAL.get(Calendar.MINUTE);
					} else {
						hour = 6;
						minute = 30;
					}
				}
			} else {
				Calendar nextPossibleESZDateTimeCAL = selectedHeizung.getNextPossibleESZDateTimeUsingLastSentEinschaltzeitHoutMinute();
				if (nextPossibleESZDateTimeCAL != null) {
					hour = nextPossibleESZDateTimeCAL.get(Calendar.HOUR_OF_DAY);
					minute = nextPossibleESZDateTimeCAL.get(Calendar.MINUTE);
				} else {
					Calendar erinnerungInNext24hoursCAL = selectedHeizung.erinnerungInNext24hours();
					if (erinnerungInNext24hoursCAL != null) {
						hour = erinnerungInNext24hoursCAL.get(Calendar.HOUR_OF_DAY);
						minute = erinnerungInNext24hoursCAL.get(Calendar.MINUTE);
					} else {
						hour = 6;
						minute = 30;
					}
				}
			}
			// The values become wheel indexes into 24 and 60 labels, so any out-of-range value
			// falls back to 6:30. This guard applies only in the no-active-time branch.
			if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
				hour = 6;
				minute = 30;
				if (DEBUG) {
					Log.i(this.getClass().getSimpleName(), " ->"
							+ Thread.currentThread().getStackTrace()[2].getMethodName() + " CATCH hour or minute out of range!!");
				}
			}
			sendBtn.setText(getString(R.string.TurnOnTime_SendBtn));
			sendBtn.setPressed(false);
			// Without an active turn-on time there is nothing to delete, so the button is removed
			// from the layout.
			loeschenBtn.setVisibility(View.GONE);
		}
		// end-if (wenn hat die Heizung aktive Einschaltzeit)
///*****************************************************************************************************************
		
		// Setze hourDisplayedOnWheel und minuteDisplayedOnWheel auf den ermittelten Wert
		hourDisplayedOnWheel = hour;
		// The send button reads these fields, not the wheels, so they must be set here. Otherwise
		// pressing send without scrolling would send whatever the fields last held.
		minuteDisplayedOnWheel = minute;
		
		// Drehe die Wheels auf die entsprechende Stelle
		hourWheel.setCurrentItem(hour);
		minuteWheel.setCurrentItem(minute);
		// Moving the wheels in code does not go through the scroll listeners, so the day label and
		// checkmark are refreshed explicitly.
		updateTurnOnTime_day(hour, minute);
		updateCheckmark();
		
///*****************************************************************************************************************
		// #####################################################################################################
		// HTM
		// #####################################################################################################
		if (selectedTC.isSupportedAndActive_HTM()) {
			theTurnOnTime_HTMBtn.setVisibility(View.VISIBLE);
			theTurnOnTime_HTMTxt.setVisibility(View.VISIBLE);
			String theLevelString = getString(R.string.Settings_Level);
			int theHTMLevel = selectedTC.getHTMLevel();
			// The text has three lines: "HTM", the localized level label, and the level number.
			String totalHTMInfoString = String.format("HTM\n%s\n%s", theLevelString, theHTMLevel);
			theTurnOnTime_HTMTxt.setText(totalHTMInfoString);
			
			// Levels 1 to 5 each pick a thermometer image. Any other value leaves the button's
			// previous background in place.
			switch (theHTMLevel) {
			case 1:
				theTurnOnTime_HTMBtn.setBackgroundResource(R.drawable.thermo_01);
				break;
			case 2:
				theTurnOnTime_HTMBtn.setBackgroundResource(R.drawable.thermo_02);
				break;
			case 3:
				theTurnOnTime_HTMBtn.setBackgroundResource(R.drawable.thermo_03);
				break;
			case 4:
				theTurnOnTime_HTMBtn.setBackgroundResource(R.drawable.thermo_04);
				break;
			case 5:
				theTurnOnTime_HTMBtn.setBackgroundResource(R.drawable.thermo_05);
				break;
			}			
		} else {
			// Unbenutze HTM-Level Button und den Text unter dem Button
			theTurnOnTime_HTMBtn.setVisibility(View.GONE);
			theTurnOnTime_HTMTxt.setVisibility(View.GONE);
		}
///*****************************************************************************************************************
		// #####################################################################################################
		// Erinnerungen
		// #####################################################################################################
		if (selectedHeizung.erinnerungAnAus == Constants.CONST_AN) {
			// The reminder text and icon only show the heater's on/off switch. Changing it happens
			// in Erinnerung_screen.
			turnOnTime_ErinnerungAnAusTV.setText(getString(R.string.Erinnerungen_an));
			erinnerungenBtn.setBackgroundResource(R.drawable.erinnerung);
		} else {
			turnOnTime_ErinnerungAnAusTV.setText(getString(R.string.Erinnerungen_aus));
			erinnerungenBtn.setBackgroundResource(R.drawable.erinnerung_aus);
		}
	}

	// #######################################################################################
	// startErinnerungenScreen()
	// #######################################################################################
	public void startErinnerungenScreen() {
		if (DEBUG) {
			Log.i(this.getClass().getSimpleName(), " ->"
					+ Thread.currentThread().getStackTrace()[2].getMethodName());
		}
		Intent intent = new Intent(Einschaltzeit_screen.this,
				Erinnerung_screen.class);
		// The receiving screen reads the "Task" extra; value 1 is passed unchanged from here.
		intent.putExtra("Task", 1);
		startActivity(intent);
	}

	// ----------------------------------------------------------------------------
	// ----------------------------------------------------------------------------
	//		     			      utils
	// ----------------------------------------------------------------------------
	// ----------------------------------------------------------------------------	
	
	// #######################################################################################
	// updateTurnOnTime_day()
	// Bestimme ob die gezeigte Zeit am nächten Tag ist, den name des Tages darstellen und unterstreichen
	// #######################################################################################
	public void updateTurnOnTime_day(int hourDisplayed, int minuteDisplayed) {
		if (DEBUG) {
			Log.i(this.getClass().getSimpleName(), " ->"
					+ Thread.currentThread().getStackTrace()[2].getMethodName());
		}
		// #####################################################################################
		// Bestimme ob die gezeigte Zeit am nächten Tag ist
		// #####################################################################################
		Calendar calendar = Calendar.getInstance();
		Integer hour = calendar.get(Calendar.HOUR_OF_DAY);
		Integer minute = calendar.get(Calendar.MINUTE);

		Calendar calendarNextDay = Calendar.getInstance();
		// True when the shown time is at or before now: hourDisplayed < hour, or the same hour
		// with minuteDisplayed <= minute. With the clock at 14:30, the times 14:30 and 09:00 count
		// as tomorrow, while 14:31 counts as today. Adding 1 to DAY_OF_WEEK moves the calendar
		// forward one day.
		if (hourDisplayed <= hour
				&& (!(hourDisplayed == hour) || minuteDisplayed <= minute)) {
			// MUSS NÄCHSTER TAG SEIN
			calendarNextDay.add(Calendar.DAY_OF_WEEK, 1);

		}

		// #####################################################################################
		// Den name des Tages darstellen und unterstreichen
		// #####################################################################################

		String theWeekText = String.format("%tA", calendarNextDay);

		SpannableString spanString = new SpannableString(theWeekText);
		// %tA gives the full weekday name in the default locale, and the whole name is underlined.
		spanString.setSpan(new UnderlineSpan(), 0, theWeekText.length(), 0);
		TurnOnTime_dayText.setText(spanString);
	}

	// ----------------------------------------------------------------------------
	// Zeige grünen Haken, Gleich-Zeichen oder rotes X je nach angezeigter Zeit
	// ----------------------------------------------------------------------------
	private void updateCheckmark() {
		if (DEBUG) {
			Log.i(this.getClass().getSimpleName(), " ->"
					+ Thread.currentThread().getStackTrace()[2].getMethodName());
		}
		// Hat die ausgewählte Heizung eine aktive Einschaltzeit, die der angezeigten Zeit entspricht?
		if (selectedHeizung.getActiveEinschaltzeit() != null
				&& (hourDisplayedOnWheel == selectedHeizung.lastStartEinschaltHour)	&& (minuteDisplayedOnWheel == selectedHeizung.lastStartEinschaltMinute)) {
			// Green checkmark: the heater has an active turn-on time and the wheels show exactly
			// the last sent start hour and minute.
			checkmarkBtn.setVisibility(View.VISIBLE);
			checkmarkBtn.setBackgroundResource(R.drawable.checkmark_green);
		} else {
			// Otherwise the wheels are compared with the reminder due in the next 24 hours, but
			// only while reminders are switched on.
			Calendar erinnerungInNext24hoursCal = selectedHeizung.erinnerungInNext24hours();
			if (selectedHeizung.erinnerungAnAus == Constants.CONST_AN
					&& erinnerungInNext24hoursCal != null) {
				// Formats the reminder as year-month-day then hour:minute. The declined reminder
				// is recognised only if the stored string has exactly this shape.
				String theCurrentErinnerungDateTime = String.format("%tF %tH:%tM",
						erinnerungInNext24hoursCal, erinnerungInNext24hoursCal,
						erinnerungInNext24hoursCal);
				String theLastDeclined_asString = selectedHeizung.lastDeclinedErinnerung_DateTime_asString;
				int hour = erinnerungInNext24hoursCal.get(Calendar.HOUR_OF_DAY);
				int minute = erinnerungInNext24hoursCal.get(Calendar.MINUTE);
				// When the wheels match the reminder time, a red X marks a reminder the user
				// already declined and an equals sign marks one still open. Any other time hides
				// the indicator.
				if ((hourDisplayedOnWheel == hour)
						&& (minuteDisplayedOnWheel == minute)) {
					if (theCurrentErinnerungDateTime
							.equals(theLastDeclined_asString)) {
						// THE ERINNERUNG WAS DECLINED. SHOW RED 'X' ON CHECKMARK
						checkmarkBtn.setVisibility(View.VISIBLE);
						checkmarkBtn.setBackgroundResource(R.drawable.red_x);
					} else {
						checkmarkBtn.setVisibility(View.VISIBLE);
						checkmarkBtn.setBackgroundResource(R.drawable.checkmark_equal);
					}
				} else {
					checkmarkBtn.setVisibility(View.GONE);
				}
			} else {
				checkmarkBtn.setVisibility(View.GONE);
			}
		}
	}

	// ----------------------------------------------------------------------------
	// Startet AlertAndCallUtility mit dem Befehl, sofern sie frei ist
	// ----------------------------------------------------------------------------
	public void doActivityCallOrSMS(String commandString) {
		if (DEBUG) {
			Log.i(this.getClass().getSimpleName(), " ->"
					+ Thread.currentThread().getStackTrace()[2].getMethodName());
		}
		// When the utility is busy, nothing is started and the command is not kept for later.
		if (AlertAndCallUtility.get_AlertAndCallUtility_isFree() == true) {
			Intent intent = new Intent(Einschaltzeit_screen.this,
					AlertAndCallUtility.class);
			intent.putExtra("command", commandString);
			intent.putExtra("int1", selectedHeizung.lastStartEinschaltHour);
			intent.putExtra("int2", selectedHeizung.lastStartEinschaltMinute);
			// The TC id is cast to int for the extra; the heater id is passed as is.
			intent.putExtra("TCnumber", (int) selectedTC.id);
			intent.putExtra("heizungnumber", selectedHeizung.id);

			// #############
			// ###START UTILITY ###
			startActivity(intent);
		}
	}

	/**
	 * Variant for HTM commands: int1 carries the given value and no int2 extra is added.
	 */
	public void doActivityCallOrSMS(String commandString, int tempValue) {
		if (DEBUG) {
			Log.i(this.getClass().getSimpleName(), " ->"
					+ Thread.currentThread().getStackTrace()[2].getMethodName());
		}
		if (AlertAndCallUtility.get_AlertAndCallUtility_isFree() == true) {
			Intent intent = new Intent(Einschaltzeit_screen.this,
					AlertAndCallUtility.class);

			intent.putExtra("command", commandString);
			intent.putExtra("int1", tempValue);
			intent.putExtra("TCnumber", (int) selectedTC.id);
			intent.putExtra("heizungnumber", selectedHeizung.id);

			// #############
			// ###START UTILITY ###
			startActivity(intent);
		}
	}

	// ----------------------------------------------------------------------------
	// Das Dialog-Fenster für die Einstellung von HTM-Level
	// ----------------------------------------------------------------------------
	public void makeAndShowDialogBoxForHTMLevel() {

		// ############
		// # DEFINITION DES DIALOGS bzw. HTML-ANZEIGENWERTE
		minValueOnWheel = 1;
		// These must be set before initDialog, which reads both fields to build the labels, and
		// before the OK handler, which reads minValueOnWheel.
		maxValueOnWheel = 5;
		// ############

		theDialog = new Dialog(this);
		theDialog.setContentView(R.layout.laufzeit_popup_wheel_screen);

		String alertDialogTitle = getString(R.string.Settings_HTMLevel);
		theDialog.setTitle(alertDialogTitle);
		theDialog.setCancelable(true);
		// Must follow setContentView, because initDialog finds the wheel and OK button inside the
		// dialog's content.
		initDialog(theDialog);
		theDialog.setOnDismissListener(this);
		theDialog.show();
	}

	// ############################################################################
	// dismissTheDialogAndUpdateScreen()
	// ############################################################################
	private void dismissTheDialogAndUpdateScreen() {
		theDialog.dismiss();
		presentOnScreen();
	}

	// ############################################################################
	// initDialog
	// ############################################################################
	public void initDialog(Dialog dialog) {
		if (DEBUG) {
			Log.i(this.getClass().getSimpleName(), " ->"
					+ Thread.currentThread().getStackTrace()[2].getMethodName());
		}
		// Builds max − min + 1 labels; with 1 and 5 that gives "1" to "5".
		final int von = minValueOnWheel;
		final Dialog theDialog = dialog;
		String[] dauer = new String[maxValueOnWheel - von + 1];
		for (int i = 0; i < maxValueOnWheel - von + 1; i++) {
			dauer[i] = String.format("%d", (von + i));
		}
	
		// ############################################################################
		// Zu initialisierte Objekte
		final WheelView theWheel = (WheelView) theDialog
				.findViewById(R.id.theWheel);
		ArrayWheelAdapter<String> adapterStd = new ArrayWheelAdapter<String>(
				this, dauer);
		adapterStd.setTextSize(30);
		theWheel.setViewAdapter(adapterStd);

		// Listener für theWheel setzten
		OnWheelScrollListener scrollListenerTheWheel = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				// Perspektive: Muss was gemacht werden?
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Only the finished scroll position is recorded. A dialog closed by back or cancel
				// sends nothing.
				aktuellerIndexFuerHTMLevelWheel = theWheel.getCurrentItem();
			}
		};
		theWheel.addScrollingListener(scrollListenerTheWheel);

		// LOGIC FOR OK BUTTON
		okBtn = (Button) theDialog.findViewById(R.id.SetDuration_SendBtn);
		okBtn.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				
			// Adds the offset back, so index 4 becomes level 5. The command is the TC's pinNumber
			// followed by "HTMLEVEL:" and the level.
			int htmLevel = aktuellerIndexFuerHTMLevelWheel + minValueOnWheel;
		  String commandString = String.format("%sHTMLEVEL:%d", selectedTC.pinNumber, htmLevel);
		  doActivityCallOrSMS(commandString, htmLevel);
		  // Closes the dialog and redraws the screen whether or not the utility was free to take
		  // the command.
		  dismissTheDialogAndUpdateScreen();
			}
		});
		
		// SET THE INITIAL CHECK SELECTION
		
		aktuellerIndexFuerHTMLevelWheel = selectedTC.getHTMLevel() - minValueOnWheel;
		// Starts the wheel at the current level, so level 3 gives index 2. Setting the field as
		// well means OK without scrolling sends the current level again.
		theWheel.setCurrentItem(aktuellerIndexFuerHTMLevelWheel);
	}

	/**
	 * Nothing runs on dismiss, so closing the popup with back or cancel leaves the screen as it
	 * was.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
	}

	private void getDataFromDBAndUpdateScreen() {
		// MainDataManager is taken from its static field, and this screen reads from it directly.
		mainDataManager = MainDataManager.mainDataManager; // Hole MainDataManager

		// tc1 is chosen when it is flagged active, otherwise tc2 without checking its flag. The
		// heater is chosen the same way inside that TC.
		selectedTC = (mainDataManager.tc1.isActive == Constants.CONST_IS_ACTIVE) ? mainDataManager.tc1 : mainDataManager.tc2; // Hole das aktive TC
		selectedHeizung = (selectedTC.heizung1.isActive == Constants.CONST_IS_ACTIVE) ? selectedTC.heizung1 : selectedTC.heizung2; // Hole die aktive Heizung

		presentOnScreen();
	}

	private void ___INIT__() {
	}

	private void ___LIFE_CYCLE__() {
	}

	private void ___SCREEN_DISPLAY__() {
	}

	private void ___UTILS__() {
	}
}
