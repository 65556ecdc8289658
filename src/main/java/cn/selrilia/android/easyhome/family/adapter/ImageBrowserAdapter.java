package cn.selrilia.android.easyhome.family.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cc.zuv.android.manager.WinMan;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import cc.zuv.lang.StringUtils;

import cn.selrilia.android.easyhome.family.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImageBrowserAdapter extends PagerAdapter {

	private List<String> imagelist;
	private Context context;
	private boolean isLocal;
	private ImageBrowserListener ibListener;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ImageBrowserAdapter(Context context, List<String> imagelist,boolean isLocal) {
		super();
		this.imagelist = imagelist;
		this.isLocal=isLocal;
		this.context=context;
		imageLoader=ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.single_bigpic)
		.showImageForEmptyUri(R.drawable.single_bigpic)
		.showImageOnFail(R.drawable.single_bigpic)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
	}

	@Override
	public int getCount() {
		return imagelist != null ? imagelist.size() : 0;
	}

	@Override
	public int getItemPosition(Object object) {
		// Marks every existing page as stale, so after a list change the pager destroys and
		// re-instantiates its pages instead of keeping views for shifted positions.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The object returned by instantiateItem is the page view itself, so identity is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(container.getContext());
		String loaclphoto = imagelist.get(position);
		// For an empty string the PhotoView is neither loaded nor added to the container, though
		// it is still returned and gets listeners.
		if (StringUtils.NotEmpty(loaclphoto)) {
			String uri = (isLocal)? "file://" + loaclphoto : loaclphoto;
			imageLoader.displayImage(uri, photoView,
					options);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// Page size is bounded by the default width and height that WinMan reports for this
			// context.
			WinMan winman = new WinMan(context);
			photoView.setMaxWidth(winman.getDefaultWidth());
			photoView.setMaxHeight(winman.getDefaultHeight());
		}
		photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				onIpzClick();
			}
		});
		photoView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				onIlClick();
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same PhotoView that instantiateItem added for this position.
		container.removeView((View) object);
	}

	/**
	 * May stay null; both callbacks check before calling it.
	 */
	public void setImageBrowserListener(ImageBrowserListener ibListener){
		this.ibListener = ibListener;
	}

	private void onIpzClick(){
		if(ibListener != null){
			ibListener.onIPZClick();
		}
	}

	private void onIlClick(){
		if(ibListener != null){
			ibListener.onILClick();
		}
	}

	/**
	 * The new list is not shown until the caller calls notifyDataSetChanged.
	 */
	public void setImageList(List<String> imagelist) {
		this.imagelist = imagelist;
	}

	public void removeImage(int position){
		// Only the upper bound is checked: with three images, removeImage(3) removes nothing, yet
		// notifyDataSetChanged still runs.
		if(imagelist != null && getCount() > position)
			imagelist.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * onIPZClick fires on a photo tap and onILClick on a long press.
	 */
	public interface ImageBrowserListener{
		public void onIPZClick();
		public void onILClick();
	}
}
