/*
 * Base activity for a game drawn in a GL view. onCreate loads config.properties, takes a wake lock
 * and starts the power, call and home watchers, then waits for a subclass to call enterGame.
 * enterGame clears the root view and checks the screen size. If the screen passes, splash builds
 * the views, shows the splash image and creates the SDK center with the shared handler. When that
 * handler gets message 1, goRunGame keeps the splash up for at least logoMinTime, then builds the
 * helpers and swaps the splash for the GL view, while lifecycle callbacks forward to the SDK
 * center, GL view and media client.
 */
package com.EvveTor.sdk.baseactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.DorvaZo.sdk.DorvaZoAnimated;
import com.DorvaZo.sdk.DorvaZoDownload;
import com.DorvaZo.sdk.DorvaZoFont;
import com.DorvaZo.sdk.DorvaZoGLView;
import com.DorvaZo.sdk.DorvaZoGlobal;
import com.DorvaZo.sdk.DorvaZoHttpClient;
import com.DorvaZo.sdk.DorvaZoInput;
import com.DorvaZo.sdk.DorvaZoMediaClient;
import com.DorvaZo.sdk.DorvaZoSocketClient;
import com.DorvaZo.sdk.DorvaZoTools;
import com.DorvaZo.sdk.DorvaZoUnzip;
import com.DorvaZo.sdk.platform.DorvaZoSDKCenter;
import com.DorvaZo.sdk.platform.impl.DorvaZoSDK;
import com.DorvaZo.sdk.reciver.DorvaZoHomeAndPhoneWatcher;
import com.DorvaZo.sdk.reciver.DorvaZoPowerAndCallReciver;
import com.DorvaZo.sdk.service.DorvaZoInformationInterface;
import com.DorvaZo.sdk.service.DorvaZoInformationService;
import com.DorvaZo.sdk.utils.DorvaZoLog;
import com.DorvaZo.sdk.utils.DorvaZoUtils;
import com.DorvaZo.sdk.view.DorvaZoFlowMessageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class DorvaZoBaseGameActivity extends Activity
		implements DorvaZoHomeAndPhoneWatcher.OnHome, DorvaZoHomeAndPhoneWatcher.OnPhoneCall {
	static {
		// Runs once, when the class is first initialized, so the native library is loaded before
		// any instance of this activity exists.
		System.loadLibrary("DorvaZoPlatform");
	}

	/**
	 * Static and replaced on every bindMessageService call; unBindeMessageService unbinds
	 * whichever connection it holds last.
	 */
	public static ServiceConnection conn = null;
	/**
	 * True means no binding is held; it becomes false only after bindService accepts a request,
	 * and unBindeMessageService sets it back to true.
	 */
	private static boolean unbindService = true;
	/**
	 * Static, so it outlives a single activity instance; setFlowMessageView only moves it from
	 * null to a view or from a view to null.
	 */
	private static DorvaZoFlowMessageView messageView = null;
	// 窗体根布局
	protected ViewGroup viewGroup;
	// 启动logo
	protected ImageView splash;
	// openglview
	protected DorvaZoGLView mView;
	// notepad
	protected EditText mEdit;
	// media的代理
	protected DorvaZoMediaClient mMedia;
	// 下载器
	protected DorvaZoDownload download;
	// 解压器
	protected DorvaZoUnzip unzip;
	// 游戏开始画logo的最低游戏时间,毫秒
	protected long logoMinTime = 1000;
	// 游戏开始的时间
	protected long startTime;
	// 游戏动画
	protected ImageView mAnimated;
	// 游戏字体
	protected DorvaZoFont font;
	// 输入法
	protected DorvaZoInput input;
	protected DorvaZoSDKCenter sdkCenter; // sdk调用类
	protected Properties properties;
	private boolean isAppForegroun = true;// app 是否在 前台
	// 负数消息弹出错误对话框并退出，1 进入游戏
	protected Handler baseGameActivtiyHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Any negative what is fatal: the dialog cannot be cancelled and its only button kills
			// the process.
			if (msg.what < 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						DorvaZoBaseGameActivity.this);
				if (msg.obj != null) {
					// When obj is set it is cast to String, so senders of negative messages must
					// pass text or null.
					builder.setMessage((String) msg.obj);
				} else {
					builder.setMessage("程序出错了~~");
				}
				builder.setTitle("sorry");
				builder.setCancelable(false);
				builder.setPositiveButton("退出游戏",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Killing the process here skips onDestroy, so the receivers and
								// service binding are not released first.
								android.os.Process
										.killProcess(android.os.Process
												.myPid());
							}
						});
				builder.create().show();
			}
			// Only what 1 starts the game; other non-negative values fall through and are still
			// reported as handled.
			if (msg.what == 1) {
				DorvaZoBaseGameActivity.this.goRunGame();
			}
			return true;
		}
	});
	private DorvaZoHomeAndPhoneWatcher homeAndPhoneWatcher;
	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock;// 电源锁
	private boolean regested = false;// 广播是否注册
	private int defTimeOut;// 默认屏幕超时时间
	private DorvaZoPowerAndCallReciver powerAndCallReciver;// 电源和电话广播
	protected DorvaZoTools mTool;
	private DorvaZoAnimated animated = null;

	public void closeSoftInput() {
		// input is created in initClasses, so this may only be called after goRunGame has run.
		if (input.isOpen) {
			input.close();
		}
	}

	public DorvaZoMediaClient getMedia() {
		return mMedia;
	}

	public static boolean getServiceStatus() {
		return unbindService;
	}

	public static void setServiceStatus(boolean unbind) {
		unbindService = unbind;
	}

	public static DorvaZoFlowMessageView getFlowMessageView() {
		return messageView;
	}

	public void setFlowMessageView(DorvaZoFlowMessageView flowMessageView) {
		// Passing a new view while one is set, or null while none is set, changes nothing. The UI
		// work is posted to the main thread so callers on any thread can use this.
		if (messageView == null && flowMessageView != null) {
			messageView = flowMessageView;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					addMessageView();
					messageView.setVisibility(View.VISIBLE);
				}
			});
		} else if (messageView != null && flowMessageView == null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					messageView.setVisibility(View.GONE);
					DorvaZoUtils.removeChildView(
							DorvaZoBaseGameActivity.this, messageView);
					messageView = null;
					unBindeMessageService();
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		properties = new Properties();

		// The stream is closed automatically. If loading fails, properties stays empty and what -1
		// shows the generic error dialog, while later getProperty calls fall back to their
		// defaults.
		try (InputStream config = getAssets().open("config.properties")) {
			properties.load(config);
		} catch (IOException e) {
			e.printStackTrace();
			baseGameActivtiyHandler.sendEmptyMessage(-1);
		}
		// The wake lock is taken here and again in onRestart, and released in onStop.
		setWakeLock();
		rigestReciver();
	}

	@SuppressLint("NewApi")
	public void onWindowFocusChanged(boolean focus) {
		super.onWindowFocusChanged(focus);
		DorvaZoUtils.systemUiVisibility(this, focus);
	}

	/**
	 * Posting to the handler runs the work on the main thread after the current message; every
	 * child of the root view is removed before the screen check.
	 */
	protected void enterGame(final Activity activity, final DorvaZoSDK sdk) {
		baseGameActivtiyHandler.post(new Runnable() {
			@Override
			public void run() {
				DorvaZoUtils.getRootView(activity).removeAllViews();
				checkScreenDensityDpiAndScreenSize(sdk);
			}
		});
	}

	private void splash(Activity activity, DorvaZoSDK sdk) {
		initViews();
		startTime = System.currentTimeMillis();// 记录游戏开始时间
		// The drawable is looked up by name; id 0 means it is missing, and the splash view is
		// still shown, only without a background.
		int id = DorvaZoUtils.getIdByName(getApplicationContext(),
				"drawable", "dorvazo_splash");
		if (id == 0) {
			Toast.makeText(this, "dorvazo_splash not found",
					Toast.LENGTH_LONG).show();
		} else {
			splash.setBackgroundResource(id);
		}

		splash.setVisibility(View.VISIBLE);
		// The SDK center receives the handler, and any message posted through it with what 1 or a
		// negative what reaches handleMessage above.
		sdkCenter = new DorvaZoSDKCenter(activity, baseGameActivtiyHandler,
				sdk, null);
	}

	private void goRunGame() {
		DorvaZoLog.d(DorvaZoLog.Tag.GAMEACTIVITY, "goRunGame");
		// Example: if message 1 arrives 300 ms after startTime, logoTime is 300, which is below
		// 1000, so the start is delayed by 700 ms; at 1200 ms it runs at once.
		long logoTime = System.currentTimeMillis() - startTime;
		if (logoTime < logoMinTime) {
			baseGameActivtiyHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					initClasses();
					// mView comes from initViews and mMedia from initClasses, so both checks
					// confirm the setup has run.
					if (mView != null && mMedia != null) {
						splash.setVisibility(View.GONE);
						mView.setVisibility(View.VISIBLE);
						mView.onResume();
						mMedia.resumeAllMusic();
						if (messageView != null) {
							messageView.setVisibility(View.VISIBLE);
						}
					}

				}
			}, logoMinTime - logoTime);// 启动logo延迟显示时间

		} else {
			initClasses();
			if (mView != null && mMedia != null) {
				splash.setVisibility(View.GONE);
				mView.setVisibility(View.VISIBLE);
				mView.onResume();
				mMedia.resumeAllMusic();
				if (messageView != null) {
					messageView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void rigestReciver() {
		// The flag stops a second registration if this is called again; nothing shown resets it.
		if (!regested) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_CALL);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			powerAndCallReciver = new DorvaZoPowerAndCallReciver();
			registerReceiver(powerAndCallReciver, filter);
			// The activity serves as context, home-key listener and phone-call listener.
			homeAndPhoneWatcher = new DorvaZoHomeAndPhoneWatcher(this, this, this);
			homeAndPhoneWatcher.startWatch();
			regested = true;
		}

	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		DorvaZoLog.d(DorvaZoLog.Tag.GAMEACTIVITY, "initViews start");
		// 创建notepad
		mEdit = new EditText(this);
		// The edit box is a fixed 40 pixels high. Every view built here starts GONE, and goRunGame
		// or setFlowMessageView makes it visible.
		mEdit.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 40));
		mEdit.setGravity(Gravity.BOTTOM);
		mEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		mEdit.setVisibility(View.GONE);
		DorvaZoUtils.addRootChildView(this, mEdit);

		// 创建GLView
		mView = new DorvaZoGLView(this);
		mView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		mView.setVisibility(View.GONE);
		DorvaZoUtils.addRootChildView(this, mView);
		// Published globally so onKeyDown and onKeyUp can forward key codes to it through
		// DorvaZoGlobal.
		DorvaZoGlobal.ms_c_GLView = mView;

		mAnimated = new ImageView(this);
		mAnimated.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		mAnimated.setVisibility(View.GONE);
		// 游戏touch事件监听手势要用到android UI焦点
		mAnimated.setFocusable(true);
		DorvaZoUtils.addRootChildView(this, mAnimated);
		// logo显示布局

		splash = new ImageView(this);
		splash.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		splash.setVisibility(View.GONE);
		DorvaZoUtils.addRootChildView(this, splash);
		// A missing DEBUG property gives null, and equalsIgnoreCase(null) is false, so the message
		// view is built only for a true value in any case.
		if ("true".equalsIgnoreCase(properties.getProperty("DEBUG"))) {
			messageView = new DorvaZoFlowMessageView(this);
			addMessageView();
		}
		DorvaZoLog.d(DorvaZoLog.Tag.GAMEACTIVITY, "initViews end");
	}

	private void addMessageView() {
		DorvaZoLog.d(DorvaZoLog.Tag.GAMEACTIVITY, "add messageView");
		// The view is added hidden and the information service is bound each time; it becomes
		// visible later.
		if (messageView != null) {
			messageView.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			messageView.setVisibility(View.GONE);
			DorvaZoUtils.addRootChildView(this, messageView);
			bindMessageService(messageView);
		}
	}

	/**
	 * Binds the information service, which then renews the view and counts the GL view's frames.
	 */
	private void bindMessageService(final DorvaZoFlowMessageView view) {
		// A new connection replaces the static conn. The binder is cast to
		// DorvaZoInformationInterface, so the service must return one, and mView must exist when
		// the connection completes.
		conn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				DorvaZoInformationInterface information = (DorvaZoInformationInterface) service;
				information.addObserver(view);
				mView.setInformation(information);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		// bindService returns true when the request is accepted, so the flag is stored inverted:
		// false means bound.
		setServiceStatus(!bindService(new Intent(this, DorvaZoInformationService.class), conn,
				BIND_AUTO_CREATE));
	}

	/**
	 * 检查屏幕的分辨率和每英寸的像素点
	 */
	private void checkScreenDensityDpiAndScreenSize(DorvaZoSDK sdk) {
		// 获取设备信息
		DisplayMetrics dm = new DisplayMetrics();
		// Fills the metrics from the default display; the values are published through
		// DorvaZoGlobal for other classes.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 赋值
		DorvaZoGlobal.ms_i32_Dpi = dm.densityDpi;
		DorvaZoGlobal.ms_i32_ScreenHeight = dm.heightPixels;
		DorvaZoGlobal.ms_i32_ScreenWidth = dm.widthPixels;
		DorvaZoLog.d(DorvaZoLog.Tag.GAMEACTIVITY, "ScreenSize:"
				+ DorvaZoGlobal.ms_i32_ScreenWidth
				+ "&"
				+ DorvaZoGlobal.ms_i32_ScreenHeight);
		// The game is refused only when both sides are smaller. With the defaults 800 and 480, a
		// 720x400 screen fails, but 720x1280 passes because its height is not below 480. A
		// non-numeric property throws NumberFormatException.
		if (DorvaZoGlobal.ms_i32_ScreenWidth < Integer.parseInt(properties
				.getProperty("MinScreenWidth", "800"))
				&& DorvaZoGlobal.ms_i32_ScreenHeight < Integer
						.parseInt(properties.getProperty("MinScreenHeight",
								"480"))) {
			String msg = "屏幕分辨率过低，不支持该游戏！";
			baseGameActivtiyHandler.sendMessage(baseGameActivtiyHandler
					.obtainMessage(-1, msg));
		} else {
			splash(this, sdk);
		}
	}

	/**
	 * Called only from goRunGame, after initViews. The animated helper, HTTP client and socket
	 * client are also published through DorvaZoGlobal.
	 */
	private void initClasses() {
		download = new DorvaZoDownload(this);
		unzip = new DorvaZoUnzip(this);
		font = new DorvaZoFont();
		mMedia = new DorvaZoMediaClient(this, baseGameActivtiyHandler);
		animated = new DorvaZoAnimated(this, mAnimated);
		DorvaZoGlobal.ms_c_Animated = animated;
		input = new DorvaZoInput(this, mEdit);
		// 创建tool
		mTool = new DorvaZoTools(this, DorvaZoUtils.getRootView(this));
		DorvaZoGlobal.ms_c_HttpClient = new DorvaZoHttpClient();
		DorvaZoGlobal.ms_c_SocketClient = new DorvaZoSocketClient();
	}

	@Override
	protected void onRestart() {
		DorvaZoLog.d(DorvaZoLog.Tag.GAMEACTIVITY, "onRestart");
		// sdkCenter stays null until splash runs, so lifecycle callbacks before then skip the SDK.
		if (sdkCenter != null) {
			sdkCenter.onGameActivityRestart(this);
		}
		setWakeLock();
		super.onRestart();
	}

	@Override
	protected void onStart() {
		DorvaZoLog.d(DorvaZoLog.Tag.GAMEACTIVITY, "onStart");
		if (sdkCenter != null) {
			sdkCenter.onGameActivityStart(this);
		}
		if (mView != null) {
			// The GL view is resumed on start as well as in onResume.
			mView.onResume();
		}
		super.onStart();
	}

	@Override
	protected void onResume() {
		DorvaZoLog.d(DorvaZoLog.Tag.GAMEACTIVITY, "onResume");
		if (mView != null && mMedia != null) {
			mMedia.resumeAllMusic();
			mView.onResume();
		}
		if (!isAppForegroun) {
			isAppForegroun = true;
		}// app转为前台
		if (sdkCenter != null) {
			sdkCenter.onGameActivityResume(this);
		}
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	protected void onPause() {
		// The GL view is not paused when the activity is finishing.
		if (mView != null && !this.isFinishing()) {
			mView.onPause();
		}
		DorvaZoLog.d(DorvaZoLog.Tag.GAMEACTIVITY, "onPause");
		if (sdkCenter != null) {
			sdkCenter.onGameActivityPause(this);
		}
		if (mView != null && mMedia != null) {
			mMedia.pauseAllMusic();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		DorvaZoLog.d(DorvaZoLog.Tag.GAMEACTIVITY, "onStop");
		if (sdkCenter != null) {
			sdkCenter.onGameActivityStop(this);
		}
		releaseWakeLock();
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DorvaZoLog.d(DorvaZoLog.Tag.GAMEACTIVITY, "onActivityResult");
		if (sdkCenter != null) {
			sdkCenter.onGameActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {

		// The base class is torn down first, then this cleanup runs; the process kill at the end
		// means no code after it runs.
		super.onDestroy();
		DorvaZoLog.d(DorvaZoLog.Tag.GAMEACTIVITY, "onDestroy");
		unBindeMessageService();
		if (sdkCenter != null) {
			sdkCenter.onGameActivityDestroy(this);
		}
		if (regested) {
			unregisterReceiver(powerAndCallReciver);
			homeAndPhoneWatcher.stopWatch();
		}
		ActivityManager activityMgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		activityMgr.killBackgroundProcesses(getPackageName());

		android.os.Process.killProcess(android.os.Process.myPid());

	}

	private void unBindeMessageService() {
		// Unbinds only after a successful bind, then resets the flag so a second call from
		// onDestroy or forceDestroy does nothing.
		if (!unbindService && conn != null) {
			DorvaZoLog
					.d(DorvaZoLog.Tag.GAMEACTIVITY, "unBindeMessageService");
			unbindService(conn);
			unbindService = true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		DorvaZoLog.d(DorvaZoLog.Tag.GAMEACTIVITY,
				"BaseGameActivity onKeyDown");
		boolean handled = true;
		// Every key press schedules the system UI visibility to be re-applied 1000 ms later.
		baseGameActivtiyHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				DorvaZoUtils.systemUiVisibility(
						DorvaZoBaseGameActivity.this, true);
			}
		}, 1000);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first goes to the tool's web view; only when that returns false, or no tool
			// exists yet, does the SDK center get exitApp.
			if (mTool == null || !mTool.webViewBack()) {
				if (sdkCenter != null) {
					sdkCenter.exitApp();
				}
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// Returning false leaves volume keys to the system so the volume still changes.
			handled = false;
			break;
		case KeyEvent.KEYCODE_HOME:
			DorvaZoLog.e(DorvaZoLog.Tag.GAMEACTIVITY, "KEYCODE_HOME");
			break;
		default:
			if (DorvaZoGlobal.ms_c_GLView != null) {
				// Other keys go to the GL view with 0 for key down; onKeyUp uses 1.
				DorvaZoGlobal.ms_c_GLView.onKeyEvent(0, keyCode);
			}
			break;
		}
		return handled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			handled = false;
			break;
		default:
			if (DorvaZoGlobal.ms_c_GLView != null) {
				DorvaZoGlobal.ms_c_GLView.onKeyEvent(1, keyCode);
			}
			break;
		}
		return handled;
	}

	public void setWakeLock() {
		// The power manager and lock are created lazily, once, and reused by later calls.
		if (powerManager == null) {
			powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		}
		if (wakeLock == null) {
			wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,
					"mLock");
		}
		// Acquired with no timeout, so the lock stays held until releaseWakeLock runs.
		wakeLock.acquire();
	}

	public void releaseWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
		}
	}

	public void setScreenTimeOut() {
		DorvaZoLog.d(DorvaZoLog.Tag.GAMEACTIVITY, "游戏获得屏幕超时锁");
		// The original timeout is read only once, while defTimeOut is still 0, so repeated calls
		// keep the first value read.
		if (defTimeOut == 0) {
			try {
				defTimeOut = Settings.System.getInt(
						getContentResolver(),
						Settings.System.SCREEN_OFF_TIMEOUT);
				// 6000000 is the value this method writes, so finding it means an earlier run left
				// it set; the fallback is 60 * 1000 * 3 = 180000 ms, three minutes.
				if (defTimeOut == 6000000) {
					// 如果当前时间值为6000000，说明是暂停前被修改过的
					defTimeOut = 60 * 1000 * 3;
				}
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
		}

		// Writing system settings needs the WRITE_SETTINGS permission granted to the app.
		Settings.System.putInt(getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT, 6000000);
	}

	public void recoverScreenTimeOut() {
		DorvaZoLog.d(DorvaZoLog.Tag.GAMEACTIVITY, "游戏释放屏幕超时锁");
		// Restores the cached value; if setScreenTimeOut never ran or its read failed, defTimeOut
		// is still 0 and 0 is written.
		Settings.System.putInt(getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT,
				defTimeOut);
	}

	/**
	 * Runs the onStop and onDestroy cleanup in one call, so the game can end the process outside
	 * the normal lifecycle.
	 */
	public void forceDestroy() {
		DorvaZoLog.d(DorvaZoLog.Tag.GAMEACTIVITY, "onDestroy");
		releaseWakeLock();
		unBindeMessageService();
		if (sdkCenter != null) {
			sdkCenter.onGameActivityStop(this);
		}
		if (sdkCenter != null) {
			sdkCenter.onGameActivityDestroy(this);
		}
		if (regested) {
			unregisterReceiver(powerAndCallReciver);
			homeAndPhoneWatcher.stopWatch();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
		ActivityManager activityMgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		activityMgr.killBackgroundProcesses(getPackageName());
	}

	@Override
	public void onHomeKey() {
		DorvaZoLog.d(DorvaZoLog.Tag.GAMEACTIVITY,
				"onHomeKey pause game");
		// Both watcher callbacks only clear the global MustPause flag; the actual pause happens in
		// onPause.
		DorvaZoGlobal.ms_b_MustPause = false;
	}

	@Override
	public void onPhoneCalling() {
		DorvaZoGlobal.ms_b_MustPause = false;
		DorvaZoLog.d(DorvaZoLog.Tag.GAMEACTIVITY,
				"onPhoneCalling pause game");
	}
}
