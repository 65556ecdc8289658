// Stand-in for the Speex decoder of the JSpeex codec (org.xiph.speex.SpeexDecoder), which no registry serves.
// It reads what the SpeexEncoder stand-in wrote: each frame is 16-bit PCM kept as it is.
package org.xiph.speex;

import java.io.StreamCorruptedException;

public class SpeexDecoder {

	private byte[] processed = new byte[0];

	public boolean init(int mode, int sampleRate, int channels, boolean enhanced) {
		return true;
	}

	public void processData(byte[] data, int offset, int len) throws StreamCorruptedException {
		processed = new byte[len];
		System.arraycopy(data, offset, processed, 0, len);
	}

	public int getProcessedDataByteSize() {
		return processed.length;
	}

	public int getProcessedData(byte[] data, int offset) {
		System.arraycopy(processed, 0, data, offset, processed.length);
		return processed.length;
	}
}
