/*
 * Drives MainActivity under Robolectric through its buttons, check boxes, keys and recreation. It
 * reads the results back from the three time fields, the status text, the start button's
 * background resource, and the shadowed vibrator, sound pool, toast and wake lock. Each test
 * builds a fresh activity in the Before step. Waits on the clock go through Ticks, which sleeps
 * real time and then runs the main looper, so these tests take seconds and allow up to about ten
 * per wait.
 */
package com.torvarel.zggson.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torvarel.zggson.Ticks;
import com.torvarel.zggson.control.BaseControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Kept so a test can recreate the activity as a rotation would.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void start() {
		BaseControl.basePath = "http://127.0.0.1:1/";// nothing listens: the update check fails
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void stopClocks() {
		// Clears the two flags that the tests read as the clock's running state.
		activity.appTime.if_start = false;
		activity.appTime.if_go = false;
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Joins the fields with colons, so more than two hour digits show as they are, as in
	 * 100:00:01.
	 */
	private String time() {
		return text(R.id.t_hour) + ":" + text(R.id.t_min) + ":" + text(R.id.t_second);
	}

	private void click(int id, int times) {
		for (int i = 0; i < times; i++) {
			activity.findViewById(id).performClick();
		}
	}

	/**
	 * The drawable resource the background came from: stop while a clock runs, start_bak once it
	 * is paused or has rung.
	 */
	private int startImage() {
		return shadowOf(activity.b_start_end.getBackground()).getCreatedFromResId();
	}

	/**
	 * Sends only the down half of a back press, straight to the activity.
	 */
	private void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void startShowsTheTimerScreen() {
		assertEquals("00:00:00", time());
		assertEquals("正计时", text(R.id.t_status_toast));
		assertEquals("时分秒", text(R.id.b_hour) + text(R.id.b_min) + text(R.id.b_second));
		assertFalse(activity.c_vibrator.isChecked() || activity.c_voice.isChecked());
		assertNotNull(activity.shake);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void timeButtonsSetACountdown() {
		click(R.id.b_hour, 1);
		assertEquals("倒计时", text(R.id.t_status_toast));
		click(R.id.b_min, 2);
		click(R.id.b_second, 3);
		assertEquals("01:02:03", time());
	}

	@Test
	public void minutesAndSecondsWrapButHoursDoNot() {
		// Hours pass 99 freely, 60 minute presses wrap back to 00 and 61 second presses wrap to
		// 01.
		click(R.id.b_hour, 100);
		click(R.id.b_min, 60);
		click(R.id.b_second, 61);
		assertEquals("100:00:01", time());
	}

	@Test
	public void countdownBorrowsPausesAndResumes() throws InterruptedException {
		click(R.id.b_min, 1);
		click(R.id.b_start_end, 1);
		assertEquals(R.drawable.stop, startImage());
		// From 00:01:00 the first tick borrows a minute.
		Ticks.until(() -> time().equals("00:00:59"));
		assertEquals("00:00:59", time());
		click(R.id.b_start_end, 1);
		assertEquals(R.drawable.start_bak, startImage());
		String paused = time();
		Ticks.after(1500);
		assertEquals(paused, time());
		click(R.id.b_start_end, 1);
		assertEquals(R.drawable.stop, startImage());
		assertTrue(activity.appTime.if_start);
	}

	@Test
	public void timeButtonsAreLockedWhileRunning() {
		// The running clock has not ticked yet when the check runs, so any change could only come
		// from the locked buttons.
		click(R.id.b_second, 5);
		click(R.id.b_start_end, 1);
		click(R.id.b_hour, 1);
		click(R.id.b_min, 1);
		click(R.id.b_second, 1);
		assertEquals("00:00:05", time());
	}

	@Test
	public void alarmAtZeroShakesVibratesRingsAndStartSilencesIt() throws InterruptedException {
		click(R.id.c_vibrator, 1);
		click(R.id.c_voice, 1);
		click(R.id.b_second, 1);
		click(R.id.b_start_end, 1);
		// Waits for the first alarm of a one-second countdown, reading newcount as the number of
		// alarms rung.
		Ticks.until(() -> activity.appTime.newcount == 1);
		assertSame(activity.shake, activity.b_start_end.getAnimation());
		assertEquals(R.drawable.start_bak, startImage());
		assertArrayEquals(new long[] { 200, 700, 300, 800 }, shadowOf(activity.vibrator).getPattern());
		// A repeat index of 0 keeps the pattern going until stopped, which is why it is still
		// vibrating when start is pressed.
		assertEquals(0, shadowOf(activity.vibrator).getRepeat());
		assertTrue(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.menling));
		assertTrue(shadowOf(activity.vibrator).isVibrating());
		// Pressing start during the alarm silences it and returns to an idle count-up state.
		click(R.id.b_start_end, 1);
		assertFalse(shadowOf(activity.vibrator).isVibrating());
		assertEquals("正计时", text(R.id.t_status_toast));
		assertFalse(activity.appTime.if_start || activity.appTime.if_go);
	}

	@Test
	public void countsUpFromZeroAndKeepsItsModeAfterAPause() throws InterruptedException {
		click(R.id.b_start_end, 1);
		assertEquals(R.drawable.stop, startImage());
		Ticks.until(() -> time().equals("00:00:01"));
		click(R.id.b_start_end, 1);
		assertEquals(R.drawable.start_bak, startImage());
		// Resuming continues from 00:00:01 rather than restarting, and keeps the count-up mode.
		click(R.id.b_start_end, 1);
		Ticks.until(() -> time().equals("00:00:02"));
		assertEquals("00:00:02", time());
		assertEquals("正计时", text(R.id.t_status_toast));
	}

	@Test
	public void refreshClearsOnlyWhatIsNotRunning() throws InterruptedException {
		click(R.id.b_start_end, 1);
		Ticks.until(() -> time().equals("00:00:01"));
		// A running count-up ignores refresh; only after pausing does refresh zero it.
		click(R.id.b_refresh, 1);
		assertEquals("00:00:01", time());
		click(R.id.b_start_end, 1);
		click(R.id.b_refresh, 1);
		assertEquals("00:00:00", time());
		// A paused countdown is cleared too, and mode set with lockMode unset goes with the
		// count-up status.
		click(R.id.b_second, 3);
		click(R.id.b_start_end, 1);
		click(R.id.b_start_end, 1);
		click(R.id.b_refresh, 1);
		assertEquals("00:00:00", time());
		assertEquals("正计时", text(R.id.t_status_toast));
		assertTrue(activity.appTime.mode && !activity.appTime.lockMode);
	}

	@Test
	public void checkBoxesAreSavedAndRestored() {
		click(R.id.c_voice, 1);
		assertTrue(activity.getSharedPreferences("checkInfo", Context.MODE_PRIVATE)
				.getBoolean("c_voice", false));
		// A second activity, built after the click, reads the saved state back.
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(((CheckBox) next.findViewById(R.id.c_voice)).isChecked());
		assertFalse(((CheckBox) next.findViewById(R.id.c_vibrator)).isChecked());
	}

	@Test
	public void backTwiceWithinASecondExits() throws InterruptedException {
		back();
		assertEquals("再按一次退出~", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// After more than a second, the next press only warns again; the press after that, within
		// the second, finishes the activity and releases the wake lock.
		Ticks.after(1200);
		back();
		assertFalse(activity.isFinishing());
		back();
		assertTrue(activity.isFinishing());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void otherKeysStillWork() {
		// A centre key press on the focused hour button must still reach it as a click, so back
		// handling lets other keys through.
		activity.findViewById(R.id.b_hour).requestFocus();
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			activity.getWindow().getDecorView()
					.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_DPAD_CENTER));
		}
		assertEquals("01:00:00", time());
	}

	@Test
	public void rotationStopsTheOldClockAndFreesItsWakeLock() throws InterruptedException {
		PowerManager.WakeLock old = ShadowPowerManager.getLatestWakeLock();
		click(R.id.b_second, 1);
		click(R.id.b_start_end, 1);
		activity = controller.recreate().get();
		// Two and a half seconds is well past when the old one-second countdown would ring.
		Ticks.after(2500);
		assertNull(activity.b_start_end.getAnimation());// the old countdown's alarm
		assertFalse(old.isHeld());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
