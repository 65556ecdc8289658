/*
 * Error codes and the text shown for them. Each ERRCODE int is paired by name with an ERRMSG
 * String, for example ERRCODE_USER_HAS_LOCKED 0x1202 with "用户已锁定". The codes fall into hex ranges
 * by topic: 0x0 to 0x12 for general results, 0x1xx for network, 0x2xx for format and object
 * errors, 0x3xx for files, 0x11xx for authorization, 0x12xx for users and 0x31xx for apps and
 * dictionaries. TRUE and FALSE are bytes holding the same 1 and 0 as ERRCODE_SUCCESS and
 * ERRCODE_FAILURE. All fields are compile-time constants, so the classes that read them need
 * recompiling after a change.
 */
package com.lanratra.android.common;

/**
 * Two pairs of codes share a value. ERRCODE_APP_NOT_EXISTS and ERRCODE_DICTTYPE_NOT_EXISTS are
 * both 0x3102, and ERRCODE_APP_BAD_AUTHEN and ERRCODE_DICTITEM_NOT_EXISTS are both 0x3101, so a
 * code alone cannot tell them apart, and two that share a value cannot both be case labels in one
 * switch. IConfig declares ERRCODE_NETWORK_UNAVALLABLE, ERRCODE_REQUEST_FAILURE,
 * ERRCODE_REQUEST_TIMEOUT, ERRCODE_FORMAT_INVALID and ERRCODE_ENCODE_INVALID with other values,
 * 20481 and up against 0x101 and up. A class implementing both interfaces must qualify these names
 * and the matching ERRMSG names, because a bare use is ambiguous and does not compile.
 */
public interface IERRCode {
	/** 操作失败 */
	int ERRCODE_FAILURE   = 0x0;
	/** 操作成功 */
	int ERRCODE_SUCCESS   = 0x1;
	
	/** 非法请求 */
	int ERRCODE_ACT_INVALID = 0x12;
	
	/** 没有数据 */
	int ERRCODE_NO_DATA   = 0x11;
	  
	/** 参数错误 */
	int ERRCODE_BAD_PARA  = 0x10;
	
	/** 对象不存在 */
	int ERRCODE_OBJECT_NOTEXISTS  = 0x211;
	
	/** 编码类型不支持 */
	int ERRCODE_ENCODE_INVALID  = 0x202;
	
	/** 实例化对象失败 */
	int ERRCODE_INSTACE_OBJECT  = 0x203;
	
	/** 文件还不存在 */
	int ERRCODE_FILE_NOTEXISTS  = 0x301;
	
	/** 强制建立文件：文件已经存在 */
	int ERRCODE_FILE_HASEXISTS  = 0x302;
	
	/** 强制建立文件：IO异常 */
	int ERRCODE_FILE_IOERROR  = 0x303;
	
	/** 数据格式错误 */
	int ERRCODE_FORMAT_INVALID  = 0x201;
	
	/** 无可用网络 */
	int ERRCODE_NETWORK_UNAVALLABLE  = 0x101;
	
	/** 请求失败 */
	int ERRCODE_REQUEST_FAILURE  = 0x102;
	
	/** 链接超时 */
	int ERRCODE_REQUEST_TIMEOUT  = 0x103;
	
	/** 真 */
	byte TRUE   = 0x1;
	
	/** 假 */
	byte FALSE   = 0x0;
	
	/** 用户不存在 */
	int ERRCODE_USER_NOT_EXISTS   = 0x1201;
	
	/** 用户已锁定 */
	int ERRCODE_USER_HAS_LOCKED   = 0x1202;
	
	/** 用户已登录 */
	int ERRCODE_USER_HAS_LOGINED   = 0x1203;
	
	/** 密码错误 */
	int ERRCODE_USER_BAD_AUTHEN   = 0x1204;
	
	/** 用户账号已存在 */
	int ERRCODE_USERUID_EXISTS   = 0x1206;
	
	/** 用户手机已存在 */
	int ERRCODE_USERMOBILE_EXISTS   = 0x1207;
	
	/** 用户邮箱已存在 */
	int ERRCODE_USEREMAIL_EXISTS   = 0x1208;
	
	/** 权限受限 */
	int ERRCODE_USER_PERM_LIMIT = 0x1205;
	
	/** 密码错误 */
	int ERRCODE_AUTH_BAD_AUTHEN   = 0x1102;
	
	/** 签名错误 */
	int ERRCODE_AUTH_BAD_SIGN   = 0x1101;
	
	/** 设备类型错误 */
	int ERRCODE_AUTH_BAD_DEVTYPE   = 0x1103;
	
	/** 是否需要令牌 */
	int ERRCODE_AUTH_TOKEN_NEED   = 0x1104;
	
	/** 授权码失效 */
	int ERRCODE_AUTH_CODE_INVALID   = 0x1119;
	
