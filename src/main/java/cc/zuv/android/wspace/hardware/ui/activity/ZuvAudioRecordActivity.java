/*
 * Records audio to a new .amr file through ZuvAudioRecord, driven by two handlers that the layout
 * binds by name. recordStart asks FileRender for a path, prepares the recorder with it, then
 * starts. recordStop and onDestroy both call stop.
 */
package cc.zuv.android.wspace.hardware.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cc.zuv.android.wspace.common.FileRender;
import cc.zuv.android.wspace.hardware.R;
import cc.zuv.android.wspace.hardware.camera.ZuvAudioRecord;

/**
 * Audio Recorder
 */
public class ZuvAudioRecordActivity extends Activity {

    private ZuvAudioRecord record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zuvaudiorecord);
        record = new ZuvAudioRecord();
    }

    /**
     * Button handler: start recording
     */
    public void recordStart(View view) {
        // The path is requested on each press, so every recording asks FileRender for its own .amr
        // file before prepare and start run.
        String path = FileRender.nextFile(".amr");
        record.prepare(path);
        record.start();
    }

    /**
     * Button handler: stop recording
     */
    public void recordStop(View view) {
        record.stop();
    }

    @Override
    protected void onDestroy() {
        // stop() does nothing unless a recording is running
        record.stop();
        super.onDestroy();
    }

}
