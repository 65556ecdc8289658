/*
 * Shows babies as rows with a boy or girl icon, a name and a checkbox. The checkbox mirrors
 * selectMap, a public map keyed by row position that callers change to select rows. setData resets
 * positions 0 up to the new size to false, and getView only reads the map.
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

import com.lanratra.android.common.persist.Baby;

import java.util.ArrayList;
import java.util.List;

public class UserChooseBabyAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Baby> mList;

	/**
	 * Keyed by position, not baby id; get returns false for a missing key, so unset positions show
	 * unchecked.
	 */
	public SparseBooleanArray selectMap = new SparseBooleanArray();

	public UserChooseBabyAdapter(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mList = new ArrayList<Baby>();
	}
	public void setData(List<Baby> list){
		// A null list keeps the old list and selections. Entries past the new size, left from a
		// longer earlier list, are not cleared.
		if(list!=null){
			this.mList=list;
			for(int i=0;i<mList.size();i++){
				selectMap.put(i, false);
			}
		}		
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_firstchoosechild, parent, false);
			holder.iv_ucb_logo = (ImageView) convertView.findViewById(R.id.img_fcc_childimg);
			holder.cb_ucb_check = (CheckBox) convertView.findViewById(R.id.cb_fcc_choose);
			holder.tv_ucb_name = (TextView) convertView.findViewById(R.id.tv_fcc_childname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Baby baby = (Baby) getItem(position);

		// isMale true gives the boy icon, anything else the girl icon.
		holder.iv_ucb_logo.setImageResource((baby.isMale() ? R.drawable.icon_fristchoosechild_boy : R.drawable.icon_fristchoosechild_girl));
		// Set on every bind, so a recycled checkbox never keeps another row's state.
		holder.cb_ucb_check.setChecked(selectMap.get(position));
		holder.tv_ucb_name.setText(baby.getBabyName());
		
		return convertView;
	}

	public class ViewHolder {
		public ImageView iv_ucb_logo;
		public CheckBox cb_ucb_check;
		public TextView tv_ucb_name;
	}

}
