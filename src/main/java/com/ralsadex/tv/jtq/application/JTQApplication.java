/*
 * Sets up the process-wide Universal Image Loader when the application starts and gives the rest
 * of the app static helpers around it: three preset display options (local files, network
 * pictures, head pictures) and display methods that turn a path or drawable id into the loader's
 * URI form. startJTQService starts the device service and begins the update and ad checks.
 * showNewworkErrorDialog builds the centred no-network prompt from either an Activity or a
 * non-Activity context. The display helpers rely on onCreate having initialised the loader first.
 */
package com.ralsadex.tv.jtq.application;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.ralsadex.tv.jtq.R;
import com.ralsadex.tv.jtq.update.UpdateManager;
import com.ralsadex.tv.jtq.view.CustomDialog;
import com.tencent.device.TXDeviceService;

public class JTQApplication extends Application {

	// local files and bundled drawables: memory cache only
	private static DisplayImageOptions mOptionLocal = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(false)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	// pictures from the net are cached on disk as well
	private static DisplayImageOptions mOptionNet = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	// head pictures: the default head when there is no path or it fails
	private static DisplayImageOptions mCircleImageOption = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.qq_default).showImageOnFail(R.drawable.qq_default)
			.cacheInMemory(true).cacheOnDisk(false).build();

	@Override
	public void onCreate() {
		super.onCreate();
		// A priority two below normal keeps decoding threads behind the UI thread,
		// denyCacheImageMultipleSizesInMemory keeps one decoded size per picture in the memory
		// cache, and LIFO loads the most recently requested picture first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		// The loader is a singleton for the whole process, so this one init serves every screen; a
		// display call made before it fails.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Starts the device service and the update and ad checks.
	 */
	public static void startJTQService(Context context) {
		context.startService(new Intent(context, TXDeviceService.class));
		UpdateManager.getInstance(context).startUpadte();
		JQTGetADInfoManager.getInstance(context).startGetADInfo();
	}

	/**
	 * type 0 is the main page's hint, 1 any other page's. From a receiver's or service's context
	 * (not an Activity) the dialog is a system alert window, as TXDeviceService shows its own.
	 */
	public static void showNewworkErrorDialog(final Context context, int type) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		// 0 picks the main-page message; every other value, not only 1, picks the other-page one.
		builder.setMessage(type == 0 ? R.string.no_network_notify_mainpage : R.string.no_network_notify_otherpage);
		builder.setPositiveButton(R.string.network_setting, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				// NEW_TASK lets the settings screen start even when context is a service or
				// receiver context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog dialog = builder.create();
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		if (!(context instanceof Activity)) {
			// A non-Activity context has no window token, so the dialog is typed as a system alert
			// window instead; that window type needs the system alert window permission.
			dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		dialogWindow.setGravity(Gravity.CENTER);
		// Width and height are raw pixels, not dp, so the dialog's physical size changes with
		// screen density.
		lp.width = 756;
		lp.height = 345;
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	public static void displayFromDisk(String path, ImageView imageView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage("file://" + path, imageView, options);
	}

	public static void displayFromNet(String url, ImageView imageView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	public static void displayFromDrawable(int drawableId, ImageView imageView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage("drawable://" + drawableId, imageView, options);
	}

	public static DisplayImageOptions getOptionLocal() {
		return mOptionLocal;
	}

	public static DisplayImageOptions getOptionNet() {
		return mOptionNet;
	}

	public static DisplayImageOptions getCircleImageOption() {
		return mCircleImageOption;
	}
}
