/*
 * Supplies place data to the app and prefers a fresh download over the stored copy.
 * downloadPlacesDataIfNeeded checks the stored timestamp and first result date while holding a
 * lock on the readable database, and only then fetches the xml over HTTP, parses it with
 * PlacesHandler and stores the result. Any failure in that step is swallowed. getPlacesData and
 * getPlaceNames treat a null result as "use the database", so they fall back to the stored copy
 * whenever no download happened. The shared HKData flag dbIsLoading is raised while the check
 * runs.
 */
package be.brabeto.pollenapp.factories;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import be.brabeto.pollenapp.database.PlacesDataDatabase;
import be.brabeto.pollenapp.database.PlacesDatabase;
import be.brabeto.pollenapp.exceptions.DownloadException;
import be.brabeto.pollenapp.helpers.Constants;
import be.brabeto.pollenapp.helpers.HKData;
import be.brabeto.pollenapp.models.Place;
import be.brabeto.pollenapp.models.PlacesData;
import be.brabeto.pollenapp.xmlHandlers.PlacesHandler;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class PlacesFactory implements Constants {
	private PlacesFactory() {
		
	}
	
	/**
	 * A null from the download path means either that no download was due or that it failed; in
	 * both cases the data comes from PlacesDataDatabase.
	 */
	public static PlacesData getPlacesData(Context context) {
		PlacesData data = downloadPlacesDataIfNeeded(context);
		if(data == null) {
			data = PlacesDataDatabase.getPlacesData(context);
		}
		
		return data;
	}
	
	public static String getHomeFooterText(Context context) {
		return PlacesDataDatabase.getHomeFooterText(context);
	}

	// Download new data if the stored data is outdated
	public static PlacesData downloadPlacesDataIfNeeded(Context context) {
		PlacesData data = null;
		HKData hkData = HKData.getInstance();
		// Other code can read this shared flag to see that a load is in progress. It is cleared
		// after the database is closed, whether or not anything was downloaded.
		hkData.dbIsLoading = true;
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The date is formatted as yyyy-MM-dd so it can be compared as text with the stored first
		// result date.
		String currentDate = sdf.format(cal.getTime());
		
		SQLiteDatabase db = PlacesDataDatabase.getReadableDatabase(context);
		// Callers that get the same database object are serialised here, so they cannot check and
		// insert at the same time.
		synchronized (db) {
			try {
				// Only download if the datastore was last updated more than 30 minutes ago and hasn't been updated today
				if (PlacesDataDatabase.getTimeStamp(db) < (cal.getTimeInMillis()-DATA_UPDATE_TIME) && 
						!PlacesDataDatabase.getFirstResultDate(db).contentEquals(currentDate)) {
					// DATA_UPDATE_TIME is 1800000 ms. With a stored timestamp of 10:00, a call at
					// 10:20 skips the download, and a call at 10:40 downloads only if the stored
					// first result date is not today. If parsing throws, data stays null; if only
					// the insert throws, the parsed data is still returned.
					data = getPlacesDataFromXml();
					PlacesDataDatabase.insertPlacesData(data, context);
				}
				
			} catch (Exception e) {
				// Nothing
			}

		}
		// The database is closed outside the lock, and only when it is still open.
		if (db.isOpen())
			db.close();
		hkData.dbIsLoading = false;
		hkData.startedWithFirstRun = false;// In all cases update is done
		return data;
	}

	// Download by httpConnection and parse downloaded xml
	public static PlacesData getPlacesDataFromXml() throws DownloadException {
		try {
			InputStream stream = getDataStream(BE_DATA_URL);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// PlacesHandler matches on localName, which only a namespace-aware parser fills in
			spf.setNamespaceAware(true);
			// Don't resolve external entities in the downloaded xml
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser sp = spf.newSAXParser();

			PlacesHandler pHandler = new PlacesHandler();

			InputSource source = new InputSource(stream);
			// Setting the encoding on the source makes the parser decode the bytes as ISO-8859-1
			// instead of the encoding the document declares.
			source.setEncoding("ISO-8859-1");
			sp.parse(source, pHandler);
			return pHandler.getPlaces();
		} catch (IllegalStateException e) {
			throw new DownloadException(DownloadException.XML_MISFORMAT);
		} catch (IOException e) {
			throw new DownloadException(DownloadException.NETWORK_ERROR);
		} catch (ParserConfigurationException e) {
			throw new DownloadException(DownloadException.XML_MISFORMAT);
		} catch (SAXException e) {
			throw new DownloadException(DownloadException.XML_MISFORMAT);
		} catch (Exception e) {
			throw new DownloadException(DownloadException.NETWORK_ERROR);
		}
	}

	/**
	 * Calling this can itself trigger the download and insert. The names come from that fresh
	 * data, or from PlacesDatabase when nothing was downloaded.
	 */
	public static List<String> getPlaceNames(Context context) {

		PlacesData placesData = downloadPlacesDataIfNeeded(context);
		if (placesData != null && placesData.places != null) {
			List<String> places = new ArrayList<String>();

			for (Place p : placesData.places) {
				places.add(p.name);
			}

			return places;
		} else {
			return PlacesDatabase.getPlaceNames(context);
		}
	}

	/**
	 * Both the connect and the read timeout are CONNECTION_TIMEOUT_MILLIS, which is 20 s. The
	 * returned stream is the response body, whatever the HTTP status.
	 */
	private static InputStream getDataStream(String URL) throws IllegalStateException, IOException {
		// Setup httpparams, httpclient, httpget and httpresponse
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT_MILLIS);
		HttpConnectionParams.setSoTimeout(httpParams, CONNECTION_TIMEOUT_MILLIS);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpGet httpGet = new HttpGet(URL);
		HttpResponse response = httpClient.execute(httpGet);

		// Get inputstream from reponse
		HttpEntity responseEntity = response.getEntity();
		return responseEntity.getContent();
	}
}
