package com.DorvaZo.sdk;

import android.app.Activity;
import android.widget.ImageView;

/**
 * Frame animations of the engine, reached through DorvaZoGlobal.ms_c_Animated.
 */
public class DorvaZoAnimated {
	public DorvaZoAnimated(Activity activity, ImageView view) {
	}
}
