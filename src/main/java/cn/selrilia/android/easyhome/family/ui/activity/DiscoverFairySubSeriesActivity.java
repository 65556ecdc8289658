/*
 * Lists the sub series of one series in a grid and opens the episode screen for the one tapped.
 * The series id and title arrive as intent extras. rend sets up the title bar, whose back image
 * and text share the listener, then loadDatas requests "/book/storys/subseries" with the id and
 * replaces the adapter's contents with the returned items. Tapping a cell starts
 * DiscoverFairySeriPlayerActivity with that item's sub series id under the "subseriesid" extra,
 * the key that activity reads.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cc.zuv.android.ui.ViewStack;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.response.NsmSubSeries;
import cn.selrilia.android.easyhome.family.response.NsmSubSeries.Item;
import cn.selrilia.android.easyhome.family.util.StringUtil;
import cn.selrilia.android.easyhome.family.util.UIProgressUtil;

import com.lanratra.android.common.smarthttp.SmartCallback;
import com.lanratra.android.common.smarthttp.SmartClient;
import com.lanratra.android.common.smarthttp.SmartParams;
import com.lanratra.android.common.ui.adapter.ZuvAdapter;
import com.lanratra.android.common.ui.adapter.ZuvViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class DiscoverFairySubSeriesActivity extends UBaseActivity {

	private GridView gv_sub_series;
	private Listener listener = new Listener();
	private MyKidApplication m_application;
	private ZuvAdapter<Item> adapter;

	private List<Item> items;
	/**
	 * Defaults to 0 when the extra is missing, which makes loadDatas skip the request.
	 */
	private long seriesid;
	private SmartClient m_smartclient;
	/**
	 * Null when the extra is missing; it goes straight to setCenterTitle.
	 */
	private String seriname;
	private DisplayImageOptions options;

	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		init(R.layout.activity_discover_fairy_sub_series);
		m_application = (MyKidApplication) this.getApplication();
		m_smartclient = new SmartClient(m_application);

		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_story_default) // resource
																									// or
																									// drawable
				.showImageForEmptyUri(R.drawable.bg_story_default) // resource or
																	// drawable
				.showImageOnFail(R.drawable.bg_story_default) // resource or
																// drawable
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();

		Intent intent = getIntent();
		if (intent != null) {
			seriname = intent.getStringExtra("seriname");
			seriesid = intent.getLongExtra("seriesid", 0);
		}
	}

	@Override
	public void bind() {
		// Relies on gv_sub_series having been assigned in find.
		gv_sub_series.setOnItemClickListener(listener);
	}

	@Override
	public void destroy() {

	}

	@Override
	public void find() {
		gv_sub_series = (GridView) findViewById(R.id.gv_sub_series);

		items = new ArrayList<Item>();
		adapter = new ZuvAdapter<Item>(ViewStack.instance().currentActivity(), items,
				R.layout.activity_discover_fairy_subseries_item) {

			@Override
			public void convert(ZuvViewHolder helper, Item item, int position) {
				// Each cell shows a cover (the server thumbnail, or a fixed drawable URI when none
				// is set), the sub series name and its ware count; a warecnt of 8 puts 8 into the
				// episode label.
				helper.setImageResource(
						R.id.iv_cover,
						!StringUtil.isNullOrEmpty(item.getThumbfile()) ? m_application.getFileURL(item.getThumbfile(),
								0) : "drawable://2130837650", options);
				helper.setText(R.id.tv_sub_seri_title, item.getSubseriesname());
				helper.setText(R.id.tv_sub_seri_episode_num, "共" + item.getWarecnt() + "集");
			}

		};

		gv_sub_series.setAdapter(adapter);
	}

	@Override
	public void post() {

	}

	@Override
	public void rend() {

		showTitleBar(true);
		// Both left-side title bar controls share the listener, whose onClick finishes the
		// activity for either title bar id.
		setLeftImage(R.drawable.ic_main_title_back, listener);
		setLeftTitle(getString(R.string.label_action_mainbar_back), listener);
		setCenterTitle(seriname);
		loadDatas();
	}

	/**
	 * Loads the sub series of the current series and fills the grid.
	 */
	private void loadDatas() {
		if (seriesid > 0) {

			UIProgressUtil.showProgress(this, true);
			String url = m_application.getApisServerURL() + "/book/storys/subseries";
			SmartParams params = new SmartParams();
			params.put("seriesid", seriesid);
			m_smartclient.get(url, params, new SmartCallback<NsmSubSeries>() {

				@Override
				public void onFailure(int statusCode, String message) {
					UIProgressUtil.cancelProgress();
					// Only these two codes call tokenInvalid; other failures only dismiss the
					// progress indicator.
					if (statusCode == 1006 || statusCode == 4) {
						tokenInvalid();
					}

				}

				@Override
				public void onSuccess(int statusCode, NsmSubSeries result) {
					UIProgressUtil.cancelProgress();
					if (result != null && result.getData() != null && result.getData().getSubseries() != null
							&& !result.getData().getSubseries().isEmpty()) {
						// Clearing before adding makes a reload replace the grid rather than
						// duplicate it; a missing or empty result keeps the previous contents.
						adapter.clear();
						List<Item> seriesList = result.getData().getSubseries();
						for (Item item : seriesList) {
							adapter.add(item);
						}
						adapter.notifyDataSetChanged();
					}

				}

			}, NsmSubSeries.class);
		}
	}

	private class Listener implements View.OnClickListener, AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Object obj = parent.getItemAtPosition(position);
			if (obj != null) {
				Item subSeri = (Item) obj;

				// The extra key must match the one DiscoverFairySeriPlayerActivity reads in prev;
				// a zero id there means no episodes are loaded.
				Intent intent = new Intent(ViewStack.instance().currentActivity(),
						DiscoverFairySeriPlayerActivity.class);
				intent.putExtra("subseriesid", subSeri.getSubseriesid());
				startActivity(intent);
			}
		}

		@Override
		public void onClick(View view) {

			switch (view.getId()) {
			// Falls through, so the left button and the left text both finish the activity.
			case R.id.main_title_bar_left_btn:

			case R.id.main_title_bar_left_txt:
				finish();
				break;
			default:
				break;
			}
		}

	}
}
