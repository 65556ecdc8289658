/*
 * Feeds a grid of at most eight image cells from a list of GroupImageItem, loading each through
 * the shared Universal Image Loader instance. When the list holds more than eight images, the
 * eighth cell becomes a "more" tile instead of a photo. The isCache flag picks the image source: a
 * local file path, or a URL built by the application from the file name.
 */
package cn.selrilia.android.easyhome.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.persist.GroupImageItem;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FragmentGroupPublicImagesAdapter extends BaseAdapter {


	private LayoutInflater mInflater;
	private Context _context;
	private List<GroupImageItem> items;
	private MyKidApplication m_application;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private boolean isCache;

	public FragmentGroupPublicImagesAdapter(Context context, List<GroupImageItem> items, MyKidApplication application,boolean isCache) {
		this._context = context;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.m_application = application;
		this.isCache=isCache;
		imageLoader = ImageLoader.getInstance();
		// One placeholder covers loading, empty URIs and failures; images are cached in memory
		// only, not on disk.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_default_hp)
		.showImageForEmptyUri(R.drawable.icon_default_hp)
		.showImageOnFail(R.drawable.icon_default_hp).cacheInMemory(true)
		.cacheOnDisk(false)
		.build();
	}

	@Override
	public int getCount() {
		// Caps the cell count at eight: 5 items give 5 cells, 8 give 8, and 12 give 8, with index
		// 7 becoming the "more" tile.
		return this.items == null ? 0 : (this.items.size()>7?8:this.items.size());
	}

	@Override
	public Object getItem(int i) {
		return this.items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		WeekViewHolder holder = null;
		if(view == null){
			holder = new WeekViewHolder();
			view = mInflater.inflate(R.layout.item_week, viewgroup, false);
			holder.img_week = (ImageView) view.findViewById(R.id.img_week);
			view.setTag(holder);
		}else {
			holder = (WeekViewHolder) view.getTag();
		}
		// The item is read even for the "more" cell, although that branch does not use it.
		final GroupImageItem daGroupImageItem = (GroupImageItem) getItem(i);
		// the eighth cell becomes a "more" tile unless there are exactly eight images
		if(i==7 && items.size()!=8){
			holder.img_week.setBackgroundResource(R.drawable.pic_gridview_more);
		}else{
			String image_url=isCache?"file://"+daGroupImageItem.getFilename(): m_application.getFileURL(daGroupImageItem.getFilename(),1);
			imageLoader.displayImage(image_url,holder.img_week,options);
		}
		return view;
	}
	class WeekViewHolder {
		ImageView img_week;
	}
}
