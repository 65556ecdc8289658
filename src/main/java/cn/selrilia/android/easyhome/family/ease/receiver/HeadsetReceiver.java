/*
 * Logs whether a headset is plugged in and whether it has a microphone, read from the state and
 * microphone extras of the received intent.
 */
package cn.selrilia.android.easyhome.family.ease.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hyphenate.util.EMLog;

/**耳机插入广播 */
public class HeadsetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        int state = intent.getIntExtra("state", 0) ;
        // Any nonzero state counts as inserted, and a missing extra defaults to 0, which reads as
        // not inserted.
        boolean isInsert = state==0 ? false : true;
        String name= intent.getStringExtra("name");
        int microphone = intent.getIntExtra("microphone", 0) ;

        // As with state, a missing or zero microphone extra means no microphone.
        boolean hasMicro= microphone ==0 ?false:true ;

        String text = String.format("耳机插入: %b, 有麦克风: %b" ,isInsert,hasMicro) ;
        EMLog.d("HeadsetReceiver",text);

    }
}
