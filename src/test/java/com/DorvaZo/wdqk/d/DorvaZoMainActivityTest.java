/*
 * Checks the launcher's start-up path from intro to splash to game screen, and its refusal of a
 * screen that is too small. The first test confirms that a new Downjoy instance is created during
 * launch.
 */
package com.DorvaZo.wdqk.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.DorvaZo.host.DorvaZoStartRun;
import com.DorvaZo.sdk.DorvaZoGlobal;
import com.downjoy.Downjoy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DorvaZoMainActivityTest {
	@After
	public void stop() {
		DorvaZoStartRun.stop();
	}

	@Test
	public void startGoesThroughIntroAndSplashToGameScreen() {
		Downjoy before = Downjoy.getInstance();
		DorvaZoMainActivity activity = DorvaZoStartRun.launch(false);
		View splash = ReflectionHelpers.getField(activity, "splash");
		// By the time launch returns on the splash, the intro surface has been removed from the
		// layout.
		assertNull(activity.findViewById(R.id.surface));
		assertNotSame(before, Downjoy.getInstance());
		// The splash stays up until exactly LOGO_MIN_TIME. One millisecond earlier the GL view is
		// still gone, and one millisecond later the two have swapped.
		DorvaZoStartRun.idle(DorvaZoStartRun.LOGO_MIN_TIME - 1);
		assertEquals(View.VISIBLE, splash.getVisibility());
		assertEquals(View.GONE, DorvaZoGlobal.ms_c_GLView.getVisibility());
		DorvaZoStartRun.idle(1);
		assertEquals(View.GONE, splash.getVisibility());
		assertEquals(View.VISIBLE, DorvaZoGlobal.ms_c_GLView.getVisibility());
		assertNotNull(activity.getMedia());
	}

	@Test
	@Config(qualifiers = "w480dp-h320dp-land-mdpi")
	public void smallScreenIsRefused() {
		DorvaZoStartRun.launch(false);
		// The 480x320 qualifier gives a screen below the game's minimum size, so launch shows this
		// alert instead.
		assertEquals("屏幕分辨率过低，不支持该游戏！",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
