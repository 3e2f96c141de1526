/*
 * Stand-in for the native engine DorvaZoPlatform (a whole engine and renderer, not rebuilt), with
 * ShadowDorvaZoInput and ShadowDorvaZoMediaClient: Robolectric shadows that give the GL view's
 * native methods a body. It draws nothing; each message that the game receives is logged under
 * the tag "DorvaZoEngine", on the GL thread, as the engine would take it.
 */
package com.DorvaZo.host;

import android.util.Log;

import com.DorvaZo.sdk.DorvaZoGLView;
import com.DorvaZo.sdk.DorvaZoGlobal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.shadows.ShadowLog;

@Implements(DorvaZoGLView.class)
public class ShadowDorvaZoGLView extends ShadowGLSurfaceView {
	public static final String TAG = "DorvaZoEngine";

	@Implementation
	protected void nativeSocketMessage(int id, int event, byte[] msg, int size) {
		log("socketMessage " + id + " " + event + (msg == null ? "" : " " + new String(msg, 0, size)));
	}

	@Implementation
	protected void nativeEvent(int eventPointer, int code, String msg) {
		log("nativeMessage " + eventPointer + " " + code + " " + msg);
	}

	@Implementation
	protected void nativeKeyEvent(int action, int keyCode) {
		log("keyEvent " + action + " " + keyCode);
	}

	static void log(String msg) {
		Log.d(TAG, msg);
	}

	/** What the engine has received, once the events queued so far have run on the GL thread. */
	public static List<String> received() throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		DorvaZoGlobal.ms_c_GLView.queueEvent(new Runnable() {
			@Override
			public void run() {
				done.countDown();
			}
		});
		done.await(5, TimeUnit.SECONDS);
		List<String> msgs = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(TAG)) {
			msgs.add(item.msg);
		}
		return msgs;
	}

	/** Waits up to 5 s until the engine has received msg; false if it has not. */
	public static boolean await(String msg) throws InterruptedException {
		for (int i = 0; i < 50 && !received().contains(msg); i++) {
			Thread.sleep(100);
		}
		return received().contains(msg);
	}
}
