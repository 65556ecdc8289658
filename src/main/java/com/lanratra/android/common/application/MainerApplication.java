/*
 * An Application subclass that every screen reaches through getApplication, sharing state for the
 * life of the process. onCreate runs first: it reads the manifest meta-data, restores the server
 * addresses and crash-log state from SharedPreferences, opens the SmartRecord database and the
 * image loader, picks the stored user with the newest updateDate, installs the crash handler and
 * starts the message service. After that, lookups go either to in-memory maps and lists, which are
 * lost when the process ends, or to the database. Most update methods reach the database through
 * store, so an existing record is updated instead of duplicated.
 */
package com.lanratra.android.common.application;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;

import cc.zuv.android.database.SmartRecord;
import cc.zuv.android.fileio.FileIoUtil;
import cc.zuv.android.fileio.StorageUtil;

import com.lanratra.android.common.CrashCollectListener;
import com.lanratra.android.common.CrashHandler;
import com.lanratra.android.common.IConfig;
import com.lanratra.android.common.event.EventPushBound;
import com.lanratra.android.common.persist.Baby;
import com.lanratra.android.common.persist.CacheAnnouncement;
import com.lanratra.android.common.persist.CacheTopic;
import com.lanratra.android.common.persist.CacheUpload;
import com.lanratra.android.common.persist.Clazz;
import com.lanratra.android.common.persist.ContactItem;
import com.lanratra.android.common.persist.ContactItemOther;
import com.lanratra.android.common.persist.ContactUserInfo;
import com.lanratra.android.common.persist.Grade;
import com.lanratra.android.common.persist.HybirdResource;
import com.lanratra.android.common.persist.MessageItem;
import com.lanratra.android.common.persist.MessageLast;
import com.lanratra.android.common.persist.NoticeMessage;
import com.lanratra.android.common.persist.PushInform;
import com.lanratra.android.common.persist.School;
import com.lanratra.android.common.persist.SmartFile;
import com.lanratra.android.common.persist.User;
import com.lanratra.android.common.response.impl.ProviderResult;
import com.lanratra.android.common.smarthttp.IResultBatch;
import com.lanratra.android.common.smarthttp.ProviderCaller;
import com.lanratra.android.common.smarthttp.ProviderCallerBatch;
import com.lanratra.android.common.ui.MainerNotificationManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 应用核心: 清单配置, 调度给出的服务器地址, 令牌, 登录用户与其孩子、班级、联系人, 未读与消息缓存, 数据库, 通知.
 * 启动时装上 CrashHandler, 并启动清单中登记了 ACTION_SERVICE_MESSAGE 的 MainerService.
 */
public abstract class MainerApplication extends Application implements IConfig {

	private static final Logger logger = LoggerFactory.getLogger(MainerApplication.class);

	/**
	 * Read from the manifest meta-data in onCreate; the mode and the dispatch addresses fall back
	 * to the IConfig defaults when an entry is missing.
	 */
	private String m_apptype, m_usertype, m_appmode, m_dispurl, m_dispdevurl;
	/**
	 * Null until setServerURL stores them or a previous run saved them; until then the getters
	 * return the dispatch address.
	 */
	private String m_apisurl, m_authurl, m_fileurl;
	/**
	 * Kept only in memory, so each caller made after setToken carries the new token, and a restart
	 * begins without one.
	 */
	private String m_token;
	private long m_ttl;
	/**
	 * Restored in onCreate as the stored user with the newest updateDate, which setUser stamps on
	 * every save.
	 */
	private User m_user;
	private boolean m_logined, m_connected, m_wifi, m_mobile, m_brandbound;
	private String m_exceptionfile;
	/**
	 * True by default, so a first start with no saved state counts as nothing left to report.
	 */
	private boolean m_exceptiondone;

	private SharedPreferences m_prefs;
	private SmartRecord m_db;
	private MainerNotificationManager m_notifier;

