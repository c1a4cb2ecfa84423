/*
 * Turns any broadcast it receives into a new broadcast with the action sendNotification, for
 * whichever receiver listens for that action.
 */
package com.belletro.vivibank;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class AlarmBroadcastReceiver extends BroadcastReceiver {
	
	Uri ringUri;

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.d("AlarmActivity================", "===================================");
		
		// The incoming intent's extras are not copied, so listeners receive only the action.
		Intent mIntent = new Intent("sendNotification");
		context.sendBroadcast(mIntent);
	}

}
