/*
 * Checks the saved place names in HKData: adding refuses a saved name regardless of letter case,
 * commitChanges stores the names, and after a restart only the names the feed still holds remain.
 */
package be.brabeto.pollenapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import be.brabeto.pollenapp.helpers.HKData;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HKDataTest {

	@Test
	public void savedPlacesRefuseDuplicatesSurviveARestartAndLoseWhatTheFeedDropped() throws Exception {
		Phone.launch();
		HKData hkData = HKData.getInstance();
		assertFalse(hkData.addToMyPlaceNames("bRUSSEL"));
		assertTrue(hkData.addToMyPlaceNames("Gent"));
		assertTrue(hkData.addToMyPlaceNames("Leuven"));
		hkData.commitChanges();

		Phone.start();
		// Leuven is not in the stub feed, so only Brussel and Gent survive the restart.
		Phone.waitUntil(() -> HKData.getInstance().getMyPlaceNames().equals(Arrays.asList("Brussel", "Gent")));
	}
}
