/*
 * Runs the device binding screen: it shows a QR code, waits for a broadcast that the device is
 * bound, then shows an authorization page. The page image is the cached ad picture 9.jpg when the
 * saved period check and the download flag for key 9 are both true, and a bundled drawable
 * otherwise. Pressing Enter on that page either finishes the screen in add-user mode or shows a
 * confirmation and starts MainActivity one second later. The receiver is registered in onStart and
 * removed in onStop, and onStop also finishes the activity, so leaving the screen ends it.
 */
package com.ralsadex.tv.jtq.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralsadex.tv.jtq.R;
import com.ralsadex.tv.jtq.utils.MyDeviceUtils;
import com.ralsadex.tv.jtq.utils.MySharedPreferences;
import com.ralsadex.tv.jtq.utils.MyTimeUtils;
import com.ralsadex.tv.jtq.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class BindActivity extends Activity {

	private RelativeLayout scanPageLayout;
	private ImageView qrImage;

	private ImageView authImageView;
	private RelativeLayout authImage;
	private ImageView authButtonImageView;
	private RelativeLayout bindedPageLayout;

	private RelativeLayout binderOkHintLayout;

	private Handler mHandler = new Handler();

	private boolean isAddUser = false;
	private boolean isShowQR = false;
	/**
	 * Result of MyTimeUtils.compare_date on key 9's saved start and end times; it is read only
	 * together with isdownloaded.
	 */
	private boolean inperoidflag = false;
	private boolean isdownloaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binder);

		scanPageLayout = (RelativeLayout) findViewById(R.id.scanqrpagelayout);
		qrImage = (ImageView) findViewById(R.id.qrimage);
		authImageView = (ImageView) findViewById(R.id.authimageview);
		authImage = (RelativeLayout) findViewById(R.id.authimage);
		authButtonImageView = (ImageView) findViewById(R.id.authbuttonimageview);
		bindedPageLayout = (RelativeLayout) findViewById(R.id.bindedlayout);
		binderOkHintLayout = (RelativeLayout) findViewById(R.id.binderOKHintlayout);
		Intent intent = super.getIntent();
		isAddUser = intent.getBooleanExtra("adduser", false);
		isShowQR = intent.getBooleanExtra("showqr", false);
		/* get Ad message */
		String startdate = MySharedPreferences.getADSavedStartTime(this,9);
		String enddate = MySharedPreferences.getADSavedEndTime(this,9);
		inperoidflag = MyTimeUtils.compare_date(startdate, enddate);
		isdownloaded = MySharedPreferences.getADSavedDownloaded(this,9);

		// Non-short-circuit OR on booleans: the QR page shows unless adduser is true and showqr is
		// false. For example, adduser=true with showqr=false goes straight to the authorization
		// page.
		if (isShowQR | !isAddUser) {
			Bitmap bm = MyDeviceUtils.GetDeviceQRImage(this);
			qrImage.setImageBitmap(bm);

			MobclickAgent.onEvent(BindActivity.this, "EnterScanQRPage");
			
		} else {
			scanPageLayout.setVisibility(View.INVISIBLE);
			// The direct add-user path uses authbutton2, while the path after a binding broadcast
			// uses authbutton1.
			authButtonImageView.setBackgroundResource(R.drawable.authbutton2);
			
			if (inperoidflag && isdownloaded) {
				String mADPicPath = new StringBuilder(getFilesDir()
						.getAbsolutePath()).append("/ad")
						.toString();
				String adpicpath = new StringBuilder(mADPicPath).append("/9.jpg").toString();
				Bitmap bm = Utils.getPic(adpicpath);
				authImageView.setImageBitmap(bm);
			} else {
				authImageView.setImageDrawable(getResources().getDrawable(
						R.drawable.auth));
			}
			authImage.setVisibility(View.VISIBLE);			
		}
	}

	@Override
	protected void onStart() {

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ralsadex.jtq.DEVICEBINDED");
		// Each registration here must be matched by the unregister in onStop; unregistering a
		// receiver that is not registered throws IllegalArgumentException.
		registerReceiver(binderMesReceiver, intentFilter);
		super.onStart();
	}

	@Override
	protected void onStop() {
		unregisterReceiver(binderMesReceiver);
		// Finishing here means the screen does not stay behind when MainActivity or any other
		// activity covers it.
		this.finish();
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Enter is handled only while the authorization page is visible; every key still reaches
		// the default handling afterwards.
		if (authImage.getVisibility() == View.VISIBLE) {
			if(keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				if (isAddUser) {
					finish();
				} else {
					// Hiding the page first means a second Enter press fails the visibility check
					// and does not post the runnable again.
					authImage.setVisibility(View.INVISIBLE);
					binderOkHintLayout.setVisibility(View.VISIBLE);
					mHandler.postDelayed(enterMainAcitivityRunnalbe, 1000);
				}
			} 
		}
		return super.onKeyDown(keyCode, event);
	}

	private BroadcastReceiver binderMesReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("BindTrace", "get intent action =" + intent.getAction());
			if ("com.ralsadex.jtq.DEVICEBINDED".equals(intent.getAction())) {
				// 已经绑定
				if (scanPageLayout.getVisibility() == View.VISIBLE) {
					scanPageLayout.setVisibility(View.INVISIBLE);
					bindedPageLayout.setVisibility(View.VISIBLE);
					mHandler.postDelayed(showAuthPageRunnalbe, 1000);
				}
			}
		}

	};

	

	private Runnable showAuthPageRunnalbe = new Runnable() {

		@Override
		public void run() {
			bindedPageLayout.setVisibility(View.INVISIBLE);
			authButtonImageView
					.setBackgroundResource(R.drawable.authbutton1);
			
			if (inperoidflag && isdownloaded) {
				String mADPicPath = new StringBuilder(getFilesDir()
						.getAbsolutePath()).append("/ad")
						.toString();
				String adpicpath = new StringBuilder(mADPicPath).append("/9.jpg").toString();
				Bitmap bm = Utils.getPic(adpicpath);
				authImageView.setImageBitmap(bm);
			} else {
				authImageView.setImageDrawable(getResources().getDrawable(
						R.drawable.auth));
			}
			authImage.setVisibility(View.VISIBLE);
			// The analytics event fires only when the stored bound flag is true, and both stored
			// flags are then reset to false.
			if (MySharedPreferences.getBindedInfoFromFile(BindActivity.this)) {
				// 添加新用户数据统计
				MobclickAgent.onEvent(BindActivity.this, "BinderUser");
			}

			MySharedPreferences.saveLoadInfoToFile(BindActivity.this, false);
			MySharedPreferences.saveBindedInfoToFile(BindActivity.this, false);

		}

	};

	private Runnable enterMainAcitivityRunnalbe = new Runnable() {

		@Override
		public void run() {
			Intent intent = new Intent(BindActivity.this, MainActivity.class);
			// This flag stops onUserLeaveHint from being called on this activity when MainActivity
			// takes over.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// 友盟统计
		super.onResume();
		// Analytics session tracking needs onResume and onPause to be reported in pairs.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		// 友盟统计
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
