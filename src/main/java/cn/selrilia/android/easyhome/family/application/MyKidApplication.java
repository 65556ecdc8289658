/*
 * Sets up the application process: it stores the application context in a static field,
 * initializes the chat helper, the share SDK and the HMSAgent and MiPushClient push clients, and
 * then broadcasts a startup action. It also overrides two notifier hooks of MainerApplication. One
 * supplies the large notification icon. The other maps a notification id to the activity a tap
 * opens. The static context is assigned before initial() runs, so code reached during
 * initialization can already read getContext().
 */
package cn.selrilia.android.easyhome.family.application;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.ease.DemoHelper;
import cn.selrilia.android.easyhome.family.ui.activity.DiscoverMessActivity;

import com.huawei.android.hms.agent.HMSAgent;
import com.mob.MobSDK;
import com.lanratra.android.common.application.MainerApplication;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MyKidApplication extends MainerApplication {
    private static final Logger logger = LoggerFactory.getLogger
            ( MyKidApplication.class ) ;
    /**
     * Assigned only in onCreate, so it is null before the application is created.
     */
    public static Context context;//Application的 context ;

    @Override
    public void onCreate() {
        // The base class setup runs first, before any SDK here is initialized.
        super.onCreate();

        context= getApplicationContext();
        initial(getApplicationContext());
        // The broadcast is sent only after every initializer in initial() has returned.
        startup() ;
    }

    /** 获取Application的 context ;*/
    public static Context getContext() {
        return context;
    }

    private void initial(Context context) {
        logger.info("初始化环信") ;
        init_ease(context) ;
        init_share_sdk();

        init_huawei_push() ;
        init_xiaomi_push() ;

    }

    private void startup(){
        logger.info("startup") ;

        //发送启动通知
        Intent intent = new Intent("cn.selrilia.android.easyhome.family.action.message");
        sendBroadcast(intent);
    }
    @Override
    public Bitmap getNotifierLargeIcon() {
        // Decodes the raw launcher image again on every call, since nothing is cached here.
        return BitmapFactory.decodeStream(getResources().openRawResource(R.raw.ic_launcher));
    }

    @Override
    public ComponentName getNotifierComponent(byte notificationId) {

        // Ids 1 and 2 share one branch by falling through, and any other id returns null.
        switch (notificationId) {
            case 1:
            case 2://通知id 为 1 或 2 时打开发现消息界面
                return new ComponentName(getApplicationContext(),
                        DiscoverMessActivity.class);
            default:
                return null;
        }
    }

    private void init_ease(Context context) {
        DemoHelper.getInstance().init(context);
    }

    /**初始化分享组件 */
    public void init_share_sdk(){
        MobSDK.init(this);
    }
    /**注册华为Push */
    private void init_huawei_push(){
        boolean huawei_success = HMSAgent.init(this);
        logger.info("[huawei_success]"+huawei_success) ;
    }

    /**注册小米Push */
    private void init_xiaomi_push() {
        // Push registration happens only in the main process, but the SDK logger below is
        // installed in every process.
        if (shouldInit()) {
            MiPushClient.registerPush(this, APP_ID, APP_KEY);
        }
        LoggerInterface newLogger = new LoggerInterface() {
            @Override
            public void setTag(String tag) {
                // ignore
            }
            @Override
            public void log(String content, Throwable t) {
                // All SDK output goes under this class's TAG, because setTag above discards the
                // tag the SDK supplies.
                Log.d(TAG, content, t);
            }
            @Override
            public void log(String content) {
                Log.d(TAG, content);
            }
        };
        com.xiaomi.mipush.sdk.Logger.setLogger(this, newLogger);
    }

    /**
     * Returns true only if the running-process list has an entry with this pid whose name equals
     * the package name. A secondary process such as "package:remote" therefore gets false, and so
     * does an empty list.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static final String TAG = "cn.selrilia.android.easyhome.family";

    private static final String APP_ID = "YOUR_XIAOMI_APP_ID";
    private static final String APP_KEY = "YOUR_XIAOMI_APP_KEY";


}
