/*
 * Runs as a sticky background Android service that connects the app's EventBus traffic to its HTTP
 * back end, local database and push SDK. onCreate builds the collaborators, registers this object
 * on the bus together with a connectivity receiver, a heartbeat receiver and a phone-state
 * listener, and then starts several scheduled executors; onDestroy stops the executors and then
 * unregisters. Most work arrives as bus events. Each onEventMainThread or onEventBackgroundThread
 * handler calls SmartClient and answers by posting a matching response event, so a multi-step flow
 * such as dispatch lookup, nonce request and sign-in is chained purely by posting events. Almost
 * all shared state lives in MainerApplication: the user, token, server URLs, caches, unread
 * counters and the upload and download pools. Handlers on several threads read and update it.
 */
package com.lanratra.android.common.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import cc.zuv.android.ffmpeg.FFMpegKit;
import cc.zuv.android.fileio.FileIoUtil;
import cc.zuv.android.manager.DevMan;
import cc.zuv.android.manager.TeleMan;
import cc.zuv.android.manager.WifiMan;
import cc.zuv.android.manager.WinMan;
import cc.zuv.android.remote.core.Arrays;
import cc.zuv.lang.StringUtils;
import cc.zuv.utility.DigestCoder;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.igexin.sdk.PushManager;
import com.lanratra.android.common.EventIdRender;
import com.lanratra.android.common.IConfig;
import com.lanratra.android.common.IERRCode;
import com.lanratra.android.common.ZuvException;
import com.lanratra.android.common.application.MainerApplication;
import com.lanratra.android.common.event.EventCacheAnnouncementReq;
import com.lanratra.android.common.event.EventCacheAnnouncementRes;
import com.lanratra.android.common.event.EventCacheTopicChangeReq;
import com.lanratra.android.common.event.EventCacheTopicChangeRes;
import com.lanratra.android.common.event.EventCheckVersionReq;
import com.lanratra.android.common.event.EventCheckVersionRes;
import com.lanratra.android.common.event.EventConnectivityChange;
import com.lanratra.android.common.event.EventContactManUpdateReq;
import com.lanratra.android.common.event.EventContactManUpdateRes;
import com.lanratra.android.common.event.EventContactsUpdateReq;
import com.lanratra.android.common.event.EventFindPassSmsReq;
import com.lanratra.android.common.event.EventFindPassSmsRes;
import com.lanratra.android.common.event.EventGeTuiClientIdReq;
import com.lanratra.android.common.event.EventGeTuiClientIdRes;
import com.lanratra.android.common.event.EventLoadSchoolData;
import com.lanratra.android.common.event.EventLoadUserData;
import com.lanratra.android.common.event.EventMessageReadedClear;
import com.lanratra.android.common.event.EventMessageReceive;
import com.lanratra.android.common.event.EventMessageSendReq;
import com.lanratra.android.common.event.EventMessageSendRes;
import com.lanratra.android.common.event.EventMessageSended;
import com.lanratra.android.common.event.EventNotifySelectBaby;
import com.lanratra.android.common.event.EventNotifySelectSchool;
import com.lanratra.android.common.event.EventPushAttend;
import com.lanratra.android.common.event.EventPushBound;
import com.lanratra.android.common.event.EventPushInform;
import com.lanratra.android.common.event.EventPushTopic;
import com.lanratra.android.common.event.EventPushTopicAttach;
import com.lanratra.android.common.event.EventRefreshTokenReq;
import com.lanratra.android.common.event.EventUpdateContactOtherReq;
import com.lanratra.android.common.event.EventUpdateContactOtherRes;
import com.lanratra.android.common.event.EventUpdateContactReq;
import com.lanratra.android.common.event.EventUpdateContactRes;
import com.lanratra.android.common.event.EventUpdateDispatchReq;
import com.lanratra.android.common.event.EventUpdateDispatchRes;
import com.lanratra.android.common.event.EventUpdateHybirdResource;
import com.lanratra.android.common.event.EventUploadFileReq;
import com.lanratra.android.common.event.EventUploadFileRes;
import com.lanratra.android.common.event.EventUserAuthorizeReq;
import com.lanratra.android.common.event.EventUserAuthorizeRes;
import com.lanratra.android.common.event.EventUserChgPassBySmsReq;
import com.lanratra.android.common.event.EventUserChgPassBySmsRes;
import com.lanratra.android.common.event.EventUserChgPassReq;
import com.lanratra.android.common.event.EventUserChgPassRes;
import com.lanratra.android.common.event.EventUserLogonReq;
import com.lanratra.android.common.event.EventUserLogonRes;
import com.lanratra.android.common.event.EventUserLogoutReq;
import com.lanratra.android.common.event.EventUserLogoutRes;
import com.lanratra.android.common.event.FileDownloadProduceEvent;
import com.lanratra.android.common.event.FileDownloadResultEvent;
import com.lanratra.android.common.event.FileUploadProduceEvent;
import com.lanratra.android.common.event.FileUploadResultBatchEvent;
import com.lanratra.android.common.event.FileUploadResultEvent;
import com.lanratra.android.common.event.FileUploadTimeoutEvent;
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
import com.lanratra.android.common.persist.LinkUserInfo;
import com.lanratra.android.common.persist.MessageItem;
import com.lanratra.android.common.persist.MessageLast;
import com.lanratra.android.common.persist.PayLoadResource;
import com.lanratra.android.common.persist.PushAttend;
import com.lanratra.android.common.persist.PushInform;
import com.lanratra.android.common.persist.PushTopic;
import com.lanratra.android.common.persist.PushTopicAttach;
import com.lanratra.android.common.persist.School;
import com.lanratra.android.common.persist.SchoolExtra;
import com.lanratra.android.common.persist.SchoolLinkList;
import com.lanratra.android.common.persist.SmartFile;
import com.lanratra.android.common.persist.User;
import com.lanratra.android.common.persist.Version;
import com.lanratra.android.common.response.Result;
import com.lanratra.android.common.response.impl.AccountLoginAuthorize;
import com.lanratra.android.common.response.impl.AccountLoginRequestSmscode;
import com.lanratra.android.common.response.impl.AccountLoginSignin;
import com.lanratra.android.common.response.impl.AccountLoginToken;
import com.lanratra.android.common.response.impl.AccountUserGet;
import com.lanratra.android.common.response.impl.AppUpdateLatest;
import com.lanratra.android.common.response.impl.GslbServers;
import com.lanratra.android.common.response.impl.HybirdResourceResult;
import com.lanratra.android.common.response.impl.NsmContactUsersGet;
import com.lanratra.android.common.response.impl.NsmSchoolsClazzesGet;
import com.lanratra.android.common.response.impl.NsmSchoolsGet;
import com.lanratra.android.common.response.impl.NsmUsersBabysGet;
import com.lanratra.android.common.response.impl.NsmUsersContacts;
import com.lanratra.android.common.response.impl.NsmUsersShoolsGet;
import com.lanratra.android.common.response.impl.PushCommon;
import com.lanratra.android.common.response.upload.ResultBatchUpload;
import com.lanratra.android.common.response.upload.ResultUpload;
import com.lanratra.android.common.response.upload.UploadData;
import com.lanratra.android.common.smarthttp.ProviderCaller;
import com.lanratra.android.common.smarthttp.ProviderCallerBatch;
import com.lanratra.android.common.smarthttp.ResultFile;
import com.lanratra.android.common.smarthttp.SmartCallback;
import com.lanratra.android.common.smarthttp.SmartClient;
import com.lanratra.android.common.smarthttp.SmartParams;
import com.lanratra.android.common.ui.listener.PhoneStateChangeListener;
import com.lanratra.android.common.ui.receiver.ConnectivityReceiver;
import com.lanratra.android.common.ui.utility.CollectionUtils;
import com.lanratra.android.common.ui.utility.ConnectionMan;
import com.lanratra.android.common.ui.utility.DateUtils;
import com.lanratra.android.common.ui.utility.DeviceUtil;
import com.lanratra.android.common.ui.utility.ImageUtils;
import com.lanratra.android.common.ui.utility.MD5Util;
import com.lanratra.android.common.ui.utility.RandomUtils;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every public onEvent method is an EventBus subscriber. The suffix picks the delivery thread:
 * MainThread handlers may only start asynchronous SmartClient calls, while BackgroundThread
 * handlers block on executors and on getc/postc.
 */
public class MainerService extends Service implements IConfig, IERRCode
{
	private final static Logger						logger						= LoggerFactory.getLogger(MainerService.class);

	/**
	 * Holds the AlarmManager and the exact PendingIntent it was given, so shutdown_keepalive_am
	 * can cancel the same broadcast that startup_keepalive_am scheduled. Both stay null until the
	 * alarm heartbeat is started.
	 */
	private   AlarmManager 							mAlarmManager;
	private   PendingIntent 						mPendingIntentBeatHart;
	
	
	/**
	 * Assigned in initial(). Nearly every handler reads server URLs, the user and the token
	 * through it. Bus registration happens after initial(), so no handler can see it null.
	 */
	private MainerApplication 						m_application				= null;
	/**
	 * Offers callback forms (get, post, put, upload) and blocking forms (getc, postc). In this
	 * class the blocking forms are called only from background handlers or from a dedicated
	 * thread.
	 */
	private SmartClient 							m_smartclient    			= null;
	/**
	 * Single-thread executor created in the constructor and handed out through getExecutorService;
	 * nothing inside this class submits to it.
	 */
	private ExecutorService 						m_executorservice 			= null;

	/**
	 * Three-thread scheduled pool that runs the cache_upload and cache_topic retry sweeps. It is
	 * created by startup_cache and stopped when the network drops.
	 */
	private ScheduledExecutorService 				m_cacheservice				= null;
	/**
	 * Single-thread executor for uploads. The periodic sweep, the staggered per-file jobs and the
	 * batch jobs all queue here, so uploads run one at a time.
	 */
	private ScheduledExecutorService 				service_uploadfile			= null;
	/**
	 * Three-thread pool for downloads, so up to three CallerFileDownload jobs can run at once next
	 * to the periodic sweep.
	 */
	private ScheduledExecutorService 				service_downloadfile		= null;
	/**
	 * Executor-driven heartbeat. Unlike the alarm heartbeat, it is started only when a
	 * connectivity event reports an active network.
	 */
	private ScheduledExecutorService 				m_keepaliveservice 			= null;
	/**
	 * Runs the reachability probe. It is started in startup() and again on every active-network
	 * event, and it is shut down when the network is lost.
	 */
	private ScheduledExecutorService 				m_connectivityservice 		= null;
	
	/**
	 * Asked before every upload and download attempt. If it reports no active network, the attempt
	 * is skipped and a result with status 257 is posted.
	 */
	private ConnectionMan 							connman 					= null;
	
	private boolean 								m_running 					= false;
	/**
	 * Service-local connection flag and timestamp. The probe and the network handler update the
	 * application's flag instead, so these two change only through setConnected and
	 * setConnTimeStamp.
	 */
	private boolean 								m_connected 				= false;
	private long 									m_connectstamp 				= 0;
	
	private BroadcastReceiver						m_connectivityreceiver 		= null;
	private PhoneStateListener 						m_phonestatelistener 		= null;
	private TelephonyManager 						m_telephonymanager 			= null;
	
	/**
	 * Used for video compression both in batch preprocessing and in execute_upload, whenever a
	 * video exceeds the size threshold.
	 */
	private FFMpegKit 								ffmpegkit = new FFMpegKit();
	
	/**
	 * Returning null makes the service unbindable; clients reach it only by starting it and by
	 * posting events.
	 */
	@Override
	public IBinder 									onBind			(Intent intent) { return null; }
	@Override
	public void 									onCreate		() { logger.info("create");		initial();		register();		startup(); }
	@Override
	public void 									onDestroy		() { logger.info("destory");	shutdown();		unregister();	}
	
	@Override
	public int 										onStartCommand	(Intent intent, int flags, int startId) { return START_STICKY; }
	
	/**
	 * The executor is made here rather than in onCreate, so it exists even before the framework
	 * calls onCreate.
	 */
	public 											MainerService	() { logger.info("construct");	m_executorservice = Executors.newSingleThreadExecutor(); }

	private void initial()
	{
		logger.info("initial");
		// Only builds collaborators and registers nothing. The connected flag starts false and the
		// timestamp records creation time; registration is left to register().
		m_telephonymanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		m_connectivityreceiver = new ConnectivityReceiver();
		m_phonestatelistener = new PhoneStateChangeListener();
		
		m_application = (MainerApplication) getApplication();
		m_smartclient = new SmartClient(m_application);
		
		m_connected = false;
		m_connectstamp = System.currentTimeMillis();
		connman = new ConnectionMan(this);
		
		//个推代码
		PushManager.getInstance().initialize(getApplicationContext(), PusherService.class);
		
	}
	
