// Stand-in for the Getui push SDK's com.igexin.sdk.message.GTTransmitMessage (a pass-through message), which no registry serves.
package com.igexin.sdk.message;

public class GTTransmitMessage {

	private final String payloadId;
	private final byte[] payload;

	public GTTransmitMessage(String payloadId, byte[] payload) {
		this.payloadId = payloadId;
		this.payload = payload;
	}

	public String getPayloadId() {
		return payloadId;
	}

	public byte[] getPayload() {
		return payload;
	}
}
