/*
 * Stand-in for the TV that hosts the program: one short run under Robolectric that does the host's
 * part and no more. It starts the update and ad servers' stand-in on the data folder -Djtq.data
 * names (an empty one when none is given), creates the application, delivers BOOT_COMPLETED,
 * creates the services that were started, launches WelcomeActivity as the launcher does, lets the
 * clock run past the splash, and prints which screen is up and what it shows.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.ralsadex.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class Start {
	private final Application app = RuntimeEnvironment.getApplication();
	private final Map<ComponentName, ServiceController<Service>> services = new HashMap<>();

	@Test
	public void run() throws Exception {
		String data = System.getProperty("jtq.data");
		JtqServers.start(data != null ? new File(data) : Files.createTempDirectory("jtq-data").toFile());
		try {
			SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
			app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
			idle(0);
			startServices();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity screen = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
			onTop(screen);
			startServices();
			for (int i = 0; i < 5; i++) { // past the splash, and the screens each one opens
				idle(3000);
				Intent next = shadowOf(app).getNextStartedActivity();
				if (next == null)
					break;
				screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
				onTop(screen);
			}
			idle(1000);
			System.out.println("Screen up: " + screen.getClass().getSimpleName());
			print(screen.getWindow().getDecorView(), "  ");
		} finally {
			JtqServers.stop();
		}
	}

	private void idle(long ms) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		for (long t = 0; t < ms; t += 100) {
			Thread.sleep(20); // the program's own threads (update and ad checks) run meanwhile
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		}
	}

	/** The TV reports the program's task on top while one of its screens is up. */
	private void onTop(Activity a) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = task.baseActivity = a.getComponentName();
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	@SuppressWarnings("unchecked")
	private void startServices() throws Exception {
		Intent i;
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			ComponentName c = i.getComponent();
			if (c == null) {
				ResolveInfo r = app.getPackageManager().resolveService(i, 0);
				c = new ComponentName(r.serviceInfo.packageName, r.serviceInfo.name);
			}
			ServiceController<Service> running = services.get(c);
			if (running == null) { // a service already running only gets the new start
				services.put(c, running = Robolectric.buildService((Class<Service>) Class.forName(c.getClassName()), i).create());
				System.out.println("Service started: " + c.getShortClassName());
			}
			running.withIntent(i).startCommand(0, services.size());
		}
	}

	@SuppressWarnings("unchecked")
	private Class<Activity> activityClass(Intent i) throws ClassNotFoundException {
		return (Class<Activity>) Class.forName(i.getComponent().getClassName());
	}

	private void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		String name = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : "";
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(indent + name + " text: " + ((TextView) v).getText());
		if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
			Drawable d = ((ImageView) v).getDrawable();
			int res = shadowOf(d).getCreatedFromResId();
			System.out.println(indent + name + " shows: " + (res > 0 ? "@drawable/" + v.getResources().getResourceEntryName(res)
					: "picture " + d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight()));
		}
		if (v instanceof ViewGroup)
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++)
				print(((ViewGroup) v).getChildAt(k), indent);
	}
}
