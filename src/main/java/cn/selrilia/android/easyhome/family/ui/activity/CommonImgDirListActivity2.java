/*
 * Lists the device's image albums from the media store, each with a name, image count and cover,
 * and puts the total image count in the title bar. getPhotoThumbnail queries MediaStore grouped by
 * album on the calling thread, turns each row into an ImageFolder, sums the counts into totalCount
 * and hands the list to the adapter built in rend. Tapping an album opens
 * CommonImgsChooserActivity2 with that ImageFolder; confirming opens ClassRingPostingActivity and
 * finishes. onResume refreshes the chosen-image count from the application's shared selection.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cc.zuv.android.ui.ViewStack;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.util.StringUtil;
import cn.selrilia.android.easyhome.family.util.UIProgressUtil;

import com.lanratra.android.common.persist.ImageFolder;
import com.lanratra.android.common.ui.adapter.ZuvAdapter;
import com.lanratra.android.common.ui.adapter.ZuvViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommonImgDirListActivity2 extends UBaseActivity {
	private final static Logger logger = LoggerFactory.getLogger(CommonImgDirListActivity2.class);

	private ListView lv_dirs;
	private TextView tv_choose_num;
	private TextView tv_confirm;

	private ZuvAdapter<ImageFolder> adapter;
	/**
	 * The adapter is built on this list, but loaded albums enter it through replaceAll with
	 * mImageFloders.
	 */
	private List<ImageFolder> items;

	private MyKidApplication m_application;

	private DisplayImageOptions options;

	private HashSet<String> mDirPaths = new HashSet<String>();
	private int mPicsSize;
	/**
	 * One ImageFolder per album row of the query, appended to without being cleared first.
	 */
	private List<ImageFolder> mImageFloders = new ArrayList<ImageFolder>();

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 272:
				if (mImageFloders != null && !mImageFloders.isEmpty()) {
					logger.info("floder size=" + mImageFloders.size());
					setRightTitle("一共" + totalCount + "张", null);
					adapter.replaceAll(mImageFloders);
					if (mImageFloders != null && mImageFloders.get(0) != null)
						adapter.add(0, new ImageFolder("", mImageFloders.get(0).getFirstImagePath(), "所有照片", totalCount));
					adapter.notifyDataSetChanged();
				}
				UIProgressUtil.cancelProgress();
				break;
			}

		}
	};
	/**
	 * Sum of the per-album counts, e.g. albums of 12 and 30 images give 42, shown as 一共42张 in the
	 * title bar.
	 */
	private int totalCount = 0;

	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		init(R.layout.activity_imgdir_list);

		initSystemBar(R.color.title_bar_color);

		m_application = (MyKidApplication) this.getApplication();

		// The default picture stands in while loading, for an empty URI and on failure, with
		// caching in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_default_hp)
				.showImageForEmptyUri(R.drawable.icon_default_hp).showImageOnFail(R.drawable.icon_default_hp)
				.cacheInMemory(true).cacheOnDisk(true).build();

		items = new ArrayList<ImageFolder>();
	}

	@Override
	public void bind() {
		tv_confirm.setOnClickListener(new Listener());
	}

	@Override
	public void destroy() {
	}

	@Override
	public void find() {
		lv_dirs = (ListView) findViewById(R.id.lv_imgdir);
		tv_choose_num = (TextView) findViewById(R.id.tv_choose_num);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
	}

	@Override
	public void post() {

	}

	@Override
	public void rend() {
		showTitleBar(true);
		setLeftImage(R.drawable.ic_main_title_back, new Listener());
		setLeftTitle(getString(R.string.label_action_mainbar_back), new Listener());
		setCenterTitle("系统相册");

		adapter = new ZuvAdapter<ImageFolder>(ViewStack.instance().currentActivity(), items,
				R.layout.activity_imgdir_item) {
			@Override
			public void convert(ZuvViewHolder viewholder, ImageFolder item, int position) {
				// Null items are skipped; empty names fall back to the generic 文件夹 label so the
				// row never shows a blank title.
				if (item == null) return;

				viewholder.setText(R.id.tv_dir_name,
						StringUtil.isNullOrEmpty(item.getName()) ? "文件夹" : item.getName());

				viewholder.setText(R.id.tv_dir_img_num, item.getCount() + "张");

				if (!StringUtil.isNullOrEmpty(item.getFirstImagePath()))
					viewholder.setImageResource(R.id.iv_cover, "file://" + item.getFirstImagePath(), options);
			}
		};

		lv_dirs.setAdapter(adapter);
		lv_dirs.setOnItemClickListener(new Listener());

		// The query runs synchronously here, so rend returns only after the adapter has been
		// filled or the load has failed.
		loadDatas();
	}

	private void loadDatas() {
		getPhotoThumbnail();
	}

	@Override
	protected void onResume() {
		super.onResume();

		List<String> imgs = m_application.getSysImgsChoosed();
		tv_choose_num.setText("选择了" + imgs.size() + "张");
	}

	private class Listener implements AdapterView.OnItemClickListener, android.view.View.OnClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The folder is read through the ListView instead of a field, so the position maps to
			// what the adapter actually holds.
			Object obj = parent.getItemAtPosition(position);
			if (obj != null) {
				ImageFolder folder = (ImageFolder) parent.getItemAtPosition(position);
				Intent intent = new Intent(CommonImgDirListActivity2.this, CommonImgsChooserActivity2.class);
				Bundle bundle = new Bundle();
				// putSerializable only accepts a Serializable, so ImageFolder must implement it
				// for this to compile.
				bundle.putSerializable("data", folder);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_confirm:
				proc_confrim_choose();
				finish();
				break;

			case R.id.main_title_bar_left_txt:
			case R.id.main_title_bar_left_btn:
				finish();
				break;
			}
		}

	}

	private void proc_confrim_choose() {
		Intent intent_post = new Intent(this, ClassRingPostingActivity.class);
		startActivity(intent_post);
	}

	@SuppressWarnings("deprecation")
	private void getPhotoThumbnail() {
		UIProgressUtil.showProgress(this);

		Cursor cursor = null;
		try {
			// Index 5 is count(_id); with the grouping below it gives the number of images in each
			// album.
			String[] projection = new String[] { "_id", "bucket_id", "bucket_display_name", "_display_name",
					"_data", "count(_id)" };

			// closes the WHERE clause early so the query is grouped per album
			String selection = " 0==0) group by bucket_display_name --(";

			ContentResolver cr = getContentResolver();

			cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, "");

			// With grouping in place the count is the number of albums, not images.
			Log.i("AAA", "count=" + cursor.getCount());

			while (cursor.moveToNext()) {
				// In a grouped query the bare _data column comes from one row of each group, which
				// is why that image serves as the album cover.
				String path = cursor.getString(cursor.getColumnIndex("_data"));
				int count = cursor.getInt(5);

				File imgFile = new File(path);
				String dirPath = "";
				// dirPath stays empty when the file is missing on disk or has no parent directory.
				if (imgFile.exists() && imgFile.getParentFile() != null) {
					dirPath = imgFile.getParentFile().getAbsolutePath();
				}

				// 初始化imageFloder
				ImageFolder imageFloder = new ImageFolder();
				imageFloder.setDir(dirPath);
				imageFloder.setFirstImagePath(path);

				totalCount += count;
				imageFloder.setCount(count);
				mImageFloders.add(imageFloder);

				if (count > mPicsSize) {
					mPicsSize = count;
				}
			}
			// With no rows, the adapter and the title are left as they were.
			if (mImageFloders != null && !mImageFloders.isEmpty()) {
				setRightTitle("一共" + totalCount + "张", null);
				adapter.replaceAll(mImageFloders);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			Log.e("AAA", e.getMessage(), e);
		} finally {
			// The cursor is closed in finally so it is released after success or failure.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		// Outside the try block, so the dialog opened at the start closes whether or not the query
		// succeeded.
		UIProgressUtil.cancelProgress();
	}
}
