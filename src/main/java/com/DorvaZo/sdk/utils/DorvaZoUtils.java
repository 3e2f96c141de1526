package com.DorvaZo.sdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Debug;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * View, resource and device figures for the game and its debug overlay. Sizes are in KB.
 */
public class DorvaZoUtils {
	private static long lastCpuTotal = 0;
	private static long lastCpuApp = 0;

	/**
	 * With focus, hides the status and navigation bars until the user swipes them in.
	 */
	public static void systemUiVisibility(Activity activity, boolean focus) {
		if (focus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	public static ViewGroup getRootView(Activity activity) {
		return activity.findViewById(android.R.id.content);
	}

	public static void addRootChildView(Activity activity, View view) {
		getRootView(activity).addView(view);
	}

	public static void removeChildView(Activity activity, View view) {
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
	}

	/**
	 * 0 when the resource is absent.
	 */
	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getUidRxBytes() {
		return (int) (TrafficStats.getUidRxBytes(Process.myUid()) / 1024);
	}

	public static int getUidTxBytes() {
		return (int) (TrafficStats.getUidTxBytes(Process.myUid()) / 1024);
	}

	public static long getMemoryLeft(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return info.availMem / 1024;
	}

	/**
	 * The Java heap and the native heap in use.
	 */
	public static long getMemoryUse() {
		Runtime rt = Runtime.getRuntime();
		return (rt.totalMemory() - rt.freeMemory() + Debug.getNativeHeapAllocatedSize()) / 1024;
	}

	/**
	 * This process's share of all CPU time since the previous call, in percent; 0 where /proc
	 * cannot be read.
	 */
	public static float getCpuUsage() {
		try {
			String[] cpu = readLine("/proc/stat").split("\\s+");
			long total = 0;
			for (int i = 1; i < cpu.length; i++) {
				total += Long.parseLong(cpu[i]);
			}
			String stat = readLine("/proc/self/stat");
			// utime and stime are the 14th and 15th fields; the 2nd, the name, ends with ')'
			String[] app = stat.substring(stat.lastIndexOf(')') + 2).split(" ");
			long used = Long.parseLong(app[11]) + Long.parseLong(app[12]);
			float usage = total == lastCpuTotal ? 0 : 100f * (used - lastCpuApp) / (total - lastCpuTotal);
			lastCpuTotal = total;
			lastCpuApp = used;
			return usage;
		} catch (IOException e) {
			return 0;
		}
	}

	private static String readLine(String path) throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(path));
		try {
			return reader.readLine();
		} finally {
			reader.close();
		}
	}
}
