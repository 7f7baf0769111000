/*
 * Checks what Home shows after a launch and how it recovers when the stub server is down at start.
 */
package be.brabeto.pollenapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import be.brabeto.pollenapp.helpers.Constants;
import be.brabeto.pollenapp.helpers.HKData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void launchShowsTheDateTodaysMapAndTheFeedsFootnote() throws Exception {
		Home home = Phone.launch().get();
		Calendar today = Calendar.getInstance();
		// Dutch weekday and day of month, then the short month from Constants.MONTHS_SHORT,
		// indexed by Calendar.MONTH, which counts from 0.
		assertEquals(new SimpleDateFormat("EEEE d", new Locale("nl")).format(today.getTime()) + " "
				+ Constants.MONTHS_SHORT[today.get(Calendar.MONTH)], home.current_date_text.getText().toString());
		assertEquals(View.VISIBLE, home.current_weather.getVisibility());
		assertEquals(View.GONE, home.lin.getVisibility());
		assertEquals("Pollenverwachting voor de komende vijf dagen.", home.footnote_text.getText().toString());
		assertEquals(Arrays.asList("Brussel"), HKData.getInstance().getMyPlaceNames());
		// secondsfirst is false once the first start has copied sph.db; the default true stands
		// for never set.
		assertFalse("sph.db copied once", home.getSharedPreferences(Constants.MY_PREFS, 0).getBoolean("secondsfirst", true));

		home.findViewById(R.id.home_logo).performClick();
		Intent browser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(home.getString(R.string.web_link_logo), browser.getDataString());
		// The mail link has no id, so it is found by its text.
		Phone.tap(home.getWindow().getDecorView(), "Pollen via mail");
		Phone.follow(home, PollenMailForm.class);
	}

	@Test
	public void withTheServerDownTheRetryBlockShowsAndItsButtonLoadsTheMap() throws Exception {
		// Stopped before start, since Phone.start leaves the server as it is, so Home's download
		// fails.
		StubServer.stop();
		final Home home = Phone.start().get();
		assertEquals(View.VISIBLE, home.lin.getVisibility());
		assertEquals(View.INVISIBLE, home.current_weather.getVisibility());
		assertEquals(View.INVISIBLE, home.footnote.getVisibility());

		// The same folder serverUp serves.
		StubServer.start(new File("stubs/data"));
		Phone.tap(home.lin, "Opnieuw proberen");
		// The map loads on another thread, so the test waits for it.
		Phone.waitUntil(() -> home.current_weather.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, home.lin.getVisibility());
	}
}
