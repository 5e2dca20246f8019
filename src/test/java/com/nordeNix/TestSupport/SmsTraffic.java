package com.nordeNix.TestSupport;

import static com.nordeNix.TestSupport.UserActions.idle;
import static com.nordeNix.TestSupport.UserActions.nextStarted;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.SmsManager;

import com.nordeNix.WebiTC3.AlertAndCallUtility;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.ByteArrayOutputStream;

/** The SMS the app sends through AlertAndCallUtility and the SMS the radio hands to it. */
public final class SmsTraffic {
	private SmsTraffic() {}

	/** Runs the AlertAndCallUtility the app has started next, as Android does, and returns it still open. */
	public static ActivityController<AlertAndCallUtility> runStartedAlertAndCall() {
		idle();
		ActivityController<AlertAndCallUtility> c = Robolectric.buildActivity(AlertAndCallUtility.class,
				nextStarted(AlertAndCallUtility.class)).setup();
		idle();
		return c;
	}

	/** Runs the AlertAndCallUtility the app has started and closes it; returns the SMS it sent as "number: text", or null. */
	public static String sentSms() {
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		sms.clearLastSentTextMessageParams();
		runStartedAlertAndCall().pause().stop().destroy();
		ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
		return sent == null ? null : sent.getDestinationAddress() + ": " + sent.getText();
	}

	/** The same with the screen that started it paused meanwhile and resumed after (unless it finished), as Android does. */
	public static String sentSms(ActivityController<?> screen) {
		idle();
		screen.pause();
		String sms = sentSms();
		if (!screen.get().isFinishing()) screen.resume();
		return sms;
	}

	/** The radio hands the app an SMS from the number from. */
	public static void receiveSms(String from, String text) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { deliverPdu(from, text) }).putExtra("format", "3gpp"));
		idle();
	}

	/** A GSM 03.40 SMS-DELIVER PDU (no SMSC, 7-bit text) as the radio hands it to the app. */
	private static byte[] deliverPdu(String from, String text) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		String digits = from.replace("+", "");
		o.write(0);
		o.write(0x04);
		o.write(digits.length());
		o.write(from.startsWith("+") ? 0x91 : 0x81);
		String d = digits.length() % 2 == 0 ? digits : digits + "F";
		for (int i = 0; i < d.length(); i += 2) o.write(Integer.parseInt("" + d.charAt(i + 1) + d.charAt(i), 16));
		o.write(0);
		o.write(0);
		for (int i = 0; i < 7; i++) o.write(0x21);
		byte[] ud = new byte[(text.length() * 7 + 7) / 8];
		for (int i = 0; i < text.length(); i++) {
			int c = text.charAt(i) & 0x7f, bit = i * 7;
			ud[bit / 8] |= (byte) (c << (bit % 8));
			if (bit % 8 > 1) ud[bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
		}
		o.write(text.length());
		o.write(ud, 0, ud.length);
		return o.toByteArray();
	}
}
