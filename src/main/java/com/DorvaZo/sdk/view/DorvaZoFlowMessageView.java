/*
 * Shows ten cyan text rows over other content, each holding sample text until an Observable passes
 * a DorvaZoShowInformationBean to update. init builds the rows and adds them at the indices given
 * by the constants, so each row's constant is also its child index. update moves to the activity's
 * UI thread before touching the rows, because observers may be notified from any thread. onMeasure
 * limits each row to the group's own size, and onLayout stacks the rows from their measured
 * heights.
 */
package com.DorvaZo.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DorvaZo.sdk.DorvaZoGlobal;
import com.DorvaZo.sdk.bean.DorvaZoShowInformationBean;
import com.DorvaZo.sdk.utils.DorvaZoLog;

import java.util.Observable;
import java.util.Observer;

/**
 * 描述： 运行信息显示的View(版本、帧频、内存、CPU、电量、流量)
 */
public class DorvaZoFlowMessageView  extends ViewGroup implements Observer {
	//文字大小
	public static final int textSize = DorvaZoGlobal.ms_i32_ScreenWidth > 854 ? 18 : 14;
	/**
	 * Child indices of the rows, 0 through 9, from top to bottom; onLayout places a row by its
	 * index, so changing a value moves that row.
	 */
	public static final int VERSION = 0;
	public static final int TOTLETIME = 1;
	public static final int FRAMES = 2;
	public static final int ALLOWMEMORY = 3;
	public static final int OCCUPATIONMEMORY = 4;
	public static final int CPU = 5;
	public static final int BATTERY = 6;
	public static final int TOTALTRAFFIC = 7;
	public static final int THISTIMETRAFFIC = 8;
	public static final int CURRENTTRAFFIC = 9;
	
	public static final int color = Color.CYAN;
	
	/**
	 * Kept as fields so update can rewrite each row directly instead of looking it up by index.
	 */
	private TextView version;
	private TextView totalTime;
	private TextView frames;
	private TextView allowMemory;
	private TextView occupationMemory;
	private TextView cpu;
	private TextView battery;
	private TextView totalTraffic;
	private TextView thisTimeTraffic;
	private TextView currentTraffic;
	
	private Context context;
	/**
	 * Every constructor casts the context to Activity, so a non-Activity context throws
	 * ClassCastException; this reference creates the rows and runs updates on the UI thread.
	 */
	private Activity activity;
	private AttributeSet attrs;
	private int defStyle;
	
