package com.DorvaZo.sdk.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.DorvaZo.sdk.DorvaZoGlobal;
import com.DorvaZo.sdk.utils.DorvaZoLog;

/**
 * Screen-off and calls tell the game that it must pause.
 */
public class DorvaZoPowerAndCallReciver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		DorvaZoLog.d(DorvaZoLog.Tag.GAMEACTIVITY, "must pause: " + intent.getAction());
		DorvaZoGlobal.ms_b_MustPause = true;
	}
}