	private void register()
	{
		logger.info("register");
		EventBus.getDefault().register(this);
		
		IntentFilter if_connupdate = new IntentFilter();
		if_connupdate.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(m_connectivityreceiver, if_connupdate);
		
		IntentFilter if_keepalive = new IntentFilter();
		// The action string carries the app type as a suffix and must match the Intent built in
		// startup_keepalive_am exactly, or alarm broadcasts reach no receiver. For app type parent
		// both sides use ACTION_HEARTBEAT_parent.
		if_keepalive.addAction("ACTION_HEARTBEAT_" + m_application.getAppType());
		registerReceiver(keepalive_recevier, if_keepalive);
		
		// Data-connection-state changes go to PhoneStateChangeListener. unregister() passes
		// LISTEN_NONE with the same listener object to stop them.
		m_telephonymanager.listen(m_phonestatelistener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
	}
	
	private void unregister()
	{
		logger.info("unregister");
		// unregisterReceiver throws IllegalArgumentException for a receiver that was never
		// registered, so this assumes register() completed during onCreate.
		unregisterReceiver(m_connectivityreceiver);
		unregisterReceiver(keepalive_recevier);
		m_telephonymanager.listen(m_phonestatelistener, PhoneStateListener.LISTEN_NONE);
		EventBus.getDefault().unregister(this);
	}
	
	private void startup()
	{
		logger.info("startup");
		// The dispatch lookup uses the blocking getc, so it gets its own thread to keep onCreate
		// off the network. The server URLs may still be the previous values until it finishes.
		new Thread(gslb_server_caller).start();
		startup_connectivity();
		// The alarm heartbeat starts here unconditionally. The executor heartbeat
		// (startup_keepalive) starts only from the connectivity handler.
		startup_keepalive_am();
		startup_cache();
		startup_uploadfile();
		startup_downloadfile();
	}
	
	private void shutdown()
	{
		logger.info("shutdown");
		// Tears down the same five mechanisms that startup() started.
		shutdown_connectivity();
		shutdown_keepalive_am();
		shutdown_cache();
		shutdown_uploadfile();
		shutdown_downloadfile();
	}
	
	//以下 智能 上传/下载 控制器 ------------------------------------------------------------

	public void startup_uploadfile()
	{
		// Recreates the executor only when it is absent or already shut down, so repeated calls
		// are harmless. The sweep first runs 30 s after start and then every 30 s.
		if (service_uploadfile == null || service_uploadfile.isShutdown() || service_uploadfile.isTerminated())
		{
			shutdown_uploadfile();
			service_uploadfile = Executors.newSingleThreadScheduledExecutor();
			service_uploadfile.scheduleAtFixedRate(caller_uploadfile, 30, 30, TimeUnit.SECONDS);
		}
	}
	
	public void shutdown_uploadfile()
	{
		if (service_uploadfile != null) {
			// shutdownNow interrupts a running upload and drops queued work, including staggered
			// CallerFileUpload jobs that have not fired yet. Setting the field to null lets the
			// next startup recreate it.
			service_uploadfile.shutdownNow();
			service_uploadfile = null;
		}
	}
	
	public void startup_downloadfile()
	{
		// Same guard pattern as the upload executor; downloads are swept every 30 s after a 30 s
		// delay.
		if (service_downloadfile == null || service_downloadfile.isShutdown() || service_downloadfile.isTerminated())
		{
			shutdown_downloadfile();
			service_downloadfile = Executors.newScheduledThreadPool(3);
			service_downloadfile.scheduleAtFixedRate(caller_downloadfile, 30, 30, TimeUnit.SECONDS);
		}
	}
	
	public void shutdown_downloadfile()
	{
		if (service_downloadfile != null) {
			service_downloadfile.shutdownNow();
			service_downloadfile = null;
		}
	}
	
    /**
     * Periodic sweep: each tick starts at most one pending upload taken from the application's
     * upload pool.
     */
    public Runnable caller_uploadfile = new Runnable()
    {
        public void run()
        {
        	logger.info("caller_uploadfile");
    		SmartFile smartfile = popFileUpload();
    		if (smartfile != null) {
    			execute_upload(smartfile);
    		}
        }
    };
	
    /**
     * One-shot job bound to a specific SmartFile. FileUploadProduceEvent schedules these with a
     * delay for non-batch uploads.
     */
    class CallerFileUpload implements Runnable
    {
    	SmartFile smartfile;
    	public CallerFileUpload(SmartFile smartfile) {
    		this.smartfile = smartfile;
    	}
        public void run()
        {
        	logger.info("caller_uploadfile");
        	execute_upload(smartfile);
        }
    }
    
    /**
     * Runs one multi-file upload request for all files of a batch; the batch id is carried through
     * to the result event.
     */
    class CallerFileUploadBatch implements Runnable
    {
    	SmartFile smartfiles[];
    	String batchid;
    	public CallerFileUploadBatch(String batchid, SmartFile... smartfiles) {
    		this.batchid = batchid;
    		this.smartfiles = smartfiles;
    	}
        public void run()
        {
        	logger.info("caller_uploadfiles");
        	execute_upload_batch(batchid, smartfiles);
        }
    }
    
    /**
     * Periodic download sweep; it starts at most one pending download per tick.
     */
    public Runnable caller_downloadfile = new Runnable()
    {
        public void run()
        {
        	logger.trace("caller_downloadfile");
    		SmartFile smartfile = popFileDownload();
    		if (smartfile != null) {
    			execute_download(smartfile);
    		}
        }
    };
    
    /**
     * One-shot download job queued immediately by FileDownloadProduceEvent for each file.
     */
    class CallerFileDownload implements Runnable
    {
    	SmartFile smartfile;
    	public CallerFileDownload(SmartFile smartfile) {
    		this.smartfile = smartfile;
    	}
        public void run()
        {
        	logger.trace("caller_downloadfile");
        	execute_download(smartfile);
        }
    }
	
	/**
	 * Walks the shared upload pool. Entries that are done, or whose getRetry() is zero or more,
	 * are removed. The first remaining entry that is an upload (not isDown), has a server URL and
	 * a local path, and whose file exists is returned. Entries failing those checks without being
	 * removed stay for a later sweep. An empty pool returns null.
	 */
	public SmartFile popFileUpload()
	{
		SmartFile smartfile = null;
		Iterator<SmartFile> iterator = m_application.getFileUploadPool().values().iterator();
		while (iterator.hasNext())
		{
			smartfile = iterator.next();
			String taskid = smartfile.getTaskId();
			String serverurl = smartfile.getServerFileUrl();
			String filepath = smartfile.getFilePath();
			boolean isdown = smartfile.isDown();
			boolean isdone = smartfile.isDone();
			if (isdone || smartfile.getRetry() >= 0)
			{
				m_application.removeFileUpload(taskid);
			}
			else
			if (!isdown && StringUtils.NotEmpty(serverurl) && StringUtils.NotEmpty(filepath) && new File(filepath).exists())
			{
				return smartfile;
			}
		}
		return null;
	}
	
	/**
	 * Mirror of popFileUpload for the download pool. It requires isDown to be true and skips the
	 * file-existence check, because the local path is where the download will be written.
	 */
	public SmartFile popFileDownload()
	{
		SmartFile smartfile = null;
		Iterator<SmartFile> iterator = m_application.getFileDownloadPool().values().iterator();
		while (iterator.hasNext())
		{
			smartfile = iterator.next();
			String taskid = smartfile.getTaskId();
			String serverurl = smartfile.getServerFileUrl();
			String filepath = smartfile.getFilePath();
			boolean isdown = smartfile.isDown();
			boolean isdone = smartfile.isDone();
			if (isdone || smartfile.getRetry() >= 0)
			{
				m_application.removeFileDownload(taskid);
			}
			else
			if (isdown && StringUtils.NotEmpty(serverurl) && StringUtils.NotEmpty(filepath))
			{
				return smartfile;
			}
		}
		return null;
	}
	
	/**
	 * Registered in register() for the heartbeat action. Each alarm broadcast runs KeepAlive on
	 * the main thread, where BroadcastReceiver callbacks are delivered.
	 */
	private BroadcastReceiver		keepalive_recevier 			= new BroadcastReceiver()
																{
																	@Override
																	public void onReceive(Context context, Intent intent)
																	{
																		KeepAlive();
																	}
																};
	//以下 Application 保活服务 ------------------------------------------------------------
	
	//使用AlarmManager做轮询操作
	public void startup_keepalive_am(){
		// The first broadcast fires 40 s after the current elapsed-realtime clock and then repeats
		// roughly every 40 s; ELAPSED_REALTIME_WAKEUP wakes the device for it. Request code 0 with
		// FLAG_UPDATE_CURRENT yields an equal PendingIntent on each call, so calling this again
		// replaces the alarm rather than adding a second one.
		mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

		Intent intentBeatHart = new Intent("ACTION_HEARTBEAT_" + m_application.getAppType());
		//进行广播意图的获取的 Receiver 中接收到后回调  onReceive 方法
		mPendingIntentBeatHart = PendingIntent.getBroadcast(this, 0, intentBeatHart, PendingIntent.FLAG_UPDATE_CURRENT);
		//开始使用AlarmManager
		long HEARTBEAT_INTERVAL			= 40*1000;
		long triggerAtTime = SystemClock.elapsedRealtime() + HEARTBEAT_INTERVAL;
		mAlarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, HEARTBEAT_INTERVAL, mPendingIntentBeatHart);
	}
	
	public void shutdown_keepalive_am(){
		// Both fields are set only once startup_keepalive_am has run; before that there is nothing
		// to cancel.
		if(mAlarmManager != null && mPendingIntentBeatHart != null){
			mAlarmManager.cancel(mPendingIntentBeatHart);
		}
	}
	
	public void Beep(int tone)
	{
		// A tone argument other than 1 plays TONE_PROP_BEEP.
		ToneGenerator tg = new ToneGenerator(1, ToneGenerator.MAX_VOLUME);
		if(tone == 1)
			tg.startTone(97);
		else
			tg.startTone(ToneGenerator.TONE_PROP_BEEP);
	}
	
	public void startup_keepalive()
	{
		// Same create-if-dead guard as the other executors. The first run is after 30 s and later
		// runs every 40 s, in parallel with the alarm heartbeat; both paths end in KeepAlive.
		if (m_keepaliveservice == null || m_keepaliveservice.isShutdown() || m_keepaliveservice.isTerminated()) {
			shutdown_keepalive();
			m_keepaliveservice = Executors.newSingleThreadScheduledExecutor();
			m_keepaliveservice.scheduleAtFixedRate(keepalive, 30, 40, TimeUnit.SECONDS);
		}
	}
	
	public void shutdown_keepalive()
	{
		if (m_keepaliveservice != null) {
			m_keepaliveservice.shutdownNow();
			m_keepaliveservice = null;
		}
	}
	
	private long m_last_keepalive = 0;
    /**
     * Executor-side counterpart of keepalive_recevier; it runs KeepAlive on the executor thread
     * instead of the main thread.
     */
    public Runnable keepalive			= new Runnable()
	{
	    public void run()
	    {
	    	KeepAlive();
	    }
	};
	
    //以下 Application 网络连接状态检测 ------------------------------------------------------------
    
    public void startup_connectivity()
	{
		// The reachability probe first runs after 20 s and then every 120 s. The network handler
		// also runs it once immediately on its own thread.
		if (m_connectivityservice == null || m_connectivityservice.isShutdown() || m_connectivityservice.isTerminated()) {
			shutdown_connectivity();
			m_connectivityservice = Executors.newSingleThreadScheduledExecutor();
			m_connectivityservice.scheduleAtFixedRate(connectivity, 20, 120, TimeUnit.SECONDS);
		}
	}
	
	public void shutdown_connectivity()
	{
		if (m_connectivityservice != null) {
			m_connectivityservice.shutdownNow();
			m_connectivityservice = null;
		}
	}
	
    private Runnable connectivity = new Runnable()
    {
    	public void run()
    	{
       		// Sends a HEAD request to a fixed public web address with 10 s connect and read
       		// timeouts. The address is only a reachability target; no response body is read.
       		String url = "http://www.baidu.com";
            HttpClient client = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
            HttpConnectionParams.setSoTimeout(client.getParams(), 10000);
            HttpHead head = new HttpHead(url);
            int connstate = 0;
            try {
                HttpResponse response = client.execute(head);
                connstate = response.getStatusLine().getStatusCode();
            	logger.info("Connectivity : " + connstate);
        		// Only an exact 200 marks the app connected. For example, a 302 redirect gives
        		// connstate 302 and the app is marked disconnected.
        		m_application.setConnected(connstate == 200);
            } catch (ClientProtocolException e) {
            	// A protocol error leaves the application's connected flag unchanged, while any
            	// other I/O failure, such as a timeout, sets it to false.
            	logger.error("不支持协议", e);
            } catch (IOException e) {
            	logger.error("读写错误", e);
        		m_application.setConnected(false);
            }
    	}
    };
    
    //以下 Application 本地缓存控制 ------------------------------------------------------------
    
	public void startup_cache()
	{
		// Unlike the other startup methods this does not call shutdown first. Both sweeps share
		// the three threads: uploads every 15 s and topics every 20 s, each starting after 30 s.
		if (m_cacheservice == null || m_cacheservice.isShutdown() || m_cacheservice.isTerminated())
		{
			m_cacheservice = Executors.newScheduledThreadPool(3);
			
			m_cacheservice.scheduleAtFixedRate(cache_upload, 30, 15, TimeUnit.SECONDS);
			m_cacheservice.scheduleAtFixedRate(cache_topic, 30, 20, TimeUnit.SECONDS);
		}
	}
	
	public void shutdown_cache()
	{
		if (m_cacheservice != null) {
			// shutdown() rather than shutdownNow(), so a sweep already running completes while
			// later periodic runs are cancelled.
			m_cacheservice.shutdown();
			m_cacheservice = null;
		}
	}
	
    private Runnable cache_upload = new Runnable()
    {
    	public void run()
    	{
    		logger.debug("cache_upload");
    		// Reads the current user id and User from the application on every run, so the sweep
    		// follows account switches without being restarted.
    		long userid = m_application.getUserId_2();
    		User user = m_application.getUser_2();
        	// With the user's Wi-Fi limit on, pending uploads wait while the device is on mobile
        	// data without Wi-Fi. A null user never blocks the upload.
        	if (m_application.isMobile() && !m_application.isWifi() && user != null && user.isWifiLimit()) {
        		logger.debug("User " + user.getUserAccount() + " Enable Wifi Limit" );
        	} else {
        		// Retries one pending CacheUpload per run by posting it as a single-path
        		// EventUploadFileReq. That handler uploads the file and records the returned
        		// server name.
        		final CacheUpload _upload = m_application.getUnCacheUpload(userid);
	    		if (_upload == null) {
	        		logger.debug("User " + (user != null ? user.getUserAccount() : userid) + " No CacheUpload" );
	    		} else {
	    			List<String> _paths = Arrays.asList(new String[]{_upload.getFilePath()});
	    			EventBus.getDefault().post(new EventUploadFileReq(userid, EventIdRender.renderStamp(), _paths, _upload.getFileType()));
	    		}
        	}
    	}
    };
    
    /**
     * Posts only the first cached message per run; the break after the first post makes the loop a
     * one-item peek.
     */
    public Runnable cache_message = new Runnable()
    {
    	public void run()
    	{
    		logger.debug("cache_message");
    		long userid = m_application.getUserId_2();
    		List<MessageItem> _list = m_application.getCacheMessage(userid);
    		if (_list != null) {
	    		for (MessageItem _map : _list) {
	        		logger.debug("cache_message : " + _map.getEventId());
	        		EventBus.getDefault().post(new EventMessageSendReq(_map));
	        		break;
	    		}
    		}
    	}
    };
    
    /**
     * Resubmits the first cached topic whose submit count is non-zero, one per run.
     */
    private Runnable cache_topic = new Runnable()
    {
    	public void run()
    	{
    		logger.debug("cache_topic");
    		long userid = m_application.getUserId_2();
    		List<CacheTopic> _list = m_application.getCacheTopic(userid);
    		if (_list != null) {
	    		for (CacheTopic _topic : _list) {
	        		logger.debug("cache_topic : " + _topic.getEventId());
	        		// Topics still at zero are skipped. EventCacheTopicChangeReq increments the
	        		// count when the server rejects a submission, so this sweep retries only
	        		// topics that failed at least once.
	        		if (_topic.getSubmitNum() != 0) {
	            		EventBus.getDefault().post(new EventCacheTopicChangeReq(_topic));
	            		break;
	        		}
	    		}
    		}
    	}
    };
	
	public void KeepAlive()
    {
		// A refresh is requested when a token exists and expires within 40 s. For example, a TTL
		// of now+30 000 ms triggers EventRefreshTokenReq, while now+60 000 ms does not.
		long now = System.currentTimeMillis();
		logger.info("keepalive : " + now);
		if (StringUtils.NotEmpty(m_application.getToken()) && (m_application.getTtl() < now + 40*1000)) {
			logger.info("Apis KeepAlive running..." );
			EventBus.getDefault().post(new EventRefreshTokenReq());
		}
    }

	public MainerApplication getMainerApplication() { return m_application; }
	
	public boolean							isConnected				(){ return m_connected; }
	public void 							setConnected			(boolean _c) { m_connected = _c; }
	public void								setConnTimeStamp		() { m_connectstamp = System.currentTimeMillis(); }

	public ExecutorService 					getExecutorService		() { return m_executorservice; }
	
	/**
	 * Asks the dispatch server for the auth, APIs and file base URLs. The application's URLs are
	 * replaced only when all three are non-empty; otherwise the existing ones stay. Nothing is
	 * posted back.
	 */
	private Runnable gslb_server_caller = new Runnable()
	{
	    public void run()
	    {
			SmartParams params = new SmartParams();
	    	params.put("apptype", m_application.getAppType());
	    	params.put("appvercode", m_application.getAppVerCode());
	    	params.put("usehttps", true);
	    	String url = m_application.getDispServerURL() + "/gslb/servers";
	    	GslbServers result = m_smartclient.getc(url, params, GslbServers.class);
	    	if (result != null && result.getData() != null) {
	    		String auth = result.getData().getAuthURL();
	    		String apis = result.getData().getApisURL();
	    		String file = result.getData().getFileURL();
				if (StringUtils.NotEmpty(auth) &&
					StringUtils.NotEmpty(apis) &&
					StringUtils.NotEmpty(file)) {
					m_application.setServerURL(apis, auth, file);
				}
	    	}
		}
	};
	
	public void onEventBackgroundThread(EventConnectivityChange event)
	{
		logger.info("EventConnectivityChange");
		if (event != null)
		{
			boolean isactive = event.isActive();
			boolean ismobile = event.isMobile();
			boolean iswifi	 = event.isWifi();
			m_application.setNetState(iswifi, ismobile);
			// When the network is active, a probe runs immediately and the probe, executor
			// heartbeat and cache sweeps are (re)started; the guards make restarts cheap if they
			// are already running. When it is lost, the app is marked disconnected and those three
			// stop. The upload and download executors keep running; their jobs check connman
			// themselves.
			if (isactive) {
				new Thread(connectivity).start();
				startup_connectivity();
				startup_keepalive();
				startup_cache();
			} else {
				m_application.setConnected(false);
				shutdown_connectivity();
				shutdown_keepalive();
				shutdown_cache();
			}
		}
	}

	public void onEventMainThread(EventRefreshTokenReq event)
	{
		logger.info("EventRefreshTokenReq");
		if (event != null)
		{
			// Renews the token for the current account. Only the callback touches state, so the
			// old token stays in use until the response arrives.
			SmartParams params = new SmartParams();
			params.put("username", m_application.getUserAccount());
			params.put("usertype", m_application.getAppType());
			String url = m_application.getAuthServerURL() + "/account/login/token";
			m_smartclient.post(url, params, new SmartCallback<AccountLoginToken>()
			{
				@Override public void onSuccess(int statusCode, AccountLoginToken result) {
					if (result.getData() != null) {
						String access_token = result.getData().getAccesstoken();
						long   access_ttl	= result.getData().getEmpiretime();
						// The new token is stored only if it is non-empty and its expiry is still
						// in the future; any other response is dropped silently and no event is
						// posted.
						if (StringUtils.NotEmpty(access_token) && access_ttl > System.currentTimeMillis()) {
							m_application.setToken(access_token, access_ttl);
						}
					}
				}
				@Override
				public void onFailure(int statusCode, String message) {
					logger.error("failure : " + statusCode + "," + message);
				}
			}, AccountLoginToken.class, false, false);
		}
	}
	
