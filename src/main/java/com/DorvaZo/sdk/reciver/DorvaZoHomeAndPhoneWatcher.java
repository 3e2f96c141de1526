/*
 * Turns two system broadcasts into callbacks: close-system-dialogs with reason homekey calls
 * onHome, a ringing phone state calls onPhoneCall. startWatch registers this receiver on the
 * stored context and stopWatch unregisters it, so stopWatch needs a matching startWatch first.
 */
package com.DorvaZo.sdk.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

/**
 * Tells the game of the home key and of an incoming call while it watches.
 */
public class DorvaZoHomeAndPhoneWatcher extends BroadcastReceiver {
	public interface OnHome {
		void onHomeKey();
	}

	public interface OnPhoneCall {
		void onPhoneCalling();
	}

	private Context context;
	private OnHome onHome;
	private OnPhoneCall onPhoneCall;

	public DorvaZoHomeAndPhoneWatcher(Context context, OnHome onHome, OnPhoneCall onPhoneCall) {
		this.context = context;
		this.onHome = onHome;
		this.onPhoneCall = onPhoneCall;
	}

	public void startWatch() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		context.registerReceiver(this, filter);
	}

	public void stopWatch() {
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Checked first; any other intent falls to the phone test, and one without a ringing state
		// calls nothing, so other dialog-closing reasons and offhook or idle states are ignored.
		if ("homekey".equals(intent.getStringExtra("reason"))) {
			onHome.onHomeKey();
		} else if (TelephonyManager.EXTRA_STATE_RINGING.equals(intent
				.getStringExtra(TelephonyManager.EXTRA_STATE))) {
			onPhoneCall.onPhoneCalling();
		}
	}
}
