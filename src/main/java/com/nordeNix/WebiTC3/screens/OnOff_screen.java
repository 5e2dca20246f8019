/*
 * Drives the main control screen for one of two stored units and its active heater: it binds the
 * layout's rows and buttons, renders the current state from the shared MainDataManager, and hands
 * start, stop, status and timer commands to AlertAndCallUtility as activities. updateSelected must
 * run before presentOnScreen, because every row reads selectedTC, selectedHeizung and their
 * numbers. presentOnScreen posts itself again through m_handler every minute until onPause removes
 * the pending posts. In parallel, a Google API client and the Android location providers supply a
 * position that feeds the weather rows, and a class-wide flag keeps a second location lookup from
 * starting while one runs. Runtime permissions are checked and requested on API 23 and later.
 */
package com.nordeNix.WebiTC3.screens;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.appboy.Appboy;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.nordeNix.Data.Heizung;
import com.nordeNix.Data.Heizung_START_SMS_Info;
import com.nordeNix.Data.MD_Avatare;
import com.nordeNix.Data.MD_HeizungVariant;
import com.nordeNix.Data.MD_TCVariant;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.Data.TC;
import com.nordeNix.WeatherCheck.TC_Weather_DataManager;
import com.nordeNix.WeatherCheck.WeatherWebQueryUtil;
import com.nordeNix.WebiTC3.AlertAndCallUtility;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.screens.Erinnerung.Erinnerung_screen;
import com.nordeNix.WebiTC3.wheelwidget.OnWheelScrollListener;
import com.nordeNix.WebiTC3.wheelwidget.WheelView;
import com.nordeNix.WebiTC3.wheelwidget.adapters.ArrayWheelAdapter;
import com.nordeNix.WebiTC3.widget.MyWidgetProvider;

