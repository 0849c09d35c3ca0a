/*
 * Robolectric tests drive the AnalizeWifi activity through the shadowed WifiManager and
 * ConnectivityManager, broadcasts, activity results and the main looper, then check its list
 * adapter, the view inside the chart container and any alert dialog. The Wi-Fi state and scan
 * results live on the shared shadow of the application's WifiManager, so each test sets them
 * before building the activity or before waiting for a refresh. Two helpers build scan results and
 * keep the looper running for wall-clock time, since the chart refresh is timed. Private state
 * such as the renderer, and the dataset inside the chart view, is read through reflection.
 */
package com.torrirel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.Arrays;

import org.achartengine.GraphicalView;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AnalizeWifiTest {

	private static WifiManager wifi() {
		return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * Every result gets the same capabilities text, which the dialog test expects word for word.
	 */
	private static ScanResult scan(String ssid, String bssid, int frequency, int level) {
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		result.BSSID = bssid;
		result.capabilities = "[WPA2-PSK-CCMP]";
		result.frequency = frequency;
		result.level = level;
		return result;
	}

	/** Runs the main looper for a while, long enough for a 5 s chart refresh to come round. */
	private static void idleFor(long millis) throws InterruptedException {
		// Idles the main looper, then sleeps 50 ms, until the wall-clock time is up, so anything
		// posted to it while the test waits is run within about 50 ms.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	@Test
	public void scanResultsFillListAndChartAndTapShowsRealChannel() {
		wifi().setWifiEnabled(true);
		shadowOf(wifi()).setScanResults(Arrays.asList(scan("Home", "00:11:22:33:44:55", 2437, -50),
				scan("Office", "66:77:88:99:aa:bb", 5180, -60)));
		AnalizeWifi screen = Robolectric.buildActivity(AnalizeWifi.class).setup().get();
		// The scan results only reach the screen through this broadcast, and the idle that follows
		// lets the receiver handle it before the adapter is read.
		screen.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		shadowOf(Looper.getMainLooper()).idle();

		ListAdapter list = screen.getListAdapter();
		// One row per scan result, holding its SSID, in the order the results were given.
		assertEquals(2, list.getCount());
		assertEquals("Home", list.getItem(0));
		assertEquals("Office", list.getItem(1));
		assertTrue(((ViewGroup) screen.findViewById(R.id.chart)).getChildAt(0) instanceof GraphicalView);

		// Row 1 is the Office result; its 5180 MHz frequency must come out as channel 36 in the
		// dialog text, with the BSSID, SSID, capabilities and level taken straight from the scan
		// result.
		screen.getListView().performItemClick(null, 1, 1);
		assertEquals("BSSID: 66:77:88:99:aa:bb\nSSID: Office\nCapability: [WPA2-PSK-CCMP]\nChannel: 36\nLevel: -60\n",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void wifiOffShowsOnlyPlaceholderRowThatOpensNoDialog() {
		// With Wi-Fi off the adapter holds only the no-access-points string, the chart is still
		// added, and tapping that row opens no dialog.
		wifi().setWifiEnabled(false);
		AnalizeWifi screen = Robolectric.buildActivity(AnalizeWifi.class).setup().get();

		assertEquals(1, screen.getListAdapter().getCount());
		assertEquals(screen.getString(R.string.no_acces_points), screen.getListAdapter().getItem(0));
		assertTrue(((ViewGroup) screen.findViewById(R.id.chart)).getChildAt(0) instanceof GraphicalView);
		screen.getListView().performItemClick(null, 0, 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void backFromWifiSettingsConnectedOffersNextSteps() {
		AnalizeWifi screen = Robolectric.buildActivity(AnalizeWifi.class).setup().get();
		// The connect button must open the system Wi-Fi settings; its intent is then handed back
		// as a result to reach the activity's result handling.
		screen.findViewById(R.id.btnConnectWifi).performClick();
		Intent settings = shadowOf(screen).getNextStartedActivity();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.getAction());
		shadowOf(screen).receiveResult(settings, Activity.RESULT_OK, null);
		// While no Wi-Fi network is reported as connected, a returned result brings up no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reporting a connected Wi-Fi network makes each later result show a dialog: its positive
		// button starts SpeedTest and its negative button opens the hbbtv URL.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(screen).receiveResult(settings, Activity.RESULT_OK, null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SpeedTest.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		shadowOf(screen).receiveResult(settings, Activity.RESULT_OK, null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent hbbtv = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, hbbtv.getAction());
		assertEquals(screen.getString(R.string.urlhbbtv), hbbtv.getDataString());
	}

	@Test
	public void refreshKeepsOneRendererPerSeriesAndShowsWifiTurnedOff() throws Exception {
		wifi().setWifiEnabled(true);
		shadowOf(wifi()).setScanResults(Arrays.asList(scan("Home", "00:11:22:33:44:55", 2437, -50),
				scan("Office", "66:77:88:99:aa:bb", 5180, -60)));
		AnalizeWifi screen = Robolectric.buildActivity(AnalizeWifi.class).setup().get();
		idleFor(1000);
		// The renderer is private, so it is read by field name.
		XYMultipleSeriesRenderer renderer = ReflectionHelpers.getField(screen, "multiRenderer");
		assertEquals(2, screen.dataSet.getSeries().size());
		// Two scan results give two series and two series renderers; the refresh must replace
		// renderers, not add to them.
		assertEquals(2, renderer.getSeriesRenderers().size());

		wifi().setWifiEnabled(false);
		// Turning Wi-Fi off and waiting past a 5 s refresh must clear every series, show the
		// placeholder row and leave one chart view that still draws the same dataset object.
		idleFor(5000);
		assertEquals(screen.getString(R.string.no_acces_points), screen.getListAdapter().getItem(0));
		assertEquals(0, screen.dataSet.getSeries().size());
		ViewGroup chart = screen.findViewById(R.id.chart);
		assertEquals(1, chart.getChildCount());
		assertEquals(screen.dataSet, ReflectionHelpers.getField(chart.getChildAt(0), "dataset"));
	}

	@Test
	public void closingStopsTheReceiverAndTheRefresh() throws Exception {
		wifi().setWifiEnabled(true);
		shadowOf(wifi()).setScanResults(Arrays.asList(scan("Home", "00:11:22:33:44:55", 2437, -50)));
		ActivityController<AnalizeWifi> controller = Robolectric.buildActivity(AnalizeWifi.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// After pause, stop and destroy, no receiver may be left for the scan-results action.
		AnalizeWifi screen = controller.pause().stop().destroy().get();
		Intent results = new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(results).isEmpty());

		wifi().setWifiEnabled(false);
		// Wi-Fi goes off and the wait runs past the refresh period, yet the list must still show
		// Home, so no refresh ran after the screen closed.
		idleFor(6000);
		assertEquals("Home", screen.getListAdapter().getItem(0));
	}
}
