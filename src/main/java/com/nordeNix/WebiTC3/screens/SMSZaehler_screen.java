/*
 * Shows and edits two SMS counter values of one TC held by the shared MainDataManager: a balance
 * (smsGuthaben) and a cost per SMS (smsKosten), plus a toggle for whether the balance is shown.
 * onCreate resolves the TC number, picks tc1 or tc2 from the singleton and fills the fields, where
 * -1 means unset and is shown blank. The toggle writes to the manager on every click. The two
 * numbers are copied back into the selected TC object only in onPause.
 */
package com.nordeNix.WebiTC3.screens;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordeNix.CompositeViews.MyToggleButton;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.Data.TC;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;

public class SMSZaehler_screen extends Activity {


    private static final boolean 	DEBUG 					= Constants.CONST_globalDebug;


    private TextView					smsKostenTV;
    private TextView					smsGuthabenTV;
    private Button					smsZaehlerAusBtn;
    private MyToggleButton			guthabenSichtbarYesNo;
    public MainDataManager			mainDataManager;


    /**
     * Holds the manager's own tc1 or tc2 reference, so the writes in onPause and in the hidden
     * button change the manager's data directly.
     */
    private TC						selectedTC;


    /**
     * Boxed so that null can mean "not found". Only the value 2 selects tc2; every other value
     * selects tc1.
     */
    Integer tcNumber;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (DEBUG)
            Log.i(getClass().getSimpleName(), getClass().getName()+"->"+Thread.currentThread().getStackTrace()[2].getMethodName());

        setContentView(R.layout.sms_zaehler);

        ImageView bg = (ImageView) findViewById(R.id.test_image);
        if (Constants.CONST_WebastoVersion)
            bg.setImageResource(R.drawable.bkgnd_weiss);
        else
            bg.setImageResource(R.drawable.bkgnd_bmw);

        // The TC number comes from the saved state (onSaveInstanceState) first and then from the
        // launching intent's "TCNumber" extra.
        tcNumber = (savedInstanceState == null) ? null : savedInstanceState.getInt("TCNumber");
        if (tcNumber == null) {
            Bundle extras = getIntent().getExtras();
            tcNumber = (extras == null) ? null : extras.getInt("TCNumber");
        }

        // This must run before the lines below, which read selectedTC and mainDataManager.
        getDataFromDBAndUpdateScreen();


        smsGuthabenTV = (TextView) findViewById(R.id.TC3SIMGuthaben);

        // A value of -1 is shown as an empty field. Example: a balance of -1 shows "", and onPause
        // then stores 0 because "" does not parse.
        String smsGuthabenString = (selectedTC.smsGuthaben != -1) ? Integer.toString(selectedTC.smsGuthaben) : "";
        smsGuthabenTV.setText(smsGuthabenString);

        smsKostenTV = (TextView) findViewById(R.id.KostenProSMS);

        String smsKostenString = (selectedTC.smsKosten != -1 ) ? Integer.toString(selectedTC.smsKosten) : "";
        smsKostenTV.setText(smsKostenString);


        View guthabenVerfuegbarBtnV = findViewById(R.id.guthabenVerfuegbarBtn);
        guthabenSichtbarYesNo = new MyToggleButton(guthabenVerfuegbarBtnV);
        if (mainDataManager.showGuthaben() == true)
            guthabenSichtbarYesNo.setText(getString(R.string.Settings_otherSettingsT2Yes));
        else
            guthabenSichtbarYesNo.setText(getString(R.string.Settings_otherSettingsT2No));


        guthabenSichtbarYesNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mainDataManager.showGuthaben() == true){
                    mainDataManager.setShowGuthaben(false);
                    guthabenSichtbarYesNo.setText(getString(R.string.Settings_otherSettingsT2No));
                }
                else{
                    mainDataManager.setShowGuthaben(true);
                    guthabenSichtbarYesNo.setText(getString(R.string.Settings_otherSettingsT2Yes));
                }

            }
        });



        // The button is hidden but keeps its listener. A click sets the cost to -1, turns off the
        // balance display and closes the screen. The "-1" it puts in the cost field survives
        // onPause, because only positive costs are copied back.
        smsZaehlerAusBtn = (Button) findViewById(R.id.smsZaehlerAusBtn);
        smsZaehlerAusBtn.setVisibility(View.GONE);
        smsZaehlerAusBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (DEBUG)
                    Log.i(getClass().getSimpleName(), getClass().getName()+"-->"+Thread.currentThread().getStackTrace()[2].getMethodName());

                selectedTC.smsKosten = -1;
                mainDataManager.setShowGuthaben(false);
                smsKostenTV.setText(Integer.toString(selectedTC.smsKosten));
                finish();
            }


        });

    }


    @Override
    protected void onPause() {
        super.onPause();

        if (DEBUG)
            Log.i(getClass().getSimpleName(), getClass().getName()+"->"+Thread.currentThread().getStackTrace()[2].getMethodName());


        // Text that is not an integer, including the blank shown for an unset balance, is stored
        // as 0.
        String smsGuthabenStringFallsNumerisch = smsGuthabenTV.getText().toString();
        int smsGuthabenFallsNumerisch = 0;
        try {
            smsGuthabenFallsNumerisch = Integer.parseInt(smsGuthabenStringFallsNumerisch);
        }
        catch (Exception e) {  }
        selectedTC.smsGuthaben = smsGuthabenFallsNumerisch;

        String smsKostenStringFallsNumerisch = smsKostenTV.getText().toString();
        int smsKostenFallsNumerisch = 0;
        try {
            smsKostenFallsNumerisch = Integer.parseInt(smsKostenStringFallsNumerisch);
        }
        catch (Exception e) {  }
        // The cost is overwritten only by a positive number, so a blank, 0 or negative field keeps
        // the TC's previous cost.
        if (smsKostenFallsNumerisch > 0){
            selectedTC.smsKosten = smsKostenFallsNumerisch;
        }

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a recreated activity find the same TC through savedInstanceState in onCreate.
        outState.putInt("TCNumber", tcNumber);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    private void getDataFromDBAndUpdateScreen() {

        mainDataManager = MainDataManager.mainDataManager;

        // getInt returns 0 for a missing key in both the saved state and the extras, so a missing
        // number arrives here as 0 and selects tc1.
        if (tcNumber == 2)
            selectedTC = mainDataManager.tc2;
        else
            selectedTC = mainDataManager.tc1;

    }

}
