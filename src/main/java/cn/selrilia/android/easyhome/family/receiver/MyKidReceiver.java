/*
 * Starts MyKidService whenever one of four broadcasts arrives: the app's own "message" action,
 * boot completed, user present, or a connectivity change. Before starting, it checks through
 * SrvMan whether the service is already running, but that result only goes into the log. The start
 * request is sent every time.
 */
package cn.selrilia.android.easyhome.family.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cc.zuv.android.manager.SrvMan;

import cn.selrilia.android.easyhome.family.MyKidConfig;
import cn.selrilia.android.easyhome.family.service.MyKidService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MyKidReceiver extends BroadcastReceiver implements MyKidConfig {
    private final static Logger logger = LoggerFactory.getLogger(MyKidReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        String actionname = intent.getAction();
        if ("cn.selrilia.android.easyhome.family.action.message".equals(actionname) || Intent.ACTION_BOOT_COMPLETED.equals(actionname) || Intent.ACTION_USER_PRESENT.equals(actionname) || ConnectivityManager.CONNECTIVITY_ACTION.equals(actionname)) {
            SrvMan srvman = new SrvMan(context);
            // Only logged; it does not decide whether startService runs.
            boolean is_deamon_run = srvman.isServiceRunning(MyKidService.class.getName());
            logger.info(context.getPackageName() + "/" + actionname + ":" + is_deamon_run);
            // Starting a service that is already running delivers a new start command to the
            // existing instance instead of creating a second one. The intent carries the app's own
            // "message" action, so the service sees that action whichever broadcast triggered it.
            context.startService(new Intent("cn.selrilia.android.easyhome.family.action.message", null, context, MyKidService.class));
        }
    }
}