	//构造方法
	public DorvaZoFlowMessageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		activity = (Activity) context;
		this.attrs = attrs;
		this.defStyle = defStyle;
		init();
	}
	//构造方法
	public DorvaZoFlowMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		activity = (Activity) context;
		this.attrs = attrs;
		init();
	}
	//构造方法
	public DorvaZoFlowMessageView(Context context) {
		super(context);
		// Only activity is set here, and that is all init reads.
		activity = (Activity) context;
	    init();
	}
	
	//初始化数据
	private void init(){
		DorvaZoLog.d(DorvaZoLog.Tag.INFORMATION, "textSize : " + textSize);
		//版本
		version = new TextView(activity);
		// WRAP_CONTENT in both directions makes onMeasure give the row an AT_MOST spec bounded by
		// the group's size.
		version.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		version.setBackgroundColor(Color.TRANSPARENT);
		// This and the other texts set in init are placeholders until the first update replaces
		// them.
		version.setText("dorvazo version 2.00.001");
		version.setTextSize(textSize);
		version.setTextColor(color);
		//累计启动时间
		totalTime = new TextView(activity);
		totalTime.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		totalTime.setBackgroundColor(Color.TRANSPARENT);
		totalTime.setText("启动时间:16:20");
		totalTime.setTextSize(textSize);
		totalTime.setTextColor(color);
		//帧频
		frames = new TextView(activity);
		frames.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		frames.setBackgroundColor(Color.TRANSPARENT);
		frames.setText("帧频:60.59; 实时帧数:30");
		frames.setTextSize(textSize);
		frames.setTextColor(color);
		//当前可用内存
		allowMemory = new TextView(activity);
		allowMemory.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		allowMemory.setBackgroundColor(Color.TRANSPARENT);
		allowMemory.setText("当前可用内存:550M");
		allowMemory.setTextSize(textSize);
		allowMemory.setTextColor(color);
		//当前应用占用内存
		occupationMemory = new TextView(activity);
		occupationMemory.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		occupationMemory.setBackgroundColor(Color.TRANSPARENT);
		occupationMemory.setText("当前应用占用内存:24M");
		occupationMemory.setTextSize(textSize);
		occupationMemory.setTextColor(color);
		//Cpu
		cpu = new TextView(activity);
		cpu.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		cpu.setBackgroundColor(Color.TRANSPARENT);
		cpu.setText("cpu占用:");
		cpu.setTextSize(textSize);
		cpu.setTextColor(color);
		//电量
		battery = new TextView(activity);
		battery.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		battery.setBackgroundColor(Color.TRANSPARENT);
		battery.setText("电池电量:80%");
		battery.setTextSize(textSize);
		battery.setTextColor(color);
		//总流量
		totalTraffic = new TextView(activity);
		totalTraffic.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		totalTraffic.setBackgroundColor(Color.TRANSPARENT);
		totalTraffic.setText("总:50.06M; 上行:10M; 下行:40M;");
		totalTraffic.setTextSize(textSize);
		totalTraffic.setTextColor(color);
		//本次流量
		thisTimeTraffic = new TextView(activity);
		thisTimeTraffic.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		thisTimeTraffic.setBackgroundColor(Color.TRANSPARENT);
		thisTimeTraffic.setText("本次:50.06M; 上行:10M; 下行:40M;");
		thisTimeTraffic.setTextSize(textSize);
		thisTimeTraffic.setTextColor(color);
		//即时网速
		currentTraffic = new TextView(activity);
		currentTraffic.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		currentTraffic.setBackgroundColor(Color.TRANSPARENT);
		currentTraffic.setText("即时网速  上行:10M; 下行:40M");
		currentTraffic.setTextSize(textSize);
		currentTraffic.setTextColor(color);

		// Rows are added in ascending index order because addView throws for an index past the
		// current child count.
		addView(version, VERSION);
		addView(totalTime, TOTLETIME);
		addView(frames, FRAMES);
		addView(allowMemory, ALLOWMEMORY);
		addView(occupationMemory, OCCUPATIONMEMORY);
		addView(cpu, CPU);
		addView(battery, BATTERY);
		addView(totalTraffic, TOTALTRAFFIC);
		addView(thisTimeTraffic, THISTIMETRAFFIC);
		addView(currentTraffic, CURRENTTRAFFIC);
		setBackgroundColor(Color.TRANSPARENT);
		// Since the group is not clickable, the default touch handling does not consume touches.
		setClickable(false);
	}
	
	//更新数据
	@Override
	public void update(Observable observable, Object data) {
		// data must be a DorvaZoShowInformationBean, or the cast throws before anything is
		// posted.
		final DorvaZoShowInformationBean info = (DorvaZoShowInformationBean) data;
		// TextViews may only be changed on the UI thread; the posted Runnable reads the bean
		// captured from this notification.
		activity.runOnUiThread (new Runnable (){
			@Override
			public void run() {
				// Html.fromHtml turns markup in each string into styled text, so the bean's values
				// can carry formatting tags.
				version.setText(Html.fromHtml(info.getVersion()));
				totalTime.setText(Html.fromHtml(info.getTotleTime()));
				frames.setText(Html.fromHtml(info.getFrames()));
				allowMemory.setText(Html.fromHtml(info.getAllowMemory()));
				occupationMemory.setText(Html.fromHtml(info.getOccupationMemory()));
				cpu.setText(Html.fromHtml(info.getCpu()));
				battery.setText(Html.fromHtml(info.getBattery()));
				totalTraffic.setText(Html.fromHtml(info.getTotalTraffic()));
				thisTimeTraffic.setText(Html.fromHtml(info.getThisTimeTraffic()));
				currentTraffic.setText(Html.fromHtml(info.getCurrentTraffic()));
			}
		});
	}
	//重写方法onLayout
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Row i spans from (h-2)*i to (h-1)*(i+1), where h is its measured height; with h = 30,
		// row 0 spans 0..29, row 1 spans 28..58 and row 2 spans 56..87, so neighbouring rows
		// overlap by i pixels, and l, t, r, b are not used.
		int count = getChildCount();
		for(int i = 0; i < count; i++){
			View v = getChildAt(i);
			v.layout(0, (v.getMeasuredHeight()-2)*i, 
					v.getMeasuredWidth(), (v.getMeasuredHeight()-1)*(i+1));
		}
	}
	//重写方法onMeasure
	//测量显示的数据的宽和高
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size from super.onMeasure is replaced at once: the group always reports exactly the
		// sizes in the incoming specs, whatever their mode.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		//测量视图的宽和高
		final int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
		final int measureHeigth = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(measureWidth, measureHeigth);
		
		for(int i = 0; i < getChildCount(); i++){
			View v = getChildAt(i);
			// This first measure uses the group's specs unchanged; the call at the end of the loop
			// replaces it with specs built from the row's layout params.
			v.measure(widthMeasureSpec, heightMeasureSpec);
			
			// A param that matches none of the cases below, such as 0, leaves the spec at 0, which
			// MeasureSpec reads as UNSPECIFIED with size 0.
			int widthSpec = 0;
			int heightSpec = 0;
			LayoutParams params = v.getLayoutParams();
			//根据布局参数确定子组件的宽和高
			if(params.width > 0){
				widthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
			} else if(params.width == LayoutParams.FILL_PARENT){
				widthSpec = MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY);
			} else if(params.width == LayoutParams.WRAP_CONTENT){
				// For example, a WRAP_CONTENT row in a group 720 pixels wide gets AT_MOST 720, so
				// a longer line wraps within 720 pixels.
				widthSpec = MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.AT_MOST);
			}
			
			if(params.height > 0){
				heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
			} else if(params.height == LayoutParams.FILL_PARENT){
				heightSpec = MeasureSpec.makeMeasureSpec(measureHeigth, MeasureSpec.EXACTLY);
			} else if(params.height == LayoutParams.WRAP_CONTENT){
				heightSpec = MeasureSpec.makeMeasureSpec(measureHeigth, MeasureSpec.AT_MOST);
			}
			
			v.measure(widthSpec, heightSpec);
			
		}
	}

	/**
	 * Passes each event to the default handling, whose result depends on the clickable flag
	 * cleared in init.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//触摸事件
		return super.onTouchEvent(event);
	}
	
}
