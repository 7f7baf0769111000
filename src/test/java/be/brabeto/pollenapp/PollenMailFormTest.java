/*
 * Checks the mail sign-up form reached from Home: a valid address with the newsletter box posts
 * one request per subscription and closes, while a bad address, the weather box and a dead server
 * each leave it open with a toast. StubServer.requests() records one line per request, so each
 * test counts from before to see only its own. isEmail is checked directly on a few address
 * shapes.
 */
package be.brabeto.pollenapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PollenMailFormTest {

	@Test
	public void postsTheAddressAndTheNewsletterThenClosesWithASuccessToast() throws Exception {
		PollenMailForm form = open();
		int before = StubServer.requests().size();
		form.emailAdress.setText("jan@example.be");
		form.newsletter.setChecked(true);
		form.send.performClick();
		Phone.waitUntil(form::isFinishing);
		assertEquals(form.getString(R.string.pmf_sendSucces), ShadowToast.getTextOfLatestToast());
		// The subscription goes first, the newsletter after it.
		assertEquals(Arrays.asList("subscribe jan@example.be", "newsletter jan@example.be"),
				StubServer.requests().subList(before, StubServer.requests().size()));
	}

	@Test
	public void refusesABadAddressKeepsTheWeatherNewsAndSaysWhenTheServerCantBeReached() throws Exception {
		PollenMailForm form = open();
		int before = StubServer.requests().size();
		form.emailAdress.setText("jan@");
		form.send.performClick();
		assertEquals(form.getString(R.string.pmf_noValidEmail), ShadowToast.getTextOfLatestToast());

		form.weather.performClick();
		// A click leaves the weather box checked and only shows the obligated toast.
		assertTrue(form.weather.isChecked());
		assertEquals(form.getString(R.string.pmf_obligated), ShadowToast.getTextOfLatestToast());

		StubServer.stop();
		try {
			form.emailAdress.setText("jan@example.be");
			form.send.performClick();
			// The progress bar hidden again marks the end of the failed send.
			Phone.waitUntil(() -> form.pb.getVisibility() == View.GONE);
			assertEquals(form.getString(R.string.pmf_sendFailed), ShadowToast.getTextOfLatestToast());
			assertFalse(form.isFinishing());
			// A stopped server records no request.
			assertEquals(before, StubServer.requests().size());
		} finally {
			// Restores the server even when an assertion fails.
			Phone.serverUp();
		}
	}

	@Test
	public void anAddressIsSomethingAtADomainWithALetterSuffix() {
		assertTrue(PollenMailForm.isEmail("jan.peeters@mail.example.be"));
		assertFalse(PollenMailForm.isEmail("jan@"));
		assertFalse(PollenMailForm.isEmail("jan@example"));
		assertFalse(PollenMailForm.isEmail("@example.be"));
		// A suffix holding a digit is refused.
		assertFalse(PollenMailForm.isEmail("jan@example.b3"));
	}

	private static PollenMailForm open() throws Exception {
		Home home = Phone.launch().get();
		Phone.tap(home.getWindow().getDecorView(), "Pollen via mail");
		return Phone.follow(home, PollenMailForm.class);
	}
}
