/*
 * Checks the saved places screen: adding a place from the feed list, removing one in edit mode,
 * and the retry block shown when there is no feed data. Each test opens the screen from Home's
 * menu through open, after a Phone launch or start.
 */
package be.brabeto.pollenapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import be.brabeto.pollenapp.helpers.HKData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MijnLocatiesTest {

	@Test
	public void addsAPlaceOfTheFeedOnceAndOpensTheForecastOfATappedPlace() throws Exception {
		MijnLocaties screen = open(Phone.launch().get());
		ListView mine = screen.findViewById(R.id.ml_myPlaces);
		// After a launch only Brussel is saved.
		assertEquals("Brussel", mine.getAdapter().getItem(0));

		Phone.tap(screen.getWindow().getDecorView(), "Toevoegen");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ml_search).getVisibility());
		ListView feed = screen.findViewById(R.id.ml_possiblePlaces);
		// Row 0 is Brussel, already saved, so only a toast comes; row 1 adds Gent.
		Phone.tapRow(feed, 0);
		assertEquals(screen.getString(R.string.ml_alreadyAdded), ShadowToast.getTextOfLatestToast());
		Phone.tapRow(feed, 1);
		assertEquals(Arrays.asList("Brussel", "Gent"), HKData.getInstance().getMyPlaceNames());
		// Adding switches from the search view back to the list of places.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ml_places).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // a frame lays the list out
		List<String> rows = new ArrayList<>();
		// Reads the rows the ListView really laid out, not only what its adapter holds.
		for (int i = 0; i < mine.getChildCount(); i++)
			rows.add(((TextView) mine.getChildAt(i).findViewById(R.id.lvp_placeName)).getText().toString());
		assertEquals(Arrays.asList("Brussel", "Gent"), rows);

		Phone.tapRow(mine, 1);
		assertEquals(Verwachtingen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// prospectView holds the tapped row's position, 1 for Gent.
		assertEquals(1, HKData.getInstance().prospectView);
	}

	@Test
	public void editModeRemovesASavedPlaceForGood() throws Exception {
		Home home = Phone.launch().get();
		// Gent is added before the screen opens, so the list has two rows and removing row 0
		// leaves Gent.
		HKData.getInstance().addToMyPlaceNames("Gent");
		MijnLocaties screen = open(home);
		Phone.tap(screen.getWindow().getDecorView(), "Wijzigen");
		assertEquals("Klaar", ((Button) screen.findViewById(R.id.ml_edit)).getText().toString());
		ListView mine = screen.findViewById(R.id.ml_myPlaces);
		// getView builds the row directly, as Phone.tapRow does, so no layout pass is needed.
		View remove = mine.getAdapter().getView(0, null, mine).findViewById(R.id.lvp_remove);
		assertEquals(View.VISIBLE, remove.getVisibility());
		remove.performClick();
		assertEquals(Arrays.asList("Gent"), HKData.getInstance().getMyPlaceNames());

		// Phone.start resets HKData, so the removal must have been stored to survive.
		Phone.start();
		assertEquals(Arrays.asList("Gent"), HKData.getInstance().getMyPlaceNames());
	}

	@Test
	public void withoutFeedDataTheRetryBlockDownloadsAndReloads() throws Exception {
		StubServer.stop();
		MijnLocaties screen = open(Phone.start().get());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_data_layout).getVisibility());
		// Lets the failed download's posts finish before the server comes back.
		Phone.settle();

		Phone.serverUp();
		Phone.tap(screen.findViewById(R.id.no_data_layout), "Opnieuw");
		// The retry finishes this screen and starts a fresh MijnLocaties, which follow then opens.
		Phone.waitUntil(screen::isFinishing);
		MijnLocaties reloaded = Phone.follow(screen, MijnLocaties.class);
		assertEquals(View.GONE, reloaded.findViewById(R.id.no_data_layout).getVisibility());
		// Two rows: Brussel and Gent of the stub feed.
		assertEquals(2, ((ListView) reloaded.findViewById(R.id.ml_possiblePlaces)).getAdapter().getCount());
	}

	private static MijnLocaties open(Home home) {
		return Phone.menu(home, R.id.button2_mijnlocaties, MijnLocaties.class);
	}
}
