/*
 * Address-book reply: data holds one SchoolLinkList per school, and the list is null rather than
 * empty when the reply leaves it out.
 */
package com.lanratra.android.common.response.impl;

import com.lanratra.android.common.response.Result;
import com.lanratra.android.common.persist.SchoolLinkList;

import java.util.List;

/**
 * Reply to /nsm/users/{userid}/linkmen: the address book, school by school.
 */
public class NsmContactUsersGet extends Result {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {

		private List<SchoolLinkList> schoolLinkList;

		public List<SchoolLinkList> getSchoolLinkList() {
			return schoolLinkList;
		}
	}
}
