/*
 * Downloads one HTTP resource into a local file with several worker threads, each writing its own
 * byte range, and keeps per-thread offsets in an ".info" file so a later run can resume. run()
 * first learns the length and file name from a GET, pre-sizes the file, loads the offsets, cuts
 * the ranges and starts FdThread workers. It then polls every 200 ms to post progress, restart
 * stalled workers and detect completion. Workers report back through append, update and
 * saveDownInfo. Callers steer the download through the shared isPause, isStop and isFinished
 * flags, which run's loop reads on each pass.
 */
package b.a.c.fd;

import com.android.common.util.Mylog;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 文件下载管理类
 *
 */
@SuppressWarnings("deprecation")
public class FdService extends Thread {
	private static final String tag = "FdService";
	private String basePath;// 存放要下载的文件的路径
	private File saveFile;// 已下载的文件
	private File infoFile;// 记录下载信息的文件
	private String httpUrl;// 下载的网址
	private int threadNum;// 文件开的线程数目
	private FdThread[] threads;// 根据线程数创建下载线程池
	private int downloadSize = 0;// 已下载的长度
	private int fileSize = 0;// 原始文件的长度
	/**
	 * Keyed by thread id 1..threadNum; each value is that thread's byte count from its range
	 * start, summed into downloadSize and handed back to a new FdThread as its downLength.
	 */
	private Map<Integer, Integer> data = new ConcurrentHashMap<Integer, Integer>();// 缓存各线程下载的长度
	/**
	 * Range length per thread, rounded up; see the example in run().
	 */
	private int block;// 每条线程下载的大小
	private boolean isStop = false;
	private boolean isPause = false;
	private boolean isFinished = false;
	private boolean isRunning = false;
	
	private FdProgressListener listener;
	private int errorTime = 0;
	private int errorTimeTotal = 0;
	private String adId;
	private int notificationId;

	public FdService(String httpUrl, String basePath, int threadNum,
			FdProgressListener listener,
			String adId, int notificationId) {
		this.httpUrl = httpUrl;
		this.basePath = basePath;
		this.threadNum = threadNum;
		this.listener = listener;
		this.adId = adId;
		this.notificationId = notificationId;
	}