	public void onEventMainThread(EventUpdateDispatchReq event)
	{
		logger.info("EventUpdateDispatchReq");
		// First step of sign-in. On missing account or password an EventUpdateDispatchRes with
		// code 0 is posted, so a caller is not left waiting.
		if (event == null || StringUtils.IsEmpty(event.getAccount()) || StringUtils.IsEmpty(event.getEncpass())) {
			EventBus.getDefault().post(new EventUpdateDispatchRes(0, "参数错误"));
		} else {
			final String encpass = event.getEncpass();
			final boolean background = event.isBackground();
			final String usertype = event.getUsertype();
			
			String preaccount  = event.getAccount();
			boolean presimulate = event.isSimulate();
			String dispurl	 = m_application.getDispServerURL();
			// An account of exactly 19 characters ending with 20150101 switches to the dev
			// dispatch URL, has the suffix stripped and forces simulate mode. For example, an
			// 11-character account followed by 20150101 continues as the 11-character account.
			if (preaccount.length()==19 && preaccount.endsWith("20150101")) {
				dispurl	 = m_application.getDispDevServerURL();
				preaccount = preaccount.substring(0, preaccount.lastIndexOf("20150101"));
				presimulate = true;
			}
			final String account = preaccount;
			final boolean simulate = presimulate;
			
			// Background logins skip the dispatch lookup and go straight to the authorize step,
			// keeping whatever server URLs are already set.
			if (background) {
				EventBus.getDefault().post(new EventUserAuthorizeReq(account, encpass, background, simulate, usertype));
			} else {
				SmartParams params = new SmartParams();
				params.put("username", account);
				params.put("apptype", m_application.getAppType());
		    	params.put("appvercode", m_application.getAppVerCode());
		    	params.put("usehttps", true);
		    	String url = dispurl + "/gslb/servers";
		    	m_smartclient.get(url, params, new SmartCallback<GslbServers>()
				{
					@Override public void onSuccess(int statusCode, GslbServers result) {
						// A response without data posts no EventUpdateDispatchRes at all. Success
						// is reported even when the URLs are incomplete and the old ones are kept.
						if (result.getData() != null) {
				    		String auth = result.getData().getAuthURL();
				    		String apis = result.getData().getApisURL();
				    		String file = result.getData().getFileURL();
							if (StringUtils.NotEmpty(auth) &&
								StringUtils.NotEmpty(apis) &&
								StringUtils.NotEmpty(file)) {
								m_application.setServerURL(apis, auth, file);
							}
							EventBus.getDefault().post(new EventUpdateDispatchRes(1, "请求成功", account, encpass, background, simulate));
						}
					}
					@Override
					public void onFailure(int statusCode, String message) {
						logger.error("failure : " + statusCode + "," + message);
						EventBus.getDefault().post(new EventUpdateDispatchRes(0, message, account, encpass, background, simulate));
					}
				}, GslbServers.class, null, false, false);
			}
		}
	}

	public void onEventMainThread(EventUserAuthorizeReq event)
	{
		logger.info("EventUserAuthorizeReq");
		// Second step: fetches a one-time nonce for the account. usertype and apptype sent to the
		// server come from the application, not from the event.
		if (event == null || StringUtils.IsEmpty(event.getAccount()) || StringUtils.IsEmpty(event.getEncpass())) {
			EventBus.getDefault().post(new EventUserAuthorizeRes(0, "参数错误"));
		} else {
			final String account  = event.getAccount();
			final String encpass = event.getEncpass();
			final boolean background = event.isBackground();
			final boolean  simulate = event.isSimulate();
			String usertype    = event.getUsertype();
			SmartParams params = new SmartParams();
			params.put("username", account);
			params.put("usertype", m_application.getUserType());
			params.put("apptype", m_application.getAppType());
			String url = m_application.getAuthServerURL() + "/account/login/authorize";
			m_smartclient.post(url, params, new SmartCallback<AccountLoginAuthorize>()
			{
				@Override public void onSuccess(int statusCode, AccountLoginAuthorize result) {
					// As in the dispatch step, a response without data ends the flow silently.
					if (result.getData() != null) {
						String auth_nonce = result.getData().getNonce();
						// A background login chains directly into EventUserLogonReq, even with an
						// empty nonce, which that handler then rejects. A foreground login returns
						// the nonce to the UI in EventUserAuthorizeRes.
						if (background) {
							EventBus.getDefault().post(new EventUserLogonReq(auth_nonce, account, encpass, background, simulate, m_application.getGeTuiClientId(), m_application.getUserType()));
						} else {
							if (StringUtils.NotEmpty(auth_nonce)) {
								EventBus.getDefault().post(new EventUserAuthorizeRes(1, "请求成功", account, encpass, auth_nonce, background, simulate));
							} else {
								EventBus.getDefault().post(new EventUserAuthorizeRes(0, "返回数据错误", account, encpass, null, background, simulate));
							}
						}
					}
				}
				@Override
				public void onFailure(int statusCode, String message) {
					logger.error("failure : " + statusCode + "," + message);
					EventBus.getDefault().post(new EventUserAuthorizeRes(0, message, account, encpass, null, background, simulate));
				}
			}, AccountLoginAuthorize.class, null, false, false);
		}
	}
	
	public void onEventMainThread(EventUserLogonReq event)
	{
		logger.info("EventUserLogonReq");
		// Final step: all three of account, encpass and nonce are required.
		if (event == null || StringUtils.IsEmpty(event.getAccount()) || StringUtils.IsEmpty(event.getEncpass()) || StringUtils.IsEmpty(event.getNonce())) {
			EventBus.getDefault().post(new EventUserLogonRes(0, "参数错误"));
		} else {
			final String account = event.getAccount();
			final String encpass = event.getEncpass();
			final String nonce   = event.getNonce();
			final boolean background = event.isBackground();
			final boolean simulate = event.isSimulate();
			final String  clientid = event.getClientId();
			        String usertype = event.getUsertype();
			String raw_auth = 	account + ":" + nonce 	+ ":" + encpass;
			// Credentials are the hex MD5 of account:nonce:encpass. For example, account u, nonce
			// n and encpass p digest the string u:n:p. The stored encpass itself is never sent.
			String encrypted = 	DigestCoder.getHexString(DigestCoder.Digest("MD5", raw_auth));
			SmartParams params = new SmartParams();
			params.put("username", account);
			params.put("usertype", m_application.getUserType());
			params.put("apptype", m_application.getAppType());
			params.put("ostype"	, "android");
			params.put("credentials", encrypted);
			// The push client id is added only when present, so the server can link the device to
			// this sign-in.
			if(StringUtils.NotEmpty(clientid))
			params.put("getuiclientid", clientid);
			
			String url = m_application.getAuthServerURL() + "/account/login/signin";
			m_smartclient.post(url, params, new SmartCallback<AccountLoginSignin>()
			{
				@Override public void onSuccess(int statusCode, AccountLoginSignin result) {
					
					if (result.getData() != null) {
						long   userid = result.getData().getUserid();
						String access_token = result.getData().getAccesstoken();
						String user_mobile  = result.getData().getMobilephone();
						String user_logourl = result.getData().getHeadfile();
						boolean need_chgpass= result.getData().isChangepasswd();
						long   access_ttl	= result.getData().getExpiretime();
						String realname 	= result.getData().getRealname();
						String nickname   	= result.getData().getNickname();
						String user_gender  = result.getData().getGender();
						int    user_credits = result.getData().getCredits();
						
						SchoolExtra schoolExtra = null;
						// For the txjy app type the school extra block is read and later copied
						// onto the user.
						if( "txjy".equals( m_application.getAppType() ) ){
							result.getData().getSchoolinfo();
							schoolExtra= result.getData().getSchoolextra();
						}
						
						// The sign-in counts only with a positive user id, a non-empty token and
						// an expiry in the future; otherwise a code 0 response is posted.
						if (userid > 0 && StringUtils.NotEmpty(access_token) && access_ttl > System.currentTimeMillis()) {
							
							// Reuses the stored User for this id, so locally kept fields not set
							// below, such as last baby or gesture settings, survive the sign-in.
							User user= m_application.getUser(userid);
							if(user==null){
								user = new User();
							}
							user.setUserId(userid);
							user.setUserAccount(account);
							user.setUserEncpass(encpass);
							user.setUserMobile(user_mobile);
							user.setUserLogoURL(user_logourl);
							user.setNeedChgPass(need_chgpass);
							user.setUserRealName(realname);
							user.setUserNickName(nickname);
							user.setUserGender(user_gender);
							user.setUserCredits(user_credits);
							user.setUserToken(access_token);
							user.setActive(true);
							user.setFreshman(!true);
							user.setAutoLogin(true);
							user.setSimulate(simulate);
							user.setAgreeConvention(user.isAgreeConvention());
							
							if("txjy".equals( m_application.getAppType() )){
								if(schoolExtra!=null){
									
									user.setAnnounceurl(schoolExtra.getAnnounceurl());
									user.setSchAdmin(schoolExtra.isSchAdmin());
									user.setSchMaster(schoolExtra.isSchMaster());
									user.setLastSchoolId(schoolExtra.getId());
									user.setLastSchoolname(schoolExtra.getName());
									
									
								}
							}
							
							// The user record is saved before the token and logged-in flag, so a
							// listener reacting to the login flag finds the matching user already
							// stored.
							m_application.setUser(user);
							m_application.setToken(access_token, access_ttl); //设置App当前的令牌
							m_application.setUserLogined(true);
							
							// Background logins post nothing on success. Foreground logins first
							// request a user-data load (action 1), then tell the UI, including
							// whether a password change is needed.
							if (!background) {
								EventBus.getDefault().post(new EventLoadUserData(userid, 1));
								EventBus.getDefault().post(new EventUserLogonRes(1, "登录成功", need_chgpass, background));
							}
						} else {
							EventBus.getDefault().post(new EventUserLogonRes(0, "返回数据错误", background));
						}
					}
				}
				@Override
				public void onFailure(int statusCode, String message) {
					logger.error("failure : " + statusCode + "," + message);
					EventBus.getDefault().post(new EventUserLogonRes(0, message, background));
				}
			}, AccountLoginSignin.class, null, false, false);
		}
	}
	
	public void onEventMainThread(EventUserLogoutReq event)
	{
		logger.info("EventUserLogoutReq");
		if (event == null) {
			EventBus.getDefault().post(new EventUserLogoutRes(0, "参数错误"));
		} else {
			// Notifications are cancelled before the server call, so they disappear even if
			// signout fails.
			m_application.notifierCancelAll();
			
			// A forced logout turns off auto-login and active at once, without waiting for the
			// server.
			if (event.isForce()) {
				User user = m_application.getUser_2();
				if (user != null) {
					
					user.setAutoLogin(false);
					user.setActive(false);
					m_application.setUser(user);
				}
			}
			
			SmartParams params = new SmartParams();
			params.put("username", m_application.getUserAccount());
			params.put("apptype", m_application.getAppType());
			String url = m_application.getAuthServerURL() + "/account/login/signout";
			m_smartclient.post(url, params, new SmartCallback<Result>()
			{
				@Override public void onSuccess(int statusCode, Result result) {
					// On confirmed signout the last group id is reset, the token is cleared and
					// the user is marked logged out. Action 2 then makes the EventLoadUserData
					// handler clear the per-user caches.
					User user = m_application.getUser_2();
					
					user.setLastGroupId(0);
					m_application.setUser(user);
					
					// The token is cleared only in this success path; if signout fails, the local
					// session stays as it was.
					m_application.setToken(null, 0); //设置App当前的令牌
					m_application.setUserLogined(false);
					
					
					//=== Destroy User Cache ==========================
					
					EventBus.getDefault().post(new EventLoadUserData(user.getUserId(), 2));
				}
				@Override
				public void onFailure(int statusCode, String message) {
					logger.error("failure : " + statusCode + "," + message);
				}
			}, Result.class);
		}
	}
	
	public void onEventMainThread(EventUserChgPassReq event)
	{
		logger.info("EventUserChgPassReq");
		if (event == null || StringUtils.IsEmpty(event.getOldPass()) || StringUtils.IsEmpty(event.getNewPass())) {
			EventBus.getDefault().post(new EventUserChgPassRes(0, "参数错误"));
		} else {
			// The old password is sent exactly as the caller supplied it, while the new one is
			// hashed here to hex MD5.
			final String oldpass = (event.getOldPass());
			final String newpass = DigestCoder.getHexString(DigestCoder.Digest("MD5", event.getNewPass()));
			SmartParams params = new SmartParams();
			params.put("username", 	m_application.getUserAccount());
			params.put("oldpassword", oldpass);
			params.put("newpassword", newpass);
			String url = m_application.getAuthServerURL() + "/account/login/updatePassword";
			m_smartclient.post(url, params, new SmartCallback<Result>()
			{
				@Override public void onSuccess(int statusCode, Result result) {
					User user = m_application.getUser_2();
					// The stored encpass becomes the same hex digest that was sent as newpassword.
					user.setUserEncpass(newpass);
					m_application.setUser(user);
					EventBus.getDefault().post(new EventUserChgPassRes(1, "修改成功"));
				}
				@Override
				public void onFailure(int statusCode, String message) {
					logger.error("failure : " + statusCode + "," + message);
					EventBus.getDefault().post(new EventUserChgPassRes(0, message));
				}
			}, Result.class);
		}
	}
	
	public void onEventMainThread(EventFindPassSmsReq event)
	{
		logger.info("EventFindPassSmsReq");
		if (event == null || StringUtils.IsEmpty(event.getMobile())) {
			EventBus.getDefault().post(new EventFindPassSmsRes(0, "参数错误"));
		} else {
			final String mobile = event.getMobile();
			SmartParams params = new SmartParams();
			params.put("mobilephone", mobile);
			params.put("usertype", m_application.getUserType());
			String url = m_application.getAuthServerURL() + "/account/login/requestPasswordResetSmsCode";
			m_smartclient.post(url, params, new SmartCallback<AccountLoginRequestSmscode>()
			{
				@Override public void onSuccess(int statusCode, AccountLoginRequestSmscode result) {
					// A response without data is reported as an SMS failure even though the HTTP
					// call succeeded.
					if (result.getData() != null) {
						EventBus.getDefault().post(new EventFindPassSmsRes(1, "发送成功", mobile));
					} else {
						EventBus.getDefault().post(new EventFindPassSmsRes(0, "短信发送失败"));
					}
				}
				@Override
				public void onFailure(int statusCode, String message) {
					logger.error("failure : " + statusCode + "," + message);
					EventBus.getDefault().post(new EventFindPassSmsRes(0, message));
				}
			}, AccountLoginRequestSmscode.class);
		}
	}
	
	public void onEventMainThread(EventUserChgPassBySmsReq event)
	{
		logger.info("EventUserChgPassBySmsReq");
		// An empty new password returns without posting any response. The inner check then rejects
		// a missing mobile with code 0.
		if (event == null || StringUtils.IsEmpty(event.getNewPass())) {
			
		} else {
			if (event == null || StringUtils.IsEmpty(event.getMobile()) || StringUtils.IsEmpty(event.getNewPass())) {
				EventBus.getDefault().post(new EventUserChgPassBySmsRes(0, "参数错误"));
			} else {
				final String smscode = event.getSmsCode();
				final String mobile  = event.getMobile();
				// As in the normal password change, the new password is sent and stored as a hex
				// MD5 digest.
				final String newpass = DigestCoder.getHexString(DigestCoder.Digest("MD5", event.getNewPass()));
				SmartParams params = new SmartParams();
				params.put("mobilephone", mobile);
				params.put("usertype", m_application.getUserType());
				params.put("smscode", smscode);
				params.put("newpassword", newpass);
				String url = m_application.getAuthServerURL() + "/account/login/resetPasswordBySmsCode";
				m_smartclient.post(url, params, new SmartCallback<Result>()
				{
					@Override public void onSuccess(int statusCode, Result result) {
						// The matching local user, if any, gets the new digest with the active,
						// auto-login and gesture flags cleared. Success is posted even when no
						// local user has that mobile.
						User user = m_application.getUserByMobile(mobile);
						if (user != null) {
							user.setUserEncpass(newpass);
							user.setActive(false);
							user.setAutoLogin(false);
							user.setUseGesture(false);
							m_application.setUser(user);
						}
						EventBus.getDefault().post(new EventUserChgPassBySmsRes(1, "修改成功"));
					}
					@Override
					public void onFailure(int statusCode, String message) {
						logger.error("failure : " + statusCode + "," + message);
						EventBus.getDefault().post(new EventUserChgPassBySmsRes(0, message));
					}
				}, Result.class);
			}
		}
	}
	
