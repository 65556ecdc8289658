/*
 * Stores incoming push messages, broadcasts unread counts over EventBus, and posts system
 * notifications that open the screen matching each message. saveMessage runs the steps in order:
 * the application stores the message, the unread count for its ot type is posted, and then
 * sendNotification shows the notification. sendNotification finds the newest unread row with the
 * same ot and oi and uses that row's id to key both the PendingIntent and the notification. A
 * message counts as unread while its state is 0, and updateUnreadState sets a whole type to 1 and
 * posts a cleared event. Chat notifications go through a separate method that is keyed by a
 * caller-supplied index and shares the same channel.
 */
package cn.selrilia.android.easyhome.family.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cc.zuv.android.database.SmartRecord;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.event.EnventUnreadState;
import cn.selrilia.android.easyhome.family.ui.activity.ContainerActivity;
import cn.selrilia.android.easyhome.family.ui.activity.DiscoverChatEaseActivity;
import cn.selrilia.android.easyhome.family.ui.activity.DiscoverLeaveCaseDetailActivity;
import cn.selrilia.android.easyhome.family.ui.activity.InfoNoticeDetailActivity;
import cn.selrilia.android.easyhome.family.ui.activity.InfoNoticeDetailWebActivity;
import cn.selrilia.android.easyhome.family.ui.activity.InfoNoticesHistoryNewActivity;

