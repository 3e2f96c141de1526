/*
 * Checks the platform bridge that links the game to the Downjoy account and payment service. Each
 * call carries an event pointer, and the bridge answers the engine with nativeMessage lines
 * holding that pointer, a code and a message. The tests cover the no-network prompt, sign-in and
 * sign-out, payments, the member centre, the back-key exit prompt and which lifecycle calls reach
 * Downjoy. Each test starts the program on its game screen and takes the bridge from the
 * activity's sdkCenter field.
 */
package com.DorvaZo.wdqk.d.sdk;

import static com.DorvaZo.host.ShadowDorvaZoGLView.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.DorvaZo.host.DorvaZoStartRun;
import com.DorvaZo.sdk.bean.DorvaZoCommonBean;
import com.DorvaZo.sdk.bean.DorvaZoPayInfoBean;
import com.DorvaZo.sdk.platform.DorvaZoSDKCenter;
import com.DorvaZo.wdqk.d.DorvaZoMainActivity;
import com.downjoy.Downjoy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DorvaZoDLIMPLTest {
	private DorvaZoMainActivity activity;
	private DorvaZoSDKCenter center;

	@Before
	public void start() {
		activity = DorvaZoStartRun.start();
		center = ReflectionHelpers.getField(activity, "sdkCenter");
	}

	/**
	 * Wraps an event pointer as the bean that the bridge's calls take.
	 */
	private static DorvaZoCommonBean at(int eventPointer) {
		return new DorvaZoCommonBean(eventPointer);
	}

	/**
	 * Clicks a button on the latest dialog and idles so that the click's posted work runs.
	 */
	private static AlertDialog click(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		DorvaZoStartRun.idle(0);
		return dialog;
	}

	private void noNetwork() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the bridge treat the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	private void signIn(String name) {
		// Sets the account Downjoy will return, then signs in with pointer 1.
		Downjoy.getInstance().setAccount("mid-" + name, "user-" + name, "nick-" + name, "token-" + name);
		center.OtherPlatformLogin(at(1));
	}

	@After
	public void stop() {
		DorvaZoStartRun.stop();
	}

	@Test
	public void signInWithoutNetworkAsksThenOpensSettingsOrGoesOn() throws Exception {
		noNetwork();
		center.OtherPlatformLogin(at(7));
		DorvaZoStartRun.idle(0);
		assertEquals("无网络", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// The positive button opens wireless settings and asks again with a new dialog.
		AlertDialog first = click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != first);
		// The negative button goes on without a network, and the engine gets code 9002.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(received().contains("nativeMessage 7 9002 null"));
	}

	@Test
	public void signInGivesTheAccountAndSendsNothingToPointerZero() throws Exception {
		// The user id is empty before any sign-in.
		assertEquals("", center.OtherPlatformGetUID(at(1)));
		Downjoy.getInstance().setAccount("m1", "u1", "n1", "t1");
		center.OtherPlatformLogin(at(8));
		assertEquals(Arrays.asList("m1", "n1", "t1"), Arrays.asList(center.OtherPlatformGetUID(at(1)),
				center.OtherPlatformGetUserName(at(1)), center.OtherPlatformSessionID(at(1))));
		Downjoy.getInstance().setAccount("m2", "u2", "n2", "t2");
		// Pointer 0 still updates the stored account but sends the engine no message.
		center.OtherPlatformLogin(at(0));
		assertEquals("n2", center.OtherPlatformGetUserName(at(1)));
		List<String> msgs = received();
		assertTrue(msgs.contains("nativeMessage 8 9000 null"));
		assertFalse(msgs.toString().contains("nativeMessage 0 "));
	}

	@Test
	public void signOutSucceedsOnceAndTheNextSignInAsksAgain() throws Exception {
		noNetwork();
		signIn("a");
		DorvaZoStartRun.idle(0);
		click(AlertDialog.BUTTON_NEGATIVE);
		// Only the first sign-out gets 9003; the second gets 9004.
		center.OtherPlatformLogout(at(9));
		center.OtherPlatformLogout(at(10));
		List<String> msgs = received();
		assertTrue(msgs.contains("nativeMessage 9 9003 null"));
		assertTrue(msgs.contains("nativeMessage 10 9004 null"));
		AlertDialog answered = ShadowAlertDialog.getLatestAlertDialog();
		// After a sign-out, the next sign-in shows the no-network prompt again instead of reusing
		// the earlier answer.
		center.OtherPlatformLogin(at(11));
		DorvaZoStartRun.idle(0);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != answered);
	}

	@Test
	public void paymentAsksForSignInThenAnswersUnpaidOrPaid() throws Exception {
		// Without a sign-in, payment only toasts a request to sign in and sends the engine
		// nothing.
		center.OtherPlatformPay(new DorvaZoPayInfoBean(20, "a,b", 6, 2, "gem", 3, "o1"));
		assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
		assertFalse(received().toString().contains("nativeMessage 20 "));
		signIn("a");
		center.OtherPlatformPay(new DorvaZoPayInfoBean(21, "a,b", 6, 2, "gem", 3, "o2"));
		// The dialog is expected to show 12.0 for the values 6 and 2, and only the first comma
		// field, a.
		assertTrue(ShadowLog.getLogsForTag("Downjoy").toString().contains("openPaymentDialog 12.0,gem,3,a "));
		// Each payment answer is set before its call. The expected codes are 9010 with no answer
		// set, 9009 for false and 9007 for true. Each message pairs the order id with a DJ number.
		Downjoy.getInstance().setPaymentAnswer(false, null);
		center.OtherPlatformPay(new DorvaZoPayInfoBean(22, "", 1, 1, "gem", 3, "o3"));
		Downjoy.getInstance().setPaymentAnswer(true, null);
		center.OtherPlatformPay(new DorvaZoPayInfoBean(23, "c", 1, 1, "gem", 3, "o4"));
		String msgs = received().toString();
		assertTrue(msgs, msgs.matches(".*nativeMessage 21 9010 o2:DJ\\d+.*"));
		assertTrue(msgs, msgs.matches(".*nativeMessage 22 9009 o3:DJ\\d+.*"));
		assertTrue(msgs, msgs.matches(".*nativeMessage 23 9007 o4:DJ\\d+.*"));
	}

	@Test
	public void memberCentreSendsItsCloseOrAlertsItsError() throws Exception {
		// With nobody signed in, the member centre shows an alert with the error text instead of
		// messaging the engine.
		center.OtherPlatformPersonalCenter(at(30));
		assertEquals("onMemberCenterError:101|未登录",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		signIn("a");
		center.OtherPlatformPersonalCenter(at(31));
		String msgs = received().toString();
		assertTrue(msgs.contains("nativeMessage 31 9005 null"));
		assertFalse(msgs.contains("nativeMessage 30 "));
	}

	@Test
	public void backKeyAsksBeforeExit() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("您确定退出wdqk吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(click(AlertDialog.BUTTON_NEGATIVE).isShowing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Exit is delayed: the activity is not finishing at once, only after 200 ms of looper
		// time.
		click(AlertDialog.BUTTON_POSITIVE);
		assertFalse(activity.isFinishing());
		DorvaZoStartRun.idle(200);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void lifecycleReachesDownjoy() {
		ShadowLog.clear();
		// Out of this lifecycle, Downjoy is expected to get only pause, resume, pause, logout and
		// destroy. Stop, restart and start are not passed on.
		DorvaZoStartRun.controller.pause().stop().restart().start().resume().pause().stop().destroy();
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Downjoy")) {
			calls.add(item.msg);
		}
		assertEquals(Arrays.asList("pause", "resume", "pause", "logout", "destroy"), calls);
	}
}
