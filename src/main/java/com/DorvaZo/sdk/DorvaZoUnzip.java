package com.DorvaZo.sdk;

import android.app.Activity;

/**
 * Unpacking of the engine's downloads.
 */
public class DorvaZoUnzip {
	public DorvaZoUnzip(Activity activity) {
	}
}
