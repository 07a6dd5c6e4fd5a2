package com.quarirex.photaf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

/**
 * The start: plays the Android system's part. It starts the manifest's launcher activity, lets the
 * looper run the splash delay, starts each activity the app asks for, binds the app's own services
 * with their real binders, and prints each screen's title and visible texts.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PackageInfo pkg = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
		// pkg.services is null, not empty, when the manifest declares no service.
		for (ServiceInfo info : pkg.services == null ? new ServiceInfo[0] : pkg.services) {
			Class<? extends Service> type = Class.forName(info.name).asSubclass(Service.class);
			// Wallpaper services are left unbound; every other service answers binds with its own
			// binder.
			if (android.service.wallpaper.WallpaperService.class.isAssignableFrom(type)) {
				continue;
			}
			shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type),
					Robolectric.setupService(type).onBind(null));
		}
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Throws if the manifest declares no launcher activity.
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
		launch.setClassName(app, launcher.activityInfo.name);
		// A screen that starts nothing ends the run, and the limit of ten keeps screens that start
		// each other from looping forever.
		for (int screen = 0; launch != null && screen < 10; screen++) {
			Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
					.asSubclass(Activity.class), launch).setup().get();
			// The app's own threads post back to the main looper, so it runs until a screen is asked for.
			for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
				// Each round moves the looper clock 100 ms and sleeps 20 ms of real time for the
				// app's threads, up to 10 s of looper time.
				shadowOf(app.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
			}
			print(activity);
			// Unlike peek, this takes the intent off the queue.
			launch = shadowOf(activity).getNextStartedActivity();
		}
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getName() + ": " + activity.getTitle());
		printTexts(activity.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog may belong to an earlier screen, so only one owned by this activity is
		// printed.
		if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
			System.out.println("  [dialog]");
			printTexts(dialog.getWindow().getDecorView());
		}
	}

	private static void printTexts(View view) {
		// A hidden view hides its whole subtree, which is skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
