/*
 * Checks the base game activity's shared services. These are the flow-message overlay and its
 * bound information service, the broadcast receivers that set DorvaZoGlobal.ms_b_MustPause, the
 * wake lock, the screen timeout setting and forceDestroy. Overlay rows are read by child index,
 * and each receiver check sends one broadcast, idles the looper and reads the pause flag. Each
 * test stops the program's information service afterwards.
 */
package com.EvveTor.sdk.baseactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.DorvaZo.host.DorvaZoStartRun;
import com.DorvaZo.sdk.DorvaZoGlobal;
import com.DorvaZo.sdk.view.DorvaZoFlowMessageView;
import com.DorvaZo.wdqk.d.DorvaZoMainActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class DorvaZoBaseGameActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Reads the text of one overlay row, picked by the view's row index constants.
	 */
	private static String row(int row) {
		return ((TextView) DorvaZoBaseGameActivity.getFlowMessageView().getChildAt(row)).getText().toString();
	}

	private boolean mustPauseAfter(Intent broadcast) {
		app.sendBroadcast(broadcast);
		DorvaZoStartRun.idle(0);
		return DorvaZoGlobal.ms_b_MustPause;
	}

	@After
	public void stop() {
		DorvaZoStartRun.stop();
	}

	@Test
	public void overlayShowsLiveValues() throws Exception {
		long before = System.currentTimeMillis();
		DorvaZoStartRun.start();
		// Level 110 out of scale 200 is expected to show as 55%.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 110).putExtra(BatteryManager.EXTRA_SCALE, 200));
		DorvaZoStartRun.idle(0);
		// Draws 600 frames right away. After the 1 s sleep no frames are drawn, so the instant
		// rate reads 0.
		for (int i = 0; i < 600; i++) {
			DorvaZoGlobal.ms_c_GLView.onDrawFrame(null);
		}
		Thread.sleep(1000);
		DorvaZoStartRun.idle(0);
		long elapsed = System.currentTimeMillis() - before;
		assertEquals("dorvazo version:1.0", row(DorvaZoFlowMessageView.VERSION));
		assertEquals("剩余电量:55%", row(DorvaZoFlowMessageView.BATTERY));
		Matcher frames = Pattern.compile("平均帧频:(\\S+) 时时帧频:0").matcher(row(DorvaZoFlowMessageView.FRAMES));
		assertTrue(row(DorvaZoFlowMessageView.FRAMES), frames.matches());
		// All 600 frames fall inside the measured time, so the average must be at least 600 × 1000
		// / elapsed frames per second.
		assertTrue(frames.group(1), Float.parseFloat(frames.group(1)) >= 600 * 1000f / elapsed);
		assertTrue(row(DorvaZoFlowMessageView.CPU).matches("当前占用cpu:[0-9.]+%"));
	}

	@Test
	public void overlayIsRemovedWithItsServiceAndOneCanBeShownAgain() {
		DorvaZoMainActivity activity = DorvaZoStartRun.start();
		DorvaZoFlowMessageView shown = DorvaZoBaseGameActivity.getFlowMessageView();
		// Setting null removes the shown overlay from its parent and unbinds the information
		// service.
		activity.setFlowMessageView(null);
		DorvaZoStartRun.idle(0);
		assertNull(DorvaZoBaseGameActivity.getFlowMessageView());
		assertNull(shown.getParent());
		assertTrue(shadowOf(app).getUnboundServiceConnections().contains(DorvaZoBaseGameActivity.conn));
		DorvaZoFlowMessageView mine = new DorvaZoFlowMessageView(activity, null);
		activity.setFlowMessageView(mine);
		// While mine is shown, a second view is ignored, so mine stays. The service does not
		// report itself as running.
		activity.setFlowMessageView(new DorvaZoFlowMessageView(activity));
		DorvaZoStartRun.idle(0);
		assertSame(mine, DorvaZoBaseGameActivity.getFlowMessageView());
		assertEquals(View.VISIBLE, mine.getVisibility());
		assertFalse(DorvaZoBaseGameActivity.getServiceStatus());
	}

	@Test
	public void screenOffCallsHomeAndRingingReachTheGameUntilDestroy() {
		DorvaZoStartRun.start();
		assertTrue(mustPauseAfter(new Intent(Intent.ACTION_SCREEN_OFF)));
		// The home key clears the flag that screen-off set, and a call sets it again. Ringing
		// clears it.
		assertFalse(mustPauseAfter(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey")));
		assertTrue(mustPauseAfter(new Intent("android.intent.action.CALL")));
		assertFalse(mustPauseAfter(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)));
		// After destroy the receivers no longer react: screen-off leaves the flag false, and home
		// leaves a forced true unchanged.
		DorvaZoStartRun.controller.pause().stop().destroy();
		assertFalse(mustPauseAfter(new Intent(Intent.ACTION_SCREEN_OFF)));
		DorvaZoGlobal.ms_b_MustPause = true;
		assertTrue(mustPauseAfter(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey")));
	}

	@Test
	public void wakeLockScreenTimeoutAndForceDestroy() {
		DorvaZoMainActivity activity = DorvaZoStartRun.start();
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		// The wake lock is held while the activity runs, released by pause and stop, and taken
		// again on resume.
		assertTrue(lock.isHeld());
		DorvaZoStartRun.controller.pause().stop();
		assertFalse(lock.isHeld());
		DorvaZoStartRun.controller.restart().start().resume();
		assertTrue(lock.isHeld());
		ContentResolver resolver = activity.getContentResolver();
		Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 30000);
		// Raises the timeout to 6000000 ms, and recoverScreenTimeOut restores the earlier 30000.
		activity.setScreenTimeOut();
		assertEquals(6000000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0));
		activity.recoverScreenTimeOut();
		assertEquals(30000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0));
		ShadowLog.clear();
		// forceDestroy releases the wake lock, unbinds the service, logs out of and destroys
		// Downjoy, and stops the receivers. It then kills the process.
		activity.forceDestroy();
		assertFalse(lock.isHeld());
		assertTrue(shadowOf(app).getUnboundServiceConnections().contains(DorvaZoBaseGameActivity.conn));
		assertEquals("[logout, destroy]", ShadowLog.getLogsForTag("Downjoy").stream().map(i -> i.msg).toList().toString());
		DorvaZoGlobal.ms_b_MustPause = false;
		assertFalse(mustPauseAfter(new Intent(Intent.ACTION_SCREEN_OFF)));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
