// Stand-in for the BadgeView library's q.rorbin.badgeview.Badge, which no registry serves.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {

	/** 0 hides the badge, a negative number shows a dot */
	Badge setBadgeNumber(int badgeNum);

	Badge setBadgeTextSize(float size, boolean isSpValue);

	Badge setShowShadow(boolean showShadow);

	Badge bindTarget(View view);

	Badge setOnDragStateChangedListener(OnDragStateChangedListener l);

	interface OnDragStateChangedListener {

		int STATE_START = 1;
		int STATE_DRAGGING = 2;
		int STATE_DRAGGING_OUT_OF_RANGE = 3;
		int STATE_CANCELED = 4;
		int STATE_SUCCEED = 5;

		void onDragStateChanged(int dragState, Badge badge, View targetView);
	}
}
