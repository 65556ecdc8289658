// Stand-in for the iFlytek speech SDK's com.iflytek.cloud.SpeechRecognizer, which no registry serves.
// There is no speech service here: it recognises nothing by itself. A listening session reports its start and
// end through the RecognizerListener, and results handed to writeResult (the stand-in's own entry) go to onResult.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer {

	private static SpeechRecognizer recognizer;

	private RecognizerListener listener;
	private boolean listening;

	private SpeechRecognizer() {
	}

	public static synchronized SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
		if (recognizer == null) {
			recognizer = new SpeechRecognizer();
		}
		// Success is reported at once on the caller's thread, whatever the context, unlike
		// iFlytek's recognizer, whose init can report a nonzero code.
		initListener.onInit(0);
		return recognizer;
	}

	/** the recognizer made by createRecognizer, or null */
	public static synchronized SpeechRecognizer getRecognizer() {
		return recognizer;
	}

	public synchronized int startListening(RecognizerListener listener) {
		this.listener = listener;
		listening = true;
		listener.onBeginOfSpeech();
		return 0;
	}

	public synchronized boolean isListening() {
		return listening;
	}

	public synchronized void stopListening() {
		if (listening) {
			listening = false;
			listener.onEndOfSpeech();
		}
	}

	/** Hands a result to the listening session; the last one ends it. */
	public synchronized void writeResult(String json, boolean isLast) {
		if (listening) {
			if (isLast) {
				stopListening();
			}
			listener.onResult(new RecognizerResult(json), isLast);
		}
	}

	public synchronized boolean destroy() {
		listening = false;
		listener = null;
		recognizer = null;
		return true;
	}
}
