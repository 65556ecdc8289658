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

public class PreviewImageBrowserAdapter extends PagerAdapter {
	private List<String> imagelist;
	private ImageBrowserListener ibListener;
	private boolean isLocal;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	public PreviewImageBrowserAdapter(Context context,List<String> imagelist,boolean isLocal){
 		this.imagelist=imagelist;
		this.isLocal=isLocal;
		this.context=context;
		imageLoader = ImageLoader.getInstance();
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
		return (null==imagelist? 0:imagelist.size());
	}

    
    @Override
	public int getItemPosition(Object object) {
		// POSITION_NONE tells the pager that every existing page is stale, so it destroys and
		// re-instantiates them all on each data change.
		return POSITION_NONE;
	} 

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The page key returned by instantiateItem is the view itself, so identity comparison is
		// enough.
		return arg0 == arg1;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(container.getContext());
		String loaclphoto=imagelist.get(position);
		if(StringUtils.NotEmpty(loaclphoto)){
			// Remote entries are passed to the loader unchanged; only local paths get the file
			// scheme.
			String s=isLocal?"file://":"";
			imageLoader.displayImage(s + loaclphoto, photoView, options);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			WinMan winman = new WinMan( context );
			// The zoomable view is bounded by the default screen width and height reported by
			// WinMan.
			photoView.setMaxWidth(winman.getDefaultWidth());
			photoView.setMaxHeight(winman.getDefaultHeight());
		}
		photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View arg0, float arg1, float arg2) {
				onIpzClick();
			}
		});
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onIlClick();
                // Returning false leaves the long click unconsumed, so it can still be handled
                // further along.
                return false;
            }
        });
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes exactly the view returned as this page's key by instantiateItem.
		container.removeView((View) object);
	}
	
	public void setImageBrowserListener(ImageBrowserListener l){
		this.ibListener=l;
	}
	
	/**
	 * Both forwarders do nothing until setImageBrowserListener has supplied a listener.
	 */
	private void onIpzClick(){
		if(null != ibListener){
			ibListener.onIPZClick();
		}
	}
	
	private void onIlClick(){
		if(null != ibListener){
			ibListener.onILClick();
		}
	}
	
	/**
	 * Replacing the list has no visible effect until the caller calls notifyDataSetChanged.
	 */
	public void setImageList(List<String> imagelist){
		this.imagelist=imagelist;
	}
	
	public List<String> getImageList(){
		return this.imagelist;
	}

	public interface ImageBrowserListener {

		void onIPZClick();

		void onILClick();
	}

}
