package cc.zuv.android.wspace.widget.gesturepass;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.selrilia.android.easyhome.family.R;

@RunWith(RobolectricTestRunner.class)
public class GestureContentViewTest {

	private Activity activity;
	private FrameLayout container;
	private final List<String> got = new ArrayList<String>();
	private final GestureDrawline.GestureCallBack callback = new GestureDrawline.GestureCallBack() {
		public void onCodeInput(String inputCode) { got.add(inputCode); }
		public void onCheckedSuccess() { got.add("ok"); }
		public void onCheckedFailure() { got.add("wrong"); }
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		container = new FrameLayout(activity);
		activity.setContentView(container);
	}

	/** The pad as the gesture screens build it: into their gesture_container, with the app's node images. */
	private GestureContentView pad(boolean verify, String password) {
		GestureContentView pad = new GestureContentView(activity, verify, password, callback, R.drawable.ic_gesture_node_normal,
				R.drawable.ic_gesture_node_pressed, R.drawable.ic_gesture_node_wrong);
		pad.setParentView(container);
		ShadowLooper.idleMainLooper();
		return pad;
	}

	/** Draws through the nodes given (1 to 9, row by row), touching each one's centre. */
	private void draw(int... nodes) {
		float block = activity.getResources().getDisplayMetrics().widthPixels / 3;
		for (int i = 0; i < nodes.length; i++) {
			int n = nodes[i] - 1;
			long t = SystemClock.uptimeMillis();
			MotionEvent e = MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
					(n % 3 + 0.5f) * block, (n / 3 + 0.5f) * block, 0);
			container.dispatchTouchEvent(e);
			e.recycle();
		}
		int n = nodes[nodes.length - 1] - 1;
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, (n % 3 + 0.5f) * block, (n / 3 + 0.5f) * block, 0);
		container.dispatchTouchEvent(e);
		e.recycle();
	}

	/** UserGestureSetupActivity: false and "", each drawing handed over; a node passed again counts once. */
	@Test
	public void setupHandsOverTheDrawing() {
		GestureContentView pad = pad(false, "");
		draw(1, 2, 3, 2, 5);
		assertEquals(List.of("1235"), got);
		pad.clearDrawlineState(0L);
		ShadowLooper.idleMainLooper();
		draw(7, 5, 3);
		assertEquals(List.of("1235", "753"), got);
	}

	/** UserGestureVerifyActivity: the stored gesture checked; a wrong one shows 1.3 s, taking no touches meanwhile. */
	@Test
	public void verifyChecksTheDrawing() {
		GestureContentView pad = pad(true, "1235");
		draw(1, 2, 3, 5);
		assertEquals(List.of("1235", "ok"), got);
		pad.clearDrawlineState(0L);
		ShadowLooper.idleMainLooper();

		draw(1, 5, 9);
		assertEquals(List.of("1235", "ok", "159", "wrong"), got);
		pad.clearDrawlineState(1300L);
		draw(1, 2, 3, 5);
		assertEquals(4, got.size());
		ShadowLooper.idleMainLooper(1300, TimeUnit.MILLISECONDS);
		draw(1, 2, 3, 5);
		assertEquals(List.of("1235", "ok", "159", "wrong", "1235", "ok"), got);
	}
}
