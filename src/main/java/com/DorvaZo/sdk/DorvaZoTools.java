package com.DorvaZo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.DorvaZo.sdk.reciver.DorvaZoBatteryReceiver;
import com.DorvaZo.sdk.utils.DorvaZoLog;
import com.DorvaZo.sdk.view.DorvaZoVideoView;

/**
 * Device helpers for the game: battery, network, the back key and cut-scene videos on the root
 * view.
 */
public class DorvaZoTools {
	private static DorvaZoBatteryReceiver batteryReceiver;
	private Activity activity;
	private ViewGroup root;

	public DorvaZoTools(Activity activity, ViewGroup root) {
		this.activity = activity;
		this.root = root;
		activity.getApplicationContext().registerReceiver(getBatteryReceiver(),
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	public static DorvaZoBatteryReceiver getBatteryReceiver() {
		if (batteryReceiver == null) {
			batteryReceiver = new DorvaZoBatteryReceiver();
		}
		return batteryReceiver;
	}

	/**
	 * 0 when there is no connected network, else the connected type plus one.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info == null || !info.isConnected() ? 0 : info.getType() + 1;
	}

	/**
	 * True when a web page took the back key; the game opens none.
	 */
	public boolean webViewBack() {
		return false;
	}

	/**
	 * Plays the project's video at path over the game; its end reaches eventPointer.
	 */
	public void playVideo(final String path, final int eventPointer) {
		DorvaZoLog.d(DorvaZoLog.Tag.TOOL, "playVideo " + path);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DorvaZoVideoView video = new DorvaZoVideoView(activity, path, eventPointer);
				video.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT));
				root.addView(video);
			}
		});
	}
}
