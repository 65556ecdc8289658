/*
 * Binds a grid of image paths. Each path is loaded from local storage through the shared
 * ImageLoader, and an empty or null path shows the add icon. The same display options (a
 * placeholder while loading, for empty URIs and on failure, memory and disk caching, RGB_565,
 * exact scaling) serve every cell. The screen edits the list returned by getImagelist and then
 * notifies the adapter.
 */
package cn.selrilia.android.easyhome.family.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cc.zuv.lang.StringUtils;

import cn.selrilia.android.easyhome.family.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

/**
 * Photo grid of the posting screen: one cell per chosen local image path; an empty path is the
 * add-photo cell, which the screen keeps last.
 */
public class ClassRingPostingAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<String> imagelist;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ClassRingPostingAdapter(Context context, List<String> list) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imagelist = list;

		imageLoader = ImageLoader.getInstance();
		// The options are built once per adapter and reused for every cell, including the add-icon
		// cell.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_default_hp)
				.showImageForEmptyUri(R.drawable.icon_default_hp)
				.showImageOnFail(R.drawable.icon_default_hp)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
	}

	/**
	 * The list itself, not a copy: the screen clears and refills it, then notifies.
	 */
	public List<String> getImagelist() {
		return imagelist;
	}

	@Override
	public int getCount() {
		// A null list shows an empty grid.
		return imagelist != null ? imagelist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return imagelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The ids are positions, so they change whenever the list is edited.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A cell is inflated and its holder built only when no recycled view is offered. Recycled
		// cells reuse the stored holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_cameraalbum, parent, false);
			holder.img_posting = (ImageView) convertView.findViewById(R.id.img_cameraalbum_localimg);
			// the cell only shows the photo; choosing is done in the album screens
			convertView.findViewById(R.id.cb_cameraalbum_check).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String path = (String) getItem(position);
		// A null path and "" both lead to the add-icon cell.
		if (StringUtils.NotEmpty(path)) {
			imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(path), holder.img_posting, options);
		} else {
			// 添加图片
			imageLoader.displayImage("drawable://" + R.drawable.ic_main_title_add, holder.img_posting, options);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img_posting;
	}
}
