/*
 * The host's part: starts the launcher DorvaZoMainActivity in Robolectric on a landscape 800x480
 * device (robolectric.properties), does what the device does (an SD card under target/sdcard, the
 * information service's binder, the intro's surface, the looper's time) and prints what the
 * screen shows at each step. Run it with: mvn test -Dtest=DorvaZoStartRun
 */
package com.DorvaZo.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DorvaZo.sdk.service.DorvaZoInformationService;
import com.DorvaZo.sdk.utils.DorvaZoUtils;
import com.DorvaZo.wdqk.d.DorvaZoMainActivity;
import com.DorvaZo.wdqk.d.R;
import com.downjoy.Downjoy;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DorvaZoStartRun {
	public static final File SDCARD = new File("target/sdcard").getAbsoluteFile();
	// DorvaZoBaseGameActivity.logoMinTime
	public static final long LOGO_MIN_TIME = 1000;
	// the last program started, for a test to drive its lifecycle
	public static ActivityController<DorvaZoMainActivity> controller;
	private static ServiceController<DorvaZoInformationService> service;

	@Test
	public void run() throws InterruptedException {
		DorvaZoMainActivity activity = launch(true);
		idle(LOGO_MIN_TIME - 1);
		show("splash after " + (LOGO_MIN_TIME - 1) + " ms", activity);
		idle(1);
		show("game screen", activity);
		System.out.println("Downjoy initialised: " + (Downjoy.getInstance() != null));
		Thread.sleep(600);
		idle(0);
		show("game screen 0.6 s later", activity);
	}

	/** Starts the program and returns it on its game screen. */
	public static DorvaZoMainActivity start() {
		DorvaZoMainActivity activity = launch(false);
		idle(LOGO_MIN_TIME);
		return activity;
	}

	/** Starts the program on a fresh device and returns it on its splash. */
	public static DorvaZoMainActivity launch(boolean print) {
		deleteAll(SDCARD);
		SDCARD.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
		// the previous program's process is gone: its service stops
		stop();
		service = Robolectric.buildService(DorvaZoInformationService.class).create();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, DorvaZoInformationService.class), service.get().onBind(null));
		controller = Robolectric.buildActivity(DorvaZoMainActivity.class).setup();
		DorvaZoMainActivity activity = controller.get();
		if (print) {
			show("intro", activity);
		}
		SurfaceView intro = activity.findViewById(R.id.surface);
		for (SurfaceHolder.Callback callback : shadowOf(intro).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(shadowOf(intro).getFakeSurfaceHolder());
		}
		shadowOf(Looper.getMainLooper()).idle();
		if (print) {
			show("splash", activity);
		}
		return activity;
	}

	/**
	 * Stops the program's information service, as its process ending does. A test calls it when
	 * done, or the service's timer posts the overlay's rows into the next test's start.
	 */
	public static void stop() {
		if (service != null) {
			service.unbind().destroy();
			service = null;
		}
	}

	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	public static void show(String step, Activity activity) {
		System.out.println("== " + step);
		show(DorvaZoUtils.getRootView(activity), "  ");
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			ShadowAlertDialog shadow = shadowOf(dialog);
			System.out.println("  dialog: " + shadow.getTitle() + " / " + shadow.getMessage());
		} else if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
			System.out.println("  dialog: " + ShadowDialog.getLatestDialog());
		}
	}

	private static void show(ViewGroup group, String indent) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View view = group.getChildAt(i);
			System.out.println(indent + view.getClass().getSimpleName()
					+ (view.getVisibility() == View.VISIBLE ? " visible" : " hidden")
					+ (view instanceof TextView ? ": " + ((TextView) view).getText() : ""));
			if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
				show((ViewGroup) view, indent + "  ");
			}
		}
	}

	private static void deleteAll(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteAll(child);
			}
		}
		file.delete();
	}
}
