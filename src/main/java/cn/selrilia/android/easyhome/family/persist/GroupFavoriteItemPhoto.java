/*
 * Serializable holder for one favorite photo's id and its file reference as received, so it can
 * travel inside GroupFavoriteItem.
 */
package cn.selrilia.android.easyhome.family.persist;

import java.io.Serializable;

/**
 * One favorite photo: its id and its file reference as received.
 */
public class GroupFavoriteItemPhoto implements Serializable {
	private static final long serialVersionUID = 1L;
	private long photoid;
	private String filename;

	public long getPhotoid() {
		return photoid;
	}

	public String getFilename() {
		return filename;
	}
}