	@Override
	public void run() {
		Mylog.d(tag, "run() start.");
		
		this.isRunning = true;
		
		// 初始化保存文件信息的文件，确定文件的大小。
		if (!initSaveFileInfoFile()) {
			this.isRunning = false;
			listener.postError(this, "网络不通或获取链接错误");
			return;
		}
		// A saved file with no info file and the full length counts as already finished, so
		// progress is posted at 100% and no thread starts.
		if (saveFile.exists() && !infoFile.exists()) {
			if (saveFile.length() == fileSize) {
				if (listener != null) {
					listener.postProgress(this, adId,
							notificationId, fileSize, fileSize,
							saveFile.getAbsolutePath());
				}
				isFinished = true;
				this.isRunning = false;
				
				return;
			}
		}

		try {
			RandomAccessFile randOut = new RandomAccessFile(saveFile, "rw");

			// Pre-sizes the file so each thread can write at its own offset.
			if (fileSize > 0) {
				randOut.setLength(fileSize);
			}
			randOut.close();

			Mylog.d(tag, "run() notificationId=" + notificationId
					+ "-----------------0------------------------------");

			URL url = new URL(httpUrl);
			
			Mylog.d(tag, "run() notificationId=" + notificationId
					+ "-----------------1------------------------------");

			// readDownInfo gives an empty map when there is no info file; offsets recorded for a
			// different thread count belong to another split, so they are dropped and every thread
			// starts at 0.
			data = FdUtil.readDownInfo(infoFile);
			if (data.size() == 0 || data.size() != threadNum) {
				data.clear();
				for (int i = 0; i < threadNum; i++) {
					data.put(i + 1, 0);
				}
			}
			
			Mylog.d(tag, "run() notificationId=" + notificationId
					+ "-----------------2------------------------------");

			threads = new FdThread[threadNum];

			if (data.size() == threadNum) {
				downloadSize = 0;
				for (int i = 0; i < threadNum; i++) {
					downloadSize += data.get(i + 1);
				}
				Mylog.d(tag + notificationId, "已经下载的长度" + downloadSize);
			}
			
			Mylog.d(tag, "run() notificationId=" + notificationId
					+ "-----------------3------------------------------");
			
			// 计算每条线程下载的数据长度
			block = (fileSize % threadNum) == 0 ? (fileSize / threadNum)
					: (fileSize / threadNum) + 1;

			startNewDwwnloadThread(url);
			
			Mylog.d(tag, "run() notificationId=" + notificationId
					+ " -----------------4------------------------------");

			saveDownInfo();

			// Snapshot for stall detection: a poll where downloadSize has not grown past it counts
			// as one error.
			int currSize = downloadSize;
			while (!isFinished) {
									
				// While paused or stopped the loop only sleeps, so stall counting and progress
				// posts wait.
				if (!isPause && !isStop) {
					isFinished = judgeHaveFinished(url);
					
					if (downloadSize - currSize > 0) {
						Mylog.d(tag, "while ---------6.1---------------------downloadSize=" + downloadSize);
						currSize = downloadSize;
						errorTime = 0;
					} else {
						Mylog.d(tag, "while ---------6.2---------------------downloadSize=" + downloadSize);
						errorTime++;
					}

					// Six polls in a row without growth, about 1.2 s at the 200 ms interval, make
					// every unfinished worker stop; new ones then resume from the offsets in data.
					if (errorTime > 5) {
						//中断所有连接
						stopDown();

						Thread.sleep(200);
						
						errorTime = 0;
						errorTimeTotal++;
						
						// Each restart counts toward errorTimeTotal; once 20 have happened and a
						// listener is set, the error is posted and run returns with isStop set.
						if (errorTimeTotal < 20) {
							startNewDwwnloadThread(url);
						} else {
							if (listener != null) {
								listener.postError(this, "超过100次连接下载失败，下载取消");								
								isStop = true;
								errorTime = 0;
								errorTimeTotal = 0;
								this.isRunning = false;
								
								return;
							}
						}
					}
					if (errorTimeTotal < 20) {
						if (listener != null && !isStop) {
							listener.postProgress(this, adId,
									notificationId, downloadSize,
									fileSize, saveFile.getAbsolutePath());
						}
					}
				}
				Thread.sleep(200);
			}
			
			if (isFinished) {
				// The info file is kept unless the full length arrived, so a later run can resume
				// from it.
				if (fileSize > 0 && fileSize == downloadSize) {
					FdUtil.removeDownInfo(infoFile);
				}
			}

			Mylog.d(tag, "run()--7--notificationId=" + notificationId
					+ " is end.-----------------------------------------------");
			

		} catch (Exception e) {
			e.printStackTrace();
			listener.postError(this, "下载出错.");		
			this.isRunning = false;
		}
	}
	
	/**
	 * Returns true only when every slot is null or holds a finished worker. A worker reporting -1
	 * from getDownLength is replaced by a new FdThread on the same range, starting from the offset
	 * currently in data.
	 */
	public boolean judgeHaveFinished(URL url) {
		boolean finishFlag = true;
		for (int i = 0; i < threadNum; i++) {
			if (threads[i] != null && !threads[i].isFinished()) {
				
				int downLength = data.get(i + 1);
				int startPos = block * i;// 开始位置
				int endPos = block * (i + 1) - 1;// 结束位置
				if (i == threadNum - 1) {
					endPos = fileSize;
				}
				finishFlag = false;
				

				if (threads[i].getDownLength() == -1) {
					threads[i] = new FdThread(this, url, saveFile, startPos,
							endPos, downLength, i + 1);
					threads[i].setPriority(7);
					threads[i].start();		
				} 
			}
		}

		return finishFlag;
	}
	
	/**
	 * Clears both flags, then starts a worker for each range still short of its end. Example with
	 * block 4: thread 2 starts at 4 with downLength 4, and 8 < 7 fails, so its slot stays null,
	 * which judgeHaveFinished treats as done.
	 */
	public void startNewDwwnloadThread(URL url) {
		isStop = false;
		isPause = false;
		
		
		for (int i = 0; i < threadNum; i++) {

			int downLength = data.get(i + 1);
			int startPos = block * i;// 开始位置
			int endPos = block * (i + 1) - 1;// 结束位置
			if (i == threadNum - 1) {
				endPos = fileSize;
			}

			if (startPos + downLength < endPos && downloadSize < fileSize) {
				threads[i] = new FdThread(this, url, saveFile, startPos, endPos,
						downLength, i + 1);
				threads[i].setPriority(7);
				threads[i].start();
			} else {
				threads[i] = null;
			}
		}
	}