	public void onEventBackgroundThread(EventUploadFileReq event)
	{
		logger.info("EventUploadFileReq");
		// Runs on a background thread and blocks until every upload finishes. It requires an event
		// id, a non-zero user and at least one path.
		if (event == null || event.getEventId() == null || event.getUserId() == 0 || event.getFilePaths() == null || event.getFilePaths().size() == 0) {
			EventBus.getDefault().post(new EventUploadFileRes(0, "参数错误"));
		} else {
			final long userid = event.getUserId();
			final String eventid = event.getEventId();
			final int filetype = event.getFileType();
			final List<String> filepaths = event.getFilePaths();
			final int filenum = filepaths.size();
			logger.info( "userid=" + userid
			           + ",eventid=" + eventid
			           + ",filetype=" + filetype
			           + ",filenum=" + filenum
			);
			
			// Filled first with paths whose cached record already carries a server name, and then
			// with the results of the uploads started below.
			final Map<String, String> resultmap = new HashMap<String, String>(); //key为本地文件路径，val为服务器文件路径
			CacheUpload cache = null;
			for (String path : filepaths) {
				cache = m_application.getCacheUpload(path);
				if (cache != null) {
					// A cached record whose file has disappeared is removed from the upload cache
					// before moving on.
					if (!new File(path).exists()) {
						m_application.removeCacheUpload(path);
						new File(path).delete();
						continue;
					}
					if (StringUtils.NotEmpty(cache.getFileName()))
					resultmap.put(path, cache.getFileName());
				} else {
					// Paths with no cached record get one immediately, so cache_upload can retry
					// them later if this attempt fails.
					if (new File(path).exists()) {
						CacheUpload  _upload = new CacheUpload();
						_upload.setCreateDate(System.currentTimeMillis());
						_upload.setHolderId(userid);
						_upload.setFileType(filetype);
						_upload.setFilePath(path);
						m_application.updateCacheUpload(_upload);
					}
				}
			}
			
			boolean iscompleted = true;
			ExecutorService exec = Executors.newCachedThreadPool();
			CompletionService<CacheUpload> execcomp = new ExecutorCompletionService<CacheUpload>(exec);
			logger.info("submit");
			int callernum = 0;
			Future<CacheUpload> future = null;
			// Every path absent from resultmap gets its own UploadCaller. callernum counts them so
			// the wait loop below takes exactly that many futures.
			for (String path : filepaths) {
				if (!resultmap.containsKey(path)) {
					execcomp.submit(new UploadCaller(userid, path, filetype));
					callernum++;
				}
			}
			
			logger.info("future");
			for (int i = 0; i < callernum; i++) {
				try {
					// take() returns futures in completion order, not submission order, so results
					// are matched back by the path stored inside each CacheUpload.
					future = execcomp.take();
					CacheUpload result = future.get();
					if (result != null) {
						String filename = result.getFileName();
						// iscompleted is sticky: once one result has an empty name or throws, it
						// stays false. For example, with three paths of which one was already
						// cached, two callers run; if one returns an empty name the response
						// carries errcode 0, and resultmap still holds the two good names.
						if (iscompleted && StringUtils.NotEmpty(filename)) {
							iscompleted = true;
						} else {
							iscompleted = false;
						}
						resultmap.put(result.getFilePath(), filename);
					}
				} catch (InterruptedException e) {
					iscompleted = false;
					logger.error("Upload file interrupt error");
				} catch (ExecutionException e) {
					iscompleted = false;
					logger.error("Upload file execution error");
				}
			}
			
			logger.info("shutdown");
			// All futures have been taken by now, so shutdown only lets the pool's idle threads
			// end.
			exec.shutdown();
			
			int errcode = iscompleted ? 1 : 0;
			String msg = (iscompleted ? "上传成功" : "上传失败");
			// The map is sent even on failure, so the caller can use whichever files did upload.
			EventBus.getDefault().post(new EventUploadFileRes(eventid, resultmap, errcode, msg));
		}
	}
	
	public void onEventMainThread(EventLoadUserData event)
	{
		logger.info("EventLoadUserData");
		// A null event or user id 0 is ignored.
		if (event == null || event.getUserId() == 0) {
			
		} else {
			// Action 2 clears the upload, message and unread caches, plus babies for the parent
			// app or classes for the teacher app.
			if (2 == event.getAction()) {
				m_application.clearCacheUpload(false);
				m_application.clearMessageLastList(false);
				m_application.clearCacheUnread();
				if( "parent".equalsIgnoreCase( m_application.getAppType() )){
					m_application.clear_babys();
				}
				if( "teacher".equalsIgnoreCase( m_application.getAppType() )){
					m_application.clear_clazzs();
				}
			} else {
				final User user = m_application.getUser_2();
				// Any other action reloads data for the current stored user; with no user or id 0
				// nothing happens.
				if (user == null || user.getUserId()==0) {
				} else {
					long userid = user.getUserId();
					
					// Restores this user's pending uploads and latest-message list from the
					// database into the application caches; the false argument is passed through
					// unchanged.
					List<CacheUpload> uploads = m_application.getDbHelper().findAllByWhere(CacheUpload.class, "holderId="+ userid);
					m_application.setCacheUploadList(uploads,false);
					
					List<MessageLast> lists = m_application.getDbHelper().findAllByWhere(MessageLast.class, "holderId="+ userid);
					m_application.setMessageLastList(lists,false);
					
					// Unread counters are keyed by byte: key 3 counts unread PushInform rows, key
					// 1 PushTopic rows and key 2 PushTopicAttach rows. The same keys are
					// incremented in EventMessageReceive.
					List<PushInform> informs = m_application.getDbHelper().findAllByWhere(PushInform.class, "holderId="+ userid+" AND readed=0");
					m_application.putCacheUnread((byte) 3,  (informs==null? 0 : informs.size()) );
					
					List<PushTopic> topics = m_application.getDbHelper().findAllByWhere(PushTopic.class, "holderId="+ userid+" AND readed=0");
					m_application.putCacheUnread((byte) 1,  (topics==null? 0 : topics.size()) );
					
					List<PushTopicAttach> attachs = m_application.getDbHelper().findAllByWhere(PushTopicAttach.class, "holderId="+ userid +" AND readed=0");
					m_application.putCacheUnread((byte) 2,  (attachs==null? 0 : attachs.size()) );
					
					if( "parent".equalsIgnoreCase( m_application.getAppType() ))
					{
						String url = m_application.getApisServerURL() + "/nsm/users/"+userid+"/babys" ;
						m_smartclient.get(url, new SmartCallback<NsmUsersBabysGet>() {
							@Override public void    onSuccess(int statusCode, NsmUsersBabysGet result) {
								
								if (result.getData() != null) {
									List<NsmUsersBabysGet.Item> babylist = result.getData().getBabys();
									if(babylist!=null && babylist.size()>0){//处理所有的宝宝们
										User user = m_application.getUser_2();
										Map<Long, Baby> maps = m_application.getBabyMap();
										long last_babyid = 0;
										long last_studentid = 0;
										long last_classid = 0;
										long last_gradeid = 0;
										long last_schoolid = 0;
										long last_groupid = 0;
										boolean usediffsize = false;
										boolean usechgclss = false;
										logger.info("mapsize=" + maps.size() + ", listsize=" + babylist.size());
										// A change in the number of babies forces the selection to
										// be recomputed.
										if (maps.size() != babylist.size()) {
											usediffsize = true;
											logger.info("孩子个数发生了变化");
										}
										// With the same count, the selection is recomputed only
										// when the last selected baby is still listed but now
										// belongs to a different group.
										if (!usediffsize) {
											for (NsmUsersBabysGet.Item linkbaby : babylist) {
												if (linkbaby.getBabyid() == user.getLastBabyId()) {
													logger.info("更换了班级");
													if (linkbaby.getGroupid() != user.getLastGroupId()) {
														usechgclss = true;
													}
													break;
												}
											}
										}
										
										// The cached baby map is emptied and rebuilt from the
										// server list, so babies that were removed on the server
										// disappear locally.
										maps.clear();
										for (NsmUsersBabysGet.Item linkbaby : babylist) {
											// Remembers the ids of the previously selected baby if
											// it is still in the list; they stay 0 otherwise.
											if (linkbaby.getBabyid() == user.getLastBabyId()) {
												last_babyid = linkbaby.getBabyid();
												last_studentid = linkbaby.getStudentid();
												last_classid = linkbaby.getClassid();
												last_gradeid = linkbaby.getGradeid();
												last_schoolid = linkbaby.getSchoolid();
												last_groupid = linkbaby.getGroupid();
											}
											
											long babyid    = linkbaby.getBabyid();
											long studentid = linkbaby.getStudentid();
											long  classid  = linkbaby.getClassid();
											long  gradeid  = linkbaby.getGradeid();
											long schoolid  = linkbaby.getSchoolid();
											long 	groupid = linkbaby.getGroupid();
											boolean isactive = (user.getLastBabyId() == babyid);
											
											// Each baby triggers a contact refresh for its group
											// and a school-data load for its school, both handled
											// by other subscribers in this class.
											EventBus.getDefault().post( new EventContactManUpdateReq( groupid, userid)) ;
											EventBus.getDefault().post( new EventLoadSchoolData(schoolid, 1) );
											Baby baby = new Baby();
											baby.setBabyId(babyid);
											baby.setGroupId(groupid);
											baby.setBabyName(linkbaby.getBabyname());
											baby.setMale("male".equalsIgnoreCase(linkbaby.getBabygender()));
											baby.setRelation(linkbaby.getRelation());
											baby.setSchoolId(schoolid);
											baby.setClassId(classid);
											baby.setGradeId(gradeid);
											baby.setStudentId(studentid);
											baby.setSchoolName(linkbaby.getSchoolname());
											baby.setClassName(linkbaby.getClassname());
											baby.setGradeName(linkbaby.getGradename());
											baby.setLogoURL(linkbaby.getHeadfile());
											baby.setHolderId(user.getUserId());
											baby.setActive(isactive);
											m_application.updateBaby(baby);
										}
										
										logger.info(user.getLastBabyId() + "," + user.getLastGroupId() + ",isDiffSize=" + usediffsize + ",isChgClss=" + usechgclss);
										// Reselection happens when nothing was selected before or
										// the list changed as detected above.
										if (user.getLastBabyId() == 0 || user.getLastGroupId() == 0 || usediffsize || usechgclss) {
											logger.info("需要更新孩子");
											// Each id falls back to the first baby separately. For
											// example, with lastBabyId 0 no baby matched, so all
											// six ids come from babylist.get(0).
											NsmUsersBabysGet.Item curbaby = babylist.get(0);
											if (last_babyid == 0) { last_babyid = curbaby.getBabyid(); }
											user.setLastBabyId(last_babyid);
											if (last_studentid == 0) { last_studentid = curbaby.getStudentid(); }
											user.setLastStudentId(last_studentid);
											if (last_classid == 0) { last_classid = curbaby.getClassid(); }
											user.setLastClassId(last_classid);
											if (last_gradeid == 0) { last_gradeid = curbaby.getGradeid(); }
											user.setLastGradeId(last_gradeid);
											if (last_schoolid == 0) { last_schoolid = curbaby.getSchoolid(); }
											user.setLastSchoolId(last_schoolid);
											if (last_groupid == 0) { last_groupid = curbaby.getGroupid(); }
											user.setLastGroupId(last_groupid);
											m_application.setUser(user);
											// With more than one baby, EventNotifySelectBaby is
											// posted 1 s later on a Timer thread so the UI can
											// offer a choice.
											if (babylist.size() > 1) {
												new Timer().schedule(new TimerTask(){
													@Override public void run() { EventBus.getDefault().post(new EventNotifySelectBaby()); }
												}, 1000);
											}
										}
									}
								}
							};
							@Override public void    onFailure(int statusCode, String message) {
								logger.error("failure : " + statusCode + "," + message);
							}
						}, NsmUsersBabysGet.class);
					}
					else
					if( "teacher".equalsIgnoreCase( m_application.getAppType() ))
					{//班级通讯录
						// The teacher app's contacts come from EventContactsUpdateReq instead of a
						// baby list.
						EventBus.getDefault().post( new EventContactsUpdateReq( userid)) ;
					}
					else
					if( "master".equalsIgnoreCase( m_application.getAppType() ))
					{
						String url = m_application.getApisServerURL() + "/nsm/users/"+userid+"/masterschools" ;
						m_smartclient.get(url, new SmartCallback<NsmUsersShoolsGet>() {
							@Override public void    onSuccess(int statusCode, NsmUsersShoolsGet result) {
								
								if (result.getData() != null) {
									List<NsmUsersShoolsGet.Item> schoollist = result.getData().getSchools();
									if(schoollist!=null && schoollist.size()>0){
										User user = m_application.getUser_2();
										 boolean isfirst = true;
										long lastschoolid = 0;
										for( NsmUsersShoolsGet.Item schools : schoollist ){
											lastschoolid = schools.getSchoolid();
											// A school is marked active when it matches the user's
											// last selected school.
											boolean isactive = (user.getLastSchoolId() == lastschoolid);
											
											School school = new School();
											school.setSchoolId( lastschoolid   );
											school.setSchoolName( schools.getName() );
											school.setTeacherGroupId( schools.getTeachergroupid() );
											school.setParentGroupId( schools.getParentgroupid() );
											school.setHolderId( user.getUserId() );
											
											school.setActive(isactive);
											EventBus.getDefault().post( new EventLoadSchoolData(lastschoolid, 1) );
											if(isactive){
												isfirst=false;
											}
											m_application.updateSchool(school);
										}
										// lastschoolid ends as the last school in the list. For
										// example, with schools A and B and no previous selection,
										// B becomes the selection; with more than one school
										// EventNotifySelectSchool follows 2 s later.
										if (user.getLastSchoolId() == 0 || isfirst ) {
											logger.info("需要更新学校");
											user.setLastSchoolId(lastschoolid );
											m_application.setUser(user);
											if (schoollist.size() > 1) {
												new Timer().schedule(new TimerTask(){
													@Override public void run() { EventBus.getDefault().post(new EventNotifySelectSchool()); }
												}, 2000);
											}
										}
									}
								}
							};
							@Override public void    onFailure(int statusCode, String message) {
								logger.error("failure : " + statusCode + "," + message);
							}
						}, NsmUsersShoolsGet.class);
					}
					DevMan devman = new DevMan(this);
					TeleMan teleman = new TeleMan(this);
					WifiMan wifiman = new WifiMan(this);
					WinMan winman = new WinMan(this);
					
					// Reports the device and app details for every data load, whatever the app
					// type.
					String url = m_application.getApisServerURL() + "/app/reports/devinfos" ;
					SmartParams params = new SmartParams();
					params.put("userid", 		userid);
					params.put("apptype", 		m_application.getAppType());
					params.put("appvercode", 	m_application.getAppVerCode());
					params.put("appvername", 	m_application.getAppVerName());
					params.put("devicecode", 	teleman.getDeviceID()); 	//Android DeviceCode
					params.put("emulatecode",	devman.getAndroidID());   	//模拟 IMEI
					params.put("deviceinfo",  	devman.getDeviceInfo()); 	//设备型号
					params.put("vendorinfo",  	devman.getVendorInfo()); 	//设备厂商
					params.put("systeminfo",  	devman.getVersionInfo());	//系统版本
					params.put("screeninfo",  	winman.getScreenInfo());	//屏幕大小
					params.put("netcardmac",  	wifiman.getMacAddress());	//网卡地址
					params.put("netcardip"	,  	wifiman.getIpAddress());	//网络地址
					
					String file = m_application.getExceptionFile();
					// Saved crash text is attached only if it has not been reported yet and the
					// file exists with content.
					if (!m_application.isExceptionDone() && StringUtils.NotEmpty(file)) {
						File ff = new File(file);
						if (ff.exists()) {
							String content = readFile(ff);
							if (StringUtils.NotEmpty(content)) {
								params.put("debuginfo", content);
							}
						}
					}
					
					m_smartclient.post(url, params, new SmartCallback<Result>()
					{
						@Override public void    onSuccess(int statusCode, Result result) {
							logger.error("success : " + statusCode);
							// Only a successful report marks the exception reported, so a failed
							// report resends it on the next load.
							m_application.setException(null, true);
							m_application.saveException(null, true);
						};
						@Override public void    onFailure(int statusCode, String message) {
							logger.error("failure : " + statusCode + "," + message);
						};
					}, Result.class);
				}
			}
		}
	}
	
	public void onEventMainThread(EventLoadSchoolData event)
	{
		logger.info("EventLoadSchoolData");
		// School id 0 or action 2 is ignored.
		if (event == null || event.getSchoolId() == 0) {
		} else
		if (2 != event.getAction()) {
			long schoolid = event.getSchoolId();
			long holderid = m_application.getUserId_2();
			
			if( "master".equalsIgnoreCase( m_application.getAppType() ))
			{
				// The master app loads the school's grades and classes.
				String url = m_application.getApisServerURL() + "/nsm/schools/" + schoolid + "/classes";
				m_smartclient.get(url, new SmartCallback<NsmSchoolsClazzesGet>() {
					@Override public void    onSuccess(int statusCode, NsmSchoolsClazzesGet result) {
						if (result.getData() != null) {
							List<NsmSchoolsClazzesGet.GradeItem> gradelist = result.getData().getGrades();
							if(gradelist!=null && gradelist.size()>0){
								List<Grade> grades = new ArrayList<Grade>();
								List<Clazz> classes = new ArrayList<Clazz>();
								// Flattens the nested response into one Grade list and one Clazz
								// list; each class also keeps its grade name.
								for (NsmSchoolsClazzesGet.GradeItem gradeItem : gradelist) {
									long gradeid = gradeItem.getGradeid();
									String gradename = gradeItem.getGradename();
									Grade grade = new Grade();
									grade.setHolderId( holderid );
				    				grade.setSchoolId( schoolid );
				    				grade.setGradeId( gradeid );
				    				grade.setGradeName(gradename);
									grades.add( grade );
									
									List<NsmSchoolsClazzesGet.ClazzItem>  classlist = gradeItem.getClasses() ;
									if( classlist!=null && classlist.size()>0){
										for (NsmSchoolsClazzesGet.ClazzItem clazzItem : classlist) {
											Clazz clazz = new Clazz();
											clazz.setHolderId( holderid );
						    				clazz.setSchoolId( schoolid );
						    				clazz.setGradeId( gradeid );
						    				clazz.setGradeName(gradename);
						    				clazz.setClassId(clazzItem.getClassid() );
						    				clazz.setGroupId(clazzItem.getGroupid());
						    				clazz.setClassName(clazzItem.getClassname());
											classes.add( clazz );
										}
										
									}
								}
								// Both lists are replaced only when the server returned at least
								// one grade; an empty response keeps the old lists.
								m_application.setGradeList(grades);
								m_application.setClazzList(classes);
							}

						}
					}
					@Override public void    onFailure(int statusCode, String message) {
						logger.error("failure : " + statusCode + "," + message);
					}
				}, NsmSchoolsClazzesGet.class);
			}
			else
			if( "parent".equalsIgnoreCase( m_application.getAppType() ) ||
					"teacher".equalsIgnoreCase( m_application.getAppType() ))
			{
				// Parent and teacher apps load the school profile instead.
				String url = m_application.getApisServerURL() + "/nsm/schools/" + schoolid;
				m_smartclient.get(url, new SmartCallback<NsmSchoolsGet>() {
					@Override public void    onSuccess(int statusCode, NsmSchoolsGet result) {
						if (result.getData() != null) {
							List<NsmSchoolsGet.Item>  schoollist = result.getData().getSchools() ;
							if(schoollist!=null && schoollist.size()>0){
								for (NsmSchoolsGet.Item nsmschool : schoollist) {
									// Only the entry whose id matches the requested school is
									// applied; other entries are ignored.
									if(nsmschool.getSchoolid() == schoolid){
										// Updates the stored School when one exists, so fields not
										// set here survive.
										School school = m_application.getSchool(schoolid);
										if(school==null){
											school = new School();
										}
										school.setSchoolId( schoolid );
										school.setSchoolName( nsmschool.getName() );
										school.setSchoolAddr( nsmschool.getAddress());
										school.setSchoolSite( nsmschool.getSiteurl() );
										school.setSchoolPhone( nsmschool.getPhone() );
										
										school.setWholeGroupId( nsmschool.getWholegroupid() );
										school.setParentGroupId( nsmschool.getParentgroupid() );
										school.setTeacherGroupId( nsmschool.getTeachergroupid() );
										school.setHolderId( holderid );
										school.setYywConfigId(nsmschool.getYywconfigid());
										
										// The else below belongs to this if: a null or empty
										// feature list enables all three flags, while a non-empty
										// list changes only the flags it names for this app type.
										List<NsmSchoolsGet.FeatureItem> fearurelist = nsmschool.getFeatures();
										if(fearurelist!=null && fearurelist.size()>0)
										for( NsmSchoolsGet.FeatureItem featureitem : fearurelist ){
											String apptype = featureitem.getApptype();
											boolean enableflag = featureitem.isEnableflag();
											String name = featureitem.getName();
											// Features for other app types are skipped, so their
											// flags keep their previous values.
											if( apptype != null && apptype.equalsIgnoreCase( m_application.getAppType() )){
											if( "parentcontact".equalsIgnoreCase(name)){
												school.setShowParentContact(enableflag);
											}
											if( "teachplan".equalsIgnoreCase(name)){
												school.setShowTeachPlan(enableflag);
											}
											if( "coccomment".equalsIgnoreCase(name)){
												school.setShowCocComment(enableflag);
											}
											}
										}else{
											school.setShowParentContact(true);
											school.setShowTeachPlan(true);
											school.setShowCocComment(true);
										}
										m_application.updateSchool(school);
									}
								}
							}
						}
					}
					@Override public void    onFailure(int statusCode, String message) {
						logger.error("failure : " + statusCode + "," + message);
					}
				}, NsmSchoolsGet.class);
			}
		}
	}
	
