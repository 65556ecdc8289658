/*
 * Shows pushed notices, one row per PushTopicAttach, with the sender's avatar, sender name,
 * formatted time, an attached photo and a content line chosen by the attach type. An image goes
 * through the application's getFileURL when a file name is present; otherwise it falls back to a
 * bundled drawable URI. Either way it loads through the shared ImageLoader, which shows a default
 * drawable while loading and on failure. Types 2 and 18 show the text content, and types 3 and 19
 * show only a flower icon with empty text. Other types pass through the switch without touching
 * the content view.
 */
package cn.selrilia.android.easyhome.family.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.zuv.android.wspace.widget.imagemask.PorterShapeImageView;
import cc.zuv.lang.StringUtils;

import cn.selrilia.android.easyhome.family.MyKidConfig;
import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.util.DateUtil;

import com.lanratra.android.common.IConfig;
import com.lanratra.android.common.persist.PushTopicAttach;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ClassRingNewMessageAdapter extends BaseAdapter implements IConfig{
	private LayoutInflater mInflater;
	private List<PushTopicAttach> attachs;
	private MyKidApplication m_application;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public ClassRingNewMessageAdapter(Context context,List<PushTopicAttach> l,MyKidApplication application){
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Keeps the caller's list object. setList swaps it, and the view refreshes only after
		// notifyDataSetChanged.
		this.attachs = l;
		this.context = context;
		this.m_application = application;
		
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_default_hp)
				.showImageForEmptyUri(R.drawable.icon_default_hp)
				.showImageOnFail(R.drawable.icon_default_hp)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
	
	@Override
	public int getCount() {
		return attachs != null ? attachs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return attachs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_classringnewmessage,parent,false);
			holder.img_newmessage_headportrait = (PorterShapeImageView) convertView.findViewById(R.id.img_newmessage_headportrait);
			holder.tv_newmessage_sendername    = (TextView) convertView.findViewById(R.id.tv_newmessage_sendername);
			holder.tv_newmessage_sendcontent   = (TextView) convertView.findViewById(R.id.tv_newmessage_sendcontent);
			holder.tv_newmessage_sendtime	   = (TextView) convertView.findViewById(R.id.tv_newmessage_sendtime);
			holder.img_newmessage       	   = (ImageView) convertView.findViewById(R.id.img_newmessage);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		PushTopicAttach attach = (PushTopicAttach)getItem(position);
		String imgfile = "drawable://"+R.drawable.ic_contact_headportrait;
		// An empty or null logo name keeps the contact drawable instead of asking the application
		// for a URL.
		if(StringUtils.NotEmpty(attach.getFromUserLogo())){
			imgfile = m_application.getFileURL(attach.getFromUserLogo(),MyKidConfig.FILETYPE_USERLOGO);
		}
		imageLoader.displayImage(imgfile, holder.img_newmessage_headportrait,options);
		holder.tv_newmessage_sendername.setText(attach.getFromUserName());
		holder.tv_newmessage_sendtime.setText(DateUtil.getDate(context,attach.getCreateDate()));
		String bmpfilePath = "drawable://"+R.drawable.picture_default;
		if(StringUtils.NotEmpty(attach.getPhotoFile())){
			// The photo is resolved with the same file type code as the avatar, FILETYPE_USERLOGO.
			bmpfilePath = m_application.getFileURL(attach.getPhotoFile(),MyKidConfig.FILETYPE_USERLOGO);
		}
		imageLoader.displayImage(bmpfilePath, holder.img_newmessage,options);
		int type = attach.getType();
		Drawable leftdrawable = null;
		switch (type) {
		// 文字类消息
		case 2:
		case 18:
			// Clears any flower icon that a recycled row may still carry from a type 3 or 19
			// attach.
			holder.tv_newmessage_sendcontent.setCompoundDrawables(null, null, null, null);
			holder.tv_newmessage_sendcontent.setText(attach.getContent());
			break;
		// 送花类消息，只显示花朵图标
		case 3:
		case 19:
			leftdrawable= context.getResources().getDrawable(R.drawable.icon_group_flower_normal);
			// setCompoundDrawables uses the drawable's own bounds, so without setBounds the icon
			// would have zero size and not show.
			leftdrawable.setBounds(0, 0, leftdrawable.getMinimumWidth(), leftdrawable.getMinimumHeight());
			holder.tv_newmessage_sendcontent.setCompoundDrawables(leftdrawable, null, null, null);
			// Empties the text so a recycled row's old content does not stay beside the icon.
			holder.tv_newmessage_sendcontent.setText("");
			break;
		}
		return convertView;
	}
	
	public void setList(List<PushTopicAttach> l){
		this.attachs = l;
	}
	
	class ViewHolder {
		private PorterShapeImageView img_newmessage_headportrait;
		private TextView tv_newmessage_sendername;
		private TextView tv_newmessage_sendcontent;
		private TextView tv_newmessage_sendtime;
		private ImageView img_newmessage;
	}
}
