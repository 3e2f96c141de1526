/*
 * Bound service that samples runtime figures every 500 ms and pushes them, as HTML-marked label
 * strings in a DorvaZoShowInformationBean, to Observers added through the binder. Clients call
 * addFrame per frame; each tick reads and resets the per-tick count and divides the running total
 * by elapsed time for an average. Sampling starts when the service is created, stops on unbind or
 * destroy, and restarts on rebind. Observers are notified on the Timer thread, not the main
 * thread.
 */
package com.DorvaZo.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.DorvaZo.sdk.DorvaZoTools;
import com.DorvaZo.sdk.bean.DorvaZoShowInformationBean;
import com.DorvaZo.sdk.reciver.DorvaZoBatteryReceiver;
import com.DorvaZo.sdk.utils.DorvaZoLog;
import com.DorvaZo.sdk.utils.DorvaZoUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

public class DorvaZoInformationService extends Service{
	/**
	 * Frames since the last tick; atomic because addFrame callers increment it while the timer
	 * thread resets it.
	 */
	private AtomicInteger frames = new AtomicInteger();
	/**
	 * Frames since creation, never reset; feeds the average rate.
	 */
	private long totleFrames = 0;
	private InformationSampler sampler;
	private DorvaZoBatteryReceiver receiver = DorvaZoTools.getBatteryReceiver();

