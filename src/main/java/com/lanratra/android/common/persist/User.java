/*
 * Holds one user's account details, login and security settings, preferences and the most recently
 * used baby, student, group, school, grade and class, as a plain bean with a getter and setter for
 * each field. The @Table annotation gives the table name, and @Unique is placed on userId rather
 * than on the int id. A newly constructed User has wifiLimit and autoLogin true, freshman and
 * simulate false, the other booleans false, numbers zero and strings null. Any caller that only
 * sets some fields gets those defaults for the rest.
 */
package com.lanratra.android.common.persist;

import cc.zuv.android.database.annotation.Table;
import cc.zuv.android.database.annotation.Unique;

/**
 * Changing this table name points reads and writes at a different table, so records stored under
 * the current name are no longer seen.
 */
@Table(name = "tbl_user_new_1")
public class User {
	
	
	/**
	 * A separate int from userId, with no annotation of its own; keep the two apart and do not use
	 * one in place of the other.
	 */
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * 用户ID
	 */
	@Unique
	private long userId;

	/**
	 * 登录账号
	 */
	private String userAccount;

	/**
	 * 编码后的密码
	 */
	private String userEncpass;

	/**
	 * 手势密码
	 */
	private String userGesture;

	/**
	 * 手机号码
	 */
	private String userMobile;

	/**
	 * 头像URL
	 */
	private String userLogoURL;

	/**
	 * 真实姓名
	 */
	private String userRealName;

	/**
	 * 呢称
	 */
	private String userNickName;

	/**
	 * 性别
	 */
	private String userGender;

	/**
	 * 用户积分
	 */
	private int userCredits;

	/**
	 * 授权USERTOKEN
	 */
	private String userToken;

	/**
	 * 是否需要修改密码
	 */
	private boolean needChgPass;

	/**
	 * 是否激活
	 */
	private boolean active;

	/**
	 * 是否启用手势密码
	 */
	private boolean useGesture;

	/**
	 * 非WI-FI下是否限制下载
	 */
	private boolean wifiLimit = true;

	/**
	 * 自动登录
	 */
	private boolean autoLogin = true;

	/**
	 * 是否为新用户
	 */
	private boolean freshman = false;

	/**
	 * 模拟数据调试
	 */
	private boolean simulate = false;

	/**
	 * 记录更新时间
	 */
	private long updateDate;

	/**
	 * 最后家长BabyId
	 */
	private long lastBabyId;

	/**
	 * 最后教师StudentId
	 */
	private long lastStudentId;

	/**
	 * 最后GroupId
	 */
	private long lastGroupId;

	/**
	 * 最后SchoolId
	 */
	private long lastSchoolId;

	/**
	 * School name kept next to lastSchoolId; nothing here makes the two agree, so a caller
	 * updating one should update the other.
	 */
	private String lastSchoolname;

	/**
	 * 最后教师GradeId
	 */
	private long lastGradeId;

	/**
	 * 最后教师ClassId
	 */
	private long lastClassId;

	/**
	 * 公告URL
	 */
	private String announceurl;

	/*
	 * 是否同意注册协议
	 */
	private boolean agreeConvention;

	/*
	 * 是否为学校管理员
	 */
	private boolean isSchAdmin;

	/**
	 * 是否为园长
	 */
	private boolean isSchMaster;

	/**
	 * 签名文件
	 */
	private String signfile;

	/** 老师最后班级 班级名称 */
	private String lastClassName;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getUserEncpass() {
		return userEncpass;
	}

	public void setUserEncpass(String userEncpass) {
		this.userEncpass = userEncpass;
	}

	public String getUserGesture() {
		return userGesture;
	}

