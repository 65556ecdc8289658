package cn.selrilia.android.easyhome.family;

import android.app.Activity;
import cn.selrilia.android.easyhome.family.ui.activity.MainerActivity;
import org.junit.Test;
import org.robolectric.Shadows;

public class SmokeTest extends AppTestBase {
	@Test
	public void start() throws Exception {
		Activity a = launch(MainerActivity.class, null);
		waitFor(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
		System.out.println("NEXT: " + Shadows.shadowOf(a).getNextStartedActivity());
	}
}
