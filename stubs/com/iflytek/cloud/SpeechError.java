// Stand-in for the iFlytek speech SDK's com.iflytek.cloud.SpeechError, which no registry serves.
package com.iflytek.cloud;

public class SpeechError extends Exception {

	/**
	 * There is no error code here; iFlytek's SpeechError also has getErrorCode.
	 */
	public String getErrorDescription() {
		return getMessage();
	}
}
