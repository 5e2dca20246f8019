package com.nordeNix.Data;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.nordeNix.WebiTC3.Constants;

/**
 * @file DBUpdateService.java
 * @brief
 * Handles content updates of the local nordeNix Database
 * by using its dedicated Intent service (which is running
 * in a separate thread).
 */
public class DBUpdateService extends IntentService {
	
	private static final boolean DEBUG = Constants.CONST_globalDebug;

	public DBUpdateService() {
		super("DBUpdateService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		if (DEBUG) Log.i(

				this.getClass().getSimpleName(),
				"-------------*****-->DBUpdateService onHandleIntent"
				
		); // if (DEBUG) Log.i(
		
		updateDB();

	} // protected void onHandleIntent(Intent intent)

	private synchronized void updateDB() {
		
		final MainDataManager finalMainDataManager =
		MainDataManager.getInstanceRememberingContextForUpdate(DBUpdateService.this);

		// The save runs on its own thread, so onHandleIntent returns before the save finishes. The
		// synchronized lock covers only starting the thread, not the save.
		Thread t = new Thread(new Runnable(){

			@Override
			public void run() {
				finalMainDataManager.saveMainDataManagerToDB();
			}
		});
		t.start();

	} // private synchronized void updateDB()
	
} // public class DBUpdateService extends IntentService
