/*
 * Extends InfoNoticesAdapter so the row list can be grown with addItem or emptied with clearItems.
 * Each row view is tagged with its InfoNoticeItem.
 */
package cn.selrilia.android.easyhome.family.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.persist.InfoNoticeItem;

import java.util.List;

/**
 * The notice rows of InfoNoticesAdapter over a list that grows page by page. Each row carries its
 * notice under the tag R.id.tv_info_summary, as the inform feed's rows do, for the click handler.
 */
public class InfoNoticesHistoryAdapter extends InfoNoticesAdapter {
	private List<InfoNoticeItem> items;

	public InfoNoticesHistoryAdapter(Context context, List<InfoNoticeItem> noticeItems) {
		super(context, noticeItems);
		// items is the very list passed in, so addItem and clearItems change the caller's list
		// too. Neither one notifies the adapter.
		this.items = noticeItems;
	}

	public void addItem(InfoNoticeItem item) {
		items.add(item);
	}

	public void clearItems() {
		items.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// The tag is reset on every call, so a recycled row always carries the notice for its
		// current position.
		view.setTag(R.id.tv_info_summary, items.get(position));
		return view;
	}
}
