package com.DorvaZo.sdk;

import android.app.Activity;

/**
 * Downloads of the engine.
 */
public class DorvaZoDownload {
	public DorvaZoDownload(Activity activity) {
	}
}
