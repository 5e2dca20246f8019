/*
 * Lets the user switch a demo mode flag in the shared MainDataManager and, while it is on, choose
 * a simulated TC variant for the selected TC. Loading follows the same path on create and resume:
 * pick the TC, rebuild listeners in initScreen, then presentOnScreen shows the variant name read
 * from the TC's variant index. Tapping the variant button opens a dialog with a wheel listing
 * every TCVariantType name in enum order, so a wheel position is also an enum ordinal. Scrolling
 * stores the position in a field, and only the dialog's OK button writes it to the TC, closes the
 * dialog and refreshes the screen.
 */
package com.nordeNix.WebiTC3.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nordeNix.CompositeViews.MyToggleButton;
import com.nordeNix.Data.MD_TCVariant;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.Data.TC;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.wheelwidget.OnWheelScrollListener;
import com.nordeNix.WebiTC3.wheelwidget.WheelView;
import com.nordeNix.WebiTC3.wheelwidget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;

public class DemoMode_screen extends Activity implements DialogInterface.OnDismissListener {

	/**
	 * Holds the wheel position between scroll events and the OK tap; initDialog seeds it with the
	 * TC's current index, so OK without scrolling keeps the current variant.
	 */
	int aktuellerIndexFuerTCVarianteAufWheel;
	/**
	 * Kept so dismissTheDialogAndUpdateScreen can close it; every tap on the variant button
	 * replaces it with a new Dialog.
	 */
	private Dialog theDialog;
	private Button okBtn;

	private static final boolean DEBUG = Constants.CONST_globalDebug;

	TC selectedTC;
	public MainDataManager mainDataManager;

