/*
 * Shows one list row per weekday with two reminder times taken from the heater's per-day hour and
 * minute arrays, and lets the user edit either time in a dialog with hour and minute wheels.
 * Tapping a time in a row calls makeAndShowDialogBox, which builds the dialog and lets initScreen
 * wire up the wheels and buttons. Finished wheel scrolls update hourOnWheel and minuteOnWheel, and
 * the OK button copies those shared fields into the heater arrays. OK and delete both close the
 * dialog and ask the hosting context to redraw, so that context must be an Erinnerung_screen.
 */
package com.nordeNix.WebiTC3.screens.Erinnerung;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordeNix.Data.Heizung;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.wheelwidget.OnWheelScrollListener;
import com.nordeNix.WebiTC3.wheelwidget.WheelView;
import com.nordeNix.WebiTC3.wheelwidget.adapters.ArrayWheelAdapter;

import java.util.Calendar;

public class ErinnerungenArrayAdapter extends ArrayAdapter<String> {
	private static final boolean DEBUG = Constants.CONST_globalDebug;
	
	/**
	 * Day labels indexed by list position; the same index selects the day in the heater's time
	 * arrays.
	 */
	private final String[] values;
	private Context mContext;
	/**
	 * Edited in place by the dialog buttons, so changes show up wherever this heater object is
	 * read.
	 */
	private final Heizung selectedHeizung;
	private TextView turnOnTime_dayText;

	private final View parentViewForPopup;
	
	public MainDataManager mainDataManager;
	
	private Dialog theDialog;
	/**
	 * Shared fields so that the scroll listeners and the OK button, separate anonymous classes
	 * built in initScreen, read the same latest wheel selection.
	 */
	private int hourOnWheel;
	private int minuteOnWheel;
	private Button okBtn, loeschenBtn;
	
    public ErinnerungenArrayAdapter(Context context, String[] values, Heizung selectedHeizung, View parentViewForPopup) {
		super(context, R.layout.erinnerung_item, values);
		
		this.mContext = context;
		this.values = values;
		this.selectedHeizung = selectedHeizung;
		
		this.parentViewForPopup = parentViewForPopup;
	}

    @Override
	public View getView(final int position, View convertView, ViewGroup parent){
		if( convertView == null ){
			
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// gets the row layout xml file
			convertView = inflater.inflate(R.layout.erinnerung_item, null);
		}

		// Note that when a view is reused to format the next row, ALL properties re-used (fe: textcolor...). So, set for all items.
		convertView.setFocusable(true);
		
		TextView wochentag = (TextView)convertView.findViewById(R.id.wochentag);
		TextView uhrzeit = (TextView)convertView.findViewById(R.id.uhrzeit);
		uhrzeit.setFocusable(true);
		// Listeners are set again on every call because position is captured in the closure; a
		// recycled row must open the dialog for its new day.
		uhrzeit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DEBUG)
					Log.i(this.getClass().getSimpleName(), " ->> " + Thread.currentThread().getStackTrace()[2].getMethodName() + " " + Integer.toString(position));

