/*
 * Mutable holder for one album group: a date string, a count kept as a string, a list of
 * GroupFavoriteItemPhoto entries and two int counters. It does not implement Serializable, and it
 * can be built empty or with all five values at once.
 */
package cn.selrilia.android.easyhome.family.persist;

import java.util.List;

public class GroupPhotoAlbumItem {
	// 图片相册中的日期
	private String groupPhotoAlbumDate;
	// 图册中的图片总数
	private String photoGroupCount;
	// 图册中的图片列表metadata
	private List<GroupFavoriteItemPhoto> photoAlbumImagesList;
	//点赞
	private int greatCount;
	//评论
	private int commentCount;

	public GroupPhotoAlbumItem() {
		super();
	}

	public GroupPhotoAlbumItem(String groupPhotoAlbumDate,
			String photoGroupCount,
			List<GroupFavoriteItemPhoto> photoAlbumImagesList,
			int greatCount, int commentCount) {
		super();
		this.groupPhotoAlbumDate = groupPhotoAlbumDate;
		this.photoGroupCount = photoGroupCount;
		// Stores the caller's list itself, not a copy, so later changes to that list show through
		// getPhotoAlbumImagesList.
		this.photoAlbumImagesList = photoAlbumImagesList;
		this.greatCount = greatCount;
		this.commentCount = commentCount;
	}

	public String getGroupPhotoAlbumDate() {
		return groupPhotoAlbumDate;
	}

	public void setGroupPhotoAlbumDate(String groupPhotoAlbumDate) {
		this.groupPhotoAlbumDate = groupPhotoAlbumDate;
	}

	public String getPhotoGroupCount() {
		return photoGroupCount;
	}

	public void setPhotoGroupCount(String photoGroupCount) {
		this.photoGroupCount = photoGroupCount;
	}

	public List<GroupFavoriteItemPhoto> getPhotoAlbumImagesList() {
		return photoAlbumImagesList;
	}

	public void setPhotoAlbumImagesList(
			List<GroupFavoriteItemPhoto> photoAlbumImagesList) {
		this.photoAlbumImagesList = photoAlbumImagesList;
	}

	public int getGreatCount() {
		return greatCount;
	}

	public void setGreatCount(int greatCount) {
		this.greatCount = greatCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	/**
	 * Output starts with GroupPhotoAlbum, and the list prints through List.toString, which calls
	 * toString on each element.
	 */
	@Override
	public String toString() {
		return "GroupPhotoAlbum [groupPhotoAlbumDate=" + groupPhotoAlbumDate
				+ ", photoGroupCount=" + photoGroupCount
				+ ", photoAlbumImagesList=" + photoAlbumImagesList
				+ ", greatCount=" + greatCount + ", commentCount="
				+ commentCount + "]";
	}

}