	public void onEventMainThread(EventMessageSendReq event)
	{
		logger.info("EventMessageSend");
		if (event == null || event.getMessage() == null || StringUtils.IsEmpty(event.getMessage().getEventId())) {
			EventBus.getDefault().post(new EventMessageSendRes(0, "参数错误"));
		} else {
			// Nothing is sent here. The message is stored as the chat's latest entry with sent
			// false and placed in the outgoing cache; delivery is confirmed later by
			// EventMessageSended.
			MessageItem item = event.getMessage();
			String     eventid = item.getEventId();
			byte       type = item.getType();
			String     data = item.getData();
			
			String     extra = item.getExtra();
			
			MessageLast last = new MessageLast();
			last.setUserId(item.getUserId());
			last.setHolderId(item.getHolderId());
			last.setType(type);
			last.setData(item.getData());
			last.setSended(false);
			last.setComed(false);
			last.setTime(item.getTime());
			
			m_application.updateMessageLast(last);
			m_application.updateCacheMessage(item);
		}
	}
	
	public void onEventMainThread(EventMessageSended event)
	{
		logger.info("EventMessageSended");
		if (event == null || StringUtils.IsEmpty(event.getEventId())) {
			EventBus.getDefault().post(new EventMessageSendRes(0, "参数错误"));
		} else {
			String eventid = event.getEventId();
			
			// The cached item, if still present, moves into the message store with sent set to
			// true and leaves the outgoing cache.
			MessageItem item = m_application.getCacheMessage(eventid);
			if (item != null) {
				item.setSended(true);
				m_application.addMessageItem(item);
				m_application.removeCacheMessage(eventid);
			}
			
			// Success is posted even when no cached item matched the event id.
			EventBus.getDefault().post(new EventMessageSendRes(eventid, 1, "发送成功"));
		}
	}
	
	public void onEventBackgroundThread(EventCacheAnnouncementReq event)
	{
		logger.info("EventCacheAnnouncementReq");
		// Runs on a background thread and blocks on the photo uploads. Invalid input is answered
		// with EventCacheTopicChangeRes.
		if (event == null || event.getCacheAnnouncement() == null || StringUtils.IsEmpty(event.getCacheAnnouncement().getEventId())) {
			EventBus.getDefault().post(new EventCacheTopicChangeRes(0, "参数错误"));
		} else {
			CacheAnnouncement announcement = event.getCacheAnnouncement();
			final String     eventid  = announcement.getEventId();
			final long     userid ;
			final long     schoolid ;
			final List<String> filepaths;
			
			userid  = announcement.getHolderId();
			schoolid = announcement.getSchoolId();
			filepaths 	= announcement.getAnnounPhotos();
			// At most four photos. More are rejected before anything is stored or uploaded.
			if(filepaths.size()>4){
				EventBus.getDefault().post(new EventCacheTopicChangeRes(eventid, 0, "最多只能发布4张图片"));
			}else{
				// The announcement is stored before uploading, so it survives a failed attempt.
				m_application.updateCacheAnnouncement(announcement);
				
				final Map<String, String> resultmap = new HashMap<String, String>(); //key为本地文件路径，val为服务器文件路径
				CacheUpload cache = null;
				for (String path : filepaths) {
					cache = m_application.getCacheUpload(path);
					// Photos whose cached record already has a server name are not uploaded again.
					if (cache != null && StringUtils.NotEmpty(cache.getFileName())) {
						resultmap.put(path, cache.getFileName());
					}
				}
				
				boolean iscompleted = true;
				ExecutorService exec = Executors.newCachedThreadPool();
				CompletionService<CacheUpload> execcomp = new ExecutorCompletionService<CacheUpload>(exec);
				logger.info("submit");
				int callernum = 0;
				for (String path : filepaths)
				{
					if (!resultmap.containsKey(path)) {
						// Photos upload with file type 2, the same value the topic handler uses.
						execcomp.submit(new UploadCaller(userid, path, 2));
						callernum++;
					}
				}
				
				logger.info("future");
				for (int i = 0; i < callernum; i++) {
					try {
						Future<CacheUpload> future = execcomp.take();
						CacheUpload result = future.get();
						if (result != null) {
							String filename = result.getFileName();
							// Same sticky completion flag as in EventUploadFileReq: any empty name
							// or exception fails the whole announcement.
							if (iscompleted && StringUtils.NotEmpty(filename)) {
								iscompleted = true;
							} else {
								iscompleted = false;
							}
							resultmap.put(result.getFilePath(), filename);
						}
					} catch (InterruptedException e) {
						iscompleted = false;
						logger.error("Upload file interrupt error");
					} catch (ExecutionException e) {
						iscompleted = false;
						logger.error("Upload file execution error");
					}
				}
				
				logger.info("shutdown");
				exec.shutdown();
				
				// The notice is posted only when every upload succeeded; photos keep the order of
				// filepaths.
				if (iscompleted) {
					List<Photo> photos = new ArrayList<Photo>();
					List<Long> coursewares = new ArrayList<Long>() ;
					for (String path : filepaths)
					{
						if (resultmap.containsKey(path) && StringUtils.NotEmpty(resultmap.get(path))) {
							photos.add( new Photo( resultmap.get(path) ) );
						}
					}
					SmartParams params = new SmartParams();
					params.put("noticetype", 	announcement.getAnnounType() );
					params.put("title", 	announcement.getAnnounTitle() );
					params.put("contents", 	announcement.getAnnounContent());
					params.put("photos", 	photos);
					
					// The courseware list is always sent, and here it is always empty.
					params.put("coursewares", coursewares); //课件id
					
					params.put("recvgroupids", 	announcement.getRecvgroupids());		//发送至哪些班
	                
					params.put("readertype", 	announcement.getReadertype() );    	//通知对象
					params.put("isSendSMS", 	announcement.isSendSMS());			//是否发送短信
					
					String url = m_application.getApisServerURL() + "/nsm/schools/" + schoolid + "/notices";
					m_smartclient.post(url, params, new SmartCallback<Result>()
					{
						// The server call is asynchronous, so this handler returns before the
						// publish result arrives.
						@Override public void    onSuccess(int statusCode, Result result) {
							m_application.removeCacheTopic(eventid);
							EventBus.getDefault().post(new EventCacheAnnouncementRes(eventid, 1, "发布成功"));
						};
						
						@Override public void    onFailure(int statusCode, String message) {
							logger.error("failure : " + statusCode + "," + message);
							EventBus.getDefault().post(new EventCacheAnnouncementRes(eventid, 0, message));
						};
					}, Result.class);
					
				} else {
					EventBus.getDefault().post(new EventCacheAnnouncementRes(eventid, 0, "发送失败"));
				}
			}
		}
	}
	
	public void onEventBackgroundThread(EventCacheTopicChangeReq event)
	{
		logger.info("EventCacheTopicChangeReq");
		// A topic needs an event id and a non-null photo list, although the list may be empty.
		if (event == null || event.getTopic() == null || StringUtils.IsEmpty(event.getTopic().getEventId()) || event.getTopic().getTopicPhotos() == null) {
			EventBus.getDefault().post(new EventCacheTopicChangeRes(0, "参数错误"));
		} else {
			CacheTopic topic = event.getTopic();
			final String     eventid  = topic.getEventId();
			final long     userid ;
			final List<String> filepaths;
			
			userid  = topic.getHolderId();
			// Up to 32 photos, or 12 for the parent app.
			int image_num_limit = 32;
			if( "parent".equalsIgnoreCase( m_application.getAppType() )){
				image_num_limit = 12;
			}
			filepaths 	= topic.getTopicPhotos();
			
			if(filepaths!=null && filepaths.size()>image_num_limit){
				EventBus.getDefault().post(new EventCacheTopicChangeRes(eventid, 0, "最多只能发布" + image_num_limit + "张图片"));
			}else{
				// The topic is stored first so cache_topic can retry it if anything below fails.
				m_application.updateCacheTopic(topic);
				
				final Map<String, String> resultmap = new HashMap<String, String>(); //key为本地文件路径，val为服务器文件路径
				CacheUpload cache = null;
				for (String path : filepaths) {
					cache = m_application.getCacheUpload(path);
					if (cache != null && StringUtils.NotEmpty(cache.getFileName())) {
						resultmap.put(path, cache.getFileName());
					}
				}
				
				ExecutorService exec = Executors.newCachedThreadPool();
				CompletionService<CacheUpload> execcomp = new ExecutorCompletionService<CacheUpload>(exec);
				logger.info("submit");
				int callernum = 0;
				for (String path : filepaths)
				{
					if (!resultmap.containsKey(path)) {
						execcomp.submit(new UploadCaller(userid, path, 2));
						callernum++;
					}
				}
				
				logger.info("future");
				for (int i = 0; i < callernum; i++) {
					try {
						Future<CacheUpload> future = execcomp.take();
						CacheUpload result = future.get();
						if (result != null) {
							String filename = result.getFileName();
							// Unlike the announcement flow, failures are not marked here; a failed
							// photo just leaves its path out of resultmap.
							if (StringUtils.NotEmpty(filename)) {
								resultmap.put(result.getFilePath(), filename);
							}
						}
					} catch (InterruptedException e) {
						logger.error("Upload file interrupt error");
					} catch (ExecutionException e) {
						logger.error("Upload file execution error");
					}
				}
				
				logger.info("shutdown");
				exec.shutdown();
				
				// Every path must have a server name; with a missing one the topic stays cached
				// and the user is asked to retry.
				if (filepaths.size() <= resultmap.size()) {
					List<Photo> photos = new ArrayList<Photo>();
					for (String path : filepaths)
					{
						if (resultmap.containsKey(path) && StringUtils.NotEmpty(resultmap.get(path))) {
							photos.add( new Photo( resultmap.get(path) ) );
						}
					}
					
					SmartParams params = new SmartParams();
					params.put("userid", 	userid);
					params.put("contents", 	topic.getTopicContent());
					params.put("photos", 	photos);
					
					String url = m_application.getApisServerURL() + "/coc/groups/" + topic.getGroupId() + "/topics";
					
					// Blocking post on this background thread; a result code of 0 means accepted.
					Result result = m_smartclient.postc(url, params);
					if (result.getResult() == 0) {
						// On success the cache entry is removed, and success is reported 1 s later
						// on a Timer thread.
						m_application.removeCacheTopic(eventid);
						TimerTask task = new TimerTask()
						{
							@Override public void run() {
								EventBus.getDefault().post(new EventCacheTopicChangeRes(eventid, 1, "发布成功"));
							}
						};
						new Timer().schedule(task, 1000);
						
					} else {
						logger.error("failure : " + result.getResult() + "," + result.getDescription());
						// A rejected topic has its submit count raised and is stored again, which
						// makes it eligible for the cache_topic retry sweep.
						topic.setSubmitNum(topic.getSubmitNum() + 1);
						m_application.updateCacheTopic(topic);
						EventBus.getDefault().post(new EventCacheTopicChangeRes(eventid, 0, result.getDescription()));
					}
				} else {
					EventBus.getDefault().post(new EventCacheTopicChangeRes(eventid, 0, "网络不给力,部分图片发送失败,请重试"));
				}
			}
		}
	}
	
	
	public void onEventMainThread(EventMessageReceive event)
	{
		logger.info("EventMessageReceive");
		if (event == null || event.getMessage() == null) {
			
		} else {
			MessageItem item = event.getMessage();
			// Every received item is stored first, whatever its type.
			m_application.addMessageItem(item);
			
			long fromuserid = item.getUserId();
			long holderid = item.getHolderId();
			byte type 	 = item.getType();
			String data = item.getData();
			
			// Type 9 items carry a JSON push payload in data, and the switch below routes it by
			// its obj value.
			if (type == 9) {
				if (!StringUtils.IsEmpty(data))
				{
					PushCommon pushcommon = null;
					
					// Malformed JSON is logged and leaves pushcommon null, so the payload is
					// dropped.
					try{
						pushcommon = new Gson().fromJson(data, PushCommon.class);
					}catch(JsonSyntaxException e){
						logger.error("PushCommon Error Json Format : " + data);
					}
					// obj 0 or missing data means there is nothing to store.
					if( pushcommon != null && pushcommon.getObj() != 0 && pushcommon.getData() != null){
						PushCommon.Data pushdata = pushcommon.getData() ;
						
						long fuid    = pushdata.getFuid() ;
						String funame = pushdata.getFuname() ;
						String fuicon = pushdata.getFuicon() ;
						
						long gid = pushdata.getGid();
						long tid = pushdata.getTid();
						long nid = pushdata.getNid() ;
						long pid = pushdata.getPid() ;
						long aid = pushdata.getAid() ;
						
						String ntitle = pushdata.getNoticetitle() ;
						String content = pushdata.getContent() ;
						int ntype = pushdata.getNoticetype();
						
						String pfile = pushdata.getPhotofile() ;
						
						long   cdate = pushdata.getCrttime() ;
						long   sid   = pushdata.getStuid() ;
						String 	sname = pushdata.getStuname() ;
						long   babyid= pushdata.getBabyid() ;
						boolean isenter= pushdata.isIsenter() ;
						
						long stamp = pushdata.getTimestamp() ;
						
						long	hid = m_application.getUserId_2() ;
						String format = pushdata.getFormat() ;
						
						
						int    pdisp  = pushcommon.getDisp() ;
						String ptitle = pushcommon.getTitle() ;
						String pmsg   = pushcommon.getMsg() ;
						// A system notification is shown only when disp is 1 and both title and
						// message are non-empty; the record below is stored either way.
						if( pdisp==1 && StringUtils.NotEmpty(pmsg) && StringUtils.NotEmpty(ptitle) ){
							m_application.notifierShow((int)fromuserid, ptitle, pmsg, (byte) 0);
						}
						int obj = pushcommon.getObj() ;
						// obj 2, 3, 18 and 19 store a PushTopicAttach and bump unread key 2; 1
						// stores a PushTopic with key 1; 33 stores a PushInform with key 3 plus a
						// per-notice-type counter; 34 stores a PushAttend without any unread
						// count. Other values store nothing.
						switch(obj){
							case 2 :
							case 3 :
								{
									PushTopicAttach pta = new PushTopicAttach( obj, fuid , funame , fuicon ,
											 gid , tid ,content ,pid ,
											 pfile , cdate ,hid );
									m_application.getDbHelper().save(pta);
									m_application.increCacheUnread((byte) 2);
									EventBus.getDefault().post(new EventPushTopicAttach());
								}
								break;
							case 18 :
							case 19 :
							{
								PushTopicAttach pta = new PushTopicAttach( obj, fuid , funame , fuicon ,
										 gid , tid ,content ,pid ,
										 pfile , cdate ,hid );
								m_application.getDbHelper().save(pta);
								m_application.increCacheUnread((byte) 2);
								EventBus.getDefault().post(new EventPushTopicAttach());
							}
							break;
							case 1 : {
								
								PushTopic pt = new PushTopic( fuid , gid ,tid ,pfile ,cdate ,hid );
								m_application.getDbHelper().save(pt);
								m_application.increCacheUnread((byte) 1);
								EventBus.getDefault().post(new EventPushTopic());
								
							}
							break;
							case 33 : {
								PushInform pi = new PushInform( fuid ,
										 funame ,
										 fuicon ,
										 gid ,
										 nid ,
										 ntitle ,
										 content ,
										 ntype ,
										 pfile ,
										 cdate ,
										 hid ,
										 format );
								m_application.getDbHelper().save(pi);
								m_application.increCacheUnread((byte) 3);
								// A second counter per notice type sits beside the overall key 3
								// count.
								m_application.increCacheInformUnread(ntype);
								EventBus.getDefault().post(new EventPushInform());
							}
							break;
							case 34 : {
								PushAttend pa = new PushAttend( fuid ,
										 funame ,
										 fuicon ,
										 aid ,
										 sid ,
										 sname ,
										 babyid ,
										 isenter ,
										 stamp ,
										 hid );
								m_application.getDbHelper().save(pa);
								EventBus.getDefault().post(new EventPushAttend());
							}
							break;
							default:
						}
					}
				}
			} else {
				// For chat items the notification title is the contact's display name in the
				// user's last group, falling back to the default title.
				String title = "新消息";
				User user = m_application.getUser_2();
				if(user!=null){
					long  groupid = user.getLastGroupId();
					ContactItem contact = m_application.getContactItem( holderid,groupid, fromuserid, true);
					if (contact != null) {title = contact.getUserDisplay();}
				}
				String text = "";
				// Type 1 shows the text itself, and types 2, 4 and 3 show a fixed label; any other
				// type shows an empty line.
				if (type == 1) {
					text = data;
				} else if (type == 2) {
					text = "音频";
				} else if (type == 4) {
					text = "视频";
				} else if (type == 3) {
					text = "图片";
				}
				
				MessageLast last = new MessageLast();
				last.setUserId(fromuserid);
				last.setHolderId(holderid);
				last.setType(item.getType());
				last.setData(item.getData());
				last.setTime(item.getTime());
				last.setComed(item.isComed());
				
				int i = 0;
				MessageLast oldlast = m_application.getMessageLast(fromuserid);
				// The new latest-message row carries over the unread count plus one. For example,
				// an old count of 2 gives 3, and the text gets a (3条) prefix.
				if (oldlast == null) { i = 1; } else { i = oldlast.getUnreadNum() + 1; }
				last.setUnreadNum(i);
				m_application.updateMessageLast(last);
				if (i > 1) { text = "(" + i + "条)" + text; }
				
				// The notification id is the sender's user id cast to int; EventMessageReadedClear
				// cancels with the same id.
				m_application.notifierShow((int)fromuserid, title, text, type);
			}
		}
	}
	
