/*
 * Shows a grid of group image thumbnails for a comment view, using one reused cell layout. When
 * releaseState is false the grid shows at most eight cells, and the eighth becomes a "more" tile
 * unless the list holds exactly eight images. When it is true, every image is shown. Each photo
 * cell turns its filename into a URL through the application and loads it with the shared
 * ImageLoader.
 */
package cn.selrilia.android.easyhome.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cc.zuv.lang.StringUtils;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.persist.GroupImageItem;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** 瞬间---|评论 **/
public class FragmentCommentPhoto_GroupAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<GroupImageItem> items;
	private MyKidApplication m_application;
	/**
	 * True removes both the eight-cell limit and the more tile.
	 */
	private boolean releaseState = false;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public FragmentCommentPhoto_GroupAdapter(Context context,
			List<GroupImageItem> itemsTemp, MyKidApplication application,
			Boolean releaseState1) {
		super();
		mInflater = LayoutInflater.from(context);
		items = itemsTemp;
		m_application = application;
		// The Boolean is unboxed here, so a null argument throws.
		releaseState = releaseState1;

		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_default_hp)
				.showImageForEmptyUri(R.drawable.icon_default_hp)
				.showImageOnFail(R.drawable.icon_default_hp).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	class WeekViewHolder {
		ImageView img_week;
	}

	@Override
	public int getCount() {
		// Example: 12 images with releaseState false gives 8, 5 images gives 5, and 12 images with
		// releaseState true gives 12.
		int size = 0;
		if (releaseState) {
			if (items == null) {
				size = 0;
			} else {
				size = items.size();
			}
		} else {
			if (items == null) {
				size = 0;
			} else if (items.size() > 7) {
				size = 8;
			} else {
				size = items.size();
			}
		}
		return size;

	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WeekViewHolder weekViewHolder = null;
		if (convertView == null) {
			weekViewHolder = new WeekViewHolder();
			convertView = mInflater.inflate(R.layout.item_week, parent, false);
			weekViewHolder.img_week = (ImageView) convertView
					.findViewById(R.id.img_week);
			convertView.setTag(weekViewHolder);
		} else {
			weekViewHolder = (WeekViewHolder) convertView.getTag();
		}

		GroupImageItem entity = (GroupImageItem) getItem(position);

		// Example: with 12 images and the limit on, position 7 shows the more tile instead of the
		// eighth photo; with exactly 8 images, position 7 shows the eighth photo.
		if (position == 7 && items.size() != 8 && !releaseState) {
			// The tile is set as a background, while photos go through the image loader. A
			// recycled cell has the other one's image cleared.
			imageLoader.cancelDisplayTask(weekViewHolder.img_week);
			weekViewHolder.img_week.setImageDrawable(null);
			weekViewHolder.img_week
					.setBackgroundResource(R.drawable.pic_gridview_more);
		} else {
			// Clears a more tile left as background on a recycled cell before a photo is loaded
			// into it.
			weekViewHolder.img_week.setBackgroundResource(0);
			String url = null;

			if (StringUtils.NotEmpty(entity.getFilename())) {
				url = m_application.getFileURL(entity.getFilename(), 1);
			} else {
				url = "drawable://2130837962";
			}

			imageLoader.displayImage(url, weekViewHolder.img_week, options);
		}
		return convertView;
	}

	/**
	 * The new limit shows in getCount only after the caller refreshes the list.
	 */
	public void setReleaseState(Boolean releaseState1) {
		releaseState = releaseState1;
	}

}
