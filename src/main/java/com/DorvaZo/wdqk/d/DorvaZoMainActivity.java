/*
 * Plays an intro video and then starts the game through the Downjoy adapter. onCreate first
 * resolves the project folder name into DorvaZoGlobal.ms_str_ProjectPath, writes a version XML
 * under external storage, starts an asset copy and registers this activity as the surface
 * callback. When the surface exists, surfaceCreated loads CG.mp4 from external storage, or else
 * from the assets, and prepares it. Reaching the end of playback, tapping the video, or failing to
 * load or prepare it calls go(), which hands a new DorvaZoDLIMPL to enterGame. The player, the
 * saved position and mPlayerSettedData are shared by the surface callbacks, the click listener and
 * onDestroy.
 */
package com.DorvaZo.wdqk.d;

import android.content.pm.PackageInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.DorvaZo.sdk.DorvaZoAssets;
import com.DorvaZo.sdk.DorvaZoGlobal;
import com.DorvaZo.sdk.utils.DorvaZoLog;
import com.DorvaZo.wdqk.d.sdk.DorvaZoDLIMPL;
import com.EvveTor.sdk.baseactivity.DorvaZoBaseGameActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class DorvaZoMainActivity extends DorvaZoBaseGameActivity
		implements SurfaceHolder.Callback {
	private SurfaceView video;
	private SurfaceHolder mHolder;
	private MediaPlayer mPlayer;
	/**
	 * Playback offset in milliseconds, saved in surfaceDestroyed; when it is non-zero, onPrepared
	 * seeks to it so a recreated surface resumes where the video stopped.
	 */
	private int position = 0;
	/**
	 * Set once a data source is accepted; the player is configured and prepared only when it is
	 * true. surfaceDestroyed clears it after a pause.
	 */
	private boolean mPlayerSettedData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("mobi2sns", "onCreate");
		setContentView(R.layout.activity_main);
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.onError(this);
		
		// 准备解析的工程包路径
		checkWorkSpace();
		makeVersionFile();
		//创建解析目录
		DorvaZoAssets mDorvaZoAssets = new DorvaZoAssets(this);
		mDorvaZoAssets.Copy(baseGameActivtiyHandler);

		video = findViewById(R.id.surface);
		video.setVisibility(SurfaceView.VISIBLE);
		mHolder = video.getHolder();
		mHolder.addCallback(this);
		// Push buffers are needed for video display on older platform versions; newer versions
		// ignore this setting.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DorvaZoLog.d(DorvaZoLog.Tag.MAINACTIVITY, "video onclick");
				// Only a playing player is stopped here; any player is released. It is nulled after
				// release so later callbacks never touch the released instance.
				if (mPlayer != null) {
					if (mPlayer.isPlaying() == true)
						mPlayer.stop();
					mPlayer.release();
					mPlayer = null;
				}
				go();
				DorvaZoLog.d(DorvaZoLog.Tag.MAINACTIVITY, "enterGame");
			}
		});
	}

	private void go(){
		DorvaZoDLIMPL impl = new DorvaZoDLIMPL(this, baseGameActivtiyHandler);
		enterGame(this, impl);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.e("mobi2sns", "onConfigurationChanged");
	}

	public void surfaceCreated(SurfaceHolder holder) {
		DorvaZoLog.d(DorvaZoLog.Tag.MAINACTIVITY, "surfaceCreated");

		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		}
		// Reset returns a reused player to the idle state. This lets setDataSource be called again
		// when the surface comes back after surfaceDestroyed paused playback.
		mPlayer.reset();

		// A copy at <external storage>/<project>/CG.mp4 takes precedence over the packaged video.
		File videoFile = new File(Environment.getExternalStorageDirectory()
				+ File.separator + DorvaZoGlobal.ms_str_ProjectPath
				+ File.separator + "CG.mp4");
		if (videoFile.exists()) {
			try {
				mPlayer.setDataSource(videoFile.getAbsolutePath());
				mPlayerSettedData = true;
			} catch (Exception e) {
				e.printStackTrace();
				go();
			}

		} else {
			try {
				// The asset is looked up first as <project>/CG.mp4 and then as CG.mp4 at the asset
				// root. The start offset and length locate the file inside the package, and the
				// descriptor may be closed once setDataSource returns.
				AssetFileDescriptor afd = getAssets().openFd(
						DorvaZoGlobal.ms_str_ProjectPath + File.separator
								+ "CG.mp4");
				FileDescriptor fd = afd.getFileDescriptor();
				mPlayer.setDataSource(fd, afd.getStartOffset(), afd.getLength());
				afd.close();
				mPlayerSettedData = true;
			} catch (IOException e) {
				e.printStackTrace();
				try {
					AssetFileDescriptor afd = getAssets().openFd("CG.mp4");
					FileDescriptor fd = afd.getFileDescriptor();
					mPlayer.setDataSource(fd, afd.getStartOffset(),
							afd.getLength());
					afd.close();
					mPlayerSettedData = true;
				} catch (IOException e1) {
					e1.printStackTrace();
					
					go();
				}
			}
		}

		if (mPlayerSettedData == true) {
			DorvaZoLog.d(DorvaZoLog.Tag.MAINACTIVITY, "mPlayerSettedData");
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			int videowidth = mPlayer.getVideoWidth();
			int videoHeight = mPlayer.getVideoHeight();

			DorvaZoLog.d(DorvaZoLog.Tag.MAINACTIVITY, "video width:height= "
					+ videowidth + " : " + videoHeight);

			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mediaPlayer) {
					DorvaZoLog.d(DorvaZoLog.Tag.MAINACTIVITY, "onPrepared");
					// Without a saved offset, playback starts from the beginning.
					if (position != 0) {
						mediaPlayer.seekTo(position);
					}
					mediaPlayer.start();
				}
			});

			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					DorvaZoLog.d(DorvaZoLog.Tag.MAINACTIVITY, "media onCompletion");
					// The player is released and nulled here so that onDestroy and the click
					// listener find null and do not release it again.
					mPlayer.release();
					mPlayer = null;
					DorvaZoLog.d(DorvaZoLog.Tag.MAINACTIVITY, "mPlayer.release");
					
					go();
				}
			});

			try {
				// The display must be attached before prepare so frames reach the surface. prepare
				// blocks until the player is ready, and playback then begins in onPrepared.
				mPlayer.setDisplay(holder);
				mPlayer.prepare();
			} catch (Exception e) {
				e.printStackTrace();
				go();
			}
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		DorvaZoLog.d(DorvaZoLog.Tag.MAINACTIVITY, "surfaceChanged");
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		DorvaZoLog.d(DorvaZoLog.Tag.MAINACTIVITY, "surfaceDestroyed");
		// Only a playing player saves its position and pauses; a paused or finished one keeps the
		// earlier position.
		if (mPlayer != null && mPlayer.isPlaying() == true) {
			DorvaZoLog.d(DorvaZoLog.Tag.MAINACTIVITY, "mPlayer.pause");
			position = mPlayer.getCurrentPosition();
			mPlayer.pause();
			mPlayerSettedData = false;
		}
	}

	/**
	 * Writes <version>versionName</version> to <external>/<project>/.<project>.xml; for project
	 * "game" that is /sdcard/game/.game.xml when external storage is /sdcard. mkdir creates only
	 * the last folder level. Any failure is printed and skipped, and both writers are closed in
	 * finally.
	 */
	private void makeVersionFile() {
		File versionFile = new File(Environment.getExternalStorageDirectory()
				+ "/" + DorvaZoGlobal.ms_str_ProjectPath + "/." + DorvaZoGlobal.ms_str_ProjectPath + ".xml");
		versionFile.deleteOnExit();
		File versionFileFolder = new File(Environment.getExternalStorageDirectory()
				+ "/" + DorvaZoGlobal.ms_str_ProjectPath);
		if (!versionFileFolder.exists()) {
			versionFileFolder.mkdir();
		}
		StringWriter sw = new StringWriter();
		FileWriter fw = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlSerializer xs = factory.newSerializer();
			xs.setOutput(sw);
			
			xs.startDocument("utf-8", true);
			xs.startTag(null, "version");
			PackageInfo pi=getPackageManager().getPackageInfo(getPackageName(), 0);
			xs.text(pi.versionName);
			xs.endTag(null, "version");
			xs.endDocument();
			
			fw = new FileWriter(versionFile);
			fw.write(sw.toString());
			fw.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				sw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(fw != null){
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Resolves the main file name. A non-empty "mainFileName" property wins and is written back to
	 * DorvaZoGlobal; otherwise the global default is used. The first top-level asset folder
	 * containing that file becomes the project path. The "projectPath" property is used only when
	 * no folder matched and the path is still null.
	 */
	public void checkWorkSpace() {
		
		String mainfilename = properties.getProperty("mainFileName");
		// An empty property keeps the global default name; a non-empty one replaces the global
		// value.
		if(!mainfilename.equalsIgnoreCase("")){
			DorvaZoGlobal.ms_str_MainFileName = mainfilename;
		}else{
			//取得MobiMirageGlobal中定义的映射文件名称
			mainfilename = DorvaZoGlobal.ms_str_MainFileName;
		}
		
		//从资源中查找工程名
		AssetManager mgr = getAssets();
		try {
			// list("") returns the top-level asset entries. Each entry is probed by opening
			// <entry>/<mainfilename> and closing it at once; an exception marks it as not
			// containing the file.
			String[] names = mgr.list("");
			if(names != null)
			{
				for (int i = 0; i < names.length; ++i) {
					//查找工程名下面的映射文件名称
					boolean isFind = true;
					try {
						mgr.open(names[i] + "/" + mainfilename).close();
					} catch (Exception e) {
						isFind=false;
					}
					if (isFind) {
						DorvaZoGlobal.ms_str_ProjectPath = names[i];
						break;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		//如果未找到工程名，在配置信息查找
		if(DorvaZoGlobal.ms_str_ProjectPath == null){
			DorvaZoGlobal.ms_str_ProjectPath = properties.getProperty("projectPath");
		}
		DorvaZoLog.d(DorvaZoLog.Tag.MAINACTIVITY, "projectPath: "+DorvaZoGlobal.ms_str_ProjectPath);
	}
	@Override
	protected void onPause() {
		//友盟分析
		MobclickAgent.onPause(this);
		super.onPause();
	}
	@Override
	protected void onResume() {
		//友盟分析
		MobclickAgent.onResume(this);		
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		Log.e("mobi2sns", "onDestroy");
		// Releases the player if the video is still loaded when the activity is destroyed.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		DorvaZoLog.d(DorvaZoLog.Tag.MAINACTIVITY, "onKeyDown");
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.e("mobi2sns", "onSaveInstanceState");
	}
}
