package b.a.c.fd;

import com.android.common.util.Mylog;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载一段字节（Range请求），写到文件中该段的位置，进度报告给FdService
 */
public class FdThread extends Thread {
	private static final String tag = "FdThread";
	private FdService fdService;
	private URL url;
	private File saveFile;
	private int startPos;// 开始位置
	private int endPos;// 结束位置，最后一段可以超出文件末尾
	private volatile int downLength;// 本段已下载的长度，出错后为-1
	private int threadId;
	private volatile boolean finished = false;
	private volatile boolean pause = false;
	private volatile boolean stop = false;
	private volatile HttpURLConnection connection;

	public FdThread(FdService fdService, URL url, File saveFile, int startPos, int endPos,
			int downLength, int threadId) {
		this.fdService = fdService;
		this.url = url;
		this.saveFile = saveFile;
		this.startPos = startPos;
		this.endPos = endPos;
		this.downLength = downLength;
		this.threadId = threadId;
	}

	@Override
	public void run() {
		int blockLength = Math.min(endPos, fdService.getFileSize() - 1) - startPos + 1;
		InputStream in = null;
		RandomAccessFile randOut = null;
		try {
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(30 * 1000);
			connection.setReadTimeout(30 * 1000);
			connection.setRequestProperty("Range", "bytes=" + (startPos + downLength) + "-" + endPos);
			if (connection.getResponseCode() >= 300) {
				throw new Exception("response " + connection.getResponseCode());
			}
			in = connection.getInputStream();
			randOut = new RandomAccessFile(saveFile, "rw");
			randOut.seek(startPos + downLength);
			byte[] buffer = new byte[16 * 1024];
			int len;
			while (!stop && (len = in.read(buffer)) != -1) {
				randOut.write(buffer, 0, len);
				downLength += len;
				fdService.update(threadId, downLength);
				fdService.append(len);
				fdService.saveDownInfo();
				while (pause && !stop) {
					Thread.sleep(100);
				}
			}
			if (!stop) {
				if (downLength < blockLength) {
					throw new Exception("stream ended at " + downLength + " of " + blockLength);
				}
				finished = true;
			}
		} catch (Exception e) {
			if (!stop) {
				Mylog.d(tag, "threadId=" + threadId + " " + e);
				downLength = -1;
			}
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (randOut != null) {
					randOut.close();
				}
			} catch (Exception e) {
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * 出错后为-1，FdService据此重新开一个线程
	 */
	public int getDownLength() {
		return downLength;
	}

	public void pauseDown() {
		pause = true;
	}

	public void resumeDown() {
		pause = false;
	}

	public void stopDown() {
		stop = true;
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}
}
