/*
 * Result subclass whose only addition is one GroupShareItem payload, read and replaced through its
 * getter and setter.
 */
package cn.selrilia.android.easyhome.family.persist;

import com.lanratra.android.common.response.Result;

public class CommentPohto extends Result {
	private GroupShareItem data;

	
	
	public GroupShareItem getData() {
		return data;
	}

	public void setData(GroupShareItem data) {
		this.data = data;
	}
	
	
}
