package cn.selrilia.android.easyhome.family.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import cc.zuv.android.ui.ViewStack;

/**
 * Base of every screen: onCreate runs prev, find, bind, rend and post in that order, and
 * onDestroy runs destroy; the screen is on the ViewStack in between. prev comes first so that window features are requested before any
 * content is set.
 */
public abstract class UViewRenderFragmentActivity extends FragmentActivity {

	/** Before content: window features, layout, fields from the intent. */
	public abstract void prev(Bundle savedInstanceState);

	/** Looks up the views. */
	public abstract void find();

	/** Sets listeners on the views. */
	public abstract void bind();

	/** Fills the views. */
	public abstract void rend();

	/** Starts the work that follows, such as requests. */
	public abstract void post();

	/** Releases what prev to post took, such as bus registrations. */
	public abstract void destroy();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewStack.instance().push(this);
		prev(savedInstanceState);
		find();
		bind();
		rend();
		post();
	}

	@Override
	protected void onDestroy() {
		destroy();
		ViewStack.instance().pop(this);
		super.onDestroy();
	}

	/**
	 * Lets the window draw the status bar background, so that initSystemBar can colour it.
	 */
	protected void setStatusBar() {
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
	}

	/**
	 * Colours the status bar with the colour resource given, e.g. the title bar colour.
	 */
	protected void initSystemBar(int colorResId) {
		if (Build.VERSION.SDK_INT >= 21) {
			setStatusBar();
			getWindow().setStatusBarColor(getResources().getColor(colorResId));
		}
	}
}
