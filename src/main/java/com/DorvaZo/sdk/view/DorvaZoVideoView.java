/*
 * Plays one video on a SurfaceView and calls nativeMessage with the stored eventPointer and
 * VIDEOEND when playback ends, is skipped by a tap, or fails. The surface callbacks drive the
 * player: surfaceCreated builds a MediaPlayer and sets its source, surfaceChanged prepares it, and
 * the prepared listener starts it. Completion, a tap during playback, or losing the surface during
 * playback hides the view and removes it from the activity. Only the constructor that takes a path
 * registers the surface callback and the click handler.
 */
package com.DorvaZo.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.DorvaZo.sdk.DorvaZoGlobal;
import com.DorvaZo.sdk.utils.DorvaZoLog;
import com.DorvaZo.sdk.utils.DorvaZoUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;

/**
 * 描述：View：播放视频
 *
 */
public class DorvaZoVideoView extends SurfaceView implements SurfaceHolder.Callback{

    private MediaPlayer mPlayer;
    private String videoPath;
    private Context context; 
    /**
     * Message code passed with eventPointer on every path that ends the video.
     */
    private static final int VIDEOEND = 0xE6;
    /**
     * surfaceCreated builds a player only while this is true, so once the video has finished a new
     * surface plays nothing.
     */
    private boolean firstCompletion = true; 
	private int eventPointer = 0; 
	/**
	 * Set for each new player. Cleared when the data source cannot be set, or once the player is
	 * prepared, so surfaceChanged prepares a player at most once.
	 */
	private boolean isSetData = true;  
	 
