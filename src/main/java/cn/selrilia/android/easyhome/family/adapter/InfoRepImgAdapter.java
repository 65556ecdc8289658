/*
 * Adapts a list of report images to a grid, showing at most two rows' worth of cells. The grid
 * asks getCount for the cell count and then calls getView once per cell. getView reuses each
 * cell's inflated views through a holder kept in the view tag. It loads the image asynchronously
 * with the shared ImageLoader and sets the caption text directly.
 */
package cn.selrilia.android.easyhome.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.persist.InfoRepImageItem;
import cn.selrilia.android.easyhome.family.util.StringUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class InfoRepImgAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private MyKidApplication m_appApplication;
	private List<InfoRepImageItem> items;
	private int numColumns;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	public InfoRepImgAdapter(Context context,MyKidApplication appApplication,
			List<InfoRepImageItem> items, int numColumns) {
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.m_appApplication=appApplication;
		this.items = items;
		this.numColumns = numColumns;
		imageLoader = ImageLoader.getInstance();
		// Loading, empty-URI and failed loads all show the same default drawable, and results are
		// cached in memory and on disk, so rebinding a recycled cell does not refetch.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_rep_default)
				.showImageForEmptyUri(R.drawable.icon_rep_default)
				.showImageOnFail(R.drawable.icon_rep_default).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		// Caps the count at two rows: with numColumns 3, seven items give 6 and five items give 5.
		// A null list counts as empty.
		return (null==items? 0:(items.size()>((numColumns*2)-1))?numColumns*2:items.size());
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
		// Inflates and looks up child views only for a new cell; a recycled cell already carries
		// its holder in the tag.
		if (null == convertView) {
			RepImgViewHolder holder = new RepImgViewHolder();
			convertView = mInflater.inflate(
					R.layout.activity_reps_item_img, parent, false);
			holder.iv_img = (ImageView) convertView
					.findViewById(R.id.iv_img);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		}
		RepImgViewHolder holder = (RepImgViewHolder) convertView.getTag();
		InfoRepImageItem repImageItem=(InfoRepImageItem) getItem(position);
		// A null or empty image path issues no load request, but the caption below is still set.
		if(!StringUtil.isNullOrEmpty(repImageItem.getImageurl())){
			// The stored path goes through the application's getFileURL before it is handed to the
			// loader.
			imageLoader.displayImage(
					m_appApplication.getFileURL(
							repImageItem.getImageurl(), 1), holder.iv_img,
					options);
		}
		holder.tv_name.setText(repImageItem.getImageMsg());
		return convertView;
	}

	class RepImgViewHolder {
		ImageView iv_img;
		TextView tv_name;
	}

}
