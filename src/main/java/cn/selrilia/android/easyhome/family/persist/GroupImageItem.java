/*
 * Serializable pair of a long photo id and a file name string, with a toString that prints both.
 */
package cn.selrilia.android.easyhome.family.persist;

import java.io.Serializable;

public class GroupImageItem implements Serializable {
	private static final long serialVersionUID = -6960512954173411813L;
	private long photoid;
	private String filename;

	public GroupImageItem() {
		super();
	}

	/**
	 * Takes photoid as an int, which widens to the long field, so ids above Integer.MAX_VALUE can
	 * only be stored through setPhotoid.
	 */
	public GroupImageItem(int photoid, String filename) {
		super();
		this.photoid = photoid;
		this.filename = filename;
	}

	public long getPhotoid() {
		return photoid;
	}

	public void setPhotoid(long photoid) {
		this.photoid = photoid;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	@Override
	public String toString() {
		return "GroupImageItem [photoid=" + photoid + ", filename=" + filename
				+ "]";
	}

}
