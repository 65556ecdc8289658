/*
 * Row of the other-contacts table: one user as seen in one group by one holder, with role, display
 * name, mobile and logo URL. The caller builds identityId from holderId, groupId and userId, and
 * @Unique asks the table layer to keep that string unique, so the same user in two groups makes
 * two rows.
 */
package com.lanratra.android.common.persist;

import cc.zuv.android.database.annotation.Table;
import cc.zuv.android.database.annotation.Unique;

/**
 * 群内其他联系人: 由 holderId-groupId-userId 组成的 identityId 唯一.
 */
@Table(name = "tbl_contact_other_1")
public class ContactItemOther {

	private int id;
	/**
	 * The three ids are also stored as their own columns, so identityId has to be rebuilt whenever
	 * any of them changes, or the key and the columns disagree.
	 */
	@Unique
	private String identityId;
	private long holderId;
	private long groupId;
	private long userId;
	private int userRole;
	private String userDisplay;
	private String userMobile;
	private String userLogoURL;

	public ContactItemOther()
	{
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIdentityId() {
		return identityId;
	}

	public void setIdentityId(String identityId) {
		this.identityId = identityId;
	}

	public long getHolderId() {
		return holderId;
	}

	public void setHolderId(long holderId) {
		this.holderId = holderId;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public int getUserRole() {
		return userRole;
	}

	public void setUserRole(int userRole) {
		this.userRole = userRole;
	}

	public String getUserDisplay() {
		return userDisplay;
	}

	public void setUserDisplay(String userDisplay) {
		this.userDisplay = userDisplay;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public String getUserLogoURL() {
		return userLogoURL;
	}

	public void setUserLogoURL(String userLogoURL) {
		this.userLogoURL = userLogoURL;
	}

}
