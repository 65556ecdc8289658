/*
 * Constants shared across the app: mode and type names, metadata keys, dispatch and push
 * endpoints, error codes and messages, storage paths, timer settings, preference keys, media
 * limits, permission request codes and the type codes for objects, roles, messages and push
 * payloads. Every field is implicitly public, static and final. Each initializer is a constant
 * expression, so the compiler copies the value into every class that reads it, and after an edit
 * each such class must be recompiled or it keeps the old value. Nothing here holds state or needs
 * a call order.
 */
package com.lanratra.android.common;

/**
 * Several values are built from others or repeat each other. DB_PATH, CRASH_PATH, UPDATE_PATH and
 * USER_PATH join HOME_PATH with a suffix, and the cache folders join CACHE_PATH, so
 * CACHE_IMAGES_PATH is "/easyhome/cache/images" while C_IMAGE_PATH is "/easyhome/images". None
 * ends in a slash, so a file name needs "/" before it. APP_TYPE_FAMILY equals
 * USER_ROLE_TYPE_FAMILY, APP_TYPE_TEACHER equals USER_ROLE_TYPE_TEACHER, and NOTICE_READERTYPE_ALL
 * is "teacher" followed by "parent". The PUSH_MESSAGE_TYPE strings "101" to "105" and "110" have
 * the same digits as the TYPE_OT ints, so Integer.parseInt turns one into the other.
 */
public interface IConfig {
	/**
	 * This is the String "8", not an int, so comparing it needs equals rather than ==. An ordering
	 * test such as "at least 8" needs Integer.parseInt first, because as text "10".compareTo("8")
	 * is negative.
	 */
	String XBDAPI_VER = "8";
	
	/** 开发模式:DEBUG */
	String APP_MODE_DEBUG	 = "debug";
	/** 开发模式:RELEASE */
	String APP_MODE_RELEASE	 = "release";
	
	/** 应用类型:[PARENT]家长 */
	String APP_TYPE_FAMILY   = "parent";
	/** 应用类型：孩子 */
	String APP_TYPE_CHILD    = "child";
	/** 应用类型：班主任 */
	String APP_TYPE_MASTER   = "master";
	/** 应用类型：TXJY */
	String APP_TYPE_TXJY     = "txjy";
	
	/** 用户身份:[PARENT]家长 */
	String USER_ROLE_TYPE_FAMILY  = "parent";
	
	/** 用户身份:[TEACHER]老师 */
	String USER_ROLE_TYPE_TEACHER = "teacher";
	/** 应用类型:[TEACHER]老师 */
    String APP_TYPE_TEACHER  = "teacher";
    
    /** 应用元数据KEY:[数据库版本] */
    String META_ZUV_APP_DBVER = "ZUV_APP_DBVER";
    /** 应用元数据KEY:[日志] */
    String META_ZUV_APP_LOG = "ZUV_APP_LOG";
    /** 应用元数据KEY:[开发模式] */
    String META_ZUV_APP_MODE = "ZUV_APP_MODE";
    /** 应用元数据KEY:[应用类型] */
    String META_ZUV_APP_TYPE = "ZUV_APP_TYPE";
    /** 应用元数据KEY:[渠道] */
    String META_ZUV_APP_VENDOR = "ZUV_APP_VENDOR";
    /** 应用元数据KEY:[调度地址] */
    String META_ZUV_DISPATCH_URL = "ZUV_DISPATCH_URL";
    /** 应用元数据KEY:[开发调度地址] */
    String META_ZUV_DISP_DEV_URL = "ZUV_DISP_DEV_URL";
    /** 应用元数据KEY:[用户类型] */
    String META_ZUV_USER_TYPE = "ZUV_USER_TYPE";
    
    /** 调度服务初始化地址 */
    String SERVER_INIT_URL = "http://dispatch.example";
    /** 调度服务初始化地址[开发] */
    String SERVER_DEV_INIT_URL = "http://dispatch-dev.example";
    
    //////////////////////////////////////////////////////////////////
	/** 通知阅读人:[全部] */
	String NOTICE_READERTYPE_ALL	   = "teacherparent";
	/** 通知阅读人:[老师] */
	String NOTICE_READERTYPE_TEACHER = "teacher";
	/** 通知阅读人:[家长] */
	String NOTICE_READERTYPE_PARENT  = "parent";
	/** 通知阅读人:[未知] */
	String NOTICE_READERTYPE_UNKNOWN = "unknown";
	
	
	/** API接口请求失败:[无可用网络] */
	String ERRMSG_NETWORK_UNAVALLABLE = "无可用网络,请检查网络设置后再试.";
	
