/*
 * Collects a crash report when an uncaught exception reaches this handler. It shows a toast from a
 * short-lived looper thread. It then builds one text block of package, Wi-Fi MAC, device, screen,
 * time and stack-trace details, appends it through a CrashLogger, hands the log path to the
 * listener and kills the process. initial must run before any crash is handled, because it
 * supplies the context, logger and listener that every helper uses.
 */
package com.lanratra.android.common;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import cc.zuv.android.manager.DevMan;
import cc.zuv.android.manager.PkgMan;
import cc.zuv.android.manager.WifiMan;
import cc.zuv.android.manager.WinMan;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Ends each device field.
	 */
	private static final String newbrk = "\r\n";

	/**
	 * Divides the report into sections.
	 */
	private static final String newline = "\r\n-----------------------\r\n";

	/**
	 * Holds the default handler that was in place when initial ran, so the handler can still
	 * delegate to it.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private Context mContext;

	private CrashLogger mLogger;

	private CrashCollectListener mListener;

	private CrashHandler() {
	}

	private static CrashHandler instance;

	/**
	 * Lazily created singleton shared by all callers.
	 */
	public static CrashHandler instance() {
		if (instance == null)
			instance = new CrashHandler();
		return instance;
	}

	public void initial(final Context context, CrashCollectListener listener) {
		mContext = context;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		mLogger = new CrashLogger();
		mListener = listener;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		// Toast needs a Looper on the calling thread, so a fresh thread prepares one and loops so
		// the toast can display while the report is written.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Toast.makeText(mContext, "休息、休息一下.", Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		}.start();

		// handleException returns true for every non-null throwable, so the saved default handler
		// is reached only when ex is null.
		if (handleException(ex)) {
			android.os.Process.killProcess(android.os.Process.myPid());
		} else if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	/**
	 * Returns false only for a null throwable. Otherwise it prints the trace, logs the full report
	 * and notifies the listener.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null)
			return false;

		String errorinfo = getErrorInfo(ex);

		System.err.println(errorinfo);

		StringBuffer sb = new StringBuffer();
		sb.append(newline);
		sb.append(getPkgInfo());
		sb.append(getWifiInfo());
		sb.append(newline);
		sb.append(getDevInfo());
		sb.append(newline);
		sb.append(getScreenInfo());
		sb.append(newline);
		sb.append(new Date());
		sb.append(newline);
		sb.append(errorinfo);

		mLogger.append(sb.toString());
		// The path is sent only after the append, so the listener sees the finished file.
		mListener.notifyLogger(mLogger.getFilePath());

		return true;
	}

	private String getDevInfo() {
		DevMan devman = new DevMan(mContext);
		StringBuffer sb = new StringBuffer();

		sb.append(devman.getAndroidID()).append(newbrk);
		sb.append(devman.getVendorInfo()).append(newbrk);
		sb.append(devman.getDeviceInfo()).append(newbrk);
		sb.append(devman.getVersionInfo()).append(newbrk);
		sb.append(devman.getDeviceDebugInfo()).append(newbrk);

		return sb.toString();
	}

	private String getScreenInfo() {
		WinMan winman = new WinMan(mContext);
		return winman.getScreenDebugInfo();
	}

	private String getWifiInfo() {
		StringBuffer sb = new StringBuffer();
		WifiMan wifiman = new WifiMan(mContext);

		// The MAC address is wrapped in parentheses and sits on the same line as the package info.
		sb.append("(").append(wifiman.getMacAddress()).append(")");

		return sb.toString();
	}

	private String getPkgInfo() {
		PkgMan pkgman = new PkgMan(mContext);
		StringBuffer sb = new StringBuffer();

		String pkgname = mContext.getPackageName();
		// Gives "name-versionName build versionCode " followed by a trailing space.
		sb.append(pkgname).append("-");
		sb.append(pkgman.getVerName(pkgname)).append(" build ");
		sb.append(pkgman.getVerCode(pkgname)).append(" ");

		return sb.toString();
	}

	private String getErrorInfo(Throwable ex) {
		Writer writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		ex.printStackTrace(pw);
		// Closing flushes the PrintWriter into the StringWriter before it is read.
		pw.close();
		String error = writer.toString();
		return error;
	}

}
