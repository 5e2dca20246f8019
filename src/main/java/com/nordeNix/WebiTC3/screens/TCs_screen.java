package com.nordeNix.WebiTC3.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.nordeNix.Data.MD_HeizungVariant;
import com.nordeNix.Data.MD_TCVariant;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.Data.TC;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.wheelwidget.OnWheelScrollListener;
import com.nordeNix.WebiTC3.wheelwidget.WheelView;
import com.nordeNix.WebiTC3.wheelwidget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/*
    Diese Klasse fasst die Informationen von allen TCs zusammen und dient zum Aufruf der Settings.
 */
public class TCs_screen extends Activity implements DialogInterface.OnDismissListener
{
	private static final boolean DEBUG = Constants.CONST_globalDebug;

		private void ___INIT__(){}

		private ListView theTCsLV;

		// ID des selektierten TCs,
		// 1 oder 2
		private int currentTCnumber;

		public MainDataManager mainDataManager;

		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);

			if (DEBUG) Log.i(this.getClass().getSimpleName(), this.getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName());

			setContentView(R.layout.tcs_screen);
		}

		public void initScreen()
		{
			if (DEBUG) Log.i(this.getClass().getSimpleName(), this.getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName());
			ImageView testImage = (ImageView)findViewById(R.id.test_image);
			if (Constants.CONST_WebastoVersion)
			{	testImage.setImageResource(R.drawable.bkgnd_weiss);
			}
			else
			{	testImage.setImageResource(R.drawable.bkgnd_bmw);
			}
			
			thePlusBtn = (Button)findViewById(R.id.theMenuBtn);
			// The plus button only adds TC 2, so it is hidden once two TCs exist.
			if (MainDataManager.hasTwoTCs()) thePlusBtn.setVisibility(View.GONE); // has 2 TCs? Then this is not needed.
			else thePlusBtn.setVisibility(View.VISIBLE);
			
			// create ListView
			theTCsLV = (ListView)findViewById(R.id.TCList);
			// A transparent cache color keeps the background image visible while the list scrolls.
			theTCsLV.setCacheColorHint(0);
			theTCsLV.setItemsCanFocus(false);
			theTCsLV.setChoiceMode(ListView.CHOICE_MODE_SINGLE); // single selection
			// List position 0 means TC 1 and position 1 means TC 2. The number goes to
			// Settings_screen as the "TCNumber" extra.
			theTCsLV.setOnItemClickListener(new AdapterView.OnItemClickListener()
											{	@Override
												public void onItemClick(AdapterView<?> parent, View view, int position, long id)
												{	currentTCnumber = position + 1;
													startSettingsScreen();
												}
											}
			);		

			thePlusBtn.setOnClickListener(new View.OnClickListener() 
											{	@Override
												public void onClick(View v) 
												{	currentTCnumber = 2;
													selectedTC = mainDataManager.tc2;
													makeAndShowDialogBoxForTCVariante();
												}
											}
			);
			// Evaluated once per onResume. While currentTCnumber still has its field default 0,
			// this picks tc2. The plus button sets tc2 itself.
			selectedTC = (currentTCnumber == 1) ? mainDataManager.tc1 : mainDataManager.tc2;
		}
		
		private void ___LIFE_CYCLE__(){}
		
		private void getDataFromDBAndUpdateScreen()
		{
			// Must come before initScreen, which reads tc1/tc2 from this manager.
			mainDataManager = MainDataManager.mainDataManager;
			// initScreen creates theTCsLV, which presentOnScreen then fills.
			initScreen();
			presentOnScreen();
		}
		
		@Override
		protected void onResume()
		{
			super.onResume();

			// Alle Daten aktualisieren und Screen neu initialisieren
			getDataFromDBAndUpdateScreen();

		}

		@Override
		protected void onPause()
		{
			super.onPause();

			if (DEBUG) Log.i(this.getClass().getSimpleName(), this.getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName());
		}	


		@Override
		protected void onDestroy()
		{
			super.onDestroy();
			if (theTCVarianteDialog != null) theTCVarianteDialog.dismiss();
		}
		
	private void ___SCREEN_DISPLAY__(){}
		
		public void presentOnScreen()
		{	/** List fuellen
			*/
			if (DEBUG) Log.i(this.getClass().getSimpleName(), this.getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName());
		
			List<String> listItems = new ArrayList<String>();
			// Only tc1 falls back to a default name when empty. tc2 is listed with its name as
			// stored.
			listItems.add( mainDataManager.tc1.name.length() > 0 ? mainDataManager.tc1.name : getString(R.string.DefaultName_Fzg1) );
			
			if (MainDataManager.hasTwoTCs()) // has 2 TCs?
			{
				listItems.add(mainDataManager.tc2.name);
			}
			ArrayAdapter<String> sensorList =   new ArrayAdapter<String>(this,  // context 
																			 R.layout.my_simple_list_item,
																			 listItems);
			theTCsLV.setAdapter(sensorList);
		}

		
		private void ___UTILS__(){}
		
		public void startSettingsScreen()
		{
			Intent editTCSpecsActivityIntent = new Intent(TCs_screen.this, Settings_screen.class);
			editTCSpecsActivityIntent.putExtra("TCNumber", currentTCnumber);
			startActivity(editTCSpecsActivityIntent);
		}
		private Button thePlusBtn; 
		
		/*
			Wheel zum Auswaehlen des TCs
		 */
		private int aktuellerIndexFuerTCVarianteAufWheel;
		private Dialog theTCVarianteDialog;
		private TC selectedTC;
		private Button okBtnForTCVariante;
		
		public void makeAndShowDialogBoxForTCVariante()
		{	theTCVarianteDialog = new Dialog(this);

			theTCVarianteDialog.setContentView(R.layout.tcvariants_popup_wheel_screen);

			String windowTitle = getString(R.string.TCVariantsSelection_title);

			theTCVarianteDialog.setTitle(windowTitle);

			theTCVarianteDialog.setCancelable(true);

			// Init View
			initTCVarianteDialog(theTCVarianteDialog);
			
			theTCVarianteDialog.setOnDismissListener(this);
			theTCVarianteDialog.show();
		}

		/**
		 * The OK button and onActivityResult both end here. selectedTC must already be set by
		 * initScreen.
		 */
		private void dismissTheTCVarianteDialogAndUpdateScreen()
		{	theTCVarianteDialog.dismiss();
			// The index changes only when wheel scrolling finishes or a QR code sets it. Pressing OK
			// without scrolling applies the variant the dialog opened with.
			selectedTC.setTCVariantType(aktuellerIndexFuerTCVarianteAufWheel);
			// The third TCVariantType value also forces heizung1 to ThermoTopEvo.
			if (aktuellerIndexFuerTCVarianteAufWheel == 2)
			{	selectedTC.heizung1.setHeizungVariantType(MD_HeizungVariant.HeizungVariantType.HeizungVariantType_ThermoTopEvo.getValue());
			}
			startSettingsScreen();
		}
		
		public void initTCVarianteDialog(Dialog tcvarianteDialog)
		{	if (DEBUG) Log.i(this.getClass().getSimpleName(), " ->" + Thread.currentThread().getStackTrace()[2].getMethodName());

			ArrayList<String> theList = new ArrayList<String>();
			
			theList.add(getString(R.string.QR_Code_Reader));

			for (MD_TCVariant.TCVariantType type : MD_TCVariant.TCVariantType.values())
			{	theList.add(MD_TCVariant.getInstanceOfTCVariantWithType(type).name);
			}

			// The wheel holds the QR entry at position 0, then one entry per TCVariantType in
			// values() order.
			String[] modulesList = theList.toArray(new String[theList.size()]);

			final WheelView theWheel = (WheelView)tcvarianteDialog.findViewById(R.id.theWheel);
			ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, modulesList);
			adapter.setTextSize(30);
			theWheel.setViewAdapter(adapter);

			theWheel.setCurrentItem(selectedTC.getTCVariantIndex() + 1); // + 1 wg. QR Code Eintrag auf Pos. 0
			// Ohne Scrollen gilt die aktuell eingestellte Variante
			aktuellerIndexFuerTCVarianteAufWheel = selectedTC.getTCVariantIndex();
			
			theWheel.addScrollingListener(new OnWheelScrollListener()
											{	@Override
												public void onScrollingStarted(WheelView wheel)
												{}
											
												@Override
												public void onScrollingFinished(WheelView wheel)
												{	int pos = theWheel.getCurrentItem();
													
													if (pos == 0) // QR Code Eintrag
													{	IntentIntegrator integrator = new IntentIntegrator(TCs_screen.this);
				    									integrator.initiateScan();
													}
													else
													{	// Undoes the QR offset, e.g. wheel position 3
														// becomes variant index 2.
														aktuellerIndexFuerTCVarianteAufWheel = pos - 1;
													}
												}
											}
			);

			//
			// "OK" Button Action
			//
			okBtnForTCVariante = (Button)tcvarianteDialog.findViewById(R.id.SetDuration_SendBtn);
			okBtnForTCVariante.setOnClickListener(new View.OnClickListener() 
													{	@Override
														public void onClick(View v)
														{	dismissTheTCVarianteDialogAndUpdateScreen();
														}
													}
			);
		}

		@Override
		public void onDismiss(DialogInterface dialog)
		{	if (DEBUG) Log.i(this.getClass().getSimpleName(), "-->" + Thread.currentThread().getStackTrace()[2].getMethodName());
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent intent)
		{
			if (DEBUG) Log.i(this.getClass().getSimpleName(), this.getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName());
			// A screen recreated while the scanner was open has no dialog, and the result is dropped.
			if (theTCVarianteDialog == null) return;

			IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
			if (scanningResult != null) 
			{	//we have a result	
				
				// Null contents become "0", so a null result and a literal "0" scan both count as
				// no success.
				String scanContent = (scanningResult.getContents() == null) ? "0" : scanningResult.getContents();

				if (scanContent.equalsIgnoreCase("0"))
				{	Toast.makeText(this, getString(R.string.QR_Code_Reader_no_success1), Toast.LENGTH_LONG).show();
					return; // the dialog stays open for a pick on the wheel
				}
				else
				{
					// The codes below set variant indices directly, without the +1 wheel offset.
					// Any other content leaves the previously chosen index unchanged.
					Toast.makeText(this, getString(R.string.QR_Code_Reader_success), Toast.LENGTH_LONG).show();

					// 9032141 = TC4 Advanced
					if (scanContent.equals("9032141")) 
					{	aktuellerIndexFuerTCVarianteAufWheel = 0;
						Toast.makeText(this, "TC4 Advanced", Toast.LENGTH_LONG).show();
					}
					// 9032129 = TC4 Entry
					if (scanContent.equals("9032129")) 
					{	aktuellerIndexFuerTCVarianteAufWheel = 1;
						Toast.makeText(this, "TC4 Entry", Toast.LENGTH_LONG).show();
					}
				}
			}
			else
			{	Toast.makeText(this, getString(R.string.QR_Code_Reader_no_success2), Toast.LENGTH_LONG).show();
				return; // the dialog stays open for a pick on the wheel
			}


			// Runs for a scan with contents. It closes the dialog, applies
			// aktuellerIndexFuerTCVarianteAufWheel and opens the settings screen.
			dismissTheTCVarianteDialogAndUpdateScreen();
		}



}
