package com.DorvaZo.sdk.platform.impl;

import com.DorvaZo.sdk.DorvaZoGlobal;
import com.DorvaZo.sdk.bean.DorvaZoCommonBean;

/**
 * Sends a platform answer to the game, at the event pointer of the call it answers.
 */
public class DorvaZo2AsMsg {
	public static void send2AsMsg(DorvaZoCommonBean bean, int code, String msg) {
		DorvaZoGlobal.ms_c_GLView.nativeMessage(bean.getEventPointer(), code, msg);
	}
}
