package com.DorvaZo.sdk;

import android.os.Environment;

/**
 * Values shared by the activity, the helpers and the engine, which reads them and calls back
 * through the objects kept here.
 */
public class DorvaZoGlobal {
	// 工程目录名，找到前为null
	public static String ms_str_ProjectPath = null;
	// 默认的映射文件名
	public static String ms_str_MainFileName = "main.dat";
	// 与assets对应的工作目录：外部存储根目录加"/"，路径去掉它就是asset名
	public static final String WORKPATH = Environment.getExternalStorageDirectory() + "/";
	public static int ms_i32_Dpi;
	public static int ms_i32_ScreenWidth;
	public static int ms_i32_ScreenHeight;
	public static DorvaZoGLView ms_c_GLView;
	public static DorvaZoAnimated ms_c_Animated;
	public static DorvaZoHttpClient ms_c_HttpClient;
	public static DorvaZoSocketClient ms_c_SocketClient;
	// 来电或锁屏时置为true，通知游戏暂停
	public static boolean ms_b_MustPause = false;
}
