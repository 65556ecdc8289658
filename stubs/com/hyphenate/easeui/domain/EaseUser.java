// Stand-in for the Hyphenate EaseUI library's com.hyphenate.easeui.domain.EaseUser (a chat contact), which no registry serves.
package com.hyphenate.easeui.domain;

public class EaseUser {

	private String username;

	public EaseUser(String username) {
		this.username = username;
	}
}
