package com.nordeNix.WebiTC3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.nordeNix.TestSupport.TestApp;
import com.nordeNix.WeatherCheck.TC_Weather_DataManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (tools/start.sh runs it; surefire's default includes skip it): starts the app as the
 * launcher does, with the weather stand-in answering, and writes a PNG of the screen it shows to
 * target/screen.png. It plays the phone only: a last known location, the permissions the app asks
 * for granted, and the services the app starts run as Android runs them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		HttpServer server = TestApp.startForecastServer();
		try {
			View decor = launch(48.14, 11.58).getWindow().getDecorView();
			DisplayMetrics display = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
			decor.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, display.widthPixels, display.heightPixels);
			Bitmap bitmap = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			File png = new File("target/screen.png").getAbsoluteFile();
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen: " + png);
		} finally {
			TestApp.stopForecastServer(server);
		}
	}

	/**
	 * Starts the launcher activity of the manifest, on a phone last located at lat/lon that granted
	 * the permissions the app asks for, and returns it once its weather rows show a temperature.
	 * The forecast comes from wherever http.proxyHost/http.proxyPort point.
	 */
	public static Activity launch(double lat, double lon) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lon);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		TestApp.grantThePermissionsTheAppAsksFor();

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();

		// Android runs the weather service that the app starts; its fetch runs on its own thread.
		long end = System.currentTimeMillis() + 30000;
		while (TC_Weather_DataManager.getTheLastWeatherData() == null && System.currentTimeMillis() < end) {
			runStartedServices(app);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		// The screen's own minute refresh redraws the weather rows (through its AsyncTask).
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		TextView weatherRow = activity.findViewById(R.id.line_WetterCheckBtn);
		while (!weatherRow.getText().toString().matches(".*\\d°C") && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	private static void runStartedServices(Application app) throws Exception {
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			Class<? extends Service> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
			Robolectric.buildService(cls, started).create().startCommand(0, 1);
		}
	}
}
