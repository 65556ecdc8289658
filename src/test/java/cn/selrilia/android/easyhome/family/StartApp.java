/*
 * Walks the app from its launcher screen as far as it goes by itself, then prints the class of the
 * last screen and the visible texts it shows.
 */
package cn.selrilia.android.easyhome.family;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.selrilia.android.easyhome.family.ui.activity.MainerActivity;

import org.junit.Test;

/**
 * The start (README): Robolectric, as the app's host, creates MyKidApplication from the manifest, with the API
 * stand-in on the address the manifest names, launches the launcher activity and each screen it goes on to,
 * and prints the screen it reaches. Not part of the test run: `mvn -B -ntp test -Dtest=StartApp`.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity screen = launch(MainerActivity.class, null);
		// Each pass waits for the current screen to start another, runs any started services, and
		// moves on to the next screen; the loop ends when next returns null, so screen holds the
		// last one reached.
		for (Activity next; ; screen = next) {
			final Activity from = screen;
			// The wait's result is not checked; whether the walk goes on is left to next.
			waitFor(() -> org.robolectric.Shadows.shadowOf(from).peekNextStartedActivity() != null);
			startServices();
			if ((next = next(screen)) == null) break;
		}
		StringBuilder texts = new StringBuilder();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println("Screen reached: " + screen.getClass().getName() + "\nTexts:" + texts);
	}

	private static void collect(View v, StringBuilder out) {
		// A hidden view skips its whole subtree, so texts inside a GONE layout are not printed.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append("\n  ").append(((TextView) v).getText());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}
}
