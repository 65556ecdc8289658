/*
 * Adapts a list of reports to rows, each with a title, a trimmed time and a nested grid of that
 * report's images. Each bind builds a fresh InfoRepImgAdapter for the row's grid, passing on the
 * same column count, so every report shows at most two rows of images. The list is held by
 * reference: the setters and mutators change what getCount and getView read. The caller must
 * notify the adapter before a ListView shows those changes.
 */
package cn.selrilia.android.easyhome.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.zuv.android.wspace.widget.multiplelinesgridview.MultipleLinesGridView;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.persist.InfoRepImageItem;
import cn.selrilia.android.easyhome.family.persist.InfoRepsItem;

import java.util.List;

public class InfoRepsAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private MyKidApplication m_application;
	private List<InfoRepsItem> items;
	private int numColumns;
	
	public List<InfoRepsItem> getItems() {
		return items;
	}

	public void setItems(List<InfoRepsItem> items) {
		this.items = items;
	}
	
	/**
	 * Adds to the held list in place, so the list must be non-null and modifiable.
	 */
	public void addItem(InfoRepsItem item) {
		this.items.add(item);
	}
	
	public void clearItems() {
		this.items.clear();
	}

	public InfoRepsAdapter(Context context,MyKidApplication appApplication, List<InfoRepsItem> items,
			int numColumns) {
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.m_application=appApplication;
		this.items = items;
		this.numColumns = numColumns;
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
			convertView = mInflater.inflate(
					R.layout.activity_reps_list_item, parent, false);
			holder.tv_reps_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_reps_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.gv_reps = (MultipleLinesGridView) convertView
					.findViewById(R.id.gv_reps);
			// The column count is fixed for the adapter's lifetime, so it is set only once, when
			// the row is inflated.
			holder.gv_reps.setNumColumns(numColumns);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		InfoRepsItem rep = items.get(position);
		holder.tv_reps_title.setText(rep.getRepTitle());
		// Keeps the text before the last colon, so "10:30:45" becomes "10:30". A time with no
		// colon gives lastIndexOf -1, and substring(0, -1) then throws
		// StringIndexOutOfBoundsException.
		holder.tv_reps_time.setText(rep.getRepTime().substring(0, rep.getRepTime().lastIndexOf(":")));
		List<InfoRepImageItem> imgs = rep.getImgs();
		// A new child adapter is built on every bind because a recycled row must show a different
		// report's images.
		InfoRepImgAdapter adapter = new InfoRepImgAdapter(
				context,m_application, imgs, numColumns);
		holder.gv_reps.setAdapter(adapter);
		return convertView;
	}

	class ViewHolder {
		public TextView tv_reps_title;
		public TextView tv_reps_time;
		public MultipleLinesGridView gv_reps;
	}

}
