/*
 * Wraps one DorvaZoSDK and forwards to it the activity's lifecycle calls and the game's platform
 * calls, each with its arguments unchanged and each string answer returned as the sdk gives it.
 * The constructor starts the platform, so the center must be built after the sdk and before any
 * forwarder runs.
 */
package com.DorvaZo.sdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.DorvaZo.sdk.bean.DorvaZoCommonBean;
import com.DorvaZo.sdk.bean.DorvaZoCustomMethodBean;
import com.DorvaZo.sdk.bean.DorvaZoPayInfoBean;
import com.DorvaZo.sdk.bean.DorvaZoRoleInfoBean;
import com.DorvaZo.sdk.bean.DorvaZoServerInfoBean;
import com.DorvaZo.sdk.platform.impl.DorvaZoSDK;

/**
 * Starts the platform SDK and is the way of the activity and the game to it.
 */
public class DorvaZoSDKCenter {
	/**
	 * Set once in the constructor and never replaced, so every forwarder reaches the same platform
	 * object.
	 */
	private DorvaZoSDK sdk;

	/**
	 * reserved: the caller passes null.
	 */
	public DorvaZoSDKCenter(Activity activity, Handler handler, DorvaZoSDK sdk, Object reserved) {
		this.sdk = sdk;
		// Runs inside the constructor, so a null sdk fails here with NullPointerException, and the
		// platform's ready message to the game handler can come as soon as the center exists.
		sdk.init();
	}

	public void onGameActivityRestart(Activity activity) {
		sdk.onRestart(activity);
	}

	public void onGameActivityStart(Activity activity) {
		sdk.onStart(activity);
	}

	public void onGameActivityResume(Activity activity) {
		sdk.onResume(activity);
	}

	public void onGameActivityPause(Activity activity) {
		sdk.onPause(activity);
	}

	public void onGameActivityStop(Activity activity) {
		sdk.onStop(activity);
	}

	public void onGameActivityDestroy(Activity activity) {
		sdk.onDestroy(activity);
	}

	public void onGameActivityResult(int requestCode, int resultCode, Intent data) {
		sdk.onGameActivityResult(requestCode, resultCode, data);
	}

	public void exitApp() {
		sdk.exitApp();
	}

	public String getPlatformFlag(String arg) {
		return sdk.getPlatformFlag(arg);
	}

	public String getPlatformVersion() {
		return sdk.getPlatformVersion();
	}

	/**
	 * The void calls return nothing here; going by DorvaZoSDK, their answers reach the game later
	 * through DorvaZo2AsMsg at the bean's event pointer.
	 */
	public void OtherPlatformLogin(DorvaZoCommonBean commonInfo) {
		sdk.OtherPlatformLogin(commonInfo);
	}

	public void OtherPlatformLogout(DorvaZoCommonBean commonInfo) {
		sdk.OtherPlatformLogout(commonInfo);
	}

	/**
	 * Returns whatever the sdk returns, null included; nothing here checks it.
	 */
	public String OtherPlatformGetUID(DorvaZoCommonBean commonInfo) {
		return sdk.OtherPlatformGetUID(commonInfo);
	}

	public String OtherPlatformGetUserName(DorvaZoCommonBean commonInfo) {
		return sdk.OtherPlatformGetUserName(commonInfo);
	}

	public String OtherPlatformSessionID(DorvaZoCommonBean commonInfo) {
		return sdk.OtherPlatformSessionID(commonInfo);
	}

	/**
	 * Srever is spelled so in DorvaZoSDK too; renaming one side means renaming both.
	 */
	public void OtherPlatformPostSrever(DorvaZoServerInfoBean serverInfo) {
		sdk.OtherPlatformPostSrever(serverInfo);
	}

	public void OtherPlatformPostCreateRole(DorvaZoRoleInfoBean roleInfo) {
		sdk.OtherPlatformPostCreateRole(roleInfo);
	}

	public void OtherPlatformPostLoginRole(DorvaZoRoleInfoBean roleInfo) {
		sdk.OtherPlatformPostLoginRole(roleInfo);
	}

	public void OtherPlatformPay(DorvaZoPayInfoBean payInfo) {
		sdk.OtherPlatformPay(payInfo);
	}

	public void OtherPlatformExpandNative(DorvaZoCustomMethodBean customMethodInfo) {
		sdk.OtherPlatformExpandNative(customMethodInfo);
	}

	public void OtherPlatformFeedBack(DorvaZoCommonBean commonInfo) {
		sdk.OtherPlatformFeedBack(commonInfo);
	}

	public void OtherPlatformBBS(DorvaZoCommonBean commonInfo) {
		sdk.OtherPlatformBBS(commonInfo);
	}

	public void OtherPlatformPersonalCenter(DorvaZoCommonBean commonInfo) {
		sdk.OtherPlatformPersonalCenter(commonInfo);
	}
}
