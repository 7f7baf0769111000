/*
 * Checks the feed path end to end against the stub server: a launch downloads the XML feed, parses
 * it and stores places and bulletins, and downloadPlacesDataIfNeeded decides from the stored data
 * whether to fetch again. Tests launch through Phone, which starts the stub server and resets
 * HKData, then read the stored result back through the database classes. The last test serves a
 * broken feed from a temporary folder and then stops the server; its finally block restores the
 * usual stub data so later tests find the server running.
 */
package be.brabeto.pollenapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import be.brabeto.pollenapp.database.DatabaseHelper;
import be.brabeto.pollenapp.database.PlacesDataDatabase;
import be.brabeto.pollenapp.database.PlacesDatabase;
import be.brabeto.pollenapp.exceptions.DownloadException;
import be.brabeto.pollenapp.factories.PlacesFactory;
import be.brabeto.pollenapp.helpers.HKData;
import be.brabeto.pollenapp.models.BulletinInfo;
import be.brabeto.pollenapp.models.PlacesData;
import be.brabeto.pollenapp.models.Tree;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void homesStartDownloadsParsesAndStoresTheFeed() throws Exception {
		Phone.launch();
		assertEquals(Arrays.asList("Brussel", "Gent"), PlacesDatabase.getPlaceNames(context));
		PlacesData stored = PlacesDataDatabase.getPlacesData(context);
		assertEquals("Belgie", stored.country);
		BulletinInfo day = stored.places.get(0).bulletinInfos.get(0);
		assertEquals(5, stored.places.get(0).bulletinInfos.size());
		assertEquals("be_pollen_dag0.jpg", day.imgName);
		Tree berk = day.trees.get(0);
		assertEquals("Berk", berk.name);
		assertEquals("berk.png", berk.imgName);
		// After a first run only Brussel, the feed's first place, is saved.
		assertEquals(Arrays.asList("Brussel"), HKData.getInstance().getMyPlaceNames());
	}

	@Test
	public void downloadsOnlyWhenTheDataIsOlderThanHalfAnHourAndNotOfToday() throws Exception {
		Phone.launch();
		// A null result means no download was made.
		assertNull("again within 30 minutes", PlacesFactory.downloadPlacesDataIfNeeded(context));

		SQLiteDatabase db = PlacesDataDatabase.getReadableDatabase(context);
		// insertdate 0 makes the stored data far older than half an hour, so only the bulletin
		// date of today holds the download back.
		db.execSQL("UPDATE placesdata SET insertdate = ?", new Object[] { 0 });
		db.execSQL("UPDATE bulletininfos SET date = ?", new Object[] { new SimpleDateFormat("yyyy-MM-dd").format(new Date()) });
		db.close();
		assertNull("today's data is stored", PlacesFactory.downloadPlacesDataIfNeeded(context));

		db = PlacesDataDatabase.getReadableDatabase(context);
		// With neither condition holding, a download happens and returns the new data.
		db.execSQL("UPDATE bulletininfos SET date = ?", new Object[] { "2000-01-01" });
		db.close();
		assertNotNull(PlacesFactory.downloadPlacesDataIfNeeded(context));
	}

	@Test
	public void anUpgradeRecreatesAllTablesAndTheFeedIsStoredAgain() throws Exception {
		Phone.launch();
		SQLiteDatabase db = PlacesDataDatabase.getReadableDatabase(context);
		// Calling onUpgrade directly on the open database stands in for a version bump; afterwards
		// no place is left.
		new DatabaseHelper(context).onUpgrade(db, 1, 2);
		db.close();
		assertEquals(0, PlacesDatabase.getPlaceNames(context).size());
		assertNotNull(PlacesFactory.downloadPlacesDataIfNeeded(context));
		assertEquals(Arrays.asList("Brussel", "Gent"), PlacesDatabase.getPlaceNames(context));
	}

	@Test
	public void aBadFeedIsMisformedAndAnUnreachableServerANetworkError() throws Exception {
		File folder = Files.createTempDirectory("feed").toFile();
		// The plaats element is never closed, so parsing this feed fails.
		Files.write(new File(folder, "hooikoortsverwachting_be.xml").toPath(),
				"<h><plaats><plaatsnaam>Gent</plaatsnaam></h>".getBytes("ISO-8859-1"));
		// Stops the server the earlier tests may have left running before serving the temporary
		// folder.
		StubServer.stop();
		try {
			StubServer.start(folder);
			assertDownloadFails(DownloadException.XML_MISFORMAT);
			StubServer.stop();
			// With the server stopped the same call cannot connect.
			assertDownloadFails(DownloadException.NETWORK_ERROR);
		} finally {
			StubServer.stop();
			// Restores the stub server with its usual data for the tests that follow.
			Phone.serverUp();
		}
	}

	/**
	 * Fails the test when no exception comes, and otherwise compares the exception's type code.
	 */
	private static void assertDownloadFails(int type) {
		try {
			PlacesFactory.getPlacesDataFromXml();
			fail();
		} catch (DownloadException e) {
			assertEquals(type, e.getType());
		}
	}
}
