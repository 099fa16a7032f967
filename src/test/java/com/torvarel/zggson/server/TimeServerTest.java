/*
 * Starts TimeServer as a Robolectric service, with an AppTime under the extra AppTime and if_start
 * set. Every appTimeReceiver broadcast is recorded as a line of text, and its AppTime comes back
 * under the extra appTime. Waits use Ticks, so each test runs in real seconds.
 */
package com.torvarel.zggson.server;

import static org.junit.Assert.*;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.torvarel.zggson.Ticks;
import com.torvarel.zggson.bean.AppTime;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class TimeServerTest {
	/** Each broadcast as it arrives: h:m:s if_start if_start_img_show if_vibrator. */
	private final List<String> broadcasts = new ArrayList<String>();
	/**
	 * Destroyed after every test, including the one that has already destroyed it.
	 */
	private ServiceController<TimeServer> server;

	@After
	public void stopServer() {
		server.destroy();
	}

	private void start(String action, int hour, int min, int second) {
		// Registered on the application, once per test, before the service starts so that the
		// first tick is not missed.
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				AppTime appTime = intent.getParcelableExtra("appTime");
				broadcasts.add(appTime.getI_hour() + ":" + appTime.getI_min() + ":"
						+ appTime.getI_second() + " " + intent.getBooleanExtra("if_start", false)
						+ " " + intent.getBooleanExtra("if_start_img_show", false) + " "
						+ intent.getBooleanExtra("if_vibrator", false));
			}
		}, new IntentFilter("appTimeReceiver"), Context.RECEIVER_NOT_EXPORTED);
		AppTime appTime = new AppTime();
		appTime.setI_hour(hour);
		appTime.setI_min(min);
		appTime.setI_second(second);
		Intent intent = new Intent(action).putExtra("AppTime", appTime).putExtra("if_start", true);
		// Runs onCreate, then onStartCommand with flags 0 and start id 1.
		server = Robolectric.buildService(TimeServer.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void countsDownAndBroadcastsTheAlarmAtZero() throws InterruptedException {
		// Two seconds give two plain ticks, then a separate alarm broadcast with if_start off and
		// the image and vibrator flags on; nothing follows it.
		start("TimeServer", 0, 0, 2);
		Ticks.until(() -> broadcasts.size() >= 3);
		Ticks.after(1500);// no tick after the alarm
		assertEquals(List.of("0:0:1 true false false", "0:0:0 true false false",
				"0:0:0 false true true"), broadcasts);
	}

	@Test
	public void borrowsAcrossTheHour() throws InterruptedException {
		// Counting down from 1:0:0 borrows the hour on the first tick.
		start("TimeServer", 1, 0, 0);
		Ticks.until(() -> broadcasts.size() >= 1);
		assertEquals("0:59:59 true false false", broadcasts.get(0));
	}

	@Test
	public void stopsTickingWhenStopped() throws InterruptedException {
		start("TimeServer", 0, 0, 5);
		Ticks.until(() -> broadcasts.size() >= 1);
		// Destroying the service after the first broadcast must freeze the count for the next
		// second and a half.
		server.destroy();
		int count = broadcasts.size();
		Ticks.after(1500);
		assertEquals(count, broadcasts.size());
	}

	@Test
	public void takesARestartWithNoIntentAndAStartWithNoAction() throws InterruptedException {
		// A restart with no intent must not throw, and a start with no action still counts down.
		Robolectric.buildService(TimeServer.class).create().get().onStartCommand(null, 0, 1);
		start(null, 0, 0, 1);
		Ticks.until(() -> broadcasts.size() >= 1);
		assertEquals("0:0:0 true false false", broadcasts.get(0));
	}
}
