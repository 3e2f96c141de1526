/*
 * Wraps a native audio engine. Open creates a native player for a file or asset and returns a
 * PlayerObject, which the caller passes to Play, Pause, Stop, SetVolume and the rest. Close stops
 * it and has a background thread destroy it 200 ms later. Open only succeeds if
 * setPlayerObjectAndPlayerItf is called during createPlayer, leaving the new object in
 * currentPlayObject. playerItfAndObject is the registry of live players, handleAndObject ties
 * caller handles to them, and playingObject holds the started ones for pauseAllMusic and
 * resumeAllMusic. CopyThread copies opened assets to the work path so later opens read the file,
 * and the class can also record the microphone to AMR-NB.
 */
package com.DorvaZo.sdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.DorvaZo.sdk.utils.DorvaZoLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * MobiMirage播放器功能相关类，用于实现原生播放器功能，提供外接接口。
 */
public class DorvaZoMediaClient {
	public static final boolean isNew = true;
	/**
	 * A second Open with a handle already here makes setPlayerObjectAndPlayerItf stop and destroy
	 * the player that handle owns, and the new player replaces it under the same key.
	 */
	public ConcurrentHashMap<Handle, PlayerObject> handleAndObject = new ConcurrentHashMap<Handle, PlayerObject>();
	/**
	 * Live players; the playback methods call native code only for objects still in here, so
	 * removal marks an object as closed.
	 */
	private ConcurrentHashMap<PlayerItf, PlayerObject> playerItfAndObject = new ConcurrentHashMap<PlayerItf, PlayerObject>();
	/**
	 * Objects started by Play and not since stopped, ended or closed; pauseAllMusic, Pause, Resume
	 * and Rewind prune entries that are no longer registered.
	 */
	private Vector<PlayerObject> playingObject = new Vector<PlayerObject>();
	/**
	 * Hand-off between Open and setPlayerObjectAndPlayerItf while createPlayer runs; Open clears
	 * it once createPlayer has returned.
	 */
	private PlayerObject currentPlayObject = null;
	/**
	 * The Handle that Open is creating a player for; setPlayerObjectAndPlayerItf reads it, and
	 * Open clears it on every return.
	 */
	private Handle currentHandle = null;
	private boolean isPauseAllMusic = false;
	private HandlerThread handleThread = new HandlerThread("destroyPlayerObject");
	/**
	 * Players created by Open and not yet destroyed, including closed ones still waiting out their
	 * 200 ms delay; Open waits while this count exceeds 30.
	 */
	protected final AtomicInteger existPlayerObjectNum = new AtomicInteger();
	private boolean recordIng = false;
	private MediaRecorder mediaRecorder;
	
	public HashMap<MediaPlayer, Integer> handleMap = new HashMap<MediaPlayer, Integer>();
	HashMap<MediaPlayer, Integer> loopPlayer = new HashMap<MediaPlayer, Integer>();
	List<MediaPlayer> playingPlayers = new ArrayList<MediaPlayer>(); //playing player
	List<MediaPlayer> oldPlayers = new ArrayList<MediaPlayer>();
	
	Context context;
	private AssetManager am;
	
	private Handler mainHandler;
    private CopyThread copyThread;

	private Handler destroyPlayerObjectHandler;

	//child thread to copy audio files from assets to the work path
	class CopyThread extends Thread{
		private AssetManager am;
		private List<String> paths = new Vector<String>();
		
		public CopyThread(AssetManager am){
			super("CopyMediaThread");
			this.am = am;
		}
		
		public void addCopyPath(String copyPath){ //sys media file path
			synchronized (this) {
				paths.add(copyPath);
				notifyAll();
			}
		}
		
		public void run(){
			while(true){
				synchronized (this) {
					// Waits until addCopyPath adds a path and notifies; continue checks the size
					// again after each wake.
					if(paths.size() == 0){
						try {
							wait();
							continue;
						} catch (InterruptedException e) {
							e.printStackTrace();
							Thread.currentThread().interrupt();// 发生此异常，重新设置中断标志位
						}
					}
				}
				String path = paths.remove(0);
				// The asset name is the path minus WORKPATH, e.g. WORKPATH + "sfx/hit.ogg" gives
				// "sfx/hit.ogg", the same name Open loaded the asset by.
				String assetName = path.replace(DorvaZoGlobal.WORKPATH, "");
				File f = new File(path);
				// An existing file is not copied again, so a path queued by several Opens is
				// copied once.
				if(!f.exists()){
					InputStream is = null;
					FileOutputStream fos = null;
					try{
						is = am.open(assetName, AssetManager.ACCESS_STREAMING);
						f.getParentFile().mkdirs();
						fos = new FileOutputStream(f);
						byte[] temp = new byte[64 * 1024];
						int len = 0;
						while((len = is.read(temp)) != -1){
							fos.write(temp, 0, len);
						}
					}catch(IOException e){
						// A part copy would later be opened as the whole sound.
						f.delete();
					}finally{
				        if (is != null){
				            try {
				            	is.close();
				            } catch (IOException ignore) {
				            }
				        }
				        if (fos != null){
				            try {
				            	fos.close();
				            } catch (IOException ignore) {
				            }
				        }
						DorvaZoLog.e(DorvaZoLog.Tag.MEDIA, "copy media : " + path + "; success");
					}
				}
			}
		
		}
	}