	/** API接口请求失败:[请求失败] */
	String ERRMSG_REQUEST_FAILURE = "网络请求失败,请稍后重试.";
	
	/** API接口请求失败:[数据格式错误] */
	String ERRMSG_FORMAT_INVALID = "JSON格式转换错误.";
	
	/** API接口请求失败:[不支持的字符集] */
	String ERRMSG_ENCODE_INVALID = "不支持的字符集.";
	
	/** API接口请求失败:[链接超时] */
	String ERRMSG_REQUEST_TIMEOUT = "网络不给力,请稍后再试.";
	
	
	/** API接口请求失败:[无可用网络] */
	int ERRCODE_NETWORK_UNAVALLABLE	= 20481;
	
	/** API接口请求失败:[请求失败] */
	int ERRCODE_REQUEST_FAILURE = 20482;
	
	/** API接口请求失败:[数据格式错误] */
	int ERRCODE_FORMAT_INVALID = 20483;
	
	/** API接口请求失败:[不支持的字符集] */
	int ERRCODE_ENCODE_INVALID = 20484;
	
	/** API接口请求失败:[链接超时] */
	int ERRCODE_REQUEST_TIMEOUT = 20485;

	/** API接口请求成功:错误码值 */
	int API_ERRCODE_SUCCESS  = 0;
	/** API接口请求成功:错误码消息 */
	String API_ERRMSG_SUCCESS  = "操作成功";
	
	/** API接口授权失败:[登录用户]身份错误 */
	int 	API_ERRCODE_TOKEN_NON = 4;
	/** API接口授权失败:[登录用户]身份错误 */
	String 	API_ERRMSG_TOKEN_NON = "用户身份已失效";
	
	/** API接口授权失败:[登录用户]身份错误 */
	int 	API_ERRCODE_TOKEN_INVALID = 1006;
	/** API接口授权失败:[登录用户]身份错误 */
	String 	API_ERRMSG_TOKEN_INVALID = "会话失效,正在重新登录,请稍后...";
	
	/** API接口参数key:[分页]参数名 */
	String API_PAGENUM_TAG = "pagenum";
	
	/** 缓存的最大分页数 */
	int MAX_PAGENUM_4_CACHE = 4;
	
	/** 公共文件目录 */
	String HOME_PATH	  = "/easyhome";
	/** 公共文件数据库目录 */
	String DB_PATH	      = HOME_PATH + "/db";
	/** 公共文件数据库文件名 */
	String DB_FILE	      = "router";
	
	/** 公共图像文件目录 */
	String C_IMAGE_PATH   = HOME_PATH + "/images";
	/** 异常类文件目录 */
	String CRASH_PATH	  = HOME_PATH + "/crash";
	/** 缓存文件目录 */
	String CACHE_PATH	  = HOME_PATH + "/cache";
	
	/** 缓存公共文件目录 */
	String CACHE_COMMON_PATH  = CACHE_PATH + "/common";
	
	/** 缓存HYBIRD文件目录 */
	String CACHE_HYBIRD_PATH  = CACHE_PATH + "/hybird";
	
	/** 缓存图像文件目录 */
	String CACHE_IMAGES_PATH = CACHE_PATH + "/images";
	/** 缓存语音文件目录 */
	String CACHE_AUDIOS_PATH  = CACHE_PATH + "/audios";
	/** 缓存视频文件目录 */
	String CACHE_VIDEOS_PATH  = CACHE_PATH + "/videos";
	/** 更新文件目录 */
	String UPDATE_PATH	  = HOME_PATH + "/update";
	/** 用户文件目录 */
	String USER_PATH	  = HOME_PATH + "/user";
	
	/** 缓存超时:[连接推送服务器时间] */
	int 	CONNECTIVITY_DELAY   = 20;
	/**
	 * This is the second value of the connectivity pair and is read together with
	 * CONNECTIVITY_DELAY under the comment above. This interface gives no unit for either value,
	 * so any code using the pair must treat both in one unit. Here the interval of 120 is six
	 * times the delay of 20.
	 */
	int 	CONNECTIVITY_INTERVAL = 120;
	
