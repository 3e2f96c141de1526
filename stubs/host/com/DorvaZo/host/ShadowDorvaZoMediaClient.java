/*
 * Part of the native engine's stand-in (see ShadowDorvaZoGLView): the engine's audio players,
 * each handed on to an android.media.MediaPlayer. Robolectric's player plays a data source once
 * the run has registered media info for it. Each call is logged under the engine's tag.
 */
package com.DorvaZo.host;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import com.DorvaZo.sdk.DorvaZoMediaClient;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(DorvaZoMediaClient.class)
public class ShadowDorvaZoMediaClient {
	// a player's interface value is its object value plus ITF
	private static final int ITF = 10000;
	private static int lastObject = 0;
	@RealObject
	private DorvaZoMediaClient client;
	private final Map<Integer, MediaPlayer> players = new ConcurrentHashMap<Integer, MediaPlayer>();

	@Implementation
	protected boolean createEngine() {
		return true;
	}

	/** am is null for a file path, else path names an asset. */
	@Implementation
	protected boolean createPlayer(AssetManager am, String path) {
		MediaPlayer player = new MediaPlayer();
		try {
			if (am == null) {
				player.setDataSource(path);
			} else {
				AssetFileDescriptor afd = am.openFd(path);
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
			}
			player.prepare();
		} catch (IOException | RuntimeException e) {
			player.release();
			ShadowDorvaZoGLView.log("createPlayer failed " + path);
			return false;
		}
		final int object = ++lastObject;
		players.put(object, player);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				client.endPlay(object + ITF);
			}
		});
		ShadowDorvaZoGLView.log("createPlayer " + path + " " + object);
		client.setPlayerObjectAndPlayerItf(object, object + ITF);
		return true;
	}

	@Implementation
	protected boolean destroyPlayerObject(int playerObject) {
		ShadowDorvaZoGLView.log("destroy " + playerObject);
		players.remove(playerObject).release();
		return true;
	}

	@Implementation
	protected void PLAY(int playerObject, boolean forever, int time) {
		ShadowDorvaZoGLView.log("PLAY " + playerObject + " " + forever);
		MediaPlayer player = players.get(playerObject);
		player.setLooping(forever);
		player.start();
	}

	@Implementation
	protected void PAUSE(int playerObject) {
		ShadowDorvaZoGLView.log("PAUSE " + playerObject);
		players.get(playerObject).pause();
	}

	@Implementation
	protected void RESUME(int playerObject) {
		ShadowDorvaZoGLView.log("RESUME " + playerObject);
		players.get(playerObject).start();
	}

	@Implementation
	protected void REWIND(int playerObject) {
		ShadowDorvaZoGLView.log("REWIND " + playerObject);
		players.get(playerObject).seekTo(0);
	}

	/** Stopped as the engine stops: at the start, ready to play again. */
	@Implementation
	protected void STOP(int playerObject) {
		ShadowDorvaZoGLView.log("STOP " + playerObject);
		MediaPlayer player = players.get(playerObject);
		if (player.isPlaying()) {
			player.pause();
		}
		player.seekTo(0);
	}

	@Implementation
	protected boolean ISPLAYING(int playerObject) {
		return players.get(playerObject).isPlaying();
	}

	@Implementation
	protected long GETDURITON(int playerObject) {
		return players.get(playerObject).getDuration();
	}

	@Implementation
	protected long GETPOSITION(int playerObject) {
		return players.get(playerObject).getCurrentPosition();
	}

	/** volume in millibels: 0 is full, -2000 a tenth. */
	@Implementation
	protected void SETVOLUME(int playerObject, int volume) {
		ShadowDorvaZoGLView.log("SETVOLUME " + playerObject + " " + volume);
		float gain = (float) Math.pow(10, volume / 2000.0);
		players.get(playerObject).setVolume(gain, gain);
	}

	@Implementation
	protected static void MediaCompletJni(int playerPointer) {
		ShadowDorvaZoGLView.log("mediaComplete " + playerPointer);
	}
}
