/*
 * Runs the ad check against JtqServers, which serves slot .properties files and JPEGs from a
 * temporary folder, and checks what lands in MySharedPreferences and under files/ad. Each slot
 * file gives a picture, a date window and optional fields; every named picture is downloaded, a
 * slot's target picture included, and a later WelcomeActivity shows slot 7 for its showLongs
 * seconds. settled reads the same static flags and download set as LaunchAndBindTest, while await
 * also idles the main looper between sleeps. setUp fixes free disk space and the wall clock so
 * results do not depend on the machine.
 */
package com.ralsadex.tv.jtq.application;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.widget.ImageView;
import com.ralsadex.stub.JtqServers;
import com.ralsadex.tv.jtq.R;
import com.ralsadex.tv.jtq.activity.MainActivity;
import com.ralsadex.tv.jtq.activity.WelcomeActivity;
import com.ralsadex.tv.jtq.adinfo.FamilyCircleAdInfo;
import com.ralsadex.tv.jtq.adinfo.PageADInfo;
import com.ralsadex.tv.jtq.update.UpdateManager;
import com.ralsadex.tv.jtq.utils.MySharedPreferences;
import com.ralsadex.tv.jtq.utils.Utils;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Set;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** The ad check against the ad server stand-in, from the program's own start. */
@RunWith(RobolectricTestRunner.class)
public class AdCheckTest {
	/**
	 * A window wide enough to hold the clock fixed in setUp, so every slot using it counts as
	 * current.
	 */
	static final String DATES = "startDate=2020-01-01\nendDate=2099-12-31\n";
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	Application app = RuntimeEnvironment.getApplication();

	@Before public void setUp() throws Exception {
		await(this::settled); // no check left running by an earlier test
		ShadowStatFs.registerStats("/data", 100000, 50000, 50000); // the TV's free space
		ReflectionHelpers.setStaticField(UpdateManager.class, "updateManager", null); // a new process
		SystemClock.setCurrentTimeMillis(1700000000000L); // 2023-11-14
	}

	@After public void tearDown() throws Exception {
		Thread.sleep(200);
		await(this::settled);
		JtqServers.stop();
	}

	boolean settled() {
		return !ReflectionHelpers.<Boolean>getStaticField(UpdateManager.class, "isRunning")
				&& !ReflectionHelpers.<Boolean>getStaticField(JQTGetADInfoManager.class, "isRunning")
				&& ReflectionHelpers.<Set<?>>getStaticField(Utils.class, "mADPicDowning").isEmpty();
	}

	/**
	 * Each round checks done, fails after 400 rounds (about 20 seconds), idles the main looper so
	 * results posted by background threads reach main-thread code, then sleeps 50 ms.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; !done.getAsBoolean(); i++, Thread.sleep(50)) {
			assertTrue("timed out", i < 400);
			shadowOf(getMainLooper()).idle();
		}
	}

	/**
	 * Writes a slot file, such as 7.properties, under ads/ in the served folder.
	 */
	void write(String name, String props) throws Exception {
		new File(tmp.getRoot(), "ads").mkdirs();
		Files.write(new File(tmp.getRoot(), "ads/" + name).toPath(), props.getBytes());
	}

	/** A picture n pixels wide, so each saved file tells which one it is. */
	void pic(int n) throws Exception {
		try (FileOutputStream o = new FileOutputStream(new File(tmp.getRoot(), "ads/" + n + ".jpg"))) {
			Bitmap.createBitmap(n, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
	}

	/**
	 * The saved file's width equals n because pic drew it n pixels wide.
	 */
	int saved(int n) {
		return BitmapFactory.decodeFile(app.getFilesDir() + "/ad/" + n + ".jpg").getWidth();
	}

	@Test public void slotsAreSavedDownloadedAndSlot7ShowsOnNextLaunch() throws Exception {
		// Slot 7 shows for 5 seconds, slot 8 names 81.jpg as a PIC target and asks for focus, and
		// slot 9 has only a picture.
		write("7.properties", DATES + "showLongs=5\npicture=7.jpg");
		write("8.properties", DATES + "picture=8.jpg\ntargetSourceType=PIC\ntargetSourceContent=81.jpg\nonfocuesOrNot=true");
		write("9.properties", DATES + "picture=9.jpg");
		for (int n : new int[] {7, 8, 9, 81})
			pic(n);
		JtqServers.start(tmp.getRoot());
		JTQApplication.startJTQService(app);
		// Waits on all four downloads, 81 included, as the target picture is fetched like a slot
		// picture.
		await(() -> MySharedPreferences.getADSavedDownloaded(app, 7) && MySharedPreferences.getADSavedDownloaded(app, 8)
				&& MySharedPreferences.getADSavedDownloaded(app, 9) && MySharedPreferences.getADSavedDownloaded(app, 81));
		for (int n : new int[] {7, 8, 9, 81})
			assertEquals(n, saved(n));
		assertEquals(5, MySharedPreferences.getADSavedShowSeconds(app, 7));
		assertEquals("PIC", MySharedPreferences.getADSavedTargetType(app, 8));
		assertTrue(MySharedPreferences.getADSavedFocusFlag(app, 8));
		assertEquals("2099-12-31", MySharedPreferences.getADSavedEndTime(app, 9));
		await(this::settled);

		MySharedPreferences.saveLoadInfoToFile(app, false); // the guide was seen
		// Built without the launch intent, the next splash shows slot 7's picture, 7 pixels wide,
		// and waits its five seconds: nothing at 4900 ms, MainActivity at 5000.
		WelcomeActivity next = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ImageView shown = next.findViewById(R.id.welcome);
		assertEquals(7, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertNull(shadowOf(next).getNextStartedActivity());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(MainActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
	}

	@Test public void emptySlotResetsItsRecord() throws Exception {
		// A saved record with an update time for the camera page, read back below as slot 8.
		PageADInfo old = new PageADInfo();
		old.updateTime = "2023-01-01 00:00:00";
		old.adInfo = new FamilyCircleAdInfo();
		MySharedPreferences.saveCameraADPageADInfoToFile(app, old);
		JtqServers.start(tmp.getRoot()); // no ads: every slot answers []
		JTQApplication.startJTQService(app);
		// An empty update time for slot 8 shows that the empty answer cleared the record.
		await(() -> MySharedPreferences.getADSavedUpdateTime(app, 8).isEmpty());
	}

	@Test public void savedAdWhoseDownloadFailedIsFetchedOnNextCheck() throws Exception {
		write("9.properties", DATES + "picture=9.jpg"); // its picture is not there yet
		JtqServers.start(tmp.getRoot());
		JTQApplication.startJTQService(app);
		// The first check saves slot 9's record though its download fails; settled is also awaited
		// so the second start does not overlap the first.
		await(() -> !MySharedPreferences.getADSavedUpdateTime(app, 9).isEmpty() && settled());
		assertFalse(MySharedPreferences.getADSavedDownloaded(app, 9));
		pic(9);
		// A second start, with the picture now served, fetches it for the record already saved.
		JTQApplication.startJTQService(app);
		await(() -> MySharedPreferences.getADSavedDownloaded(app, 9));
		assertEquals(9, saved(9));
	}
}
