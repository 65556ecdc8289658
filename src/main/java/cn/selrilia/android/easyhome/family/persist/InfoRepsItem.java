/*
 * Serializable holder for a report entry: a title string, a time string kept as text, and a list
 * of InfoRepImageItem images.
 */
package cn.selrilia.android.easyhome.family.persist;

import java.io.Serializable;
import java.util.List;

public class InfoRepsItem implements Serializable {
	private static final long serialVersionUID = 50992229585435809L;
	private String repTitle;
	private String repTime;
	private List<InfoRepImageItem> imgs;

	public String getRepTitle() {
		return repTitle;
	}

	public void setRepTitle(String repTitle) {
		this.repTitle = repTitle;
	}

	public String getRepTime() {
		return repTime;
	}

	public void setRepTime(String repTime) {
		this.repTime = repTime;
	}

	public List<InfoRepImageItem> getImgs() {
		return imgs;
	}

	public void setImgs(List<InfoRepImageItem> imgs) {
		this.imgs = imgs;
	}

	/**
	 * Prints under the RepsItem label; imgs prints through List.toString, and a null list shows as
	 * null.
	 */
	@Override
	public String toString() {
		return "RepsItem [repTitle=" + repTitle + ", repTime=" + repTime
				+ ", imgs=" + imgs + "]";
	}

}
