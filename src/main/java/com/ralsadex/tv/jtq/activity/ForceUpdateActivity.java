package com.ralsadex.tv.jtq.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.ralsadex.tv.jtq.R;
import com.ralsadex.tv.jtq.update.UpdateManager;
import com.ralsadex.tv.jtq.utils.MySharedPreferences;
import com.ralsadex.tv.jtq.utils.Utils;

/**
 * Forced update: shows the update picture and installs the downloaded APK on Enter.
 */
public class ForceUpdateActivity extends Activity {
	private ImageView mUpdateImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forceupdate);
		mUpdateImage = (ImageView) findViewById(R.id.updateimage);
		// UpdateManager saves the forced-update picture as ad/33.jpg; without it the bundled one shows.
		Bitmap bm = null;
		if (MySharedPreferences.getAPKUpdatePicDownloaded(this)) {
			bm = Utils.getPic(getFilesDir().getAbsolutePath() + "/ad/33.jpg");
		}
		if (bm != null) {
			mUpdateImage.setImageBitmap(bm);
		} else {
			mUpdateImage.setImageResource(R.drawable.forceupdate);
		}
		// startInstallAPK posts to the handler the UpdateManager creates with its instance.
		UpdateManager.getInstance(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			UpdateManager.startInstallAPK();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
