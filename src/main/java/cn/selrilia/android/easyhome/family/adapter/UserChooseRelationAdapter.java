/*
 * Shows relations as rows with an image, a name and a checkbox read from the public isSelected
 * map, keyed by row position. The list is fixed at construction, where init seeds false for each
 * position. A null list gives a count of 0 and an empty map. Callers change isSelected and refresh
 * the view themselves.
 */
package cn.selrilia.android.easyhome.family.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.persist.FRelation;

import java.util.List;

public class UserChooseRelationAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<FRelation> relationList;

	/**
	 * Public so callers can toggle rows; get returns false for a position never put.
	 */
	public SparseBooleanArray isSelected;

	public UserChooseRelationAdapter(Context context, List<FRelation> relationList) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.relationList = relationList;
		init();
	}

	private void init() {
		isSelected = new SparseBooleanArray();
		// The count is read once, so with three relations positions 0, 1 and 2 start unchecked.
		for (int i = 0, len = getCount(); i < len; i++) {
			isSelected.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return relationList != null ? relationList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return relationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.item_firstchooserelation, parent, false);
			holder.img_fcr_childimg = (ImageView) convertView.findViewById(R.id.img_fcr_childimg);
			holder.cb_fcr_choose = (CheckBox) convertView.findViewById(R.id.cb_fcr_choose);
			holder.tv_fcr_childname = (TextView) convertView.findViewById(R.id.tv_fcr_childname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FRelation frelation = (FRelation) getItem(position);
		// getRelationImg is used directly as a drawable resource id.
		holder.img_fcr_childimg.setImageResource(frelation.getRelationImg());
		// Set on every bind, so a recycled checkbox shows this position's state.
		holder.cb_fcr_choose.setChecked(isSelected.get(position));
		holder.tv_fcr_childname.setText(frelation.getRelationName());

		return convertView;
	}

	public class ViewHolder {
		public ImageView img_fcr_childimg;
		public CheckBox cb_fcr_choose;
		public TextView tv_fcr_childname;
	}

}
