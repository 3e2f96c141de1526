/*
 * Abstract base that each platform extends: it keeps the game activity and handler given to its
 * constructor, and declares the calls DorvaZoSDKCenter forwards, namely init, the game's platform
 * calls and the activity lifecycle hooks. A subclass reaches the activity and handler only through
 * the two getters.
 */
package com.DorvaZo.sdk.platform.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.DorvaZo.sdk.bean.DorvaZoCommonBean;
import com.DorvaZo.sdk.bean.DorvaZoCustomMethodBean;
import com.DorvaZo.sdk.bean.DorvaZoPayInfoBean;
import com.DorvaZo.sdk.bean.DorvaZoRoleInfoBean;
import com.DorvaZo.sdk.bean.DorvaZoServerInfoBean;

/**
 * A platform's side of the game: sign-in, payment and the rest, answered through DorvaZo2AsMsg.
 * init() sends message 1 to the game handler once the platform is ready.
 */
public abstract class DorvaZoSDK {
	/**
	 * Private with no setter: both keep the constructor's values for the object's whole life.
	 */
	private Activity gameActivity;
	private Handler gameHandler;

	public DorvaZoSDK(Activity gameActivity, Handler gameHandler) {
		this.gameActivity = gameActivity;
		this.gameHandler = gameHandler;
	}

	public Activity getGameActivity() {
		return gameActivity;
	}

	public Handler getGameHandler() {
		return gameHandler;
	}

	/**
	 * DorvaZoSDKCenter calls this from its own constructor, before any other forwarder can run.
	 */
	public abstract void init();

	public abstract String getPlatformFlag(String arg);

	public abstract String getPlatformVersion();

	public abstract void OtherPlatformLogin(DorvaZoCommonBean commonInfo);

	public abstract void OtherPlatformLogout(DorvaZoCommonBean commonInfo);

	/**
	 * These three hand back their answer at once as a string; the void calls answer later through
	 * DorvaZo2AsMsg.
	 */
	public abstract String OtherPlatformGetUID(DorvaZoCommonBean commonInfo);

	public abstract String OtherPlatformGetUserName(DorvaZoCommonBean commonInfo);

	public abstract String OtherPlatformSessionID(DorvaZoCommonBean commonInfo);

	public abstract void OtherPlatformPostSrever(DorvaZoServerInfoBean serverInfo);

	public abstract void OtherPlatformPostCreateRole(DorvaZoRoleInfoBean roleInfo);

	public abstract void OtherPlatformPostLoginRole(DorvaZoRoleInfoBean roleInfo);

	public abstract void OtherPlatformPay(DorvaZoPayInfoBean payInfo);

	public abstract void OtherPlatformExpandNative(DorvaZoCustomMethodBean customMethodInfo);

	public abstract void OtherPlatformFeedBack(DorvaZoCommonBean commonInfo);

	public abstract void OtherPlatformBBS(DorvaZoCommonBean commonInfo);

	public abstract void OtherPlatformPersonalCenter(DorvaZoCommonBean commonInfo);

	public abstract void exitApp();

	/**
	 * Each hook gets the activity the center was handed, which may differ from getGameActivity().
	 */
	public abstract void onRestart(Activity activity);

	public abstract void onStart(Activity activity);

	public abstract void onResume(Activity activity);

	public abstract void onPause(Activity activity);

	public abstract void onStop(Activity activity);

	public abstract void onDestroy(Activity activity);

	/**
	 * Named unlike the other hooks; DorvaZoSDKCenter.onGameActivityResult passes its three
	 * arguments straight in.
	 */
	public abstract void onGameActivityResult(int requestCode, int resultCode, Intent data);
}
