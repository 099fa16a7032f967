/*
 * Holds the timer's hours, minutes and seconds and moves them once a second, either down toward an
 * alarm or up from zero. A java.util.Timer thread posts a message each second for whichever of
 * if_start (countdown) and if_go (count-up) is set. mHandler applies each message on the thread
 * that built this object and updates the TextViews. At zero, a running countdown stops itself and,
 * through the static MainActivity reference, vibrates, plays the sound and shakes the start
 * button, with an automatic stop after 30 seconds.
 */
package com.torvarel.zggson.bean;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TextView;

import com.torvarel.zggson.activity.MainActivity;
import com.torvarel.zggson.activity.R;

import java.util.Timer;
import java.util.TimerTask;

public class AppTime extends BroadcastReceiver implements Parcelable {

	/**
	 * Static, so every instance and CREATOR share the activity last passed to the constructor; the
	 * handler casts it to MainActivity.
	 */
	private static Activity activity = null;
	private TextView t_hour = null, t_min = null, t_second = null;
	public TextView t_status_toast = null;
	private int i_hour = 0, i_min = 0, i_second = 0;
	public Boolean if_start = false;// 决定是否响铃
	public Boolean if_go = false;// 决定是否正计时
	/**
	 * newcount counts alarms fired since the last reset, and oldcount counts auto-stop messages
	 * handled. MainActivity's start button treats a newcount of 1 or more as an alarm to
	 * acknowledge.
	 */
	public int oldcount=0,newcount=0;
	public Timer timer = new Timer();
	protected static final int START_BACK = 0;
	protected static final int STOP_VIBRATOR_VOICE = 2;
	protected static final int START_GO = 3;
	public Boolean mode = true;
	public Boolean lockMode = false;

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {// 创建消息通道
			switch (msg.what) {
			case START_BACK:
				if (0 >= i_hour && 0 >= i_min && 0 >= i_second) {
					((MainActivity) activity).b_start_end
							.startAnimation(((MainActivity) activity).shake);
					((MainActivity) activity).b_start_end
							.setBackgroundResource(R.drawable.start_bak);//图片
					long[] pattern = { 200, 700, 300, 800 }; // 停止 开启 停止 开启
					if (if_start) {//倒计时运行中时提醒
						lockMode = false;
						if (((MainActivity) activity).c_vibrator.isChecked()) {
							((MainActivity) activity).vibrator.vibrate(pattern, 0); // 从头循环震动
						}
						if (((MainActivity) activity).c_voice.isChecked()) {
							((MainActivity) activity).streamId = ((MainActivity) activity).soundPool
									.play(1, 1, 1, 0, 1, 1);
						}
						newcount++;
						new Thread(new Runnable() {

							public void run() {
								try {
									Thread.sleep(30000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								Message msg = new Message();
								msg.what = STOP_VIBRATOR_VOICE;//三十秒没按自动停止提醒
								mHandler.sendMessage(msg);
							}
						}).start();
					}
					if_start = false;
					break;
				}
				// 秒为0时向分钟或小时借位
				if (0 == i_second && 0 != i_min) {
					i_second = 60;
					if (0 != i_min) {
						i_min--;
					}
				} else if (0 == i_second && 0 != i_hour && 0 == i_min) {
					i_hour--;
					i_min = 59;
					i_second = 60;
				}
				i_second--;
				showTimeToView();
				break;
			case STOP_VIBRATOR_VOICE:
				// Stops the alarm when fired alarms exceed handled stops by at most one; with a
				// single alarm, 1 − 0 = 1, so the vibration, sound and shake end after 30 seconds.
				if(newcount-oldcount<=1){
					((MainActivity) activity).vibrator.cancel();
					((MainActivity) activity).soundPool
							.stop(((MainActivity) activity).streamId);
					oldcount=newcount=0;
					((MainActivity) activity).shake.cancel();
				}
				oldcount++;
				break;
			case START_GO:
				// Example: 00:00:59 becomes 00:01:00 and 00:59:59 becomes 01:00:00; hours have no
				// upper limit.
				if (59 == i_second) {
					i_second = -1;// the ++ below makes it 0
					i_min++;
					if (60 == i_min) {
						i_min = 0;
						i_hour++;
					}
				}
				i_second++;
				showTimeToView();
				break;
			default:
				break;
			}
			super.handleMessage(msg);// 传递消息
		}
	};
	/**
	 * Runs on the Timer's own thread, so it only posts messages and leaves every view update to
	 * mHandler.
	 */
	TimerTask task = new TimerTask() {// 每秒按运行状态发送消息
		@Override
		public void run() {
			if (if_start) {
				Message msg = new Message();
				msg.what = START_BACK;
				mHandler.sendMessage(msg);
			}
			if (if_go) {
				Message msg = new Message();
				msg.what = START_GO;
				mHandler.sendMessage(msg);
			}
		}
	};

	public AppTime() {
	}

	/**
	 * The activity's layout must already be set, since the views are looked up here; the first
	 * tick is posted immediately.
	 */
	public AppTime(Activity activity) {
		AppTime.activity = activity;
		this.t_hour = activity.findViewById(R.id.t_hour);
		this.t_min = activity.findViewById(R.id.t_min);
		this.t_second = activity.findViewById(R.id.t_second);
		this.t_status_toast = activity
				.findViewById(R.id.t_status_toast);
		timer.schedule(task, 0, 1000);// 立即开始，每1000ms执行一次
	}

	public int getI_hour() {
		return i_hour;
	}

	public void setI_hour(int hour) {
		this.i_hour = hour;
	}

	public int getI_min() {
		return i_min;
	}

	public void setI_min(int min) {
		this.i_min = min;
	}

	public int getI_second() {
		return i_second;
	}

	public void setI_second(int second) {
		this.i_second = second;
	}

	/**
	 * Pads 1 to 9 with a leading zero, shows 0 or any negative value as 00, and prints 10 and
	 * above as is, e.g. hour 123 as 123.
	 */
	public void showTimeToView() {

		String s_hour, s_min, s_second;
		if (0 < i_hour && 10 > i_hour) {
			s_hour = "0" + String.valueOf(i_hour);
		} else if (10 <= i_hour) {
			s_hour = String.valueOf(i_hour);
		} else
			s_hour = "00";
		t_hour.setText(s_hour);
		if (0 < i_min && 10 > i_min) {
			s_min = "0" + String.valueOf(i_min);
		} else if (10 <= i_min) {
			s_min = String.valueOf(i_min);
		} else
			s_min = "00";
		t_min.setText(s_min);
		if (0 < i_second && 10 > i_second) {
			s_second = "0" + String.valueOf(i_second);
		} else if (10 <= i_second) {
			s_second = String.valueOf(i_second);
		} else
			s_second = "00";
		t_second.setText(s_second);
	}

	public void startBack() {
		if_start = !if_start;// 倒计时
		if (if_start) {
			t_status_toast.setText("倒计时");
		}
	}

	public void startGo() {
		if_go = !if_go;// 正计时
		if (if_go) {
			t_status_toast.setText("正计时");
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {// 广播方式
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order hour, minute, second must match the reads in createFromParcel; the flags and
		// mode are not written.
		dest.writeInt(i_hour);
		dest.writeInt(i_min);
		dest.writeInt(i_second);
	}

	public static final Parcelable.Creator<AppTime> CREATOR = new Creator<AppTime>() {

		public AppTime createFromParcel(Parcel source) {
			// Rebuilds through the activity constructor with the shared static activity, so it
			// looks up views and schedules a new timer task.
			AppTime appTime = new AppTime(activity);
			appTime.setI_hour(source.readInt());
			appTime.setI_min(source.readInt());
			appTime.setI_second(source.readInt());
			return appTime;

		}

		public AppTime[] newArray(int size) {
			return new AppTime[size];
		}
	};
}