import com.lanratra.android.common.IConfig;
import com.lanratra.android.common.persist.NoticeMessage;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotificationProcessorUtil implements IConfig {

	private Logger logger = LoggerFactory.getLogger(NotificationProcessorUtil.class);
	private Context context;
	private SmartRecord m_SmartRecord;
	private MyKidApplication m_Application;
	private NotificationManager m_NotifyManager;

	/**
	 * Both notification methods register a channel under this id before building, so every
	 * notification from this class lands in the same high-importance channel.
	 */
	private static final String PUSH_CHANNEL_ID = "0x666";
	private static final String PUSH_CHANNEL_NAME = "EasyHome_Mainer_Family";

	public NotificationProcessorUtil(MyKidApplication application) {
		m_Application = application;
		context = application.getApplicationContext();
		m_SmartRecord = m_Application.getDbHelper();
		m_NotifyManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 保存消息到数据库
	 */
	public void saveMessage(NoticeMessage pMessage) {
		// A null message is ignored: nothing is stored, counted or shown.
		if (pMessage != null) {
			logger.info("保存消息");
			m_Application.addNoticeMessage(pMessage);

			logger.info("读取消息");
			// The count comes from state=0 rows of this message's ot only.
			getUnreadState(pMessage.getOt());

			logger.info("发送通知");
			sendNotification(pMessage);
		}
	}

	/**
	 * 获取所有未读状态
	 */
	public void getAllUnreadState(){
		// These are the same three type codes that getResultIntent routes to screens.
		getUnreadState(101);
		getUnreadState(102);
		getUnreadState(103);
	}

	/**
	 * 获取未读状态
     */
	public void getUnreadState(int ot_type) {
		logger.info("getUnreadState");
		List<NoticeMessage> list_notice = m_SmartRecord.findAllByWhere(NoticeMessage.class, "ot=" + ot_type + " AND state=0");
		// When there are no unread rows, no event is posted, so subscribers keep their previous
		// state; only updateUnreadState posts a cleared state.
		if(list_notice != null && list_notice.size() > 0){
			logger.info("EnventUnreadState" + list_notice.size());
			EventBus.getDefault().post(new EnventUnreadState(ot_type, true, list_notice.size()));
		}
	}

	/**
	 * 获取最新一条未读消息的id
     */
	public int getNoticeMessage(int oType, long oId) {
		logger.info("getNoticeMessage");
		int nId = 0;
		// The rows are sorted by id DESC, so the first row is the latest unread one. The method
		// returns 0 when none match, and sendNotification treats 0 as a reason to skip the
		// notification.
		List<NoticeMessage> list_notice = m_SmartRecord.findAllByWhere(NoticeMessage.class, "ot=" + oType + " AND oi=" + oId + " AND state=" + 0, "id DESC");
		if(list_notice != null && list_notice.size() > 0){
			nId = list_notice.get(0).getId();
		}
		
		return nId;
	}

	/**
	 * 更新状态
     */
	public void updateUnreadState(int ot_type) {
		logger.info("updateUnreadState");
		// Marks every message of this type as read, whatever its oi.
		m_SmartRecord.update(NoticeMessage.class, "state=1", "ot=" + ot_type);
		EventBus.getDefault().post(new EnventUnreadState(ot_type, false, 0));
	}



	/**
	 * 发送推送通知
	 */
	public void sendNotification(NoticeMessage pMessage) {

		//以消息id作为通知id，防止覆盖
		int noticeid = getNoticeMessage(pMessage.getOt(), pMessage.getOi());
		Intent resultIntent = getResultIntent(pMessage);
		// The request code is unique per message id, for example id 42 gives 10123042. This keeps
		// FLAG_UPDATE_CURRENT from replacing the extras of another message's pending intent, and
		// the same number is reused as the notification id.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 10123000 + noticeid, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification mNotifyBuilder;
		Notification.Builder builder;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			//创建用来装通知的channel
			NotificationChannel mChannel = new NotificationChannel(PUSH_CHANNEL_ID,PUSH_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
			//注册channel
			m_NotifyManager.createNotificationChannel(mChannel);
			//为builder对象设置channelid
			builder = new Notification.Builder(context, PUSH_CHANNEL_ID);
		}else{
			builder = new Notification.Builder(context);
		}

		builder.setSmallIcon(R.drawable.push_small)
				.setContentTitle(pMessage.getHead())
				.setContentText(pMessage.getMsg())
				.setOngoing(false)
				.setContentIntent(resultPendingIntent);
		mNotifyBuilder = builder.build();
		// The defaults and flags are OR-ed onto the built Notification, so any values the builder
		// set are kept.
		mNotifyBuilder.defaults |= Notification.DEFAULT_SOUND;	//设置铃声
		mNotifyBuilder.defaults |= Notification.DEFAULT_VIBRATE;	//设置震动
		mNotifyBuilder.flags |= Notification.FLAG_AUTO_CANCEL; //自动消失

		// With noticeid 0 (no matching unread row) the PendingIntent has already been made, but no
		// notification is shown.
		if(noticeid > 0 && m_NotifyManager != null){
			m_NotifyManager.notify(10123000 + noticeid, mNotifyBuilder);
		}

	}

	/**
	 * 获取详情页面的Intent
	 */
	private Intent getResultIntent(NoticeMessage pMessage){
		Intent resultIntent = new Intent();

		switch (pMessage.getOt()) {
			case 101:

				// Uses the web detail screen for "html" and the native one for "normal"; any other
				// format, including null, opens the history list instead of a single notice.
				if("html".equals(pMessage.getFormat())){
					resultIntent.setClass(context, InfoNoticeDetailWebActivity.class);
					resultIntent.putExtra("noticeId", pMessage.getOi());
					resultIntent.putExtra("schoolId", pMessage.getSchoolid());
				}else if("normal".equals(pMessage.getFormat())){
					resultIntent.setClass(context, InfoNoticeDetailActivity.class);
					resultIntent.putExtra("noticeId", pMessage.getOi());
					resultIntent.putExtra("schoolId", pMessage.getSchoolid());
				}else{
					resultIntent.setClass(context, InfoNoticesHistoryNewActivity.class);
					resultIntent.putExtra("moveSchoolId", true);
				}
				break;
			case 102:
				resultIntent.setClass(context, ContainerActivity.class);
				resultIntent.putExtra("openIndex", 1);
				break;
			case 103:
				resultIntent.setClass(context, DiscoverLeaveCaseDetailActivity.class);
				resultIntent.putExtra("id", pMessage.getOi());
				break;
			// An unknown ot leaves the Intent without a target class.
			default:
				break;
		}

		return resultIntent;
	}

	/**
	 * 发送环信通知
	 */
	public void sendHuanXInNotification(String title, String content, long userId, int role, int index){
		Intent resultIntent = new Intent(context, DiscoverChatEaseActivity.class);
		// CLEAR_TOP removes any activities above an existing chat screen in the task, so it comes
		// to the front instead of being stacked.
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		resultIntent.putExtra("title",title);
		resultIntent.putExtra("userId",userId);
		resultIntent.putExtra("role",role);
		// index is both the request code and the notification id, so reusing an index replaces the
		// earlier chat notification together with its title, userId and role extras.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, index, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification;
		Notification.Builder builder ;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			//创建用来装通知的channel
			NotificationChannel mChannel = new NotificationChannel(PUSH_CHANNEL_ID,PUSH_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
			//注册channel
			m_NotifyManager.createNotificationChannel(mChannel);
			//为builder对象设置channelid
			builder = new Notification.Builder(context,PUSH_CHANNEL_ID);
		}else{
			builder = new Notification.Builder(context).setSmallIcon(R.drawable.push_small);
		}

		builder.setSmallIcon(R.drawable.push_small)
				.setContentTitle(title)
				.setContentText(content)
				.setOngoing(false)
				.setContentIntent(resultPendingIntent);
		notification = builder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL; //自动消失
		m_NotifyManager.notify(index, notification);

	}
}
