/*
 * Adapts a list of weekly entries to history rows with striped backgrounds, title, duration and an
 * optional tip marker. On each bind it also stores the week order and start time on the row view
 * under id-keyed tags, so code holding the row can read them back. A null entry shows as a blank
 * row. The list is held by reference and can be replaced, appended to or cleared.
 */
package cn.selrilia.android.easyhome.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.persist.InfoWeekItem;

import java.util.List;

public class InfoWeekHistoryAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<InfoWeekItem> items;
	public List<InfoWeekItem> getItems() {
		return items;
	}

	public void setItems(List<InfoWeekItem> items) {
		this.items = items;
	}
	
	public void addItem(InfoWeekItem item) {
		this.items.add(item);
	}
	
	/**
	 * Empties the held list in place; a null list would throw here.
	 */
	public void clearItems() {
		items.clear();
	}

	public InfoWeekHistoryAdapter(Context context, List<InfoWeekItem> items) {
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return (null==items? 0:items.size());
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_history_item,
					parent, false);
			holder.tv_other1 = (TextView) convertView
					.findViewById(R.id.tv_other1);
			holder.tv_other2 = (TextView) convertView
					.findViewById(R.id.tv_other2);
			holder.tv_his_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_his_duration = (TextView) convertView
					.findViewById(R.id.tv_duration);
			holder.tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// The colour is set on every bind, not only on inflation, because a recycled row keeps the
		// colour of its previous position. Position 0 gets bg1, 1 gets bg2, 2 gets bg1 again.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.discover_item_bg1));
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.discover_item_bg2));
		}
		InfoWeekItem week=items.get(position);
		// A null week hides the tip and the other fields and clears both tags, so a recycled row
		// does not carry the previous week's text or data.
		if(null == week){
			holder.tv_other1.setVisibility(View.GONE);
			holder.tv_other2.setVisibility(View.GONE);
			holder.tv_his_title.setText("");
			holder.tv_his_duration.setText("");
			holder.tv_tip.setVisibility(View.GONE);
			convertView.setTag(R.id.tv_title, null);
			convertView.setTag(R.id.tv_duration, null);
		}else{
			holder.tv_other1.setVisibility(View.VISIBLE);
			holder.tv_other2.setVisibility(View.VISIBLE);
			holder.tv_his_title.setText(week.getTitle());
			holder.tv_his_duration.setText(week.getDuration());
			// The tip is hidden only when the status equals "inactive" exactly. Any other value,
			// including null, shows it.
			holder.tv_tip.setVisibility("inactive".equals(week.getStatus())?View.GONE:View.VISIBLE);
			// These keyed tags sit beside the holder stored by setTag(holder) and do not replace
			// it.
			convertView.setTag(R.id.tv_title, Integer.valueOf(week.getWeekorder()));
			convertView.setTag(R.id.tv_duration, Long.valueOf(week.getStartTime()));
		}
		return convertView;
	}

	class ViewHolder {
		public TextView tv_other1;
		public TextView tv_other2;
		public TextView tv_his_title;
		public TextView tv_his_duration;
		public TextView tv_tip;
	}
}
