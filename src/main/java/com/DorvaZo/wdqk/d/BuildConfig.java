package com.DorvaZo.wdqk.d;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