				makeAndShowDialogBox(position, 1);
			}
		});
		TextView uhrzeit2 = (TextView)convertView.findViewById(R.id.uhrzeit2);
		uhrzeit2.setFocusable(true);
		uhrzeit2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DEBUG)
					Log.i(this.getClass().getSimpleName(), " ->> " + Thread.currentThread().getStackTrace()[2].getMethodName() + " " + Integer.toString(position));

				makeAndShowDialogBox(position, 2);
			}
		});

		wochentag.setText(values[position]);		
		// A programmed time is shown zero-padded, e.g. hour 6 and minute 5 give "06:05"; an
		// unprogrammed day shows "-".
		uhrzeit.setText(selectedHeizung.erinnerungsTimeIsProgrammedForDay(position)?String.format("%02d:%02d",
				selectedHeizung.programmedHours[position], selectedHeizung.programmedMinutes[position]):"-");
		uhrzeit2.setText(selectedHeizung.erinnerungsTimeIsProgrammedForDay2(position)?String.format("%02d:%02d",
				selectedHeizung.programmedHours2[position], selectedHeizung.programmedMinutes2[position]):"-");

		return convertView;
	}
	
	public void makeAndShowDialogBox(int dayInWeek, int erinnerungsNr) {
	    theDialog = new Dialog(mContext);
	    theDialog.setContentView(R.layout.einschaltzeit_popup_time_wheel_screen); 

	    // The title joins the day name and reminder number, e.g. day 0 and reminder 2 give "Monday
	    // 2" in an English locale.
	    String theDate = getFullDayName(dayInWeek) + " " + Integer.toString(erinnerungsNr);
	    theDialog.setTitle(theDate);
	    theDialog.setCancelable(true);

	    // Wheels and buttons are set up before show() so the dialog appears with the stored or
	    // default time.
	    initScreen(theDialog, dayInWeek, erinnerungsNr);

		theDialog.show();
	}

	/**
	 * Redrawing after dismiss makes the list show the times just written into the heater.
	 */
	private void dismissTheDialogAndUpdateScreen() {
		theDialog.dismiss();
		((Erinnerung_screen)mContext).presentOnScreen();
	}
	
	public void initScreen(Dialog dialog, final int dayInWeek, final int erinnerungsNr) {		
		if (DEBUG)
			Log.i(this.getClass().getSimpleName(), " ->" + Thread.currentThread().getStackTrace()[2].getMethodName());

		// Hours-Wheel-View: 
		String hours[] = new String[24];
		// The labels run from "00" to "23" and "00" to "59", so a wheel index equals the hour or
		// minute it shows and getCurrentItem can be stored as is.
		for (int n = 0; n < hours.length; n++) {
			hours[n] = String.format("%02d", n);
		}
		
		String minutes[] = new String[60];
		for (int n = 0; n < minutes.length; n++) {
			minutes[n] = String.format("%02d", n);
		}

		final WheelView hourWheel = (WheelView) dialog.findViewById(R.id.TurnOnTime_hour);
	    ArrayWheelAdapter<String> adapter1 = new ArrayWheelAdapter<String>(mContext, hours);
		adapter1.setTextSize(30);
	    hourWheel.setViewAdapter(adapter1);

		final WheelView minuteWheel = (WheelView) dialog.findViewById(R.id.TurnOnTime_minute);
	    ArrayWheelAdapter<String> adapter2 = new ArrayWheelAdapter<String>(mContext, minutes);
		adapter2.setTextSize(30);
	    minuteWheel.setViewAdapter(adapter2);
	    
	    hourWheel.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }
            // The value is taken only when a scroll ends, so the OK button sees the resting
            // position.
            public void onScrollingFinished(WheelView wheel) {
            	hourOnWheel = hourWheel.getCurrentItem();
            }
	    });

	    minuteWheel.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }
            public void onScrollingFinished(WheelView wheel) {
            	minuteOnWheel = minuteWheel.getCurrentItem();
            }
	    });
	    
	    okBtn = (Button)dialog.findViewById(R.id.TurnOnTime_OKBtn); 
	    okBtn.setOnClickListener(new View.OnClickListener() {  
	    	@Override  
	    	public void onClick(View v) {  
		    	// Reminder 1 writes the first arrays; any other number writes the second ones.
		    	if (erinnerungsNr == 1) {
		    		selectedHeizung.programmedHours[dayInWeek] = hourOnWheel;
		    		selectedHeizung.programmedMinutes[dayInWeek] = minuteOnWheel;
		    	} else {
		    		selectedHeizung.programmedHours2[dayInWeek] = hourOnWheel;
		    		selectedHeizung.programmedMinutes2[dayInWeek] = minuteOnWheel;
		    	}
		    	
		    	// Setting the first day copies the time to days 1..4 if none of them is programmed yet
		    	if ((dayInWeek == 0) && (erinnerungsNr == 1)) {
		    		int counter = 0;
		    		for (int n = 1; n < 5; n++) {
		    			if (selectedHeizung.erinnerungsTimeIsProgrammedForDay(n)) {
		    				counter ++;
		    			}
		    		}
		    		// Example: Monday set to 07:15 while days 1 to 4 are all unprogrammed makes
		    		// Tuesday through Friday 07:15 too; if even one of them is already set,
		    		// nothing is copied. Days 5 and 6 are never touched.
		    		if (counter == 0) {
			    		for (int n = 1; n < 5; n++) {
			    			selectedHeizung.programmedHours[n] = hourOnWheel;
			    			selectedHeizung.programmedMinutes[n] = minuteOnWheel;
			    		}
		    		}
		    	}
		    	// Same copy rule for the second reminder, checked against the second arrays.
		    	if ((dayInWeek == 0) && (erinnerungsNr == 2)) {
		    		int counter = 0;
		    		for (int n = 1; n < 5; n++) {
		    			if (selectedHeizung.erinnerungsTimeIsProgrammedForDay2(n)) {
		    				counter ++;
		    			}
		    		}
		    		if (counter == 0) {
			    		for (int n = 1; n < 5; n++) {
			    			selectedHeizung.programmedHours2[n] = hourOnWheel;
			    			selectedHeizung.programmedMinutes2[n] = minuteOnWheel;
			    		}
		    		}
		    	}

			    dismissTheDialogAndUpdateScreen();
	    	}  
	    });
	    
	    loeschenBtn = (Button)dialog.findViewById(R.id.TurnOnTime_LoeschenBtn); 
	    loeschenBtn.setOnClickListener(new View.OnClickListener() {  
	    	@Override  
	    	public void onClick(View v) {  
		    	// Deleting stores the CONST_NO_PROGRAMMED values in that day's slot; the arrays
		    	// keep one entry per day.
		    	if (erinnerungsNr == 1) {
		    		selectedHeizung.programmedHours[dayInWeek] = Constants.CONST_NO_PROGRAMMED_HOUR;
		    		selectedHeizung.programmedMinutes[dayInWeek] = Constants.CONST_NO_PROGRAMMED_MINUTE;
		    	} else {
		    		selectedHeizung.programmedHours2[dayInWeek] = Constants.CONST_NO_PROGRAMMED_HOUR;
		    		selectedHeizung.programmedMinutes2[dayInWeek] = Constants.CONST_NO_PROGRAMMED_MINUTE;
		    	}
		    	
			    dismissTheDialogAndUpdateScreen();
	    	}  
	    });
	    
		// Init the UI. 
	    if (erinnerungsNr ==  1) {
		    // Unprogrammed days start at 06:30 for reminder 1 and 17:30 for reminder 2; pressing
		    // OK without scrolling saves exactly these defaults.
		    if (selectedHeizung.erinnerungsTimeIsProgrammedForDay(dayInWeek)) {
		    	hourOnWheel = selectedHeizung.programmedHours[dayInWeek];
		    	minuteOnWheel = selectedHeizung.programmedMinutes[dayInWeek];
		    } else {
		    	hourOnWheel = 6;
		    	minuteOnWheel = 30;
		    }
	    }
	    if (erinnerungsNr ==  2) {
		    if (selectedHeizung.erinnerungsTimeIsProgrammedForDay2(dayInWeek)) {
		    	hourOnWheel = selectedHeizung.programmedHours2[dayInWeek];
		    	minuteOnWheel = selectedHeizung.programmedMinutes2[dayInWeek];
		    } else {
		    	hourOnWheel = 17;
		    	minuteOnWheel = 30;
		    }
	    }
	    // setCurrentItem takes an index, which matches the value because of the label arrays
	    // above.
	    hourWheel.setCurrentItem(hourOnWheel);
	    minuteWheel.setCurrentItem(minuteOnWheel);
	    
	    turnOnTime_dayText = (TextView) dialog.findViewById(R.id.TurnOnTime_day);
	}
	
	/**
	 * Days are counted from 0 (Monday) till 6
	 * 
	 * @param dayNo
	 * @return localized full day name
	 */
	public static String getFullDayName(int dayNo) {
		Calendar calendar = Calendar.getInstance();

		// 2011-08-01 was a Monday; the day number is added as offset
		calendar.set(2011, 7, 1, 0, 0, 0);
		// Adding dayNo to the Monday gives the wanted weekday, e.g. 3 gives Thursday; %tA prints
		// the full name in the default locale.
		calendar.add(Calendar.DAY_OF_MONTH, dayNo);

		return String.format("%tA", calendar);
	}
    
    /**
     * Inflates the same wheel layout into a PopupWindow anchored below v; only OK is wired, and it
     * just closes the popup without saving anything.
     */
    public void showPopupWindow(View v) {
    	
    	LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View popupView = inflater.inflate(R.layout.einschaltzeit_popup_time_wheel_screen, null);
		
		final PopupWindow pw = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		
		Button okBtn = (Button) popupView.findViewById(R.id.TurnOnTime_OKBtn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				pw.dismiss();
			}
		});
		pw.showAsDropDown(v, 0, 0);
    }
}