	/** 缓存超时:[连接推送服务器心跳时间] */
	int 	KEEPALIVE_DELAY 	   = 30;
	/**
	 * In the keepalive pair the delay is 30 and the interval is 40. Like every DELAY and INTERVAL
	 * pair it has no stated unit, unlike UPLOAD_TIMEOUT_DELAY, whose comment gives 600000 as ten
	 * minutes.
	 */
	int 	KEEPALIVE_INTERVAL 	   = 40;
	
	/** 缓存超时:[上传被意外终结的数据] */
	int 	CACHEUPLOAD_DELAY   = 30;
	/**
	 * In the upload pair the interval of 15 is half the delay of 30. This is the reverse of the
	 * connectivity and keepalive pairs, where the interval is the larger number.
	 */
	int 	CACHEUPLOAD_INTERVAL = 15;
	
	/** 缓存超时:[获取未推送的聊天信息] */
	int 	CACHEMESSAGE_DELAY   = 30;
	/**
	 * This pair has the same 30 and 15 as the CACHEUPLOAD pair but is a separate field, so
	 * changing one pair leaves the other as it is.
	 */
	int 	CACHEMESSAGE_INTERVAL = 15;
	
	/** 缓存超时:[获取话题的评论和鲜花信息] */
	int 	CACHETOPIC_DELAY    = 30;
	/**
	 * The topic pair has a delay of 30 and an interval of 20. Four of the five DELAY values are
	 * 30; only CONNECTIVITY_DELAY is 20.
	 */
	int 	CACHETOPIC_INTERVAL = 20;
	
	/** 配置文件名 */
	String SHARE_PREF_FILENAME = "router";
	
	/** 是否已登陆 */
	String SHARE_PREF_PARAM_AUTH = "auth";
	
	/** 用户信息 */
	String SHARE_PREF_USERINFO = "userinfo";
	
	/** API接口 */
	String SHARE_PREF_PARAM_APIS = "apis";
	
	/** 文件 */
	String SHARE_PREF_PARAM_FILE = "file";
	
	/** 异常情况参数:[0-没有捕获的Exception信息,意外退出;1-捕获的Exception信息,非意外退出] */
	String SHARE_PREF_PARAM_EXCEPTIONFILE = "exceptionfile";
	
	/** 异常情况参数:[0-退出;1-没有退出] */
	String SHARE_PREF_PARAM_EXCEPTIONDONE = "exceptiondone";
	
	/** 推送服务HOST */
	String SHARE_PREF_PARAM_PUSHHOST = "pushhost";
	
	/** 推送服务PORT */
	String SHARE_PREF_PARAM_PUSHPORT = "pushport";
	
	/** 清除未读消息标识 */
	String CLEAR_UNREAD_MESS_TIP = "1";
	
	/** 清除未读话题标识 */
	String CLEAR_UNREAD_TOPIC_TIP = "2";
	
	/** 文件类型：用户头像 */
	int FILETYPE_USERLOGO 	= 1;
	/** 文件类型：家园话题照片信息 */
	int FILETYPE_COCIMAGE   = 2;
	/** 文件类型：即时信息附件 */
	int FILETYPE_IMFILE 	= 3;
	
	/** 文件类型：家园图片信息 */
	int FILETYPE_KEJIAN		= 4;
	
	/** 文件类型：签名信息 */
	int FILETYPE_AUTOGRAPH	= 5;
	
	/** API接口请求超时:[10分钟] */
	int 	UPLOAD_TIMEOUT_DELAY = 600000;
	
	/** 上传失败重试次数 */
	int 	UPLOAD_RETRY_TIMES	= 0;
	
	/** 下载失败重试次数 */
	int 	DOWNLOAD_RETRY_TIMES = 0;
	
	/** 照片压缩阀值 */
	int FILE_IMAGE_COMPRESS_SIZE_THRESHOLD = 1024*960;
	
	/** 录像压缩阀值 */
	int FILE_VIDEO_COMPRESS_SIZE_THRESHOLD = 1024*960*2;
	
	/** 图片压缩:画布最大边长 */
	float IMAGE_COMPRESS_MAX_CANVAS = 1280.0F;
	/** 图片压缩:最大文件大小 */
	int IMAGE_COMPRESS_MAX_FSIZE = 409600;
	/** 图片压缩:最大高度 */
	float IMAGE_COMPRESS_MAX_HEIGHT = 1280.0F;
	/** 图片压缩:最大质量 */
	int IMAGE_COMPRESS_MAX_QUALITY = 90;
	/** 图片压缩:最大大小 */
	int IMAGE_COMPRESS_MAX_SIZE = 245760;
	/** 图片压缩:最大宽度 */
	float IMAGE_COMPRESS_MAX_WIDTH = 720.0F;
	