	/**
	 * Keyed by babyId in insertion order, so getBabies returns children in the order they were
	 * added.
	 */
	private final Map<Long, Baby> m_babys = new LinkedHashMap<Long, Baby>();
	private List<Clazz> m_clazzs = new ArrayList<Clazz>();
	private List<Grade> m_grades = new ArrayList<Grade>();
	/**
	 * Keyed by the category bytes listed at putCacheUnread; a missing key reads as zero.
	 */
	private final Map<Byte, Integer> m_unread = new HashMap<Byte, Integer>();
	private final Map<Integer, Integer> m_informunread = new HashMap<Integer, Integer>();
	/**
	 * Every method that reads or changes this list synchronizes on the list itself.
	 */
	private final List<MessageLast> m_lasts = new ArrayList<MessageLast>();
	/**
	 * Concurrent maps, so several threads can put and remove without extra locking.
	 */
	private final Map<String, MessageItem> m_cachemessages = new ConcurrentHashMap<String, MessageItem>();
	private final Map<String, CacheTopic> m_cachetopics = new ConcurrentHashMap<String, CacheTopic>();
	private final Map<String, CacheAnnouncement> m_cacheannouncements = new ConcurrentHashMap<String, CacheAnnouncement>();
	/**
	 * Same locking rule as m_lasts: every access synchronizes on this list.
	 */
	private final List<CacheUpload> m_uploads = new ArrayList<CacheUpload>();
	private final Map<String, SmartFile> m_fileuploads = new ConcurrentHashMap<String, SmartFile>();
	private final Map<String, SmartFile> m_filedownloads = new ConcurrentHashMap<String, SmartFile>();
	private final Map<String, String> m_compressed = new ConcurrentHashMap<String, String>();
	/**
	 * Paths in the order chosen, without duplicates, since addSysImg checks before adding.
	 */
	private final List<String> m_sysimgs = new ArrayList<String>();

	/** 发布话题时未发出的文字 */
	public String postContent;

	/** 通知的大图标 */
	public abstract Bitmap getNotifierLargeIcon();

	/** 点击某类通知时打开的界面, 没有则为 null */
	public abstract ComponentName getNotifierComponent(byte notificationId);

