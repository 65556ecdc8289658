// Stand-in for the iFlytek speech SDK's com.iflytek.cloud.RecognizerListener, which no registry serves.
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {

	void onVolumeChanged(int volume, byte[] data);

	void onBeginOfSpeech();

	void onEndOfSpeech();

	/** result: JSON text, {"ls":last,"ws":[{"cw":[{"w":word}]}]} */
	void onResult(RecognizerResult result, boolean isLast);

	void onError(SpeechError error);

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
