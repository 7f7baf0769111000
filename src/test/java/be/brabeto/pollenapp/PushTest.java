/*
 * Checks C2DM push handling: a launch asks the Google services package to register, a registration
 * result stores the id and posts it to the stub server, a received message becomes a notification
 * that opens Home, and an unregistration clears the stored id and tells the server. deliver stands
 * in for the platform by handing the broadcast to the manifest's receiver and then running the
 * service that receiver starts. The id is kept in the labelac2dm preferences under authentication.
 */
package be.brabeto.pollenapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import be.brabeto.pollenapp.helpers.Constants;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("labelac2dm", 0);

	@Test
	public void registersPostsTheIdAndShowsAPushedMessageThatOpensHome() throws Exception {
		Phone.launch();
		Intent register = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("com.google.android.gsf", register.getPackage());
		assertEquals(Constants.GOOGLE_PROJECT_ID, register.getStringExtra("sender"));

		int before = StubServer.requests().size();
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "phone-1"));
		Phone.waitUntil(() -> StubServer.requests().size() > before);
		assertEquals("phone-1", prefs.getString("authentication", null));
		// Hash and nonce differ per request, so the line is matched by pattern rather than
		// compared as a whole.
		assertTrue(StubServer.requests().get(before), StubServer.requests().get(before).matches(
				"push register token=phone-1 app=\\S+ X-Auth-Hash=hash=[0-9a-f]{40},consumer=\\S+,nonce=[0-9a-f]{40}"));

		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Veel berkenpollen"));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Phone.waitUntil(() -> shadowOf(manager).getAllNotifications().size() == 1);
		Notification note = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Veel berkenpollen", shadowOf(note).getContentText().toString());
		assertEquals(Home.class.getName(), shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void anUnregistrationClearsTheIdAndUnregistersIt() throws Exception {
		Phone.launch();
		// Drops the REGISTER service the launch started, so deliver's getNextStartedService finds
		// the one the receiver starts.
		shadowOf(app).clearStartedServices();
		// A stored id for the unregistration to clear.
		prefs.edit().putString("authentication", "phone-1").commit();
		int before = StubServer.requests().size();
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", app.getPackageName()));
		Phone.waitUntil(() -> StubServer.requests().size() > before);
		assertNull(prefs.getString("authentication", null));
		assertTrue(StubServer.requests().get(before).startsWith("push unregister token=phone-1 app="));
	}

	/**
	 * As the push service does: a broadcast that the manifest's receiver passes on to the service.
	 */
	private void deliver(Intent intent) {
		// The receiver is matched by a category equal to the package name.
		intent.addCategory(app.getPackageName());
		List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(intent);
		assertEquals(1, receivers.size());
		receivers.get(0).onReceive(app, intent);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
		// The service's effects are awaited by the callers with waitUntil rather than checked at
		// once.
		Robolectric.buildService(GCMIntentService.class, service).create().startCommand(0, 1);
	}
}
