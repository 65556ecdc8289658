/*
 * Holds a ViewPager over the views collected with addViewItem, plus one dot per view in a
 * LinearLayout. The dot for the selected page gets the focus drawable. show() must run after the
 * views are added: it builds the dots and the adapter. Page changes repaint the dots through the
 * page-change listener.
 */
package cc.zuv.android.wspace.widget.imageindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cc.zuv.android.wspace.widget.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the views added (addViewItem, then show), with a row of dots marking the page shown.
 */
public class ImageIndicatorView extends RelativeLayout {

	public interface OnItemClickListener {
		public void OnItemClick(View view, int position);
	}

	private final ViewPager		mViewPager;
	private final LinearLayout	mIndicator;
	private final List<View>	mViews	= new ArrayList<View>();
	private OnItemClickListener	mListener;

	public ImageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The inflated layout must contain view_pager and indicater_layout, because both are
		// looked up right after inflating.
		LayoutInflater.from(context).inflate(R.layout.ii_image_indicator_layout, this);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mIndicator = (LinearLayout) findViewById(R.id.indicater_layout);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				refreshIndicator(position);
			}
		});
	}

	public void addViewItem(View view) {
		// The position is the view's index at the time it is added, captured in the click
		// listener. It matches the adapter's position only because views are only ever appended.
		final int position = mViews.size();
		mViews.add(view);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so it may be set before or after the views
				// are added.
				if (mListener != null) mListener.OnItemClick(v, position);
			}
		});
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	/** Shows the views added, from the first. */
	public void show() {
		// The dots are rebuilt from scratch, one per view. Views added after show() get no dot
		// until show() runs again.
		mIndicator.removeAllViews();
		for (int i = 0; i < mViews.size(); i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(5, 0, 5, 0);
			mIndicator.addView(dot);
		}
		// A fresh adapter is set on every show(). Each page's key object is the view itself.
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Pages are matched by identity, because instantiateItem returns the very view it
				// added.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A view must not already have a parent when its page is instantiated, or addView
				// throws. destroyItem removes it again.
				container.addView(mViews.get(position));
				return mViews.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Dots have no image until this first refresh. It also marks page 0, since a new adapter
		// starts there.
		refreshIndicator(0);
	}

	/**
	 * Every dot is repainted, so an out-of-range position just leaves all dots unfocused.
	 */
	private void refreshIndicator(int position) {
		for (int i = 0; i < mIndicator.getChildCount(); i++) {
			((ImageView) mIndicator.getChildAt(i)).setImageResource(
					i == position ? R.drawable.ii_image_indicator_focus : R.drawable.ii_image_indicator);
		}
	}

	public int getTotalCount() {
		return mViews.size();
	}

	public int getCurrentIndex() {
		return mViewPager.getCurrentItem();
	}

	public void setCurrentItem(int index) {
		mViewPager.setCurrentItem(index);
	}
}