	public void onEventMainThread(EventMessageReadedClear event)
	{
		logger.info("EventMessageReadedClear");
		long userid = event.getUserId();
		if (event == null || userid == 0) {
			
		} else {
			// Only a chat that has a latest-message row is cleared; unknown users are ignored.
			MessageLast last = m_application.getMessageLast(userid);
			if (last != null) {
				last.setUnreadNum(0);
				m_application.updateMessageLast(last);
				// Every stored message from that user is marked read in one database update, not
				// only the latest.
				m_application.getDbHelper().update(MessageItem.class, "readed=1", "userId="+userid);
				m_application.notifierCancel((int)userid);
			}
		}
	}
	
	
	public void onEventMainThread(EventUpdateContactReq event)
	{
		logger.info("EventUpdateContactReq");
		long userid = event.getUserId();
		long groupid = event.getGroupId();
		long	holderid = event.getHolderId();
		
		// Contact refresh needs non-zero user, group and holder ids; otherwise nothing is posted.
		if (event == null || userid == 0 || groupid == 0 || holderid == 0) {
			
		} else {
			String url = m_application.getAuthServerURL() + "/account/users/" + userid;
			SmartParams params = new SmartParams();
			params.put("groupid", (groupid));
			m_smartclient.get(url, params, new SmartCallback<AccountUserGet>()
			{
				@Override public void onSuccess(int statusCode, AccountUserGet result) {
					if (result.getData() != null) {
						
						// The whole user record is also saved as JSON in shared preferences.
						String jsonStr=new Gson().toJson(result.getData());
						m_application.saveUserInfoToSharePref(jsonStr);
						
						String userrole = result.getData().getUsertype();
						String displayname = result.getData().getDisplayname();
						String headfile = result.getData().getHeadfile();
						String mobile = result.getData().getMobilephone();
						
						
						boolean needupdate = false;
						ContactItem contact = m_application.getContactItem( holderid,groupid, userid, true);
						// && binds tighter than ||, so an update is flagged when there is no
						// contact, or a non-null display name differs, or a non-null head file
						// differs.
						if (contact == null || displayname != null && !displayname.equals(contact.getUserDisplay()) || headfile != null && !headfile.equals(contact.getUserLogoURL())) {
							needupdate = true;
						}
						
						if (contact == null) { contact = new ContactItem(); }
						contact.setUserId(userid);
						contact.setGroupId(groupid);
						contact.setHolderId(holderid);
						// Null fields from the server never overwrite stored values.
						if (StringUtils.NotNulL(displayname)) { contact.setUserDisplay(displayname); }
						if (StringUtils.NotNulL(headfile)) { contact.setUserLogoURL(headfile); }
						if (StringUtils.NotNulL(mobile)) { contact.setUserMobile(mobile); }
						// Role parent (any case) maps to 1; every other role maps to 2.
						if (StringUtils.NotNulL(userrole)) { contact.setUserRole(("parent".equalsIgnoreCase(userrole) ? 1 : 2)); }
						m_application.updateContactItem(contact);
						// The contact is saved even when unchanged; needupdate only tells
						// listeners whether the display should refresh.
						EventBus.getDefault().post(new EventUpdateContactRes(userid, needupdate));
						
					}
				}
				@Override public void onFailure(int statusCode, String message) {
					logger.error("failure : " + statusCode + "," + message);
					EventBus.getDefault().post(new EventUpdateContactRes(userid, false));
				}
			}, AccountUserGet.class);
		}
	}
	
	public void onEventMainThread(EventUpdateContactOtherReq event)
	{
		logger.info("EventUpdateContactReq");
		
		Log.i("bbxbb" , "[MainerService - EventUpdateContactOtherReq]" );
		long userid = event.getUserId();
		long groupid = event.getGroupId();
		long	holderid = event.getHolderId();
		
		if (event == null || userid == 0 || groupid == 0 || holderid == 0) {
			
		} else {
			String url = m_application.getAuthServerURL() + "/account/users/" + userid;
			SmartParams params = new SmartParams();
			params.put("groupid", (groupid));
			m_smartclient.get(url, params, new SmartCallback<AccountUserGet>()
			{
				@Override public void onSuccess(int statusCode, AccountUserGet result) {
					if (result.getData() != null) {
						
						
						String userrole = result.getData().getUsertype();
						// Null or empty server fields become empty strings, so the comparisons
						// below never see null.
						String displayname = StringUtils.NotEmpty( result.getData().getDisplayname()) ? result.getData().getDisplayname(): ("");
						String headfile = StringUtils.NotEmpty( result.getData().getHeadfile()) ? result.getData().getHeadfile() : ("");
						String mobile = StringUtils.NotEmpty( result.getData().getMobilephone()) ? result.getData().getMobilephone() : ("");
						
						
						boolean needupdate = false;
						// The role from getRole picks which stored contact is loaded, so the same
						// user can have separate records per role.
						int role = getRole(userrole);
						ContactItemOther contact = m_application.getContactItemOther( holderid,groupid, userid ,role);
						if (contact == null) {
							needupdate = true;
						}else{
							// An existing contact is refreshed only if its display name or logo
							// differ.
							if ( ! contact.getUserDisplay().equals( displayname ) 
							|| !contact.getUserLogoURL().equals( headfile) ) {
								needupdate = true;
							}
						}
						
						
						if( needupdate ){//不等，更新
							if (contact == null) { contact = new ContactItemOther(); }
							contact.setUserId(userid);
							contact.setGroupId(groupid);
							contact.setHolderId(holderid);
							
							// An empty display name falls back to the mobile number, then to an
							// empty string.
							if( !StringUtils.NotEmpty( displayname ) ){
								if( StringUtils.NotEmpty( mobile ) ){
									displayname = mobile;
								}else{
									displayname = "";
								}
							}
							
							
							
							contact.setUserDisplay(displayname);
							contact.setUserLogoURL(headfile);
							contact.setUserMobile(mobile); 
							contact.setUserRole(role);
							
							Log.i("bbxbb" , "[userid]" + userid );
							Log.i("bbxbb" , "[displayname]" +  displayname  );
							
							m_application.updateContactItemOther(contact);
							// A response is posted only when something was saved; an unchanged
							// contact and a failed request post nothing.
							EventBus.getDefault().post(new EventUpdateContactOtherRes( true ,userid, needupdate, contact));
						}
						
					}
				}
				@Override public void onFailure(int statusCode, String message) {
					logger.error("failure : " + statusCode + "," + message);
				}
			}, AccountUserGet.class);
		}
	}
	private int getRole( String userRole ){
		// parent maps to 1; teacher, master, schadmin and sysadmin map to 2; any other value,
		// including null or empty, keeps the default of 1. Matching is case-sensitive.
		int role = 1;
		if( !StringUtils.IsEmpty(userRole) ){
			if( userRole.equals("parent") ){//家长
				role = 1;
			}else if( userRole.equals("teacher") ){ //老师
				role = 2;
			}else if( userRole.equals("master") ){ //校长
				role = 2;
			}else if( userRole.equals("schadmin") ){
				role = 2;
			}else if( userRole.equals("sysadmin") ){
				role = 2;
			}else{
				role = 1;
			}
		}
		
		return role ;
	}
	
	/**
	 * 请求本地通讯录 联系人
	 * 
	 * @param event
	 */
	public void onEventBackgroundThread(EventContactsUpdateReq event) {
		logger.info("[EventContactsUpdateReq]");
		// Runs on a background thread and uses the blocking getc; a non-positive holder id is
		// ignored.
		if(null != event && event.getHolderId() > 0){
			long holderId = event.getHolderId();
			
			SmartParams params = new SmartParams();
			String url = m_application.getApisServerURL() + "/nsm/users/"+holderId+"/linkmen";
			NsmContactUsersGet result = m_smartclient.getc(url, params, NsmContactUsersGet.class);
			if(null != result && null != result.getData() && null != result.getData().getSchoolLinkList()){
				List<SchoolLinkList> schoolLinkList = result.getData().getSchoolLinkList();
				
				for (SchoolLinkList schoolLink : schoolLinkList) {
					//班级与用户
					List<SchoolLinkList.ClassLinkInfo> classLinkInfos = schoolLink.getClasslist();
					for (SchoolLinkList.ClassLinkInfo classLinkInfo : classLinkInfos) {
						//用户
						List<LinkUserInfo> linkUserInfos = classLinkInfo.getLinklist();
						// Each class member becomes one ContactUserInfo row carrying school, class
						// and student details; empty server strings are stored as empty strings.
						for (LinkUserInfo linkUserInfo : linkUserInfos) {
							
							ContactUserInfo contactUserInfo = new ContactUserInfo();
							contactUserInfo.setHolderId(holderId);
							contactUserInfo.setUserId(linkUserInfo.getUserid());
							contactUserInfo.setUserName(StringUtils.NotEmpty(linkUserInfo.getUsername())?linkUserInfo.getUsername():"");
							contactUserInfo.setUserType(StringUtils.NotEmpty(linkUserInfo.getUsertype())?linkUserInfo.getUsertype():"");
							contactUserInfo.setSchoolId(schoolLink.getSchoolid());
							contactUserInfo.setSchoolName(StringUtils.NotEmpty(schoolLink.getSchoolname())?schoolLink.getSchoolname():"");
							contactUserInfo.setClassId(classLinkInfo.getClassid());
							contactUserInfo.setClassName(StringUtils.NotEmpty(classLinkInfo.getClassname())?classLinkInfo.getClassname():"");
							contactUserInfo.setUserAccount("");
							contactUserInfo.setUserMobile(StringUtils.NotEmpty(linkUserInfo.getTel())?linkUserInfo.getTel():"");
							contactUserInfo.setUserAvatar(StringUtils.NotEmpty(linkUserInfo.getUserheader())?linkUserInfo.getUserheader():"");
							contactUserInfo.setUserLetter("");
							contactUserInfo.setStudentId(linkUserInfo.getStudentid());
							contactUserInfo.setStudentName(StringUtils.NotEmpty(linkUserInfo.getStudentname())?linkUserInfo.getStudentname():"");
							contactUserInfo.setRelation(StringUtils.NotEmpty(linkUserInfo.getRelation())?linkUserInfo.getRelation():"");
							// The identity id joins holder, user, school, class and user type with
							// hyphens. For example, holder 7, user 42, school 3, class 11 and type
							// parent give 7-42-3-11-parent.
							contactUserInfo.setIdentityId(holderId + "-" + linkUserInfo.getUserid() + "-" + schoolLink.getSchoolid() + "-" + classLinkInfo.getClassid() + "-" + linkUserInfo.getUsertype());
							m_application.updateContactUserInfo(contactUserInfo);
						}
					}
					//老师
					List<LinkUserInfo> linkUserInfos = schoolLink.getTeacherlist();
					// Teachers are listed per school, not per class, so they get class 0 and no
					// student.
					for (LinkUserInfo linkUserInfo : linkUserInfos) {
						
						ContactUserInfo contactUserInfo = new ContactUserInfo();
						contactUserInfo.setHolderId(holderId);
						contactUserInfo.setUserId(linkUserInfo.getUserid());
						contactUserInfo.setUserName(StringUtils.NotEmpty(linkUserInfo.getUsername())?linkUserInfo.getUsername():"");
						contactUserInfo.setUserType(StringUtils.NotEmpty(linkUserInfo.getUsertype())?linkUserInfo.getUsertype():"");
						contactUserInfo.setSchoolId(schoolLink.getSchoolid());
						contactUserInfo.setSchoolName(StringUtils.NotEmpty(schoolLink.getSchoolname())?schoolLink.getSchoolname():"");
						contactUserInfo.setClassId(0);
						contactUserInfo.setClassName("");
						contactUserInfo.setUserAccount("");
						contactUserInfo.setUserMobile(StringUtils.NotEmpty(linkUserInfo.getTel())?linkUserInfo.getTel():"");
						contactUserInfo.setUserAvatar(StringUtils.NotEmpty(linkUserInfo.getUserheader())?linkUserInfo.getUserheader():"");
						contactUserInfo.setUserLetter("");
						contactUserInfo.setStudentId(0);
						contactUserInfo.setStudentName("");
						contactUserInfo.setRelation("");
						// With class fixed at 0 a teacher gets one identity per school, such as
						// 7-42-3-0-teacher.
						contactUserInfo.setIdentityId(holderId + "-" + linkUserInfo.getUserid() + "-" + schoolLink.getSchoolid() + "-" + "0" + "-" + linkUserInfo.getUsertype());
						m_application.updateContactUserInfo(contactUserInfo);
					}
				}
				
			}
		}
	}
	
	public void onEventBackgroundThread(EventContactManUpdateReq event)
	{
		logger.info("EventContactManUpdateReq");
		// Requires a positive group and holder.
		if (event == null || event.getGroupId() <= 0 || event.getHolderId() <= 0) {
			
		} else {
			long holderid = event.getHolderId();
			
			long  groupid = event.getGroupId();
			SmartParams params = new SmartParams();
			params.put("groupid", (groupid));
			String url = m_application.getApisServerURL() + "/nsm/users/"+holderid+"/contacts";
			// Blocking fetch of the group's contacts on this background thread.
			NsmUsersContacts result = m_smartclient.getc(url, params, NsmUsersContacts.class);
			if (result != null && result.getData() != null && result.getData().getUsers() !=null) {
				List<NsmUsersContacts.Item>  users = result.getData().getUsers();
				for (NsmUsersContacts.Item user : users) {
					ContactItem contact = new ContactItem();
					contact.setUserDisplay(user.getDisplayname());
					contact.setUserId(user.getUserid());
					contact.setHolderId(holderid);
					contact.setGroupId(groupid);
					contact.setUserLogoURL(user.getHeadfile());
					contact.setUserMobile(user.getMobilephone());
					// Here parent must match exactly, unlike the case-insensitive check in
					// EventUpdateContactReq.
					contact.setUserRole(("parent".equals(user.getUsertype()) ? 1 : 2));
					contact.setUserLetter( user.getPyshortname() );
					
					Log.i("bbxbb" , "[user.getUserid()]" + user.getUserid() );
					Log.i("bbxbb" , "[user.getDisplayname()]" +  user.getDisplayname()  );
					
					m_application.updateContactItem(contact);
				}
				
				// Code 1 after all contacts are saved; a missing user list gives code 0.
				EventBus.getDefault().post(new EventContactManUpdateRes(1, "操作成功"));
			}else{
				EventBus.getDefault().post(new EventContactManUpdateRes(0, "请重试"));
			}
		}
	}
	
