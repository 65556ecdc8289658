/*
 * Adapts a list of dated photo-album groups to rows with a date, like and comment counts and an
 * image grid. Each bind gives the row's grid a new FragementGroupPrivateImagesAdapter over that
 * group's images. It also installs a click listener that opens ClassRingImagesViewerActivity from
 * the stored context. addList appends further groups to the held list, which the caller must then
 * report with notifyDataSetChanged.
 */
package cn.selrilia.android.easyhome.family.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.zuv.android.wspace.widget.multiplelinesgridview.MultipleLinesGridView;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.persist.GroupPhotoAlbumItem;
import cn.selrilia.android.easyhome.family.ui.activity.ClassRingImagesViewerActivity;

import java.util.List;

/***
 * 分组相册适配器
 */
public class PhotoAlbumAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private List<GroupPhotoAlbumItem> list;
	private int numColumns;
	private MyKidApplication m_application;

	public PhotoAlbumAdapter(Context context, List<GroupPhotoAlbumItem> list, int numColumns,MyKidApplication appApplication) {
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.list = list;
		this.numColumns = numColumns;
		this.m_application=appApplication;
	}

	@Override
	public int getCount() {
		return null == list ? 0 : list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// A new row caches its four child views in a holder in its tag; a recycled row reads that
		// holder back.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_grouplayout_photoalbum, parent, false);
			viewHolder.tv_photoalbum_date = (TextView) convertView.findViewById(R.id.tv_photoalbum_date);
			viewHolder.gv_photoalbum = (MultipleLinesGridView) convertView.findViewById(R.id.gv_photoalbum);
			viewHolder.tv_photoalbum_greatcount = (TextView) convertView.findViewById(R.id.tv_photoalbum_greatcount);
			viewHolder.tv_photoalbum_commentscount = (TextView) convertView.findViewById(R.id.tv_photoalbum_commentscount);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GroupPhotoAlbumItem groupPhotoAlbumItem = (GroupPhotoAlbumItem) getItem(position);
		viewHolder.tv_photoalbum_date.setText(groupPhotoAlbumItem.getGroupPhotoAlbumDate());
		// Appending "" turns the count into a String; passing a bare int to setText would be read
		// as a string resource id.
		viewHolder.tv_photoalbum_greatcount.setText(groupPhotoAlbumItem.getGreatCount() + "");
		viewHolder.tv_photoalbum_commentscount.setText(groupPhotoAlbumItem.getCommentCount() + "");
		// The column count is applied on every bind, while the child adapter below is built with 1
		// as its third argument.
		viewHolder.gv_photoalbum.setNumColumns(numColumns);
		FragementGroupPrivateImagesAdapter adapter=new FragementGroupPrivateImagesAdapter(context, groupPhotoAlbumItem.getPhotoAlbumImagesList(), 1,m_application);
		viewHolder.gv_photoalbum.setAdapter(adapter);
		  // Clicking, pressed state and enabled state are switched on for the grid so that its
		  // item clicks reach the listener set next.
		  viewHolder.gv_photoalbum.setClickable(true);
		  viewHolder.gv_photoalbum.setPressed(true);
		  viewHolder.gv_photoalbum.setEnabled(true);
		  // The listener ignores which image was tapped: its own position parameter shadows the
		  // row position, and every tap starts the same viewer with the extra "viewertype" set to
		  // 1638.
		  viewHolder.gv_photoalbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            	Intent intent=new Intent();
					intent.putExtra("viewertype", 1638);
					intent.setClass(context, ClassRingImagesViewerActivity.class);
					context.startActivity(intent);
	            }
	        });
		return convertView;
	}

	/** 添加数据集 */
	public void addList(List<GroupPhotoAlbumItem> list) {
		// Adds the new groups after the existing ones in the held list, which must be non-null.
		this.list.addAll(list);
	}

	class ViewHolder {
		private TextView tv_photoalbum_date;
		private MultipleLinesGridView gv_photoalbum;
		private TextView tv_photoalbum_greatcount;
		private TextView tv_photoalbum_commentscount;
	}

}
