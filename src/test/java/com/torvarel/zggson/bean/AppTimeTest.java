/*
 * Sets the hour, minute and second, then hands appTime's handler one message carrying only a what
 * code. Each call is therefore a single tick, with no timer or looper behind it.
 */
package com.torvarel.zggson.bean;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Message;

import com.torvarel.zggson.activity.MainActivity;
import com.torvarel.zggson.control.BaseControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules behind each tick of the screen's Timer, one message at a time. */
@RunWith(RobolectricTestRunner.class)
public class AppTimeTest {
	private MainActivity activity;
	private AppTime appTime;

	@Before
	public void start() {
		BaseControl.basePath = "http://127.0.0.1:1/";// nothing listens: the update check fails
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		appTime = activity.appTime;
	}

	private String tick(int what, int hour, int min, int second) {
		appTime.setI_hour(hour);
		appTime.setI_min(min);
		appTime.setI_second(second);
		appTime.mHandler.handleMessage(Message.obtain(null, what));
		// Values are unpadded, as in 1:0:0.
		return appTime.getI_hour() + ":" + appTime.getI_min() + ":" + appTime.getI_second();
	}

	@Test
	public void borrowsAndCarriesAcrossTheHour() {
		// Counting down from 1:0:0 borrows an hour; counting up from 0:59:59 carries into one.
		assertEquals("0:59:59", tick(AppTime.START_BACK, 1, 0, 0));
		assertEquals("1:0:0", tick(AppTime.START_GO, 0, 59, 59));
	}

	@Test
	public void autoStopSilencesOnlyWhenNoLaterAlarmIsPending() {
		activity.vibrator.vibrate(new long[] { 200, 700, 300, 800 }, 0);
		appTime.newcount = 2;// a second alarm fired before the first one's stop came
		// Two stop messages take newcount from 2 to 0, and only the second one silences the
		// vibrator.
		appTime.mHandler.handleMessage(Message.obtain(null, AppTime.STOP_VIBRATOR_VOICE));
		assertTrue(shadowOf(activity.vibrator).isVibrating());
		appTime.mHandler.handleMessage(Message.obtain(null, AppTime.STOP_VIBRATOR_VOICE));
		assertFalse(shadowOf(activity.vibrator).isVibrating());
		assertEquals(0, appTime.newcount);
	}
}