	public void onEventMainThread(EventCheckVersionReq event)
	{
		logger.info("EventCheckVersionReq");
		if(event==null){}
		else{
			SmartParams params = new SmartParams();
			params.put("apptype", m_application.getAppType());
			params.put("appvercode", m_application.getAppVerCode());
			params.put("ostype", "android");
			params.put("osvercode", 1);
			String url = m_application.getApisServerURL() + "/app/update/latest";
			m_smartclient.get(url, params, new SmartCallback<AppUpdateLatest>(){
				@Override public void onSuccess(int statusCode, AppUpdateLatest result) {
						// Data null means the server has no newer version, which is reported as
						// code 0.
						Version ver = result.getData();
						if (ver!=null) {
							EventBus.getDefault().post(new EventCheckVersionRes(1, "成功", ver));
						} else {
							EventBus.getDefault().post(new EventCheckVersionRes(0, "暂无更新版本。"));
						}
				}
				@Override
				public void onFailure(int statusCode, String message) {
					logger.error("failure : " + statusCode + "," + message);
					EventBus.getDefault().post(new EventCheckVersionRes(0, message));
				}
			}, AppUpdateLatest.class, false);
		}
	}
	
    /**
     * Null or empty input returns null; if UTF-8 were unsupported the platform default charset
     * would be used.
     */
    private String getUTF8String(byte[] buffer)
    {
    	String result = null;
    	if (!(buffer==null || buffer.length==0)) {
	    	try {
	            result = new String(buffer, "UTF-8");
	        } catch (UnsupportedEncodingException e) {
	            result = new String(buffer);
	        }
    	}
    	return result;
    }
    
    /**
     * An empty or null string returns null rather than an empty array.
     */
    private byte[] getUTF8Bytes(String buffer)
    {
    	byte[] result = null;
    	if (StringUtils.IsEmpty(buffer)) {
    	} else {
	    	try {
	            result = buffer.getBytes("UTF-8");
	        } catch (UnsupportedEncodingException e) {
	            result = buffer.getBytes();
	        }
    	}
    	return result;
    }
    
    public static byte[] intToBytes( int value ) 
    { 
        // Little-endian: the lowest byte goes first. For example, 0x11223344 becomes {0x44, 0x33,
        // 0x22, 0x11}.
        byte[] src = new byte[4];  
        src[3] =  (byte) ((value>>24) & 0xFF); 
        src[2] =  (byte) ((value>>16) & 0xFF); 
        src[1] =  (byte) ((value>>8)  & 0xFF);  
        src[0] =  (byte) (value & 0xFF);                  
        return src; 
    }
    
    public static byte[] intToBytes2( int value ) 
    { 
        // Big-endian: 0x11223344 becomes {0x11, 0x22, 0x33, 0x44}.
        byte[] src = new byte[4];  
        src[0] = (byte) ((value>>24) & 0xFF); 
        src[1] = (byte) ((value>>16) & 0xFF); 
        src[2] = (byte) ((value>>8) & 0xFF);  
        src[3] = (byte) (value & 0xFF);                  
        return src; 
    }  
	
    public static int bytesToInt( byte[] src , int offset ) {
    	int value;
    	// Inverse of intToBytes, reading four bytes from offset little-endian. offset+3 must be
    	// inside the array. Four 0xFF bytes give -1, because the top byte lands in the sign bit.
    	value = ( (src[offset] & 0xFF) 
    			| ((src[offset+1] & 0xFF)<<8) 
    			| ((src[offset+2] & 0xFF)<<16) 
    			| ((src[offset+3] & 0xFF)<<24) 
    				);
    	return value;
    }

