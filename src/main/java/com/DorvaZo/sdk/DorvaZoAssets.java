package com.DorvaZo.sdk;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Handler;

import com.DorvaZo.sdk.utils.DorvaZoLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the project's asset folder into WORKPATH, where the engine reads it as files. Files that
 * are already there are kept.
 */
public class DorvaZoAssets {
	private AssetManager am;

	public DorvaZoAssets(Activity activity) {
		am = activity.getAssets();
	}

	/**
	 * Copies on its own thread; a failure reaches the handler as message -1 with its text.
	 */
	public void Copy(final Handler handler) {
		new Thread("DorvaZoAssets") {
			public void run() {
				try {
					copy(DorvaZoGlobal.ms_str_ProjectPath);
					DorvaZoLog.d(DorvaZoLog.Tag.MAINACTIVITY, "assets copied");
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(-1, "资源复制失败:" + e.getMessage()));
				}
			}
		}.start();
	}

	private void copy(String name) throws IOException {
		String[] children = am.list(name);
		File f = new File(DorvaZoGlobal.WORKPATH + name);
		if (children.length > 0) {
			for (String child : children) {
				copy(name + "/" + child);
			}
		} else if (!f.exists()) {
			f.getParentFile().mkdirs();
			InputStream is = am.open(name);
			OutputStream os = new FileOutputStream(f);
			try {
				byte[] buff = new byte[64 * 1024];
				int len;
				while ((len = is.read(buff)) != -1) {
					os.write(buff, 0, len);
				}
			} finally {
				is.close();
				os.close();
			}
		}
	}
}
