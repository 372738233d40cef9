package com.ralsadex.tv.qqMonent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the boot broadcast and starts the background service.
 */
public class BootCompletedReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.v("JohnDoe", "tv qq momentSTART SERVICE");
		// Starts the service by its action, within this package (a service intent must be explicit).
		final Intent plugInServiceIntent = new Intent("com.tencent.device.TXDeviceService");
		plugInServiceIntent.setPackage(context.getPackageName());
		context.startService(plugInServiceIntent);
	}

}
