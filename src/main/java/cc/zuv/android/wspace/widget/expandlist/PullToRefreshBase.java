/*
 * Stacks a header above the list and hides it with a negative top padding equal to the header's
 * height. A touch-down is tracked only when the list is at its top; a later downward move is then
 * intercepted and handled in onTouchEvent. There the layout scrolls by the pull divided by
 * FRICTION, and the label switches once the pull exceeds the header height. On release past that
 * height the header stays visible, the listener runs, and the header stays until
 * onRefreshComplete.
 */
package cc.zuv.android.wspace.widget.expandlist;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.zuv.android.wspace.widget.R;

/**
 * Holds an adapter view under a header (pull_to_refresh_header) that shows when the view, scrolled to its top, is
 * pulled down; pulled past the header's height and let go, it refreshes until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	private static final float	FRICTION	= 2.0f;

	private final T				mAdapterView;
	private final View			mHeader;
	private final TextView		mHeaderText;
	private final int			mHeaderHeight;
	private float				mStartY		= -1;
	private boolean				mRefreshing;
	private OnRefreshListener	mListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeader = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		// The header's layout height must be a fixed size. Wrap and match are negative constants,
		// and they would spoil the padding and the release threshold.
		mHeaderHeight = mHeader.getLayoutParams().height;
		mHeaderText = (TextView) mHeader.findViewById(R.id.pull_to_refresh_text);
		// Called from this constructor before any subclass field is set, so an implementation may
		// use only its arguments.
		mAdapterView = createAdapterView(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		if (a.hasValue(R.styleable.PullToRefresh_headerTextColor)) {
			mHeaderText.setTextColor(a.getColor(R.styleable.PullToRefresh_headerTextColor, 0));
		}
		if (a.hasValue(R.styleable.PullToRefresh_headerBackground)) {
			mHeader.setBackgroundDrawable(a.getDrawable(R.styleable.PullToRefresh_headerBackground));
		}
		if (a.hasValue(R.styleable.PullToRefresh_adapterViewBackground)) {
			mAdapterView.setBackgroundDrawable(a.getDrawable(R.styleable.PullToRefresh_adapterViewBackground));
		}
		a.recycle();
		addView(mHeader);
		// Zero height with weight 1 gives the list all the space below the header.
		addView(mAdapterView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		// The negative top padding lifts the header out of sight until the layout is scrolled
		// down.
		setPadding(0, -mHeaderHeight, 0, 0);
		setHeader(R.string.pull_to_refresh_pull_label, false);
	}

	protected abstract T createAdapterView(Context context, AttributeSet attrs);

	public T getAdapterView() {
		return mAdapterView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		setHeader(R.string.pull_to_refresh_pull_label, false);
		scrollTo(0, 0);
	}

	private void setHeader(int label, boolean refreshing) {
		mHeaderText.setText(label);
		mHeader.findViewById(R.id.pull_to_refresh_progress).setVisibility(refreshing ? View.VISIBLE : View.GONE);
		View image = mHeader.findViewById(R.id.pull_to_refresh_image);
		image.setVisibility(refreshing ? View.GONE : View.VISIBLE);
		// The arrow is turned 180° only while the release label shows.
		image.setRotation(label == R.string.pull_to_refresh_release_label ? 180 : 0);
	}

	private boolean isReadyForPull() {
		View first = mAdapterView.getChildAt(0);
		// Ready only when not refreshing and the first item is shown with its top not scrolled
		// off. An empty list counts as ready.
		return !mRefreshing && mAdapterView.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// -1 marks that no pull is being tracked for this gesture.
			mStartY = isReadyForPull() ? ev.getY() : -1;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && mStartY != -1) {
			// Only downward movement is taken from the list; upward movement still scrolls the
			// list.
			return ev.getY() - mStartY > 0;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mStartY == -1) return false;
		// The pull is the finger's travel halved. A 300 px drag moves the header by 150, which
		// passes a 100 px header, so the release label shows.
		int pulled = (int) (Math.max(ev.getY() - mStartY, 0) / FRICTION);
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				scrollTo(0, -pulled);
				setHeader(pulled > mHeaderHeight ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label, false);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mStartY = -1;
				if (pulled > mHeaderHeight) {
					mRefreshing = true;
					setHeader(R.string.pull_to_refresh_refreshing_label, true);
					// Scrolled just far enough to keep the header shown during the refresh.
					scrollTo(0, -mHeaderHeight);
					if (mListener != null) mListener.onRefresh();
				} else {
					scrollTo(0, 0);
				}
				break;
		}
		return true;
	}
}
