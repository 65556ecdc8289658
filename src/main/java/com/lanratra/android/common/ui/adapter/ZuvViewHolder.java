/*
 * Each holder is created with its inflated view and stored in that view's tag, so a recycled
 * convertView leads back to the same holder and its id-to-view cache. Every set method looks its
 * view up through getView and returns the holder, so calls can be chained.
 */
package com.lanratra.android.common.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 列表项视图的持有者: 随 convertView 复用, 缓存按 id 找到的子视图
 */
public class ZuvViewHolder {

	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;

	private ZuvViewHolder(Context context, ViewGroup parent, int layoutid) {
		// With attachToRoot false, parent only supplies layout params; the adapter returns the
		// view and the list attaches it.
		convertView = LayoutInflater.from(context).inflate(layoutid, parent, false);
		// The tag is how get finds this holder again when the view is recycled.
		convertView.setTag(this);
	}

	/**
	 * 复用 convertView 上的持有者, 没有时按布局新建
	 */
	public static ZuvViewHolder get(Context context, View convertView, ViewGroup parent, int layoutid) {
		if (convertView == null)
			return new ZuvViewHolder(context, parent, layoutid);
		// Any convertView passed here must carry a ZuvViewHolder tag. A view from elsewhere gives
		// a ClassCastException, or null when it has no tag.
		return (ZuvViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return convertView;
	}

	public View getView(int viewid) {
		View view = views.get(viewid);
		// A missing id stores null in the cache, so it is searched for again on the next call.
		if (view == null) {
			view = convertView.findViewById(viewid);
			views.put(viewid, view);
		}
		return view;
	}

	public ZuvViewHolder setText(int viewid, String text) {
		((TextView) getView(viewid)).setText(text);
		return this;
	}

	public ZuvViewHolder setTextColor(int viewid, int color) {
		((TextView) getView(viewid)).setTextColor(color);
		return this;
	}

	/**
	 * false 时为 GONE
	 */
	public ZuvViewHolder setVisible(int viewid, boolean visible) {
		getView(viewid).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	/**
	 * 由 ImageLoader 加载 uri (http://, file://, drawable:// ...)
	 */
	public ZuvViewHolder setImageResource(int viewid, String uri, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(uri, (ImageView) getView(viewid), options);
		return this;
	}

	public ZuvViewHolder setViewOnItemClickListener(int viewid, AdapterView.OnItemClickListener listener) {
		((AdapterView<?>) getView(viewid)).setOnItemClickListener(listener);
		return this;
	}

	public ZuvViewHolder setGridViewAdapter(int viewid, ListAdapter adapter) {
		((GridView) getView(viewid)).setAdapter(adapter);
		return this;
	}
}