	@Override
	public void onCreate() {
		super.onCreate();
		logger.info("create");
		Bundle meta = null;
		try {
			// metaData is null when the manifest declares none, and the lookup itself can fail;
			// both cases continue with an empty Bundle so the defaults below apply.
			meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			logger.error("meta-data", e);
		}
		if (meta == null) {
			meta = new Bundle();
		}
		m_apptype = meta.getString(META_ZUV_APP_TYPE);
		m_usertype = meta.getString(META_ZUV_USER_TYPE);
		m_appmode = meta.getString(META_ZUV_APP_MODE, APP_MODE_RELEASE);
		m_dispurl = meta.getString(META_ZUV_DISPATCH_URL, SERVER_INIT_URL);
		m_dispdevurl = meta.getString(META_ZUV_DISP_DEV_URL, SERVER_DEV_INIT_URL);

		m_prefs = getSharedPreferences(SHARE_PREF_FILENAME, MODE_PRIVATE);
		m_apisurl = m_prefs.getString(SHARE_PREF_PARAM_APIS, null);
		// The auth address is stored under a literal key, the same one that setServerURL writes.
		m_authurl = m_prefs.getString("authurl", null);
		m_fileurl = m_prefs.getString(SHARE_PREF_PARAM_FILE, null);
		m_exceptionfile = m_prefs.getString(SHARE_PREF_PARAM_EXCEPTIONFILE, null);
		m_exceptiondone = m_prefs.getBoolean(SHARE_PREF_PARAM_EXCEPTIONDONE, true);

		// The database has to exist before the user scan below and before any record method is
		// called.
		m_db = SmartRecord.create(this, DB_FILE);
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(this, CACHE_PATH))).build());
		m_notifier = new MainerNotificationManager(this);
		// Keeps the user with the newest updateDate; with no stored user, m_user stays null and
		// getUserId_2 gives 0.
		for (User user : records(User.class)) {
			if (m_user == null || user.getUpdateDate() > m_user.getUpdateDate()) {
				m_user = user;
			}
		}

		// A crash log reported by the handler is written to preferences only, not to the in-memory
		// fields, so it shows through getExceptionFile after the next start.
		CrashHandler.instance().initial(this, new CrashCollectListener() {
			@Override public void notifyLogger(String file) {
				saveException(file, false);
			}
		});
		// Replaces the default handler, so uncaught exceptions on any thread go to CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.instance());

		// setPackage limits the implicit intent to this app's own service.
		startService(new Intent(ACTION_SERVICE_MESSAGE).setPackage(getPackageName()));
	}

	/**
	 * Loads the whole table with no where clause; every lookup below scans this list, so each one
	 * costs a full read.
	 */
	private <T> List<T> records(Class<T> clazz) {
		return m_db.findAllByWhere(clazz, null);
	}

	/** 新记录插入(插入后得到 id), 已有 id 的记录更新 */
	private void store(Object record, int id) {
		// id > 0 means the record was loaded or given an existing row's id; 0 or less inserts a
		// new row.
		if (id > 0) {
			m_db.update(record);
		} else {
			m_db.save(record);
		}
	}

	private void pref(String key, String value) {
		// commit writes synchronously, so the value is stored when this returns.
		m_prefs.edit().putString(key, value).commit();
	}

	// 应用信息 ------------------------------------------------------------

	public String getAppType() {
		return m_apptype;
	}

	public String getUserType() {
		return m_usertype;
	}

	private PackageInfo packageInfo() {
		try {
			// On failure, an empty PackageInfo gives version code 0 and a null version name.
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return new PackageInfo();
		}
	}

	public int getAppVerCode() {
		return packageInfo().versionCode;
	}

	public String getAppVerName() {
		return packageInfo().versionName;
	}

	// 服务器地址 ------------------------------------------------------------

	public String getDispServerURL() {
		return m_dispurl;
	}

	public String getDispDevServerURL() {
		return m_dispdevurl;
	}

	/** 调度给出的地址, 存下供下次启动用 */
	public void setServerURL(String apis, String auth, String file) {
		m_apisurl = apis;
		m_authurl = auth;
		m_fileurl = file;
		// All three are written in one commit, so the next start restores them together.
		m_prefs.edit().putString(SHARE_PREF_PARAM_APIS, apis).putString("authurl", auth).putString(SHARE_PREF_PARAM_FILE, file).commit();
	}

	/** 调度未给出地址前, 各服务都用调度地址 */
	public String getApisServerURL() {
		// E.g. before any dispatch reply, API and file requests both go to the dispatch address.
		return m_apisurl != null ? m_apisurl : m_dispurl;
	}

	public String getAuthServerURL() {
		return m_authurl != null ? m_authurl : m_dispurl;
	}

	public String getFileServerURL() {
		return m_fileurl != null ? m_fileurl : m_dispurl;
	}

	/** 服务器文件名的下载地址; 已是完整地址的原样返回 */
	public String getFileURL(String filename, int filetype) {
		// Null and absolute http or https addresses pass through unchanged; e.g. "a.jpg" with
		// filetype 2 becomes the file server address plus /file/a.jpg?filetype=2.
		if (filename == null || filename.startsWith("http://") || filename.startsWith("https://")) {
			return filename;
		}
		return getFileServerURL() + "/file/" + filename + (filetype > 0 ? "?filetype=" + filetype : "");
	}

	public String getFileURL(String filename) {
		return getFileURL(filename, 0);
	}

	public String getImageURL(String filename) {
		return getFileURL(filename, 0);
	}

	public String getVideoURL(String filename) {
		return getFileURL(filename, 0);
	}

	public <T extends ProviderResult> ProviderCaller<T> getCaller() {
		// The debug flag follows the manifest mode, and the token is whatever setToken last
		// stored, possibly null.
		return getCaller(APP_MODE_DEBUG.equals(m_appmode));
	}

	public <T extends ProviderResult> ProviderCaller<T> getCaller(boolean debug) {
		return new ProviderCaller<T>(m_token, debug);
	}

	public <T extends IResultBatch> ProviderCallerBatch<T> getCallerBatch(boolean debug) {
		return new ProviderCallerBatch<T>(m_token, debug);
	}

	// 令牌与用户 ------------------------------------------------------------

	public void setToken(String token, long ttl) {
		m_token = token;
		m_ttl = ttl;
	}

	public String getToken() {
		return m_token;
	}

	public long getTtl() {
		return m_ttl;
	}

	/** 当前(最近一次存过的)用户 */
	public User getUser_2() {
		return m_user;
	}

	public long getUserId_2() {
		// Gives 0 when no user is stored, which then matches no holder in the filters below.
		return m_user != null ? m_user.getUserId() : 0;
	}

	public String getUserAccount() {
		return m_user != null ? m_user.getUserAccount() : null;
	}

	public User getUser(long userid) {
		for (User user : records(User.class)) {
			if (user.getUserId() == userid) {
				return user;
			}
		}
		return null;
	}

	public User getUserByMobile(String mobile) {
		for (User user : records(User.class)) {
			// mobile must not be null, since equals is called on it.
			if (mobile.equals(user.getUserMobile())) {
				return user;
			}
		}
		return null;
	}

	/** 存下用户并设为当前用户 */
	public void setUser(User user) {
		// Taking the old row's id makes store update that row instead of adding a second one for
		// the same user id.
		User old = getUser(user.getUserId());
		if (old != null) {
			user.setId(old.getId());
		}
		// This timestamp is what onCreate compares to choose the current user on the next start.
		user.setUpdateDate(System.currentTimeMillis());
		store(user, user.getId());
		m_user = user;
	}

	public boolean isUserLogined() {
		return m_logined;
	}

	public void setUserLogined(boolean logined) {
		m_logined = logined;
	}

	public void saveUserInfoToSharePref(String json) {
		pref(SHARE_PREF_USERINFO, json);
	}

	// 网络 ------------------------------------------------------------

	public void setNetState(boolean wifi, boolean mobile) {
		m_wifi = wifi;
		m_mobile = mobile;
	}

	public boolean isWifi() {
		return m_wifi;
	}

	public boolean isMobile() {
		return m_mobile;
	}

	public void setConnected(boolean connected) {
		m_connected = connected;
	}

	public boolean isConnected() {
		return m_connected;
	}

	public SmartRecord getDbHelper() {
		return m_db;
	}

	// 孩子, 班级, 学校 ------------------------------------------------------------

	public Map<Long, Baby> getBabyMap() {
		return m_babys;
	}

	public void updateBaby(Baby baby) {
		// Replaces any child with the same babyId while keeping its place in the order.
		m_babys.put(baby.getBabyId(), baby);
	}

	public Baby getBaby(long babyid) {
		return m_babys.get(babyid);
	}

	public List<Baby> getBabies(long holderid) {
		List<Baby> list = new ArrayList<Baby>();
		for (Baby baby : m_babys.values()) {
			if (baby.getHolderId() == holderid) {
				list.add(baby);
			}
		}
		return list;
	}

	public void setBabyList(List<Baby> babys) {
		// Cleared first, so children missing from the new list are dropped.
		m_babys.clear();
		for (Baby baby : babys) {
			updateBaby(baby);
		}
	}

	public void clear_babys() {
		m_babys.clear();
	}

	public void setClazzList(List<Clazz> clazzs) {
		// The caller's list is kept as given, so later changes to it show here.
		m_clazzs = clazzs;
	}

	public void setGradeList(List<Grade> grades) {
		m_grades = grades;
	}

	public void clear_clazzs() {
		m_clazzs = new ArrayList<Clazz>();
		m_grades = new ArrayList<Grade>();
	}

	public School getSchool(long schoolid) {
		for (School school : records(School.class)) {
			if (school.getSchoolId() == schoolid) {
				return school;
			}
		}
		return null;
	}

	public void updateSchool(School school) {
		// Reuses the stored id as setUser does, keeping one row per schoolId.
		School old = getSchool(school.getSchoolId());
		if (old != null) {
			school.setId(old.getId());
		}
		store(school, school.getId());
	}

	// 联系人 ------------------------------------------------------------

	/** anygroup: 本群没有时取该用户在其他群的记录 */
	public ContactItem getContactItem(long holderid, long groupid, long userid, boolean anygroup) {
		ContactItem other = null;
		for (ContactItem contact : records(ContactItem.class)) {
			// Scans all records: an exact group match returns at once; otherwise the last match
			// from another group is remembered.
			if (contact.getHolderId() == holderid && contact.getUserId() == userid) {
				if (contact.getGroupId() == groupid) {
					return contact;
				}
				other = contact;
			}
		}
		// E.g. a user stored only under group 5 and asked for under group 7 is returned only when
		// anygroup is true.
		return anygroup ? other : null;
	}

	public List<ContactItem> getContactList(long holderid, long groupid, int role) {
		List<ContactItem> list = new ArrayList<ContactItem>();
		for (ContactItem contact : records(ContactItem.class)) {
			if (contact.getHolderId() == holderid && contact.getGroupId() == groupid && contact.getUserRole() == role) {
				list.add(contact);
			}
		}
		return list;
	}

	public void updateContactItem(ContactItem contact) {
		// Matched exactly on holder, group and user, so the same user in two groups stays as two
		// rows.
		ContactItem old = getContactItem(contact.getHolderId(), contact.getGroupId(), contact.getUserId(), false);
		if (old != null) {
			contact.setId(old.getId());
		}
		// The identity is holder-group-user, e.g. 1-5-42.
		contact.setIdentityId(contact.getHolderId() + "-" + contact.getGroupId() + "-" + contact.getUserId());
		store(contact, contact.getId());
	}

	public ContactItemOther getContactItemOther(long holderid, long groupid, long userid, int role) {
		for (ContactItemOther contact : records(ContactItemOther.class)) {
			if (contact.getHolderId() == holderid && contact.getGroupId() == groupid && contact.getUserId() == userid && contact.getUserRole() == role) {
				return contact;
			}
		}
		return null;
	}

	public void updateContactItemOther(ContactItemOther contact) {
		// The identity leaves out the role, so a contact saved again with another role takes over
		// the existing row.
		contact.setIdentityId(contact.getHolderId() + "-" + contact.getGroupId() + "-" + contact.getUserId());
		for (ContactItemOther old : records(ContactItemOther.class)) {
			if (old.getIdentityId().equals(contact.getIdentityId())) {
				contact.setId(old.getId());
			}
		}
		store(contact, contact.getId());
	}

	public void updateContactUserInfo(ContactUserInfo info) {
		for (ContactUserInfo old : records(ContactUserInfo.class)) {
			// Relies on the caller having set the identity id; an existing row with the same
			// identity is updated.
			if (old.getIdentityId().equals(info.getIdentityId())) {
				info.setId(old.getId());
			}
		}
		store(info, info.getId());
	}

	// 未读数 ------------------------------------------------------------

	/** 未读数: 1 话题, 2 话题评论与鲜花, 3 班级通知 */
	public void putCacheUnread(byte key, int num) {
		m_unread.put(key, num);
	}

	public int getCacheUnread(byte key) {
		Integer num = m_unread.get(key);
		return num != null ? num : 0;
	}

	public void increCacheUnread(byte key) {
		// E.g. key 1 at 2 becomes 3; an absent key starts from 0.
		putCacheUnread(key, getCacheUnread(key) + 1);
	}

	public void clearCacheUnread() {
		m_unread.clear();
		m_informunread.clear();
	}

	/** 各类通知的未读数 */
	public void increCacheInformUnread(int type) {
		m_informunread.put(type, getCacheInformUnread(type) + 1);
	}

	public int getCacheInformUnread(int type) {
		Integer num = m_informunread.get(type);
		return num != null ? num : 0;
	}

	/** 把一条已读的推送通知记为已读, 并减去它的未读数 */
	private PushInform readInform(long informid) {
		for (PushInform inform : records(PushInform.class)) {
			// Matches only the current user's unread informs, so a second call for the same id
			// finds nothing and changes no count.
			if (inform.getInfromId() == informid && inform.getHolderId() == getUserId_2() && !inform.isReaded()) {
				inform.setReaded(true);
				m_db.update(inform);
				// Category 3 is lowered but never goes below zero.
				putCacheUnread((byte) 3, Math.max(0, getCacheUnread((byte) 3) - 1));
				return inform;
			}
		}
		return null;
	}

	public void initCacheUnread(byte key, long informid) {
		readInform(informid);
	}

	public void initCacheInformNoticeUnread(int type, int informid) {
		// The per-type count is lowered only when an unread inform was actually found, so repeated
		// calls cannot lower it twice.
		if (readInform(informid) != null) {
			m_informunread.put(type, Math.max(0, getCacheInformUnread(type) - 1));
		}
	}

	public void initPushInformCacheUnread(int informid) {
		PushInform inform = readInform(informid);
		if (inform != null) {
			// Works like the method above, but the type comes from the stored inform instead of
			// from the caller.
			m_informunread.put(inform.getType(), Math.max(0, getCacheInformUnread(inform.getType()) - 1));
		}
	}

	// 消息 ------------------------------------------------------------

	public MessageLast getMessageLast(long userid) {
		synchronized (m_lasts) {
			for (MessageLast last : m_lasts) {
				if (last.getUserId() == userid) {
					return last;
				}
			}
		}
		return null;
	}

	public void updateMessageLast(MessageLast last) {
		// The old entry is looked up outside the lock and replaced inside it; its id is reused so
		// that store updates its row.
		MessageLast old = getMessageLast(last.getUserId());
		synchronized (m_lasts) {
			if (old != null) {
				last.setId(old.getId());
				// Removing before adding keeps one entry per user id in memory.
				m_lasts.remove(old);
			}
			m_lasts.add(last);
		}
		store(last, last.getId());
	}

	public void setMessageLastList(List<MessageLast> lasts, boolean save) {
		synchronized (m_lasts) {
			m_lasts.clear();
			if (lasts != null) {
				m_lasts.addAll(lasts);
			}
		}
		// With save false only memory changes, and the database is left as it is.
		if (save && lasts != null) {
			for (MessageLast last : lasts) {
				store(last, last.getId());
			}
		}
	}

	/** withdb: 也删去库中的记录 */
	public void clearMessageLastList(boolean withdb) {
		synchronized (m_lasts) {
			if (withdb) {
				for (MessageLast last : m_lasts) {
					// Rows are deleted while the lock is still held, before the list is cleared.
					m_db.delete(last);
				}
			}
			m_lasts.clear();
		}
	}

	public List<MessageLast> getMessageLastList(long holderid) {
		List<MessageLast> list = new ArrayList<MessageLast>();
		synchronized (m_lasts) {
			for (MessageLast last : m_lasts) {
				if (last.getHolderId() == holderid) {
					list.add(last);
				}
			}
		}
		return list;
	}

	public void addMessageItem(MessageItem item) {
		// Inserts without the id lookup that store does.
		m_db.save(item);
	}

	public void addNoticeMessage(NoticeMessage message) {
		m_db.save(message);
	}

	/** 发送中的消息, 按 eventId */
	public void updateCacheMessage(MessageItem item) {
		// Keyed by eventId, so a later update to the same send replaces the earlier entry.
		m_cachemessages.put(item.getEventId(), item);
	}

	public MessageItem getCacheMessage(String eventid) {
		return m_cachemessages.get(eventid);
	}

	public void removeCacheMessage(String eventid) {
		m_cachemessages.remove(eventid);
	}

	public Map<String, MessageItem> getCacheMessageMap() {
		// The live map is returned, so changes made by the caller affect the cache.
		return m_cachemessages;
	}

	public List<MessageItem> getCacheMessage(long holderid) {
		List<MessageItem> list = new ArrayList<MessageItem>();
		for (MessageItem item : m_cachemessages.values()) {
			if (item.getHolderId() == holderid) {
				list.add(item);
			}
		}
		return list;
	}

	// 待发布的话题与通知 ------------------------------------------------------------

	public void updateCacheTopic(CacheTopic topic) {
		m_cachetopics.put(topic.getEventId(), topic);
	}

	public void removeCacheTopic(String eventid) {
		// One eventid removes both the pending topic and the pending announcement.
		m_cachetopics.remove(eventid);
		m_cacheannouncements.remove(eventid);
	}

	public void updateCacheAnnouncement(CacheAnnouncement announcement) {
		m_cacheannouncements.put(announcement.getEventId(), announcement);
	}

	public List<CacheTopic> getCacheTopic(long holderid) {
		List<CacheTopic> list = new ArrayList<CacheTopic>();
		for (CacheTopic topic : m_cachetopics.values()) {
			if (topic.getHolderId() == holderid) {
				list.add(topic);
			}
		}
		// Sorted by CacheTopic's own ordering.
		Collections.sort(list);
		return list;
	}

	// 待上传文件 ------------------------------------------------------------

	public CacheUpload getCacheUpload(String path) {
		synchronized (m_uploads) {
			for (CacheUpload upload : m_uploads) {
				// Compared by calling equals on the stored path, so stored paths must not be null.
				if (upload.getFilePath().equals(path)) {
					return upload;
				}
			}
		}
		return null;
	}

	public void updateCacheUpload(CacheUpload upload) {
		CacheUpload old = getCacheUpload(upload.getFilePath());
		synchronized (m_uploads) {
			if (old != null) {
				upload.setId(old.getId());
				m_uploads.remove(old);
			}
			m_uploads.add(upload);
		}
		store(upload, upload.getId());
	}

	public void removeCacheUpload(String path) {
		CacheUpload old = getCacheUpload(path);
		if (old != null) {
			synchronized (m_uploads) {
				m_uploads.remove(old);
			}
			// Removed from memory and from the database; an unknown path changes nothing.
			m_db.delete(old);
		}
	}

	/** 该用户还没传上去的第一个文件 */
	public CacheUpload getUnCacheUpload(long holderid) {
		synchronized (m_uploads) {
			for (CacheUpload upload : m_uploads) {
				// An upload that has no server file name yet counts as not uploaded.
				if (upload.getHolderId() == holderid && (upload.getFileName() == null || upload.getFileName().length() == 0)) {
					return upload;
				}
			}
		}
		return null;
	}

	public void clearCacheUpload(boolean withdb) {
		synchronized (m_uploads) {
			if (withdb) {
				for (CacheUpload upload : m_uploads) {
					m_db.delete(upload);
				}
			}
			m_uploads.clear();
		}
	}

	public void setCacheUploadList(List<CacheUpload> uploads, boolean save) {
		synchronized (m_uploads) {
			m_uploads.clear();
			if (uploads != null) {
				m_uploads.addAll(uploads);
			}
		}
		if (save && uploads != null) {
			for (CacheUpload upload : uploads) {
				store(upload, upload.getId());
			}
		}
	}

	// 上传下载任务 ------------------------------------------------------------

	public Map<String, SmartFile> getFileUploadPool() {
		// The live map keyed by task id is returned, so callers see and change the current tasks.
		return m_fileuploads;
	}

	public void putFileUpload(SmartFile file) {
		m_fileuploads.put(file.getTaskId(), file);
	}

	public void removeFileUpload(String taskid) {
		m_fileuploads.remove(taskid);
	}

	public Map<String, SmartFile> getFileDownloadPool() {
		return m_filedownloads;
	}

	public void putFileDownload(SmartFile file) {
		m_filedownloads.put(file.getTaskId(), file);
	}

	public void removeFileDownload(String taskid) {
		m_filedownloads.remove(taskid);
	}

	/** 原文件与其压缩后的文件 */
	public void addCompressObject(String path, String compressed) {
		m_compressed.put(path, compressed);
	}

	// 文件路径 ------------------------------------------------------------

	/** 存储根目录下的目录, 没有则建 */
	public String getStoragePath(String path) {
		String dir = StorageUtil.getAvaRoot() + path;
		FileIoUtil.makeFolder(dir);
		return dir;
	}

	public String getImageSavePath(String filename) {
		// E.g. "a.jpg" gives the storage root, then C_IMAGE_PATH, then /a.jpg.
		return getStoragePath(C_IMAGE_PATH) + "/" + filename;
	}

	/** 当前用户新的图片(头像、拍照)文件 */
	public String getUserImageFilePath() {
		// One folder per user id, and a file named by the current millisecond, so two calls in the
		// same millisecond give the same name.
		return getStoragePath(USER_PATH + "/" + getUserId_2()) + "/" + System.currentTimeMillis() + ".jpg";
	}

	/** 新的录音文件 */
	public String getUserAudioFilePath() {
		return getStoragePath(CACHE_AUDIOS_PATH) + "/" + System.currentTimeMillis() + ".spx";
	}

	// 选中的图片 ------------------------------------------------------------

	public List<String> getSysImgsChoosed() {
		return m_sysimgs;
	}

	public void addSysImg(String path) {
		// A path that is already chosen is not added twice.
		if (!m_sysimgs.contains(path)) {
			m_sysimgs.add(path);
		}
	}

	public void removeSysImg(String path) {
		m_sysimgs.remove(path);
	}

	public boolean containsSysImgs(String path) {
		return m_sysimgs.contains(path);
	}

	public void clearSysImgs() {
		m_sysimgs.clear();
	}

	public void clearPostContent() {
		postContent = null;
	}

	// 异常日志 ------------------------------------------------------------

	/** done: 日志已上报 */
	public void setException(String file, boolean done) {
		m_exceptionfile = file;
		// Only memory changes; saveException is what keeps the values for the next start.
		m_exceptiondone = done;
	}

	public void saveException(String file, boolean done) {
		// Only preferences change; the in-memory values are set by setException or read back in
		// onCreate.
		m_prefs.edit().putString(SHARE_PREF_PARAM_EXCEPTIONFILE, file).putBoolean(SHARE_PREF_PARAM_EXCEPTIONDONE, done).commit();
	}

	public String getExceptionFile() {
		return m_exceptionfile;
	}

	public boolean isExceptionDone() {
		return m_exceptiondone;
	}

	// 设备与推送 ------------------------------------------------------------

	public String getDeviceCode() {
		return m_prefs.getString("devicecode", null);
	}

	public void setDeviceCode(String code) {
		pref("devicecode", code);
	}

	public String getGeTuiClientId() {
		// Gives an empty string when nothing was saved, unlike getDeviceCode, which gives null.
		return m_prefs.getString("getuiclientid", "");
	}

	public void setGeTuiClientId(String clientid) {
		pref("getuiclientid", clientid);
	}

	public String getReportedClientid() {
		return m_prefs.getString("reportedclientid", "");
	}

	public void setReportedClientid(String clientid) {
		pref("reportedclientid", clientid);
	}

	public String getReportedToken() {
		return m_prefs.getString("reportedtoken", "");
	}

	public void setReportedToken(String token) {
		pref("reportedtoken", token);
	}

	public boolean isBrandPushBound() {
		return m_brandbound;
	}

	public void setBrandPushBound(boolean bound) {
		m_brandbound = bound;
	}

	/** 小米推送注册成功: 存下并绑定到本设备 */
	public void setXiaomiRegId(String regid) {
		pref("xiaomiregid", regid);
		// Subscribers to EventPushBound receive the client type and id after the id is saved.
		EventBus.getDefault().post(new EventPushBound(this, PUSH_CLIENTTYPE_XIAOMI, regid));
	}

	// 通知 ------------------------------------------------------------

	public void notifierShow(int notifierid, String title, String text, byte type) {
		m_notifier.setLargeIcon(getNotifierLargeIcon());
		// The large icon and the component are requested from the subclass on every notification;
		// getNotifierComponent returns null for a type with no screen.
		m_notifier.notify(notifierid, title, text, getNotifierComponent(type));
	}

	public void notifierCancel(int notifierid) {
		m_notifier.cancel(notifierid);
	}

	public void notifierCancelAll() {
		m_notifier.cancelAll();
	}

	// Hybird 资源 ------------------------------------------------------------

	public List<HybirdResource> getHybirdResourceList() {
		return records(HybirdResource.class);
	}

	public HybirdResource hasHybirdResource(String uri) {
		for (HybirdResource resource : records(HybirdResource.class)) {
			if (resource.getUri().equals(uri)) {
				return resource;
			}
		}
		return null;
	}

	public boolean deleteHybirdResource(long resid, String uri) {
		boolean deleted = false;
		for (HybirdResource resource : records(HybirdResource.class)) {
			// Deletes every row matching both resid and uri, so duplicates go together; returns
			// false when none matched.
			if (resource.getResid() == resid && resource.getUri().equals(uri)) {
				m_db.delete(resource);
				deleted = true;
			}
		}
		return deleted;
	}

	/** 同一 uri 只留最新的一份 */
	public void saveHyBirdResource(HybirdResource resource) {
		// Takes the old row's id so that store updates it in place.
		HybirdResource old = hasHybirdResource(resource.getUri());
		if (old != null) {
			resource.setId(old.getId());
		}
		store(resource, resource.getId());
	}
}
