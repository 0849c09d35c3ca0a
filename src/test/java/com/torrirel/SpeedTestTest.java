/*
 * Robolectric tests run the SpeedTest screen against the local SpeedServer, started once for the
 * class and stopped at its end. The last-upload field is static, so it is cleared before each test
 * and a test only sees an upload made during its own run. runUntil keeps the main looper going
 * while the test's network work goes on in real time, and kbps reads a number back from a speed
 * label.
 */
package com.torrirel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.SpeedServer;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestTest {
	private static HttpServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// The server binds port 80 on the loopback address, so every test here depends on that
		// port being free.
		server = SpeedServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Before
	public void forgetUpload() {
		SpeedServer.lastUpload = null;
	}

	/** Runs the main looper until done says so or the time is up. */
	private static void runUntil(BooleanSupplier done, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		// Stops as soon as the condition holds, or when the wall-clock limit runs out; it never
		// fails by itself.
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	private static long kbps(TextView text) {
		// matches needs the whole text to be digits followed by " kbps"; otherwise the assertion
		// fails and shows the text.
		Matcher kbps = Pattern.compile("(\\d+) kbps").matcher(text.getText());
		assertTrue(text.getText().toString(), kbps.matches());
		return Long.parseLong(kbps.group(1));
	}

	@Test
	public void startDownloadsThenUploadsTheAssetToTheEnd() throws Exception {
		SpeedTest screen = Robolectric.buildActivity(SpeedTest.class).setup().get();
		Button start = screen.findViewById(R.id.btnStart);
		start.performClick();
		// The start button stays disabled while the test runs, so its coming back on marks the end
		// of both download and upload.
		assertFalse(start.isEnabled());
		runUntil(start::isEnabled, 30000);

		assertTrue(start.isEnabled());
		assertTrue(kbps(screen.findViewById(R.id.speeddownload)) > 0);
		// The few KB go over loopback in well under a second, so more than their size per second.
		assertTrue(kbps(screen.findViewById(R.id.speedupload)) > SpeedServer.lastUpload.length / 100);
		assertTrue(((TextView) screen.findViewById(R.id.connectionspeeed)).getText().toString()
				.matches("Latency: \\d+ ms"));
		String asset;
		try (InputStream in = screen.getAssets().open("dummy.txt")) {
			asset = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		String upload = new String(SpeedServer.lastUpload, StandardCharsets.UTF_8);
		// The upload must be a multipart body with an uploaded_file part that holds the whole
		// dummy.txt asset.
		assertTrue(upload.contains("name=\"uploaded_file\""));
		assertTrue(upload.contains(asset));
	}

	@Test
	public void pausingDuringDownloadCancelsItAndNoUploadStarts() throws Exception {
		ActivityController<SpeedTest> controller = Robolectric.buildActivity(SpeedTest.class).setup();
		SpeedTest screen = controller.get();
		screen.findViewById(R.id.btnStart).performClick();
		// Pausing straight after the start, while the download is still running (the server sends
		// 20 chunks of 10 KB with 100 ms gaps, about 2 s), must cancel it, so after 5 s there is
		// still no upload and the upload label is unchanged.
		controller.pause();
		runUntil(() -> false, 5000);

		assertNull(SpeedServer.lastUpload);
		assertEquals("Waiting...", ((TextView) screen.findViewById(R.id.speedupload)).getText().toString());
		controller.resume();
		// Resuming brings the screen back with the start button enabled.
		assertTrue(screen.findViewById(R.id.btnStart).isEnabled());
	}

	@Test
	public void needleEndsAtTheTopOfTheDialAboveTheLastRange() {
		SpeedTest screen = Robolectric.buildActivity(SpeedTest.class).setup().get();
		// The private calcularGrados method is called by name; 30000 kbps lies above the last
		// range and must give 180 degrees.
		float degrees = ReflectionHelpers.callInstanceMethod(screen, "calcularGrados",
				ClassParameter.from(long.class, 30000L));
		assertEquals(180f, degrees, 0f);
	}
}
