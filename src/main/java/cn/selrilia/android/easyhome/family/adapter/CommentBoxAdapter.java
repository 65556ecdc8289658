/*
 * Lists comments; each row shows the commenter's head image, display name, time formatted by
 * DateUtil and the comment text. A head image name goes through the application's getFileURL with
 * FILETYPE_USERLOGO, while an empty or null name uses the contact drawable URI. The logon user
 * logo is shown while loading, for an empty URI and on failure. The adapter shares the caller's
 * list, and addheadCommentItem appends to that same list.
 */
package cn.selrilia.android.easyhome.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.zuv.android.wspace.widget.imagemask.PorterShapeImageView;
import cc.zuv.lang.StringUtils;

import cn.selrilia.android.easyhome.family.MyKidConfig;
import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.persist.CommentItem;
import cn.selrilia.android.easyhome.family.util.DateUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentBoxAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private MyKidApplication m_application;
	private List<CommentItem> list;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public CommentBoxAdapter(Context context,List<CommentItem> list,MyKidApplication application) {
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.list = list;
		this.m_application = application;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_logon_userlogo)
				.showImageForEmptyUri(R.drawable.ic_logon_userlogo)
				.showImageOnFail(R.drawable.ic_logon_userlogo)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, though getItem and addheadCommentItem need a non-null list.
		return list !=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
			convertView = mInflater.inflate(R.layout.item_leavemessage_list,parent,false);
			holder.psimg_leavemessagelist = (PorterShapeImageView) convertView.findViewById(R.id.psimg_leavemessagelist);
			holder.tv_teahcername_leavemessagelist = (TextView) convertView.findViewById(R.id.tv_teahcername_leavemessagelist);
			holder.tv_sendtime_leavemessagelist = (TextView) convertView.findViewById(R.id.tv_sendtime_leavemessagelist);
			holder.tv_message_leavemessagelist = (TextView) convertView.findViewById(R.id.tv_message_leavemessagelist);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		CommentItem commentItem = (CommentItem) getItem(position);
		
		// Default drawable URI, replaced below when the comment has a head file name.
		String imgfile = "drawable://"+R.drawable.ic_contact_headportrait;
		if(StringUtils.NotEmpty(commentItem.getHeadfile())){
			imgfile = m_application.getFileURL(commentItem.getHeadfile(),MyKidConfig.FILETYPE_USERLOGO);
		}
		imageLoader.displayImage(imgfile, holder.psimg_leavemessagelist,options);
		// Every field is set on each call, so a recycled row keeps nothing from the comment it
		// showed before.
		holder.tv_teahcername_leavemessagelist.setText(commentItem.getDisplayname());
		holder.tv_sendtime_leavemessagelist.setText(DateUtil.getDate(context, commentItem.getCreatetime()));
		holder.tv_message_leavemessagelist.setText(commentItem.getContents());
		return convertView;
	}
	
	
	class ViewHolder{
		/**教师头像**/
		PorterShapeImageView psimg_leavemessagelist;
		/**老师名称**/
		TextView tv_teahcername_leavemessagelist;
		/**消息发送时间**/
		TextView tv_sendtime_leavemessagelist;
		/**发送消息的具体内容**/
		TextView tv_message_leavemessagelist;
	}
	
	/**
	 * Appends at the end of the shared list, not the front. The list shows the new item only after
	 * notifyDataSetChanged.
	 */
	public void addheadCommentItem(CommentItem item){
		list.add(item);
	}

}