import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class OnOff_screen extends AppCompatActivity implements
        DialogInterface.OnDismissListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * Gates every verbose log call in this class; the value comes from the global debug constant.
     */
    private final static boolean DEBUG=Constants.CONST_globalDebug;

    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    private static final byte[] SALT = new byte[] {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
    static Class IconMenuItemView_class;
    static Constructor IconMenuItemView_constructor;
    private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    private static final Class[] standard_inflater_constructor_signature = new Class[]{
            Context.class, AttributeSet.class};
    final boolean useThemeAppCompat = true;
    /**
     * Taken from the static MainDataManager.mainDataManager and reassigned in
     * getDataFromDBAndUpdateScreen, so each resume reads the current instance.
     */
    public MainDataManager mainDataManager;

    /**
     * Service Constants
     */
    public static final int PERMISSIONS_MULTIPLE_REQUEST = 123;  // 123= ID

    private Button menuBtn;

    /**
     * Looked up once in initScreen, where most of them get their listeners; the pressed state and
     * texts are set again on every presentOnScreen.
     */
    private Button demoModeBtn, onBtn, offBtn, modeBtn, line_FahrzeugBtn, line_HeizungBtn, line_LaufzeitBtn, line_SollwertLueftertBtn, line_GuthabenBtn, line_WetterCheckBtn, line_WetterVorhersageBtn, line_StatusBtn;

    private Button permissionsBtn;

    /**
     * Row containers; presentOnScreen hides a whole row by setting its container to GONE rather
     * than hiding the label and the button separately.
     */
    private View line_FahrzeugV, line_HeizungV,	line_LaufzeitV, line_SollwertLuefterV, line_GuthabenV, line_WetterCheckV, line_WetterVorhersageV, line_StatusV;
    private Button line_FahrzeugArrow, line_HeizungArrow, line_LaufzeitArrow, line_SollwertLuefterArrow, line_GuthabenArrow, line_WetterCheckArrow, line_WetterVorhersageArrow, line_StatusArrow;
    private TextView line_FahrzeugTV, line_HeizungTV, line_LaufzeitTV, line_SollwertLuefterTV, line_GuthabenTV, line_WetterCheckTV, line_WetterVorhersageTV, line_StatusTV;
    private TextView modeText;

    /**
     * interne Daten
     * **/
    private TC selectedTC;

    /**
     * 1 or 2, set by updateSelected; passed as the TCnumber or TCNumber extra to the command,
     * settings and credit activities.
     */
    private int tcNumber;
    private Heizung selectedHeizung;

	/**
	 * 1 or 2, set together with selectedHeizung in updateSelected; it chooses between the
	 * START/STOP and START2/STOP2 commands and gives the heater digit in the TIMER command.
	 */
	private int heizungNumber;

    /**
     * The wheel dialog most recently built by one of the two makeAndShow methods;
     * dismissTheDialogAndUpdateScreen closes whichever one that is.
     */
    private Dialog theDialog;
    private Button okBtn;

    /**
     * Zero-based position on the open wheel, shared by both dialogs; the value it stands for is
     * the minimum of that dialog plus this index, so it must be read together with the matching
     * min field.
     */
    private int aktuellerIndexAufWheel;

    /**
     * Per-instance flag so onResume shows the first-info popup at most once for this activity
     * instance, although onResume runs again after every return from another screen.
     */
    private boolean firstInfoHasBeenShown;

    private String unusedText = "e";

    /**
     * Points at the most recently created instance; set in onCreate, and this class never sets it
     * back to null.
     */
    public static OnOff_screen theOnOff_Screen = null;
    /**
     * Range of the set-point or fan wheel; makeAndShowDialogBoxForSollwertLufter overwrites both
     * before building the wheel, 5 to 35 in heating mode and 1 to 4 otherwise.
     */
    int minSollwertLufterValueOnWheel = 5;
    int maxSollwertLufterValueOnWheel = 35;
    /**
     * Range of the duration wheel; makeAndShowDialogBoxForLaufzeit keeps the minimum at 10 and
     * sets the maximum to 55 or 120 depending on the heater variant.
     */
    int minValueOnWheel = 10;
    int maxValueOnWheel = 120;

    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    /**
     * Smallest movement, in metres, for which the location request reports a new position.
     */
    private static int DISPLACEMENT = 10; // 10 meters
    // Location updates intervals in ms
    private static int UPDATE_INTERVAL = 10000; // 10 sec
    /**
     * Fastest rate, in milliseconds, at which the location request accepts updates, next to the
     * normal interval above.
     */
    private static int FATEST_INTERVAL = 5000;
    private boolean mRequestingLocationUpdates=false;
    /**
     * Built by createLocationRequest only when Play services are usable in onCreate; otherwise it
     * stays null.
     */
    private LocationRequest mLocationRequest;
    /**
     * Request code handed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    /**
     * Counts consecutive lookups that found no position; reset on success, and the seventh miss in
     * a row shows a toast and resets it.
     */
    private int counterForFailedLocationRequests = 0;
    /**
     * Static, so only one location-permission alert is open at a time across instances; cleared
     * when the user presses OK on that alert.
     */
    private static boolean alertDialogForGetLocationIsShown;

    /**
     * Builds the screen in a fixed order: the layout must be set before initScreen looks up views,
     * and updateSelected must run before any handler or render touches selectedTC. The location
     * client is built only when Play services are usable, so mGoogleApiClient can stay null. The
     * first full render is left to onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (Constants.CONST_globalDebug) Log.i(getClass().getSimpleName(), "-->"+Thread.currentThread().getStackTrace()[2].getMethodName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.on_off_screen);

        // Published before the rest of the setup runs.
        OnOff_screen.theOnOff_Screen = this;

        // first check if we have gps-services available and build google-service-client as required
        if (checkPlayServices()) {
            // Building the GoogleApi client
            buildGoogleApiClient();
            createLocationRequest();
        }

        // Assumes the shared MainDataManager already exists; updateSelected dereferences its tc1
        // straight away.
        mainDataManager = MainDataManager.mainDataManager;
        updateSelected();
        initScreen();

        // Both locale values are only written to the debug log below.
        String language = Locale.getDefault().getDisplayName();
        String country = Locale.getDefault().getLanguage();

        if (DEBUG) Log.i(getClass().getSimpleName(), " ->locale= "+language+"country= "+country);
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);


        // Applies defaults for a first installation or for a later start; the boolean tells
        // MainDataManager which case applies.
        if (mainDataManager.getAppIsFirstInstallation()){
            mainDataManager.setDefaultsDependingOnFirstInstallation(true);
            if (DEBUG) Log.i(getClass().getSimpleName(), " ->IS FIRST INSTALL");
        }
        else {
            mainDataManager.setDefaultsDependingOnFirstInstallation(false);
            if (DEBUG) Log.i(getClass().getSimpleName(), " ->NOT!!! IS FIRST INSTALL");

        }

        // Identifies the analytics user by the device's ANDROID_ID, read through the application
        // context.
        Context context = mainDataManager.getApplicationContext();
        String local_identifier = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Appboy.getInstance(mainDataManager.getApplicationContext()).changeUser(local_identifier);

    }


    /**
     * Looks up every view once and wires the listeners; the handlers read selectedTC,
     * selectedHeizung and the two numbers at click time, so they follow later selection changes
     * without being registered again.
     */
    public void initScreen() {

        ImageView image = findViewById(R.id.test_image);
        Button logo = findViewById(R.id.webasto_logo);
        Button bmw_logo = findViewById(R.id.bmw_logo);
        // Sets a fixed white background image and makes the logo button visible; the second logo
        // button is looked up but left as the layout defines it.
        image.setImageResource(R.drawable.bkgnd_weiss);
        logo.setVisibility(View.VISIBLE);

        demoModeBtn = findViewById(R.id.AnAus_simInfoBtn);
        menuBtn = findViewById(R.id.theMenuBtn);
        onBtn = findViewById(R.id.AnAus_AnBtn);
        offBtn = findViewById(R.id.AnAus_AusBtn);
        modeBtn = findViewById(R.id.AnAus_ModeBtn);
        modeText = findViewById(R.id.AnAus_ModeTxt);
        line_FahrzeugV = findViewById(R.id.line_FahrzeugV);
        line_FahrzeugTV = findViewById(R.id.line_FahrzeugTV);
        line_FahrzeugBtn = findViewById(R.id.line_FahrzeugBtn);
        line_FahrzeugArrow = findViewById(R.id.line_FahrzeugArrow);
        line_HeizungV = findViewById(R.id.line_HeizungV);
        line_HeizungTV = findViewById(R.id.line_HeizungTV);
        line_HeizungBtn = findViewById(R.id.line_HeizungBtn);
        line_HeizungArrow = findViewById(R.id.line_HeizungArrow);
        line_LaufzeitV = findViewById(R.id.line_LaufzeitV);
        line_LaufzeitTV = findViewById(R.id.line_LaufzeitTV);
        line_LaufzeitBtn = findViewById(R.id.line_LaufzeitBtn);
        line_LaufzeitArrow = findViewById(R.id.line_LaufzeitArrow);
        line_SollwertLuefterV = findViewById(R.id.line_SollwertLuefterV);
        line_SollwertLuefterTV = findViewById(R.id.line_SollwertLuefterTV);
        line_SollwertLueftertBtn = findViewById(R.id.line_SollwertLueftertBtn);
        line_SollwertLuefterArrow = findViewById(R.id.line_SollwertLuefterArrow);
        line_GuthabenV = findViewById(R.id.line_GuthabenV);
        line_GuthabenTV = findViewById(R.id.line_GuthabenTV);
        line_GuthabenBtn = findViewById(R.id.line_GuthabenBtn);
        line_GuthabenArrow = findViewById(R.id.line_GuthabenArrow);
        line_WetterCheckV = findViewById(R.id.line_WetterCheckV);
        line_WetterCheckTV = findViewById(R.id.line_WetterCheckTV);
        line_WetterCheckBtn = findViewById(R.id.line_WetterCheckBtn);
        line_WetterCheckArrow = findViewById(R.id.line_WetterCheckArrow);
        line_WetterVorhersageV = findViewById(R.id.line_WetterVorhersageV);
        line_WetterVorhersageTV = findViewById(R.id.line_WetterVorhersageTV);
        line_WetterVorhersageBtn = findViewById(R.id.line_WetterVorhersageBtn);
        line_WetterVorhersageArrow = findViewById(R.id.line_WetterVorhersageArrow);
        line_StatusV = findViewById(R.id.line_StatusV);
        line_StatusTV = findViewById(R.id.line_StatusTV);
        line_StatusBtn = findViewById(R.id.line_StatusBtn);
        line_StatusArrow = findViewById(R.id.line_StatusArrow);

        permissionsBtn = findViewById(R.id.permissionsBtn);

        permissionsBtn.setText(getString(R.string.pleaseGrantPermissions));

        // The demo-mode banner and the status arrow both open the demo-mode screen.
        demoModeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDemoMode_screen();
            }
        });
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Waits 500 ms, then finds the first Toolbar under the window's decor view and
                // opens its overflow menu, so the on-screen menu button opens the same menu as the
                // toolbar's overflow icon.
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup mToolBar = getActionBarMy(getWindow().getDecorView());
                        Toolbar mToolBarm = (Toolbar) mToolBar;
                        mToolBarm.showOverflowMenu();
                    }
                }, 500);
            }
        });
        onBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks the command by transport and heater: SMS to heater 1 uses the start info
                // built by the heater with an empty extra argument, SMS to heater 2 sends START2,
                // and a call-based unit logs an analytics event and sends CALL ON whichever heater
                // is selected.
                if (selectedTC.smsOrCall == Constants.CONST_SMS_COMMUNICATION) {	// SMS
                    if (heizungNumber == 1) {	// Heizung1
                        Heizung_START_SMS_Info si = selectedHeizung.getHeizungStartCommandInfo(selectedTC.id, "");
                        doActivityCallOrSMSWithInt1(si);
                    } else {
                        doActivityCallOrSMS("START2");
                    }
                } else {	// call
                    mainDataManager.informAppBoy("CI_EVENT_START_TC_USING_CALL");
                    doActivityCallOrSMS("CALL ON");
                }
            }
        });
        offBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the on button: STOP or STOP2 by heater over SMS, CALL OFF for call-based
                // units.
                if (selectedTC.smsOrCall == Constants.CONST_SMS_COMMUNICATION) {	// SMS
                    if (heizungNumber == 1) {	// Heizung1
                        doActivityCallOrSMS("STOP");
                    } else {
                        doActivityCallOrSMS("STOP2");
                    }
                } else {	// call
                    doActivityCallOrSMS("CALL OFF");
                }
            }
        });
        line_FahrzeugBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName()+"-->"+Thread.currentThread().getStackTrace()[2].getMethodName());
                // Reacts only when two units exist; it flips both isActive flags so exactly one
                // stays active, then re-reads the selection and redraws. With a single unit the
                // tap does nothing.
                if (MainDataManager.hasTwoTCs()) {
                    if (mainDataManager.tc1.isActive==Constants.CONST_IS_ACTIVE) {
                        mainDataManager.tc1.isActive=Constants.CONST_IS_NOT_ACTIVE; mainDataManager.tc2.isActive=Constants.CONST_IS_ACTIVE;
                        updateSelected();
                    } else {
                        mainDataManager.tc1.isActive=Constants.CONST_IS_ACTIVE; mainDataManager.tc2.isActive=Constants.CONST_IS_NOT_ACTIVE;
                        updateSelected();
                    }
                    presentOnScreen();
                }
            }
        });
        line_FahrzeugArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSettingsScreen();
            }
        });
        line_HeizungBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle for the two heaters of the selected unit; updateSelected then picks
                // up the newly active heater.
                if (selectedTC.hasTwoHeizungen()) {
                    if (selectedTC.heizung1.isActive==Constants.CONST_IS_ACTIVE) {
                        selectedTC.heizung1.isActive=Constants.CONST_IS_NOT_ACTIVE; selectedTC.heizung2.isActive=Constants.CONST_IS_ACTIVE;
                    } else {
                        selectedTC.heizung1.isActive=Constants.CONST_IS_ACTIVE; selectedTC.heizung2.isActive=Constants.CONST_IS_NOT_ACTIVE;
                    }
                    updateSelected();
                    presentOnScreen();
                }
            }
        });
        line_LaufzeitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makeAndShowDialogBoxForLaufzeit();
            }
        });
        line_SollwertLueftertBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makeAndShowDialogBoxForSollwertLufter();
            }
        });
        line_GuthabenArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSMSZaehlerScreen();
            }
        });
        line_WetterCheckArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startWettercheckScreen();
            }
        });
        // With the weather check on, the temperature lookup starts two seconds after setup instead
        // of immediately.
        if (mainDataManager.wettercheckIsActive()) {
            runThreadToShowTempDelayed(); // show temp 2 seconds later
        }
        line_StatusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doActivityCallOrSMS("STATUS");
            }
        });
        line_StatusArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDemoMode_screen();
            }
        });

        // The order of this permission array must match the indices 0 to 5 read in
        // onRequestPermissionsResult.
        permissionsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                requestPermissions(new String[]{Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS,
                                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.CALL_PHONE},
                        PERMISSIONS_MULTIPLE_REQUEST);

            }
        });

    }

    // searches the view hierarchy for the first Toolbar
    public static ViewGroup getActionBarMy(View view) {
        try {
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup)view;
                if (vg instanceof Toolbar) {
                    return vg;
                }
                // Depth-first in child order: the first Toolbar found in any subtree is returned
                // at once, so a Toolbar nested in an earlier child wins over a later sibling.
                // Leaves that are not ViewGroups, and a hierarchy without a Toolbar, give null.
                for (int i = 0; i < vg.getChildCount(); i++) {
                    ViewGroup rV = getActionBarMy(vg.getChildAt(i));
                    if (rV != null) {
                        return rV;
                    }
                }
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
        return null;
    }

    /**
     * Sleeps 2000 ms on a plain thread, then posts showTempInfo to the UI thread, because
     * showTempInfo starts an AsyncTask and AsyncTask.execute has to be called from the UI thread.
     */
    private void runThreadToShowTempDelayed() {
        new Thread() {
            public void run() {
                try {
                    if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName()+ "--> runThread");
                    sleep(2000);
                    if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName()+"--> runThread2");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName()+"-->Runnable run");
                            showTempInfo();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Starts WeatherWebQueryUtil as an activity with the same request code 1 used by the other
     * launches here.
     */
    private void doTestHTTPRequest() {
        Intent intent = new Intent(this, WeatherWebQueryUtil.class);
        startActivityForResult(intent, 1);
    }

	/**
	 * Opens FirstInfo_Popup_screen by wrapping its intent in a PendingIntent and sending it; the
	 * empty intent passed to send only serves as the fill-in intent. FLAG_UPDATE_CURRENT reuses an
	 * existing PendingIntent with request code 0 and updates its extras. A failed send is printed
	 * and otherwise ignored.
	 */
	private void showFirstInfoDialog() {
        PendingIntent cPendingIntent;

        Intent intent = new Intent(this, FirstInfo_Popup_screen.class);
        cPendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        intent = new Intent();
        try {
            cPendingIntent.send(this, 0, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // sets the values of the views on screen
    public void presentOnScreen() {
        if (DEBUG) Log.i(getClass().getSimpleName(), "-->"+Thread.currentThread().getStackTrace()[2].getMethodName());
        // Banner and menu-button visibility follow the flags in MainDataManager on every redraw.
        if (mainDataManager.demoModeIsActive()) {
            demoModeBtn.setVisibility(View.VISIBLE);
            String text = getString(R.string.Demomode);
            demoModeBtn.setText(text);
        } else demoModeBtn.setVisibility(View.GONE);
        if (mainDataManager.showMenuBtn()) menuBtn.setVisibility(View.VISIBLE);
        else menuBtn.setVisibility(View.GONE);

        // Mode icon and text are drawn first, from the selected heater's current mode.
        showModusIcon();

        // TC4Entry units get no mode-button listener, and their heater is forced to heating mode.
        // Other units get a fresh listener on each redraw: for heater 2, and for heater 1 of the
        // four variants listed below, the first tap removes the listener and forces heating mode;
        // any other heater 1 variant opens the mode selection screen.
        if (selectedTC.getTCVariantType() != MD_TCVariant.TCVariantType.TCVariantType_TC4Entry) {
            modeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (heizungNumber == 1) {
						switch (selectedHeizung.getHeizungVariantType()) {
                            case HeizungVariantType_ThermoPro90:
                            case HeizungVariantType_Thermo120STD:
                            case HeizungVariantType_Thermo150STD:
                            case HeizungVariantType_ThermoPro50Eco:
                                modeBtn.setOnClickListener(null);
                                selectedHeizung.mode=Constants.CONST_MODE_HEATING;
                                break;
                            default:
                                startModeSelectionScreen();
						}
					} else {
						modeBtn.setOnClickListener(null);
                        selectedHeizung.mode=Constants.CONST_MODE_HEATING;
                    }
                }
            });
        } else {
            modeBtn.setOnClickListener(null);
            selectedHeizung.mode=Constants.CONST_MODE_HEATING;
        }
        line_FahrzeugTV.setText(getString(R.string.FahrzeugL));
        line_FahrzeugBtn.setText(selectedTC.name);
        // Screenshot mode swaps live values for fixed sample values here and in the rows below.
        if (MainDataManager.screenshotMode) line_FahrzeugBtn.setText(getString(R.string.DefaultName_Fzg1));

        // Blue text marks the unit name as tappable, which it only is when a second unit exists.
        if (MainDataManager.hasTwoTCs()) line_FahrzeugBtn.setTextColor(Color.BLUE);
        else line_FahrzeugBtn.setTextColor(Color.BLACK);
        if (selectedTC.hasTwoHeizungen()) {
            line_HeizungV.setVisibility(View.VISIBLE);
            line_HeizungTV.setText(getString(R.string.HeizungL));
            line_HeizungBtn.setText(selectedHeizung.name);
        } else line_HeizungV.setVisibility(View.GONE);


        line_LaufzeitBtn.getCurrentTextColor();


		// A remaining runtime above zero is treated as the heater running: the on button shows
		// pressed, and the duration button becomes a non-clickable remaining-time display on a
		// dark blue background. Otherwise the off button shows pressed, and the button shows the
		// configured duration in blue and stays clickable, so tapping it opens the duration wheel.
		int restlaufzeit=selectedHeizung.getRestlaufzeit();

		// Appended to both duration texts, giving for example "25  HTM" when that feature is
		// supported and active and "25  " otherwise.
		String htmText = selectedTC.isSupportedAndActive_HTM()?"HTM":"";
        
		if (restlaufzeit > 0) {
			line_LaufzeitTV.setText(getString(R.string.AnAus_RemainingDurationTxt));

			onBtn.setPressed(true);
			offBtn.setPressed(false);

            line_LaufzeitBtn.setBackgroundColor(0xff000099);
            line_LaufzeitBtn.setTextColor(Color.WHITE);
            line_LaufzeitBtn.setClickable(false);
            line_LaufzeitBtn.setText(String.format("%d  %s", restlaufzeit, htmText));
		}
		else {
            onBtn.setPressed(false);
            offBtn.setPressed(true);
            line_LaufzeitBtn.setPressed(false);
            line_LaufzeitBtn.setBackgroundColor(Color.TRANSPARENT);
            line_LaufzeitBtn.setTextColor(Color.BLUE);
            line_LaufzeitBtn.setClickable(true);
            line_LaufzeitBtn.setText(String.format("%d  %s", selectedHeizung.getDurationVerified(), htmText));
            line_LaufzeitTV.setText(getString(R.string.AnAus_DurationTxt));
		}
        if (MainDataManager.screenshotMode) line_LaufzeitBtn.setText("20");

        int heizungVariantIndex = selectedHeizung.getHeizungVariantIndex();
        // The stored variant index is used as an ordinal into HeizungVariantType.values(), so it
        // must lie inside that enum's range. The set-point/fan row below appears only for an
        // air-coolant variant whose heater id is 1; in heating mode it shows the set point,
        // otherwise the fan level.
        MD_HeizungVariant heizungVariant = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(MD_HeizungVariant.HeizungVariantType.values()[heizungVariantIndex]);
        //=============== Hier wird eingestellt, was bei SOLLWERT / LUEFTER zu sehen ist.

        if (heizungVariant.coolant== MD_HeizungVariant.HeizungVariantCoolant.HeizungVariantCoolant_Air && selectedHeizung.id==1){
            String value;
            if (selectedHeizung.isHeizmode()) {
                int sollwert = selectedHeizung.getSollwertForAirHeizung();
                line_SollwertLuefterTV.setText(getString(R.string.SollwertLuefterTV_Sollwert));
                value = String.format("%d", sollwert);
            } else {
                int luefter = selectedHeizung.getLuefterLevelForAirHeizung();
                line_SollwertLuefterTV.setText(getString(R.string.SollwertLuefterTV_Luefter));
                value = String.format("%d", luefter);
            }
            line_SollwertLueftertBtn.setText(value);
            line_SollwertLuefterV.setVisibility(View.VISIBLE);
        } else line_SollwertLuefterV.setVisibility(View.GONE);



        // The credit row is hidden unless MainDataManager allows it, while screenshot mode always
        // shows it.
        line_GuthabenTV.setText(getString(R.string.Settings_tc3SimGuthaben));
        line_GuthabenBtn.setTextColor(Color.BLACK);
        if ( !MainDataManager.screenshotMode && !mainDataManager.showGuthaben()) line_GuthabenV.setVisibility(View.GONE);
        else {
            // The stored credit is divided by 100 and printed with two decimals and the default
            // locale's currency symbol; 1250 becomes "12.50" followed by the symbol.
            float theEuro = (float)selectedTC.smsGuthaben / 100.f;
            if (MainDataManager.screenshotMode) theEuro = 12.0f;
            String currencySymbol = Currency.getInstance(Locale.getDefault()).getSymbol();
            String theGuthabenText = String.format("%.2f %s", theEuro, currencySymbol);
            line_GuthabenBtn.setText(theGuthabenText);
            line_GuthabenV.setVisibility(View.VISIBLE);
        }

        line_WetterCheckV = findViewById(R.id.line_WetterCheckV);
		line_WetterVorhersageV = findViewById(R.id.line_WetterVorhersageV);
		// With the weather check on, both weather rows become visible and showTempInfo starts a
		// location and weather refresh whose result fills the two buttons later; with it off, both
		// rows are hidden.
		if (mainDataManager.wettercheckIsActive()==true) {
			line_WetterCheckV.setVisibility(View.VISIBLE);
			line_WetterVorhersageV.setVisibility(View.VISIBLE);
			line_WetterCheckTV.setText(getString(R.string.WetterCheckL));
			line_WetterVorhersageTV.setText(getString(R.string.WetterVorhersageL));
        	showTempInfo();
			line_WetterCheckBtn.setTextColor(Color.BLACK);
			line_WetterVorhersageBtn.setTextColor(Color.BLACK);
        } else {
            line_WetterCheckV.setVisibility(View.GONE);
            line_WetterVorhersageV.setVisibility(View.GONE);
        }

        // The status row shows a fixed "OK" text; tapping its button sends the STATUS command.
        if (mainDataManager.showStatusBtn()) {
			line_StatusV.setVisibility(View.VISIBLE);
			line_StatusTV.setText(getString(R.string.StatusL));
			line_StatusBtn.setText("OK");
		} else line_StatusV.setVisibility(View.GONE);

        // Every call posts m_handlerTask again for 60000 ms later, and that task calls
        // presentOnScreen, so redraws repeat each minute until stopRestlaufzeitUpdate removes the
        // pending posts in onPause.
        if (DEBUG) Log.i(getClass().getSimpleName(), "-->restlaufzeit:" + Integer.toString(restlaufzeit));

        // refresh the screen every minute
		m_handler.postDelayed(m_handlerTask, 60000);
	}

	private void _________INIT________(){} // class navigator marker


    /**
     * Resolves the mode icon and name for a zero-based mode index. The unit's avatar type, the
     * unit variant and the variant of heizung1 (used whichever heater is selected) become enum
     * values by ordinal. Per unit variant, the heater variant supplies an array that maps the mode
     * index to an avatar drawable slot, and an adapter whose item at the same index is the mode
     * name. heizung1.isIndividualSelect() picks the WIS or the non-WIS tables. Example: index 2
     * with an array {0, 3, 5} takes drawable slot 5 of the avatar.
     */
    private void showModusIconForIndex(int selectedIndex) {

        // takes all data from arrays
        int avatarType = selectedTC.getAvatarTypeAsIndexInt();
        MD_Avatare.AvatarType aType = MD_Avatare.AvatarType.values()[avatarType];

        int tcVariantType = selectedTC.getTCVariantIndex();
        MD_TCVariant.TCVariantType tcvType = MD_TCVariant.TCVariantType.values()[tcVariantType];

        int heizungVariantType = selectedTC.heizung1.getHeizungVariantIndex();
        MD_HeizungVariant.HeizungVariantType hvtype = MD_HeizungVariant.HeizungVariantType.values()[heizungVariantType];

        int indexForAvatarDrawableArrayF = 0;
        String theModeName = "";
        int bgResource;
        if (selectedTC.heizung1.isIndividualSelect()) {
            int[] avatarIndicesF = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(hvtype).avatarIndicesWithWIS.get(tcvType);
            indexForAvatarDrawableArrayF = avatarIndicesF[selectedIndex];

            bgResource = MD_Avatare.getInstanceOfAvatarWithType(aType).drawableId[indexForAvatarDrawableArrayF];
            theModeName = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(hvtype).adapterForModiWithWIS.get(tcvType).getItem(selectedIndex).toString();
        } else {
            int[] avatarIndicesF = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(hvtype).avatarIndicesNoWIS.get(tcvType);
            indexForAvatarDrawableArrayF = avatarIndicesF[selectedIndex];

            bgResource = MD_Avatare.getInstanceOfAvatarWithType(aType).drawableId[indexForAvatarDrawableArrayF];
            theModeName = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(hvtype).adapterForModiNoWIS.get(tcvType).getItem(selectedIndex).toString();
        }

        modeText.setText(theModeName);
        modeBtn.setBackgroundResource(bgResource);

    }

    /**
     * Turns the selected heater's mode, adjusted for WIS where the heater requires it, into a
     * zero-based index and draws it.
     */
    private void showModusIcon() {
        int heizungMode0 = selectedHeizung.getModeAdaptedToWISIfRequired();

        showModusIconForIndex(selectedHeizung.getIndexForModeAdaptedToBase0(heizungMode0));
    }



    /**
     * Starts a background location and weather lookup unless one is already flagged as running.
     * The real check-and-set happens under a lock inside
     * getLocationFromGoogleAPIAndAssureWeatherData, so this early test only avoids starting a task
     * that would return at once.
     */
    private void showTempInfo() {
        if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName()+ "--> showTempInfo"); 

		if (getLocationFromGoogleAPIAndAssureWeatherDataIsActive==false) {
			new runInBackground_getLocationFromGoogleAPIAndAssureWeatherData().execute("");
        }
        if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName()+ "<-- showTempInfo");
    }
    
	/**
	 * Runs on the UI thread from the task's onPostExecute. The current temperature is looked up by
	 * the current date-time string, and CONST_MIN_TEMP means no value, shown as "-". The button
	 * reads city, then temperature, for example "<city> 3°C".
	 */
	private void updateWeatherDataOnScreen() {
        
		if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName()+ "--> updateWeatherDataOnScreen");

		String localDT_NOW = WeatherWebQueryUtil.getDTNowAsString();
		int theTemperatureC_NOW = TC_Weather_DataManager.getTemperatureOnDT(localDT_NOW);
		String theTempS_NOW = "-";
		if (theTemperatureC_NOW != Constants.CONST_MIN_TEMP) theTempS_NOW = Integer.toString(theTemperatureC_NOW);
		String theCityName = TC_Weather_DataManager.getTheCityOfLastWeatherRequest();
		if (MainDataManager.screenshotMode) theTempS_NOW = "-2";

		String theDisplayStringForButton_TempAt = String.format("%s %s°C",theCityName,theTempS_NOW);
		line_WetterCheckBtn.setText(theDisplayStringForButton_TempAt);
		if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName()+ "--> line_WetterCheckBtn Temp at:"+localDT_NOW+"="+theTempS_NOW);

		// Second row: the temperature at the heater's reminder within the next 24 hours, or at a
		// default reminder time. The lookup key uses the same yyyy-MM-dd HH:mm:ss form as the
		// current-time key, while the label shows weekday and time in the device locale, for
		// example "Mon 07:30 -4°C" in English.
		Calendar theCalendarForErinnerung = selectedHeizung.erinnerungInNext24hoursOrDefaultTimeForErinnerung();
		String localDT_Erinnerung = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(theCalendarForErinnerung.getTime());

		int theTemperatureC_ERINNERUNG = TC_Weather_DataManager.getTemperatureOnDT(localDT_Erinnerung);
		String thePrintDate = new SimpleDateFormat("E HH:mm", getResources().getConfiguration().locale).format(theCalendarForErinnerung.getTime());

		String theTempS_ERINNERUNG = "-";
    	if (theTemperatureC_ERINNERUNG != Constants.CONST_MIN_TEMP) theTempS_ERINNERUNG = Integer.toString(theTemperatureC_ERINNERUNG);
		if (MainDataManager.screenshotMode) theTempS_ERINNERUNG = "-4";
		
		String theDisplayStringForButton_FutureTempAt = String.format("%s %s°C",thePrintDate,theTempS_ERINNERUNG);
		line_WetterVorhersageBtn.setText(theDisplayStringForButton_FutureTempAt);

		if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName()+ "<-- line_WetterVorhersageBtnTemp at:"+localDT_Erinnerung+"="+theTempS_ERINNERUNG);
    	};    	

	/**
	 * Sends a broadcast with a test number and text under the SMSTest action. Both putExtra calls
	 * use the key TESTSMSTEXT, so the second value replaces the first and only the START text goes
	 * out.
	 */
	private void testSMSSending() {

        Intent intent;
		intent = new Intent();
		intent.putExtra("TESTSMSNR", "1234567890");
		intent.putExtra("TESTSMSTEXT",
				"Alarm: Temperature below limit: xx.x°C");
		intent.putExtra("TESTSMSTEXT",
				"Message Execuded: START (27m) Temperature: xx C");
		intent.setAction("com.nordeNix.WebiTC3.SMSTest");
		sendBroadcast(intent);

	}

	private void _________LIFECYCLE________(){} // class navigator marker

	/**
	 * removeCallbacks drops every pending post of m_handlerTask, which ends the minute refresh
	 * loop that presentOnScreen keeps rescheduling.
	 */
	void stopRestlaufzeitUpdate() {
        if (DEBUG) Log.i(getClass().getSimpleName(), "-->"+Thread.currentThread().getStackTrace()[2].getMethodName());
		m_handler.removeCallbacks(m_handlerTask);
	}
	
	/**
	 * Starts AlertAndCallUtility with the command text and the selected unit and heater numbers,
	 * but only while AlertAndCallUtility reports itself free; otherwise the tap is dropped without
	 * feedback. All these launches use request code 1.
	 */
	public void doActivityCallOrSMS(String command) {

        if (AlertAndCallUtility.get_AlertAndCallUtility_isFree() ) {
            Intent intent = new Intent(this, AlertAndCallUtility.class);
            intent.putExtra("command", command);
            intent.putExtra("TCnumber", tcNumber);
            intent.putExtra("heizungnumber", heizungNumber);
            startActivityForResult(intent, 1);
        }

	}

    /**
     * Same launch as doActivityCallOrSMS, but the command, unit number, heater number and int1
     * come from the start info; the unit number is narrowed from long to int for its extra.
     */
    public void doActivityCallOrSMSWithInt1(Heizung_START_SMS_Info info) {

        String command = info.command;
        int int1=info.int1;
        long tcNumber=info.tcNumber;
        int heizungnumber=info.heizungnumber;

        if (AlertAndCallUtility.get_AlertAndCallUtility_isFree() ) {
            Intent intent = new Intent(this, AlertAndCallUtility.class);
            intent.putExtra("command", command);
            intent.putExtra("TCnumber", (int) tcNumber);
            intent.putExtra("heizungnumber", heizungnumber);
            intent.putExtra("int1", int1);

            startActivityForResult(intent, 1);

        }
    }

    
    /**
     * Screens that depend on the selected unit get its number as TCNumber; the mode, demo and
     * weather-check screens get no selection.
     */
    public void startSMSZaehlerScreen() {
        Intent intent;
		intent = new Intent(this, SMSZaehler_screen.class);
		intent.putExtra("TCNumber", tcNumber);
		startActivityForResult(intent, 1);        
    };
    
    public void startModeSelectionScreen() {
    	Intent intent = new Intent(this, SetMode_screen.class);
		intent.putExtra("command", 1);
		startActivityForResult(intent, 1);
    };    
    
    public void startSettingsScreen() {

		Intent intent = new Intent(this, Settings_screen.class);
		intent.putExtra("TCNumber", tcNumber);
		startActivityForResult(intent, 1);
	};

    public void startDemoMode_screen() {
		Intent intent = new Intent(this, DemoMode_screen.class);
		startActivityForResult(intent, 1);
		};

    public void startWettercheckScreen() {
		Intent intent = new Intent(this, Wettercheck_screen.class);
		startActivityForResult(intent, 1);
		};

    /**
     * Re-reads the shared manager, then the selection, then redraws; onResume uses this order so
     * the screen reflects changes made on other screens.
     */
    private void getDataFromDBAndUpdateScreen() {
        mainDataManager=MainDataManager.mainDataManager;
        updateSelected();
        presentOnScreen();
    }

	private void _________SCREEN_UPDATE________(){} // class navigator marker

	private void _________UTILS________(){} // class navigator marker


	/**
	 * tc2 is chosen whenever tc1 is not active, even if tc2's own flag is not set either. The
	 * heater is chosen the same way from the selected unit. The numbers 1 or 2 are stored
	 * alongside for the command extras.
	 */
	public void updateSelected() {
        if (mainDataManager.tc1.isActive==Constants.CONST_IS_ACTIVE) {
            selectedTC=mainDataManager.tc1;
            tcNumber = 1;
        }
        else {
            selectedTC=mainDataManager.tc2;
            tcNumber = 2;
        }
        if (selectedTC.heizung1.isActive==Constants.CONST_IS_ACTIVE) {
            selectedHeizung=selectedTC.heizung1;
            heizungNumber = 1;
        } else {
            selectedHeizung=selectedTC.heizung2;
            heizungNumber = 2;
        }    
    }	    

	/**
	 * dialog box for the set point (5 ... 35) or the fan level (1 ... 4)
	 */
    public void makeAndShowDialogBoxForSollwertLufter() {
    	// The range depends on the mode when the dialog opens: heating uses 5 to 35, otherwise 1
    	// to 4; the OK handler checks the mode again when saving.
    	if (selectedHeizung.isHeizmode()) {
    		minSollwertLufterValueOnWheel = 5;
    		maxSollwertLufterValueOnWheel = 35;
    	} else {
    		minSollwertLufterValueOnWheel = 1;
    		maxSollwertLufterValueOnWheel = 4;
    		
    	}
		// Both wheel dialogs use the same layout, including its OK button id.
		theDialog = new Dialog(this);
		theDialog.setContentView(R.layout.laufzeit_popup_wheel_screen);
		
		String theTitleText = getString(R.string.Sollwert_prompt);

		theDialog.setTitle(theTitleText);
    	theDialog.setCancelable(true);

    	initSollwertLufterDialog(theDialog);

		// This activity is the dismiss listener, and its onDismiss only logs, so cancelling the
		// dialog leaves every value unchanged.
		theDialog.setOnDismissListener(this);
        theDialog.show();
	}

	public void initSollwertLufterDialog(Dialog dialog) {

        if (DEBUG) Log.i(getClass().getSimpleName(), " ->"+Thread.currentThread().getStackTrace()[2].getMethodName());

        // One label per whole value from min to max: 5 to 35 gives 31 entries, 1 to 4 gives 4.
        String[] growth = new String[maxSollwertLufterValueOnWheel-minSollwertLufterValueOnWheel+1];
        for ( int j = 0 ; j < maxSollwertLufterValueOnWheel-minSollwertLufterValueOnWheel+1 ; j++ ) {
            growth[j] = String.format("%d", minSollwertLufterValueOnWheel+j);
        }
        final WheelView theWheel = dialog.findViewById(R.id.theWheel);
    	ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(this, growth);
    	
    	adapter.setTextSize(30);
        theWheel.setViewAdapter(adapter);

        // The index is taken only when scrolling finishes, so a value merely flicked past is never
        // stored.
        theWheel.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				 aktuellerIndexAufWheel= theWheel.getCurrentItem();
			}
		});

        okBtn = (Button) dialog.findViewById(R.id.SetDuration_SendBtn);
		okBtn.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
        			// The index becomes a value again by adding the minimum; index 16 in heating
        			// mode stores 21.
        			if (selectedHeizung.isHeizmode()) selectedHeizung.setSollwertForAirHeizung(aktuellerIndexAufWheel+minSollwertLufterValueOnWheel);
        			else selectedHeizung.setLuefterLevel(aktuellerIndexAufWheel+minSollwertLufterValueOnWheel);
  				  dismissTheDialogAndUpdateScreen();
                  }
        });

        // Pre-positions the wheel on the stored value; a set point of 21 gives index 16.
        if (selectedHeizung.isHeizmode()) {
            aktuellerIndexAufWheel =selectedHeizung.getSollwertForAirHeizung()-minSollwertLufterValueOnWheel;
        } else {
            aktuellerIndexAufWheel =selectedHeizung.getLuefterLevelForAirHeizung()-minSollwertLufterValueOnWheel;
        }
        
        theWheel.setCurrentItem(aktuellerIndexAufWheel);
        
    }
    
    /**
     * dialog box period time values like 10, 11 ...120 heating are loaded here   . . .
     */
    public void makeAndShowDialogBoxForLaufzeit() {
    	// The minimum is fixed at 10 minutes. Two variants cap the wheel at 55, giving 46 entries;
    	// all others cap it at 120, giving 111.
    	minValueOnWheel=10;

        int heizungVariantType = selectedHeizung.getHeizungVariantIndex();
        MD_HeizungVariant.HeizungVariantType heizungVariantTypeI = MD_HeizungVariant.HeizungVariantType.values()[heizungVariantType];
        switch (heizungVariantTypeI) {
            case HeizungVariantType_AirTop2000STC:
            case HeizungVariantType_ThermoTopC:
                maxValueOnWheel = 55;
                break;
            default:
                maxValueOnWheel = 120;
                break;
        }
		    	
    	theDialog = new Dialog(this);
		theDialog.setContentView(R.layout.laufzeit_popup_wheel_screen);
		
    	String _set_duration = getString(R.string.SetDuration_prompt);

		theDialog.setTitle(_set_duration);
    	theDialog.setCancelable(true);

    	// initialize screen elements
    	initDialog(theDialog);

		theDialog.setOnDismissListener(this);
        theDialog.show();
	}
    
    
    /**
     * Closes the open wheel dialog and redraws, so the new value appears at once.
     */
    private void dismissTheDialogAndUpdateScreen() {
    	theDialog.dismiss();
  		presentOnScreen();
    }

    
	public void initDialog(Dialog dialog) {

        if (DEBUG) Log.i(getClass().getSimpleName(), " ->"+Thread.currentThread().getStackTrace()[2].getMethodName());

        // Labels run from 10 up to the maximum chosen for the variant, one per minute.
        String[] growth = new String[maxValueOnWheel-minValueOnWheel+1];
        for ( int j = 0 ; j < maxValueOnWheel-minValueOnWheel+1 ; j++ ) {
            growth[j] = String.format("%d", minValueOnWheel+j);
        }
        final WheelView theWheel = dialog.findViewById(R.id.theWheel);
    	ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(this, growth);
    	
    	adapter.setTextSize(30);
        theWheel.setViewAdapter(adapter);

        theWheel.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				 aktuellerIndexAufWheel= theWheel.getCurrentItem();
			}
		});

        okBtn = (Button) dialog.findViewById(R.id.SetDuration_SendBtn);
		okBtn.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                	  
				  // Builds the timer command as PIN, TIMER, heater digit, colon and a three-digit
				  // duration. With PIN 1234, heater 1 and index 20, the duration is 30 and the
				  // command is "1234TIMER1:030".
				  String durationCommand="TIMER";
				  String buff = selectedTC.pinNumber+durationCommand;

				  if (heizungNumber == 1) buff += "1"; 		// Heizung 1
				  else buff += "2";							// Heizung 2
			  
				  buff += ":%03d"; 	// duration with 3 digits
				
				  String command = String.format(buff, minValueOnWheel+aktuellerIndexAufWheel);

				  // The duration also travels as int1, next to the built command.
				  doActivityCallOrSMSwithDuration(command, minValueOnWheel+aktuellerIndexAufWheel);

				  dismissTheDialogAndUpdateScreen();

                  }
        });
    	
        // Pre-positions the wheel on the stored duration. For example, 30 minutes gives index 20.
        // A duration outside the wheel leaves it on its first entry, and that is what OK sends.
        aktuellerIndexAufWheel=selectedHeizung.duration-minValueOnWheel;
        theWheel.setCurrentItem(aktuellerIndexAufWheel);
        // Reading the index back makes the stored index equal to what the wheel actually shows.
        aktuellerIndexAufWheel=theWheel.getCurrentItem();
        
    }

    /**
     * Unlike the other command launches, this one uses startActivity, so no result returns to this
     * activity; it is also skipped while AlertAndCallUtility is busy.
     */
    public void doActivityCallOrSMSwithDuration(String command, Integer int1) {
        if (AlertAndCallUtility.get_AlertAndCallUtility_isFree() ) {
            Intent intent = new Intent(this, AlertAndCallUtility.class);
            intent.putExtra("command", command);
            intent.putExtra("int1", int1);
            intent.putExtra("TCnumber", tcNumber);
            intent.putExtra("heizungnumber", heizungNumber);
            startActivity(intent);
        }

    }

	/**
	 * Parses the yyyy-MM-dd HH:mm:ss form also used for the weather keys; an empty string returns
	 * null before any parsing.
	 */
	public Calendar convertDateTimeStringToCalendar(String dateTimeText) {
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date parsedDate = null;

		if (dateTimeText.length()==0) return null;
		
		try {
			parsedDate = sdf.parse(dateTimeText);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Calendar c = Calendar.getInstance();
		c.setTime(parsedDate);
		return c;
	}   
	
	/**
	 * Inverse of the parser above; a null calendar gives an empty string.
	 */
	public String convertCalendarToString(Calendar c) {
        
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String theResult = "";
		if (c!=null) theResult = sdf.format(c.getTime());
		return theResult;
	}

    /**
     * Logs the dealer-locator analytics event, reverse-geocodes the last stored location when
     * there is one, and then opens the dealer locator link from MainDataManager with ACTION_VIEW.
     */
    private void gotoWebastoWebPage() {
        Appboy.getInstance(this.getApplicationContext()).logCustomEvent("CI_EVENT_DEALERLOCATOR_CLICKED");


        Uri uri;
        Location theLocation = TC_Weather_DataManager.getTheLocationOfLastLocationRequest();
        String webastoDealerUri = mainDataManager.getWebastoDealerLocatorLink();
        if (theLocation!=null) {
            double longitude = theLocation.getLongitude();
            double  latitude = theLocation.getLatitude();
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            try {
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                String address = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getLocality();
                String state = addresses.get(0).getAdminArea();
                String country = addresses.get(0).getCountryName();
                String postalCode = addresses.get(0).getPostalCode();
                String knownName = addresses.get(0).getFeatureName();
                String dealerUriWithPlace = String.format("http:/%s/?placeLong=%f&placeLat=%f&place=%s",webastoDealerUri,longitude,latitude,postalCode);
                String caption = dealerUriWithPlace + "%2C+"+city+"%2C+"+country;

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        uri = Uri.parse(webastoDealerUri);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Method to verify google play services on the device
     * */
    private boolean checkPlayServices() {
        // Returns true only when Play services report SUCCESS. A recoverable problem shows the
        // Play services dialog; an unrecoverable one shows a toast and finishes the activity.
        // onCreate builds the API client only on true, and onResume calls this again, so the
        // dialog can reappear on each resume while the problem lasts.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(getApplicationContext(),
                        "This device is not supported.", Toast.LENGTH_LONG)
                        .show();
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Creating google api client object
     * */
    protected synchronized void buildGoogleApiClient() {
        // Registers this activity for connection callbacks and failures with the LocationServices
        // API; the connection itself is made in onStart.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
    }

    /**
     * Creating location request object
     * */
    protected void createLocationRequest() {
        // High-accuracy request built from the interval, fastest-interval and displacement
        // constants above.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FATEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(DISPLACEMENT); // 10 meters
    }
    
	@Override
	public void onConnectionFailed(ConnectionResult result) {

		// Shows the failure code in a long toast; no retry is made here.
		Toast.makeText(getApplicationContext(),
				"Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode(),
				Toast.LENGTH_LONG).show();
    }
    
	@Override
	public void onConnected(Bundle arg0) {
		
		// Each successful connection triggers a location lookup on the calling thread.
		if (DEBUG) Log.i(getClass().getSimpleName(), " ->"+Thread.currentThread().getStackTrace()[2].getMethodName());
		
		getLocationFromGoogleAPIAndAssureWeatherData();
		
	}

	@Override
	public void onConnectionSuspended(int arg0) {
		// Reconnects straight away after a suspension.
		mGoogleApiClient.connect();
	}

	
	@Override
	public void onLocationChanged(Location location) {
		// Assign the new location
		mLastLocation = location;
		
		// Every new position triggers a fresh lookup; that lookup clears mLastLocation first and
		// fetches the position again from the providers.
		if (DEBUG) Log.i(getClass().getSimpleName(), " ->"+Thread.currentThread().getStackTrace()[2].getMethodName());
		getLocationFromGoogleAPIAndAssureWeatherData();
	}

	/**
	 * Shared by the UI thread (onConnected, onLocationChanged) and the AsyncTask worker; volatile
	 * so each thread reads the latest value, also outside the lock.
	 */
	public static volatile boolean getLocationFromGoogleAPIAndAssureWeatherDataIsActive=false;
	
	/**
	 * Tries the fused provider's last location, then the network provider, then GPS, each only
	 * while no position is known. On success the position is stored for the weather code, the
	 * weather data is refreshed, and the geocoder's locality becomes the city name, or an empty
	 * string when there is none. Seven misses in a row show a toast and reset the counter.
	 */
	private void getLocationFromGoogleAPIAndAssureWeatherData() {
		
		// Checking and setting the flag inside one lock keeps the UI thread and the worker from
		// both passing the check.
		synchronized (OnOff_screen.class) { // the check and the set as one step for both threads
			if (getLocationFromGoogleAPIAndAssureWeatherDataIsActive) {
				if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName()+"--> getLocationFromGoogleAPIAndAssureWeatherData - is already running");
				return;
			} else {
				getLocationFromGoogleAPIAndAssureWeatherDataIsActive=true;
				if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName()+"--> start getLocationFromGoogleAPIAndAssureWeatherData - 0. getLocationFromGoogleAPIAndAssureWeatherDataIsActive = true");
			}
		}

		// Cleared first, so a position left from an earlier call cannot count as success.
		mLastLocation=null;

		try {
			if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName()+"--> getLocationFromGoogleAPIAndAssureWeatherData - 1. try FusedLocationApi");
			mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName()+"--> getLocationFromGoogleAPIAndAssureWeatherData - 2. try NETWORK_PROVIDER");
			try {
				if (mLastLocation==null) getLocationWithCheckingPermissionsFirst(LocationManager.NETWORK_PROVIDER);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName()+"--> getLocationFromGoogleAPIAndAssureWeatherData - 3. try LOCATION_SERVICE");
			try {
				if (mLastLocation==null) getLocationWithCheckingPermissionsFirst(LocationManager.GPS_PROVIDER);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mLastLocation!= null ) {
				if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName()+"--> getLocationFromGoogleAPIAndAssureWeatherData - GOT location");
				counterForFailedLocationRequests = 0;
				double  latitude = mLastLocation.getLatitude();
				double longitude = mLastLocation.getLongitude();
				TC_Weather_DataManager.setTheLocationOfLastLocationRequest(mLastLocation);
				mainDataManager.assureWeatherDataIsOK();

				// Only the first geocoder result is used; an empty list or a geocoder failure is
				// caught and the city is then not set.
				Geocoder geocoder = new Geocoder(this, Locale.getDefault());
				try {
					List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
					String address = addresses.get(0).getAddressLine(0);
					String city = addresses.get(0).getLocality();
					String state = addresses.get(0).getAdminArea();
					String country = addresses.get(0).getCountryName();
					String postalCode = addresses.get(0).getPostalCode();
					String knownName = addresses.get(0).getFeatureName();

					if (city == null) city = "";
					TC_Weather_DataManager.setTheCityOfLastLocationRequest(city);

				} catch (Exception y) {
					y.printStackTrace();
				}
			} else {
				if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName()+"--> getLocationFromGoogleAPIAndAssureWeatherData - NO location");
				counterForFailedLocationRequests++;
				// The counter runs 1 to 7; at 7 it exceeds 6, so the toast shows and counting
				// starts again from 0. The toast is posted to the UI thread because this method
				// can run on the AsyncTask worker.
				if (counterForFailedLocationRequests > 6) { // more than 6 times no location
					counterForFailedLocationRequests = 0;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String keineStadtText = getApplicationContext().getString(R.string.Wettercheck_keineStadt);
							Toast.makeText(getApplicationContext(), keineStadtText, Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName()+"--> getLocationFromGoogleAPIAndAssureWeatherDataIsActive = false");
		// Released last, so the next caller can start a new lookup; the catch blocks above keep
		// exceptions from skipping this step.
		getLocationFromGoogleAPIAndAssureWeatherDataIsActive=false;

	}

	/**
	 * Reads the provider's last known position into mLastLocation while it is still null. On API
	 * 23 and later both location permissions are needed: each check is 0 when granted and -1 when
	 * denied, so the sum is 0 only when both are granted; 0 plus -1 gives -1 and leads to the
	 * alert, which shows once until the user presses OK.
	 */
	private void getLocationWithCheckingPermissionsFirst(String PROVIDER) {
		if (needsPermissions()) {
			int permissionCheckFINE = ContextCompat.checkSelfPermission(OnOff_screen.this, Manifest.permission.ACCESS_FINE_LOCATION);
			int permissionCheckCOARSE = ContextCompat.checkSelfPermission(OnOff_screen.this, Manifest.permission.ACCESS_COARSE_LOCATION);
			if (permissionCheckFINE + permissionCheckCOARSE == PackageManager.PERMISSION_GRANTED) {
				try {
					if (mLastLocation == null) {
						LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
						this.mLastLocation = mLocationManager.getLastKnownLocation(PROVIDER);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (!alertDialogForGetLocationIsShown) {
					alertDialogForGetLocationIsShown = true;
					AlertDialog.Builder builder = new AlertDialog.Builder(OnOff_screen.this);
					String str_message = getString(R.string.pleaseGrantLocationPermissions);
					String str_mylistner = getString(R.string.alert_OK);
					builder.setMessage(str_message)
							.setCancelable(false)
							.setPositiveButton(str_mylistner, new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog, final int id) {
									alertDialogForGetLocationIsShown = false;
								}
							});

					AlertDialog dialogAnleitung = builder.create();
					dialogAnleitung.show();
				}

			}
		} else {
			try {
				if (mLastLocation == null) {
					LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
					this.mLastLocation = mLocationManager.getLastKnownLocation(PROVIDER);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void _________LOCATION_________(){} // class navigator marker

	/**
	 * Connects whenever the screen becomes visible, and onStop disconnects; the client is null
	 * when Play services were missing in onCreate.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		// connect to google api; the location is fetched in onConnected
		if (mGoogleApiClient != null) mGoogleApiClient.connect();

	}

	/**
	 * Redraws from the data manager on each resume, shows the first-info popup once per instance
	 * when the first-info flag is 1 or new functions should be shown, stores the current app
	 * version before showing it, refreshes the weather data and checks the permissions again.
	 */
	@Override
	protected void onResume() {
        super.onResume();

		if (DEBUG) Log.i(getClass().getSimpleName(), "-->"+Thread.currentThread().getStackTrace()[2].getMethodName());
		
	    // Checking for google play services
        checkPlayServices();
        
		getDataFromDBAndUpdateScreen();
		
		if (DEBUG & false) mainDataManager.showYourself();

		boolean showFirstInfo;
		if (firstInfoHasBeenShown==false && mainDataManager.showFirstInfo==1) showFirstInfo=true; else showFirstInfo = false;
		boolean showNewFunctions;
		if (firstInfoHasBeenShown==false && mainDataManager.newFunctionsShouldBeShown()) showNewFunctions=true; else showNewFunctions = false;
		if (showFirstInfo || showNewFunctions) {
			mainDataManager.setVersionNumberOfCurrentlyInstalledApp(Constants.CONST_APPVERSION);
			showFirstInfoDialog();
			firstInfoHasBeenShown=true;
		}

		mainDataManager.assureWeatherDataIsOK();

		// for Android >= 6
		showPermissionsBtnDependingOnAndroidVersionAndIfAnyPermissionIsRequired();
	}

	/**
	 * Runtime permissions exist from API 23 onward, so only those versions run the checks and
	 * requests.
	 */
	public static boolean needsPermissions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return true;
		}
		return false;
	}

	private void showPermissionsBtnDependingOnAndroidVersionAndIfAnyPermissionIsRequired() {
		if (needsPermissions()) {
			checkPermissions();
		}
	}

	/**
	 * Each check returns 0 when granted and -1 when denied, so the sum of all six is 0 only when
	 * every one is granted; two denials give -2. When one is missing and the system advises a
	 * rationale for any of them, an indefinite Snackbar offers the request; otherwise the request
	 * is made directly. Only when all are granted is the permissions button hidden.
	 */
	private void checkPermissions() {
		int permissionCheckSEND_SMS = ContextCompat.checkSelfPermission(OnOff_screen.this, Manifest.permission.SEND_SMS);
		int permissionCheckRECEIVE_SMS = ContextCompat.checkSelfPermission(OnOff_screen.this, Manifest.permission.RECEIVE_SMS);
		int permissionCheckREAD_PHONE_STATE = ContextCompat.checkSelfPermission(OnOff_screen.this, Manifest.permission.READ_PHONE_STATE);
		int permissionCheckFINE = ContextCompat.checkSelfPermission(OnOff_screen.this, Manifest.permission.ACCESS_FINE_LOCATION);
		int permissionCheckCOARSE = ContextCompat.checkSelfPermission(OnOff_screen.this, Manifest.permission.ACCESS_COARSE_LOCATION);
		int permissionCheckCALL_PHONE = ContextCompat.checkSelfPermission(OnOff_screen.this, Manifest.permission.CALL_PHONE);


		if (permissionCheckSEND_SMS + permissionCheckRECEIVE_SMS + permissionCheckREAD_PHONE_STATE + permissionCheckFINE + permissionCheckCOARSE + permissionCheckCALL_PHONE != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SEND_SMS)
					|| ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECEIVE_SMS)
					|| ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)
					|| ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
					|| ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)
					|| ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {


                String str_message = getString(R.string.pleaseGrantPermissions);
                String str_mylistner = getString(R.string.enable);
                Snackbar.make(findViewById(android.R.id.content), str_message,
                        Snackbar.LENGTH_INDEFINITE).setAction(str_mylistner, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestPermissions(new String[]{Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS,
                                        Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.CALL_PHONE},
                                PERMISSIONS_MULTIPLE_REQUEST);
                    }
                }).show();
            } else {
                requestPermissions(new String[]{Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS,
                                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.CALL_PHONE},
                        PERMISSIONS_MULTIPLE_REQUEST);
            }
        }else permissionsBtn.setVisibility(View.GONE);

	}

	/**
	 * Callback received when a permissions request has been completed.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions, @NonNull int[] grantResults) {
		// grantResults follows the order of the requested array, index 0 SEND_SMS through index 5
		// CALL_PHONE. When all six are granted nothing happens; otherwise an indefinite Snackbar
		// offers to ask again.
		if (requestCode == PERMISSIONS_MULTIPLE_REQUEST) {
			if (grantResults.length > 0  ) {
				boolean CALL_PHONE = grantResults[5] == PackageManager.PERMISSION_GRANTED;
				boolean ACCESS_COARSE_LOCATION = grantResults[4] == PackageManager.PERMISSION_GRANTED;
				boolean ACCESS_FINE_LOCATION = grantResults[3] == PackageManager.PERMISSION_GRANTED;
				boolean READ_PHONE_STATE = grantResults[2] == PackageManager.PERMISSION_GRANTED;
				boolean RECEIVE_SMS = grantResults[1] == PackageManager.PERMISSION_GRANTED;
				boolean SEND_SMS = grantResults[0] == PackageManager.PERMISSION_GRANTED;

				if (SEND_SMS
						&& RECEIVE_SMS
						&& READ_PHONE_STATE
						&& ACCESS_FINE_LOCATION
						&& ACCESS_COARSE_LOCATION
						&& CALL_PHONE
						) {
				} else {
					Snackbar.make(findViewById(android.R.id.content), "Please Grant Permissions ",
							Snackbar.LENGTH_INDEFINITE).setAction("ENABLE",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									requestPermissions(new String[]{Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS,
													Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
													Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE},
											PERMISSIONS_MULTIPLE_REQUEST);
								}
							}).show();
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Disconnects only a connected client; a null client, left when Play services were
		// missing, is skipped.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}

// ===================================================================
// AndroidMenuBar begin
// ===================================================================

	@Override
	public boolean onCreateOptionsMenu (Menu menu){
		boolean show = super.onCreateOptionsMenu(menu);
		// Inflates menu_for_tc4_abfahrtzeit when HTM is supported and active, otherwise
		// menu_for_tc4_einschaltzeit.
		if (this.selectedTC.isSupportedAndActive_HTM()) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.menu_for_tc4_abfahrtzeit, menu);
		}
		else{
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.menu_for_tc4_einschaltzeit, menu);
		}
		return (show);
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item){
		// The einschaltzeit item opens Einschaltzeit_screen, except for TC4Entry units, which get
		// Erinnerung_screen; every screen started from this menu gets Task 1.
		if (item.getItemId()==R.id.einschaltzeit) {
            if (selectedTC.getTCVariantType()!= MD_TCVariant.TCVariantType.TCVariantType_TC4Entry) {
                Intent intent = new Intent(this, Einschaltzeit_screen.class);
                intent.putExtra("Task", 1);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, Erinnerung_screen.class);
                intent.putExtra("Task", 1);
                startActivity(intent);
            }
			return (true);
		}
		if (item.getItemId()==R.id.temperatur) {
			Intent intent = new Intent(this, Temperatur_screen.class);
			intent.putExtra("Task", 1);
			startActivity(intent);
			return (true);
		}

		if (item.getItemId()==R.id.einstellungen) {
			Intent intent = new Intent(this, TCs_screen.class);
			intent.putExtra("Task", 1);
			startActivity(intent);
			return (true);
		}

		if (item.getItemId()==R.id.info) {
			Intent intent = new Intent(this, Info_screen.class);
			intent.putExtra("Task", 1);
			startActivity(intent);
			return (true);
		}

		if (item.getItemId()==R.id.haendlersuche) {
			gotoWebastoWebPage();
			return (true);
		}
		if (item.getItemId()==R.id.einstellungen) {
			Intent intent = new Intent(this, TCs_screen.class);
			intent.putExtra("Task", 1);
			startActivity(intent);
			return (true);
		}
		if (item.getItemId()==R.id.persoenliche_einstellungen) {
			Intent intent = new Intent(this, PersonalSettings_screen.class);
			intent.putExtra("Task", 1);
			startActivity(intent);
			return (true);
		}
		return super.onOptionsItemSelected(item);
	}

	//===================================================================================================================
	// [ANDROID] MenuBar begin
	//===================================================================================================================

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	    // Clears and re-inflates on each preparation, so the menu follows the current selection,
	    // which can change between openings. The einschaltzeit item shows when heater 1 is
	    // selected and the unit supports the timer, or whenever the weather check is active.
	    menu.clear();
        if (this.selectedTC.isSupportedAndActive_HTM()) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.menu_for_tc4_abfahrtzeit, menu);
		}
		else{
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.menu_for_tc4_einschaltzeit, menu);
		}
        MenuItem einschaltzeit = menu.findItem(R.id.einschaltzeit);
		if ((heizungNumber == 1 && selectedTC.isSupported_Timer()==true) || mainDataManager.wettercheckIsActive()==true) einschaltzeit.setVisible(true);
		else einschaltzeit.setVisible(false);
	    return true;
	}

	//===================================================================================================================
	// [ANDROID] MenuBar end
	//===================================================================================================================

    /**
     * Listener for dismiss event on that Popup Dialog Screen
     */
    @Override
    public void onDismiss(DialogInterface dialog) {

        if (DEBUG) Log.i(getClass().getSimpleName(), "-->"+Thread.currentThread().getStackTrace()[2].getMethodName());
        
	}

	@Override
	protected void onPause() {
		// Stops the minute refresh, writes the data manager to storage and refreshes the
		// home-screen widget on a separate thread, so onPause does not wait for the widget.
		super.onPause();

		if (DEBUG) Log.i(getClass().getSimpleName(), "-->"+Thread.currentThread().getStackTrace()[2].getMethodName());
	    
		stopRestlaufzeitUpdate();

		mainDataManager.updateMainDataManagerToDBInAllCases();

		updateWidgetAsync();

	}
	
	/**
	 * Each call starts its own thread; synchronized covers only the start, not the widget update
	 * itself.
	 */
	private synchronized void updateWidgetAsync() {
		final Context finalContext = this;
		new Thread(new Runnable() {
			@Override
			public void run() {
				MyWidgetProvider.updateAppWidget(finalContext);
			}
		}).start();		
	}

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    
	    if (DEBUG) Log.i(getClass().getSimpleName(), "-->"+Thread.currentThread().getStackTrace()[2].getMethodName());

	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return super.onMenuOpened(featureId, menu);

	}

	@Override
	public void onPanelClosed(int featureId, Menu menu) {
		// Redraws when the options panel closes, so changes made through the menu appear at once.
		presentOnScreen();  

		if (DEBUG) Log.i(getClass().getSimpleName(), "-->"+Thread.currentThread().getStackTrace()[2].getMethodName()+featureId);
		super.onPanelClosed(featureId, menu);
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
	}

	/**
	 * Created on the UI thread together with the activity, so m_handlerTask runs on the UI thread.
	 */
	private Handler m_handler = new Handler();
	/**
	 * Redraws, and presentOnScreen posts this task again, so each run schedules the next.
	 */
	Runnable m_handlerTask = new Runnable() {
	@Override
	     public void run() {

	    	if (DEBUG) Log.i(getClass().getSimpleName(), "-->m_handlerTask->runSTART");
	    	presentOnScreen();
	    	if (DEBUG) Log.i(getClass().getSimpleName(), "-->m_handlerTask->runEND");
	 	 }
	};

	/**
	 * The license callbacks only log, and each returns early when the activity is finishing. The
	 * denial log prints the reason next to the fixed value 291.
	 */
	private class MyLicenseCheckerCallback implements LicenseCheckerCallback {

		@Override
		public void allow(int reason) {
			if (isFinishing()) {
				return;
			}
			Log.i(getClass().getSimpleName(), " -> allow");
		}

		@Override
		public void dontAllow(int reason) {
			if (isFinishing()) {
				Log.i(getClass().getSimpleName(), " -> dont allow");
				return;
			}
			Log.i(getClass().getSimpleName(), " -> Policy.RETRY: "+Integer.toString(reason)+" =? "+Integer.toString(291));
		}

		@Override
		public void applicationError(int errorCode) {
			if (isFinishing()) {
				return;
			}
			Log.i(getClass().getSimpleName(), " -> some error: "+Integer.toString(errorCode));
		}
	}
	
	/**
	 * Runs the location lookup off the UI thread, where geocoding can block, then updates the
	 * weather buttons in onPostExecute on the UI thread. Neither the string argument nor the
	 * result is used.
	 */
	private class runInBackground_getLocationFromGoogleAPIAndAssureWeatherData extends AsyncTask<String, Void, String> {

		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		protected String doInBackground(String... desiredTempTextArr) {

			getLocationFromGoogleAPIAndAssureWeatherData();
			
			return "Executed";
			
		}

		@Override
		protected void onPostExecute(String unusedResult) {
			updateWeatherDataOnScreen();
		} 

	}
	
	
}
