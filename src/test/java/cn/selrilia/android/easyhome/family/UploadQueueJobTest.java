/*
 * Checks the upload queue over the EventBus. A FileUploadProduceEvent carrying a SmartFile is
 * posted, Results catches the FileUploadResultEvent that comes back, and the bytes are then read
 * from the file server under the id it assigned.
 */
package cn.selrilia.android.easyhome.family;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import com.lanratra.android.common.event.FileUploadProduceEvent;
import com.lanratra.android.common.event.FileUploadResultEvent;
import com.lanratra.android.common.persist.SmartFile;

import de.greenrobot.event.EventBus;

/** Upload queue: a file handed to MainerService's queue reaches the file server, and the result is posted. */
public class UploadQueueJobTest extends AppTestBase {

	/**
	 * Receives the result on the default bus, which finds onEventMainThread by its name; the field
	 * is volatile so that the polling lambda sees the value once it is written.
	 */
	public static class Results {
		public volatile FileUploadResultEvent upload;

		public void onEventMainThread(FileUploadResultEvent res) { upload = res; }
	}

	@Test
	public void queuedUploadReachesTheFileServer() throws Exception {
		logon("13800000001", "123456");
		Results results = new Results();
		EventBus.getDefault().register(results);
		File file = new File(app.getCacheDir(), "note.txt");
		byte[] bytes = "宝宝的作业".getBytes(StandardCharsets.UTF_8);
		Files.write(file.toPath(), bytes);
		// The SmartFile targets the file server's /file/ path, and the same path plus the server
		// file id reads the bytes back below.
		SmartFile smartfile = new SmartFile(getClass(), app.getFileServerURL() + "/file/", file.getPath());

		EventBus.getDefault().post(new FileUploadProduceEvent(smartfile));
		assertTrue(waitFor(() -> results.upload != null));
		// A result of 1 is what this test takes as success, and the matching task id ties the
		// event to this SmartFile rather than to another upload.
		assertEquals(1, results.upload.getResult());
		assertEquals(smartfile.getTaskId(), results.upload.getTaskId());
		// The queue marks the SmartFile instance it was handed as done.
		assertTrue(smartfile.isDone());

		// the file server holds the bytes under the name it gave
		try (InputStream in = new URL(app.getFileServerURL() + "/file/" + smartfile.getServerFileId()).openStream()) {
			assertArrayEquals(bytes, in.readAllBytes());
		}
	}
}
