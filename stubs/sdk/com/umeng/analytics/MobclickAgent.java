/*
 * Stand-in for Umeng analytics: the four methods the game calls, which report nothing. The 6.x
 * package served by Maven Central lacks updateOnlineConfig and onError.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void updateOnlineConfig(Context context) {
	}

	public static void onError(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
