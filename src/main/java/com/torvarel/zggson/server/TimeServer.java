/*
 * Counts down a timer in a background service and broadcasts the time left every second.
 * onStartCommand loads the start time and running flag from an AppTime extra. A Timer thread posts
 * START_BACK to mHandler each second while if_start holds, and mHandler decrements the counters,
 * copies them into appTime and broadcasts it with the state flags.
 */
package com.torvarel.zggson.server;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.torvarel.zggson.bean.AppTime;

import java.util.Timer;
import java.util.TimerTask;

public class TimeServer extends Service {
	protected static final int START_BACK = 0;
	//小时
	private int i_hour = 0;
	//分钟
	private int i_min = 0;
	//秒
	private int i_second = 0;
	
	private AppTime appTime = null;
	private Boolean if_start = false;	//是否有开始计时
	private Boolean if_start_img_show =false;	//图片是否可以显示
	private Boolean if_vibrator = false;	//是否进行声音震动
	private Timer timer = new Timer();
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Like AppTime's TimerTask: one START_BACK a second while if_start holds.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (if_start) {
					mHandler.sendEmptyMessage(START_BACK);
				}
			}
		}, 0, 1000);
	}
	@Override
	public void onDestroy() {
		timer.cancel();// no ticks once the service is stopped
		super.onDestroy();
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {// restarted by the system: nothing to count
			return super.onStartCommand(intent, flags, startId);
		}
		// Each start command replaces the whole countdown state, so a new start restarts from the
		// new AppTime values.
		if_vibrator =false;
		if_start = intent.getBooleanExtra("if_start", false);
		appTime = intent.getParcelableExtra("AppTime");
		
		i_hour = appTime.getI_hour();
		i_min = appTime.getI_min();
		i_second = appTime.getI_second();
		
		if("TimeServer".equals(intent.getAction())) {
			// Only the "TimeServer" action registers appTime as a receiver for the system minute
			// tick.
			registerReceiver(appTime, new IntentFilter(Intent.ACTION_TIME_TICK));
			
			
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	
	
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_BACK:
				
				// 小时，分钟，秒都为零时 就触发计时
				// 同时 定时器停止
				if (i_hour <= 0 && i_min <= 0 && i_second <= 0) {
					if_start_img_show =true;
					
					// if_vibrator is set only on the tick that finds zero while still running.
					// Clearing if_start then stops the Timer from posting ticks, so the alarm flag
					// is broadcast once.
					if(if_start) {
						if_vibrator = true;
					}
					//结束计时器
					if_start = false;
					
					
				} else {
					if_start_img_show =false;
					if_vibrator =false;
					
					if (i_second == 0 && i_min != 0) {
						// Setting 60 before the shared decrement below yields 59: 0h 2m 0s becomes
						// 0h 1m 59s.
						i_second = 60;
						if (i_min != 0) {
							i_min -= 1;
						}
					} else if (i_second == 0 && i_hour != 0 && i_min == 0 ) {
						// Hour borrow: 1h 0m 0s becomes 0h 59m 60s, then 59s after the decrement.
						i_hour -= 1;
						i_min = 59;
						i_second = 60;
					}
					i_second -= 1;
				}

				//传递广播以更新时间显示
				appTime.setI_hour(i_hour);
				appTime.setI_min(i_min);
				appTime.setI_second(i_second);
				
				Intent intent = new Intent();
				intent.setAction("appTimeReceiver");
				intent.putExtra("appTime", appTime);
				intent.putExtra("if_start", if_start);
				intent.putExtra("if_start_img_show", if_start_img_show);
				intent.putExtra("if_vibrator", if_vibrator);
				
				sendBroadcast(intent);

				break;

			}

			super.handleMessage(msg);
		}
	};

}
