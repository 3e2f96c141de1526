package com.DorvaZo.sdk;

import static com.DorvaZo.host.ShadowDorvaZoGLView.await;
import static com.DorvaZo.host.ShadowDorvaZoGLView.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;

import com.DorvaZo.host.DorvaZoStartRun;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DorvaZoMediaClientTest {
	/**
	 * ASSET is an asset name, and the same relative path under DorvaZoGlobal.WORKPATH is where the
	 * tests expect a copy of that asset to appear.
	 */
	private static final String ASSET = "wdqk/sound/ding.wav";
	private DorvaZoMediaClient media;
	private String file;

	@Before
	public void start() throws Exception {
		// Gives every data source a duration of 1000 ms. The duration check and the end-of-sound
		// test both depend on it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		media = DorvaZoStartRun.start().getMedia();
		file = DorvaZoGlobal.WORKPATH + "wdqk/own.wav";
		// Creates an empty file so that Open has an existing own file to load.
		new FileOutputStream(file).close();
	}

	private static int value(Object playerObject) {
		return ((DorvaZoMediaClient.PlayerObject) playerObject).getValue();
	}

	/** Waits up to 5 s for a background copy to make file. */
	private static File copied(File file) throws InterruptedException {
		for (int i = 0; i < 50 && !file.exists(); i++) {
			Thread.sleep(100);
		}
		return file;
	}

	@After
	public void stop() {
		DorvaZoStartRun.stop();
	}

	@Test
	public void openTakesAFileOrAnAssetAndReplacesTheHandlesObject() throws Exception {
		File copy = new File(DorvaZoGlobal.WORKPATH + ASSET);
		// Waits for the copy made at startup and deletes it. The asset open below then finds no
		// file and falls back to the asset name, which is logged without WORKPATH.
		assertTrue(copied(copy).delete());
		Object own = media.Open(1, file);
		assertTrue(received().contains("createPlayer " + file + " " + value(own)));
		// Reusing handle 1 replaces its object, so the earlier object is stopped here and
		// destroyed later.
		Object asset = media.Open(1, DorvaZoGlobal.WORKPATH + ASSET);
		assertTrue(received().contains("createPlayer " + ASSET + " " + value(asset)));
		assertTrue(received().contains("STOP " + value(own)));
		assertFalse(media.IsPlaying(own));
		// Idles the looper so the delayed destroy of the replaced object can run, then waits for
		// it to reach the engine.
		DorvaZoStartRun.idle(200);
		assertTrue(await("destroy " + value(own)));
		assertTrue(copied(copy).exists());
		// A path that is neither a file nor an asset gives null and a toast naming the path.
		assertNull(media.Open(2, DorvaZoGlobal.WORKPATH + "wdqk/none.wav"));
		DorvaZoStartRun.idle(0);
		assertEquals(DorvaZoGlobal.WORKPATH + "wdqk/none.wav not found", ShadowToast.getTextOfLatestToast());
		int sent = received().size();
		// Calls on a null object must send nothing to the engine, so the message count stays the
		// same.
		media.Play(null, 0, 0);
		media.Close(null);
		assertEquals(sent, received().size());
	}

	@Test
	public void openPastThirtyObjectsWaitsForAClosedOneOrFails() throws Exception {
		Object first = media.Open(1, file);
		for (int handle = 2; handle <= 31; handle++) {
			assertNotNull(media.Open(handle, file));
		}
		// With 31 objects open (handles 1 to 31), the next open returns null. Closing one object
		// frees a place for it.
		assertNull(media.Open(32, file));
		media.Close(first);
		assertNotNull(media.Open(32, file));
	}

	@Test
	public void controlsActOnTheEnginesPlayerUntilClosed() throws Exception {
		Object own = media.Open(1, file);
		Object asset = media.Open(2, DorvaZoGlobal.WORKPATH + ASSET);
		// In the log, a count of 1 plays once (forever false) and a count of 2 loops (forever
		// true).
		media.Play(own, 1, 0);
		media.Play(asset, 2, 0);
		DorvaZoStartRun.idle(300);
		assertTrue(media.IsPlaying(own));
		assertEquals(1000, media.GetDuration(own));
		// Robolectric's player advances with looper time, so idling 300 ms gives a position of
		// 300.
		assertEquals(300, media.GetPosition(own));
		media.Pause(own);
		assertFalse(media.IsPlaying(own));
		media.Resume(own);
		// The engine is expected to receive 500 as -500 millibels.
		media.SetVolume(own, 500);
		media.Rewind(own);
		DorvaZoStartRun.idle(0);
		assertEquals(0, media.GetPosition(own));
		media.Stop(asset);
		assertFalse(media.IsPlaying(asset));
		media.Close(own);
		// Once an object is closed, its duration reads 0.
		assertEquals(0, media.GetDuration(own));
		String msgs = received().toString();
		assertTrue(msgs.contains("PLAY " + value(own) + " false"));
		assertTrue(msgs.contains("PLAY " + value(asset) + " true"));
		assertTrue(msgs.contains("SETVOLUME " + value(own) + " -500"));
		DorvaZoStartRun.idle(200);
		assertTrue(await("destroy " + value(own)));
	}

	@Test
	public void activityPauseAndResumeActOnEveryPlayingObject() throws Exception {
		Object own = media.Open(1, file);
		Object asset = media.Open(2, DorvaZoGlobal.WORKPATH + ASSET);
		// Volume 800 is expected to reach the engine as -200.
		media.SetVolume(asset, 800);
		media.Play(own, 0, 0);
		DorvaZoStartRun.controller.pause();
		assertFalse(media.IsPlaying(own));
		// Playing an object while the activity is paused sends it at -5000. On resume, the -200
		// volume is sent again after that.
		media.Play(asset, 0, 0);
		assertTrue(received().contains("SETVOLUME " + value(asset) + " -5000"));
		DorvaZoStartRun.controller.resume();
		assertTrue(media.IsPlaying(own));
		assertTrue(received().contains("RESUME " + value(asset)));
		assertTrue(received().lastIndexOf("SETVOLUME " + value(asset) + " -200")
				> received().lastIndexOf("SETVOLUME " + value(asset) + " -5000"));
	}

	@Test
	public void theGameHearsWhenASoundEnds() throws Exception {
		Object own = media.Open(1, file);
		media.Play(own, 0, 0);
		// Idling for the full 1000 ms duration fires the completion listener. The game is then
		// told the sound ended and rewinds it.
		DorvaZoStartRun.idle(1000);
		assertTrue(received().contains("mediaComplete " + value(own)));
		assertTrue(received().contains("REWIND " + value(own)));
	}

	@Test
	public void recordingGoesOnWhenAskedTwice() {
		String first = DorvaZoGlobal.WORKPATH + "wdqk/first.amr";
		media.DorvaZoRecord(1, first, 8000, 12200);
		// A second record request while recording only shows a toast. The recorder keeps the first
		// output path.
		media.DorvaZoRecord(2, DorvaZoGlobal.WORKPATH + "wdqk/second.amr", 8000, 12200);
		DorvaZoStartRun.idle(0);
		assertEquals("recorder is recording", ShadowToast.getTextOfLatestToast());
		MediaRecorder recorder = ReflectionHelpers.getField(media, "mediaRecorder");
		ShadowMediaRecorder shadow = shadowOf(recorder);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
		assertEquals(first, shadow.getOutputPath());
		assertEquals(MediaRecorder.AudioSource.MIC, shadow.getAudioSource());
		media.DorvaZoStopRecord();
		assertNotNull(recorder);
		assertFalse(shadow.getState() == ShadowMediaRecorder.STATE_RECORDING);
	}
}
