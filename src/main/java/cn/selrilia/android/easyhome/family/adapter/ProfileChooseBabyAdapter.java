/*
 * Shows babies as radio buttons drawn as one grouped block: a single item gets the all-round
 * background, otherwise the first, last and middle rows get top, bottom and middle backgrounds.
 * The row whose baby id equals lastBabyId is drawn checked. setData swaps the list and
 * setLastBabyId changes the id; neither refreshes the view itself.
 */
package cn.selrilia.android.easyhome.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import cn.selrilia.android.easyhome.family.R;

import com.lanratra.android.common.persist.Baby;

import java.util.ArrayList;
import java.util.List;

public class ProfileChooseBabyAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Baby> mList;
	private long lastBabyId;

	public ProfileChooseBabyAdapter(Context context, long lastbabyid) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mList = new ArrayList<Baby>();
		this.lastBabyId = lastbabyid;
	}

	/**
	 * 初始化数据
	 * 
	 * @param list
	 */

	public void setData(List<Baby> list) {
		// A null list is ignored and the previous list is kept (empty at first), so getCount never
		// sees null.
		if (list != null) {
			mList = list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_choosechild, parent, false);

			holder.rb_mychilditem = (RadioButton) convertView.findViewById(R.id.rb_mychilditem);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row is unchecked first so a check from the baby it showed before does not
			// carry over.
			holder.rb_mychilditem.setChecked(false);
		}
		// With three babies, position 0 gets the top background, 1 the middle and 2 the bottom.
		if (getCount() == 1) {
			holder.rb_mychilditem.setBackgroundResource(R.drawable.bg_button_all);
		} else {
			if (position == 0) {
				holder.rb_mychilditem.setBackgroundResource(R.drawable.bg_button_upperport);
			} else if (position == getCount() - 1) {
				holder.rb_mychilditem.setBackgroundResource(R.drawable.bg_button_lowerport);
			} else {
				holder.rb_mychilditem.setBackgroundResource(R.drawable.bg_button_middle);
			}
		}
		Baby baby = (Baby) getItem(position);
		if (lastBabyId == baby.getBabyId()) {
			holder.rb_mychilditem.setChecked(true);
		}
		holder.rb_mychilditem.setText(baby.getBabyName());
		// The listener does nothing; the checked state comes only from lastBabyId on each bind.
		holder.rb_mychilditem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});

		return convertView;
	}

	class ViewHolder {
		RadioButton rb_mychilditem;
	}

	/**
	 * Takes effect when rows are next bound.
	 */
	public void setLastBabyId(long babyid) {
		lastBabyId = babyid;
	}

}
