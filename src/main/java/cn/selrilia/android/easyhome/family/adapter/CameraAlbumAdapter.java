/*
 * Backs a list of local image paths with thumbnails and checkboxes, and keeps the checked set in
 * the application object rather than in the adapter. Position 0 is a fixed entry that shows a set
 * drawable and hides its checkbox. Every other row loads its path as a file URI through the shared
 * ImageLoader. Toggling a checkbox adds or removes the path through the application and then sends
 * empty message 0 to the handler. The isSelected map is filled, all false, only at construction,
 * and later list changes do not update it.
 */
package cn.selrilia.android.easyhome.family.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import cc.zuv.lang.StringUtils;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraAlbumAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<String> mimagelist;
	private MyKidApplication m_application;
	private Handler mHandler;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	public Map<String,Boolean> isSelected;

	public CameraAlbumAdapter(Context context,MyKidApplication application,Handler handler,List<String> list){
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mimagelist = list;
		this.m_application = application;
		this.mHandler = handler;
		
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_default_hp)
				.showImageForEmptyUri(R.drawable.icon_default_hp)
				.showImageOnFail(R.drawable.icon_default_hp)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
		
		// Runs after the list is stored, because init reads getCount and the list. A duplicate
		// path collapses into one map key.
		this.init();
	}
	
	private void init(){
		isSelected = new HashMap<String, Boolean>();
		for(int i =0 ;i < this.getCount();i++){
			isSelected.put(mimagelist.get(i), false);
		}
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and addItem still need a non-null list.
		return mimagelist!=null?mimagelist.size():0;
	}

	@Override
	public Object getItem(int position) {
		return mimagelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
 			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_cameraalbum,parent,false);
			holder.cb_cameraalbum_check = (CheckBox) convertView.findViewById(R.id.cb_cameraalbum_check);
			holder.img_cameraalbum_localimg  = (ImageView) convertView.findViewById(R.id.img_cameraalbum_localimg);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
			// A view recycled from position 0 has its checkbox hidden, so it is shown again here
			// before the row decides whether to hide it.
			holder.cb_cameraalbum_check.setVisibility(View.VISIBLE);
		}
		
		//图片路径
		final String imageurl = (String) getItem(position);
		
		if(position==0){
			// 首项为拍照入口，不可选中
			imageLoader.displayImage("drawable://2130838180", holder.img_cameraalbum_localimg,options);
			holder.cb_cameraalbum_check.setVisibility(View.GONE);
		}else{
			String bmpfilePath = "drawable://"+R.drawable.picture_default;
			if(StringUtils.NotEmpty(imageurl)){
				bmpfilePath = ImageDownloader.Scheme.FILE.wrap(imageurl);
			}
			imageLoader.displayImage(bmpfilePath, holder.img_cameraalbum_localimg,options);
			// The listener is replaced before setChecked below, so restoring a recycled view's
			// checked state runs this row's listener, not the one bound to the previous path. The
			// new state is read from the application, so that call only restates the current
			// selection, though it still sends message 0 when the box changes.
			holder.cb_cameraalbum_check.setOnCheckedChangeListener( new CheckBox.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					Log.i("AAA", "[imageurl_onCheckedChanged]:"+imageurl);
					if (isChecked) {
						// The containment check keeps a path from being added twice.
						if(!m_application.containsSysImgs(imageurl)){
							m_application.addSysImg(imageurl);
						}
					}else{
						m_application.removeSysImg(imageurl);
					}
					mHandler.sendEmptyMessage(0);
				}
			} );
			holder.cb_cameraalbum_check.setChecked(m_application.containsSysImgs(imageurl));
		}
		return convertView;
	}
	
	/**
	 * The adapter holds the caller's list object itself. setList, addItem and clearItems change
	 * what is shown only after notifyDataSetChanged, and clearItems also empties the caller's
	 * list.
	 */
	public void setList(List<String> list){
		this.mimagelist = list;
	}
	
	public List<String> getPhotoList(){
		return this.mimagelist;
	}
	
	public void addItem(String imagepath){
		if(imagepath!=null){
			this.mimagelist.add(imagepath);
		}
	}
	
	public void clearItems(){
		if(this.mimagelist!=null){
			this.mimagelist.clear();
		}
	}
	
	public final class ViewHolder {  
		//对应item  
		public CheckBox cb_cameraalbum_check;  //选中指示
		public ImageView img_cameraalbum_localimg;//本地图片
	}
}
