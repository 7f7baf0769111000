package be.brabeto.pollenapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;

/**
 * IntentService responsible for handling GCM messages.
 */

public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Passed to the base class constructor as the sender id used for registration.
	 */
	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	// global variables
	private static String mRegistrationId;

	// constructor
	public GCMIntentService() {
		super(SENDER_ID);
	}

	/**
	 * Method called on device registered
	 **/
	@Override
	protected void onRegistered(Context context, String registrationId) {
		String deviceId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		saveRegistrationId(context, registrationId);
		sendRegistrationToServer(deviceId, registrationId,
				"reg");
	}

	/**
	 * Method called on device unregistred
	 * */
	@Override
	protected void onUnregistered(Context context, String registrationId) {

		// Read the stored id before clearing it so it can still be passed on; putting null removes
		// the key.
		SharedPreferences prefs = context.getSharedPreferences("labelac2dm", 0);
		String auth = prefs.getString("authentication", null);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("authentication", null);
		editor.commit();

		sendRegistrationToServer(null, auth, "unreg");
	}

	/**
	 * Method called on Receiving a new message
	 **/
	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getStringExtra("message");
		createNotification(context, message);
	}

	private void saveRegistrationId(Context context, String registrationId) {
		SharedPreferences prefs = context.getSharedPreferences("labelac2dm", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("authentication", registrationId);
		editor.commit();
	}

	/**
	 * Method called on Error
	 * */
	@Override
	protected void onError(Context context, String errorId) {
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// Returning true lets the GCM library retry the operation instead of giving up.
		return true;
	}

	/**
	 * Create a notification to inform the user that server has sent a message.
	 */
	@SuppressWarnings("deprecation")
	public void createNotification(Context context, String message) {
		// Get a NotificationManager for notifications
		NotificationManager mNM = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Set the icon
		int icon = R.drawable.icon;

		// The text to show when the notification first appears
		CharSequence tickerText = message;

		// The notification time
		long when = System.currentTimeMillis();

		// Construct the Notification object
		Notification note = new Notification(icon, tickerText, when);
		// Auto-cancel removes the notification once the user taps it.
		note.flags |= Notification.FLAG_AUTO_CANCEL;

		// Set the intent to be called when the notification is clicked
		Intent notificationIntent = new Intent(this, Home.class);
		// mRegistrationId is static and set only in sendRegistrationToServer, so it is null until
		// a registration or unregistration has run in this process.
		notificationIntent.putExtra("registration_id", mRegistrationId);
		// Request code 0 here and notify id 0 below mean each new message replaces the previous
		// notification.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);

		// The text of the notification when expanded
		CharSequence contentTitle = context.getString(R.string.be_app_name);
		CharSequence contentText = message;

		// Set the info for the views that show in the notification panel.
		note.setLatestEventInfo(getApplicationContext(), contentTitle,
				contentText, contentIntent);

		// Send the notification
		mNM.notify(0, note);
	}

	/**
	 * Sending the Registration ID to the server
	 * 
	 * @param macAddress
	 * @param regId
	 * @param token
	 */
	public void sendRegistrationToServer(String macAddress, String regId,
			String token) {
		// The thread posts regId, to the unregister endpoint when token is "unreg"; regId is also
		// kept for the notification intent.
		mRegistrationId = regId;
		SendRegistration sendReg = new SendRegistration(regId, token);
		sendReg.start();
	}

	// Converts bytes to a lowercase hex string
	private static String convertToHex(byte[] data) {
		StringBuilder buf = new StringBuilder();
		for (byte b : data) {
			// High nibble first, then low, two chars per byte: (byte) 0xA5 gives "a5", 0x0F gives
			// "0f", so a 20-byte SHA-1 yields 40 chars. The mask undoes sign extension of negative
			// bytes.
			int halfbyte = (b >>> 4) & 0x0F;
			int two_halfs = 0;
			// Runs exactly twice, with two_halfs 0 then 1.
			do {
				buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte)
						: (char) ('a' + (halfbyte - 10)));
				halfbyte = b & 0x0F;
			} while (two_halfs++ < 1);
		}
		return buf.toString();
	}

	// The SHA-1 method converts a String to SHA-1
	private static String sha1(String text) {
		// An empty string is returned if SHA-1 or ISO-8859-1 is unavailable.
		String s = "";
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");

			// ISO-8859-1 encodes one byte per char, so text.length() equals the byte count.
			md.update(text.getBytes("iso-8859-1"), 0, text.length());
			byte[] sha1hash = md.digest();
			s = convertToHex(sha1hash);
		} catch (NoSuchAlgorithmException e) {
		} catch (UnsupportedEncodingException e) {
		}
		return s;
	}

	public static class SendRegistration extends Thread {

		private final String regId;
		private final String token;

		public SendRegistration(String regId, String token) {
			this.regId = regId;
			this.token = token;
		}

		@Override
		public void run() {
			HttpClient httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "android_device");
			
			HttpPost httppost = new HttpPost("https://push.service.example/api/v1/token/"
					+ ("unreg".equals(token) ? "unregister" : "register"));
			
			Random rn = new Random();
			
			// The int cast keeps only the low 32 bits of the millis and can be negative; nextInt()
			// % 99999 + 1 lies in -99997..99999.
			String time = String.valueOf((int) System.currentTimeMillis())
					+ (rn.nextInt() %99999 +1);
			String oauth_nonce = sha1(time);
			String oauth_consumer = "YOUR_PUSH_CONSUMER_ID";

			// The key appears in the header only through this hash; consumer and nonce go in
			// clear.
			String oauth_hash = sha1(oauth_consumer + "-" + "YOUR_PUSH_KEY"
					+ "-" + oauth_nonce);

			String oauth_header = "hash=" + oauth_hash
					+ ",consumer=" + oauth_consumer + ",nonce=" + oauth_nonce;

			httppost.setHeader("X-Auth-Hash", oauth_header);
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			
			// Empty token when no id has been saved.
			nameValuePairs.add(new BasicNameValuePair("token", regId == null ? "" : regId));
			nameValuePairs.add(new BasicNameValuePair("app", "YOUR_PUSH_APP_NAME"));

			try {
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			} catch (UnsupportedEncodingException e) {
			}
			try {
				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);
				BufferedReader rd = new BufferedReader(new InputStreamReader(
								response.getEntity().getContent()));
			} catch (IOException e) {
				// Failures are only logged; the post is not retried.
				Log.e("error", e.toString());
			}
		}
	}

}
