/*
 * Checks the Pollinosan screen's links: where to buy and the mail form start their screens, and
 * the call button first asks in a dialog and starts the call only once its positive button is
 * pressed.
 */
package be.brabeto.pollenapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PollinosanTest {

	@Test
	public void opensWhereToBuyAndTheMailFormAndCallsOnceAsked() throws Exception {
		Home home = Phone.launch().get();
		Pollinosan screen = Phone.menu(home, R.id.button2_pollinosan, Pollinosan.class);
		View root = screen.getWindow().getDecorView();
		Phone.tap(root, "Waar te koop");
		assertEquals(WhereToBuy.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		Phone.tap(root, "Pollen via mail");
		assertEquals(PollenMailForm.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		Phone.tap(root, "Bel ons");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.pl_dialogMessageBE), shadowOf(dialog).getMessage().toString());
		// No intent is started before the dialog is answered.
		assertNull(shadowOf(screen).getNextStartedActivity());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the dialog's click handler, posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call goes to a tel: URI.
		assertEquals("tel", call.getData().getScheme());
	}
}
