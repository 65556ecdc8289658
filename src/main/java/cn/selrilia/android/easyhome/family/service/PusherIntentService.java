/*
 * Receives callbacks from the Getui push SDK. A transmitted payload is decoded as UTF-8 and parsed
 * by Gson into a ReceiveMessage. Only version "v1" messages are copied into a NoticeMessage with
 * state 0 and handed to NotificationProcessorUtil.saveMessage. A client id that is new or differs
 * from the one stored on MyKidApplication is posted on EventBus as EventGeTuiClientIdReq and then
 * stored. The other callbacks only log or do nothing.
 */
package cn.selrilia.android.easyhome.family.service;

import android.content.Context;

import cc.zuv.lang.StringUtils;

import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.util.NotificationProcessorUtil;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.lanratra.android.common.event.EventGeTuiClientIdReq;
import com.lanratra.android.common.persist.NoticeMessage;
import com.lanratra.android.common.persist.ReceiveMessage;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 个推服务IntentService
 */
public class PusherIntentService extends GTIntentService {

	// ======================================================
	// Public Fields
	// ======================================================
	public static final Logger logger = LoggerFactory
			.getLogger(PusherIntentService.class);

	// ======================================================
	// Public Methods
	// --------------------------------------------------------
	@Override
	public void onReceiveServicePid(Context context, int pid) {
	}

	/**
	 * 个推推送信息处理
	 * 
	 * @param context
	 * @param msg
	 */
	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		logger.info("onReceiveMessageData");
		// The payload is decoded again on every getUTF8String call; an empty payload logs as
		// "null".
		logger.info("onReceiveMessageData -> " + msg.getPayloadId() + "   :   "
				+ getUTF8String(msg.getPayload()));

		String msgid = msg.getPayloadId();
		// 对msgid和msg进行 合法性过滤, 然后解析JSON数据 生成消息接受对象
		if (StringUtils.NotEmpty(msgid)
				&& StringUtils.NotEmpty(getUTF8String(msg.getPayload()))) {

			// A new Gson instance is created per message; a payload that fails to parse is logged
			// and the message is dropped.
			Gson gson = new Gson();
			ReceiveMessage rm;
			try {
				rm = gson.fromJson(
						getUTF8String(msg.getPayload()), ReceiveMessage.class);
			} catch (JsonParseException e) {
				logger.error("onReceiveMessageData parse failed", e);
				return;
			}
			// 过滤版本
			if (rm != null && "v1".equals(rm.getVer())) {
				// 生成消息实体
				NoticeMessage nm = new NoticeMessage();
				// 给实体赋值
				nm.setPi(msg.getPayloadId());
				nm.setOi(rm.getOi());
				nm.setOp(rm.getOp());
				// When the payload has no data block, the defaults are noticetype 0, format "",
				// schoolid 0L, title "" and weburl "".
				nm.setNoticetype(rm.getData() != null ? rm.getData()
						.getNoticetype() : 0);
				nm.setDisp(rm.getDisp());
				nm.setHead(rm.getHead());
				nm.setMsg(rm.getMsg());
				nm.setOt(rm.getOt());
				nm.setPt(rm.getPt());
				// Every newly received message is stored with state 0.
				nm.setState(0);
				// 解析其他信息
				nm.setFormat(rm.getData() != null ? rm.getData()
						.getNoticeformat() : "");
				nm.setSchoolid(rm.getData() != null ? rm.getData()
						.getSchoolid() : 0L);
				nm.setTitle(rm.getData() != null ? rm.getData().getTitle()
						: "");
				nm.setWeburl(rm.getData() != null ? rm.getData().getWeburl()
						: "");

				logger.info("[noticeMessage]:" + nm.toString());
				// A new utility is built for every message and replaces the field, so the field
				// only ever holds the one from the latest message.
				noticeUtil = new NotificationProcessorUtil(
						(MyKidApplication) this.getApplication());
				noticeUtil.saveMessage(nm);
			}

		}

	}

	/**
	 * 接收CLient Id 用于接受信息
	 * 
	 * @param context
	 * @param clientid
	 */
	@Override
	public void onReceiveClientId(Context context, String clientid) {
		logger.info("onReceiveClientId -> clientid = " + clientid);
		// The cast requires the app's Application class to be MyKidApplication, otherwise a
		// ClassCastException is thrown.
		MyKidApplication m_application = (MyKidApplication) this.getApplication();
		String str_clientid = m_application.getGeTuiClientId();
		// An empty client id is ignored, leaving the stored id untouched.
		if (StringUtils.NotEmpty(clientid)) {
			// 最新的clientId
			if (StringUtils.IsEmpty(str_clientid)
					|| !clientid.equals(str_clientid)) {
				// The event is posted before the new id is saved. An unchanged id posts nothing
				// but is still written back with the same value.
				EventBus.getDefault().post(new EventGeTuiClientIdReq(clientid));
			}
			// 保存客户端id clientid
			m_application.setGeTuiClientId(clientid);
		}
	}

	/**
	 * 接受在线状态
	 * 
	 * @param online
	 */
	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
		logger.info("onReceiveClientId -> online = " + online);
	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
	}

	// ======================================================
	// Private Methods
	// --------------------------------------------------------
	/**
	 * 将字节数组按UTF-8转成字符串, 为空时返回null
	 * 
	 * @param content
	 * @return
	 */
	private String getUTF8String(byte[] content) {
		String str = null;
		try {
			// Null or zero-length content yields null rather than an empty string.
			if (content != null && content.length != 0) {
				str = new String(content, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			// Java requires every platform to support UTF-8, so this fallback to the default
			// charset is not expected to run.
			str = new String(content);
		}
		return str;
	}

	// ======================================================
	// Private Fields
	// --------------------------------------------------------
	/**
	 * 通知消息工具类
	 */
	private NotificationProcessorUtil noticeUtil;
}
