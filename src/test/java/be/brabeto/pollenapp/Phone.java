/*
 * Gives every test the same way in: launch or start resets HKData as a new process would, builds
 * Home from the package's launch intent and blocks until first-run work and the splash screen are
 * done. Screens then move on through menu and follow, which take the intent an activity started
 * and build that activity; tap and tapRow click views and run the main looper. waitUntil and
 * settle both mix real sleeps with looper idles, because the app works on background threads whose
 * results land on the main looper.
 */
package be.brabeto.pollenapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import be.brabeto.pollenapp.helpers.HKData;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * The phone's side of the tests: starts the stub server, launches the app as a user does and
 * waits for what its threads post back.
 */
final class Phone {

	private Phone() {
	}

	static void serverUp() throws Exception {
		// The path is relative to the folder the tests run in.
		StubServer.start(new File("stubs/data"));
	}

	/**
	 * The launcher's start of the app in a new process, once its downloads have ended.
	 */
	static ActivityController<Home> launch() throws Exception {
		serverUp();
		return start();
	}

	/**
	 * As launch, with the stub server as it is.
	 */
	static ActivityController<Home> start() throws Exception {
		newProcess();
		Intent start = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Checks that the manifest's launcher entry is Home.
		assertEquals(Home.class.getName(), start.getComponent().getClassName());
		// setup runs create, start, resume and makes the activity visible.
		ActivityController<Home> controller = Robolectric.buildActivity(Home.class, start).setup();
		final Home home = controller.get();
		// Both must hold: the first-run work has ended and the splash screen is gone.
		waitUntil(() -> !home.hkData.startedWithFirstRun && home.splashScreen.getVisibility() == View.GONE);
		settle();
		return controller;
	}

	/**
	 * HKData lives as long as the app's process; a new process starts without it.
	 */
	static void newProcess() throws Exception {
		// Clears the static field named instance, so no HKData object is left from an earlier
		// test.
		Field instance = HKData.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/**
	 * Opens the screen that from asked for last, which must be the expected one.
	 */
	static <T extends Activity> T follow(Activity from, Class<T> expected) {
		// The intent is taken off the queue, so a second call sees the next one or null.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/**
	 * Taps a button of the bottom menu and opens the screen it asks for.
	 */
	static <T extends Activity> T menu(Activity from, int button, Class<T> screen) {
		from.findViewById(button).performClick();
		return follow(from, screen);
	}

	static void tapRow(ListView list, int position) {
		// Clicks the row view the adapter builds, so only a listener the adapter sets on it
		// reacts, not the ListView's item click.
		list.getAdapter().getView(position, null, list).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Taps the view below root that shows this text, as the buttons without an id are found.
	 */
	static void tap(View root, String text) {
		View view = find(root, text);
		assertNotNull(text, view);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View view, String text) {
		// contentEquals compares the String with any CharSequence, such as styled text; the first
		// match in depth-first order wins.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Gives up after 20 seconds with a failed "timed out" assertion.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Lets the threads that were started finish what they post to the UI.
	 */
	static void settle() throws InterruptedException {
		// Ten rounds of 30 ms, about 300 ms in all, each followed by an idle of the main looper.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
