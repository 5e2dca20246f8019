/*
 * Shows the help text, a linked contact line and the app's version name. The version flag in
 * Constants picks the layout, the help string and the background image.
 */
package com.nordeNix.WebiTC3.screens;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;

import java.util.regex.Pattern;

public class Info_screen extends Activity {
	private TextView infoHelp;
	private TextView appContact;
	private TextView versionNumberTV;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Versionsnummer-Bestimmung
		String nummer = "";
		try {
			// The version name comes from the package manager. If the package lookup fails, nummer
			// stays "" and the version field is left blank.
			PackageInfo pinfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
			nummer = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// Both layouts are read with the same view ids below, so each must contain info_help,
		// test_image, emailcontact and Version.
		if (Constants.CONST_WebastoVersion) 
			setContentView(R.layout.info_screen);
		else
			setContentView(R.layout.info_screen_bmw);
		
		if (Constants.CONST_WebastoVersion) {
			// Hilfe
			infoHelp = (TextView)this.findViewById(R.id.info_help);
			infoHelp.setText(getString(R.string.InfoHelp));
		} else {
			// Hilfe
			infoHelp = (TextView)this.findViewById(R.id.info_help);
			infoHelp.setText(getString(R.string.InfoHelpBMW));
		}
		
		ImageView ivTest = (ImageView)findViewById(R.id.test_image);
		if (Constants.CONST_WebastoVersion)
			ivTest.setImageResource(R.drawable.bkgnd_weiss);
		else
			ivTest.setImageResource(R.drawable.bkgnd_bmw);	
		
		// Special scrolling ...
		infoHelp.setMovementMethod(new ScrollingMovementMethod());
		// Kontakt
		appContact = (TextView)this.findViewById(R.id.emailcontact);
		Pattern pattern = Pattern.compile("www.vendor-site.example");
		Linkify.addLinks(appContact, pattern, "http://");
		Pattern.compile("www.product-site.example");
		// Web addresses, email addresses, phone numbers and map addresses in the help text become
		// links.
		Linkify.addLinks(infoHelp, Linkify.ALL);
		// Version
		versionNumberTV = (TextView)this.findViewById(R.id.Version);
		versionNumberTV.setText(nummer);
		
	}
	

}
