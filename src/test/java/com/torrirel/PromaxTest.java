/*
 * One Robolectric test opens SpeedTest and AnalizeWifi, then starts the Promax menu through the
 * package's launcher intent. It checks that the launcher resolves to Promax, that opening the menu
 * finishes both screens already open, and that each menu view starts its screen or a VIEW intent
 * for its URL.
 */
package com.torrirel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PromaxTest {

	@Test
	public void launcherMenuClosesOpenScreensAndStartsEachChoice() {
		SpeedTest speed = Robolectric.buildActivity(SpeedTest.class).setup().get();
		AnalizeWifi analize = Robolectric.buildActivity(AnalizeWifi.class).setup().get();

		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.torrirel");
		// Resolving the launcher intent proves that Promax is the entry the launcher would open.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		assertEquals(Promax.class.getName(), launcher.activityInfo.name);
		Promax menu = Robolectric.buildActivity(Promax.class, main).setup().get();
		// Both screens must already be finishing once the menu has been set up.
		assertTrue(speed.isFinishing());
		assertTrue(analize.isFinishing());

		ShadowActivity shadow = shadowOf(menu);
		menu.findViewById(R.id.speed).performClick();
		assertEquals(SpeedTest.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		menu.findViewById(R.id.btnStartWifi).performClick();
		assertEquals(AnalizeWifi.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		menu.findViewById(R.id.hbbtv).performClick();
		// The hbbtv button opens the hbbtv URL in a VIEW intent, while both banners, the image and
		// the text, open the Promax URL.
		assertView(menu.getString(R.string.urlhbbtv), shadow.getNextStartedActivity());
		menu.findViewById(R.id.imageBanner).performClick();
		assertView(menu.getString(R.string.urlPromax), shadow.getNextStartedActivity());
		menu.findViewById(R.id.textBanner).performClick();
		assertView(menu.getString(R.string.urlPromax), shadow.getNextStartedActivity());
	}

	/**
	 * Checks that an intent is a VIEW of exactly the given URL.
	 */
	private static void assertView(String url, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}
}
