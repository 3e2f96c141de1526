/*
 * Tests the engine's Java side under Robolectric: each test starts the main activity through
 * DorvaZoStartRun, calls what the engine would call, and checks the native calls that
 * ShadowDorvaZoGLView records as strings, read through received() or awaited with await().
 * DorvaZoStartRun.idle runs the main looper ahead by the given milliseconds.
 */
package com.DorvaZo.sdk;

import static com.DorvaZo.host.ShadowDorvaZoGLView.await;
import static com.DorvaZo.host.ShadowDorvaZoGLView.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.DorvaZo.host.DorvaZoStartRun;
import com.DorvaZo.sdk.utils.DorvaZoUtils;
import com.DorvaZo.sdk.view.DorvaZoVideoView;
import com.DorvaZo.wdqk.d.DorvaZoMainActivity;

import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DorvaZoEngineCallsTest {
	/**
	 * Code the engine is told on every video end, whether the video played out, was tapped, was
	 * missing or could not be played; its message is null in each of these asserts.
	 */
	private static final int VIDEOEND = 0xE6;
	private DorvaZoMainActivity activity;

	@Before
	public void start() {
		activity = DorvaZoStartRun.start();
	}

	@After
	public void stop() {
		DorvaZoStartRun.stop();
	}

	@Test
	public void socketConnectsReadsWaitsForTheGameWritesAndHearsTheClose() throws Exception {
		DorvaZoSocketClient client = DorvaZoGlobal.ms_c_SocketClient;
		// Port 0 takes any free port; loopback keeps the test on the device.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			client.Connect(1, "127.0.0.1", server.getLocalPort());
			Socket peer = server.accept();
			// Going by these asserts, event 1 follows a connect, 0 a failed or repeated Connect on
			// an open id, 2 carries received data and 3 the peer's close.
			assertTrue(await("socketMessage 1 1"));
			client.Connect(1, "127.0.0.1", server.getLocalPort());
			assertTrue(await("socketMessage 1 0"));
			OutputStream out = peer.getOutputStream();
			out.write("hello".getBytes());
			assertTrue(await("socketMessage 1 2 hello"));
			out.write("world".getBytes());
			// Gives the read thread time to deliver world if it did not wait, so the check proves
			// it holds back until isReaded.
			Thread.sleep(300);
			assertFalse(received().contains("socketMessage 1 2 world"));
			client.isReaded(1);
			assertTrue(await("socketMessage 1 2 world"));
			client.Send(1, "ping".getBytes());
			byte[] sent = new byte[4];
			new DataInputStream(peer.getInputStream()).readFully(sent);
			assertEquals("ping", new String(sent));
			// Frees the reader again so it can see the peer's close and report event 3.
			client.isReaded(1);
			peer.close();
			assertTrue(await("socketMessage 1 3"));
		}
	}

	@Test
	public void socketReportsAFailedConnection() throws Exception {
		int port;
		// Closing the server at once leaves a port nothing listens on, so Connect must fail.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = closed.getLocalPort();
		}
		DorvaZoGlobal.ms_c_SocketClient.Connect(2, "127.0.0.1", port);
		assertTrue(await("socketMessage 2 0"));
	}

	@Test
	public void inputShowsTheTextAndSendsWhatIsTyped() throws Exception {
		DorvaZoInput input = ReflectionHelpers.getField(activity, "input");
		EditText edit = ReflectionHelpers.getField(activity, "mEdit");
		// After this call the field is 60 high, shows ab with the caret at 2 and takes numbers;
		// the later Open with the same third argument takes text.
		input.Open(60, "ab", 0, 2);
		DorvaZoStartRun.idle(1000);
		assertEquals(View.VISIBLE, edit.getVisibility());
		assertEquals("ab", edit.getText().toString());
		assertEquals(2, edit.getSelectionStart());
		assertEquals(60, edit.getLayoutParams().height);
		assertEquals(InputType.TYPE_CLASS_NUMBER, edit.getInputType());
		edit.append("3");
		edit.getText().delete(2, 3);
		activity.closeSoftInput();
		DorvaZoStartRun.idle(0);
		assertEquals(View.GONE, edit.getVisibility());
		input.Open(40, "xy", 0, 1);
		DorvaZoStartRun.idle(0);
		assertEquals(InputType.TYPE_CLASS_TEXT, edit.getInputType());
		edit.append("z");
		input.close();
		DorvaZoStartRun.idle(0);
		assertEquals(View.GONE, edit.getVisibility());
		String msgs = received().toString();
		// received() prints as a list joined by comma and space, so this checks the three messages
		// in order: the typed 3, its deletion sent as a backspace, then z; the preset ab is never
		// sent.
		assertTrue(msgs.contains("input 3, input \b, input z"));
		assertFalse(msgs.contains("input ab"));
	}

	@Test
	public void keysReachTheGameButVolumeIsLeftToTheSystem() throws Exception {
		for (int code : new int[] {KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_VOLUME_UP}) {
			KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code);
			// Volume keys return false so the system handles them; the others are taken.
			assertEquals(code != KeyEvent.KEYCODE_VOLUME_UP, activity.onKeyDown(code, down));
			// onKeyUp gets the down event yet the game sees action 1, so the action follows the
			// method called, not the event.
			assertEquals(code != KeyEvent.KEYCODE_VOLUME_UP, activity.onKeyUp(code, down));
		}
		activity.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME));
		String msgs = received().toString();
		// Codes 29 and 19 are KEYCODE_A and KEYCODE_DPAD_UP; the closing bracket shows the list
		// ends there, so neither volume nor home reached the game.
		assertTrue(msgs.contains("keyEvent 0 29, keyEvent 1 29, keyEvent 0 19, keyEvent 1 19]"));
	}

	private DorvaZoVideoView playVideo(String path, int eventPointer) {
		DorvaZoTools tools = ReflectionHelpers.getField(activity, "mTool");
		tools.playVideo(path, eventPointer);
		DorvaZoStartRun.idle(0);
		ViewGroup root = DorvaZoUtils.getRootView(activity);
		DorvaZoVideoView video = (DorvaZoVideoView) root.getChildAt(root.getChildCount() - 1);
		SurfaceHolder holder = shadowOf(video).getFakeSurfaceHolder();
		// Faking surface creation and an 800 by 480 size gives the player a surface to start on.
		for (SurfaceHolder.Callback callback : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, 800, 480);
		}
		DorvaZoStartRun.idle(0);
		return video;
	}

	@Test
	public void videoPlaysUntilItsEndOrATap() throws Exception {
		// The view finds cg/a.mp4 under WORKPATH plus wdqk, so an empty file there is enough once
		// the provider below supplies the media info.
		File movie = new File(DorvaZoGlobal.WORKPATH + "wdqk/cg/a.mp4");
		movie.getParentFile().mkdirs();
		movie.createNewFile();
		// Every source reports 1000 ms long with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		DorvaZoVideoView ended = playVideo("cg/a.mp4", 42);
		// as a device does, a released player refuses calls
		MediaPlayer player = ReflectionHelpers.getField(ended, "mPlayer");
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		assertEquals("点击屏幕跳过动画", ShadowToast.getTextOfLatestToast());
		// At 999 ms the video has not ended; one more millisecond reaches its 1000 ms end and
		// sends 42.
		DorvaZoStartRun.idle(999);
		assertFalse(received().contains("nativeMessage 42 " + VIDEOEND + " null"));
		DorvaZoStartRun.idle(1);
		for (SurfaceHolder.Callback callback : shadowOf(ended).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceDestroyed(shadowOf(ended).getFakeSurfaceHolder());
		}
		DorvaZoVideoView tapped = playVideo("cg/a.mp4", 43);
		DorvaZoStartRun.idle(100);
		// A tap 100 ms in ends the second video early and sends 43; either way the view takes
		// itself off the root.
		tapped.performClick();
		assertTrue(received().contains("nativeMessage 42 " + VIDEOEND + " null"));
		assertTrue(received().contains("nativeMessage 43 " + VIDEOEND + " null"));
		assertNull(ended.getParent());
		assertNull(tapped.getParent());
	}

	@Test
	public void missingOrUnreadableVideoIsReportedAsEnded() throws Exception {
		// No file exists here, so the view shows a toast, reports the end at once and removes
		// itself.
		DorvaZoVideoView video = playVideo("cg/none.mp4", 44);
		assertEquals("动画文件丢失...", ShadowToast.getTextOfLatestToast());
		assertTrue(received().contains("nativeMessage 44 " + VIDEOEND + " null"));
		assertNull(video.getParent());
		File unreadable = new File(DorvaZoGlobal.WORKPATH + "wdqk/cg/bad.mp4");
		unreadable.getParentFile().mkdirs();
		// An empty file that cannot be played ends the same way, with its event pointer 45.
		unreadable.createNewFile();
		video = playVideo("cg/bad.mp4", 45);
		assertTrue(received().contains("nativeMessage 45 " + VIDEOEND + " null"));
		assertNull(video.getParent());
	}
}
