/*
 * Holds the app's shared constants: account name affixes, share text and image addresses, input
 * length limits, bundle keys, handler message codes, file and message type codes, notice types and
 * status codes. Int codes are only distinct within their own group. For example,
 * FILETYPE_USERLOGO, MSG_TYPE_TEXT, STATUS_SUCCESS and TAG_HANDLE_RESEND all equal 1, so a value
 * means something only next to the group it was taken from.
 */
package cn.selrilia.android.easyhome.family;

@SuppressWarnings("serial")
public interface MyKidConfig {

	public static final String PASSWORD_EASE_SUFFIX="YOUR_PASSWORD_SUFFIX";
	/**
	 * Prefix that goes with one of the two suffixes that follow.
	 */
	public static final String USERNAME_EASE_PREFIX="eh.";
	public static final String USERNAME_EASE_SUFFIX_T=".tchr";
	public static final String USERNAME_EASE_SUFFIX_P=".prnt";
	
	public static final String SHARE_TITLE="易家园家长端";
	
	public static final String SHARE_SITE_URL="http://www.school-app.example";
	public static final String SHARE_SITE_DOWNLOAD_URL="http://www.school-app.example/download.html";
	public static final String SHARE_IMAGE_URL_S="https://www.school-app.example/img/logo.png";
	public static final String SHARE_IMAGE2_URL_S="https://fsimg1.school-app.example/2015/11/DBCC044F-A2E6-3C8A-7A3E-FB179B66FBB7.png";
	
	/**
	 * These point to the same image resources as the two _S constants above, but over http instead
	 * of https.
	 */
	public static final String SHARE_IMAGE_URL="http://www.school-app.example/img/logo.png";
	public static final String SHARE_IMAGE2_URL="http://fsimg1.school-app.example/2015/11/DBCC044F-A2E6-3C8A-7A3E-FB179B66FBB7.png";
	/**
	 * Lower and upper length limits come in pairs: mobile 11 to 13, password 8 to 16, SMS code 4
	 * to 6.
	 */
	public static final int MIN_MOBILE_LENGTH=11;
	public static final int MAX_MOBILE_LENGTH=13;
	public static final int MIN_PASSWORD_LENGTH=8;
	public static final int MAX_PASSWORD_LENGTH=16;
	public static final int MIN_SMSCODE_LENGTH=4;
	public static final int MAX_SMSCODE_LENGTH=6;
	public static final String PARAM_BUNDLE_MOBILE="MOBILE";
	public static final String PARAM_BUNDLE_BABYID="BABYID";
	public static final String PARAM_BUNDLE_BABYNAME="BABYNAME";
	public static final String PARAM_BUNDLE_BABYMALE="BABYMALE";
	public static final String  PARAM_BUNDLE_SMSCODE="SMSCODE";
	public static final int     SMS_RESEND_INTERVAL=60;
	
	/**
	 * Handler message codes 1 to 4, distinct from one another.
	 */
	public static final int     TAG_HANDLE_RESEND=1;
	public static final int     TAG_HANDLE_SOFTINPUT=2;
	public static final int     TAG_HANDLE_AUTOSEND=3;
	public static final int     TAG_HANDLE_PLAYER_OVER=4;
	
	public static final String TAG_IMGS_VIEWER="imgs";
	public static final String TAG_IMGS_VIEWER_INDEX="index";
	public static final int    RECORD_MIN_TIME=2;
	public static final int    RECORD_MAX_TIME=60;
	public static final String M4A_SUFFIX=".m4a";
	public static final String WAV_SUFFIX=".wav";
	public static final String PCM_SUFFIX=".pcm";
	public static final int    TAG_CHAT_VOICE_REQCODE=1;
	
	public static final int    POINT_STATE_NORMAL=0;
	public static final int    POINT_STATE_SELECTED=1;
	public static final int    POINT_STATE_WRONG=2;
	
	public static final int CAMERA_TAKPICTURE =801;
	public static final int CAMERA_PHOTOALBUM =802;
	
	
	public static final String ACTION_SERVICE_MESSAGE = "cn.selrilia.android.easyhome.family.action.message";
	
	//成功
	public static final int HANDLER_SHARE_SUCCESS =1110;
	/**
	 * The share results take 1110 to 1112, right after HANDLER_TO_SHARE at 1109, so all four share
	 * codes form one run.
	 */
	public static final int HANDLER_SHARE_FAIL =1111;
	public static final int HANDLER_SHARE_CANCLE =1112;

