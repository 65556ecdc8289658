/*
 * Backs a list in which each row stands for one GroupFavoriteItem, showing its start and end dates
 * joined by "--" above a nested grid of that item's photos. Each bind builds a new
 * FragementGroupPrivateImagesAdapter for the grid from the item's photos, the current type and the
 * application. Only when type is 1 are the grid's taps enabled, and a tap opens
 * ClassRingFavoritesImagesViewerActivity with the whole item and the tapped index. The list and
 * type can be swapped after construction, but no setter calls notifyDataSetChanged, so the caller
 * must.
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
import cn.selrilia.android.easyhome.family.persist.GroupFavoriteItem;
import cn.selrilia.android.easyhome.family.ui.activity.ClassRingFavoritesImagesViewerActivity;
import cn.selrilia.android.easyhome.family.util.DateUtil;

import java.util.List;

public class FragmentGroupPrivateAdapter extends BaseAdapter {

	/**
	 * Passed to every nested image adapter, and a value of 1 turns on grid taps; a change through
	 * setTypeAndNumColumns reaches only rows bound afterwards.
	 */
	private int type;
	private Context context;
	private List<GroupFavoriteItem> list;
	private LayoutInflater mInflater;
	private MyKidApplication m_application;

	public FragmentGroupPrivateAdapter(Context context,List<GroupFavoriteItem> list, int type,MyKidApplication application) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context=context;
		this.list = list;
		this.type = type;
		this.m_application=application;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getItem is never reached for it.
		return this.list != null ? this.list.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return this.list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The id is just the position, so it does not follow an item when the list changes.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder mViewHolder = null;
		// A new row is inflated only when there is no recycled view, and its child views are
		// cached in the tag so recycled rows skip the findViewById lookups.
		if (view == null) {
			mViewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_grouplayout_groupprivate,viewgroup, false);
			mViewHolder.tv_groupmsg_private = (TextView) view.findViewById(R.id.tv_groupmsg_private);
			mViewHolder.tv_imageCount_private = (TextView) view.findViewById(R.id.tv_imageCount_private);
			mViewHolder.gv_images_private = (MultipleLinesGridView) view.findViewById(R.id.gv_images_private);
			view.setTag(mViewHolder);
		}else {
			mViewHolder = (ViewHolder) view.getTag();
		}
		final GroupFavoriteItem groupFavoriteItem=(GroupFavoriteItem) getItem(i);
		StringBuilder sb=new StringBuilder();
		// Start and end times are decimal strings parsed to long before formatting, so a
		// non-numeric value throws NumberFormatException while binding.
		sb=sb.append(DateUtil.formatDateD(Long.parseLong(groupFavoriteItem.getStarttime()))).append("--");
		sb=sb.append(DateUtil.formatDateD(Long.parseLong(groupFavoriteItem.getEndtime())));
		mViewHolder.tv_groupmsg_private.setText(sb.toString());
		// Always cleared, so a recycled row never shows earlier text here.
		mViewHolder.tv_imageCount_private.setText("");
		FragementGroupPrivateImagesAdapter adapter=
				new FragementGroupPrivateImagesAdapter(context, groupFavoriteItem.getPhotos(), type, m_application);
		mViewHolder.gv_images_private.setAdapter(adapter);
		
		// Disabled first so a recycled row last bound while type was 1 does not stay clickable;
		// only the type 1 branch below enables it again.
		mViewHolder.gv_images_private.setClickable(false);
		mViewHolder.gv_images_private.setPressed(false);
		mViewHolder.gv_images_private.setEnabled(false);
		
		if(type == 1){
			mViewHolder.gv_images_private.setClickable(true);
			mViewHolder.gv_images_private.setPressed(true);
			mViewHolder.gv_images_private.setEnabled(true);
			// The listener captures this bind's item, so each recycled grid opens the item it
			// currently shows; the item goes into the Intent whole, with the grid's tapped index
			// as "position".
			mViewHolder.gv_images_private.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					Intent intent=new Intent(context,ClassRingFavoritesImagesViewerActivity.class);
					intent.putExtra("groupFavoriteItem", groupFavoriteItem);
					intent.putExtra("position", position);
					context.startActivity(intent);
				}
			});
		}
		return view;
	}

	/**
	 * Only stores the type; rows already shown keep their old state until rebound.
	 */
	public void setTypeAndNumColumns(int type){
		this.type = type;
	}

	/**
	 * Appends into the list passed at construction or by setList, so that caller's list is changed
	 * too, and the list must not be null.
	 */
	public void addList(List<GroupFavoriteItem> list){
		this.list.addAll(list);
	}

	/**
	 * Replaces the reference without copying it.
	 */
	public void setList(List<GroupFavoriteItem> list){
		this.list = list;
	}

	class ViewHolder{
		private TextView tv_groupmsg_private,tv_imageCount_private;
		private MultipleLinesGridView gv_images_private;
	}
}
