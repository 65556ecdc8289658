/*
 * Advances an ImageIndicatorView through a Handler loop. loop() posts the first step after mStart,
 * and each step reposts itself every mIntevel. mTimes limits how many times the pages wrap back to
 * the first one. setBroadcastEnable(true) must come before loop(), or nothing is posted.
 */
package cc.zuv.android.wspace.widget.imageindicator;

import android.os.Handler;

/**
 * Turns the pages of an ImageIndicatorView by itself: after a first delay, one page each interval, going round
 * to the first page after the last, for a given number of rounds.
 */
public class AutoPlayManager {

	private final ImageIndicatorView	mView;
	private final Handler				mHandler	= new Handler();
	private boolean						mEnable;
	private int							mTimes		= -1, mRounds;
	private long						mStart		= 5000, mIntevel = 3000;

	private final Runnable				mNext		= new Runnable() {
		@Override
		public void run() {
			int total = mView.getTotalCount();
			// The loop stops for good once it is disabled or has fewer than two pages. The next
			// loop() call starts it again.
			if (!mEnable || total < 2) return;
			int next = (mView.getCurrentIndex() + 1) % total;
			// A wrap counts as one round. With 3 pages and mTimes 2, the view goes 0,1,2,0,1,2 and
			// then stops on the last page. With mTimes -1 it never stops.
			if (next == 0 && mTimes >= 0 && ++mRounds >= mTimes) return;
			mView.setCurrentItem(next);
			mHandler.postDelayed(this, mIntevel);
		}
	};

	public AutoPlayManager(ImageIndicatorView view) {
		mView = view;
	}

	public void setBroadcastEnable(boolean enable) {
		mEnable = enable;
	}

	/** Rounds to play; -1 for no end. */
	public void setBroadCastTimes(int times) {
		mTimes = times;
	}

	public void setBroadcastTimeIntevel(long startMills, long intevelMills) {
		mStart = startMills;
		mIntevel = intevelMills;
	}

	public void loop() {
		if (mEnable) mHandler.postDelayed(mNext, mStart);
	}
}
