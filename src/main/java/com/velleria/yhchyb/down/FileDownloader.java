/*
 * Downloads one APK over HTTP as parallel byte ranges into a preallocated file on external
 * storage, then verifies and installs it. download starts a background thread running
 * startDownload. That method probes the size with retries, splits the file into one block per slot
 * in downloadThreads and starts a DownloadThread for each unfinished block. Each worker writes its
 * range through its own RandomAccessFile and adds its byte counts to the shared downloadSize
 * through the synchronized updateDownLoadThread. The coordinating thread polls once per second,
 * and all status goes to downHandler, which runs on the main looper and shows notifications or
 * starts the install.
 */
package com.velleria.yhchyb.down;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velleria.yhchyb.utils.AndroidUtil;
import com.velleria.yhchyb.utils.LogUtil;
import com.velleria.yhchyb.utils.NotiUtil;
import com.velleria.yhchyb.utils.ResStr;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class FileDownloader {
	private Context context;
	/**
	 * Sum of bytes written by all workers; it is raised only through updateDownLoadThread and read
	 * to compute the progress percent.
	 */
	private int downloadSize = 0;
	private int fileLength = 0;
	/**
	 * One slot per block, and its length fixes the block count; a null slot means that block
	 * needed no worker.
	 */
	private DownloadThread[] downloadThreads;

	private String fileName;
	/**
	 * Notification id passed to every NotiUtil call; it stays 0 unless setFileId is called before
	 * download.
	 */
	private int fileId;
	private String name;

	private static final String TAG = "FileDownloader";
	private static final int RETRY_COUNT = 3;
	private static final int RETRY_TIME = 1000;
	private static final String fileSavePath = "";

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getFileId() {
		return fileId;
	}

	public void setFileId(int fileId) {
		this.fileId = fileId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getFileLength() {
		return fileLength;
	}

	public void setFileLength(int fileLength) {
		this.fileLength = fileLength;
	}

	public int getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(int downloadSize) {
		this.downloadSize = downloadSize;
	}

	public int getThreadSize() {
		return downloadThreads.length;
	}

	/**
	 * Resolves to the external storage root plus Download/jcache/fileName; downHandler rebuilds
	 * the same path on completion, so fileName must not change during a download.
	 */
	public static String getFileSavePath(String fileName) {
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "Download" + File.separator + "jcache"
				+ File.separator + fileName;
	}

	/**
	 * threadSize must be at least 1, since getThreadDownBlock divides the file length by it.
	 */
	public FileDownloader(Context context, int threadSize) {
		this.context = context;
		downloadThreads = new DownloadThread[threadSize];
	}

	/**
	 * Returns at once; name and fileName are stored first because startDownload and the handler
	 * read them from other threads.
	 */
	public void download(final String url, String name, String fileName) {
		this.setName(name);
		this.setFileName(fileName);
		new Thread() {
			public void run() {

				FileDownloader.this.startDownload(url);

			};
		}.start();
	}

	/**
	 * Runs on the background thread from download, in this order: reuse or delete an existing
	 * file, probe the size, preallocate, start the workers, poll until all finish, then verify
	 * length and APK version.
	 */
	private void startDownload(final String url) {
		String localFileSavePath = getFileSavePath(getFileName());
		// A file from which AndroidUtil.getApkVersion reads a version counts as already downloaded
		// and goes straight to install; any other file is deleted so the ranged writes start from
		// a fresh file.
		if (isFileExist(localFileSavePath)) {
			if (checkApk(localFileSavePath)) {
				downHandler.sendEmptyMessage(DownStatusCode.complete);
				return;
			} else {
				File file = new File(localFileSavePath);
				file.delete();
			}
		}
		int fileSize = 0;
		// Up to three probes one second apart. A non-positive size counts as a failure, including
		// -1 when no Content-Length is sent, and the sleep also follows the last failed probe.
		for (int i = 0; i < RETRY_COUNT; i++) {
			fileSize = this.getFileSizeByNetwork(url);
			if (fileSize > 0) {
				break;
			}
			LogUtil.d(TAG, "获取文件大小失败,"+RETRY_TIME+" 后重\ufffd?  fileName="+fileName);
			try {
				Thread.sleep(RETRY_TIME);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		LogUtil.d(TAG, "从服务器获取到文件大\ufffd?   #fileName=" + fileName + "#fileSize=" + fileSize);
		// Only a known size sets fileLength and preallocates the file; setLength lets each worker
		// seek to its own offset without writing the bytes before it.
		if (fileSize > 0) {
			setFileLength(fileSize);
			createLocalFile(localFileSavePath, fileSize);
		}

		List<DownInfo> threadDownBlock = getThreadDownBlock(fileSize);

		try {
			// Block index i matches slot i in downloadThreads, so later polling and restarts
			// address the same block.
			for (int i = 0; i < threadDownBlock.size(); i++) {
				DownInfo downInfo = threadDownBlock.get(i);
				// A block flagged complete, or whose downLength already equals its blockSize, gets
				// a null slot and no worker; the poll loop skips null slots.
				if (downInfo.getIsComplete()
						|| downInfo.getBlockSize() == downInfo.getDownLength()) {
					downloadThreads[i] = null;
					LogUtil.i(TAG, "thread isComplete  download threadId=" + i
							+ "#fileName=" + fileName + "#DownLength"
							+ downInfo.getDownLength());
                    continue;
				}
				

				downloadThreads[i] = new DownloadThread(this, downHandler, url,
						localFileSavePath, downInfo);

				// Priority 7 is above Thread.NORM_PRIORITY, which is 5.
				downloadThreads[i].setPriority(7);
				downloadThreads[i].start();

				LogUtil.i(TAG, "start download threadId=" + i + "#fileName="
						+ fileName);
			}

			downHandler.sendEmptyMessage(DownStatusCode.start);

			boolean isDowning = true;
			// Polls every second. The loop ends only when every non-null slot reports isFinish; a
			// lost network, or a worker with status 416, stops all workers and returns early.
			while (isDowning) {

				Thread.sleep(1000);

				if (!AndroidUtil.isNetworkConnected(context)) {
					LogUtil.i(TAG, "网络异常停止下载  fileName=" + fileName
							+ "#downloadSize" + downloadSize);
					stopDownloadThreads();
					downHandler.sendEmptyMessage(DownStatusCode.netError);
					return;
				}

				// Reset on each pass and set again by any slot still running or restarted, so one
				// unfinished block keeps the loop going.
				isDowning = false;
				for (int i = 0; i < downloadThreads.length; i++) {
					if (null != downloadThreads[i]
							&& !downloadThreads[i].isFinish()) {

						if (downloadThreads[i].getStatusCode() == 416) {
							LogUtil.i(TAG, " http status 416 中断\ufffd?有线\ufffd?  #fileName="
									+ fileName + "#downloadSize" + downloadSize);
							stopDownloadThreads();
							downHandler.sendEmptyMessage(DownStatusCode.fail);
							return;
						}

						// A worker that died without finishing, for example on an IOException, is
						// replaced by a new thread with the same DownInfo; its Range start is
						// recomputed from startPos plus downLength.
						if (downloadThreads[i].isAlive()) {
							isDowning = true;
						} else {
							LogUtil.i(TAG,
									"未下载完成的线程已经停止，重新启动线程下\ufffd?  fileName="
											+ fileName + "#downloadSize"
											+ downloadSize);
							downloadThreads[i] = new DownloadThread(this, downHandler, url,
									localFileSavePath, downloadThreads[i].downInfo);
							downloadThreads[i].start();
							isDowning = true;
						}
					}
				}
			}

		} catch (Exception e) {
			// An interrupted sleep or a failure while starting threads reports fail and skips
			// verification.
			e.printStackTrace();
			downHandler.sendEmptyMessage(DownStatusCode.fail);
			return;
		}

		// Needs both the on-disk length to equal fileLength and a readable APK version; only then
		// is complete posted, which starts the install.
		if (!checkDownApk(localFileSavePath, this.getFileLength())) {
			LogUtil.d(TAG, "文件已下载完成，大小验证不\ufffd?\ufffd过, #fileName="
					+ fileName + "#fileSize=" + getFileLength()
					+ "downloadSize=" + downloadSize);
			downHandler.sendEmptyMessage(DownStatusCode.fail);
		} else {
			LogUtil.d(TAG, "文件已下载完成，效验验证通过, #fileName="
					+ fileName + "#fileSize=" + getFileLength()
					+ "downloadSize=" + downloadSize);
			downHandler.sendEmptyMessage(DownStatusCode.complete);
		}
	}

	/**
	 * Only interrupts live workers and does not join them, so this returns without waiting for
	 * them to end.
	 */
	private void stopDownloadThreads() {
		for (int i = 0; i < downloadThreads.length; i++) {
			if (null != downloadThreads[i] && downloadThreads[i].isAlive()) {
				downloadThreads[i].interrupt();
			}
		}
	}

	/**
	 * Splits fileSize into equal blocks with inclusive end positions. Example: fileSize 10 and 3
	 * slots give blockSize 3 and blocks 0-2, 3-5 and 6-9, the last sized 10 - 3*2 = 4.
	 */
	private List<DownInfo> getThreadDownBlock(int fileSize) {
		List<DownInfo> downBlock = new ArrayList<DownInfo>();

		int blockSize = fileSize / downloadThreads.length;
		for (int i = 0; i < downloadThreads.length - 1; i++) {
			DownInfo downInfo = new DownInfo();
			downInfo.setThreadId(i);
			downInfo.setStartPos(i * blockSize);
			downInfo.setEndPos((i + 1) * blockSize - 1);
			downInfo.setIsComplete(1);
			downInfo.setBlockSize(blockSize);
			downBlock.add(downInfo);
		}
		// the last block also takes the remainder of the division
		DownInfo downInfo = new DownInfo();
		downInfo.setThreadId(downloadThreads.length - 1);
		downInfo.setStartPos((downloadThreads.length - 1) * blockSize);
		// Uses fileLength rather than fileSize; the two match when setFileLength ran, that is when
		// the probe returned a positive size.
		downInfo.setEndPos(getFileLength() - 1);
		downInfo.setIsComplete(1);
		downInfo.setBlockSize(getFileLength()
				- blockSize * (downloadThreads.length - 1));
		downBlock.add(downInfo);

		return downBlock;
	}

	private boolean isFileExist(String fileName) {
		File data = new File(fileName);
		if (data.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * Creates parent directories and the file if needed, then sets its length to fileLen; errors
	 * are printed and otherwise ignored.
	 */
	private void createLocalFile(String fileName, int fileLen) {
		try {
			File data = new File(fileName);
			File directory = data.getParentFile();

			if (!directory.exists())
				directory.mkdirs();

			if (!data.exists()) {
				try {
					data.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			RandomAccessFile rndFile = new RandomAccessFile(fileName, "rwd");
			rndFile.setLength(fileLen);
			rndFile.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns Content-Length for status 200 or 206, and 0 for any other status or an exception;
	 * the connection is disconnected in every case.
	 */
	private int getFileSizeByNetwork(String urlString) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urlString).openConnection();
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(8000);

			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
				return conn.getContentLength();
			} else {
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Returns true only when both checks pass; a length mismatch skips the version lookup.
	 */
	private boolean checkDownApk(String localPath, long fileSize) {

		boolean isApk = false;
		boolean isLengthOK = false;

		long localFileSize = new File(localPath).length();
		if (fileSize == localFileSize) {
			isLengthOK = true;
			String localApkVersion = AndroidUtil.getApkVersion(context,
					localPath);
			if (localApkVersion != null && !localApkVersion.equals("")) {
				isApk = true;
			} else {
				LogUtil.d(TAG, "效验已经下载成功APK,获取版本信息失败! localApkVersion="
						+ localApkVersion);
			}
		} else {
			LogUtil.d(TAG,
					"效验已经下载成功APK,下载长度验证失败! localFileSize=" + localFileSize
							+ "#fileSize=" + fileSize);
		}

		if (isApk && isLengthOK) {
			return true;
		}

		return false;
	}

	/**
	 * Version-only check for a file that existed before this download; unlike checkDownApk it does
	 * not compare sizes.
	 */
	private boolean checkApk(String localPath) {
		String localApkVersion = AndroidUtil.getApkVersion(context, localPath);
		if (localApkVersion != null && !localApkVersion.equals("")) {
			return true;
		}
		LogUtil.d(TAG, "效验已存在的APK,获取版本信息失败! localApkVersion="
				+ localApkVersion);
		return false;
	}

	/**
	 * Bound to the main looper, so notifications and the install start run on the UI thread,
	 * whichever thread posts the message.
	 */
	Handler downHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == DownStatusCode.start) {
				NotiUtil.showDownNotification(context, getFileId(), getName());

			} else if (msg.what == DownStatusCode.active) {
				// Percent rounded to no fraction digits. Example: downloadSize 2500 of fileLength
				// 10000 gives 25, shown as 25%.
				NumberFormat format = NumberFormat.getInstance();
				format.setMaximumFractionDigits(0);
				String progress = format
						.format((float) getDownloadSize() / getFileLength()
								* 100);
				LogUtil.d(TAG, "正在下载" + "" + " name=" + getName()
						+ " fileSize=" + getFileLength() + "#" + "downloadSize="
						+ getDownloadSize() + "#" + "正在下载，已完成" + progress
						+ "%");

				NotiUtil.showDowningNotification(context, getFileId(),
						getName(), ResStr.download_percent + progress + "%");

			} else if (msg.what == DownStatusCode.complete) {
				String localFileSavePath = getFileSavePath(getFileName());
				NotiUtil.showDownFinishNotification(context, getFileId(),
						localFileSavePath, name);
				AndroidUtil.startInstallApk(context,localFileSavePath);
			} else if (msg.what == DownStatusCode.fail) {

				NotiUtil.showDownErrorNotification(context, getFileId(),
						getName(), ResStr.down_file_verify_error);

			} else if (msg.what == DownStatusCode.netError) {

				NotiUtil.showDownErrorNotification(context, getFileId(),
						getName(), ResStr.noti_pause_download);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Downloads one DownInfo range into the shared file. finish becomes true only when the bytes
	 * read equal the block size. A short read sets status 416 so the poll loop aborts, and an
	 * exception leaves finish false, with the server's response code if it can be read.
	 */
	private class DownloadThread extends Thread {
		private static final int TIMEOUT = 15000;

		private static final String TAG = "DownloadThread";

		private static final int BUFFER_SIZE = 4096 * 4;
		private DownInfo downInfo;
		private int statusCode;

		private String fileUrl;
		private String fileSavePath;
		private FileDownloader fileDownloader;
		private Handler downHandler;
		private boolean finish = false;

		public DownloadThread(FileDownloader fileDownloader,
				Handler downHandler, String fileUrl, String fileSavePath,
				DownInfo downInfo) {
			this.fileDownloader = fileDownloader;
			this.downHandler = downHandler;
			this.fileUrl = fileUrl;
			this.downInfo = downInfo;
			this.fileSavePath = fileSavePath;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			BufferedInputStream bInStream = null;
			RandomAccessFile rndFile = null;
			ByteArrayOutputStream outSteam = null;
			try {
				URL url = new URL(fileUrl);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(TIMEOUT);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("User-Agent", "Android");
				conn.setRequestProperty("Accept-Language", "zh-CN");
				conn.setRequestProperty("Charset", "UTF-8");
				conn.setRequestProperty("Connection", "Keep-Alive");

				// Resumes after the bytes already recorded in downLength. Example: startPos 300,
				// downLength 100 and endPos 599 request bytes=400-599 and seek to 400.
				int startPos = downInfo.getStartPos()
						+ downInfo.getDownLength();
				conn.setRequestProperty("Range", "bytes=" + startPos + "-"
						+ downInfo.getEndPos());
				outSteam = new ByteArrayOutputStream();
				bInStream = new BufferedInputStream(conn.getInputStream());
				rndFile = new RandomAccessFile(fileSavePath, "rwd");
				rndFile.seek(startPos);
				byte[] buffer = new byte[BUFFER_SIZE];
				int hasWriteSize = 0;
				int totalWriteSize = 0;
				int byteCount;
				// Bytes gather in outSteam and are written to disk in batches; with a 16384-byte
				// buffer, five full reads make one batch of 81920 bytes.
				while ((byteCount = bInStream.read(buffer)) != -1) {
					hasWriteSize += byteCount;
					totalWriteSize += byteCount;
					outSteam.write(buffer, 0, byteCount);
					// flush the buffered bytes to the file every 80 KB
					if (hasWriteSize >= 81920) {
						rndFile.write(outSteam.toByteArray(), 0, hasWriteSize);
						// Progress is counted only after the batch is on disk, then an active
						// message refreshes the notification.
						fileDownloader.updateDownLoadThread(hasWriteSize);
						outSteam.reset();
						downHandler.sendEmptyMessage(DownStatusCode.active);
						hasWriteSize = 0;
					}

				}
				// Writes the last partial batch that stayed below the threshold when the stream
				// ended.
				if (hasWriteSize > 0) {
					rndFile.write(outSteam.toByteArray(), 0, hasWriteSize);
					fileDownloader.updateDownLoadThread(hasWriteSize);
					outSteam.reset();
					downHandler.sendEmptyMessage(DownStatusCode.active);

				}
				rndFile.close();
				bInStream.close();
				outSteam.close();

				if (downInfo.getBlockSize() == totalWriteSize) {
					finish = true;
				} else {

					setStatusCode(416);

					finish = false;
				}

			} catch (Exception e) {
				e.printStackTrace();
				finish = false;

				// A 416 from the server here makes the poll loop fail the whole download instead
				// of restarting this worker.
				setHttpStatusCode(conn);

			} finally {
				try {
					if (null != bInStream) {
						bInStream.close();
					}
					if (null != outSteam) {
						outSteam.close();
					}
					if (null != rndFile) {
						rndFile.close();
					}

					if (null != conn) {
						conn.disconnect();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		private void setHttpStatusCode(HttpURLConnection conn) {
			try {
				if (conn != null) {
					int rspCode = conn.getResponseCode();
					setStatusCode(rspCode);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		public boolean isFinish() {
			return finish;
		}

		public int getStatusCode() {
			return statusCode;
		}

		public void setStatusCode(int statusCode) {
			this.statusCode = statusCode;
		}
	}

	/**
	 * Synchronized because several workers add to downloadSize at once and += is not atomic.
	 */
	protected synchronized void updateDownLoadThread(int size) {
		downloadSize += size;
	}

	/**
	 * What codes posted to downHandler: complete is 0 and the others are 1 to 4.
	 */
	public interface DownStatusCode {

		public static final int start = 1;

		public static final int active = 2;

		public static final int complete = 0;

		public static final int fail = 3;

		public static final int netError = 4;
	}
}
