/*
 * Immutable carrier of an Android Context plus a client type and client id, all fixed by the
 * constructor and read through getters.
 */
package com.lanratra.android.common.event;

import android.content.Context;

/**
 * A push channel got its client id; the service binds it to this device and user.
 */
public class EventPushBound {

	/**
	 * Held by reference, so the Context stays reachable for as long as this event is held.
	 */
	private Context context;
	private String clientType;
	private String clientId;

	public EventPushBound(Context context, String clientType, String clientId)
	{
		this.context = context;
		this.clientType = clientType;
		this.clientId = clientId;
	}

	public Context getContext() {
		return context;
	}

	public String getClientType() {
		return clientType;
	}

	public String getClientId() {
		return clientId;
	}

}