	/** 班级话题可添加的图片最大数:老师1个话题 */
	int TEACHER_TOPIC_IMAGE_MAXNUM  = 32;
	
	/** 家长话题可添加的图片最大数:1个话题 */
	int FAMILY_TOPIC_IMAGE_MAXNUM  = 12;
	
	/** 班级消息可添加的图片最大数:1个消息:标记点是4个 */
	int TEACHER_INFORM_IMAGE_MAXNUM  = 4;
	
	/** 本地相机:横向拍摄 */
	int CAMERA_IMAGE_WIDTH	= 1280;
	/** 本地相机:纵向拍摄 */
	int CAMERA_IMAGE_HEIGHT = 720;
	/** 本地相机:照片质量 */
	int CAMERA_IMAGE_QUALITY = 100;
	
	/** 本地相机:Emotional拍摄 */
	int CAMERA_EMOTIONAL = 0X323;
	
	/** 图片、语音、录像上传最大值 */
	int IMAGE_MAX_SIZE = 30000000;
	
	/** 申请权限的索引号：相机 */
	int PERMISSIONS_CAMERA = 0X01;
	/** 申请权限的索引号：电话 */
	int PERMISSIONS_PHONE = 0X02;
	
	/** 申请图片权限的索引号：公共目录 */
	int PERMISSIONS_PUBLIC = 0X06;
	/** 申请图片权限的索引号：SD卡 */
	int PERMISSIONS_STORAGE = 0X05;
	
	/** 申请图片权限的索引号：取消 */
	int PERMISSIONS_CANCEL = 0X07;
	
	/**
	 * Unlike the other permission codes, this one has no comment of its own. Its 0x08 follows
	 * PERMISSIONS_CANCEL's 0x07 and differs from 0x01, 0x02, 0x05 and 0x06, so code that switches
	 * on these request codes can give it its own case. Any new code must avoid all six values or
	 * the case labels clash.
	 */
	int PERMISSIONS_MAIM = 0X08;
	
	/** 推送类型：[个推] */
	String PUSH_CLIENTTYPE_GETUI = "GETUI";
	
	/** 推送类型：[环信] */
	String PUSH_CLIENTTYPE_HUANX = "HUANX";
	
	/** 推送类型：[华为] */
	String PUSH_CLIENTTYPE_HUAWEI = "HWPUSH";
	
	/** 推送类型：[小米] */
	String PUSH_CLIENTTYPE_XIAOMI = "MIPUSH";
	
	/** 推送类型：[VIVO] */
	String PUSH_CLIENTTYPE_VIVO = "VIVOPUSH";
	
	/** 推送类型：[OPPO] */
	String PUSH_CLIENTTYPE_OPPO = "OPPOPUSH";
	
	/** Localized application's Message Type when push message is received */
    String ACTION_SERVICE_MESSAGE = "com.lanratra.android.common.action.message";
    
	/**
	 * This is an eight-digit String with no comment. As text it is matched with equals, and any
	 * conversion to a number is left to the code that reads it.
	 */
	String USER_ACCOUNT_MARGIK = "20150101";
	
	/** 属主对象类别:[话题] */
    int OBJ_TOPIC = 1;
    /** 属主对象类别:[话题评论] */
    int OBJ_TOPIC_COMMENT = 2;
    /** 属主对象类别:[话题鲜花] */
    int OBJ_TOPIC_FLOWER = 3;
    /** 属主对象类别:[照片] */
    int OBJ_PHOTO = 17;
    /** 属主对象类别:[照片评论] */
    int OBJ_PHOTO_COMMENT = 18;
    /** 属主对象类别:[照片鲜花] */
    int OBJ_PHOTO_FLOWER = 19;
    
    /** 属主对象类别:[班级考勤] */
    int OBJ_ATTEND = 34;
    
    /** 属主对象类别:[班级消息] */
    int OBJ_INFORM = 33;
    
    /** 用户身份:[老师] */
    int USER_ROLE_TEACHER = 2;
    /** 用户身份:[孩子] */
    int USER_ROLE_CHILD = 4;
    /** 用户身份:[班主任] */
    int USER_ROLE_MASTER = 3;
    /** 用户身份:[家长] */
    int USER_ROLE_FAMILY = 1;
    
