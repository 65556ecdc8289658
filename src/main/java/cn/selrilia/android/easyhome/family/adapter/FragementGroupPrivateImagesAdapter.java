/*
 * Shows group photos in one of three cell layouts: 1 week, 2 moon or 3 year. The layout comes from
 * the type given to the constructor and is the same for every row. getItemViewType returns that
 * one type, and getView uses it to inflate or reuse the matching holder, then turns the photo's
 * filename into a URL and hands it to the shared ImageLoader. Photos without a filename get a
 * fixed drawable URI. Items are held by reference.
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
import cn.selrilia.android.easyhome.family.persist.GroupFavoriteItemPhoto;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** 瞬间---|私信图片 **/
public class FragementGroupPrivateImagesAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<GroupFavoriteItemPhoto> items;
	/**
	 * Selects the layout for every row; only 1, 2 and 3 have a layout and holder in getView.
	 */
	private int type;
	private MyKidApplication m_application;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public FragementGroupPrivateImagesAdapter(Context context,
			List<GroupFavoriteItemPhoto> itemsTemp, int t,
			MyKidApplication application) {
		super();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = itemsTemp;
		type = t;
		m_application = application;

		imageLoader = ImageLoader.getInstance();
		// icon_default_hp stands in while an image loads, for an empty URI and on failure; loaded
		// images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_default_hp)
				.showImageForEmptyUri(R.drawable.icon_default_hp)
				.showImageOnFail(R.drawable.icon_default_hp).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	class WeekViewHolder {
		ImageView img_week;
	}

	class MoonViewHolder {
		ImageView img_moon;
	}

	class YearViewHolder {
		ImageView img_year;
	}

	@Override
	public int getViewTypeCount() {
		// Four view types, so any type from 0 to 3 is a valid recycler index, as getItemViewType
		// must stay below this count.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// Every position reports the same type, so a recycled view always carries the holder class
		// that matches it.
		return type;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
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
		MoonViewHolder moonViewHolder = null;
		YearViewHolder yearViewHolder = null;
		// Assigns type its own value, so the type stays as the constructor set it.
		type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case 1: // private item week
				weekViewHolder = new WeekViewHolder();
				convertView = mInflater.inflate(R.layout.item_week, parent, false);
				weekViewHolder.img_week = (ImageView) convertView
						.findViewById(R.id.img_week);
				convertView.setTag(weekViewHolder);
				break;
			case 2: // private item moon
				moonViewHolder = new MoonViewHolder();
				convertView = mInflater.inflate(R.layout.item_moon, parent, false);
				moonViewHolder.img_moon = (ImageView) convertView
						.findViewById(R.id.img_moon);
				convertView.setTag(moonViewHolder);
				break;
			case 3: // private item year
				yearViewHolder = new YearViewHolder();
				convertView = mInflater.inflate(R.layout.item_year, parent, false);
				yearViewHolder.img_year = (ImageView) convertView
						.findViewById(R.id.img_year);
				convertView.setTag(yearViewHolder);
				break;
			}
		} else {
			// The list only offers a convertView of the same view type, so this tag cast matches
			// the layout inflated above.
			switch (type) {
			case 1:
				weekViewHolder = (WeekViewHolder) convertView.getTag();
				break;
			case 2:
				moonViewHolder = (MoonViewHolder) convertView.getTag();
				break;
			case 3:
				yearViewHolder = (YearViewHolder) convertView.getTag();
				break;
			}
		}

		GroupFavoriteItemPhoto entity = (GroupFavoriteItemPhoto) getItem(position);
		String url = null;

		// A null or empty filename falls back to the fixed drawable URI instead of a server URL.
		if (StringUtils.NotEmpty(entity.getFilename())) {
			url = m_application.getFileURL(entity.getFilename(), 1);
		} else {
			url = "drawable://2130837962";
		}

		// Only the holder for the current type is non-null, so each case uses its own holder.
		switch (type) {
		case 1:
			imageLoader.displayImage(url, weekViewHolder.img_week, options);
			break;
		case 2:
			imageLoader.displayImage(url, moonViewHolder.img_moon, options);
			break;
		case 3:
			imageLoader.displayImage(url, yearViewHolder.img_year, options);
			break;
		}

		return convertView;
	}

}
