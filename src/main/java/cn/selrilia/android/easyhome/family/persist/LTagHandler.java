/*
 * Holds a tag string with an int color, an int size and an MTextView.OnLClickListener, all
 * supplied together through the only constructor and replaceable later through setters.
 */
package cn.selrilia.android.easyhome.family.persist;

import cn.selrilia.android.easyhome.family.ui.widget.MTextView;

public class LTagHandler {
	private String tagStr;
	private int color;
	private int size;
	/**
	 * Stored as given; nothing here calls it or checks it for null, so whatever reads it must
	 * handle a missing listener.
	 */
	private MTextView.OnLClickListener onLClickListener;

	public LTagHandler(String tagStr, int color, int size,
			MTextView.OnLClickListener onLClickListener) {
		super();
		this.tagStr = tagStr;
		this.color = color;
		this.size = size;
		this.onLClickListener = onLClickListener;
	}

	public String getTagStr() {
		return tagStr;
	}

	public void setTagStr(String tagStr) {
		this.tagStr = tagStr;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public MTextView.OnLClickListener getOnLClickListener() {
		return onLClickListener;
	}

	public void setOnLClickListener(MTextView.OnLClickListener onLClickListener) {
		this.onLClickListener = onLClickListener;
	}

}
