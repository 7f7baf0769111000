/*
 * Prints Home's state after a launch: the date line, then either the size of today's map or the
 * retry block's text and button label, then the footnote when it shows.
 */
package be.brabeto.pollenapp;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start, not a test: launches the app with Robolectric as the phone and prints what
 * Home shows once its downloads have ended.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Home home = Phone.launch().get();
		System.out.println("Home: " + home.current_date_text.getText());
		if (home.current_weather.getVisibility() == View.VISIBLE) {
			// The shown map is a BitmapDrawable, whose bitmap gives the size.
			BitmapDrawable map = (BitmapDrawable) home.current_weather.getDrawable();
			System.out.println("today's map: shown, " + map.getBitmap().getWidth() + "x" + map.getBitmap().getHeight());
		} else {
			// The retry block holds its message as child 0 and its button as child 1.
			System.out.println("retry block: " + ((TextView) home.lin.getChildAt(0)).getText() + " ["
					+ ((Button) home.lin.getChildAt(1)).getText() + "]");
		}
		System.out.println("footnote: "
				+ (home.footnote.getVisibility() == View.VISIBLE ? home.footnote_text.getText() : "(none)"));
	}
}
