/*
 * Loads the current pollen image off the UI thread and shows it. The bitmap is kept in the shared
 * HKData singleton, so it is fetched at most once per PIC_UPDATE_TIME. onPreExecute hides the
 * fallback layout and shows the progress bar. doInBackground downloads the bitmap or reuses the
 * cached one and posts it to the image view on the UI thread. onPostExecute chooses between the
 * image and the fallback layout and hides the splash screen.
 */
package be.brabeto.pollenapp.helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import be.brabeto.pollenapp.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

public class BitmapDownloader extends AsyncTask<Void, Void, Void> implements Constants {
	
	private String url;
	private ImageView imgView;
	private Context ctx;
	private ProgressBar pb;
	private LinearLayout lin;
	private HKData hkData;
	private ImageView splashScreen;
	
	public BitmapDownloader(String url, ImageView current_weather, Context ctx, ProgressBar pb,
		LinearLayout lin, ImageView splashScreen) {
		this.url = url;
		this.imgView = current_weather;
		this.ctx = ctx;
		this.pb = pb;
		this.lin = lin;
		this.splashScreen = splashScreen;
	}

	/**
	 * now is compared with the time of the last fetch. With PIC_UPDATE_TIME at 3600000 ms, an
	 * image fetched at 12:00 is reused until 13:00.
	 */
	public void downloadBitmap() {
		Long now = Calendar.getInstance().getTimeInMillis();
		
		hkData = HKData.getInstance();
		// Check if imageupdate is necessary
		if (now < (hkData.lastImageUpdate+PIC_UPDATE_TIME)) {
			// The latest update is less than 60 minutes ago
			((Activity)ctx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(hkData.image != null) {
						imgView.setImageBitmap(hkData.image);
						imgView.setBackgroundResource(R.drawable.green_borders);
					}
				}
			});
		} else {
			URL myFileUrl = null;
			try {
				myFileUrl = new URL(url);
			} catch (MalformedURLException e) {
				// Invalid url
			}
	
			try {
				HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
				conn.setConnectTimeout(IMAGE_DOWNLOAD_TIMEOUT);
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
	
				// The timestamp is set before decoding, so a stream that decodes to null still
				// counts as an update for the next hour. An IOException resets the timestamp to 0
				// so that the next run tries again.
				hkData.lastImageUpdate = Calendar.getInstance().getTimeInMillis();
				hkData.image = BitmapFactory.decodeStream(is);
				((Activity)ctx).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(hkData.image != null) {
							imgView.setImageBitmap(hkData.image);
							imgView.setBackgroundResource(R.drawable.green_borders);
						}
					}
				});
			} catch (IOException e) {
				// The update did not work out so we will try again
				hkData.lastImageUpdate = 0L;
			}
		}
	}

	@Override
	protected void onPreExecute() {
		lin.setVisibility(View.GONE);
		pb.setVisibility(ProgressBar.VISIBLE);
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		downloadBitmap();
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		pb.setVisibility(ProgressBar.GONE);
		// A zero timestamp marks a failed download, and a null image marks a failed decode or no
		// image yet. In either case the fallback layout replaces the image.
		if (hkData.lastImageUpdate == 0 || hkData.image == null) {
			lin.setVisibility(View.VISIBLE);
			imgView.setVisibility(View.INVISIBLE);
		} else {
			imgView.setVisibility(View.VISIBLE);
		}
		splashScreen.setVisibility(View.GONE);
		super.onPostExecute(result);
	}
}