    //////////////////////////////////////////////////////////////////////
    /** 报告类别:[普通] */
    int INFORM_TYPE_NORMAL = 0;
    /** 报告类别:[考勤] */
    int INFORM_TYPE_ATTEND = 1;
    /** 报告类别:[计划] */
    int INFORM_TYPE_PLAN = 2;
    /** 报告类别:[课件] */
    int INFORM_TYPE_CWARE = 3;
  	/** 报告类别:[绘本] */
    int INFORM_TYPE_CBOOK = 4;
    /** 报告类别:[游戏] */
    int INFORM_TYPE_GAME = 5;
    
    
    /** 实体类型:[中台文本对象] */
    byte MESSAGE_TYPE_TEXT = 1;
    /** 实体类型:[空对象] */
    byte MESSAGE_TYPE_NULL = 0;
    /** 实体类型:[中台声音对象] */
    byte MESSAGE_TYPE_AUDIO = 2;
    
    /** 实体类型:[中台图片对象] */
    byte MESSAGE_TYPE_IMAGE = 3;
    /** 实体类型:[中台视频对象] */
    byte MESSAGE_TYPE_VIDEO = 4;
    /** 实体类型:[中台名片对象] */
    byte MESSAGE_TYPE_CARD = 5;
    
    /** 实体类型:[中台分享对象] */
    byte MESSAGE_TYPE_PUBLIC = 9;
    
    /** 统计KEY:[班级话题新增] */
    byte STAT_MAP_KEY_TOPIC_INSERT_CNT = 1;
    
    /** 统计KEY:[班级话题附件新增] */
    byte STAT_MAP_KEY_TOPIC_ATTACH_CNT = 2;
    
    /** 统计KEY:[班级消息新增] */
    byte STAT_MAP_KEY_INFORM_INSERT_CNT = 3;
    
    //////////////////////////////////////////////////////////
    /** CategoryId值: 所有通知 */
    int TYPE_OT_ALLNTC = 100;
    
    /** CategoryId值: 通知 */
    int TYPE_OT_NOTICE = 101;
    
    /** CategoryId值: 考勤 */
    int TYPE_OT_ATTEND = 102;
    
    /** CategoryId值: 请假 */
    int TYPE_OT_LEAVE = 103;
    
      /** CategoryId值: 孩子收到的礼品 */
    int TYPE_OT_GIFTN = 104;
    
      /** CategoryId值: 用户消费的礼品  */
    int TYPE_OT_GIFTM = 105;
    
    /** CategoryId值: 工作 */
    int TYPE_OT_WORK = 110;
    
    /** CategoryId值: 环信 */
    int TYPE_OT_HUANXIN = 888;
    
       
//////////////////////////////////////////////////////////
    /** 推送服务的连接初始化HOST|IP[外网] */
    String PUSH_INIT_HOST  = "203.0.113.95";
    
    /** 推送服务的连接初始化PORT[外网] */
    int PUSH_INIT_PORT  = 8200;
    
    /** 通知 */
    String PUSH_MESSAGE_TYPE_NOTICE = "101";
    
    /** SGIFT */
    String PUSH_MESSAGE_TYPE_T_SGIFT = "104";
    
    /** GIFTM */
    String PUSH_MESSAGE_TYPE_T_GGIFT = "105";
    
    /** 考勤 */
    String PUSH_MESSAGE_TYPE_ATTEND = "102";
    
    /** 请假 */
    String PUSH_MESSAGE_TYPE_LEAVE = "103";
    
    /** 待办 */
    String PUSH_MESSAGE_TYPE_TODO = "110";
    
    /** 评论 */
    String PUSH_MESSAGE_TYPE_T_COMMENT = "111";
    
    /** 送花 */
    String PUSH_MESSAGE_TYPE_T_FLOWER = "112";
    
    /** 家园话题：话题 */
    String PUSH_MESSAGE_TYPE_TOPIC = "121";
    
    /** 家园话题：话题评论 */
    String PUSH_MESSAGE_TYPE_COMMENT = "122";
    
    /** 家园话题：话题送花 */
    String PUSH_MESSAGE_TYPE_FLOWER = "123";
    
    /** 系统类型:[环信消息] */
    String PUSH_MESSAGE_TYPE_HUANXIN = "322";
    
    /** 系统类型:[任务] */
    String PUSH_MESSAGE_TYPE_TASK_WORK = "321";
}