	public static final int HANDLER_TO_SHARE =1109;
	
	
	
	//添加云文件筐文件类型
	public static final int FILETYPE_USERLOGO = 1;//用户头像类型
	public static final int FILETYPE_COCIMAGE = 2;//公众号头像类型
	public static final int FILETYPE_IMFILE = 3;//群聊图片附件类型
	
	/**家长圈相关模块**/
	//评论框评论显示类型
	public static final int COMMENTPHOTOSTYPE_GROUP =819;//群聊评论
	public static final int COMMENTPHOTOSTYPE_SINGLE =1092;//单聊评论
	
	//图集类型
	public static final int IMAGESVIEWER_GROUP = 1365;//群聊图集
	public static final int IMAGESVIEWER_SINGLE = 1638;//单聊图集
	
	
	/**录制语音发送目标类型*/
	public static final int MSG_TYPE_TEXT =1;//单聊文本消息
	public static final int MSG_TYPE_VOICE =2;//单聊语音消息
	
	// 文件类型：资源
	public static final int FILE_TYPE_PIC = 5;
	public static final int FILE_TYPE_VOICE = 6;
	public static final int FILE_TYPE_VIDEO = 7;
	
	/**家长圈三个fragment页面Tab**/
	public static final int GROUP_FRAGMENT_PUBLIC_TAB_INDEX = 0;//默认公共班级圈
	public static final int GROUP_FRAGMENT_PRIVATE_TAB_INDEX = 1;//私人班级圈的
	
	public static final String WX_PAY_APPID ="YOUR_WX_PAY_APPID";
	
	//上下传文件状态
	public static final int UPLOAD_FILE_SUCCESS =4161;
	/**
	 * The int upload codes run from 4161 to 4166. Only success, fail and cancel also have a text
	 * form.
	 */
	public static final String UPLOAD_FILE_SUCCESS_STR = "success";
	
	public static final int UPLOAD_FILE_FAIL =4162;
	public static final String UPLOAD_FILE_FAIL_STR = "fail";
	
	public static final int UPLOAD_FILE_CANCEL =4163;
	/**
	 * This text is the same as STATUS_CANCLE_MSG, but the failure texts differ: "fail" here
	 * against "failure" for STATUS_FAIL_MSG.
	 */
	public static final String UPLOAD_FILE_CANCEL_STR = "cancle";
	
	public static final int UPLOAD_FILE_OVER_SIZE =4164;
	public static final int UPLOAD_FILE_NOT_FOUND =4165;
	public static final int UPLOAD_FILE_START =4166;
	
	//剪裁时标识
	public static final int CRCA_PREVIEWCODE =2167;
	/**
	 * Together with CRCA_PREVIEWCODE above, the crop codes run from 2167 to 2169.
	 */
	public static final int CRCA_REQUESTCODE =2168;
	public static final int CRCA_SUCESS =2169;
	
	//添加推送类型
	public static final String TYPE_NOTICE_NORMAL ="normal";
	/**
	 * "normal" is also the value of PUSH_NOTICE_FORMAT_NORMAL, which belongs to a separate group,
	 * so compare against the constant of the group you mean.
	 */
	public static final String TYPE_NOTICE_ATTENDANCE ="attendance";
	public static final String TYPE_NOTICE_COOKBOOK ="cookbook";
	public static final String TYPE_NOTICE_PLAN ="plan";
	public static final String TYPE_NOTICE_COURSEWARE ="courseware";
	public static final String TYPE_NOTICE_GAME ="game";
	
	//模板处理
	public static final String PUSH_NOTICE_FORMAT_NORMAL ="normal";
	public static final String PUSH_NOTICE_FORMAT_HTML ="html";
	
	//返回状态码
	public static final String STATUS_SUCCESS_MSG ="success";
	public static final String STATUS_FAIL_MSG ="failure";
	public static final String STATUS_CANCLE_MSG ="cancle";
	
	/**
	 * Each int status pairs with the message text above, in the same order: success 1, failure 0,
	 * cancel 2.
	 */
	public static final int STATUS_SUCCESS =1;
	public static final int STATUS_FAIL =0;
	public static final int STATUS_CANCLE =2;
}
