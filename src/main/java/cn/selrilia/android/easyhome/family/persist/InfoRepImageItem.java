/*
 * Serializable holder for one image: an int local resource id, a string id, an image url and a
 * message, set through the four-argument constructor or the setters.
 */
package cn.selrilia.android.easyhome.family.persist;

import java.io.Serializable;

public class InfoRepImageItem implements Serializable {
	private static final long serialVersionUID = 7216900941103096984L;

	private int localResId;//图片本地资源id
	private String imageId;//图片id
	private String imageurl;
	private String imageMsg;

	/**
	 * Leaves localResId at zero and the three strings null until setters run.
	 */
	public InfoRepImageItem() {
	}

	public InfoRepImageItem(int localResId, String imageId, String imageurl,
							String imageMsg) {
		super();
		this.localResId = localResId;
		this.imageId = imageId;
		this.imageurl = imageurl;
		this.imageMsg = imageMsg;
	}

	public int getLocalResId() {
		return localResId;
	}

	public void setLocalResId(int localResId) {
		this.localResId = localResId;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getImageMsg() {
		return imageMsg;
	}

	public void setImageMsg(String imageMsg) {
		this.imageMsg = imageMsg;
	}

	@Override
	public String toString() {
		// Output begins with the GroupImageItem label and includes all four fields; InfoRepsItem's
		// toString reaches this through its imgs list.
		return "GroupImageItem [localResId=" + localResId + ", imageId="
				+ imageId + ", imageurl=" + imageurl + ", imageMsg=" + imageMsg
				+ "]";
	}

}
