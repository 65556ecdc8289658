package cc.zuv.android.wspace.hardware.speex.handler;

/**
 * 录音与播放的回调
 */
public interface SpeexCallback {

	/**
	 * 录制到达最大时长, 文件已写完
	 */
	void recordTimerLimit();

	/**
	 * 播放完成或停止
	 */
	void playOverStop();
}
