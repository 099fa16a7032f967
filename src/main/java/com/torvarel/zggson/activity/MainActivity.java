/*
 * Runs a one-screen timer that counts down from a time set with the hour, minute and second
 * buttons, or counts up from zero. The buttons and checkboxes drive AppTime, whose one-second
 * clock and handler do the counting and fire the alarm. This activity owns the vibrator,
 * SoundPool, shake animation and streamId that AppTime reaches back into, and it silences them
 * when the user acts. The first start press locks the mode from whether the set time is zero.
 * Checkbox states persist in shared preferences, and a wake lock keeps the clock running until
 * exit.
 */
package com.torvarel.zggson.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Toast;

import com.torvarel.zggson.bean.AppTime;
import com.torvarel.zggson.control.AppManager;

public class MainActivity extends Activity implements OnClickListener,
		OnCheckedChangeListener {
	private PowerManager.WakeLock wakeLock;// 申明电源锁
	private Button b_hour = null, b_min = null, b_second = null,
			b_refresh = null;
	public Button b_start_end = null;
	public CheckBox c_vibrator = null, c_voice = null;
	public AppTime appTime = null;
	/**
	 * Back presses seen in the current one-second window; a press while it is 1 or more exits, and
	 * the delayed message 4 sets it back to 0.
	 */
	private int backCount = 0;
	public Vibrator vibrator;// 申明震动器
	public SoundPool soundPool;// 申明声音管理器
	public int streamId = 0;// what play() gave the alarm sound; stop() takes this
	private AppManager appManager = null;
	public Animation shake = null;
	private SharedPreferences sharedPreferences = null;
	private Editor editor = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		appManager = new AppManager(MainActivity.this);// 初始化指针
		appManager.checkVersionUpdate();// 版本更新
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		// With an infinite repeat count the shake repeats until shake.cancel() is called. That
		// happens on the start button or when the alarm auto-stop fires.
		shake.setDuration(2000);// 时间
		shake.setRepeatCount(Animation.INFINITE);// 重复次数
		initView();
		// This is a partial lock, acquired once per instance, so the CPU keeps running and the
		// one-second Timer keeps ticking with the screen off. It is released on the double back
		// press exit, or in onDestroy when the activity goes away otherwise.
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					this.getClass().getCanonicalName());// 用Activity的class获Canonical
														// Name来做wakeLock的Tag，
			wakeLock.acquire();// 上锁
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		appTime.timer.cancel();// this instance's clock stops with it
		wakeLock.release();// 电源锁
		soundPool.release();
	}

	/**
	 * Must run after setContentView, since AppTime's constructor looks up its TextViews in this
	 * layout and schedules its one-second task at once.
	 */
	private void initView() {
		b_hour = findViewById(R.id.b_hour);
		b_hour.setOnClickListener(this);

		b_min = findViewById(R.id.b_min);
		b_min.setOnClickListener(this);

		b_second = findViewById(R.id.b_second);
		b_second.setOnClickListener(this);

		b_refresh = findViewById(R.id.b_refresh);
		b_refresh.setOnClickListener(this);

		b_start_end = findViewById(R.id.b_start_end);
		b_start_end.setOnClickListener(this);

		c_vibrator = findViewById(R.id.c_vibrator);
		c_vibrator.setOnCheckedChangeListener(this);
		c_voice = findViewById(R.id.c_voice);
		c_voice.setOnCheckedChangeListener(this);
		// 按钮与控件
		appTime = new AppTime(this);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE); // 获取系统震动服务
		// 通过getSystemService(Context.VIBRATOR_SERVICE)方法从系统服务中获得振动器对象
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		soundPool.load(this, R.raw.menling, 1);
		// 声音
		sharedPreferences = getSharedPreferences("checkInfo",
				Context.MODE_PRIVATE);// 保存信息
		// The listeners are already attached, so restoring a saved true state fires
		// onCheckedChanged, which writes the same value back.
		c_vibrator.setChecked(sharedPreferences.getBoolean("c_vibrator", false));
		c_voice.setChecked(sharedPreferences.getBoolean("c_voice", false));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.b_hour:
			// Time can only be set while neither count runs. If it was all zero, the label
			// switches to countdown, because a non-zero start time means counting down. Hours grow
			// without bound, while minutes and seconds wrap from 59 to 0 with no carry, e.g.
			// 00:59:10 becomes 00:00:10.
			if (!appTime.if_start && !appTime.if_go) {
				// 判断正倒计时
				if (appTime.getI_hour() == 0 && appTime.getI_min() == 0
						&& appTime.getI_second() == 0)
					appTime.t_status_toast.setText("倒计时");
				appTime.setI_hour(appTime.getI_hour() + 1);
				appTime.showTimeToView();
			}
			break;
		case R.id.b_min:
			if (!appTime.if_start && !appTime.if_go) {// 都没有运行时才进入
				// 判断正倒计时
				if (appTime.getI_hour() == 0 && appTime.getI_min() == 0
						&& appTime.getI_second() == 0)
					appTime.t_status_toast.setText("倒计时");
				if (59 == appTime.getI_min()) {
					appTime.setI_min(0);
				} else {
					appTime.setI_min(appTime.getI_min() + 1);
				}
				appTime.showTimeToView();
			}
			break;
		case R.id.b_second:
			if (!appTime.if_start && !appTime.if_go) {
				// 判断正倒计时
				if (appTime.getI_hour() == 0 && appTime.getI_min() == 0
						&& appTime.getI_second() == 0)
					appTime.t_status_toast.setText("倒计时");
				if (59 == appTime.getI_second()) {
					appTime.setI_second(0);
				} else
					appTime.setI_second(appTime.getI_second() + 1);
				appTime.showTimeToView();
			}
			break;
		case R.id.b_refresh:
			// In count-up mode refresh zeroes only a stopped clock; a running one keeps counting,
			// though the label is still rewritten.
			if (appTime.mode) {// 正计时标记
				appTime.t_status_toast.setText("正计时");
				if (!appTime.if_go) {// 未运行时清零
					appTime.setI_hour(0);
					appTime.setI_min(0);
					appTime.setI_second(0);
					appTime.showTimeToView();
					appTime.lockMode = false;// 模式开关
					appTime.mode = true;

				}
				break;
			} else {// 倒计时标记转换为正计时
				// In countdown mode refresh always silences the alarm, and switches to count-up at
				// zero only when the countdown is not running, e.g. paused or already finished.
				vibrator.cancel();
				soundPool.stop(streamId);
				if (!appTime.if_start) { // 没运行则，变为正计时
					appTime.t_status_toast.setText("正计时");
					appTime.setI_hour(0);
					appTime.setI_min(0);
					appTime.setI_second(0);
					appTime.showTimeToView();
					appTime.lockMode = false;// 模式开关
					appTime.mode = true;
				}
				break;
			}

		case R.id.b_start_end:
			shake.cancel();
			// A non-zero newcount means an alarm has fired and not been acknowledged; this press
			// only silences it and clears the counters instead of starting anything.
			if (appTime.newcount >= 1) {
				vibrator.cancel();
				soundPool.stop(streamId);
				appTime.newcount = 0; 
				appTime.oldcount = 0;
				appTime.t_status_toast.setText("正计时");
				break;
			}
			// The mode is chosen on the first press after unlocking: 00:00:00 means count up, and
			// any other time means count down. It then stays locked through pauses until refresh
			// on a stopped clock, or a countdown alarm, clears lockMode.
			if (!appTime.lockMode) {// 启动时锁定计时模式
				if (appTime.getI_hour() == 0 && appTime.getI_min() == 0
						&& appTime.getI_second() == 0) {
					appTime.mode = true;
				} else {
					appTime.mode = false;
				}
				appTime.lockMode = true;
			}
			if (appTime.mode) {
				// The image is picked from the state before startGo toggles it, so a press while
				// running pauses the count and shows start_bak.
				if (appTime.if_go) {
					b_start_end.setBackgroundResource(R.drawable.start_bak);// 正计时时停止按钮
				} else
					b_start_end.setBackgroundResource(R.drawable.stop);// 正计时时开始
				if (appTime.if_start) {// 判断倒计时时，有无提醒动画
					vibrator.cancel();// 取消震动闹铃
					soundPool.stop(streamId);
				}
				appTime.startGo();
				break;
			}
			// With a countdown at 00:00:00 there is nothing left to count, so the press only
			// silences the alarm and clears the counters.
			if (appTime.getI_hour() == 0 && appTime.getI_min() == 0
					&& appTime.getI_second() == 0) {
				appTime.newcount = 0; 
				appTime.oldcount = 0;
				vibrator.cancel();
				soundPool.stop(streamId);
				break;
			}
			if (appTime.if_start) {
				b_start_end.setBackgroundResource(R.drawable.start_bak);// 倒计时时停止按钮
			} else
				b_start_end.setBackgroundResource(R.drawable.stop);// 倒计时时开始
			vibrator.cancel();
			soundPool.stop(streamId);
			appTime.startBack();
			break;
		default:
			break;
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int KeyCode = event.getKeyCode();
		if (KeyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() != KeyEvent.ACTION_UP
				&& event.getRepeatCount() == 0) {// 后退键，即按
			if (backCount >= 1) {
				// Clearing if_start stops AppTime's tick from posting further countdown messages.
				appTime.if_start = false;
				vibrator.cancel();
				soundPool.stop(streamId);
				// Non-reference-counted mode makes this single release drop the lock fully.
				wakeLock.setReferenceCounted(false);
				wakeLock.release();// 电源锁
				MainActivity.this.finish();
			} else {
				backCount++;
				Toast.makeText(this, "再按一次退出~", Toast.LENGTH_SHORT).show();
				ThreadManager(1000, 4);
			}
		}
		// Every back event is handled here; other keys go on as usual.
		return KeyCode == KeyEvent.KEYCODE_BACK || super.dispatchKeyEvent(event);
	}

	/**
	 * Posts a message with what = type to mHandler from a new thread, sleeping time ms first only
	 * when type is 4. mHandler was built on the main thread, so backCount is reset there and not
	 * on the worker thread. Other types are posted at once, and the handler ignores them.
	 */
	public void ThreadManager(final long time, final int type) {
		new Thread(new Runnable() {
			public void run() {
				try {
					if (4 == type) {
						Thread.sleep(time);// type控制不同
					}
					Message message = new Message();
					message.what = type;
					mHandler.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {// 创建消息通道
			switch (msg.what) {
			case 4:
				backCount = 0;
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}// 消息处理器
	};

	/**
	 * Each checkbox's state is stored under a key named after it in the checkInfo preferences, and
	 * commit() writes it synchronously. When the alarm fires, AppTime reads the checkboxes
	 * themselves, not these preferences.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.c_vibrator:
			sharedPreferences = getSharedPreferences("checkInfo",
					Context.MODE_PRIVATE);// 保存信息
			editor = sharedPreferences.edit();// 存储数据
			editor.putBoolean("c_vibrator", isChecked);
			editor.commit();
			break;
		case R.id.c_voice:
			sharedPreferences = getSharedPreferences("checkInfo",
					Context.MODE_PRIVATE);// 保存信息
			editor = sharedPreferences.edit();// 存储数据
			editor.putBoolean("c_voice", isChecked);
			editor.commit();
			break;

		default:
			break;
		}

	}

}
