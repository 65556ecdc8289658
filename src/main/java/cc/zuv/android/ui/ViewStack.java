/*
 * Keeps a process-wide list of live activities, with the most recently pushed activity last, so
 * there is a current activity and everything can be closed at once.
 */
package cc.zuv.android.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面栈: 界面创建时 push, 销毁时 pop; 栈顶为当前界面
 */
public class ViewStack {

	private static final ViewStack stack = new ViewStack();

	private final List<Activity> activities = new ArrayList<Activity>();

	public static ViewStack instance() {
		return stack;
	}

	public synchronized void push(Activity activity) {
		// Removing before adding keeps each activity in the list only once, and moves an activity
		// that is pushed again to the top.
		activities.remove(activity);
		activities.add(activity);
	}

	public synchronized void pop(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 栈顶界面, 栈空时为 null
	 */
	public synchronized Activity currentActivity() {
		// The top is the last element, so with [A, B] the current activity is B.
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	/**
	 * 关闭栈中所有界面(从栈顶起)
	 */
	public static void closeApplication() {
		List<Activity> all;
		// The lock is the same object the synchronized instance methods use. The list is copied
		// and cleared under it, and finish runs outside it, so later pops find nothing to remove.
		synchronized (stack) {
			all = new ArrayList<Activity>(stack.activities);
			stack.activities.clear();
		}
		for (int i = all.size() - 1; i >= 0; i--)
			all.get(i).finish();
	}
}
