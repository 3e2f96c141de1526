/*
 * Stand-in for the Downjoy SDK's helpers (see com.downjoy.Downjoy).
 */
package com.downjoy.util;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.downjoy.Downjoy;

public class Util {
	public static boolean isLogined(Context context) {
		return Downjoy.getInstance() != null && Downjoy.getInstance().isLogined();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void alert(Context context, String text) {
		new AlertDialog.Builder(context).setMessage(text).setPositiveButton("确定", null).show();
	}
}
