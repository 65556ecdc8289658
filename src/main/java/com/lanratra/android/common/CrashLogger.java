/*
 * Writes crash text to one file per logger instance. The file name comes from a second-resolution
 * timestamp taken at construction, in a crash folder under the storage root.
 */
package com.lanratra.android.common;

import cc.zuv.android.fileio.FileIoUtil;
import cc.zuv.android.fileio.StorageUtil;
import cc.zuv.lang.StringUtils;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashLogger {

	private String file;

	public CrashLogger() {
		super();
		String dir = StorageUtil.getAvaRoot() + "/" + "easyhome/crash";
		FileIoUtil.makeFolder(dir);
		String dt = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINESE).format(new Date());
		file = dir + "/" + dt + ".log.txt";
	}

	public String getFilePath() {
		return file;
	}

	public void append(String contents) {
		// Null or empty text creates no write.
		if (StringUtils.IsEmpty(contents))
			return;

		FileWriter writer = null;

		try {
			// Opens in append mode, so repeated calls add to the same file. An IOException is
			// swallowed.
			writer = new FileWriter(file, true);
			writer.write(contents);
		} catch (IOException e) {

		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}

	}

}