	@Override
	public IBinder onBind(Intent intent) {
		DorvaZoLog.d(DorvaZoLog.Tag.INFORMATION, "InformationService onBind");
		// Each bind gets a new binder, but all of them share this service's counters and sampler.
		return new InformationBinder();
	}

	

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DorvaZoLog.d(DorvaZoLog.Tag.INFORMATION, "InformationService onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}



	@Override
	public void onCreate() {
		DorvaZoLog.d(DorvaZoLog.Tag.INFORMATION, "InformationService onCreate");
		// The sampler's constructor starts its timer at once, so sampling runs from creation,
		// before any observer is added.
		sampler=new InformationSampler();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		DorvaZoLog.d(DorvaZoLog.Tag.INFORMATION, "InformationService onDestroy");
		sampler.stop();
		super.onDestroy();
	}

	/*这个方法在service解绑的时候回调*/
	@Override
	public boolean onUnbind(Intent intent) {
		DorvaZoLog.d(DorvaZoLog.Tag.INFORMATION, "InformationService onUnbind");
		sampler.stop();
		// Returning true makes the system call onRebind on a later bind, which restarts the timer
		// stopped here.
		return true;
	}

	@Override
	public void onRebind(Intent intent) {
		// work builds a new bean and timer, but startTime and the byte baselines keep their first
		// values, so elapsed time and session traffic continue from creation.
		sampler.work();
	}



	class InformationBinder extends Binder implements DorvaZoInformationInterface{

		@Override
		public void addFrame() {
			frames.incrementAndGet();
			totleFrames++;
		}

		@Override
		public void addObserver(Observer observer) {
			DorvaZoLog.d(DorvaZoLog.Tag.INFORMATION, "addObserver");
			sampler.addObserver(observer);
		}
	}

	/**
	 * An Observable whose updates run on a Timer thread.
	 */
	class InformationSampler extends Observable  {
		private long startTime = System.currentTimeMillis();
		private SimpleDateFormat df = new SimpleDateFormat("mm:ss");
		private DorvaZoShowInformationBean information;
		private Timer timer;
		
		/**
		 * Byte baselines taken when the sampler is built; the start values anchor the session
		 * totals, while the last values move every tick for the instant rates.
		 */
		private int startTotalTraffic=DorvaZoUtils.getUidRxBytes()+DorvaZoUtils.getUidTxBytes();
		private int startTotalUpload=DorvaZoUtils.getUidTxBytes();
		private int startTotalDownload=DorvaZoUtils.getUidRxBytes();
		
		private int lastTotalUpload=DorvaZoUtils.getUidTxBytes();
		private int lastTotalDownload=DorvaZoUtils.getUidRxBytes();
		
		public InformationSampler() {
			work();
		}
		
		/**
		 * Safe to call twice, as unbind then destroy do: the null check skips an already stopped
		 * timer.
		 */
		public void stop(){
			if(timer!=null){
				timer.cancel();
			}
			timer=null;
		}

		private void work(){
			DorvaZoLog.d(DorvaZoLog.Tag.INFORMATION, "work");
			// df formats a length of time, which no time zone shifts.
			df.setTimeZone(TimeZone.getTimeZone("UTC"));
			String version=DorvaZoUtils.getVersion(getApplicationContext());
			information=new DorvaZoShowInformationBean();
			information.setVersion("dorvazo version:<font color='#881111'><em><B>" + version + "</B></em></font>");
			// Sends the version line right away, before the first tick fills the other fields.
			notifyMsg();
			timer=new Timer();
			// First tick after 100 ms, then every 500 ms at a fixed rate.
			timer.scheduleAtFixedRate(new TimerTask(){

				@Override
				public void run() {
					long nowtime = System.currentTimeMillis();
					// Elapsed ms as a Date, formatted in UTC as mm:ss, e.g. 75000 ms shows
					// "01:15"; hours are not shown, so the text restarts after 59:59.
					Date date = new Date(nowtime - startTime);
					// 运行时间
					information.setTotleTime("运行时间:<font color='#881111'><B>"
							+ df.format(date) + "</B></font>秒");

					// 帧频
					// Reset so the next tick counts only its own 500 ms.
					int tickFrames = frames.getAndSet(0);
					// Long arithmetic truncates before the float conversion, e.g. 1200 frames over
					// 10000 ms gives 120. Elapsed is at least about 100 ms because of the initial
					// delay.
					float totleHZ = totleFrames * 1000L / (nowtime - startTime);
					// Doubling turns a 500 ms count into a per-second figure, e.g. 30 frames in a
					// tick shows 60.
					information.setFrames("平均帧频:<font color='#881111'><B>"
							+ totleHZ + "</B></font> " + "时时帧频:<font color='#881111'><B>"
							+ (tickFrames * 2) +"</B></font>");

					// 可用内存
					long mem = DorvaZoUtils.getMemoryLeft(DorvaZoInformationService.this);
					// Divided by 1024 for the MB label.
					information.setAllowMemory("系统可用内存:<font color='#881111'><B>"
							+ mem / 1024.0f + "MB</B></font>");

					// 程序占用内存
					mem = DorvaZoUtils.getMemoryUse();
					information.setOccupationMemory("应用程序在用内存:<font color='#881111'><B>"
							+ mem / 1024.0f + "MB</B></font>");

					// Cpu占用
					float cpu = DorvaZoUtils.getCpuUsage();
					information.setCpu("当前占用cpu:<font color='#881111'><B>"
							+ cpu + "%</B></font>");
					
					// 电量
					information.setBattery("剩余电量:<font color='#881111'><B>"
							+ receiver.getBatteryLevel() +"%</B></font>");
					
					// 总流量
					String stringTotalTraffic=String.format(Locale.US, "%f", (DorvaZoUtils.getUidRxBytes()+DorvaZoUtils.getUidTxBytes())/ 1024.0f);
					// %f prints six decimals; cutting two characters past the point keeps one,
					// truncated, e.g. "1234.567890" becomes "1234.5". The byte count is divided by
					// 1024 once.
					if(stringTotalTraffic.length()>stringTotalTraffic.lastIndexOf("."))
						stringTotalTraffic=stringTotalTraffic.substring(0, stringTotalTraffic.lastIndexOf(".")+2);
					// 总上传
					String stringTotalUpload=String.format(Locale.US, "%f", DorvaZoUtils.getUidTxBytes()/1024.0f );
					if(stringTotalUpload.length()>stringTotalUpload.lastIndexOf("."))
						stringTotalUpload=stringTotalUpload.substring(0, stringTotalUpload.lastIndexOf(".")+2);//取小数点后一位
					// 总下载
					String stringTotalDwonload=String.format(Locale.US, "%f", DorvaZoUtils.getUidRxBytes()/1024.0f );
					if(stringTotalDwonload.length()>stringTotalDwonload.lastIndexOf("."))
						stringTotalDwonload=stringTotalDwonload.substring(0, stringTotalDwonload.lastIndexOf(".")+2);//取小数点后一位
					information.setTotalTraffic("总:<font color='#881111'><B>"
							+stringTotalTraffic+ "MB</B></font>"+"; 上行:<font color='#881111'><B>"+stringTotalUpload+ "MB</B></font>; 下行:<font color='#881111'><B>"+stringTotalDwonload+ "MB</B></font>");
					

					// 本次总流量
					String stringThisTimeTotal=String.format(Locale.US, "%f", (DorvaZoUtils.getUidRxBytes()+DorvaZoUtils.getUidTxBytes()-startTotalTraffic)/ 1024.0f);
					// Session figures subtract the baselines captured when the sampler was built.
					if(stringThisTimeTotal.length()>stringThisTimeTotal.lastIndexOf("."))
					stringThisTimeTotal=stringThisTimeTotal.substring(0, stringThisTimeTotal.lastIndexOf(".")+2);
					// 总上传
					String stringThisTimeTotalupload=String.format(Locale.US, "%f", (DorvaZoUtils.getUidTxBytes()-startTotalUpload)/ 1024.0f);
					if(stringThisTimeTotalupload.length()>stringThisTimeTotalupload.lastIndexOf("."))
						stringThisTimeTotalupload=stringThisTimeTotalupload.substring(0, stringThisTimeTotalupload.lastIndexOf(".")+2);
					// 总下载
					String stringThisTimeTotalDown=String.format(Locale.US, "%f", (DorvaZoUtils.getUidRxBytes()-startTotalDownload)/ 1024.0f);
					if(stringThisTimeTotalDown.length()>stringThisTimeTotalDown.lastIndexOf("."))
						stringThisTimeTotalDown=stringThisTimeTotalDown.substring(0, stringThisTimeTotalDown.lastIndexOf(".")+2);
					information.setThisTimeTraffic("本次总:<font color='#881111'><B>"
							+stringThisTimeTotal+ "MB</B></font>"+"; 上行:<font color='#881111'><B>"+stringThisTimeTotalupload+ "MB</B></font>; 下行:<font color='#881111'><B>"+stringThisTimeTotalDown+ "MB</B></font>");
					
					// 即时流量
					float upLoad=DorvaZoUtils.getUidTxBytes()-lastTotalUpload;
					lastTotalUpload=DorvaZoUtils.getUidTxBytes();
					float download=DorvaZoUtils.getUidRxBytes()-lastTotalDownload;
					lastTotalDownload=DorvaZoUtils.getUidRxBytes();
					
					// Each difference covers one 500 ms tick because last values are refreshed
					// right after; doubling gives a per-second figure, e.g. a difference of 300
					// shows 600.
					information.setCurrentTraffic("即时网速  上行:<font color='#881111'><B>"+ upLoad*2 + "KB</B></font>; 下行:<font color='#881111'><B>"+ download*2 + "KB</B></font>");
					
					notifyMsg();
					System.gc();
				}
				
			}, 100, 500);
		}
		
		private void notifyMsg(){
			// Observable.notifyObservers does nothing unless the changed flag is set, and it
			// clears the flag afterwards, so each notify needs this call.
			setChanged();
			notifyObservers(information);
		}
	}

}
