/*
 * Exercises the gesture lock with synthetic touches. draw() finds the drawline view in the pad
 * container and feeds it a down, moves through each digit's node centre, and an up. Setup needs a
 * pattern of at least four nodes drawn twice alike. The saved pattern is then asked for when the
 * main screen starts, and a match goes on to the container screen with a new token. The settings
 * activity from the first part is reused at the end to change the pattern.
 */
package cn.selrilia.android.easyhome.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cc.zuv.android.wspace.widget.gesturepass.GestureDrawline;
import cn.selrilia.android.easyhome.family.ui.activity.ContainerActivity;
import cn.selrilia.android.easyhome.family.ui.activity.MainerActivity;
import cn.selrilia.android.easyhome.family.ui.activity.ProfileGestureSetupActivity;
import cn.selrilia.android.easyhome.family.ui.activity.UserGestureVerifyActivity;
import com.lanratra.android.common.persist.User;

/** The gesture lock: set up (drawn twice), verified at the start, changed in the profile. */
public class GestureJobTest extends AppTestBase {

	/** Draws through the pad's nodes (1 to 9, row by row) with one finger, then lifts it. */
	private void draw(Activity a, String code) {
		ViewGroup box = a.findViewById(R.id.gesture_container);
		View line = null;
		// If several children are drawlines, the last one found gets the events.
		for (int i = 0; i < box.getChildCount(); i++)
			if (box.getChildAt(i) instanceof GestureDrawline) line = box.getChildAt(i);
		// The pad is treated as a 3×3 grid of squares, each a third of the screen's width.
		int block = a.getResources().getDisplayMetrics().widthPixels / 3;
		long t = SystemClock.uptimeMillis();
		float x = 0, y = 0;
		for (int k = 0; k < code.length(); k++) {
			// Digit '1' gives index 0 and '9' gives 8.
			int n = code.charAt(k) - '1';
			// For '5', n = 4, so x = 1·block + block/2 and y = 1·block + block/2: the middle of
			// the pad.
			x = n % 3 * block + block / 2f;
			y = n / 3 * block + block / 2f;
			// All events share one time, and only the first is ACTION_DOWN, so the nodes are
			// joined in one stroke.
			line.dispatchTouchEvent(MotionEvent.obtain(t, t, k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		line.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		// a wrong drawing stays on the pad, taking no touches, for 1.3 s
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
	}

	private static String info(Activity a) {
		return ((TextView) a.findViewById(R.id.text_user_info)).getText().toString();
	}

	@Test
	public void setUpInSettingsThenVerifyAtStartAndChange() throws Exception {
		Activity logon = logon("13800000001", "123456");
		startServices();
		Activity c = next(logon);
		click(c, R.id.tv_tab_profile);
		click(c, R.id.bt_profile_setting);
		Activity settings = next(c);
		click(settings, R.id.bt_seting_gesture);
		Activity setup = next(settings);
		assertTrue(setup instanceof ProfileGestureSetupActivity);
		// Three nodes are too few: the screen asks again without storing anything.
		draw(setup, "123");
		assertEquals("最少链接4个点, 请重新输入", info(setup));
		// Four nodes are accepted as the first drawing, and the screen asks for it again.
		draw(setup, "1235");
		assertEquals(setup.getString(R.string.setup_gesture_pattern_again), info(setup));
		// After this mismatch the first drawing is kept, so the next 1235 completes setup without
		// being drawn twice again.
		draw(setup, "1236");
		assertEquals("与上一次绘制不一致，请重新绘制", info(setup));
		draw(setup, "1235");
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(setup.isFinishing());
		User user = app.getUser(1001);
		assertTrue(user.isUseGesture());
		// The pattern is stored on user 1001 as the string of digits drawn.
		assertEquals("1235", user.getUserGesture());

		Activity start = launch(MainerActivity.class, null);
		// With the gesture on, the main screen must start another screen and finish itself; this
		// happens after its own loading, so it is polled.
		assertTrue(waitFor(() -> shadowOf(start).peekNextStartedActivity() != null && start.isFinishing()));
		Activity verify = next(start);
		assertTrue(verify instanceof UserGestureVerifyActivity);
		assertEquals("13800000001", ((TextView) verify.findViewById(R.id.text_user_mobile)).getText().toString());
		// This is a valid length but not the saved pattern: an error shows and the screen stays.
		draw(verify, "1478");
		assertEquals("密码错误", info(verify));
		// The token is kept from before the match, so the check below can see that verifying
		// replaced it.
		String token = app.getToken();
		draw(verify, "1235");
		assertTrue(waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null));
		assertEquals(ContainerActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
		assertTrue(!token.equals(app.getToken()));

		// the same entry changes it
		click(settings, R.id.bt_seting_gesture);
		Activity change = next(settings);
		// The new pattern is drawn twice; the old one is not asked for.
		draw(change, "7415");
		draw(change, "7415");
		assertTrue(change.isFinishing());
		assertEquals("7415", app.getUser(1001).getUserGesture());
	}
}