	//构造方法
	public DorvaZoVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	//构造方法
	public DorvaZoVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	} 
	//构造方法：视频路径和回调点
	public DorvaZoVideoView(Context context, String path, final int eventPointer) {
		super(context);
		this.context = context;
		videoPath = path;
		this.eventPointer = eventPointer; 
		// Without this registration no surface callback runs and no player is made.
		getHolder().addCallback(this);
		
		this.setOnClickListener(new OnClickListener() {    
			///点击退出播放
			@Override
			public void onClick(View v) { 
				if(mPlayer == null){
					return;
				}
				// A tap before playback starts, or after it has ended, does nothing.
				if(mPlayer.isPlaying()){
					
					mPlayer.stop();
					mPlayer.release();
					// Clearing the field makes surfaceDestroyed return early when the removed
					// view's surface goes away.
					mPlayer = null;
					DorvaZoVideoView.this.setVisibility(View.GONE);
			        //参数回传C++
					DorvaZoGlobal.ms_c_GLView.nativeMessage(eventPointer, VIDEOEND, null);
					DorvaZoUtils.removeChildView((Activity) DorvaZoVideoView.this.getContext(), DorvaZoVideoView.this);
				}
			}
		});
		
		DorvaZoLog.d(DorvaZoLog.Tag.TOOL, "VedioView");
	} 
	
	//设置路径和回调点
	public void setInfo(String path, int pointer){
		// Only stores the values; a player that already exists keeps its source, and the new path
		// is read when surfaceCreated next builds a player.
		videoPath = path;
		eventPointer =  pointer;
	}
	
	//重写方法surfaceCreated
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		DorvaZoLog.d(DorvaZoLog.Tag.TOOL, "video surfaceCreated"); 
		
		if(mPlayer == null && firstCompletion){  
			mPlayer = new MediaPlayer();
			isSetData = true;
			
			// A copy on external storage under the project path wins; the same relative path
			// inside the assets is the fallback.
			File file = new File(Environment.getExternalStorageDirectory() + File.separator
					+ DorvaZoGlobal.ms_str_ProjectPath + File.separator + videoPath);
			if (file.exists()) {
				DorvaZoLog.d(DorvaZoLog.Tag.TOOL, "video set data sdcard getExternalStorageDirectory:" 
						+ Environment.getExternalStorageDirectory());
				try {
					mPlayer.setDataSource(file.getAbsolutePath());
				} catch (Exception e) {
					e.printStackTrace();
					// Clearing the flag skips the listener setup below and keeps surfaceChanged
					// from calling prepare.
					isSetData = false;
					DorvaZoGlobal.ms_c_GLView.nativeMessage(eventPointer, VIDEOEND, null);
					DorvaZoUtils.removeChildView((Activity) context, DorvaZoVideoView.this);
				}
			}else{
				try { 
					AssetFileDescriptor afd= context.getAssets().openFd(DorvaZoGlobal.ms_str_ProjectPath
							+ File.separator + videoPath);
					FileDescriptor fd = afd.getFileDescriptor();
					mPlayer.setDataSource(fd, afd.getStartOffset(), afd.getLength());
					// MediaPlayer allows the caller to close the descriptor once setDataSource has
					// returned.
					afd.close();
					DorvaZoLog.d(DorvaZoLog.Tag.TOOL, "video set data AssetFileDescriptor()"); 
				} catch (IOException e) { 
					e.printStackTrace();
					isSetData = false;  
					//没有找到
					Toast.makeText(context, "动画文件丢失...", Toast.LENGTH_SHORT).show();
					DorvaZoGlobal.ms_c_GLView.nativeMessage(eventPointer, VIDEOEND, null);
					DorvaZoUtils.removeChildView((Activity) context, DorvaZoVideoView.this);
				}
			}
			if(isSetData){ 
				// The stream type must be set before prepare, which surfaceChanged calls.
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);  
				// Read before prepare, so these sizes may still be 0; they are only logged.
				int videowidth = mPlayer.getVideoWidth();
				int videoHeight = mPlayer.getVideoHeight();
				DorvaZoLog.d(DorvaZoLog.Tag.TOOL, "video width:height= " + videowidth + " : " + videoHeight);
				mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					
					@Override
					public void onPrepared(MediaPlayer mps) {
						DorvaZoLog.d(DorvaZoLog.Tag.TOOL, "video onPrepared");
						mps.start();
						Toast.makeText(context, "点击屏幕跳过动画", Toast.LENGTH_SHORT).show();
					}
				});
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		
					@Override
					public void onCompletion(MediaPlayer mp) {
						DorvaZoLog.d(DorvaZoLog.Tag.TOOL, "media onCompletion");
						DorvaZoVideoView.this.setVisibility(View.GONE); 
						// Makes sure the end is reported once; after release mPlayer is null, so a
						// later tap or surfaceDestroyed does nothing.
						if(firstCompletion){
							mPlayer.release();
							mPlayer = null;
							DorvaZoLog.d(DorvaZoLog.Tag.TOOL, "vedio mPlayer.release");
							firstCompletion = false;  
							
							//参数回传C++
							DorvaZoGlobal.ms_c_GLView.nativeMessage(eventPointer, VIDEOEND, null);
							DorvaZoUtils.removeChildView((Activity) context, DorvaZoVideoView.this);
						}
					}
				});
			} 
			
			mPlayer.setDisplay(holder);
		}
		
		
	}

	//重写方法surfaceChanged
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		DorvaZoLog.d(DorvaZoLog.Tag.TOOL, "surfaceChanged");
		if(isSetData){
			try { 
				// prepare runs synchronously on the callback thread; if it fails the view reports
				// the end and removes itself.
				mPlayer.prepare();      
				isSetData = false;
			} catch (Exception e) { 
				e.printStackTrace();
				//参数回传C++
				DorvaZoGlobal.ms_c_GLView.nativeMessage(eventPointer, VIDEOEND, null);
				DorvaZoUtils.removeChildView((Activity) context, DorvaZoVideoView.this);
			}
		}
	}

	//重写方法surfaceDestroyed
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		DorvaZoLog.d(DorvaZoLog.Tag.TOOL, "video surfaceDestroyed");
		if(mPlayer==null){
			return;
		}
		// Reports to native code only if the surface is lost during playback. A player that is not
		// playing is released too; a surface made again gives a new one.
		if(mPlayer.isPlaying()){
			DorvaZoLog.d(DorvaZoLog.Tag.TOOL, "video Destroyed with isPlaying");
			mPlayer.stop();
			mPlayer.release();
			DorvaZoVideoView.this.setVisibility(View.GONE);
			//参数回传C++
			DorvaZoGlobal.ms_c_GLView.nativeMessage(eventPointer, VIDEOEND, null);
			DorvaZoUtils.removeChildView((Activity) context, DorvaZoVideoView.this);
		}else{
			// Clearing the field lets surfaceCreated build a fresh player when the surface
			// returns, as long as firstCompletion is still true.
			mPlayer.release();
			mPlayer = null;
		}
	}

}
