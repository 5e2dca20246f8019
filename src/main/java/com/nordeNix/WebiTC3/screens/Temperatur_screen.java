/*
 * Displays the last temperature reading of the active TC and its upper and lower alarm thresholds,
 * and sends temperature commands through AlertAndCallUtility. onCreate builds the views and wires
 * the buttons, and each onResume reloads MainDataManager, picks the active TC and heater, and
 * fills the views through presentOnScreen. onPause writes the data back with updateToDB. Threshold
 * values are picked on a wheel dialog whose position is kept in aktuellerIndexImDialogWheel, where
 * wheel index equals temperature plus 10. In demo mode a one-thread scheduled executor broadcasts
 * fake SMS intents four seconds after a command.
 */
package com.nordeNix.WebiTC3.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordeNix.Data.Heizung;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.Data.TC;
import com.nordeNix.WebiTC3.AlertAndCallUtility;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.wheelwidget.OnWheelScrollListener;
import com.nordeNix.WebiTC3.wheelwidget.WheelView;
import com.nordeNix.WebiTC3.wheelwidget.adapters.ArrayWheelAdapter;

import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Click handlers and presentOnScreen read selectedTC and mainDataManager, which are first assigned
 * in onResume, so they rely on onResume having run before any user input reaches them.
 */
public class Temperatur_screen extends Activity
{

    private static final boolean                           DEBUG = true;

    // View Variables
    private Button                                         abfragenBtn;
    private TextView                                       temperaturAbfrageWertTV;
    private TextView                                       temperaturAbfrageDateTimeTV;
    private EditText                                       simFuerTempalarmET;

    private Button                                         untereSchwelleBtn;
    private TextView                                       untereSchwelleWertTV;
    private TextView                                       untereSchwelleWertErreichtTV;

    // TEST SIMULATION

    private final int                                      simulationCode_TempAbfrage = 0;
    private final int                                      simulationCode_ObereSchwelleErreicht = 1;
    private final int                                      simulationCode_UntereSchwelleErreicht = 2;

    private Button                                         obereSchwelleBtn;
    private TextView                                       obereSchwelleWertTV;
    private TextView                                       obereSchwelleWertErreichtTV;

    /**
     * Passed as the flag to makeAndShowDialogBox and initDialog; it selects the HITEMP command and
     * the upper-threshold title, while any other value selects LOTEMP.
     */
    private final int                                      obereSchwelleID = 1;

    private final int                                      untereSchwelleID = 2;

    /**
     * Holds the wheel dialog most recently created by makeAndShowDialogBox, so that
     * dismissTheDialogAndUpdateScreen can close it from the button handlers.
     */
    private Dialog                                         theDialog;
    private Button                                         okBtn;
    private Button                                         loeschenBtn;
    // Speichert die aktuelle Einstellung beim Wheel
    private int                                            aktuellerIndexImDialogWheel;

    /**
     * Reassigned on every onResume, so handlers always use the instance fetched at the last
     * resume.
     */
    public MainDataManager                                 mainDataManager;
    private TC                                             selectedTC;
    private Heizung                                        selectedHeizung;
    private int                                            tcNumber;
    private int                                            heizungNumber;

    // TEST SIMULATION

    Random                                                 randomNumberGenerator        = new Random();
    /**
     * Uses a single thread, so the demo runnables run one after another off the UI thread, each
     * after its own four-second delay.
     */
    protected ScheduledExecutorService                     scheduledTaskExecutor        = Executors.newScheduledThreadPool(1);

    // OnCreate is called whenever Android brings up a stopped Activity into memory, generally due to the user wanting to start an Activity.
    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        // The layout must be set before initScreen, because every findViewById in initScreen looks
        // up views in this content view.
        setContentView(R.layout.temperatur_screen);

