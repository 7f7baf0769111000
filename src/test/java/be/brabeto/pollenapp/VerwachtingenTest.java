/*
 * Robolectric tests of the Verwachtingen screen, reached from Home through the Phone helpers.
 * Saved places are kept in the HKData singleton, and Brussel is already saved at launch. That is
 * why adding Gent gives two swipe pages and removing Brussel leaves none. The views are read only
 * after loaded has waited for every page to be built.
 */
package be.brabeto.pollenapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import be.brabeto.pollenapp.helpers.HKData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.jasonfry.android.tools.ui.PageControl;
import uk.co.jasonfry.android.tools.ui.SwipeView;

@RunWith(RobolectricTestRunner.class)
public class VerwachtingenTest {

	/**
	 * Image ids of the five day columns in a table row, first day first; index d pairs with the
	 * expected star for day d.
	 */
	private static final int[] DAYS = { R.id.lp_day1, R.id.lp_day2, R.id.lp_day3, R.id.lp_day4, R.id.lp_day5 };

	@Test
	public void showsAFiveDayTablePerSavedPlace() throws Exception {
		Home home = Phone.launch().get();
		HKData.getInstance().addToMyPlaceNames("Gent");
		Verwachtingen screen = loaded(Phone.menu(home, R.id.button2_verwachtingen, Verwachtingen.class));

		// Child 0 of the SwipeView is the row holding the pages, one per saved place in the order
		// they were saved.
		ViewGroup pages = (ViewGroup) ((SwipeView) screen.findViewById(R.id.swipe_view)).getChildAt(0);
		assertEquals(2, pages.getChildCount());
		assertEquals("Brussel", text(pages.getChildAt(0), R.id.pv_title));
		assertEquals("Gent", text(pages.getChildAt(1), R.id.pv_title));
		// The date range lies outside the pages, so it is looked up from the window's root view.
		assertEquals("van 15 dec tot 19 dec", text(screen.getWindow().getDecorView(), R.id.vw_date));

		ListView table = pages.getChildAt(0).findViewById(R.id.pv_list);
		String[] rows = { "Bomen", "Berk", "Els", "Grassen", "Grassen", "Kruiden", "Bijvoet" };
		assertEquals(rows.length, table.getAdapter().getCount());
		for (int i = 0; i < rows.length; i++)
			assertEquals(rows[i], text(table.getAdapter().getView(i, null, table), R.id.lp_poll));
		// Passing null as convertView makes the adapter build a fresh row; row 5, Kruiden, is the
		// one expected to carry the day labels.
		View header = table.getAdapter().getView(5, null, table);
		assertEquals("di 15", text(header, R.id.lp_title1));
		assertEquals("za 19", text(header, R.id.lp_title5));
		View berk = table.getAdapter().getView(1, null, table);
		// getCreatedFromResId tells which drawable resource each ImageView of the Berk row was
		// loaded from.
		int[] stars = { R.drawable.star_green2x, R.drawable.star_yellow2x, R.drawable.star_orange2x,
				R.drawable.star_red2x, R.drawable.star_orange2x };
		for (int day = 0; day < 5; day++)
			assertEquals(stars[day], shadowOf(((ImageView) berk.findViewById(DAYS[day])).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void opensOnThePageOfThePlaceTappedInMijnLocaties() throws Exception {
		Home home = Phone.launch().get();
		HKData.getInstance().addToMyPlaceNames("Gent");
		MijnLocaties places = Phone.menu(home, R.id.button2_mijnlocaties, MijnLocaties.class);
		// Row 1 is Gent, the second saved place, so the screen should open on page 1.
		Phone.tapRow(places.findViewById(R.id.ml_myPlaces), 1);

		Verwachtingen screen = loaded(Phone.follow(places, Verwachtingen.class));
		assertEquals(1, ((SwipeView) screen.findViewById(R.id.swipe_view)).getCurrentPage());
		// prospectView is expected to be -1 once the screen has opened on the chosen page.
		assertEquals(-1, HKData.getInstance().prospectView);
	}

	@Test
	public void withoutSavedPlacesItLeadsToMijnLocaties() throws Exception {
		Home home = Phone.launch().get();
		// Brussel was the only saved place, so the screen is left with none and should show its
		// button to MijnLocaties.
		HKData.getInstance().removeFromMyPlaces("Brussel");
		Verwachtingen screen = Phone.menu(home, R.id.button2_verwachtingen, Verwachtingen.class);
		View button = screen.findViewById(R.id.myLocationsButton);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		Phone.follow(screen, MijnLocaties.class);
		Phone.settle();
	}

	/**
	 * Waits until the page control has one dot per saved place. The SwipeView stub resets the dot
	 * count on every page added once a page control is set, so the count matches only when all
	 * pages are in.
	 */
	private static Verwachtingen loaded(Verwachtingen screen) throws Exception {
		PageControl dots = screen.findViewById(R.id.page_control);
		Phone.waitUntil(() -> dots.getChildCount() == HKData.getInstance().getMyPlacesSize());
		Phone.settle();
		return screen;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
