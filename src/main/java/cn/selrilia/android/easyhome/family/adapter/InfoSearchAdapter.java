/*
 * Adapts search-result notices to list rows showing title, summary and creation date. getView
 * inflates a row once, keeps its three text views in a holder stored in the view tag, and refills
 * them for each position. A null list gives a count of zero.
 */
package cn.selrilia.android.easyhome.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.persist.InfoNoticeItem;
import cn.selrilia.android.easyhome.family.util.DateUtil;

import java.util.List;

public class InfoSearchAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<InfoNoticeItem> items;

	public InfoSearchAdapter(Context context, List<InfoNoticeItem> items) {
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// Only a freshly inflated row needs the findViewById lookups; recycled rows reuse the
		// holder from their tag.
		if (null == convertView) {
			ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.activity_info_search_list_item, parent, false);
			holder.tv_info_title = (TextView) convertView
					.findViewById(R.id.tv_info_item_title);
			holder.tv_info_item_summary = (TextView) convertView
					.findViewById(R.id.tv_info_item_summary);
			holder.tv_info_time = (TextView) convertView
					.findViewById(R.id.tv_info_item_time);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		InfoNoticeItem notice = items.get(position);
		holder.tv_info_title.setText(notice.getTitle());
		holder.tv_info_item_summary.setText(notice.getSummary());
		// The creation time is rendered as year-month-day through DateUtil, with no time of day.
		holder.tv_info_time.setText(DateUtil.formateDate(notice.getCreateTime(), "yyyy-MM-dd"));
		return convertView;
	}

	class ViewHolder {
		public TextView tv_info_item_summary;
		public TextView tv_info_title;
		public TextView tv_info_time;
	}

}
