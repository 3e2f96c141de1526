/*
 * Thin wrapper over android.util.Log whose tag is DorvaZo_ plus the enum name, so Tag.SOCKET logs
 * as DorvaZo_SOCKET.
 */
package com.DorvaZo.sdk.utils;

import android.util.Log;

/**
 * Logs under "DorvaZo_" and the part's tag.
 */
public class DorvaZoLog {
	public enum Tag {
		MAINACTIVITY, GAMEACTIVITY, INPUT, SOCKET, MEDIA, INFORMATION, TOOL
	}

	public static void d(Tag tag, String msg) {
		Log.d("DorvaZo_" + tag, msg);
	}

	public static void e(Tag tag, String msg) {
		Log.e("DorvaZo_" + tag, msg);
	}
}
