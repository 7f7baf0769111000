/*
 * Checks the bottom menu shared by the four main screens: each screen marks its own button with
 * the borders background and leaves it without a click listener, while the others open their
 * screens. The second test covers the wait while HKData reports the database as loading.
 */
package be.brabeto.pollenapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import be.brabeto.pollenapp.helpers.HKData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Index 0 is Home; entry i + 1 belongs to screens[i] in the first test.
	 */
	private static final int[] BUTTONS = { R.id.button2_home, R.id.button2_verwachtingen, R.id.button2_mijnlocaties,
			R.id.button2_pollinosan };

	@Test
	public void eachScreensMenuOpensTheOthersAndMarksItsOwn() throws Exception {
		Home home = Phone.launch().get();
		assertMarked(home, R.id.button2_home);
		Class<?>[] screens = { Verwachtingen.class, MijnLocaties.class, Pollinosan.class };
		for (int i = 0; i < screens.length; i++)
			assertMarked(Phone.menu(home, BUTTONS[i + 1], screens[i].asSubclass(Activity.class)), BUTTONS[i + 1]);
		// Lets the threads started by the opened screens post their results before the test ends.
		Phone.settle();
	}

	@Test
	public void whileTheFeedLoadsTheMenuAsksToWaitAndHomeSaysWhenItHasLoaded() throws Exception {
		ActivityController<Home> controller = Phone.launch();
		Home home = controller.get();
		HKData hkData = HKData.getInstance();
		// Set directly to stand for a download in progress; the menu then only shows a toast and
		// opens nothing.
		hkData.dbIsLoading = true;
		home.findViewById(R.id.button2_pollinosan).performClick();
		assertEquals(home.getString(R.string.menu_databaseLoading), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());

		hkData.dbIsLoading = false;
		// Pausing and resuming Home stands for coming back to it; the test then waits until
		// notifyWhenDbIsLoaded drops and the loaded toast shows.
		controller.pause().resume();
		Phone.waitUntil(() -> !hkData.notifyWhenDbIsLoaded);
		assertEquals(home.getString(R.string.menu_databaseIsLoaded), ShadowToast.getTextOfLatestToast());
	}

	private static void assertMarked(Activity screen, int own) {
		for (int id : BUTTONS) {
			View button = screen.findViewById(id);
			// getCreatedFromResId tells which drawable resource the background was built from.
			assertEquals(id == own, button.getBackground() != null
					&& shadowOf(button.getBackground()).getCreatedFromResId() == R.drawable.borders);
			assertEquals(id != own, button.hasOnClickListeners());
		}
	}
}
