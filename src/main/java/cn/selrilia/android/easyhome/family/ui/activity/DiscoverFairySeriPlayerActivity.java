/*
 * Shows the episodes of one sub series in a grid and plays them. The sub series id comes from the
 * launching intent. loadDatas fetches its wares from the "/book/storys/wares" API, shows the first
 * ware's thumbnail in the top image, tags the play button with that ware, and appends every ware
 * to the grid adapter. Tapping a grid cell or the play button turns the ware file into a video URL
 * and passes it to player. player asks for the response headers and opens a media intent on the
 * address in the result description, or on the original URL when there is none or the request
 * fails.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.zuv.android.ui.ViewStack;
import cc.zuv.lang.StringUtils;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.response.NsmStoryWares;
import cn.selrilia.android.easyhome.family.response.NsmStoryWares.StoryWare;
import cn.selrilia.android.easyhome.family.util.FileIntent;
import cn.selrilia.android.easyhome.family.util.StringUtil;
import cn.selrilia.android.easyhome.family.util.UIProgressUtil;

import com.lanratra.android.common.response.Result;
import com.lanratra.android.common.smarthttp.SmartCallback;
import com.lanratra.android.common.smarthttp.SmartClient;
import com.lanratra.android.common.smarthttp.SmartParams;
import com.lanratra.android.common.ui.adapter.ZuvAdapter;
import com.lanratra.android.common.ui.adapter.ZuvViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoverFairySeriPlayerActivity extends UBaseActivity {

	private final static Logger logger = LoggerFactory.getLogger(DiscoverFairySeriPlayerActivity.class);

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Listener listener = new Listener();
	private SmartClient m_smartclient;
	private MyKidApplication m_application;
	private ZuvAdapter<StoryWare> adapter;
	private List<StoryWare> items;
	private GridView gv_episode;

	private ImageView iv_back;
	private ImageView iv_top;
	private ImageView iv_player_pause;
	private TextView tv_totals;
	/**
	 * Stays 0 when the intent is null or lacks the extra, and loadDatas then sends no request, so
	 * the grid stays empty.
	 */
	private long subseriesid;

	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		init(R.layout.activity_discover_fairy_subseries_player);
		m_application = (MyKidApplication) this.getApplication();
		m_smartclient = new SmartClient(m_application);
		imageLoader = ImageLoader.getInstance();
		// One placeholder covers loading, an empty URI and failure; caching in memory and on disk
		// lets recycled grid cells show covers again without refetching.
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
			subseriesid = intent.getLongExtra("subseriesid", 0);
		}
	}

	@Override
	public void bind() {
		// These views are assigned in find, so find must run before bind or these calls throw
		// NullPointerException.
		iv_back.setOnClickListener(listener);
		iv_player_pause.setOnClickListener(listener);
		gv_episode.setOnItemClickListener(listener);
	}

	@Override
	public void destroy() {

	}

	@Override
	public void find() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_top = (ImageView) findViewById(R.id.iv_top);
		iv_player_pause = (ImageView) findViewById(R.id.iv_player_pause);
		tv_totals = (TextView) findViewById(R.id.tv_totals);
		gv_episode = (GridView) findViewById(R.id.gv_episode);
		// Starts empty, so the grid shows nothing until a successful load adds wares through the
		// adapter.
		items = new ArrayList<StoryWare>();
		adapter = new ZuvAdapter<StoryWare>(ViewStack.instance().currentActivity(), items,
				R.layout.activity_discover_fairy_subseries_player_item) {

			@Override
			public void convert(ZuvViewHolder helper, StoryWare item, int position) {
				// Uses the server file URL when the ware has a thumbnail, otherwise a fixed
				// drawable URI; options supply the placeholder while loading or on failure.
				helper.setImageResource(
						R.id.iv_cover,
						!StringUtil.isNullOrEmpty(item.getThumbfile()) ? m_application.getFileURL(
								item.getThumbfile(), 0) : "drawable://2130837650", options);
				helper.setText(R.id.tv_subseri_title, item.getWarename());
			}

		};

		gv_episode.setAdapter(adapter);
	}

	@Override
	public void post() {

	}

	@Override
	public void rend() {

		loadDatas();
	}

	/**
	 * Loads the wares of the current sub series and fills the episode grid.
	 */
	private void loadDatas() {

		// Without a positive id, no progress indicator is shown and no request is made.
		if (subseriesid > 0) {

			UIProgressUtil.showProgress(this, true);
			String url = m_application.getApisServerURL() + "/book/storys/wares";
			SmartParams params = new SmartParams();
			params.put("subseriesid", subseriesid);
			m_smartclient.get(url, params, new SmartCallback<NsmStoryWares>() {

				@Override
				public void onFailure(int statusCode, String message) {
					UIProgressUtil.cancelProgress();
					// Only these two status codes call tokenInvalid; any other failure just
					// dismisses the progress and leaves the screen as it was.
					if (statusCode == 1006 || statusCode == 4) {
						tokenInvalid();
					}

				}

				@Override
				public void onSuccess(int statusCode, NsmStoryWares result) {
					UIProgressUtil.cancelProgress();
					// A missing or empty list leaves the top image, play button tag and counter
					// untouched, so a later tap on play shows the not-found toast.
					if (result != null && result.getData() != null && result.getData().getStorywares() != null
							&& !result.getData().getStorywares().isEmpty()) {

						final List<StoryWare> items = result.getData().getStorywares();

						// The first ware is the default for both the header image and the play
						// button.
						final String imgUrl = !StringUtil.isNullOrEmpty(items.get(0).getThumbfile()) ? m_application
								.getFileURL(items.get(0).getThumbfile(), 0) : "drawable://2130837650";
						imageLoader.displayImage(imgUrl, iv_top, options);
						iv_player_pause.setTag(items.get(0));
						// Wares are appended to whatever the adapter already holds, and the label
						// counts everything in the adapter; for example, 12 wares on a first load
						// put 12 into the total label.
						for (StoryWare item : items) {
							adapter.add(item);
						}
						if (adapter.getCount() != 0) {
							adapter.notifyDataSetChanged();

						}
						tv_totals.setText("共" + adapter.getCount() + "集");

					}

				}

			}, NsmStoryWares.class);
		}

	}

	/**
	 * One instance serves the back button, the play button and the grid cells; clicks are told
	 * apart by view id.
	 */
	private class Listener implements View.OnClickListener, AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Shows a toast when the ware has no file; otherwise resolves its video URL and hands
			// it to player, the same steps the play button takes.
			Object obj = parent.getItemAtPosition(position);
			if (obj != null) {
				StoryWare storyWare = (StoryWare) obj;
				String wareFile = storyWare.getWarefile();

				if (StringUtil.isNullOrEmpty(wareFile)) {
					Toast.makeText(ViewStack.instance().currentActivity(), "没有找到相应的文件", Toast.LENGTH_SHORT).show();
				} else { // 开始播放
					String url = m_application.getVideoURL(wareFile);
					player(url);
				}
			}
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.iv_player_pause:
				// The tag is set only after a successful non-empty load, so a tap before then
				// finds null and shows the toast.
				Object obj = view.getTag();
				if (obj != null) {
					StoryWare storyWare = (StoryWare) obj;
					String wareFile = storyWare.getWarefile();

					if (StringUtil.isNullOrEmpty(wareFile)) {
						Toast.makeText(ViewStack.instance().currentActivity(), "没有找到相应的文件", Toast.LENGTH_SHORT).show();
					} else { // 开始播放
						String url = m_application.getVideoURL(wareFile);
						player(url);
					}
				} else {
					Toast.makeText(ViewStack.instance().currentActivity(), "没有找到相应的文件", Toast.LENGTH_SHORT).show();
				}

				break;
			default:
				break;
			}

		}

	}

	/**
	 * Both callbacks start a media intent, so a failed header request still tries playback with
	 * the unresolved URL.
	 */
	private void player(String url) {
		// resolve the playable address from the response headers
		m_smartclient.getheader(url, null, new SmartCallback<Result>() {

			@Override
			public void onFailure(int statusCode, String message) {
				Intent intent = FileIntent.getMediaIntent(url);
				startActivity(intent);
			}

			@Override
			public void onSuccess(int statusCode, Result result) {
				String videoUrl = url;
				// A non-empty description replaces the URL; a null result or an empty description
				// keeps the url that was passed in.
				if (null != result && StringUtils.NotEmpty(result.getDescription())) {
					videoUrl = result.getDescription();
				}
				logger.info("播放地址:" + videoUrl);
				Intent intent = FileIntent.getMediaIntent(videoUrl);
				startActivity(intent);
			}

		});

	}
}
