/*
 * Stand-in for the Downjoy platform SDK (sign-in, payment, member centre), which no registry
 * serves: only the members the game calls, and a few for a test or run to give it an account or
 * a payment answer. Each call it receives is logged under the tag "Downjoy". Billing answers
 * unpaid unless a test's own call sets it to pay.
 */
package com.downjoy;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class Downjoy {
	private static Downjoy instance;
	private static int orders = 0;
	private Bundle account;
	private boolean logined = false;
	private boolean paid = false;
	private String unpaidMessage = "未支付";

	private Downjoy() {
	}

	public static Downjoy getInstance(Context context, String merchantId, String appId,
			String serverSeqNum, String appKey) {
		log("getInstance " + merchantId + "," + appId + "," + serverSeqNum);
		instance = new Downjoy();
		return instance;
	}

	/** The last instance made; null before the platform is started. */
	public static Downjoy getInstance() {
		return instance;
	}

	/** The account that the next sign-in answers with. */
	public void setAccount(String mid, String username, String nickname, String token) {
		account = new Bundle();
		account.putString("dj_mid", mid);
		account.putString("dj_username", username);
		account.putString("dj_nickname", nickname);
		account.putString("dj_token", token);
	}

	/** How later payments answer: paid, or unpaid with this error message (may be null). */
	public void setPaymentAnswer(boolean paid, String unpaidMessage) {
		this.paid = paid;
		this.unpaidMessage = unpaidMessage;
	}

	public boolean isLogined() {
		return logined;
	}

	public void showDownjoyIconAfterLogined(boolean show) {
		log("showDownjoyIconAfterLogined " + show);
	}

	public void setInitLocation(int location) {
		log("setInitLocation " + location);
	}

	public void resume(Context context) {
		log("resume");
	}

	public void pause() {
		log("pause");
	}

	public void destroy() {
		log("destroy");
	}

	public void openLoginDialog(Context context, CallbackListener listener) {
		log("openLoginDialog");
		if (account == null) {
			listener.onLoginError(new DownjoyError(100, "未登录"));
		} else {
			logined = true;
			listener.onLoginSuccess(new Bundle(account));
		}
	}

	public void logout(Context context, CallbackListener listener) {
		log("logout");
		if (logined) {
			logined = false;
			listener.onLogoutSuccess();
		} else {
			listener.onLogoutError(new DownjoyError(101, "未登录"));
		}
	}

	public void openPaymentDialog(Context context, float money, String productName,
			String extInfo, CallbackListener listener) {
		String orderId = "DJ" + (++orders);
		log("openPaymentDialog " + money + "," + productName + "," + extInfo + " " + orderId);
		if (paid) {
			listener.onPaymentSuccess(orderId);
		} else {
			listener.onPaymentError(new DownjoyError(102, unpaidMessage), orderId);
		}
	}

	/** The user closes the member centre at once; without sign-in it answers an error. */
	public void openMemberCenterDialog(Context context, CallbackListener listener) {
		log("openMemberCenterDialog");
		if (logined) {
			listener.onMemberCenterBack();
		} else {
			listener.onMemberCenterError(new DownjoyError(101, "未登录"));
		}
	}

	private static void log(String msg) {
		Log.d("Downjoy", msg);
	}
}
