/*
 * Serializable holder pairing two int ids with an optional extra string, built through one of
 * three constructors.
 */
package cn.selrilia.android.easyhome.family.persist;

import java.io.Serializable;

public class DiscoverIndexItem implements Serializable{

	private static final long serialVersionUID = -6089533747018164603L;
	private int imgId;
	private int txtId;
	/**
	 * Starts as an empty string, so it is non-null unless a caller passes or sets null.
	 */
	private String extra = "";
	
	
	
	
	public DiscoverIndexItem() {
		super();
	}

	public DiscoverIndexItem(int imgId, int txtId) {
		super();
		this.imgId = imgId;
		this.txtId = txtId;
	}

	public DiscoverIndexItem(int imgId, int txtId, String extra) {
		// Chains to the two-argument constructor, then overwrites the default extra.
		this(imgId, txtId);
		this.extra = extra;
	}

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	public int getTxtId() {
		return txtId;
	}

	public void setTxtId(int txtId) {
		this.txtId = txtId;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

}
