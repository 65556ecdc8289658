/*
 * Receives callbacks from the HMS push SDK and mostly logs them under the tag "xfzpush". When a
 * token arrives, it posts an EventPushBound labelled "HWPUSH" with that token on the default
 * EventBus, so subscribers can bind the device. Pass-through messages and connection-state changes
 * are only decoded and logged. When a notification is opened or one of its buttons is clicked, it
 * removes that notification from the status bar and then passes the event to the superclass.
 */
package cn.selrilia.android.easyhome.family.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;
import com.lanratra.android.common.event.EventPushBound;

import de.greenrobot.event.EventBus;

/**
 * 接收推送消息的接口
 */
public class HuaWeiPushReceiver extends PushReceiver {

    private static final String TAG = "xfzpush";

    /**
     * 返回token
     */
    @Override
    public void onToken(
            Context context, String token, Bundle extras) {
        Log.i(TAG, "[onToken]");
        // Reads "belongId" from the extras for logging only; it is not part of the posted event.
        String belongId = extras.getString("belongId");
        String content = "华为推送get token and belongId successful, token = " + token + ",belongId = " + belongId;
        Log.i(TAG, content);

        // The context, the fixed label "HWPUSH" and the token are everything subscribers receive,
        // so the label is what tells them which push channel produced the token.
        EventBus.getDefault().post(new EventPushBound(context, "HWPUSH", token));
    }

    /**
     * 返回透传
     */
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // The raw payload is decoded as UTF-8, so a sender using another charset shows up as
            // garbled text in the log.
            String content = new String(msg, "UTF-8");
            boolean bisRuning = false;
            if (null != content) {
                Log.i(TAG, "收到推送消息 是否后台运行:" + bisRuning);
                Log.i(TAG, "alarmMessage:" + content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false whether the payload decoded or threw.
        return false;
    }

    @Override
    public void onEvent(
            Context context, Event event, Bundle extras) {
        Log.i(TAG, "event:"+event.toString()+" extras:"+extras);
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // A missing "pushNotifyId" extra falls back to 0, and 0 is treated as "nothing to
            // cancel".
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            String content = "华为推送--------receive extented notification message: " + extras.getString("pushMsg");
            Log.i(TAG, "[onEvent]" + content);
        }
        // The superclass call runs after the local handling for every event type, including those
        // not matched above.
        super.onEvent(context, event, extras);
    }

    /**
     * 返回push连接状态
     */
    @Override
    public void onPushState(Context context, boolean pushState) {
        try {
            String content = "华为推送---------The current push status： " + (pushState ? "Connected" : "Disconnected");
            Log.i(TAG, "[onPushState]" + content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
