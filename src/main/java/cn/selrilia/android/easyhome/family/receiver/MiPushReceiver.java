/*
 * Handles callbacks from the Xiaomi push SDK. Each callback first calls the superclass, then logs
 * the message. Message callbacks also log topic, alias and content through printMsg. Command
 * results go through printCmdMsg, which switches on the command name. Only a successful "register"
 * result changes state: it stores the registration id on the MyKidApplication instance. Every
 * other branch just logs.
 */
package cn.selrilia.android.easyhome.family.receiver;

import android.content.Context;
import android.util.Log;

import cn.selrilia.android.easyhome.family.application.MyKidApplication;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiPushReceiver extends PushMessageReceiver {
    /**
     * The same tag as the HMS receiver, so both push channels can be filtered together in logcat.
     */
    public static final String TAG = "xfzpush";


    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        super.onReceivePassThroughMessage(context, message);
        // Pass-through messages are logged only when non-null; the other message callbacks call
        // toString on the message directly.
        if (message != null) {
            Log.i(TAG, "【onReceivePassThroughMessage】" + message.toString());
            printMsg(message);
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);
        Log.i(TAG, "【onNotificationMessageClicked】" + message.toString());
        printMsg(message);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
        Log.i(TAG, "【onNotificationMessageArrived】" + message.toString());
        printMsg(message);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);
        Log.i(TAG, "【onCommandResult】" + message.toString());
        printCmdMsg(context, message);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        super.onReceiveRegisterResult(context, message);
        Log.i(TAG, "【onReceiveRegisterResult】" + message.toString());
        // The first command argument is pulled out here only for logging; storing the registration
        // id happens in onCommandResult through printCmdMsg.
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Takes the first argument, or null when the list is null or empty, so missing arguments
        // are logged as "null" instead of throwing.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        Log.i(TAG, "command="+command+"  "+cmdArg1);
    }

    /**
     * Logs topic, alias and content on one line; any of them may be null and will print as "null".
     */
    private void printMsg(MiPushMessage message) {
        String topic = message.getTopic();
        String alias = message.getAlias();
        String content = message.getContent();
        Log.i(TAG, "topic="+topic+"  alias="+alias +"  content="+content);
    }

    /**
     * Logs the command and its first two arguments, then takes a per-command action when the
     * result code is 0. Non-zero codes on known commands produce no further log beyond the line
     * logged before the switch.
     */
    private void printCmdMsg(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Arguments are taken by position with a size check, so for example a one-element list
        // gives cmdArg1 = list[0] and cmdArg2 = null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        Log.i(TAG, "command="+command+"  "+cmdArg1+"  "+cmdArg2);
        // Commands are matched by exact string, so a name that matches no case falls to the
        // default branch.
        switch (command) {
            case "register":
                // A result code of 0 is what each branch treats as success; any other value skips
                // the branch body.
                if (message.getResultCode() == 0L) {
                    String mRegId = cmdArg1;
                    Log.i(TAG, "注册成功 mRegId ="+mRegId);
                    // The application context of the given context is the MyKidApplication
                    // instance.
                    MyKidApplication app = (MyKidApplication) context.getApplicationContext();
                    // The registration id is handed to the application object, which is what the
                    // rest of the app can read it from.
                    app.setXiaomiRegId(mRegId);
                }
                break;
            case "set-alias":
                if (message.getResultCode() == 0L) {
                    String mAlias = cmdArg1;
                    Log.i(TAG, "设置别名成功 mAlias ="+mAlias);
                }
                break;
            case "unset-alias":
                if (message.getResultCode() == 0L) {
                    String mAlias =cmdArg1;
                    Log.i(TAG, "取消设置别名成功 mAlias ="+mAlias);
                }
                break;
            case "set-account":
                if (message.getResultCode() == 0L) {
                    String mAccount =cmdArg1;
                    Log.i(TAG, "设置账户成功 mAccount ="+mAccount);
                }
                break;
            case "unset-account":
                if (message.getResultCode() == 0L) {
                    String mAccount = cmdArg1;
                    Log.i(TAG, "撤销账户成功 mAccount ="+mAccount);
                }
                break;
            case "subscribe-topic":
                if (message.getResultCode() == 0L) {
                    String mTopic = cmdArg1;
                    Log.i(TAG, "订阅标签成功 mTopic ="+mTopic);
                }
                break;
            case "unsubscibe-topic":
                if (message.getResultCode() == 0L) {
                    String mTopic = cmdArg1;
                    Log.i(TAG, "撤销标签成功 mTopic ="+mTopic);
                }
                break;
            // The only branch that uses two arguments: the first is logged as the start time and
            // the second as the end time.
            case "accept-time":
                if (message.getResultCode() == 0L) {
                    String mStartTime = cmdArg1;
                    String mEndTime = cmdArg2;
                    Log.i(TAG, "设置接收推送时间成功 mStartTime ="+mStartTime+"  mEndTime="+mEndTime);
                }
                break;
            default:
                // For any command not matched by a case above, only the SDK's reason text is
                // logged, whatever the result code.
                String reason = message.getReason();
                Log.i(TAG, "未知命令，Reason=" + reason);
                break;
        }
    }

}
