/*
 * On each broadcast, starts the JTQ service when the network is available. Otherwise, if the top
 * activity is the device VideoActivity, it shows a network error dialog with code 1.
 */
package com.ralsadex.tv.qqMonent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralsadex.tv.jtq.application.JTQApplication;
import com.ralsadex.tv.jtq.utils.MyDeviceUtils;
import com.ralsadex.tv.jtq.utils.Utils;

public class ConnectionChangeReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.v("JohnDoe", "in the ConnectionChangeReceiver get action is" + intent.getAction());
		if (MyDeviceUtils.isNetworkAvailable(context)) {
			Log.v("JohnDoe", "tv qq momentSTART SERVICE");
			JTQApplication.startJTQService(context);
		} else {
			Log.v("JohnDoe", "get top activity is " + Utils.getRunningActivityName(context));
			// The match ignores case. The running activity name is looked up twice, once for the
			// log and once for this test.
			if (Utils.getRunningActivityName(context).equalsIgnoreCase(
					"com.tencent.deviceapp.VideoActivity")) {
				JTQApplication.showNewworkErrorDialog(context, 1);
			}
		}
	}

}
