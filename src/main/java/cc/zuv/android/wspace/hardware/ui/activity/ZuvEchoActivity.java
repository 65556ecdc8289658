/*
 * Starts and stops a ZuvEcho from two handlers. It reuses the audio record layout, whose buttons
 * call recordStart and recordStop by name.
 */
package cc.zuv.android.wspace.hardware.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cc.zuv.android.wspace.hardware.R;
import cc.zuv.android.wspace.hardware.camera.ZuvEcho;

/**
 * Audio Echo
 */
public class ZuvEchoActivity extends Activity {

	private ZuvEcho echo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zuvaudiorecord);
		echo = new ZuvEcho();
	}

	/**
	 * Button handler: start echo
	 */
	public void recordStart(View view) {
		echo.start();
	}

	/**
	 * Button handler: stop echo
	 */
	public void recordStop(View view) {
		echo.stop();
	}

}