	/**
	 * 初始化保存文件，并确定文件大小。
	 * 
	 * @return
	 */
	public boolean initSaveFileInfoFile() {
		// Sets fileSize, saveFile and infoFile, which run() needs before anything else; a non-200
		// reply or any exception yields false, and the connection is always disconnected in
		// finally.
		HttpURLConnection httpURLConnection = null;
		try {
			URL url = new URL(httpUrl);
			httpURLConnection = (HttpURLConnection) url
					.openConnection();

			httpURLConnection.setReadTimeout(30 * 1000);
			httpURLConnection.setConnectTimeout(30 * 1000);
			httpURLConnection.setRequestMethod("GET");
			httpURLConnection
					.setRequestProperty(
							"Accept",
							"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
			httpURLConnection
					.setRequestProperty(
							"User-Agent",
							"Mozilla/5.0 (Linux; U; Android 2.3.3; zh-cn; HTC Incredible S Build/GRI40) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
			httpURLConnection.setRequestProperty("Accept-Language",
					"en-us,en;q=0.7,zh-cn;q=0.3");
			httpURLConnection.setRequestProperty("Accept-Encoding", "gb2312");
			httpURLConnection.setRequestProperty("Accept-Charset",
					"ISO-8859-1,utf-8;q=0.7,*;q=0.7");
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			httpURLConnection.setRequestProperty("Keep-Alive", "300");
			httpURLConnection.setRequestProperty("Cache-Control", "max-age=0");
			httpURLConnection.setRequestProperty("Charset", "UTF-8");
			httpURLConnection.setRequestProperty("Referer", httpUrl);

			httpURLConnection.connect();
			// 得到网络返回的正确代码
			if (httpURLConnection.getResponseCode() == 200) {

				String remoteFileName = getRemoteFileName(httpURLConnection,
						httpUrl);

				// A name that is empty or contains a path step is replaced by the current time in
				// milliseconds plus ".apk", so saveFile stays inside basePath.
				if (remoteFileName == null || remoteFileName.length() == 0
						|| remoteFileName.indexOf("/") >= 0
						|| ".".equals(remoteFileName.trim())
						|| "..".equals(remoteFileName.trim())) {
					remoteFileName = System.currentTimeMillis() + ".apk";
				}

				fileSize = httpURLConnection.getContentLength();
				// The ranges are cut from the length, so a reply without one can't be downloaded.
				if (fileSize <= 0) {
					return false;
				}

				File file = new File(basePath);
				if (null != file && !file.exists()) {
					file.mkdirs();
				}

				saveFile = new File(basePath, remoteFileName);
				// The info file sits next to the download under the same name plus ".info", which
				// run() checks to tell a finished file from a partial one.
				infoFile = new File(basePath, remoteFileName + ".info");

				return true;
			} else {
				Mylog.d(tag, "initSaveFileInfoFile() notificationId="
						+ notificationId + "--server no response ");
			}
		} catch (Exception e) {
			Mylog.d(tag, "initSaveFileInfoFile() notificationId="
					+ notificationId + "----" + e.toString());
		} finally {
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
		return false;
	}
	
	/**
	 * Tries three sources in order: the last URL path segment, taken only when the URL has no '?'
	 * or '&'; the filename= part of Content-Disposition; and the last segment of the connection's
	 * final URL after redirects.
	 */
	private String getRemoteFileName(HttpURLConnection httpURLConnection, String httpUrl) {
		String remoteFileName = null;
		
		if (httpUrl.indexOf("?") < 0 && httpUrl.indexOf("&") < 0) {
			remoteFileName = httpUrl.substring(httpUrl.lastIndexOf('/') + 1);
		}
		
		if (remoteFileName == null || remoteFileName.trim().length() == 0) {
			// 从URL链接中获取不到文件名。尝试下面的步骤。。。。
			String contentDisposition = httpURLConnection.getHeaderField("Content-Disposition");
			
			if (contentDisposition != null && !"".equals(contentDisposition.trim())
					&& contentDisposition.indexOf("filename=") >= 0) {
				// Content-Disposition 方式
				remoteFileName = contentDisposition.substring(contentDisposition.indexOf("filename=") + 9);
				if (remoteFileName.indexOf(";") >= 0) {
					remoteFileName = remoteFileName.substring(0, remoteFileName.indexOf(";"));
				}
				remoteFileName = remoteFileName.trim().replace("\"", "");
			} else {
				// 检查url重定向的地址。
				URL locationUrl = httpURLConnection.getURL();
				remoteFileName = locationUrl.getFile().replace("\\", "/");
				if (remoteFileName.indexOf("/") >= 0) {
					remoteFileName = remoteFileName.substring(remoteFileName.lastIndexOf("/") + 1);
				}
			}
		}
		
		return remoteFileName;
	}

	/**
	 * Valid only after run() has created the threads array.
	 */
	public int getThreadSize() {
		return threads.length;
	}

	/**
	 * 获取文件大小
	 * 
	 * @return
	 */
	public int getFileSize() {
		return fileSize;
	}

	/**
	 * 累计已下载大小
	 * 
	 * @param size
	 */
	protected synchronized void append(int size) {
		// Synchronized so that increments from concurrent callers are not lost.
		downloadSize += size;
	}

	/**
	 * 更新指定线程最后下载的位置
	 * 
	 * @param threadId
	 *            线程id
	 * @param pos
	 *            最后下载的位置
	 */
	protected void update(int threadId, int pos) {
		// No lock is needed here because data is a ConcurrentHashMap.
		this.data.put(threadId, pos);
	}

	/**
	 * 保存记录文件
	 */
	protected synchronized void saveDownInfo() {
		// Synchronized so two callers cannot write the info file at the same time.
		FdUtil.saveDownInfo(infoFile, threadNum, data);
	}

	/**
	 * 启动下载任务
	 */
	public void startDownTask() {
		Mylog.d(tag, "startDownTask() .");
		// Thread.start() may be called only once, so a running task is resumed by clearing its
		// flags instead, and a stopped one by new threads in the slots that stopDown emptied.
		if (isRunning) {
			// A non-null threads array means run() has got past setup, so the ranges and block are
			// ready.
			if (isStop && threads != null) {
				try {
					startNewDwwnloadThread(new URL(httpUrl));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (isStop || isPause) {
				isStop = false;
				isPause = false;
			}
		} else {
			this.start();
		}
	}

	/**
	 * 每个线程均暂停
	 */
	public void pauseDown() {
		// Set before the workers are told, so run's loop stops counting stalls at once.
		isPause = true;

		if (threads != null) {
			for (int i = 0; i < threadNum; i++) {
				if (threads[i] != null && !threads[i].isFinished()) {
					threads[i].pauseDown();
				}
			}
		}
	}

	/**
	 * 每个线程均继续下载
	 */
	public void resumeDown() {
		isPause = false;
		// Resets both counters, so a resumed download gets a fresh budget of 20 restarts.
		errorTime = 0;
		errorTimeTotal = 0;
		if (threads != null) {
			for (int i = 0; i < threadNum; i++) {
				if (threads[i] != null && !threads[i].isFinished()) {
					threads[i].resumeDown();
				}
			}
		}
	}

	/**
	 * 每个线程均取消下载
	 */
	public void stopDown() {
		// Only unfinished workers are stopped, and their slots are emptied so
		// startNewDwwnloadThread can refill them; the 500 ms sleep blocks the caller, whenever
		// threads exists, to give the workers time to stop.
		isStop = true;
		if (threads != null) {
			for (int i = 0; i < threadNum; i++) {
				if (threads[i] != null && !threads[i].isFinished()) {
					threads[i].stopDown();
					threads[i] = null;
				}
			}
			
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * 取消下载
	 */
	public void cancelDown() {
		// isFinished ends run's poll loop; both files are then deleted and the listener gets 0 of
		// 0 with an empty path.
		isPause = true;
		isStop = true;
		isFinished = true;

		stopDown();

		deleteFile(saveFile);
		deleteFile(infoFile);

		if (listener != null) {
			listener.postProgress(this, adId, notificationId, 0, 0, "");
		}
	}

	/**
	 * A null or missing file is ignored, and the result of delete is not checked.
	 */
	public void deleteFile(File file) {
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	public boolean isStop() {
		return isStop;
	}

	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}

	public boolean isPause() {
		return isPause;
	}

	public void setPause(boolean isPause) {
		this.isPause = isPause;
	}

	public boolean isFinished() {
		return isFinished;
	}

	public void setFinished(boolean isFinished) {
		this.isFinished = isFinished;
	}

	public boolean isRunning() {
		return isRunning;
	}

	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}
	
	public int getProgress() {
		// Example: 2500 of 10000 bytes gives 0.25, which becomes 25; the cast truncates, so 9999
		// of 10000 reports 99.
		float result = (downloadSize*1.0f)/fileSize;
		int progress = (int) (100*result);
		return progress;
	}

	public int getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}
}
