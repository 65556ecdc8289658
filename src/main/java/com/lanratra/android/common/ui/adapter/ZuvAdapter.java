/*
 * Each getView call gets a recycled or freshly inflated ZuvViewHolder for the single layout, then
 * passes it, the item and the position to the subclass's convert. The list passed in is kept, not
 * copied, so the adapter and its creator share it and every change through the adapter refreshes
 * the list view.
 */
package com.lanratra.android.common.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一布局的列表适配器: 子类在 convert 中把一项数据绑到持有者上;
 * 增删方法会通知列表刷新
 */
public abstract class ZuvAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> datas;
	protected int layoutid;

	/**
	 * datas 为 null 时从空列表开始
	 */
	public ZuvAdapter(Context context, List<T> datas, int layoutid) {
		this.context = context;
		this.datas = datas == null ? new ArrayList<T>() : datas;
		this.layoutid = layoutid;
	}

	public abstract void convert(ZuvViewHolder holder, T item, int position);

	@Override
	public int getCount() {
		return datas.size();
	}

	/**
	 * 越界(例如下拉刷新的头部)时为 null
	 */
	@Override
	public T getItem(int position) {
		return position >= 0 && position < datas.size() ? datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convert must set every view it uses, because a recycled holder still shows the previous
		// item's values.
		ZuvViewHolder holder = ZuvViewHolder.get(context, convertView, parent, layoutid);
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}

	public void add(T item) {
		datas.add(item);
		notifyDataSetChanged();
	}

	public void add(int index, T item) {
		datas.add(index, item);
		notifyDataSetChanged();
	}

	public void addAll(List<T> items) {
		datas.addAll(items);
		notifyDataSetChanged();
	}

	public void replaceAll(List<T> items) {
		datas.clear();
		datas.addAll(items);
		notifyDataSetChanged();
	}

	public void clear() {
		datas.clear();
		notifyDataSetChanged();
	}
}
