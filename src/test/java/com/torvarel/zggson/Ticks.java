package com.torvarel.zggson;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Lets the main looper run the messages that the app's Timers post in real seconds. */
public class Ticks {
	public static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			after(100);
		}
	}

	/** Lets millis of real time pass, then runs what was posted meanwhile. */
	public static void after(long millis) throws InterruptedException {
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
