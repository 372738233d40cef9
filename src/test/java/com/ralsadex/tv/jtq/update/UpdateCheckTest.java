/*
 * Runs the update check against JtqServers, which serves a release.properties and an APK from a
 * folder named by the app's package, and checks the files and MySharedPreferences records left
 * behind. release publishes version 1.0.2 and uses the built resource archive as the APK. An APK
 * whose bytes miss the published MD5, or that belongs to another package, is retried until three
 * downloadAppAgain log lines appear, then deleted with its flag cleared. setUp and tearDown wait
 * on both running flags, idling the main looper as they poll.
 */
package com.ralsadex.tv.jtq.update;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.BitmapFactory;
import com.ralsadex.stub.JtqServers;
import com.ralsadex.tv.jtq.activity.ForceUpdateActivity;
import com.ralsadex.tv.jtq.activity.WelcomeActivity;
import com.ralsadex.tv.jtq.application.JQTGetADInfoManager;
import com.ralsadex.tv.jtq.application.JTQApplication;
import com.ralsadex.tv.jtq.utils.MD5Confirm;
import com.ralsadex.tv.jtq.utils.MySharedPreferences;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** The update check against the update server stand-in, from the program's own start. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	Application app = RuntimeEnvironment.getApplication();

	@Before public void setUp() throws Exception {
		await(() -> !running(UpdateManager.class) && !running(JQTGetADInfoManager.class)); // none left by an earlier test
		ShadowStatFs.registerStats("/data", 100000, 50000, 50000); // the TV's free space
		ReflectionHelpers.setStaticField(UpdateManager.class, "updateManager", null); // a new process
	}

	@After public void tearDown() throws Exception {
		Thread.sleep(200);
		await(() -> !running(UpdateManager.class) && !running(JQTGetADInfoManager.class));
		JtqServers.stop();
	}

	/**
	 * The class must declare a static boolean isRunning.
	 */
	static boolean running(Class<?> c) {
		return ReflectionHelpers.<Boolean>getStaticField(c, "isRunning");
	}

	/**
	 * Same poll as in AdCheckTest: fail after 400 rounds, idle the main looper, then sleep 50 ms.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; !done.getAsBoolean(); i++, Thread.sleep(50)) {
			assertTrue("timed out", i < 400);
			shadowOf(getMainLooper()).idle();
		}
	}

	/**
	 * Creates parent folders first, so nested names under the served folder work.
	 */
	File write(String name, byte[] b) throws Exception {
		File f = new File(tmp.getRoot(), name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), b);
		return f;
	}

	/**
	 * Publishes version 1.0.2 plus props; the APK's bytes come from target/aapt/resources.ap_, so
	 * a prior build must have produced that file.
	 */
	File release(String props) throws Exception {
		write("com.ralsadex.tv.jtq/release.properties", ("versionName=1.0.2\napk=jtq.apk\n" + props).getBytes());
		return write("com.ralsadex.tv.jtq/jtq.apk", Files.readAllBytes(Paths.get("target/aapt/resources.ap_"))); // this app's archive
	}

	@Test public void forcedReleaseIsDownloadedAndOpensForceUpdateOnNextLaunch() throws Exception {
		// updateType 1 marks the release forced, and its 33-pixel-wide picture can be recognised
		// once saved.
		File apk = release("updateType=1\nforceUpgradePic=force.jpg");
		try (FileOutputStream o = new FileOutputStream(new File(apk.getParent(), "force.jpg"))) {
			android.graphics.Bitmap.createBitmap(33, 4, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, o);
		}
		JtqServers.start(tmp.getRoot());
		JTQApplication.startJTQService(app);
		// Both the APK and its picture must finish downloading before the records are checked.
		await(() -> MySharedPreferences.getAPKUpdateDownloaded(app) && MySharedPreferences.getAPKUpdatePicDownloaded(app));
		assertEquals("1.0.2", MySharedPreferences.getAPKUpdateVersion(app));
		assertEquals(1, MySharedPreferences.getAPKUpdateType(app));
		File saved = new File(app.getFilesDir(), "jtqnew.apk");
		assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(saved.toPath()));
		assertEquals(MD5Confirm.getFileMD5(apk), MySharedPreferences.getAPKUpdateMD5(app));
		// Neither the saved APK nor the files directory may be writable by others.
		assertFalse(Files.getPosixFilePermissions(saved.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
		assertFalse(Files.getPosixFilePermissions(app.getFilesDir().toPath()).contains(PosixFilePermission.OTHERS_WRITE));
		// The picture lands at files/ad/33.jpg, the path LaunchAndBindTest writes by hand.
		assertEquals(33, BitmapFactory.decodeFile(app.getFilesDir() + "/ad/33.jpg").getWidth());

		MySharedPreferences.saveLoadInfoToFile(app, false); // the guide was seen
		// With the guide seen and a forced release downloaded, the new splash opens
		// ForceUpdateActivity after two seconds.
		WelcomeActivity next = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(ForceUpdateActivity.class.getName(),
				shadowOf(next).getNextStartedActivity().getComponent().getClassName());
	}

	@Test public void apkNotMatchingItsMd5IsTriedThreeTimesAndDropped() throws Exception {
		File apk = release("updateType=2");
		JtqServers.start(tmp.getRoot()); // publishes the release with its MD5
		// The server has already published the old MD5, so overwriting the APK now makes every
		// download mismatch.
		Files.write(apk.toPath(), "replaced apk".getBytes());
		JTQApplication.startJTQService(app);
		// Waits for the third retry line, then for the check to stop, and confirms no fourth try
		// followed.
		await(() -> tries() == 3);
		await(() -> !running(UpdateManager.class));
		assertEquals(3, tries());
		// The version stays recorded though the APK is deleted and its downloaded flag cleared.
		assertEquals("1.0.2", MySharedPreferences.getAPKUpdateVersion(app));
		assertFalse(new File(app.getFilesDir(), "jtqnew.apk").exists());
		assertFalse(MySharedPreferences.getAPKUpdateDownloaded(app));
	}

	@Test public void anotherPackagesArchiveIsDroppedThoughItsMd5Matches() throws Exception {
		File apk = release("updateType=1");
		try (ZipFile z = new ZipFile("/usr/share/android-framework-res/framework-res.apk");
				ZipOutputStream o = new ZipOutputStream(new FileOutputStream(apk))) {
			o.putNextEntry(new ZipEntry("AndroidManifest.xml")); // an archive of the package "android"
			z.getInputStream(z.getEntry("AndroidManifest.xml")).transferTo(o);
		}
		JtqServers.start(tmp.getRoot()); // publishes it with its own MD5
		JTQApplication.startJTQService(app);
		await(() -> tries() == 3);
		await(() -> !running(UpdateManager.class));
		assertFalse(new File(app.getFilesDir(), "jtqnew.apk").exists());
		assertFalse(MySharedPreferences.getAPKUpdateDownloaded(app));
	}

	/**
	 * Counts UpdateManager log lines starting with downloadAppAgain, one per retry.
	 */
	static long tries() {
		return ShadowLog.getLogsForTag("UpdateManager").stream().filter(l -> l.msg.startsWith("downloadAppAgain")).count();
	}

	@Test public void noNewerReleaseResetsTheRecord() throws Exception {
		// A recorded 1.0.2 download with nothing published: the check must empty the version and
		// clear the downloaded flag.
		UpdateInfo old = new UpdateInfo();
		old.versionName = "1.0.2";
		MySharedPreferences.saveAPKUpdateInfoToFile(app, old);
		MySharedPreferences.saveAPKUpdateDownloadedToFile(app, true);
		JtqServers.start(tmp.getRoot()); // an empty data folder: no release
		JTQApplication.startJTQService(app);
		await(() -> MySharedPreferences.getAPKUpdateVersion(app).isEmpty());
		assertFalse(MySharedPreferences.getAPKUpdateDownloaded(app));
	}
}
