/*
 * Starts the service that answers the "com.tencent.device.TXDeviceService" action whenever this
 * receiver gets a broadcast, whatever that broadcast's action is.
 */
package com.ralsadex.tv.qqMonent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootCompletedReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.v("JohnDoe", "tv qq momentSTART SERVICE");
		// The intent carries only an action string, with no package or class set.
		final Intent plugInServiceIntent = new Intent("com.tencent.device.TXDeviceService");
		context.startService(plugInServiceIntent);
	}

}
