/*
 * Calls the process-wide default uncaught-exception handler directly on the current thread, then
 * checks what it left behind: a false done flag and a file path in the application's shared
 * preferences, and a crash log file at that path. The file must sit in the crash folder, carry a
 * timestamped name and hold the package name and the exception. The finally block deletes the
 * file, so no log is left for later runs.
 */
package cn.selrilia.android.easyhome.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import cc.zuv.android.fileio.StorageUtil;

import com.lanratra.android.common.IConfig;

/** Crash log: an uncaught exception handed to the handler the application installed is written under CRASH_PATH. */
public class CrashLogJobTest extends AppTestBase {

	@Test
	public void uncaughtExceptionIsWrittenToTheCrashLog() throws Exception {
		// The handler is called directly instead of by throwing, so the assertions below run only
		// if it returns.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new IllegalStateException("孩子列表为空"));

		// the application keeps the log's path (not yet sent), for the next start to send it
		SharedPreferences prefs = app.getSharedPreferences(IConfig.SHARE_PREF_FILENAME, Context.MODE_PRIVATE);
		// The default is true, so a missing key also fails the check; the flag must have been
		// written as false.
		assertFalse(prefs.getBoolean(IConfig.SHARE_PREF_PARAM_EXCEPTIONDONE, true));
		File log = new File(prefs.getString(IConfig.SHARE_PREF_PARAM_EXCEPTIONFILE, ""));
		try {
			assertEquals(new File(StorageUtil.getAvaRoot() + IConfig.CRASH_PATH), log.getParentFile());
			// The name is two digit groups of eight and six joined by a dash, then ".log.txt".
			assertTrue(log.getName().matches("\\d{8}-\\d{6}\\.log\\.txt"));
			String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
			assertTrue(text.contains(app.getPackageName() + "-"));
			assertTrue(text.contains("java.lang.IllegalStateException: 孩子列表为空"));
		} finally {
			// This runs even when an assertion fails.
			log.delete();
		}
	}
}
