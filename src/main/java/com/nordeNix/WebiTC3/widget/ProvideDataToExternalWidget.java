/*
 * Activity with no UI that hands the widget information string from MyWidgetProvider back to its
 * caller as the "result" extra with RESULT_OK, then closes at once.
 */
package com.nordeNix.WebiTC3.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.nordeNix.WebiTC3.Constants;

public class ProvideDataToExternalWidget extends Activity {
	private static final boolean DEBUG = Constants.CONST_globalDebug;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        if (DEBUG)
            Log.i(this.getClass().getSimpleName(), this.getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName());
        
        // Create the result Intent and include the widget information
        Intent intent = new Intent();
    	intent.putExtra("result", MyWidgetProvider.getInformationStringForExternalWidget(this));

    	// Set result and finish this Activity 
    	setResult(Activity.RESULT_OK, intent);
    	// finish() right after setResult delivers the result to the caller without anything being
    	// shown.
    	finish();
    }
}
