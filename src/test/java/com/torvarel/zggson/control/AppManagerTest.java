/*
 * Runs stubs/UpdateServer.java once per class as a child JVM, on a free local port with a
 * temporary apk folder. It then builds MainActivity with BaseControl.basePath pointing at that
 * server and watches for the update dialog. Each test puts in place only the apk it needs, so the
 * answer depends on that file's version against the app's own.
 */
package com.torvarel.zggson.control;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torvarel.zggson.Ticks;
import com.torvarel.zggson.activity.MainActivity;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The update check that MainActivity fires on start, against stubs/UpdateServer.java. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
	private static Process stub;
	private static Path apks;
	private static String server;

	@BeforeClass
	public static void startStub() throws Exception {
		apks = Files.createTempDirectory("apks");
		int port;
		// Binding port 0 picks a free port, which is closed at once so the server process can take
		// it.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		server = "http://127.0.0.1:" + port + "/";
		// The java launcher runs the single source file directly, resolved from the working
		// directory; inheritIO puts its output in the test log.
		stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/UpdateServer.java", String.valueOf(port), apks.toString()).inheritIO().start();
		// Waits up to about ten seconds for the port to accept a connection, then returns; if it
		// never does, setup ends quietly and the tests fail on their own.
		for (int i = 0; i < 100; i++) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				return;
			} catch (Exception notYet) {
				Thread.sleep(100);
			}
		}
	}

	@AfterClass
	public static void stopStub() {
		stub.destroy();
	}

	private MainActivity startWith(String basePath) {
		BaseControl.basePath = basePath;
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void assertNoDialog() throws InterruptedException {
		Ticks.after(3000);// the answer has come by then
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void anOlderVersionIsOfferedTheNewestApk() throws Exception {
		Files.write(apks.resolve("KitchenTimer-1.0.2.apk"), new byte[] { 1 });
		// The base ends in index.php?s=/ because the server answers only a POST whose query is
		// s=/Android/checkVersion.
		MainActivity activity = startWith(server + "index.php?s=/");
		Ticks.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("1.优化产品性能。\n2.修复部分bug。", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the click's posted work so the view intent has been started.
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The server builds this address from the request's Host header.
		assertEquals(server + "KitchenTimer-1.0.2.apk", view.getDataString());
		// Removed so later tests see only their own apk.
		Files.delete(apks.resolve("KitchenTimer-1.0.2.apk"));
	}

	@Test
	public void theSameVersionGetsNoDialog() throws Exception {
		Files.write(apks.resolve("KitchenTimer-1.0.1.apk"), new byte[] { 1 });
		startWith(server + "index.php?s=/");
		assertNoDialog();
	}

	@Test
	public void anAnswerThatIsNoApkGetsNoDialog() throws Exception {
		// A second server answers every request with an address that does not end in .apk.
		HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		other.createContext("/", exchange -> {
			byte[] body = "http://127.0.0.1/KitchenTimer-1.0.2.txt".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		other.start();
		startWith("http://127.0.0.1:" + other.getAddress().getPort() + "/");
		assertNoDialog();
		other.stop(0);
	}
}