	public DorvaZoMediaClient(Context c, Handler handler){
		createEngine();
		MediaInitJni();
		context = c;
		am = context.getAssets();
		mainHandler = handler;
		copyThread = new CopyThread(am);
		copyThread.start();
		
		handleThread.start();
		// Each message's what is a native player value; it is destroyed on this thread and only
		// then counted out of existPlayerObjectNum.
		destroyPlayerObjectHandler = new Handler(handleThread.getLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				destroyPlayerObject(msg.what);
				existPlayerObjectNum.decrementAndGet();
				return true;
			}
		});
	}
	
	/**
	 * 设置（非null时）并返回暂停全部音乐的状态
	 * @param pause
	 * @return
	 */
	private boolean isPauseAllMusic(Boolean pause){
		// Locked so that a Play on another thread sees the flag that pauseAllMusic has set.
		synchronized (this) {
			if(pause != null)
				isPauseAllMusic = pause;
			return isPauseAllMusic;
		}
	}
	
	/**
	 * 通过PlayerItf的value获取PlayerObject
	 * @param pItf
	 * @return
	 */
	public PlayerObject usePlayerItfValueGetPlayerObject(int pItf){
		// Linear scan by value, since PlayerItf keys compare by instance; returns null when no
		// live player has that value.
		for(Map.Entry<PlayerItf, PlayerObject> entry : playerItfAndObject.entrySet()){
				if(entry.getKey().getValue() == pItf){
					return entry.getValue();
				}
		}
		return null;
	}
	
	/**
	 * 设置playerItf及playerObject,保存于集合中
	 * @param playerObject
	 * @param playerItf
	 */
	public void setPlayerObjectAndPlayerItf(int playerObject, int playerItf){
		// When Open reuses a handle that already owns a live player, that player is stopped, taken
		// out of playingObject and the registry, and destroyed 200 ms later, so one handle owns
		// one player at a time.
		if(currentHandle != null && handleAndObject.containsKey(currentHandle)){
			final PlayerObject plobj = handleAndObject.get(currentHandle);
			DorvaZoLog.d(DorvaZoLog.Tag.MEDIA, "plobj : " + plobj);
			PlayerItf pItf = null;
			for(PlayerItf itf : playerItfAndObject.keySet()){
				if(playerItfAndObject.get(itf) == plobj){
					pItf = itf;
					break;
				}
			}
			if(pItf != null){ //handle is exsit
				DorvaZoLog.d(DorvaZoLog.Tag.MEDIA, "handle is exist, destroy current playerObject");
				//destroy the playObj
				playingObject.remove(plobj);
				STOP(plobj.getValue());
				destroyPlayerObjectHandler.sendMessageDelayed(destroyPlayerObjectHandler.obtainMessage(plobj.getValue()), 200);
				playerItfAndObject.remove(pItf);
			}
		}
		PlayerItf pItf = new PlayerItf(playerItf);
		PlayerObject pObj = new PlayerObject(playerObject);
		playerItfAndObject.put(pItf, pObj);
		// Open reads this after createPlayer returns; if it is still null, Open fails.
		currentPlayObject = pObj;
		DorvaZoLog.d(DorvaZoLog.Tag.MEDIA, "playerItfAndObject.put(" + pItf.getValue() + ", " + pObj.getValue() + ");");
	}
	
	/**
	 * 结束播放
	 * @param playerItf
	 */
	public void endPlay(int playerItf){
		DorvaZoLog.d(DorvaZoLog.Tag.MEDIA, "endPlay playing num : " + playingObject.size());
		// Called with the interface value of a finished sound: the player leaves playingObject so
		// resumeAllMusic no longer resumes it, is rewound, and is passed to the GL view.
		PlayerObject pObj = usePlayerItfValueGetPlayerObject(playerItf);
		if(pObj != null){
			playingObject.remove(pObj);
			REWIND(pObj.getValue());
			DorvaZoGlobal.ms_c_GLView.mediaMessage(pObj);
		}
		DorvaZoLog.d(DorvaZoLog.Tag.MEDIA, "endPlay playing num : " + playingObject.size());
	}
	
	/**
	 * 开始录音
	 */
	public void DorvaZoRecord(int handle, String path, int sampleRate, int bitRate){
		DorvaZoLog.d(DorvaZoLog.Tag.MEDIA, "Record name:" + path);
		if(mediaRecorder == null)
			mediaRecorder = new MediaRecorder();
		// A second call while recording only shows a toast; the running recording is left
		// untouched.
		if(recordIng){
			mainHandler.post(new Runnable(){
				@Override
				public void run() {
					Toast.makeText(context.getApplicationContext(), "recorder is recording", Toast.LENGTH_LONG).show();
				}
			});
			return;
		}
		setMediaRecorder(path, sampleRate, bitRate);
		mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
			@Override
			public void onError(MediaRecorder mr, int what, int extra) {
				Log.e("AVM", "MediaRecorder onError");
			}
		});
        // On a failed prepare the method returns with recordIng still false, so the next call
        // tries again.
        try {
			mediaRecorder.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			return;
		}
        mediaRecorder.start();
        recordIng = true;
	}
	
	/**
	 * 结束录音
	 */
	public void DorvaZoStopRecord(){
		// The recorder is kept after stop and is reset by the next DorvaZoRecord.
		if(mediaRecorder != null && recordIng){
			mediaRecorder.stop();
			recordIng = false;
		}
	}
	

	/**
	 * 配置录音参数
	 */
	
	private void setMediaRecorder(String path, int sampleRate, int bitRate){
		// reset lets the reused recorder take new settings; MediaRecorder requires the order
		// source, then output format, then encoder.
		mediaRecorder.reset();
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setAudioChannels(1);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mediaRecorder.setAudioEncodingBitRate(bitRate);
		mediaRecorder.setAudioSamplingRate(sampleRate);
		mediaRecorder.setOutputFile(path);
	}
	
	@Override
	protected void finalize(){
		// Runs when the collector reclaims this object: native media state is released first, then
		// shutdown is called.
		MediaUninitJni();
		shutdown();
	}
	
	public boolean handleMapIsContain(Object player){
		return player != null && handleMap.containsKey(player);
	}
	
	private boolean playingListIsContain(MediaPlayer player){
		return player != null && playingPlayers.contains(player);
	}
	
	public void pauseAllMusic(){
		DorvaZoLog.d(DorvaZoLog.Tag.MEDIA, "pauseAllMusic");
		// The flag is set first so any Play during the pause starts muted.
		isPauseAllMusic(true);
		List<PlayerObject> removeList = new ArrayList<PlayerObject>();
		// Unregistered entries are collected here and removed after the loop, since removing
		// inside this index loop would skip the next entry.
		for(int i=0; i<playingObject.size(); i++){
			PlayerObject playerObject = playingObject.get(i);
			if(!playerItfAndObject.containsValue(playerObject)){
				removeList.add(playerObject);
			}else
				PAUSE(playerObject.getValue());
		}
		
		for(PlayerObject p : removeList){
			playingObject.remove(p);
		}
		removeList.clear();

	}

	public void resumeAllMusic(){
		DorvaZoLog.d(DorvaZoLog.Tag.MEDIA, "resumeAllMusic");
		isPauseAllMusic(false);
		for(int i=0; i<playingObject.size(); i++){
			RESUME(playingObject.get(i).getValue());
			// Gives back the volume that Play took from a sound started while all were paused.
			SETVOLUME(playingObject.get(i).getValue(), playingObject.get(i).volume);
		}
	}
	
	/**
	 * open the assets audio
	 * @param path音频路径
	 * @param handle
	 * @return null if failed
	 */
	public Object Open(int handle, final String path){
		DorvaZoLog.d(DorvaZoLog.Tag.MEDIA, "Open");
		
		// Handle has no equals or hashCode, so the existing key instance for this value must be
		// found and reused for the map lookups to match it.
		for(Handle h : handleAndObject.keySet()){
			if(h.getValue() == handle){
				currentHandle = h;
				break;
			}
		}
		
		if(currentHandle == null)
			currentHandle = new Handle(handle);
		
		// With more than 30 objects not yet destroyed, the caller blocks: a toast, 100 ms sleep,
		// then retry until the destroy thread lowers the count. Only a closed or replaced object
		// waiting for its destroy can lower it; with none, Open fails at once.
		while(existPlayerObjectNum.get() > 30){
			if(existPlayerObjectNum.get() <= playerItfAndObject.size()){
				currentHandle = null;
				return null;
			}
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context.getApplicationContext(), "too many media object without release, waitting!", Toast.LENGTH_LONG).show();
				}
			});
			SystemClock.sleep(100);
		}
		
		boolean created = false;
		// A file already copied to the work path is opened directly; otherwise the asset is opened
		// by the stripped name and, on success, queued for CopyThread so later Opens find the
		// file.
		File f = new File(path);
		
		if(f.exists()){
			created = createPlayer(null, path);
		}else{
			String localPath = path.replace(DorvaZoGlobal.WORKPATH, "");
			created = createPlayer(am, localPath);
			DorvaZoLog.d(DorvaZoLog.Tag.MEDIA, "createAssetPlayer:" + created);
		}
		
		// Success needs both a true result from createPlayer and an object delivered through
		// setPlayerObjectAndPlayerItf.
		if(created && currentPlayObject != null){
			//保存handle与player的映射关系
			handleAndObject.put(currentHandle, currentPlayObject);
			PlayerObject pobj = currentPlayObject;
			currentPlayObject = null;
			currentHandle = null;
			existPlayerObjectNum.incrementAndGet();
			
			if(!f.exists())
				copyThread.addCopyPath(path);
			
			return pobj;
		}else{
			mainHandler.post(new Runnable(){
				@Override
				public void run() {
					Toast.makeText(context.getApplicationContext(), path + " not found", Toast.LENGTH_LONG).show();
				}
			});
			currentPlayObject = null;
			currentHandle = null;
			return null;
		}
	}
	
	private boolean exsitHandle(int handle){
		return handleMap.containsValue(handle);
	}

	/**
	 * 关闭音频
	 * @param obj
	 */
	public void Close(Object obj){
		if(obj != null){
			DorvaZoLog.d(DorvaZoLog.Tag.MEDIA, "Close:" + ((PlayerObject)obj).getValue());
			final PlayerObject plObj = (PlayerObject)obj;
		    synchronized (this) {
		    	
		    	// Only registered objects are acted on, so a second Close of the same object does
		    	// nothing; existPlayerObjectNum falls only when the delayed destroy runs.
		    	if(playerItfAndObject.containsValue(plObj)){

	    	    	playingObject.remove(plObj);
			    	
		    		PlayerItf pitf = null;
			    	
			    	for(PlayerItf itf : playerItfAndObject.keySet()){
			    		if(playerItfAndObject.get(itf) == plObj){
				    		pitf = itf;
				    		break;
			    		}
			    	}
			    	if(pitf != null){
			    		playerItfAndObject.remove(pitf);
			    	}
			    	
			    	Handle hd = null;
			    	
			    	for(Handle h : handleAndObject.keySet()){
			    		if(handleAndObject.get(h) == plObj){
			    			hd = h;
			    			break;
			    		}
			    	}
			    	
			    	if(hd != null)
			    		handleAndObject.remove(hd);
			    	
		    		STOP(plObj.getValue());
		    		
		    		//延迟200ms后销毁播放对象
		    		destroyPlayerObjectHandler.sendMessageDelayed(destroyPlayerObjectHandler.obtainMessage(plObj.getValue()), 200);
	
			    	DorvaZoLog.d(DorvaZoLog.Tag.MEDIA, "playerItfAndObject size : " + playerItfAndObject.size());
			    	DorvaZoLog.d(DorvaZoLog.Tag.MEDIA, "handleAndObject size : " + handleAndObject.size());
		    	}
			}
		}
	}
	

	
	public static native void MediaCompletJni(int playerPointer);
	public native void MediaInitJni();
	public native void MediaUninitJni();
	public native boolean createEngine();
	
	public native boolean createPlayer(AssetManager am, String path);
	public native boolean destroyPlayerObject(int playerObject);
	public native void shutdown();
	public native void PLAY(int playerObject, boolean iSForeve, int time);
	public native void PAUSE(int playerObject);
	public native void RESUME(int playerObject);
	public native void REWIND(int playerObject);
	public native void STOP(int playerObject);
	public native boolean ISPLAYING(int playerObject);
	public native long GETDURITON(int playerObject);
	public native long GETPOSITION(int playerObject);
	public native void SETVOLUME(int playerObject, int volume);
	/**
	 * 播放音频
	 * @param obj
	 * @param loop 是否循环播放
	 */
	public void Play(Object obj, int loop, int time) {
		if(obj != null){
			DorvaZoLog.d(DorvaZoLog.Tag.MEDIA, "Play:" + ((PlayerObject)obj).getValue());
			PlayerObject plObj = (PlayerObject)obj;
			if(playerItfAndObject.containsValue(plObj)){
				// A loop of 0 or 1 plays once; any other value, e.g. 2 or -1, loops forever.
				PLAY(plObj.getValue(), loop != 0 && loop != 1, time);
				if(isPauseAllMusic(null)){
					// A sound started while all music is paused is muted; resumeAllMusic later
					// restores its stored volume.
					SETVOLUME(plObj.getValue(), -5000);
				}
				if(!playingObject.contains(plObj))
					playingObject.add(plObj);
			}
		}
	}
	/**
	 * 暂停音频
	 * @param media
	 */
	public void Pause(Object media) {
		if(media != null){
			PlayerObject plObj = (PlayerObject)media;
			// Objects never played or already stopped are ignored; one that was closed is only
			// pruned from playingObject.
			if(playingObject.contains(plObj)){
				if(!playerItfAndObject.containsValue(plObj)){
					playingObject.remove(plObj);
				}else{
					PAUSE(plObj.getValue());
				}
			}
		}
	}
	/**
	 * 恢复播放
	 * @param media
	 */
	public void Resume(Object media) {
		if(media != null){
			PlayerObject plObj = (PlayerObject)media;
			if(playingObject.contains(plObj)){
				if(!playerItfAndObject.containsValue(plObj)){
					playingObject.remove(plObj);
				}else{
					RESUME(plObj.getValue());
				}
			}
		}
	}
	/**
	 * 停止
	 * @param media
	 */
	public void Stop(Object media) {
		if(media != null){
			PlayerObject plObj = (PlayerObject)media;
			// Removed before stopping, so resumeAllMusic will not restart it; an object that was
			// never played is left alone.
			if(playingObject.contains(plObj)){
				playingObject.remove(plObj);
				if(playerItfAndObject.containsValue(plObj))
					STOP(plObj.getValue());
			}
		}
	}
	/**
	 * 倒带
	 * @param media
	 */
	public void Rewind(Object media) {
		if(media != null){
			PlayerObject plObj = (PlayerObject)media;
			if(playingObject.contains(plObj)){
				if(!playerItfAndObject.containsValue(plObj)){
					playingObject.remove(plObj);
				}else{
					REWIND(plObj.getValue());
				}
			}
		}
	}
	/**
	 * 是否在播放中
	 * @param media
	 * @return true播放中，false暂停或停止播放
	 */
	public boolean IsPlaying(Object media){
		if(media != null){
			PlayerObject plObj = (PlayerObject)media;
			if(playerItfAndObject.containsValue(plObj)){
				return ISPLAYING(plObj.getValue());
			}
		}
		return false;
	}
	
	public int GetDuration(Object media){
		if(media != null){
			PlayerObject plObj = (PlayerObject)media;
			if(playerItfAndObject.containsValue(plObj)){
				// The native duration is narrowed to int; 0 is also returned for a null or closed
				// object.
				return (int)GETDURITON(plObj.getValue());
			}
		}
		return 0;
	}
	
	public int GetPosition(Object media){
		if(media != null){
			PlayerObject plObj = (PlayerObject)media;
			if(playerItfAndObject.containsValue(plObj)){
				return  (int)GETPOSITION(plObj.getValue());
			}
		}
		return 0;
	}
	
	public void SetVolume(Object media,int vol){
		if(media != null){
			PlayerObject plObj = (PlayerObject)media;
			DorvaZoLog.d(DorvaZoLog.Tag.MEDIA, "set volume : " + vol);
			if(playerItfAndObject.containsValue(plObj)){
				// The input is offset by 1000 and stored, e.g. vol 1000 gives 0 (full) and vol 0
				// gives -1000; resumeAllMusic reapplies the stored value.
				plObj.volume = vol - 1000;
				SETVOLUME(plObj.getValue(), plObj.volume);
			}
		}
	}
	
	/**
	 * Wraps a native player value; without equals, maps and lists match it by instance, so callers
	 * must pass back the object that Open returned.
	 */
	class PlayerObject{
		private int value;
		// the native volume last set by SetVolume, 0 (full) until then
		private int volume = 0;
		public PlayerObject(int pObj){value = pObj;}
		public int getValue(){return value;}
	}
	
	/**
	 * Wraps the native interface value paired with a player; it is found by value through
	 * usePlayerItfValueGetPlayerObject.
	 */
	class PlayerItf{
		private int value;
		public PlayerItf(int pItf){value = pItf;}
		public int getValue(){return value;}
	}
	
	class Handle{
		private int value;
		public Handle(int hd){value = hd;}
		public int getValue(){return value;}
	}

}
