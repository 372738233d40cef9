/*
 * Drives the app through Robolectric from the launcher intent: the WelcomeActivity splash, the
 * first-run guide, BindActivity's QR, bound and auth pages, and the choice between MainActivity
 * and ForceUpdateActivity. Each test builds activities, advances the paused main looper's clock
 * with idle, and reads the next started activity or service from the application's shadow. settle
 * polls static flags on UpdateManager and JQTGetADInfoManager and the Utils download set, so
 * background checks begun by a launch finish before and after each test. launch must run before
 * service is used, since only launch assigns it.
 */
package com.ralsadex.tv.jtq.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ralsadex.tv.jtq.R;
import com.ralsadex.tv.jtq.application.JQTGetADInfoManager;
import com.ralsadex.tv.jtq.update.UpdateInfo;
import com.ralsadex.tv.jtq.update.UpdateManager;
import com.ralsadex.tv.jtq.utils.MD5Confirm;
import com.ralsadex.tv.jtq.utils.MyDeviceUtils;
import com.ralsadex.tv.jtq.utils.MySharedPreferences;
import com.ralsadex.tv.jtq.utils.Utils;
import com.tencent.device.TXDeviceService;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Set;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Launch, first-run guide, binding and forced update, from the launcher's intent on. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAndBindTest {
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * Assigned only by launch; the bind test calls its private onBindCallback through reflection,
	 * so tests that never launch leave it null.
	 */
	TXDeviceService service;

	@Before public void setUp() throws Exception {
		settle();
		// Waits out any earlier check before clearing the static instance, so the next launch
		// builds a fresh UpdateManager.
		ReflectionHelpers.setStaticField(UpdateManager.class, "updateManager", null); // a new process
	}

	@After public void tearDown() throws Exception {
		settle(); // the update and ad checks the launch started
	}

	/**
	 * Sleeps 50 ms per round until both isRunning flags are false and the Utils download set is
	 * empty, failing after 400 rounds, about 20 seconds; it never idles the main looper, unlike
	 * await in the other tests.
	 */
	static void settle() throws InterruptedException {
		for (int i = 0; ReflectionHelpers.<Boolean>getStaticField(UpdateManager.class, "isRunning")
				|| ReflectionHelpers.<Boolean>getStaticField(JQTGetADInfoManager.class, "isRunning")
				|| !ReflectionHelpers.<Set<?>>getStaticField(Utils.class, "mADPicDowning").isEmpty(); i++) {
			assertTrue("timed out", i < 400);
			Thread.sleep(50);
		}
	}

	/** The launcher starts WelcomeActivity; Android then creates the service it starts. */
	WelcomeActivity launch() {
		// The package's own launcher intent is used, so the manifest's launcher entry must resolve
		// to WelcomeActivity; setup runs create, start, resume and visible.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		// Robolectric records started services but does not create them, so the first recorded
		// start must be TXDeviceService and it is built and created here by hand.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(TXDeviceService.class.getName(), started.getComponent().getClassName());
		service = Robolectric.buildService(TXDeviceService.class, started).create().get();
		return a;
	}

	/**
	 * Each code sends a down then an up event, in the order given, so handlers on either action
	 * see a whole key press.
	 */
	static void press(Activity a, int... codes) {
		for (int code : codes) {
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		}
	}

	/**
	 * Moves the paused main looper's clock forward by ms and runs everything due by then; idle(0)
	 * runs only what is already due.
	 */
	static void idle(long ms) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Pops the oldest activity start recorded on the application and checks its target class; call
	 * it only where a start is expected.
	 */
	Intent next(Class<?> cls) {
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * Identifies the page by the drawable resource id Robolectric records, not by pixels; the view
	 * must be an ImageView whose drawable came from a resource.
	 */
	static int shown(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * The drawable must be a BitmapDrawable, or the cast throws.
	 */
	static Bitmap bitmap(Drawable d) {
		return ((BitmapDrawable) d).getBitmap();
	}

	static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test public void launchShowsVersionStartsChecksAndOpensMainAfterTwoSeconds() {
		MySharedPreferences.saveLoadInfoToFile(app, false); // the guide was seen
		// Uptime is read before launch so the later idle aims at 1999 ms after this point,
		// whatever setup and service creation cost.
		long t = SystemClock.uptimeMillis();
		WelcomeActivity a = launch();
		assertEquals("版本号: 1.0.1", ((TextView) a.findViewById(R.id.versionno)).getText().toString());
		// Log entries under both tags show the update and ad checks were started by the launch;
		// tearDown waits for them to end.
		assertFalse(ShadowLog.getLogsForTag("UpdateManager").isEmpty());
		assertFalse(ShadowLog.getLogsForTag("JQTGetADInfoService").isEmpty());
		// No dialog here because Robolectric's default active network counts as connected, unlike
		// the offline test.
		assertNull(ShadowDialog.getLatestDialog());
		// For example, if launch took 30 ms this idles 1969 ms, ending one millisecond before
		// MainActivity is due.
		idle(t + 1999 - SystemClock.uptimeMillis()); // the splash counts from its onCreate
		assertNull(shadowOf(app).getNextStartedActivity());
		idle(1);
		next(MainActivity.class);
	}

	@Test public void offlineLaunchShowsNetworkErrorAndStillGoesOn() {
		MySharedPreferences.saveLoadInfoToFile(app, false);
		// A null active network makes the launch see no connection and show the error dialog.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		launch();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.no_network_notify_mainpage),
				((TextView) d.findViewById(R.id.message)).getText().toString());
		// The positive button opens the system wireless settings and closes the dialog, while the
		// splash timer keeps running, so MainActivity still follows after 2000 ms.
		d.findViewById(R.id.positiveButton).performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		assertFalse(d.isShowing());
		idle(2000);
		next(MainActivity.class);
	}

	@Test public void backDuringSplashKeepsMainClosed() {
		MySharedPreferences.saveLoadInfoToFile(app, false);
		WelcomeActivity a = launch();
		// Back finishes the splash before its delay ends, and the delayed start of MainActivity
		// must not fire afterwards.
		press(a, KeyEvent.KEYCODE_BACK);
		assertTrue(a.isFinishing());
		idle(2000);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test public void guideHasFourPagesAndItsLastOpensBind() {
		// No guide flag is saved, so the launch counts as first run and the guide follows the
		// two-second splash.
		WelcomeActivity a = launch(); // first run
		idle(2000);
		assertEquals(R.drawable.guide_1, shown(a, R.id.welcome));
		assertEquals(View.INVISIBLE, visibility(a, R.id.guide_left_arrow));
		// From page 1: right to page 2, right to page 3, left back to page 2.
		press(a, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(R.drawable.guide_2, shown(a, R.id.welcome));
		assertEquals(View.VISIBLE, visibility(a, R.id.guide_left_arrow));
		// Two more rights reach page 4, the last, where the right arrow and the focus frame are
		// hidden.
		press(a, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(R.drawable.guide_4, shown(a, R.id.welcome));
		assertEquals(View.INVISIBLE, visibility(a, R.id.guide_right_arrow));
		assertEquals(View.INVISIBLE, visibility(a, R.id.focusframe));
		press(a, KeyEvent.KEYCODE_ENTER); // the first key only shows the frame
		assertEquals(View.VISIBLE, visibility(a, R.id.focusframe));
		assertNull(shadowOf(app).getNextStartedActivity());
		// Only the second Enter on the last page opens BindActivity.
		press(a, KeyEvent.KEYCODE_ENTER);
		next(BindActivity.class);
	}

	@Test public void leavingTheLastGuidePageRearmsItsFirstKey() {
		WelcomeActivity a = launch();
		idle(2000);
		// Three rights reach page 4, centre shows the frame, left leaves the page; on returning
		// the frame is hidden again and the first centre only shows it, so a third centre is
		// needed to open BindActivity.
		press(a, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
				KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(View.INVISIBLE, visibility(a, R.id.focusframe));
		press(a, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
		assertNull(shadowOf(app).getNextStartedActivity());
		press(a, KeyEvent.KEYCODE_DPAD_CENTER);
		next(BindActivity.class);
	}

	@Test public void bindShowsQrThenBoundAndAuthPagesThenMain() throws Exception {
		WelcomeActivity a = launch();
		idle(2000);
		// Three rights and two Enters walk the guide to BindActivity, as in the guide test.
		press(a, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
				KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_ENTER);
		// BindActivity is built from the exact intent WelcomeActivity started, keeping its extras.
		BindActivity b = Robolectric.buildActivity(BindActivity.class, next(BindActivity.class)).setup().get();
		Bitmap qr = bitmap(((ImageView) b.findViewById(R.id.qrimage)).getDrawable());
		// The QR bitmap's ARGB pixels are copied row by row into px and decoded with ZXing, so the
		// encoded text is checked rather than the image.
		int[] px = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
		// no licence key here: the licence is empty, and the token is its MD5
		assertEquals("http://iot.qq.com/add?pid=" + MyDeviceUtils.getDevicePID() + "&sn="
				+ MyDeviceUtils.getDeviceSN(app) + "&token=d41d8cd98f00b204e9800998ecf8427e", text);

		// Calls the service's private onBindCallback directly with 7L and 0; idle(0) then runs the
		// main-thread work that results.
		ReflectionHelpers.callInstanceMethod(service, "onBindCallback", from(long.class, 7L), from(int.class, 0));
		idle(0);
		assertEquals(View.INVISIBLE, visibility(b, R.id.scanqrpagelayout));
		assertEquals(View.VISIBLE, visibility(b, R.id.bindedlayout));
		// After one second the bound page gives way to the authorisation page.
		idle(1000);
		assertEquals(View.INVISIBLE, visibility(b, R.id.bindedlayout));
		assertEquals(View.VISIBLE, visibility(b, R.id.authimage));
		assertEquals(R.drawable.auth, shown(b, R.id.authimageview));
		assertFalse(MySharedPreferences.getLoadInfoFromFile(app)); // the guide is not shown again
		// Enter on the auth page shows the OK hint, and MainActivity opens exactly 1000 ms later,
		// checked as 999 then 1.
		press(b, KeyEvent.KEYCODE_ENTER);
		assertEquals(View.VISIBLE, visibility(b, R.id.binderOKHintlayout));
		idle(999);
		assertNull(shadowOf(app).getNextStartedActivity());
		idle(1);
		next(MainActivity.class);
	}

	@Test public void addUserModeShowsAuthPageAndEnterCloses() {
		Intent add = new Intent(app, BindActivity.class).putExtra("adduser", true); // the panel's add entry
		BindActivity b = Robolectric.buildActivity(BindActivity.class, add).setup().get();
		// With adduser true the activity opens straight on the auth page and skips the QR page.
		assertEquals(View.INVISIBLE, visibility(b, R.id.scanqrpagelayout));
		assertEquals(View.VISIBLE, visibility(b, R.id.authimage));
		app.sendBroadcast(new Intent("com.ralsadex.jtq.DEVICEBINDED")); // ignored off the scan page
		idle(1000);
		assertEquals(View.INVISIBLE, visibility(b, R.id.bindedlayout));
		// Centre closes the activity in this mode without opening MainActivity.
		press(b, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(b.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/**
	 * Stages a downloaded forced release with no server: jtqnew.apk in the files directory,
	 * version 1.0.9, type 1 and the downloaded flag, plus the guide marked seen so the splash
	 * leads to the update choice. With matching true the MD5 is stored upper-cased; with false it
	 * is 0123, which no 32-digit MD5 can equal.
	 */
	File release(boolean matching) throws Exception {
		MySharedPreferences.saveLoadInfoToFile(app, false);
		File apk = new File(app.getFilesDir(), "jtqnew.apk");
		Files.write(apk.toPath(), "new release".getBytes());
		UpdateInfo info = new UpdateInfo();
		info.versionName = "1.0.9";
		info.upateType = 1;
		info.md5String = matching ? MD5Confirm.getFileMD5(apk).toUpperCase() : "0123";
		MySharedPreferences.saveAPKUpdateInfoToFile(app, info);
		MySharedPreferences.saveAPKUpdateDownloadedToFile(app, true);
		return apk;
	}

	@Test public void forcedUpdateShowsItsPictureAndEnterInstalls() throws Exception {
		ShadowBitmapFactory.setAllowInvalidImageData(false); // a missing file decodes to null, as on the TV
		File apk = release(true);
		// The picture is marked downloaded while no file exists yet, so the first
		// ForceUpdateActivity must fall back on the bundled image.
		MySharedPreferences.saveAPKUpdatePicDownloadedToFile(app, true);
		launch();
		idle(2000);
		Intent force = next(ForceUpdateActivity.class);
		ImageView bundled = Robolectric.buildActivity(ForceUpdateActivity.class, force).setup().get().findViewById(R.id.updateimage);
		// the picture is not on disk: the bundled one shows
		assertTrue(bitmap(app.getDrawable(R.drawable.forceupdate)).sameAs(bitmap(bundled.getDrawable())));
		// Writing a 33-pixel-wide JPEG to ad/33.jpg supplies the picture, and a fresh
		// ForceUpdateActivity shows it, recognised by its width.
		new File(app.getFilesDir(), "ad").mkdirs();
		try (FileOutputStream o = new FileOutputStream(new File(app.getFilesDir(), "ad/33.jpg"))) {
			Bitmap.createBitmap(33, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		ForceUpdateActivity f = Robolectric.buildActivity(ForceUpdateActivity.class, force).setup().get();
		assertEquals(33, bitmap(((ImageView) f.findViewById(R.id.updateimage)).getDrawable()).getWidth());
		// Enter starts installation, seen as the UpdateManager log line naming the staged APK's
		// absolute path.
		press(f, KeyEvent.KEYCODE_ENTER);
		idle(0);
		assertTrue(ShadowLog.getLogsForTag("UpdateManager").stream()
				.anyMatch(l -> l.msg.equals("installApp -->" + apk.getAbsolutePath())));
	}

	@Test public void forcedUpdateWithMismatchedMd5IsDroppedAndMainOpens() throws Exception {
		File apk = release(false);
		launch();
		idle(2000);
		// With the MD5 not matching, the splash opens MainActivity and the staged APK and its
		// downloaded flag are dropped.
		next(MainActivity.class);
		assertFalse(apk.exists());
		assertFalse(MySharedPreferences.getAPKUpdateDownloaded(app));
	}
}
