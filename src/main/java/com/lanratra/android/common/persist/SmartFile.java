/*
 * Describes one file transfer task, either a download or an upload, and implements Serializable so
 * a whole task can be written by Java serialization. Constructors that take a server file id build
 * a download (down true); those without one build an upload (down false). Every constructor starts
 * with done false and derives fileExt from the path. The task id is either supplied or generated
 * from the caller's class, the current time and a random suffix, and retry is a counter moved by
 * incRetry and decRetry.
 */
package com.lanratra.android.common.persist;

import com.lanratra.android.common.ui.utility.DateUtils;
import com.lanratra.android.common.ui.utility.RandomUtils;
import com.lanratra.android.common.ui.utility.StringUtils;

import java.io.Serializable;
import java.util.Arrays;

/**
 * <p/>
 * 描述：文件下载或上传
 * <p/>
 */
public class SmartFile implements Serializable {

	/**
	 * String tags for fileType. No constructor assigns fileType, so it stays null until
	 * setFileType is called with one of these or another value.
	 */
	public static final String FILE_IMAGE = "image";
	public static final String FILE_AUDIO = "audio";
	public static final String FILE_VIDEO = "video";
	public static final String FILE_OTHER = "other";

	//公共属性
	private String taskId;
	private boolean down; //是否下载, 否则为上传
	private boolean done; //是否完成下载或者上传
	private boolean needCompress; //(上传)是否需要压缩
	private int retry; //重试次数
	/**
	 * The setter keeps the caller's array itself, so later writes to that array show here.
	 */
	private byte[] marks; //标记
	private String filePath; //文件存放路径
	private String fileType; //文件类型
	private String fileExt; //文件后缀名
	private String serverFileUrl; //文件来(去)服务器地址
	private String serverFileId; //文件服务器Id
	private boolean reWriteAble; //是否可重写已下载文件

	private boolean openAble; //是否可以打开文件

	//预留属性
	private Object reserved1;
	/**
	 * Like the other reserved slots, this is a field of a Serializable object, so anything stored
	 * in it must itself be serializable or writing the task fails with NotSerializableException.
	 */
	private Object reserved2;
	private Object reserved3;
	private Object reserved4;

	/**
	 * 默认(用时间和随机数生成taskId)
	 */
	public SmartFile(Class<?> type, String url, String path) {
		// Builds an id from the class's fully qualified name, a hyphen, a 14-digit yyyyMMddHHmmss
		// timestamp and four characters from RandomUtils.randomNumeric. Two tasks created in the
		// same second differ only in that suffix.
		this.taskId = type.getName() + "-" 
				+ DateUtils.curdate("yyyyMMddHHmmss") 
				+ RandomUtils.randomNumeric(4);
		this.down = false;
		this.done = false;
		this.serverFileUrl = url;
		this.filePath = path;
		this.fileExt = StringUtils.getFileExt(path, true);
	}

	/**
	 * Uses the same id scheme as above, but the extra fid argument marks the task as a download
	 * and records the server file id.
	 */
	public SmartFile(Class<?> type, String fid, String url, String path) {
		this.taskId = type.getName() + "-" 
				+ DateUtils.curdate("yyyyMMddHHmmss") 
				+ RandomUtils.randomNumeric(4);
		this.down = true;
		this.done = false;
		this.serverFileId = fid;
		this.serverFileUrl = url;
		this.filePath = path;
		this.fileExt = StringUtils.getFileExt(path, true);
	}

	/**
	 * 自定义taskId
	 */
	public SmartFile(String id, String url, String path) {
		// Uses the given id unchanged; nothing checks it for null or uniqueness.
		this.taskId = id;
		this.down = false;
		this.done = false;
		this.serverFileUrl = url;
		this.filePath = path;
		this.fileExt = StringUtils.getFileExt(path, true);
	}

	public SmartFile(String id, String fid, String url, String path) {
		this.taskId = id;
		this.down = true;
		this.done = false;
		this.serverFileId = fid;
		this.serverFileUrl = url;
		this.filePath = path;
		this.fileExt = StringUtils.getFileExt(path, true);
	}

	/**
	 * The only constructor that sets reWriteAble and openAble; every other path leaves both false.
	 */
	public SmartFile(String id, String fid, String url, String path, boolean reWriteAble, boolean open) {
		this.taskId = id;
		this.down = true;
		this.done = false;
		this.serverFileId = fid;
		this.serverFileUrl = url;
		this.filePath = path;
		this.fileExt = StringUtils.getFileExt(path, true);
		this.reWriteAble = reWriteAble;
		this.openAble = open;
	}

	/**
	 * A plain increment with no upper limit; callers decide when the count is too high.
	 */
	public void incRetry() {
		retry ++;
	}

	public void decRetry() {
		retry --;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public boolean isDown() {
		return down;
	}

	public void setDown(boolean down) {
		this.down = down;
	}

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public boolean isNeedCompress() {
		return needCompress;
	}

	public void setNeedCompress(boolean needCompress) {
		this.needCompress = needCompress;
	}

	public int getRetry() {
		return retry;
	}

	public void setRetry(int retry) {
		this.retry = retry;
	}

	public byte[] getMarks() {
		return marks;
	}

	public void setMarks(byte[] marks) {
		this.marks = marks;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFileExt() {
		return fileExt;
	}

	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}

	public String getServerFileUrl() {
		return serverFileUrl;
	}

	public void setServerFileUrl(String serverFileUrl) {
		this.serverFileUrl = serverFileUrl;
	}

	public String getServerFileId() {
		return serverFileId;
	}

	public void setServerFileId(String serverFileId) {
		this.serverFileId = serverFileId;
	}

	public Object getReserved1() {
		return reserved1;
	}

	public void setReserved1(Object reserved1) {
		this.reserved1 = reserved1;
	}

	public Object getReserved2() {
		return reserved2;
	}

	public void setReserved2(Object reserved2) {
		this.reserved2 = reserved2;
	}

	public Object getReserved3() {
		return reserved3;
	}

	public void setReserved3(Object reserved3) {
		this.reserved3 = reserved3;
	}

	public Object getReserved4() {
		return reserved4;
	}

	public void setReserved4(Object reserved4) {
		this.reserved4 = reserved4;
	}

	public boolean isReWriteAble() {
		return reWriteAble;
	}

	public void setReWriteAble(boolean reWriteAble) {
		this.reWriteAble = reWriteAble;
	}

	public boolean isOpenAble() {
		return openAble;
	}

	public void setOpenAble(boolean openAble) {
		this.openAble = openAble;
	}

	/**
	 * Prints marks through Arrays.toString, so the bytes appear rather than the array's identity
	 * hash. reWriteAble and openAble are not included.
	 */
	@Override
	public String toString() {
		return "SmartFile{" +
				"taskId='" + taskId + '\'' +
				", down=" + down +
				", done=" + done +
				", needCompress=" + needCompress +
				", retry=" + retry +
				", marks=" + Arrays.toString(marks) +
				", filePath='" + filePath + '\'' +
				", fileType='" + fileType + '\'' +
				", fileExt='" + fileExt + '\'' +
				", serverFileUrl='" + serverFileUrl + '\'' +
				", serverFileId='" + serverFileId + '\'' +
				", reserved1=" + reserved1 +
				", reserved2=" + reserved2 +
				", reserved3=" + reserved3 +
				", reserved4=" + reserved4 +
				'}';
	}
}
