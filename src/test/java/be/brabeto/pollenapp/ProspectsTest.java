/*
 * Checks how ProspectsFactory turns the stored bulletins of one place into rows of prospects: one
 * row per pollen with an entry per day, grouped under a header row per tree type. The test resets
 * HKData, sets it up with a preferences file and writes its own PlacesData for Gent straight to
 * the database instead of the feed. Prospect's date helpers are checked on their own.
 */
package be.brabeto.pollenapp;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import be.brabeto.pollenapp.database.PlacesDataDatabase;
import be.brabeto.pollenapp.factories.ProspectsFactory;
import be.brabeto.pollenapp.helpers.HKData;
import be.brabeto.pollenapp.models.BulletinInfo;
import be.brabeto.pollenapp.models.Place;
import be.brabeto.pollenapp.models.PlacesData;
import be.brabeto.pollenapp.models.Prospect;
import be.brabeto.pollenapp.models.Tree;
import be.brabeto.pollenapp.models.TreeType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProspectsTest {

	@Test
	public void prospectsAreGroupedPerPollenUnderTheHeadersOfTheirType() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Phone.newProcess();
		HKData.getInstance(context.getSharedPreferences("pref", 0));
		PlacesData data = new PlacesData();
		Place gent = new Place();
		gent.name = "Gent";
		data.places.add(gent);
		// Dates go in newest first, yet the Hazelaar row starts at 2026-04-07, so the row order is
		// not the insert order.
		for (String date : new String[] { "2026-04-08", "2026-04-07" }) {
			BulletinInfo day = new BulletinInfo();
			day.date = date;
			day.weekDay = "dinsdag";
			// Names in mixed case: Hazelaar lands under Bomen, Rogge and grassen under Grassen,
			// zuring under Kruiden, each keeping its case.
			for (String name : new String[] { "zuring", "Rogge", "Hazelaar", "grassen" }) {
				Tree tree = new Tree();
				tree.name = name;
				day.trees.add(tree);
			}
			gent.bulletinInfos.add(day);
		}
		PlacesDataDatabase.insertPlacesData(data, context);

		List<List<Prospect>> rows = ProspectsFactory.getProspectsByPlaceNameSortedByTreeType("Gent", context);
		assertEquals("[Bomen, Hazelaar, Grassen, Rogge, grassen, Kruiden, zuring]", firstNames(rows));
		// Header rows carry TreeType.Titel; each pollen row carries its own type.
		TreeType[] types = { TreeType.Titel, TreeType.Bomen, TreeType.Titel, TreeType.Grassen, TreeType.Grassen,
				TreeType.Titel, TreeType.Kruiden };
		for (int i = 0; i < types.length; i++)
			assertEquals(types[i], rows.get(i).get(0).treeType);
		assertEquals("2026-04-07", rows.get(1).get(0).date);
		// Two days give two prospects in a pollen's row.
		assertEquals(2, rows.get(1).size());

		// A place with no stored data still yields the three header rows.
		assertEquals("[Bomen, Grassen, Kruiden]",
				firstNames(ProspectsFactory.getProspectsByPlaceNameSortedByTreeType("Leuven", context)));
	}

	@Test
	public void aProspectsDateGivesItsDayOfMonthAndShortMonth() {
		Prospect prospect = new Prospect();
		prospect.date = "2026-04-07";
		assertEquals("7", prospect.getDayOfMonth());
		assertEquals("apr", prospect.getMonth());
		prospect.date = "2026-12-15";
		assertEquals("15", prospect.getDayOfMonth());
		assertEquals("dec", prospect.getMonth());
		prospect.date = null;
		// A null date gives empty strings, not an exception.
		assertEquals("", prospect.getDayOfMonth());
		assertEquals("", prospect.getMonth());
	}

	private static String firstNames(List<List<Prospect>> rows) {
		List<String> names = new ArrayList<String>();
		for (List<Prospect> row : rows)
			names.add(row.get(0).name);
		return names.toString();
	}
}