        initScreen();

    }

    public void initScreen()
    {

        // Background img View depending on version
        final ImageView backgroundImg = (ImageView)findViewById(R.id.test_image);
        // The same flag also chooses the logo and explanation text in presentOnScreen.
        if(Constants.CONST_WebastoVersion)
        {
            backgroundImg.setImageResource(R.drawable.bkgnd_weiss);
        }
        else
        {
            backgroundImg.setImageResource(R.drawable.bkgnd_bmw);
        }

        temperaturAbfrageWertTV = (TextView)findViewById(R.id.Temperatur_Wert);
        temperaturAbfrageDateTimeTV = (TextView)findViewById(R.id.Temperatur_AbfrageDatum);

        abfragenBtn = (Button)findViewById(R.id.Temperatur_AbfrageBtn);
        abfragenBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                // With no format arguments this yields the plain command "TEMP", with no PIN
                // prefix, unlike the threshold commands.
                String command = String.format("TEMP");
                doActivityCallOrSMS(command);

                // The fake reply is scheduled whether or not AlertAndCallUtility was free to send
                // the real command.
                if (mainDataManager.demoModeIsActive())simulateIncomingTempAbfragen();

            }
        });

        simFuerTempalarmET = (EditText)findViewById(R.id.Temperatur_SIM);

        obereSchwelleWertTV = (TextView)findViewById(R.id.Temperatur_ObereSchwelleWert);
        obereSchwelleWertErreichtTV = (TextView)findViewById(R.id.Temperatur_ObereSchwelleWertErreicht);

        obereSchwelleBtn = (Button)findViewById(R.id.Temperatur_ObereSchwelleBtn);
        obereSchwelleBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                // The threshold dialog opens only when the stored alarm SIM has more than three
                // characters. For example, "-" or an empty string leads to the missing-number
                // popup instead.
                if(selectedTC.temperaturSIM.length() > 3)
                {
                    // Make and fill the dialog with wheel and show it
                    makeAndShowDialogBox(obereSchwelleID);
                }
                else
                {
                    // No SIM number persent for SMS, show alert box
                    makeAndShowMissingSMSDialogBox();
                }

            }
        });

        untereSchwelleWertTV = (TextView)findViewById(R.id.Temperatur_UntereSchwelleWert);
        untereSchwelleWertErreichtTV = (TextView)findViewById(R.id.Temperatur_UntereSchwelleWertErreicht);

        untereSchwelleBtn = (Button)findViewById(R.id.Temperatur_UntereSchwelleBtn);
        untereSchwelleBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                if(selectedTC.temperaturSIM.length() > 3)
                {
                    // Make and fill the dialog with wheel and show it
                    makeAndShowDialogBox(untereSchwelleID);
                }
                else
                {
                    // No SIM number persent for SMS, show alert box
                    makeAndShowMissingSMSDialogBox();
                }

            }
        });

    }

    @Override
    protected void onResume()
    {

        // Restart
        super.onResume();

        // Reloading here rather than in onCreate makes the screen show data changed while this
        // activity was paused, for example after AlertAndCallUtility has run.
        getDataFromDBAndUpdateScreen();

    }

    public void presentOnScreen()
    {
        // Logs the method name found at depth 2 of the current thread's stack trace.
        Log.i(getClass().getSimpleName(), "-->" + Thread.currentThread().getStackTrace()[2].getMethodName());	

        // ++ Je nach Version Webasto- oder BMW-Logo anzeigen ++
        Button webastoLogo = (Button)findViewById(R.id.webasto_logo);
        Button bmwLogo = (Button)findViewById(R.id.bmw_logo);

        // Only the logo that matches the version stays visible, and GONE also frees its layout
        // space.
        if (Constants.CONST_WebastoVersion)
        {
            webastoLogo.setVisibility(View.VISIBLE);
            bmwLogo.setVisibility(View.GONE);

            // ++ Auch der Erläuterungstext muss entsprechend angepasst werden ++
            TextView erlaeterungText = (TextView)findViewById(R.id.erlaeterungTemperatur);
            erlaeterungText.setText(getString(R.string.Temperatur_ErlauterungWebasto));
        }
        else
        {
            webastoLogo.setVisibility(View.GONE);
            bmwLogo.setVisibility(View.VISIBLE);

            // ++ Auch der Erläuterungstext muss entsprechend angepasst werden ++
            TextView erlaeterungText = (TextView)findViewById(R.id.erlaeterungTemperatur);
            erlaeterungText.setText(getString(R.string.Temperatur_ErlauterungBMW));
        }

        // Temperatur Wert
        String wert = "-";
        // An empty stored result is shown as "-", so the text view is never left blank.
        if(selectedTC.lastTempAbfrageResult.length() > 0)
        {
            wert = selectedTC.lastTempAbfrageResult;
        }
        temperaturAbfrageWertTV.setText(wert);

        String date = "-";
        if (selectedTC.lastTempAbfrageDateTime.length() > 0)
        {
            date = selectedTC.lastTempAbfrageDateTime;
        }
        temperaturAbfrageDateTimeTV.setText(date);

        // Wenn ein Temperaturfühler angeschlossen ist, ist die Möglichkeit Temperatur-Schwellen zu setzen, entfallen und der Hinweis auf dem TC
        if(selectedTC.temperaturFuehler == Constants.CONST_TEMPERATURFUEHLER_INTERN)
        {
            View temperaturAlarmArea = findViewById(R.id.TemperaturAlarmArea);
            temperaturAlarmArea.setVisibility(View.GONE);

            TextView erlaeterungText = (TextView)findViewById(R.id.erlaeterungTemperatur);
            erlaeterungText.setVisibility(View.VISIBLE);
        }
        else
        {
            TextView erlaeterungText = (TextView)findViewById(R.id.erlaeterungTemperatur);
            erlaeterungText.setVisibility(View.GONE);

            // ++ Eingabefeld für SMS bei Temperatur Alarm einsetzen, erstmal mit der ersten Telefonnummer ++
            if(selectedTC.temperaturSIM.length() == 0)
            {
                // This default is written into the in-memory TC object, so the saveState call in
                // onPause passes it on to updateToDB.
                selectedTC.temperaturSIM = selectedTC.phoneNr1;
            }

            // "-" appears only if both temperaturSIM and phoneNr1 were empty.
            String alarmSIM = "-";
            if(selectedTC.temperaturSIM.length() > 0)
            {
                alarmSIM = selectedTC.temperaturSIM;
            }
            simFuerTempalarmET.setText(alarmSIM);
            // Places the cursor after the last character so that typing continues at the end.
            simFuerTempalarmET.setSelection(alarmSIM.length());

            // handle keyPress of ENTER key
            simFuerTempalarmET.setOnKeyListener(new View.OnKeyListener()
            {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event)
                {
                    // Reacting only to ACTION_DOWN keeps a single key press from opening two
                    // dialogs, one for down and one for up.
                    if( (event.getAction() == KeyEvent.ACTION_DOWN))
                    {
                        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))
                        {
                            /////////////////  SIM Senden Dialog  /////////////////////
                            // Create a new AlertDialog object
                            AlertDialog theAlertDialog;
                            // The SIM field has two triggers, this Enter key path and the
                            // focus-loss path below, and both open the same send confirmation.
                            theAlertDialog = new AlertDialog.Builder(Temperatur_screen.this).create();
                            // and use the newly created object for setup
                            theAlertDialog.setTitle(getString(R.string.sendNow_alert_title));
                            theAlertDialog.setMessage(" ");

                            // New Button (NO)
                            theAlertDialog.setButton(getString(R.string.sendNow_alert_no), new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Änderungen verwerfen, alten Wert anzeigen
                                    String alarmSIM = "-";
                                    // Discards the typed text by showing the stored SIM again.
                                    // Because the field then matches temperaturSIM, a later focus
                                    // loss does not ask again.
                                    if(selectedTC.temperaturSIM.length() > 0)
                                    {
                                        alarmSIM = selectedTC.temperaturSIM;
                                    }
                                    simFuerTempalarmET.setText(alarmSIM);

                                    return;
                                }
                            });

                            // New Button
                            theAlertDialog.setButton2(getString(R.string.sendNow_alert_yes), new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Eingetragene SIM lesen
                                    String enteredTempSIM = simFuerTempalarmET.getText().toString();

                                    // Send SIM now
                                    String command = selectedTC.pinNumber + "NBANK:" + enteredTempSIM;
                                    doActivityCallOrSMSWithStr1(command, enteredTempSIM);
                                }
                            });
                            // Set Icon for Dialog
                            theAlertDialog.setIcon(R.drawable.icon);

                            theAlertDialog.show();

                            // Returning true consumes the key, so Enter is not also handled by the
                            // EditText itself.
                            return true;
                        }
                    }
                    return false;
                }
            });

            // handle focus event
            simFuerTempalarmET.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    // Only losing focus triggers the check, and only when the text differs from
                    // the stored SIM. A stored empty SIM shown as "-" also counts as different.
                    if (hasFocus == false)
                    {
                        if (!simFuerTempalarmET.getText().toString().equals(selectedTC.temperaturSIM))
                        {
                            // SIM field has new value
                        	/////////////////  SIM Senden Dialog  /////////////////////
                            // Create a new AlertDialog object
                            AlertDialog theAlertDialog;
                            theAlertDialog = new AlertDialog.Builder(Temperatur_screen.this).create();
                            // and use the newly created object for setup
                            theAlertDialog.setTitle(getString(R.string.sendNow_alert_title));
                            theAlertDialog.setMessage(" ");

                            // New Button (NO)
                            theAlertDialog.setButton(getString(R.string.sendNow_alert_no), new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Änderungen verwerfen, alten Wert anzeigen
                                    String alarmSIM = "-";
                                    if(selectedTC.temperaturSIM.length() > 0)
                                    {
                                        alarmSIM = selectedTC.temperaturSIM;
                                    }
                                    simFuerTempalarmET.setText(alarmSIM);

                                    return;
                                }
                            });

                            // New Button
                            theAlertDialog.setButton2(getString(R.string.sendNow_alert_yes), new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Eingetragene SIM lesen
                                    String enteredTempSIM = simFuerTempalarmET.getText().toString();

                                    // Send SIM now
                                    String command = selectedTC.pinNumber + "NBANK:" + enteredTempSIM;
                                    doActivityCallOrSMSWithStr1(command, enteredTempSIM);
                                }
                            });
                            // Set Icon for Dialog
                            theAlertDialog.setIcon(R.drawable.icon);

                            theAlertDialog.show();
                        }
                    }
                }
            });

            // Obere Schwelle Wert
            String obereSW = "-";
            // CONST_NO_TEMP marks "no threshold sent yet" and is shown as "- °C". Otherwise the
            // integer is shown, for example 25 becomes "25 °C".
            if(selectedTC.lastObereSchwelleSent != Constants.CONST_NO_TEMP)
            {
                obereSW = Integer.toString(selectedTC.lastObereSchwelleSent);
            }
            obereSchwelleWertTV.setText(String.format("%s \u00B0C", obereSW));

            // Obere Schwelle Wert Erreicht
            String obereSWerreicht = "";
            if(selectedTC.lastObereSchwelleResult.length() > 0)
            {
                // The label and the stored alarm result go on two lines. An empty result leaves
                // the view blank rather than showing "-".
                obereSWerreicht = String.format("%s\n%s", getString(R.string.Temperatur_alarmVom),
                        selectedTC.lastObereSchwelleResult);
            }
            obereSchwelleWertErreichtTV.setText(obereSWerreicht);

            // Untere Schwelle Wert
            String untereSW = "-";
            if(selectedTC.lastUntereSchwelleSent != Constants.CONST_NO_TEMP)
            {
                untereSW = Integer.toString(selectedTC.lastUntereSchwelleSent);
            }
            untereSchwelleWertTV.setText(String.format("%s \u00B0C", untereSW));

            // Untere Schwelle Wert Erreicht
            String untereSWerreicht = "";
            if(selectedTC.lastUntereSchwelleResult.length() > 0)
            {
                untereSWerreicht = String.format("%s\n%s", getString(R.string.Temperatur_alarmVom),
                        selectedTC.lastUntereSchwelleResult);
            }
            untereSchwelleWertErreichtTV.setText(untereSWerreicht);
        }

    }

    //Action with Parameters - used for SMS
    public void doActivityCallOrSMSWithStr1(String command, String str1)
    {
        // Prüfen, ob Freigabe für die weitere Nutzung (Telefon calls & SMS)
        if (AlertAndCallUtility.get_AlertAndCallUtility_isFree())
        {
            // The intent is built only when AlertAndCallUtility reports itself free; otherwise the
            // command is dropped without any message.
            Intent intent = new Intent(this, AlertAndCallUtility.class);
            intent.putExtra("command", command);

            intent.putExtra("str1", str1);
            // The TC id is cast to int, so the extra is stored as an int, while the heater id is
            // put with its own type.
            intent.putExtra("TCnumber", (int) selectedTC.id);
            intent.putExtra("heizungnumber", selectedHeizung.id);

            startActivity(intent);
        }
    }

    // Hält den Zustand des Screens fest. Wird auch bei Home-Button gedrückt gerufen!
    @Override
    protected void onPause()
    {
        super.onPause();
        Log.i(getClass().getSimpleName(), "-->" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Saving after super.onPause also covers the Home button and the start of
        // AlertAndCallUtility, since both pause this activity.
        saveState();
    }

    // Scheduled simulations still run; the executor's thread then ends.
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // shutdown stops new scheduling; a later demo call after destroy would be rejected by the
        // executor.
        scheduledTaskExecutor.shutdown();
    }

    // Daten in die DB schreiben
    private void saveState()
    {
        Log.i(getClass().getSimpleName(), getClass().getName() + "-->" + Thread.currentThread().getStackTrace()[2].getMethodName());

        // Writes all data held by MainDataManager, including the TC object changed in
        // presentOnScreen.
        mainDataManager.updateToDB();
    }

    //	 Holt alle aktuellen Daten und zeigt sie an
    private void getDataFromDBAndUpdateScreen()
    {
        // The current context is handed to the manager on each refresh, so it updates with this
        // activity.
        mainDataManager = MainDataManager.getInstanceRememberingContextForUpdate(Temperatur_screen.this);

        // Must run before presentOnScreen, which reads selectedTC.
        updateSelected();

        presentOnScreen();
    }

    // Aktuell ausgewählten TC und Heizung finden und speichern
    public void updateSelected()
    {
        // tc1 is chosen when its flag is CONST_IS_ACTIVE; in every other case tc2 is chosen
        // without checking its own flag. The heater choice below follows the same rule within the
        // chosen TC.
        if(mainDataManager.tc1.isActive == Constants.CONST_IS_ACTIVE)
        {
            selectedTC = mainDataManager.tc1;
            tcNumber = 1;
        }
        else
        {
            selectedTC = mainDataManager.tc2;
            tcNumber = 2;
        }

        if(selectedTC.heizung1.isActive == Constants.CONST_IS_ACTIVE)
        {
            selectedHeizung = selectedTC.heizung1;
            heizungNumber = 1;
        }
        else
        {
            selectedHeizung = selectedTC.heizung2;
            heizungNumber = 2;
        }
    }

    /**
     * Simuliert einen Update der Anzeigewerte
     */

    private void simulateIncomingTempAbfragen_direct_not_used()
    {
        // Neue, vom WebiTC zurückgesendete Temperatur ist irgendwo zwischen -10 und 29 Grad

        // Eventuell " Grad Celsius" als Anhängsel sichtbar machen
        final String randomTempStr = Integer.toString((randomNumberGenerator.nextInt(40)-10)) + " " + "\u00B0C";

        // The random value lies in -10..29, because nextInt(40) gives 0..39 before 10 is
        // subtracted.
        Log.i(getClass().getSimpleName(), " ->" + Thread.currentThread().getStackTrace()[2].getMethodName());

        // Anzeige aktualisieren
        final Runnable updateFieldR = new Runnable()
        {
            @Override
            public void run()
            {
                Log.i(getClass().getSimpleName(), "UPDATE Runnable: " + randomTempStr);
                // Runs on the UI thread, because it is posted to a view, so presentOnScreen may
                // safely touch the views from here.
                presentOnScreen();
            }
        };

        // Fire event
        Runnable r = new Runnable()
        {
            public void run()
            {
                Log.i(getClass().getSimpleName(), "FIRED Runnable: " + randomTempStr);
                // Runs on the executor thread; only the data field is changed here, and the redraw
                // is handed to the UI thread through post.
                selectedTC.lastTempAbfrageResult = randomTempStr;
                temperaturAbfrageWertTV.post(updateFieldR);
            }
        };

        // Nach 4 Sekunden ausführen
        scheduledTaskExecutor.schedule(r, 4, TimeUnit.SECONDS);

    }

    //*********************** Simulation des Update über SMS ***********************************

    private void simulateIncomingTempAbfragen()
    {
        // SMS Simulation auslösen
        Runnable r = new Runnable()
        {
            public void run()
            {
                // Runs on the executor thread; sendBroadcast in simulateTempSMS does not need the
                // UI thread.
                simulateTempSMS(simulationCode_TempAbfrage);
            }
        };
        // Nach 4 Sekunden ausführen
        scheduledTaskExecutor.schedule(r, 4, TimeUnit.SECONDS);
    }

    private void  simulateTempSMS(int intentType)
    {
        Intent simulatedSMSIntent = new Intent();
        // The TC's SIM number goes in as the fake sender, so receivers can match the message to
        // this TC.
        simulatedSMSIntent.putExtra("TESTSMSNR", selectedTC.simNr); // "TESTSMSNR" ist nur das Label

        Log.i(getClass().getSimpleName(), " ->" + Thread.currentThread().getStackTrace()[2].getMethodName());

        String aktuelleTemp = "";
        // Zufallszahl generieren
        int value = (randomNumberGenerator.nextInt(40)-10);
        // "%02d" pads to width two including the sign. For example, 7 gives "07.0C" and -3 gives
        // "-3.0C".
        aktuelleTemp = String.format("%02d.0C", value);

        String theMessage = "";

        // Any code other than the first two, including simulationCode_UntereSchwelleErreicht,
        // falls through to the below-limit text.
        switch(intentType)
        {
            case simulationCode_TempAbfrage:
            {
                theMessage = "Temperature: " + aktuelleTemp;
            }
            break;
            case simulationCode_ObereSchwelleErreicht:
            {
                // Reports the stored upper threshold as the value reached. For example, 25 gives
                // "Alarm: Temperature above limit: 25.0C".
                theMessage = "Alarm: Temperature above limit: " + String.format("%02d.0C", selectedTC.lastObereSchwelleSent);
            }
            break;
            default:
            {
                theMessage = "Alarm: Temperature below limit: " + String.format("%02d.0C", selectedTC.lastUntereSchwelleSent);
            }
            break;
        }

        simulatedSMSIntent.putExtra("TESTSMSTEXT", theMessage); // "TESTSMSTEXT" ist nur das Label
        // Receivers registered for this action get the fake message in place of a real SMS.
        simulatedSMSIntent.setAction("com.nordeNix.WebiTC3.SMSTest");
        sendBroadcast(simulatedSMSIntent); // Broadcast direkt an alle passenden Empfänger senden
        // TEST SIMULATION END
    }

    //************************************ DIALOG WHEEL *********************************

    // Creates the Drehwheel-Dialog and pops up
    public void makeAndShowDialogBox(int obereOderUntereSchwelleFlag)
    {

        // custom dialog
        theDialog = new Dialog(this);
        theDialog.setContentView(R.layout.temperatur_popup_wheel_screen);

        // Any flag other than obereSchwelleID gets the lower-threshold title.
        String schwelle = (obereSchwelleID == obereOderUntereSchwelleFlag) ? getString(R.string.Temperatur_obereSchwelle) : getString(R.string.Temperatur_untereSchwelle);
        theDialog.setTitle(schwelle + " \u00B0C"); // Titelzeile
        theDialog.setCancelable(true);

        initDialog(theDialog, obereOderUntereSchwelleFlag);
        theDialog.show();
    }

    /**
     * Only the dialog is closed here; the shown values are refreshed by the next onResume.
     */
    private void dismissTheDialogAndUpdateScreen()
    {
        // Dialog schliessen
        theDialog.dismiss();
    }

    /**
     * Sets the starting wheel index, fills 61 labels, and wires OK and Delete so that they send
     * the command for the threshold chosen by obereOderUntereSchwelle.
     */
    public void initDialog(Dialog theDialog_, final int obereOderUntereSchwelle)
    {
        Log.i(getClass().getSimpleName(), " ->" + Thread.currentThread().getStackTrace()[2].getMethodName());

        // Aktuellen Wert lesen und einstellen, Index = Wert + 10

        // Default setting, falls es noch keinen eingestellt Schwelle-Wert gibt
        if(obereOderUntereSchwelle == obereSchwelleID)
        {
            // With no stored threshold, index 10 is used, which the label table below maps to 0
            // °C.
            if(Constants.CONST_NO_TEMP == selectedTC.lastObereSchwelleSent)
                aktuellerIndexImDialogWheel = 10; // Start
            else
                aktuellerIndexImDialogWheel = selectedTC.lastObereSchwelleSent - -10;
        }
        else
        {
            if(Constants.CONST_NO_TEMP == selectedTC.lastUntereSchwelleSent)
                aktuellerIndexImDialogWheel = 10; // Start
            else
                aktuellerIndexImDialogWheel = selectedTC.lastUntereSchwelleSent - -10;
        }

        // Index i shows i-10, so the labels run from "-10" at index 0 to "50" at index 60, and
        // 0..9 appear as "00".."09".
        final String[] items = new String[61];
        for (int i = 0; i < items.length; i++)
        {
            items[i] = String.format("%02d", i-10);
        }

        final WheelView theWheel = (WheelView) theDialog_.findViewById(R.id.theWheel);// set the view adapter for wheel 1
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, items);
        adapter.setTextSize(30);

        theWheel.setViewAdapter(adapter);

        theWheel.addScrollingListener(new OnWheelScrollListener()
        {
            public void onScrollingStarted(WheelView wheel)
            {
                ;
            }
            public void onScrollingFinished(WheelView wheel)
            {
                // The chosen index is stored only when a scroll has finished. Without a scroll, OK
                // uses the starting index from above.
                aktuellerIndexImDialogWheel = theWheel.getCurrentItem();
            }
        });

        // Definiere den OK-Knopf
        okBtn = (Button)theDialog_.findViewById(R.id.Temperatur_OKBtn);
        okBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                String command;

                if(obereOderUntereSchwelle == obereSchwelleID)
                {
                    // The index is turned back into degrees by adding -10. For example, index 35
                    // and PIN "1234" give "1234HITEMP:25".
                    command = String.format(selectedTC.pinNumber + "HITEMP:%d", aktuellerIndexImDialogWheel + -10);
                }
                else
                {
                    command = String.format(selectedTC.pinNumber + "LOTEMP:%d", aktuellerIndexImDialogWheel + -10);
                }

                // The same degree value goes along as int1, so AlertAndCallUtility gets both the
                // text command and the number.
                doActivityCallOrSMSwithSchwellenwert(command, aktuellerIndexImDialogWheel + -10);
                dismissTheDialogAndUpdateScreen(); // Alles was mit Abschluss der Dialogs zutun hat

                // TEST SIMULATION
                if (mainDataManager.demoModeIsActive())simulateIncomingSchwelleErreicht(obereOderUntereSchwelle);
                // TEST SIMULATION END

            }
        });

        // Schwelle ausschalten
        loeschenBtn = (Button)theDialog_.findViewById(R.id.Temperatur_LoeschenBtn);
        loeschenBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                String command;

                if(obereOderUntereSchwelle == obereSchwelleID)
                {
                    // "OFF" turns the threshold off, so no number is passed, and
                    // doActivityCallOrSMS is used without int1.
                    command = String.format(selectedTC.pinNumber + "HITEMP:OFF");
                }
                else
                {
                    command = String.format(selectedTC.pinNumber + "LOTEMP:OFF");
                }

                doActivityCallOrSMS(command); // ohne Wert-Parameter

                dismissTheDialogAndUpdateScreen();  // Alles was mit Abschluss der Dialogs zutun hat
            }
        });

        // Wheel auf den aktuellen Wert setzen
        theWheel.setCurrentItem(aktuellerIndexImDialogWheel);
    }

    /**
     * After four seconds this broadcasts a fake alarm for the chosen threshold through
     * simulateTempSMS, mimicking the device's reply.
     */
    private void simulateIncomingSchwelleErreicht(final int obereOderUntereSchwelle)
    {
        Log.i(getClass().getSimpleName(), " ->" + Thread.currentThread().getStackTrace()[2].getMethodName());

        // Fire event
        Runnable r = new Runnable()
        {
            public void run()
            {
                Log.i(getClass().getSimpleName(), "FIRED simulateIncomingSchwelleErreicht Runnable: ");

                // Any flag other than obereSchwelleID produces the below-limit message.
                if(obereSchwelleID == obereOderUntereSchwelle)
                {
                    simulateTempSMS(simulationCode_ObereSchwelleErreicht);
                }
                else
                {
                    simulateTempSMS(simulationCode_UntereSchwelleErreicht);
                }
            }
        };
        // Nach 4 Sekunden ausführen
        scheduledTaskExecutor.schedule(r, 4, TimeUnit.SECONDS);

    }

    // Sends Befehl mit Schwellenwert
    public void doActivityCallOrSMSwithSchwellenwert(String command, Integer theIntValue)
    {
        // Prüfen, ob Freigabe für die weitere Nutzung (Telefon calls & SMS)
        if (AlertAndCallUtility.get_AlertAndCallUtility_isFree())
        {
            Intent intent = new Intent(this, AlertAndCallUtility.class);
            intent.putExtra("command", command);
            // Since theIntValue is an Integer, Java's overload resolution picks putExtra(String,
            // Serializable) here, not the int overload, so the value is stored as a boxed Integer.
            intent.putExtra("int1", theIntValue);

            intent.putExtra("TCnumber", (int) selectedTC.id);
            intent.putExtra("heizungnumber", selectedHeizung.id);

            startActivity(intent);
        }
    }

    // Sends Befehl ohne Schwellenwert
    public void doActivityCallOrSMS(String command)
    {
        // Prüfen, ob Freigabe für die weitere Nutzung (Telefon calls & SMS)
        if (AlertAndCallUtility.get_AlertAndCallUtility_isFree())
        {
            // Matches doActivityCallOrSMSWithStr1 but carries no str1 or int1. It is used for
            // "TEMP" and the OFF commands.
            Intent intent = new Intent(this, AlertAndCallUtility.class);
            intent.putExtra("command", command);
            intent.putExtra("TCnumber", (int) selectedTC.id);
            intent.putExtra("heizungnumber", selectedHeizung.id);

            startActivity(intent);
        }
    }

    // Error Popup-Message, weil für die Schwelle kein Telefonnummer gesetzt wurde
    private void makeAndShowMissingSMSDialogBox()
    {
        // Shown as a separate activity that gets its title and message as intent extras, so
        // closing it returns to this screen through onResume.
        Intent intent = new Intent(this, MyDialogPopup_screen.class);
        intent.putExtra("MESSAGE", getString(R.string.Temperatur_SIMForSchwellenIsMissingMessage));
        intent.putExtra("TITLE", getString(R.string.Temperatur_SIMForSchwellenIsMissingTitle));

        startActivity(intent);
    }

}
