// Stand-in for the Speex encoder of the JSpeex codec (org.xiph.speex.SpeexEncoder), which no registry serves.
// It does not compress: each frame of 16-bit PCM samples is kept as it is.
package org.xiph.speex;

public class SpeexEncoder {

	private int frameSize;
	private byte[] processed = new byte[0];

	/** mode 0 narrowband (160 samples a frame), 1 wideband, 2 ultra-wideband */
	public boolean init(int mode, int quality, int sampleRate, int channels) {
		frameSize = 160 << mode;
		return true;
	}

	public int getFrameSize() {
		return frameSize;
	}

	public boolean processData(byte[] data, int offset, int len) {
		processed = new byte[len];
		System.arraycopy(data, offset, processed, 0, len);
		return true;
	}

	public int getProcessedDataByteSize() {
		return processed.length;
	}

	public int getProcessedData(byte[] data, int offset) {
		System.arraycopy(processed, 0, data, offset, processed.length);
		return processed.length;
	}
}
