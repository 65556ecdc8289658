/*
 * Resource-list reply that, unlike the other replies, nests its list under payload rather than
 * data; payload or its list is null when absent, and each entry is a PayLoadResource.
 */
package com.lanratra.android.common.response.impl;

import com.lanratra.android.common.response.Result;
import com.lanratra.android.common.persist.PayLoadResource;

import java.util.List;

/**
 * Reply to /hybird/resources: the hybrid page resources, under payload.
 */
public class HybirdResourceResult extends Result {

	private Payload payload;

	public Payload getPayload() {
		return payload;
	}

	public static class Payload {

		private List<PayLoadResource> list;

		public List<PayLoadResource> getList() {
			return list;
		}
	}
}
