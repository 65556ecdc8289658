/*
 * Serializable holder for one period's favorite photos. Its start and end are strings of
 * millisecond times, so callers must parse them to numbers.
 */
package cn.selrilia.android.easyhome.family.persist;

import java.io.Serializable;
import java.util.List;

/**
 * The favorite photos of one period; start and end come as strings of millisecond times.
 */
public class GroupFavoriteItem implements Serializable {
	/**
	 * Kept fixed so that a stored or passed copy still reads back after the class changes.
	 */
	private static final long serialVersionUID = 1L;
	private String starttime;
	private String endtime;
	private List<GroupFavoriteItemPhoto> photos;

	public String getStarttime() {
		return starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public List<GroupFavoriteItemPhoto> getPhotos() {
		return photos;
	}
}