	public void setUserGesture(String userGesture) {
		this.userGesture = userGesture;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public String getUserLogoURL() {
		return userLogoURL;
	}

	public void setUserLogoURL(String userLogoURL) {
		this.userLogoURL = userLogoURL;
	}

	public String getUserRealName() {
		return userRealName;
	}

	public void setUserRealName(String userRealName) {
		this.userRealName = userRealName;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public String getUserGender() {
		return userGender;
	}

	public void setUserGender(String userGender) {
		this.userGender = userGender;
	}

	public int getUserCredits() {
		return userCredits;
	}

	public void setUserCredits(int userCredits) {
		this.userCredits = userCredits;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public boolean isNeedChgPass() {
		return needChgPass;
	}

	public void setNeedChgPass(boolean needChgPass) {
		this.needChgPass = needChgPass;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isUseGesture() {
		return useGesture;
	}

	public void setUseGesture(boolean useGesture) {
		this.useGesture = useGesture;
	}

	/**
	 * Starts true, so a user who never changes this setting is treated as wanting automatic login.
	 */
	public boolean isAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	/**
	 * Starts true, so downloads are limited off Wi-Fi until the user turns this off.
	 */
	public boolean isWifiLimit() {
		return wifiLimit;
	}

	public void setWifiLimit(boolean wifiLimit) {
		this.wifiLimit = wifiLimit;
	}

	public boolean isFreshman() {
		return freshman;
	}

	public void setFreshman(boolean freshman) {
		this.freshman = freshman;
	}

	/**
	 * Debug flag for simulated data; it starts false, so a normal user never sees simulated data
	 * unless something sets it.
	 */
	public boolean isSimulate() {
		return simulate;
	}

	public void setSimulate(boolean simulate) {
		this.simulate = simulate;
	}

	public long getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(long updateDate) {
		this.updateDate = updateDate;
	}

	/**
	 * Each of these last-used IDs is 0 until set, so callers should treat 0 as nothing chosen yet.
	 */
	public long getLastBabyId() {
		return lastBabyId;
	}

	public void setLastBabyId(long lastBabyId) {
		this.lastBabyId = lastBabyId;
	}

	public long getLastStudentId() {
		return lastStudentId;
	}

	public void setLastStudentId(long lastStudentId) {
		this.lastStudentId = lastStudentId;
	}

	public long getLastGroupId() {
		return lastGroupId;
	}

	public void setLastGroupId(long lastGroupId) {
		this.lastGroupId = lastGroupId;
	}

	public long getLastSchoolId() {
		return lastSchoolId;
	}

	public void setLastSchoolId(long lastSchoolId) {
		this.lastSchoolId = lastSchoolId;
	}

	public long getLastGradeId() {
		return lastGradeId;
	}

	public void setLastGradeId(long lastGradeId) {
		this.lastGradeId = lastGradeId;
	}

	public long getLastClassId() {
		return lastClassId;
	}

	public void setLastClassId(long lastClassId) {
		this.lastClassId = lastClassId;
	}

	public String getAnnounceurl() {
		return announceurl;
	}

	public void setAnnounceurl(String announceurl) {
		this.announceurl = announceurl;
	}

	public boolean isAgreeConvention() {
		return agreeConvention;
	}

	public void setAgreeConvention(boolean agreeConvention) {
		this.agreeConvention = agreeConvention;
	}

	/**
	 * The field is named isSchAdmin, but by JavaBeans rules this accessor pair forms the property
	 * schAdmin, so code matching by field name and code matching by property name see different
	 * names.
	 */
	public boolean isSchAdmin() {
		return isSchAdmin;
	}

	public void setSchAdmin(boolean isSchAdmin) {
		this.isSchAdmin = isSchAdmin;
	}

	/**
	 * Same naming split as isSchAdmin: the field isSchMaster is read and written as the property
	 * schMaster.
	 */
	public boolean isSchMaster() {
		return isSchMaster;
	}

	public void setSchMaster(boolean isSchMaster) {
		this.isSchMaster = isSchMaster;
	}

	public String getLastSchoolname() {
		return lastSchoolname;
	}

	public void setLastSchoolname(String lastSchoolname) {
		this.lastSchoolname = lastSchoolname;
	}

	public String getSignfile() {
		return signfile;
	}

	public void setSignfile(String signfile) {
		this.signfile = signfile;
	}

	/**
	 * Class name kept alongside lastClassId; like the school name, it is set on its own and is not
	 * derived from the ID.
	 */
	public String getLastClassName() {
		return lastClassName;
	}

	public void setLastClassName(String lastClassName) {
		this.lastClassName = lastClassName;
	}

}