	private MyToggleButton theDemoModusBtn;
	private Button simulatedConfigurationBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(DEBUG) Log.i(this.getClass().getSimpleName(), this.getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName());
		setContentView(R.layout.demomode_screen);
		getDataFromDBAndUpdateScreen();
		presentOnScreen();
	}

	////	->INIT
	////	############################################################
	////	############################################################
	public void initScreen() {
		if(DEBUG) Log.i(this.getClass().getSimpleName(), this.getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName());
		((ImageView) findViewById(com.nordeNix.WebiTC3.R.id.test_image)).setImageResource(com.nordeNix.WebiTC3.R.drawable.bkgnd_weiss);
		final View aktuellerSchaltknopfAufScreen = findViewById(R.id.DemomodeBtn);
		theDemoModusBtn = new MyToggleButton(aktuellerSchaltknopfAufScreen);
		theDemoModusBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
				// Flips the demo flag in the shared manager and sets the label; presentOnScreen
				// then shows or hides the variant area.
				if(mainDataManager.demoModeIsActive()) {
					mainDataManager.setDemoModeIsActive(false);
					theDemoModusBtn.setText(getString(R.string.Settings_otherSettingsT2No));
				} else {
					mainDataManager.setDemoModeIsActive(true);
					theDemoModusBtn.setText(getString(R.string.Settings_otherSettingsT2Yes));
				}
                presentOnScreen();
            }
        });
		simulatedConfigurationBtn = (Button) findViewById(R.id.DemoMode_simulierteKonfigurationBtn);
		simulatedConfigurationBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				makeAndShowDialogBoxForTCVariante();
			}
		});
	}

	/**
	 * When demo mode is on, the variant area is visible and its button shows the current variant's
	 * name; when off, the area is GONE.
	 */
	public void presentOnScreen() {
		if(DEBUG) Log.i(this.getClass().getSimpleName(), this.getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName());
		View aktuellerConfigurationDurationView = findViewById(R.id.DemoMode_KonfigurationV);
		if(mainDataManager.demoModeIsActive()) {
			aktuellerConfigurationDurationView.setVisibility(View.VISIBLE);
			theDemoModusBtn.setText(getString(R.string.Settings_otherSettingsT2Yes));
			int tcVariantIndex = selectedTC.getTCVariantIndex();
			// The stored index is used as an ordinal into TCVariantType.values(), so it must lie
			// between 0 and values().length - 1 or an ArrayIndexOutOfBoundsException is thrown;
			// index 2 gives the third constant.
			MD_TCVariant aktuelleVariante = MD_TCVariant.getInstanceOfTCVariantWithType(MD_TCVariant.TCVariantType.values()[tcVariantIndex]);
			simulatedConfigurationBtn.setText(aktuelleVariante.name);
		} else {
			theDemoModusBtn.setText(getString(R.string.Settings_otherSettingsT2No));
			aktuellerConfigurationDurationView.setVisibility(View.GONE);
		}
	}

	////    ->SCREEN_DISPLAY
	////    ############################################################
	////    ############################################################
	public void makeAndShowDialogBoxForTCVariante() {
		theDialog = new Dialog(this);
		theDialog.setContentView(R.layout.tcvariants_popup_wheel_screen);
		theDialog.setTitle(getString(R.string.TCVariantsSelection_title));
		theDialog.setCancelable(true);
		initDialog(theDialog);
		// onDismiss is empty, so closing the cancelable dialog by back or outside tap leaves the
		// variant unchanged and does not refresh the screen; only OK saves.
		theDialog.setOnDismissListener(this);
		theDialog.show();
	}

	private void dismissTheDialogAndUpdateScreen() {
		// Dismiss comes first, then presentOnScreen, so the button text shows the variant that OK
		// has just written.
		theDialog.dismiss();
		presentOnScreen();
	}

	public void initDialog(Dialog dialog) {
		if(DEBUG) Log.i(this.getClass().getSimpleName(), " ->" + Thread.currentThread().getStackTrace()[2].getMethodName() );
		ArrayList<String> anzuzeigendeTexteImWheel = new ArrayList<String>();
		// Names are added in enum order, so wheel item i is values()[i], the same mapping
		// presentOnScreen and setTCVariantType rely on.
		for(MD_TCVariant.TCVariantType variante : MD_TCVariant.TCVariantType.values()) {
			anzuzeigendeTexteImWheel.add( MD_TCVariant.getInstanceOfTCVariantWithType(variante).name );
		}
		String[] anzuzeigendeStringsImWheel = anzuzeigendeTexteImWheel.toArray(new String[anzuzeigendeTexteImWheel.size()]);
		WheelView theWheel = (WheelView) dialog.findViewById(R.id.theWheel);
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(DemoMode_screen.this, anzuzeigendeStringsImWheel);
		adapter.setTextSize(30);
		theWheel.setViewAdapter(adapter);
		// the wheel starts at the variant currently set on the TC
		theWheel.setCurrentItem(selectedTC.getTCVariantIndex());
		// Seeds the field to match the wheel's start position; otherwise OK without scrolling
		// would save a stale value from an earlier dialog.
		aktuellerIndexFuerTCVarianteAufWheel = selectedTC.getTCVariantIndex();
		theWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
			@Override
			public void onScrollingFinished(WheelView wheel_not_used) {
				// Reads the captured theWheel rather than the callback argument and updates only
				// when a scroll finishes, so OK pressed during a scroll saves the last settled
				// position.
				aktuellerIndexFuerTCVarianteAufWheel = theWheel.getCurrentItem();
			}
		});
		okBtn = (Button) dialog.findViewById(R.id.SetDuration_SendBtn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Saving must come before dismissTheDialogAndUpdateScreen, because presentOnScreen
				// reads the variant index back from the TC.
				setSelectedTCVariant();
				dismissTheDialogAndUpdateScreen();
			}
		});
	}

	private void setSelectedTCVariant() {
	  // Passes the wheel position, which is the enum ordinal, as the TC's new variant index.
	  selectedTC.setTCVariantType(aktuellerIndexFuerTCVarianteAufWheel);
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
	}


	////    ->LIFE_CYCLE
	////    ############################################################
	////    ############################################################
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so the TC and flag are re-read and listeners are attached
		// again.
		getDataFromDBAndUpdateScreen();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(DEBUG) Log.i(this.getClass().getSimpleName(), this.getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(DEBUG) Log.i(this.getClass().getSimpleName(), this.getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName());
	}

	////    ->UTILS
	////    ############################################################
	////    ############################################################
	private void getDataFromDBAndUpdateScreen() {
		mainDataManager = MainDataManager.mainDataManager;
		// Takes tc1 when its isActive equals CONST_IS_ACTIVE and otherwise tc2; the dialog and
		// presentOnScreen then work on that TC.
		selectedTC = (mainDataManager.tc1.isActive == Constants.CONST_IS_ACTIVE)? mainDataManager.tc1 : mainDataManager.tc2;
		initScreen();
		presentOnScreen();
	}


	/**
	 * These empty private methods are not called from this class; they only mirror the section
	 * headings above.
	 */
	private void ___INIT__() {}
	private void ___LIFE_CYCLE__() {}
	private void ___SCREEN_DISPLAY__() {}
	private void ___UTILS__() {}
}
