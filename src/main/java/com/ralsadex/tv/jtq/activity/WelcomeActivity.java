/*
 * Splash screen that, after a delay, leads on to the guide, a forced update, or the main screen.
 * onCreate shows ad slot 7 when it is downloaded and inside its date range, starts the service and
 * checks the network, then posts nextStepRunnable. That runnable either enters the four guide
 * pages or, after the forced-update check, opens MainActivity unless Back was pressed. On the
 * guide, onKeyDown moves between pages with the arrows and opens BindActivity from the last page.
 * onStop finishes the activity and removes any pending splash step.
 */
package com.ralsadex.tv.jtq.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.tv.jtq.R;
import com.ralsadex.tv.jtq.application.JTQApplication;
import com.ralsadex.tv.jtq.utils.MD5Confirm;
import com.ralsadex.tv.jtq.utils.MyDeviceUtils;
import com.ralsadex.tv.jtq.utils.MySharedPreferences;
import com.ralsadex.tv.jtq.utils.MyTimeUtils;
import com.ralsadex.tv.jtq.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class WelcomeActivity extends Activity {
	private ImageView mWelcomImage, mFocusViewImage;
	private ImageView mGuideRightArrowImage, mGuideLeftArrowImage;
	private TextView mVersionNoTextView;
	private Handler mHandler = new Handler();
	
	/**
	 * Index into guidResArray, from 0 to 3; index 3 is the page with the bind button.
	 */
	private int showPicNo = 0;
	/**
	 * True until a key has been pressed on the last page; that first key only reveals the focus
	 * frame.
	 */
	private boolean fistEnterPage3 = true;//第一次进入最后一页
	
	private boolean enterGuiderPageFlag = false;//true 进入引导页面
	private int[] guidResArray={
			R.drawable.guide_1,
			R.drawable.guide_2,
			R.drawable.guide_3,
			R.drawable.guide_4};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		String startdate = MySharedPreferences.getADSavedStartTime(WelcomeActivity.this, 7);
		String enddate = MySharedPreferences.getADSavedEndTime(WelcomeActivity.this, 7);
		boolean inperoidflag = MyTimeUtils.compare_date(startdate, enddate);
		boolean isdownloaded = MySharedPreferences.getADSavedDownloaded(WelcomeActivity.this, 7);
		
		int showseconds = MySharedPreferences.getADSavedShowSeconds(WelcomeActivity.this, 7);
		// The splash lasts 2000 ms unless a positive ad duration is stored; for example, 5 seconds
		// gives 5000 ms.
		int SHOWTIME = 2000;
		if(showseconds>0){
			SHOWTIME = showseconds*1000;
		}
		
		mWelcomImage = (ImageView) findViewById(R.id.welcome);
		mVersionNoTextView = (TextView) findViewById(R.id.versionno);
		String versiontext = "版本号: " + Utils.getAPPVersionNameFromAPP(WelcomeActivity.this);
		mVersionNoTextView.setText(versiontext);
		mVersionNoTextView.setVisibility(View.VISIBLE);
		
		if(inperoidflag && isdownloaded){
			String mADPicPath = getFilesDir().getAbsolutePath()+"/ad";
			String adpicpath = mADPicPath + "/" + 7 +".jpg";
			Bitmap bm = Utils.getPic(adpicpath);
			mWelcomImage.setImageBitmap(bm);
			MobclickAgent.onEvent(this, "WelcomePageAD");  
		}
		
		mFocusViewImage = (ImageView) findViewById(R.id.focusframe);
		mGuideRightArrowImage = (ImageView) findViewById(R.id.guide_right_arrow);
		mGuideLeftArrowImage = (ImageView) findViewById(R.id.guide_left_arrow);
		
		mHandler.postDelayed(nextStepRunnable, SHOWTIME);
		JTQApplication.startJTQService(this);
		
		// 检查网络连接状态
		if (!MyDeviceUtils.isNetworkAvailable(this)){
			JTQApplication.showNewworkErrorDialog(this, 0);
		}
	}
	
	
	
	private void startArrowAnimation(){
		mGuideRightArrowImage.setVisibility(View.VISIBLE);
		// Each arrow fades in and out over 4 s and repeats without end. Both arrows are made
		// visible first, and the left one is hidden again on page 0.
		ObjectAnimator mAnimator = ObjectAnimator.ofFloat(mGuideRightArrowImage,"alpha", 0f, 1f, 0f);
		mAnimator.setDuration(4000);
		mAnimator.setRepeatCount(-1);
		mAnimator.start();
		mGuideLeftArrowImage.setVisibility(View.VISIBLE);
		ObjectAnimator mAnimator1 = ObjectAnimator.ofFloat(mGuideLeftArrowImage,"alpha", 0f, 1f, 0f);
		mAnimator1.setDuration(4000);
		mAnimator1.setRepeatCount(-1);
		mAnimator1.start();
		if(showPicNo == 0){
			mGuideLeftArrowImage.setVisibility(View.INVISIBLE);
		}
	}
	
	private Runnable nextStepRunnable = new Runnable() {
		public void run() {//开机画面显示结束后的处理
			// When the stored load flag is true, the guide is shown and this path opens no other
			// screen; the user moves on from the last guide page instead.
			if (MySharedPreferences.getLoadInfoFromFile(WelcomeActivity.this)) {//显示引导页
				showPicNo = 0;
				enterGuiderPageFlag = true;
				startArrowAnimation();
				mVersionNoTextView.setVisibility(View.INVISIBLE);
				mWelcomImage.setImageDrawable(getResources().getDrawable(guidResArray[showPicNo]));
			} else {// 需检测是否强制升级
				String savedversionname = MySharedPreferences.getAPKUpdateVersion(WelcomeActivity.this).replace(".", "");
				String currentversionname = Utils.getAPPVersionNameFromAPP(WelcomeActivity.this).replace(".", "");
				// Versions are compared as integers with the dots removed, for example saved
				// "1.3.0" as 130 against current "1.2.9" as 129. A name that still holds other
				// non-digits makes Integer.valueOf throw.
				if (Utils.isNotEmpty(savedversionname)
						&& Integer.valueOf(savedversionname) > Integer
								.valueOf(currentversionname)
						&& MySharedPreferences.getAPKUpdateType(WelcomeActivity.this) == 1
						&& MySharedPreferences.getAPKUpdateDownloaded(WelcomeActivity.this)) {// 最新更新文件已下载
					String downloadPath = getFilesDir().getAbsolutePath();
					String apkname = downloadPath + "/" + "jtqnew.apk";
					File apkfile = new File(apkname);
					if (apkfile.exists()) {
						String apkmd5 = MD5Confirm.getFileMD5(apkfile);
						// A matching MD5 (case ignored) opens the forced update screen and
						// returns. A mismatch clears the downloaded flag and deletes the file,
						// then the code falls through to MainActivity.
						if (MySharedPreferences.getAPKUpdateMD5(WelcomeActivity.this).equalsIgnoreCase(apkmd5)) {// 显示强制更新界面
							Intent intent = new Intent(WelcomeActivity.this,ForceUpdateActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
							startActivity(intent);
							return;
						}else {//下载文件检验失败
							MySharedPreferences.saveAPKUpdateDownloadedToFile(WelcomeActivity.this, false);
							Utils.delFile(apkname);			
						}
					}
				}
				// Skips MainActivity when the user has pressed Back during the splash.
				if(!isbackpressed){
					Intent intent = new Intent(WelcomeActivity.this,MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					startActivity(intent);
				}
			}
		}
	};
	
	private boolean isbackpressed = false;
	
	@Override
	public void onBackPressed() {
		isbackpressed = true;
		super.onBackPressed();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(enterGuiderPageFlag){
			// On the last page, a non-Back key shows the frame, and the first such key is
			// consumed. Enter therefore opens BindActivity only on a second press. A key on any
			// other page, or Back, hides the frame and resets the first-press state.
			if(showPicNo == 3 && keyCode != KeyEvent.KEYCODE_BACK){
				mFocusViewImage.setVisibility(View.VISIBLE);
				if(fistEnterPage3){//第一次只显示光框，不处理按键
					fistEnterPage3 = false;
					return true;
				}
			}else{
				fistEnterPage3 = true;
				mFocusViewImage.setVisibility(View.INVISIBLE);
			}
			
			if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){//向左
				if(showPicNo>0){
					showPicNo--;
					startArrowAnimation();
					if(showPicNo==0){
						mGuideLeftArrowImage.setVisibility(View.INVISIBLE);
					}
					mWelcomImage.setImageDrawable(getResources().getDrawable(guidResArray[showPicNo]));
					mFocusViewImage.setVisibility(View.INVISIBLE);
				}
			}else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){//向右
				if(showPicNo<3){
					showPicNo++;
					startArrowAnimation();
					// The right arrow is hidden on the last page; the left arrow is hidden at
					// index 0 further up.
					if(showPicNo==3){
						mGuideRightArrowImage.setVisibility(View.INVISIBLE);
					}
					mWelcomImage.setImageDrawable(getResources().getDrawable(guidResArray[showPicNo]));
				}
			}else if(keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER){//点击
				if(showPicNo == 3 && mFocusViewImage.getVisibility() == View.VISIBLE){
					Intent intent = new Intent(WelcomeActivity.this,BindActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					startActivity(intent);
				}
			}
		}
		// Keys are still passed to the default handling unless consumed above, so Back still
		// reaches onBackPressed.
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		// finish() in onStop removes this screen from the back stack once another activity covers
		// it. A splash step still pending (e.g. home pressed during the splash) is dropped with it.
		finish();
		// Removing the callback stops a pending nextStepRunnable from opening another screen after
		// this one has been stopped.
		mHandler.removeCallbacks(nextStepRunnable);
		enterGuiderPageFlag = false;
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	
}
