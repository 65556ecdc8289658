/*
 * Adds a pull-to-refresh header and a load-more footer to ListView. onTouchEvent tracks the
 * finger's vertical movement. At the top it grows the header's height, and at the bottom it grows
 * the footer content's bottom margin, both divided by OFFSET_RADIO. On release it starts a refresh
 * or a load when past a threshold, then animates the size back with scrollBack. The listener is
 * called to do the work, and stopRefresh / stopLoadMore must be called when it finishes, or the
 * loading state stays on.
 */
package cc.zuv.android.wspace.widget.xlistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cc.zuv.android.wspace.widget.R;

/**
 * ListView with a header pulled down to refresh and a footer pulled up (or clicked) to load more.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private static final int	STATE_NORMAL	= 0, STATE_READY = 1, STATE_LOADING = 2;
	/**
	 * Finger movement is divided by this value. A 90 px drag grows the header or the footer margin
	 * by 50 px.
	 */
	private static final float	OFFSET_RADIO	= 1.8f;
	/**
	 * PULL_LOAD_MORE_DELTA is the footer margin, in pixels, beyond which releasing loads more.
	 * SCROLL_DURATION is in milliseconds.
	 */
	private static final int	PULL_LOAD_MORE_DELTA = 50, SCROLL_DURATION = 400;

	private IXListViewListener	mListener;
	private final View			mHeaderView, mHeaderContent, mFooterView, mFooterContent;
	private final TextView		mHeaderHint, mHeaderTime, mFooterHint;
	/**
	 * -1 means no pointer position is being tracked. It is set at down and cleared on release.
	 */
	private float				mLastY			= -1;
	private boolean				mEnablePullRefresh = true, mPullRefreshing,
								mEnablePullLoad, mPullLoading, mFooterReady;
	/**
	 * It starts at -1 so the constructor's first setHeaderState(STATE_NORMAL) is not skipped as a
	 * repeat.
	 */
	private int					mHeaderState = -1;
	private ValueAnimator		mAnimator;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		// The header starts at height 0, so it stays hidden until pulled. Its height is what
		// updateHeaderHeight changes.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// The header is added as a non-selectable row before any adapter, so it is always row 0.
		addHeaderView(mHeaderView, null, false);
		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		setHeaderState(STATE_NORMAL);
		// Loading more starts disabled. The footer content is gone and the footer has no click
		// listener until setPullLoadEnable(true).
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// the footer goes in once, before the adapter, so that it stays the last row
		if (!mFooterReady) {
			mFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE rather than GONE keeps the content's height, which is still used as the
		// refresh threshold and as the height kept while refreshing.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		// Enabling clears any loading flag and makes a click on the footer start a load, the same
		// as pulling past the threshold.
		if (enable) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			mFooterView.setOnClickListener(null);
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			// mPullRefreshing is already false here, so resetHeaderHeight animates the header all
			// the way back to 0.
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	private void setHeaderState(int state) {
		// Repeated states are ignored, so the text and views are only touched when the state
		// changes.
		if (state == mHeaderState) return;
		mHeaderState = state;
		mHeaderView.findViewById(R.id.xlistview_header_arrow).setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mHeaderView.findViewById(R.id.xlistview_header_arrow).setRotation(state == STATE_READY ? 180 : 0);
		mHeaderView.findViewById(R.id.xlistview_header_progressbar).setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mHeaderHint.setText(state == STATE_NORMAL ? R.string.xlistview_header_hint_normal
				: state == STATE_READY ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_loading);
	}

	private void setFooterState(int state) {
		mFooterView.findViewById(R.id.xlistview_footer_progressbar).setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mFooterHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		// Only the ready state gets its own text. The normal and loading states share the normal
		// text, and during loading that text is hidden anyway.
		mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Heights below 0 are clamped, so pulling back up past the top just leaves the header
		// closed.
		mHeaderView.getLayoutParams().height = Math.max(height, 0);
		mHeaderView.requestLayout();
	}

	private int getFooterMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin = Math.max(margin, 0);
		mFooterContent.requestLayout();
	}

	private void updateHeaderHeight(float delta) {
		// The header grows by the scaled delta. It is READY once it is taller than its content,
		// but only while refreshing is enabled and not already running.
		setHeaderHeight((int) delta + getHeaderHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			setHeaderState(getHeaderHeight() > mHeaderContent.getHeight() ? STATE_READY : STATE_NORMAL);
		}
		// The list is kept on row 0 while the header grows, so the header stays in view.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = getHeaderHeight();
		// While refreshing, the header settles at its content height, keeping the loading view on
		// screen. Otherwise it goes back to 0. Nothing is animated if it is already at 0 or, while
		// refreshing, not taller than its content.
		if (height == 0 || (mPullRefreshing && height <= mHeaderContent.getHeight())) return;
		scrollBack(true, height, mPullRefreshing ? mHeaderContent.getHeight() : 0);
	}

	private void updateFooterHeight(float delta) {
		// The state is judged on the unclamped margin, then the margin is stored clamped to 0 or
		// more. A margin of 60 shows the ready text, because it is past 50.
		int margin = getFooterMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			setFooterState(margin > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
		}
		setFooterMargin(margin);
	}

	private void resetFooterHeight() {
		int margin = getFooterMargin();
		if (margin > 0) scrollBack(false, margin, 0);
	}

	private void startLoadMore() {
		// Repeated clicks or pulls during a load are ignored until stopLoadMore.
		if (mPullLoading) return;
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListener != null) mListener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If the down event was missed, the first event seen sets the starting Y.
		if (mLastY == -1) mLastY = ev.getRawY();
		boolean atTop = getFirstVisiblePosition() == 0;
		// getCount includes the header and footer rows, so this is true only when the footer row
		// is the last visible row.
		boolean atBottom = getLastVisiblePosition() == getCount() - 1;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// The header has priority. It follows the finger when already open or when pulling
				// down at the top. For example, a move of +36 px adds 20 px of height.
				if (atTop && (getHeaderHeight() > 0 || deltaY > 0)) {
					updateHeaderHeight(deltaY / OFFSET_RADIO);
				} else if (atBottom && mFooterReady && (getFooterMargin() > 0 || deltaY < 0)) {
					// Pulling up gives a negative deltaY, which is negated so the footer margin
					// grows. A move of -36 px adds 20 px of margin.
					updateFooterHeight(-deltaY / OFFSET_RADIO);
				}
				break;
			// Up, cancel and any other action end the drag.
			default:
				mLastY = -1;
				if (atTop) {
					// The refresh starts only if the header was pulled past its content height.
					// The state is set before the listener is called, so a refresh that finishes
					// at once can still stop it.
					if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > mHeaderContent.getHeight()) {
						mPullRefreshing = true;
						setHeaderState(STATE_LOADING);
						if (mListener != null) mListener.onRefresh();
					}
					resetHeaderHeight();
				}
				if (atBottom && mFooterReady) {
					if (mEnablePullLoad && getFooterMargin() > PULL_LOAD_MORE_DELTA) startLoadMore();
					resetFooterHeight();
				}
				break;
		}
		// The list always gets the event too, so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

	/** Brings the header height or the footer margin back to the value given, over SCROLL_DURATION. */
	private void scrollBack(final boolean header, int from, int to) {
		// A running animation is cancelled first, so a header and a footer animation never both
		// drive a size at once.
		if (mAnimator != null) mAnimator.cancel();
		mAnimator = ValueAnimator.ofInt(from, to).setDuration(SCROLL_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				if (header) {
					setHeaderHeight(value);
				} else {
					setFooterMargin(value);
				}
			}
		});
		mAnimator.start();
	}
}
