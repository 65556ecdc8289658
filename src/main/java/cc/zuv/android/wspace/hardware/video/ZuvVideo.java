/*
 * Declares a class whose only method, init, has an empty body.
 */
package cc.zuv.android.wspace.hardware.video;

public class ZuvVideo {

	public void init() {
	}

}
