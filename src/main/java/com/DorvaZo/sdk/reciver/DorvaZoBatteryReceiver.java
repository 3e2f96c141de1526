/*
 * Turns each ACTION_BATTERY_CHANGED broadcast into a percent the game can read at any time.
 */
package com.DorvaZo.sdk.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps the battery level from ACTION_BATTERY_CHANGED.
 */
public class DorvaZoBatteryReceiver extends BroadcastReceiver {
	private int batteryLevel = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// Integer division rounds down, e.g. level 45 on scale 50 gives 90; before the first
		// broadcast it reads 0.
		batteryLevel = level * 100 / scale;
	}

	// 百分比
	public int getBatteryLevel() {
		return batteryLevel;
	}
}