	/** 凭据令牌失效 */
	int ERRCODE_AUTH_TOKEN_INVALID   = 0x1120;
	
	/** 应用不存在 */
	int ERRCODE_APP_NOT_EXISTS   = 0x3102;
	
	/** 应用状态错误 */
	int ERRCODE_APP_BAD_STATE   = 0x3103;
	
	/** 应用密钥错误 */
	int ERRCODE_APP_BAD_AUTHEN   = 0x3101;
	
	/** 字典类别不存在 */
	int ERRCODE_DICTTYPE_NOT_EXISTS   = 0x3102;
	
	/** 字典条目不存在 */
	int ERRCODE_DICTITEM_NOT_EXISTS   = 0x3101;
	
	/** 操作成功。 */
	String ERRMSG_SUCCESS   = "操作成功.";
	
	/** 操作失败。 */
	String ERRMSG_FAILURE   = "操作失败.";
	
	/** 非法请求 */
	String ERRMSG_ACT_INVALID = "非法操作.";
	
	/** 没有数据 */
	String ERRMSG_NO_DATA   = "没有数据.";
	
	/** 参数错误。 */
	String ERRMSG_BAD_PARA  = "参数错误.";
	
	/** 对象不存在。 */
	String ERRMSG_OBJECT_NOTEXISTS  = "对象不存在.";
	
	/** 编码类型不支持。 */
	String ERRMSG_ENCODE_INVALID  = "不支持的字符集.";
	
	/** 实例化对象失败。 */
	String ERRMSG_INSTACE_OBJECT  = "实例化对象失败.";
	
	/** 文件还不存在。 */
	String ERRMSG_FILE_NOTEXISTS  = "文件不存在.";
	
	/** 强制建立文件：文件已经存在。 */
	String ERRMSG_FILE_HASEXISTS  = "文件已存在.";
	
	/** 强制建立文件：IO异常。 */
	String ERRMSG_FILE_IOERROR  = "文件读写错误.";
	
	/** 格式不能识别。 */
	String ERRMSG_FORMAT_INVALID  = "格式错误.";
	
	/** 无可用网络 */
	String ERRMSG_NETWORK_UNAVALLABLE  = "无可用网络,请检查网络设置后再试.";
	
	/** 请求失败 */
	String ERRMSG_REQUEST_FAILURE  = "网络请求失败,请稍后重试.";
	
	/** 链接超时 */
	String ERRMSG_REQUEST_TIMEOUT  = "网络不给力,请稍后再试.";
	
	/** 账号已存在。 */
	String ERRMSG_USERUID_EXISTS  = "用户账号已经存在";
	
	/** 手机号码已存在。 */
	String ERRMSG_USERMOBILE_EXISTS  = "用户手机已经存在";
	
	/** 邮箱地址已存在。 */
	String ERRMSG_USEREMAIL_EXISTS  = "用户邮箱已经存在";
	
	/** 密码错误。 */
	String ERRMSG_USER_BAD_AUTHEN  = "密码错误";
	
	/** 用户不存在。 */
	String ERRMSG_USER_NOT_EXISTS  = "用户不存在";
	
	/** 用户已锁定。 */
	String ERRMSG_USER_HAS_LOCKED  = "用户已锁定";
	
	/** 用户已登录。 */
	String ERRMSG_USER_HAS_LOGINED  = "用户已登陆";
	
	/** 权限受限。 */
	String ERRMSG_USER_PERM_LIMIT  = "权限受限";
	
	/** 签名错误。 */
	String ERRMSG_AUTH_BAD_SIGN  = "签名错误";
	
	/** 密码错误。 */
	String ERRMSG_AUTH_BAD_AUTHEN  = "密码错误";
	
	/** 设备类型错误。 */
	String ERRMSG_AUTH_BAD_DEVTYPE  = "设备类型错误";
	
	/** 缺少令牌 */
	String ERRMSG_AUTH_TOKEN_NEED  = "缺少令牌";
	
	/** 授权码失效 */
	String ERRMSG_AUTH_CODE_INVALID  = "授权码失效";
	
	/** 凭据令牌失效 */
	String ERRMSG_AUTH_TOKEN_INVALID  = "令牌失效";
	
	/** 字典类别不存在。 */
	String ERRMSG_DICTTYPE_NOT_EXISTS  = "字典类别不存在";
	
	/** 字典条目不存在。 */
	String ERRMSG_DICTITEM_NOT_EXISTS  = "字典条目不存在";
	
	/** 应用不存在 */
	String ERRMSG_APP_NOT_EXISTS  = "应用不存在";
	
	/** 应用状态错误 */
	String ERRMSG_APP_BAD_STATE   = "应用状态错误";
	/** 应用密钥错误 */
	String ERRMSG_APP_BAD_AUTHEN   = "应用秘钥错误";
}
