/*
 * Result subclass that adds one GroupSinglePhotoInformation payload, exposed through a plain
 * getter and setter with no checks.
 */
package cn.selrilia.android.easyhome.family.persist;

import com.lanratra.android.common.response.Result;

public class GroupSinglePhoto extends Result {

	private GroupSinglePhotoInformation data;

	public GroupSinglePhotoInformation getData() {
		return data;
	}

	public void setData(GroupSinglePhotoInformation data) {
		this.data = data;
	}
}