    public static int bytesToInt2( byte[] src , int offset) {
    	int value;
    	// Inverse of intToBytes2 (big-endian); it has the same bounds and sign rules as
    	// bytesToInt.
    	value = ( ((src[offset] & 0xFF)<<24) 
    			| ((src[offset+1] & 0xFF)<<16) 
    			| ((src[offset+2] & 0xFF)<<8) 
    			| (src[offset+3] & 0xFF) );
    	return value;
    }
    
    
	public static String readFile(File file) {
		StringBuffer sb = new StringBuffer();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(file));
			String temp = null;
			// Every line, including the last, is followed by CRLF. For example, lines a and b give
			// a\r\nb\r\n. Any IOException returns null instead of partial text.
			while ((temp = br.readLine()) != null) {
				sb.append(temp).append("\r\n");
			}
			br.close();
		} catch (IOException e) {
			return null;
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
			}
		}
		return sb.toString();
	}
	
    /**
     * 个推 ClientId 上报
     * 
     * @param event
     */
    public void onEventMainThread(EventGeTuiClientIdReq event){ 
    	
    	// An empty client id gets an error response. A valid id with no session token is skipped
    	// without any response.
    	if(event != null && !StringUtils.IsEmpty(event.getGeTuiClientId())){
    		final  String getuiclientid = event.getGeTuiClientId();
    		if( !StringUtils.IsEmpty(m_application.getToken())
    				&& !StringUtils.IsEmpty( getuiclientid )){
    			
    			SmartParams params1 = new SmartParams();
				params1.put("apptype", m_application.getAppType());
				params1.put("getuiclientid", getuiclientid);
				String url = m_application.getAuthServerURL() + "/account/users/getuiinfo";
				m_smartclient.post(url, params1, new SmartCallback<Result>()
				{
					@Override public void onSuccess(int statusCode, Result result) {
						logger.info("更新 个推Id 成功");
						
						if( result != null ){
							EventBus.getDefault().post( new EventGeTuiClientIdRes(1,
																				StringUtils.NotEmpty(result.getDescription())?result.getDescription():"更新 个推Id 成功") );
							
							// After the server accepts it, the reported client id and the token it
							// was sent with are remembered in the application.
							m_application.setReportedClientid( getuiclientid );
							m_application.setReportedToken( m_application.getToken() );
						}
						
					}
					@Override
					public void onFailure(int statusCode, String message) {
						logger.info("更新 个推Id 失败");
						EventBus.getDefault().post(new EventGeTuiClientIdRes(0, !StringUtils.NotEmpty(message)?"更新 个推Id 失败":message));
					}
				}, Result.class);
    			
    		}
    		
    	}else{
    		EventBus.getDefault().post(new EventGeTuiClientIdRes(0, "个推参数错误"));
    	}
    }
    
    
	/**
	 * 文件上传(普通文件,图片,音频,视频 同一 API)			多文件文件压缩
	 * 
	 * @param event
	 */
	public void onEventBackgroundThread(FileUploadProduceEvent event)
	{
		logger.info("file upload produce");
		// An empty file list is ignored. The executor used below exists only after
		// startup_uploadfile has run.
		if (event == null || event.getFiles() == null || event.getFiles().length == 0)
		{
			
		} else {
			final boolean  needbatch = event.isNeedBatch();
			final String   batchid   = event.getBatchId();
			final SmartFile[] smartfiles = event.getFiles();
			logger.info("needbatch=" + needbatch);
			// Without batching, each file goes into the upload pool and gets its own delayed job.
			if (!needbatch) {
				//串行上传每个10s
				int i = 0;
				for (SmartFile smartfile : smartfiles) {
					// The loop stops at the first missing local file, so that file and every later
					// one are not queued.
					if (!new File(smartfile.getFilePath()).exists()) { break; }
					m_application.putFileUpload(smartfile);
					// i counts queued files, so delays are 0 s, 10 s, 20 s and so on. On the
					// single-thread executor they run one after another.
					service_uploadfile.schedule(new CallerFileUpload(smartfile),10 * i++, TimeUnit.SECONDS);
				}
			} else {
				for (SmartFile smartfile : smartfiles) {
					String  fileext = smartfile.getFileExt();
					String  path = smartfile.getFilePath();
					String fileType = smartfile.getFileType();
					boolean needCompress = smartfile.isNeedCompress();
					// For batches, compression is considered when a file type is set or
					// compression is requested. The size checks below then apply only to image and
					// video types.
					if (StringUtils.NotEmpty( fileType ) || needCompress) {
						//如果是照片预处理，取衔接文件路径
						if ("image".equals(fileType) && new File(path).length() > 960 * 1024) {
							String  newfile = m_application.getStoragePath("/easyhome/cache/images") + "/" + DateUtils.curdate("yyyyMMddHHmmss") + RandomUtils.randomNumeric(4) + fileext;
							boolean compressed = ImageUtils.compressQuality(path, newfile, 1280, 90);
							// The original-to-compressed pair is recorded in the application even
							// when compression failed.
							m_application.addCompressObject(path, newfile);
							if (compressed) {
								path = newfile;
							}
						}
						//如果是视频预处理，取衔接文件路径
						if ("video".equals(fileType) && new File(path).length() > 1920 * 1024) {
							String  newfile = m_application.getStoragePath("/easyhome/cache/videos") + "/" + DateUtils.curdate("yyyyMMddHHmmss") + RandomUtils.randomNumeric(4) + fileext;
							boolean compressed = ffmpegkit.compress(new File(path), new File(newfile));
							m_application.addCompressObject(path, newfile);
							if (compressed) {
								path = newfile;
							}
						}
						logger.info("[compress filepath]----- : " + path);
						
						// The batch request uploads whatever path ends up here, compressed or
						// original.
						smartfile.setFilePath(path);
					}
				}
				// The whole batch becomes one job on the upload executor, queued behind any
				// single-file uploads.
				service_uploadfile.execute(new CallerFileUploadBatch( batchid, smartfiles ));
				//设置超时 十分钟
				new java.util.Timer().schedule(new java.util.TimerTask()
				{ 
					// FileUploadTimeoutEvent fires ten minutes (600 000 ms) after queuing whether
					// or not the batch has finished; nothing here cancels the timer.
					@Override 	public void run() { 
						EventBus.getDefault().post(new FileUploadTimeoutEvent( batchid , smartfiles ));
					}
			    }, 1000*60*10 ); 
			}
		}
	}
	
	/**
	 * 文件下载
	 * 
	 * @param event
	 */
	public void onEventBackgroundThread(FileDownloadProduceEvent event)
	{
		logger.trace("file download produce");
		// An empty file list is ignored. Otherwise each file is registered in the download pool
		// and queued at once on the three-thread download executor.
		if (event == null || event.getFiles() == null || event.getFiles().length == 0)
		{
			
		} else {
			SmartFile[] smartfiles = event.getFiles();
			for (SmartFile smartfile : smartfiles) {
				m_application.putFileDownload(smartfile);
				service_downloadfile.execute(new CallerFileDownload(smartfile));
			}
		}
	}
	
	private void execute_upload(SmartFile smartfile)
	{
		logger.info("execute_upload");
		// Status 16 is posted for a null file or one missing its URL, path or local file. Status
		// 257 is posted when connman reports no active network. Neither case increments the retry
		// count.
		if (smartfile == null) {
			EventBus.getDefault().post(new FileUploadResultEvent(null, 16, null));
		} else
		if (StringUtils.IsEmpty(smartfile.getServerFileUrl()) || StringUtils.IsEmpty(smartfile.getFilePath()) || !new File(smartfile.getFilePath()).exists()) {
			EventBus.getDefault().post(new FileUploadResultEvent(smartfile.getTaskId(), 16, smartfile));
		} else if (!connman.isActiveAvailable()) {
			
	        EventBus.getDefault().post(new FileUploadResultEvent(smartfile.getTaskId(), 257, smartfile));
			
		} else {
			String  taskid		 = smartfile.getTaskId();
			String  serverurl    = smartfile.getServerFileUrl();
			String  path  = smartfile.getFilePath();
			String  fileext      = smartfile.getFileExt();
			String  fileType     = smartfile.getFileType();
			boolean needCompress = smartfile.isNeedCompress();
			logger.info("filepath : " + path + ", compress : " + needCompress + ", filetype=" + fileType + ", taskid=" + taskid + ", serverurl=" + serverurl);
			
			// Here compression needs both a file type and the compress flag, with the same size
			// thresholds as the batch path.
			if (StringUtils.NotEmpty( fileType ) && needCompress) {
				//如果是照片预处理，取衔接文件路径
				if ("image".equals(fileType) && new File(path).length() > 960 * 1024) {
					String  newfile = m_application.getStoragePath("/easyhome/cache/images") + "/" + DateUtils.curdate("yyyyMMddHHmmss") + RandomUtils.randomNumeric(4) + fileext;
					boolean compressed = ImageUtils.compressQuality(path, newfile, 1280, 90);
					m_application.addCompressObject(path, newfile);
					if (compressed) {
						path = newfile;
					}
				}
				//如果是视频预处理，取衔接文件路径
				if ("video".equals(fileType) && new File(path).length() > 1920 * 1024) {
					String  newfile = m_application.getStoragePath("/easyhome/cache/videos") + "/" + DateUtils.curdate("yyyyMMddHHmmss") + RandomUtils.randomNumeric(4) + fileext;
					boolean compressed = ffmpegkit.compress(new File(path), new File(newfile));
					m_application.addCompressObject(path, newfile);
					if (compressed) {
						path = newfile;
					}
				}
				logger.info("compress filepath : " + path);
			}
		
			int status = 0;
			try {
				File file = new File(path);
				
				// The TreeMap keeps form parameters sorted by name.
				Map<String, Object> params = new TreeMap<String, Object>();
				params.put("filelen", file.length());
				// reserved1 must be an Integer when present, or the cast throws
				// ClassCastException. It maps 5 to udtype 1, 6 to 2, 7 to 3 and any other value to
				// 0, and it is also sent unchanged as filetype.
				if( smartfile.getReserved1() != null  ){ 
					switch ((Integer)smartfile.getReserved1()) {
					case 5:
						params.put("udtype", 1);
						break;
						
					case 6:
						params.put("udtype", 2);
						break;
					case 7:
						params.put("udtype", 3);
						break;
					default:
						params.put("udtype", 0);
						break;
					}
					params.put("filetype", smartfile.getReserved1());
				}
				if( smartfile.getReserved2() != null  ){ 
					params.put("moduletype", smartfile.getReserved2() );
				}
				ProviderCaller<ResultUpload> caller = m_application.getCaller();
				ResultUpload result = caller.upload_post(serverurl, params, file ,ResultUpload.class );
				// Success requires a success flag and a result body. The server file name is
				// stored on the SmartFile, which is marked done and removed from the pool.
				if (result != null && result.isSuccess() && result.get_result() != null) {
					String filename = result.get_result().filename;
					logger.info("filename : " + filename);
					smartfile.setServerFileId( filename );
					smartfile.setDone(true);
					status = 1;
					m_application.removeFileUpload(taskid);
				}
			} catch (ZuvException e) {
				logger.error( e.getCurrentMessage() , e);
			}
			// The retry count rises after every real attempt, successful or not, before the result
			// event is posted.
			smartfile.incRetry();
	        EventBus.getDefault().post(new FileUploadResultEvent(taskid, status , smartfile));
		}
	}

	private void execute_download(SmartFile smartfile)
	{
		logger.trace("execute_download");
		if (smartfile == null) {
			EventBus.getDefault().post(new FileDownloadResultEvent(null, 16, null));
		} else
		if (StringUtils.IsEmpty(smartfile.getServerFileUrl()) || StringUtils.IsEmpty(smartfile.getFilePath())) {
			EventBus.getDefault().post(new FileDownloadResultEvent(smartfile.getTaskId(), 16, smartfile));
		} else if (!connman.isActiveAvailable()) {
			logger.error("(257) 无可用网络,请检查网络设置后再试.");
			EventBus.getDefault().post(new FileDownloadResultEvent(smartfile.getTaskId(), 257, smartfile));
		} else {
			String taskid 		    = smartfile.getTaskId();
			String serverurl        = smartfile.getServerFileUrl();
			String filepath         = smartfile.getFilePath();
			// The file's mark bytes are passed straight to download_get along with the target
			// path.
			byte[] code             = smartfile.getMarks();
			logger.info("filepath : " + filepath);
			
			int status = 0;
			try{
				// getCaller(false) is used for downloads, while uploads call getCaller() with no
				// argument.
				ResultFile result = m_application.getCaller( false ).download_get( serverurl, null, filepath, code);
				if (result != null && result.isSuccess()) {
					File  local_save = result.get_result();
					logger.info("fileexists : " + local_save.exists());
					// A successful download marks the file done and drops it from the pool; the
					// retry count still rises.
					smartfile.setDone(true);
					status = 1;
					m_application.removeFileDownload(taskid);
				}
			}catch(ZuvException e){
				logger.error(e.getCurrentMessage(), e);
			}
			smartfile.incRetry();
        	EventBus.getDefault().post(new FileDownloadResultEvent(taskid, status, smartfile));
		}
	}
	
	private void execute_upload_batch(String batchid, SmartFile... smartfiles)
	{
		logger.info("execute_upload_batch");
		// Status 16 for an empty batch and 257 without a network; the batch id is echoed in both.
		if (smartfiles == null || smartfiles.length == 0) {
			EventBus.getDefault().post(new FileUploadResultBatchEvent(batchid, 16, smartfiles));
		} else if (!connman.isActiveAvailable()) {
			
	        EventBus.getDefault().post(new FileUploadResultBatchEvent( batchid, 257, smartfiles));
			
		} else {
			
			String   serverurl = null;
			Object  reserved1 = null; 
			Object  reserved2 = null; 
			int length = smartfiles.length;
			ResultBatchUpload[] resultfiles = new ResultBatchUpload[length];
			// URL, reserved1 and reserved2 are overwritten on each pass, so the request uses the
			// last file's values; a batch is expected to share them.
			for (int i = 0; i < length; i++) {
				SmartFile smartfile = smartfiles[i];
				serverurl = smartfile.getServerFileUrl();
				reserved1 = smartfile.getReserved1();
				reserved2 = smartfile.getReserved2();
				String path = smartfile.getFilePath();
				resultfiles[i] = new ResultBatchUpload();
				resultfiles[i].file(new File(path) );
			}
		
			int status = 0;
			try {
				Map<String, Object> params = new TreeMap<String, Object>();
				if( reserved1 != null  ){ 
					switch ((Integer)reserved1) {
					case 5:
						params.put("udtype", 1);
						break;
						
					case 6:
						params.put("udtype", 2);
						break;
					case 7:
						params.put("udtype", 3);
						break;
					default:
						params.put("udtype", 0);
						break;
					}
					params.put("filetype", reserved1);
				}
				if( reserved2 != null  ){ 
					params.put("moduletype", reserved2);
				}
				ProviderCallerBatch<ResultBatchUpload> caller = m_application.getCallerBatch( true );
				// One multipart request carries every file; the result list has one item per file.
				List<ResultBatchUpload> list = caller.upload_post(serverurl, params, resultfiles ,ResultBatchUpload.class );
				if ( CollectionUtils.NotEmpty( list ) ) {
					for (ResultBatchUpload item : list) {
						if( item.file() != null && item.file().exists() ){
							String  itempath = item.file().getAbsolutePath();
							boolean done = item.isSuccess();
							for (SmartFile smartfile : smartfiles) {
								if ( done ) {
									// Server items are matched to SmartFiles by case-insensitive
									// absolute path. A matched file gets its server name and is
									// marked done.
									if( itempath.equalsIgnoreCase(smartfile.getFilePath() ))
									{
										smartfile.setServerFileId( item.getData().filename );
										smartfile.setDone( true );
									}
								} 
							}
							// The batch status is 1 if at least one file succeeded, so callers
							// must check each SmartFile's done flag to find partial failures.
							if ( done ) { status = 1; }
						}
					}
					
				}
			} catch (ZuvException e) {
				logger.error( e.getCurrentMessage() , e);
			}
			
	        EventBus.getDefault().post(new FileUploadResultBatchEvent( batchid, status, smartfiles));
		}
	}

	public void onEventMainThread(EventPushBound event){
		// The device code is computed once and cached in the application; later calls reuse it.
		String deviceCode = m_application.getDeviceCode();
		if( StringUtils.IsEmpty( deviceCode )){
			deviceCode = DeviceUtil.getDeviceCode( event.getContext() );
			m_application.setDeviceCode( deviceCode );
		} 
		Log.i( "xfzpush" , "[EventPushBound - renew - deviceCode]" + deviceCode );
		Log.i( "xfzpush" , "[EventPushBound - renew - clientType]" + event.getClientType() );
		
		String subscribeId = DeviceUtil.getSubscribeId( event.getContext() );
		String userMobile = DeviceUtil.getUserMobile( event.getContext() );
		String systemInfo = DeviceUtil.getSystemInfo( event.getContext() );
		String uagentInfo = DeviceUtil.getHardwareInfo();
		String code = DeviceUtil.getDeviceId( event.getContext() );
		String type = "AND";
		int platAppCode = DeviceUtil.getVersionCode( event.getContext() );
		String platVerName = DeviceUtil.getVersionName( event.getContext() );
		String netcardMac = DeviceUtil.getMacAddress( event.getContext() );
		String name = DeviceUtil.getDeviceName();
		String vendorInfo = DeviceUtil.getVendorInfo();
		
		SmartParams params = new SmartParams();
		params.put("subscribeid",  subscribeId );
		params.put("phonenumber",  userMobile );
		params.put("systeminfo",    systemInfo );
		params.put("uagentinfo",    uagentInfo );
		params.put("code",     code );
		params.put("type",     type );
		params.put("platappcode",     platAppCode );
		params.put("platvername",     platVerName );
		params.put("netcartmac",     netcardMac );
		params.put("name",     name );
		params.put("vendorinfo",     vendorInfo );
		
		Log.i( "xfzpush" , "[EventPushBound - renew - MAC地址]"   + netcardMac  );
		// Device details are renewed with a PUT keyed by the device code in the query string.
		String url = m_application.getAuthServerURL() + "/devices/renew?devcode=" + deviceCode;
			 
		m_smartclient.put( url , params ,  new SmartCallback<Result>(){
			@Override
			public void onSuccess(int statusCode, Result result) {
				// The push binding below is attempted only after the renew call returns errcode 0.
				if( result != null && result.getErrcode() == 0 ){
					if( StringUtils.NotEmpty( result.getMessage() )){
						Log.i( "xfzpush" , "[EventPushBound - renew - success]"  + result.getMessage() );
					}
					boundPushInfo(event) ;
				}
			}

			@Override
			public void onFailure(int statusCode, String message) {
				Log.i( "xfzpush" , "[EventPushBound - renew - error]:" + message );
			}
		}, Result.class );
	}
	
	private void boundPushInfo(EventPushBound event){
		String    clientId = event.getClientId() ;
		String	clientType = event.getClientType() ;
		
		// Both client id and client type are required.
		if( StringUtils.IsEmpty( clientId ) ||  StringUtils.IsEmpty( clientType ) ){
			return ;
		}
		
		String deviceCode = m_application.getDeviceCode();
		if( StringUtils.IsEmpty( deviceCode )){
			deviceCode = DeviceUtil.getDeviceCode( event.getContext() );
			m_application.setDeviceCode( deviceCode );
		} 
		
		// Once a non-GETUI client has bound successfully, later GETUI bindings are skipped, so the
		// other client takes precedence.
		if(  m_application.isBrandPushBound() && clientType.equals( "GETUI" ) ){
			return ;
		}
		
		Log.i( "xfzpush" , "[EventPushBound - bound - deviceCode]" + deviceCode );
		
		long userId = m_application.getUserId_2();
		String userType = m_application.getUserType();
		String appType = m_application.getAppType();
		// Binding needs a signed-in user (id above 0) plus user type and app type; otherwise
		// nothing is sent.
		if( userId > 0 && !StringUtils.IsEmpty(userType) && !StringUtils.IsEmpty(appType) ){
			SmartParams params = new SmartParams();
			params.put("devcode", deviceCode);
			params.put("userid"   , userId);
			params.put("usertype" , userType);
			params.put("apptype"  , appType);
			params.put("clienttype", clientType);
			params.put("clientid"  , clientId);
			
			Log.i( "xfzpush" , "[EventPushBound - bound - clientType]" + clientType );
			
			String url = m_application.getAuthServerURL() + "/devices/bound/?devcode=" + deviceCode ;
			m_smartclient.put( url , params ,  new SmartCallback<Result>(){
				@Override
				public void onSuccess(int statusCode, Result result) {
					if( result != null &&  StringUtils.NotEmpty( result.getMessage() ) ){
						Log.i( "xfzpush" , "[EventPushBound - bound - clientType]" + clientType );
						Log.i( "xfzpush" , "[EventPushBound - bound - success]"  + result.getMessage() );
						// Only a non-GETUI success sets the bound flag checked above, and only
						// when the response carries a message.
						if( !clientType.equals( "GETUI" ) ){
							m_application.setBrandPushBound( true );
						}
					}
				}

				@Override
				public void onFailure(int statusCode, String message) {
					Log.i( "xfzpush" , "[EventPushBound - bound - error]:" + message );
				}
			}, Result.class );
		}
		
		
	}
	
		
	/**
	 * 获取资源
	 */
	public void onEventBackgroundThread(EventUpdateHybirdResource event){
		
		// Runs on a background thread and syncs local hybrid resources with the server list; one
		// page of up to 1000 entries is requested.
		SmartParams params = new SmartParams();
		params.put("page", 0);
		params.put("size", 1000);
		String url = m_application.getAuthServerURL() + "/hybird/resources";
		HybirdResourceResult result = m_smartclient.getc(url, params, HybirdResourceResult.class);
		if (null != result && result.getPayload() != null ) {
			List<PayLoadResource> list = result.getPayload().getList();
			if( list != null ){
				Log.i( "hybird", "[接口获取个数]:" + list.size() );
			}
			//本地删除 在资源列表不在接口列表内的资源
			List<HybirdResource> _list = m_application.getHybirdResourceList();
			// Local entries whose URI is missing from the server list lose their file (if present)
			// and their database record.
			for(HybirdResource hybirdResource : _list ){
		        Boolean isExist = false ;
				for( PayLoadResource resource : list ){
					if(hybirdResource.getUri().equals( resource.getUri())){
						isExist = true;
						break;
					}
				}
				if( !isExist ){//本地删除 ，如果有本地文件
					String localFileName = hybirdResource.getLocalFileName();
					if(  StringUtils.NotEmpty(localFileName) && new File(localFileName).exists() ){
						new File(localFileName).delete();
						Log.i( "hybird", "[本地文件删除]" + localFileName );
					}
					//删除数据库
					boolean issuccess = m_application.deleteHybirdResource(hybirdResource.getResid(), hybirdResource.getUri() );
					Log.i( "hybird", "[是否删除成功]" + issuccess );
				}
			}
			
			
			
			//判断是否更新
			for( PayLoadResource resource : list ){
				
				HybirdResource m_resource = m_application.hasHybirdResource( resource.getUri() );
				if( m_resource != null ){
					Log.i( "hybird", "[已找到资源]" + resource.getId() );
				}else{
					Log.i( "hybird", "[未找到资源]" + resource.getId() );
					Log.i( "hybird", "[未找到资源]" + resource.getUri() );
				}
				
				// A local copy is kept only when its version is not older and its file's MD5
				// equals the server hash; anything else falls through to a fresh download.
				if( m_resource != null){//找到
					if(m_resource.getVersion() < resource.getVersion() ){
					}else{
						//版本一致
						String localFileStr = m_resource.getLocalFileName();
						if( StringUtils.NotEmpty( localFileStr ) ){
							File localFile = new File( localFileStr );
							if( localFile.exists() ){
								//比对MD5
								String md5 = MD5Util.getFileMD5( localFile );
								if( md5.equals( resource.getHash() ) ){
									Log.i( "hybird", "[continue]" + resource.getId()  );
									continue ;
								}
							}
						}
					}
				}
				// m_resource == null || 版本不一致
				//下载新版本
				Log.i( "hybird", "[本地数据库资源与校对结束]"  );
				
				String mimeType ;
				String realUrl ;
				//1、获取 真实 downURL
				if( StringUtils.IsEmpty( resource.getHash() )){
					Log.i( "hybird", "[resource.getHash() == null]" + resource.getId()  );
					continue ;
				}else{
					URL url2 = null;
					HttpURLConnection connection = null ;
					try {
						// Opens the resource URI to read its Content-Type and the final URL after
						// redirects, with a 5 s connect timeout. Any IOException skips the
						// resource.
						url2 = new URL( resource.getUri() );
						connection = (HttpURLConnection) url2.openConnection();
						mimeType =connection.getHeaderField("Content-Type");
						connection.getHeaderField("Content-Disposition");
						connection.setInstanceFollowRedirects(true);  
						connection.setConnectTimeout(5000);       
						connection.getResponseCode();
						realUrl = connection.getURL().toString();
						connection.disconnect(); 
					} catch (IOException e) {
						Log.i( "hybird", "[未找到资源 IOException]" + e.getMessage()  );
						continue ;
					}
					 
				}
				Log.i( "hybird", "[realUrl]" + realUrl  );
				//获取真实路径 
				Log.i( "hybird", "[获取真实路径结束]"  );
				String path = m_application.getStoragePath("/easyhome/cache/hybird");
				FileIoUtil.makeFolder( path );
				// The file name is the last URL segment prefixed with the current millisecond
				// time. For example, an app.zip URL at time T becomes T-app.zip, so repeated
				// downloads never collide.
				String fileName =  realUrl.substring( realUrl.lastIndexOf("/") + 1 );  
				fileName =  System.currentTimeMillis() + "-" + fileName ;
				File file = new File( path, fileName );
				Log.i( "hybird", "[fileName]" + fileName  );
				
				if (file.exists()) {
					file.delete();
				}
				
				ResultFile m_result ;
				try {
					ProviderCaller<ResultFile> caller = m_application.getCaller( false );
					m_result = caller.download_get(realUrl, null, file.getAbsolutePath() );
					
					// The record is saved only after the downloaded file's MD5 matches the server
					// hash; a mismatch deletes the file, so the old record, if any, stays.
					if( m_result != null && m_result.isSuccess() ){
						File m_file = m_result.file(); 
						Log.i( "hybird", "[下载完成]" + m_file.getAbsolutePath() );
						if( m_file.exists() ){
							
							//比对MD5
							String md5 = MD5Util.getFileMD5( m_file );
							
							Log.i( "hymd5", "[文件MD5]" + md5  );
							Log.i( "hymd5", "[文件HASH]" + resource.getHash()  );
							if( md5.equals( resource.getHash() ) ){
								
								HybirdResource hybirdResource = new HybirdResource();
								hybirdResource.setResid( resource.getId() );
								hybirdResource.setUri( resource.getUri() );
								hybirdResource.setAlias( resource.getAlias() );
								hybirdResource.setCreated( resource.getCreated() );
								hybirdResource.setFilekey(resource.getFilekey());
								hybirdResource.setHash( resource.getHash());
								hybirdResource.setModified( resource.getModified() );
								hybirdResource.setType( resource.getType() );
								hybirdResource.setLocalFileName( m_file.getAbsolutePath() );
								hybirdResource.setVersion( resource.getVersion() );
								// Empty real URL and MIME values are stored as null rather than
								// empty strings.
								hybirdResource.setRealUrl(StringUtils.NotEmpty(realUrl) ? realUrl: null );
								hybirdResource.setSize( resource.getSize() ); 
								hybirdResource.setMimeType(StringUtils.NotEmpty(mimeType) ? mimeType: null );
								Log.i( "hybird", "[文件下载完成]" + resource.getId()  );
								m_application.saveHyBirdResource(hybirdResource);
							}else{
								Log.i( "hybird", "[Hash 不准确] hash："  + resource.getHash()  );
								Log.i( "hybird", "[Hash 不准确] md5："  + md5  );
								//文件校对不正确，本地删除文件
								if(file.exists()){
									file.delete();
								}
							}
							
						}
					}
				} catch (ZuvException e) {
					// A failed download is logged and the loop moves on to the next resource.
					Log.i( "hybird", "[ZuvException]" + e.getMessage()  );
					logger.error( e.getCurrentMessage() , e);
				}
				
			}
			
			
			
		}
		
	}
	
	
	/**
	 * Wraps one server file name so the photos parameter sends a list of objects, each with a
	 * filename field.
	 */
	public static class  Photo{

		String filename ;
		
		public Photo( String _filename ) {
			this.filename = _filename ;
		}

		public String getFilename() {
			return filename;
		}

		public void setFilename(String filename) {
			this.filename = filename;
		}
	}
	
	
	/**
	 * Callable used by the batch-upload handlers. It uploads one path and returns its CacheUpload,
	 * with the server name filled in on success.
	 */
	class UploadCaller implements Callable<CacheUpload>
	{
		private	CacheUpload				cacheupload  = new CacheUpload();
		
		
		UploadCaller( long userid, String path, int filetype ) {
			cacheupload.setCreateDate(System.currentTimeMillis());
			cacheupload.setFilePath( path );
			cacheupload.setHolderId( userid );
			cacheupload.setFileType( filetype );
		}
		
		@Override public CacheUpload call() throws Exception
		{
			String  filepath = cacheupload.getFilePath();
			// Files over 240 KiB (245 760 bytes) are recompressed into the application's
			// user-image path, and the upload uses that file only if compression succeeded.
			if (new File(filepath).length() > 240 * 1024) {
				String newfilepath = m_application.getUserImageFilePath();
				boolean compressed = ImageUtils.compressQuality(filepath, newfilepath, 1280, 90);
				if (compressed) { filepath = newfilepath; }
			}
			File file = new File(filepath);
			// File type and byte length go in the query string. For example, type 2 and 12345
			// bytes give file/?filetype=2&filelen=12345 after the file-server base URL.
			String url = m_application.getFileServerURL() + "/file/?filetype=" + cacheupload.getFileType() + "&filelen=" + file.length();
			if( cacheupload.getFileType() == 1 
					|| cacheupload.getFileType() == 5) { 
				// File types 1 and 5 also get udtype=1.
				url = url + "&udtype=1"; 
			}
			// The upload sends the current session token and returns the server file name.
			String filename = m_smartclient.upload(url, file, m_application.getToken());
			cacheupload.setFileName(filename);
			// The record is saved even when the returned name is empty, so a failed upload still
			// leaves a cache entry for cache_upload to retry.
			m_application.updateCacheUpload(cacheupload);
			return cacheupload;
		}
	}
}
