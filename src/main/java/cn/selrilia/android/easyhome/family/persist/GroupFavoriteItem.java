package cn.selrilia.android.easyhome.family.persist;

import java.io.Serializable;
import java.util.List;

/**
 * The favorite photos of one period; start and end come as strings of millisecond times.
 */
public class GroupFavoriteItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String starttime;
	private String endtime;
	private List<GroupFavoriteItemPhoto> photos;

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public List<GroupFavoriteItemPhoto> getPhotos() {
		return photos;
	}

	public void setPhotos(List<GroupFavoriteItemPhoto> photos) {
		this.photos = photos;
	}
}
