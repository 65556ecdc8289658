package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.selrilia.android.easyhome.family.R;

import com.lanratra.android.common.persist.User;

/**
 * First-run introduction: a few pages to swipe, the last with the button that goes on to logon.
 * A stored user is marked as no longer new, so the next start skips this screen.
 */
public class FeatureActivity extends UBaseActivity {

	private static final int[] PAGES = { R.drawable.bg_feature_1, R.drawable.bg_feature_2, R.drawable.bg_feature_3 };

	private ViewPager vp_feature;
	private Button bt_feature_start;

	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		init(R.layout.activity_feature);
	}

	@Override
	public void find() {
		vp_feature = (ViewPager) findViewById(R.id.vp_feature);
		bt_feature_start = (Button) findViewById(R.id.bt_feature_start);
	}

	@Override
	public void bind() {
		bt_feature_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				User user = mapp.getUser_2();
				if (user != null) {
					user.setFreshman(false);
					mapp.setUser(user);
				}
				startActivity(new Intent(FeatureActivity.this, UserLogonActivity.class));
				finish();
			}
		});
		vp_feature.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				bt_feature_start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void rend() {
		vp_feature.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView page = new ImageView(FeatureActivity.this);
				page.setScaleType(ImageView.ScaleType.CENTER_CROP);
				page.setImageResource(PAGES[position]);
				container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		bt_feature_start.setVisibility(PAGES.length == 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void post() {
	}

	@Override
	public void destroy() {
	}
}
