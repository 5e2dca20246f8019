package com.nordeNix.Data;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.nordeNix.WebiTC3.Constants;

/**
 * @file DBOpenUtility.java
 * @brief
 * This class is a utility object allowing to open the global App data to easier
 * the management of the App database.

 */
public class DBOpenUtility extends Activity {
	
	private static final boolean DEBUG = Constants.CONST_globalDebug;
	
	public MainDataManager mdm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (DEBUG) Log.i("DBOpenUtility ", " -> onCreate");
		
		if ( this == null ) {
			if(DEBUG) {
				Log.i("DBOpenUtility", "this == null");
			}
			else if(DEBUG) {
				Log.i("DBOpenUtility", "this != null");
			}
		}
		// Created after super.onCreate so the Activity is set up before it is handed over as the
		// context.
		mdm = MainDataManager.getInstanceForDBOpenUtility(this);
	}
	
	/**
	 * Creates the manager lazily if onCreate has not run yet. Returns null only when the factory
	 * itself yields null.
	 */
	public MainDataManager getMainDataManager() {
		
		if ( mdm == null && this != null ) {
			mdm = MainDataManager.getInstanceForDBOpenUtility(this);
		}
		if ( mdm != null ) {
			return mdm;
		}
		
		return null;
	}
} // public class DBOpenUtility extends Activity
