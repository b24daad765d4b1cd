/*
 * Static helpers for moving text, bytes and serialized objects in and out of three places: plain
 * file paths, the app's bundled assets, and app-private files opened through a Context. Read
 * methods without an encoding argument first sniff the opening 1024 bytes with
 * BytesEncodingDetect, look the charset name up in its javaname table, and pass that name to the
 * overload that decodes the whole content. Most I/O methods catch their exceptions, print the
 * stack trace and report failure by returning null, false or the UTF-8 default instead of
 * throwing. Streams are closed through FileCloseUtil in finally blocks, and path-based writers
 * create missing parent directories with FilePathUtil.makeFatherDir before opening the file. Size
 * and modification-date formatters round out the class.
 */
package com.android.common.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FileUtil {
	/**
	 * Charset name used by the writers that take no encoding, and the fallback every detector
	 * returns when it cannot sniff any bytes.
	 */
	public static final String ENCODING = "UTF-8";

	/**
	 * Picks the largest unit the size strictly exceeds, using 1024-based thresholds, and prints
	 * the quotient with one decimal; e.g. 1536 is over 1024 but not over 1048576, so it becomes
	 * 1536/1024 = 1.5 and "1.5K". Exactly 1024 is not over 1024, so it prints "1024Byte".
	 */
	public static String getFileSizeDesc(long size) {
		String fileSize;
		DecimalFormat df = new DecimalFormat("0.0");
		if (size > 1073741824) { // >1G
			float f = (float) size / (float) 1073741824;
			fileSize = df.format(f);
			fileSize += "G";
		} else if (size > 1048576) { // >1M
			float f = (float) size / (float) 1048576;
			fileSize = df.format(f);
			fileSize += "M";
		} else if (size > 1024) { // >1K
			float f = (float) size / (float) 1024;
			fileSize = df.format(f);
			fileSize += "K";
		} else {
			fileSize = String.valueOf(size);
			fileSize += "Byte";
		}
		return fileSize;
	}

	/**
	 * Reads to end of stream in 10 KB chunks and decodes only once all bytes are buffered, so a
	 * multi-byte character split across two chunks still decodes correctly. The stream is not
	 * closed here; that stays with the caller.
	 */
	public static String readInputStreamToString(InputStream inputStream,
			String encoding) throws Exception {
		String content = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[10240];
		int len;
		while ((len = inputStream.read(buffer)) != -1) {
			baos.write(buffer, 0, len);
		}
		content = new String(baos.toByteArray(), encoding);
		return content;
	}

	/**
	 * Consumes up to 1024 bytes from the caller's stream, so those bytes are gone from it
	 * afterwards. A short read still passes the whole buffer, with its unfilled zero tail, to the
	 * detector.
	 */
	public static String detectedInputStreamEncoding(InputStream inputStream)
			throws Exception {
		byte[] buffer = new byte[1024];
		if (inputStream.read(buffer) != -1) {
			BytesEncodingDetect s = new BytesEncodingDetect();
			// detectEncoding yields an index into the javaname table, which maps it to a Java
			// charset name.
			int idx = s.detectEncoding(buffer);
			return BytesEncodingDetect.javaname[idx];
		}
		// An empty stream, where the first read returns -1, falls back to UTF-8.
		return ENCODING;
	}

	/**
	 * 删除文件
	 */
	public static void delete(String fileNamePath) {
		// The result of File.delete is not returned, so callers get no signal whether anything was
		// removed.
		File myFile = new File(fileNamePath);
		if (myFile != null && myFile.exists()) {
			myFile.delete();
		}
	}

	/**
	 * 复制文件
	 */
	public static boolean copyFile(String fromFileNamePahth,
			String toFileNamePath) {
		// Blank source or target paths return false before anything is touched; otherwise the
		// target's parent directory is created first so the output stream can be opened.
		if (StringUtil.isBlank(fromFileNamePahth)
				|| StringUtil.isBlank(toFileNamePath)) {
			return false;
		}
		FilePathUtil.makeFatherDir(toFileNamePath);
		return copyFile(new File(fromFileNamePahth), new File(toFileNamePath));
	}

	/**
	 * 复制文件
	 */
	public static boolean copyFile(File srcFile, File toFile) {
		// Returns true only after the whole source has been copied; a missing source, a null
		// target or any exception while opening, reading or writing gives false. The target is
		// opened without append, so existing content is replaced.
		if (srcFile == null || !srcFile.exists()) {
			return false;
		}
		if (toFile == null) {
			return false;
		}
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			fis = new FileInputStream(srcFile);
			fos = new FileOutputStream(toFile);
			byte[] buf = new byte[10 * 1024];
			int len = -1;
			while ((len = fis.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Both streams are closed here whether the copy finished or threw, including the case
			// where only the input stream had been opened.
			FileCloseUtil.closeFileInputStream(fis);
			FileCloseUtil.closeFileOutputStream(fos);
		}
		return false;
	}

	/**
	 * 从assets下的资源文件保存到toFile文件中
	 * 
	 */
	public static void copyAssetsFile(Context mContext,
			String assetsFileNamePath, File toFile) {
		InputStream mInputStream = null;
		FileOutputStream mOutputStream = null;
		try {
			// An existing target is deleted and recreated empty before copying. Errors are only
			// printed, so the caller cannot tell whether the copy happened.
			if (toFile != null && toFile.exists()) {
				toFile.delete();
			}
			toFile.createNewFile();
			// The asset path is relative to the app's assets folder.
			mInputStream = mContext.getAssets().open(assetsFileNamePath);
			mOutputStream = new FileOutputStream(toFile);
			byte[] buf = new byte[10 * 1024];
			int len = 0;
			while ((len = mInputStream.read(buf)) != -1) {
				mOutputStream.write(buf, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileCloseUtil.closeInputStream(mInputStream);
			FileCloseUtil.closeFileOutputStream(mOutputStream);
		}
	}

	/**
	 * 从assets下的资源文件保存到sdcard中
	 */
	public static void copyAssetsFile(Context mContext,
			String assetsFileNamePath, String sdcardFileNamePath) {
		// Creates the parent directory before delegating, because the File overload only deletes
		// and recreates the target itself.
		FilePathUtil.makeFatherDir(sdcardFileNamePath);
		copyAssetsFile(mContext, assetsFileNamePath, new File(
				sdcardFileNamePath));
	}

	/**
	 * 检测文件是否存在
	 */
	public static boolean exits(String fileName) {
		File myFile = new File(fileName);
		return myFile.exists();
	}

	/**
	 * 保存数据到文件中
	 */
	public static void write(String fileNamePath, String fileContent) {
		// Delegates with UTF-8 as the charset.
		write(fileNamePath, fileContent, ENCODING);
	}

	/**
	 * 保存数据到文件中
	 */
	public static void write(String fileNamePath, String fileContent,
			String encoding) {
		FileOutputStream mOutputStream = null;
		Writer mWriter = null;
		try {
			// Steps run in order: make parents, delete any old file, create it empty, then write
			// through an encoding writer. An unsupported encoding name makes the
			// OutputStreamWriter constructor throw after the file was already recreated, leaving
			// an empty file behind.
			FilePathUtil.makeFatherDir(fileNamePath);
			File myFile = new File(fileNamePath);
			if (myFile.exists()) {
				myFile.delete();
			}
			myFile.createNewFile();
			mOutputStream = new FileOutputStream(myFile);
			mWriter = new OutputStreamWriter(mOutputStream, encoding);
			mWriter.write(fileContent);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The writer is closed before the raw stream so its buffered encoded bytes are flushed
			// into a still-open file.
			FileCloseUtil.closeWriter(mWriter);
			FileCloseUtil.closeFileOutputStream(mOutputStream);
		}
	}

	/**
	 * 
	 * 保存文件
	 * 
	 * @param context
	 * @param fileName
	 * @param fileContent
	 */
	public static void writeContextFile(Context context, String fileName,
			String fileContent) {
		FileOutputStream mOutputStream = null;
		Writer mWriter = null;
		try {
			// MODE_PRIVATE replaces any earlier content of the app-private file, unlike the
			// MODE_APPEND call in writeContextFileAppend.
			mOutputStream = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			mWriter = new OutputStreamWriter(mOutputStream, ENCODING);
			mWriter.write(fileContent);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileCloseUtil.closeWriter(mWriter);
			FileCloseUtil.closeFileOutputStream(mOutputStream);
		}
	}

	/**
	 * 
	 * 追加文件
	 * 
	 * @param context
	 * @param fileName
	 * @param fileContent
	 */
	public static void writeContextFileAppend(Context context, String fileName,
			String fileContent) {
		FileOutputStream mOutputStream = null;
		Writer mWriter = null;
		try {
			// Always appends in UTF-8, so text added to a file first written in another charset
			// leaves the file with mixed encodings, which single-charset detection cannot
			// describe.
			mOutputStream = context.openFileOutput(fileName,
					Context.MODE_APPEND);
			mWriter = new OutputStreamWriter(mOutputStream, ENCODING);
			mWriter.write(fileContent);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileCloseUtil.closeWriter(mWriter);
			FileCloseUtil.closeFileOutputStream(mOutputStream);
		}
	}

	/**
	 * 检测文件Encoding
	 */
	public static String detectFileEncoding(String fileNamePath) {
		// Same sniffing as detectedInputStreamEncoding, but the method opens and closes the file
		// itself; a missing or unreadable file prints the trace and yields UTF-8.
		InputStream mInputStream = null;
		try {
			mInputStream = new FileInputStream(fileNamePath);
			byte[] buffer = new byte[1024];
			if (mInputStream.read(buffer) != -1) {
				BytesEncodingDetect s = new BytesEncodingDetect();
				int idx = s.detectEncoding(buffer);
				return BytesEncodingDetect.javaname[idx];
			} else {
				return ENCODING;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileCloseUtil.closeInputStream(mInputStream);
		}
		return ENCODING;
	}

	/**
	 * 检测assets文件Encoding
	 */
	public static String detectAssetsFileEncoding(Context mContext,
			String assetsFileName) {
		InputStream mInputStream = null;
		try {
			// Asset variant: the name is resolved inside the app's assets through the Context's
			// AssetManager.
			mInputStream = mContext.getAssets().open(assetsFileName);
			byte[] buffer = new byte[1024];
			if (mInputStream.read(buffer) != -1) {
				BytesEncodingDetect s = new BytesEncodingDetect();
				int idx = s.detectEncoding(buffer);
				return BytesEncodingDetect.javaname[idx];
			} else {
				return ENCODING;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileCloseUtil.closeInputStream(mInputStream);
		}
		return ENCODING;
	}

	/**
	 * 检测Context文件Encoding
	 */
	public static String detectContextFileEncoding(Context context,
			String contextFileName) {
		FileInputStream fis = null;
		try {
			// openFileInput looks only in the app-private files directory; Android rejects names
			// containing a path separator, and that exception lands in the catch below.
			fis = context.openFileInput(contextFileName);
			byte[] bytes = new byte[1024];
			if (fis.read(bytes) == -1) {
				return ENCODING;
			}
			BytesEncodingDetect s = new BytesEncodingDetect();
			int idx = s.detectEncoding(bytes);
			return BytesEncodingDetect.javaname[idx];
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileCloseUtil.closeInputStream(fis);
		}
		return ENCODING;
	}

	/**
	 * Returns the whole file as bytes, an empty array for an empty file, and null when it cannot
	 * be opened or read.
	 */
	public static byte[] readContextFileToByte(Context context, String fileName) {
		FileInputStream fis = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[10240];
			int len;
			fis = context.openFileInput(fileName);
			while ((len = fis.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			return baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileCloseUtil.closeFileInputStream(fis);
		}
		return null;
	}

	/**
	 * 读取文件内容到字符串中
	 */
	public static String readFileToString(String fileNamePath) {
		// The file is opened twice: once to sniff the encoding and once to decode all of it.
		String encoding = detectFileEncoding(fileNamePath);
		return readFileToString(fileNamePath, encoding);
	}

	/**
	 * 读取文件内容到字符串中
	 */
	public static String readFileToString(String fileNamePath, String encoding) {
		FileInputStream mInputStream = null;
		InputStreamReader mInputStreamReader = null;
		BufferedReader mBufferedReader = null;
		try {
			mInputStream = new FileInputStream(fileNamePath);
			mInputStreamReader = new InputStreamReader(mInputStream, encoding);
			mBufferedReader = new BufferedReader(mInputStreamReader);
			char[] buffer = new char[1024];
			StringBuffer temp = new StringBuffer();
			int len;
			while ((len = mBufferedReader.read(buffer)) != -1) {
				temp.append(buffer, 0, len);
			}
			// An empty file gives "", while any failure gives null, so callers can tell the two
			// apart.
			return temp.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileCloseUtil.closeFileInputStream(mInputStream);
			FileCloseUtil.closeInputStreamReader(mInputStreamReader);
			FileCloseUtil.closeBufferedReader(mBufferedReader);
		}
		return null;
	}

	/**
	 * 
	 * 读取assets内容到字符串中
	 */
	public static String readAssetsFileToString(Context context, String fileName) {
		String encoding = detectAssetsFileEncoding(context, fileName);
		return readAssetsFileToString(context, fileName, encoding);
	}

	/**
	 * 
	 * 读取assets内容到字符串中
	 */
	public static String readAssetsFileToString(Context context,
			String fileName, String encoding) {
		InputStream mInputStream = null;
		InputStreamReader mInputStreamReader = null;
		BufferedReader mBufferedReader = null;
		try {
			mInputStream = context.getAssets().open(fileName);
			mInputStreamReader = new InputStreamReader(mInputStream, encoding);
			mBufferedReader = new BufferedReader(mInputStreamReader);
			char[] buffer = new char[1024];
			StringBuffer temp = new StringBuffer();
			int len;
			while ((len = mBufferedReader.read(buffer)) != -1) {
				temp.append(buffer, 0, len);
			}
			return temp.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileCloseUtil.closeInputStream(mInputStream);
			FileCloseUtil.closeInputStreamReader(mInputStreamReader);
			FileCloseUtil.closeBufferedReader(mBufferedReader);
		}
		return null;
	}

	/**
	 * 
	 * 读取Context文件内容到字符串中
	 */
	public static String readContextFileToString(Context context,
			String fileName) {
		String encoding = detectContextFileEncoding(context, fileName);
		return readContextFileToString(context, fileName, encoding);
	}

	/**
	 * 
	 * 读取Context文件内容到字符串中
	 */
	public static String readContextFileToString(Context context,
			String fileName, String encoding) {
		FileInputStream fis = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[10240];
			int len;
			fis = context.openFileInput(fileName);
			while ((len = fis.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			// Decoding happens only after the full byte buffer is collected, so chunk boundaries
			// cannot split a character.
			return new String(baos.toByteArray(), encoding);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileCloseUtil.closeFileInputStream(fis);
		}
		return null;
	}

	/**
	 * 将文件内容处理成一个list，假定是每行是一个分割
	 */
	public static List<String> readFileToList(String fileNamePath) {
		// Sniffs the encoding from the first 1024 bytes, then re-opens the file to split it into
		// lines.
		String encoding = detectFileEncoding(fileNamePath);
		return readFileToList(fileNamePath, encoding);
	}

	/**
	 * 将文件内容处理成一个list，假定是每行是一个分割
	 */
	public static List<String> readFileToList(String fileNamePath,
			String encoding) {
		FileInputStream fileInputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader reader = null;
		try {
			File myFile = new File(fileNamePath);
			fileInputStream = new FileInputStream(myFile);
			inputStreamReader = new InputStreamReader(fileInputStream, encoding);
			reader = new BufferedReader(inputStreamReader);
			List<String> list = new ArrayList<String>();
			String line;
			// readLine strips "\n", "\r" or "\r\n" and keeps a final unterminated line; e.g.
			// "a\n\nb" gives [a, "", b], while "a\nb\n" gives [a, b] with no trailing empty entry.
			while ((line = reader.readLine()) != null) {
				list.add(line);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileCloseUtil.closeFileInputStream(fileInputStream);
			FileCloseUtil.closeInputStreamReader(inputStreamReader);
			FileCloseUtil.closeBufferedReader(reader);
		}
		return null;
	}

	/**
	 * 将文件内容处理成一个list，每行是一个元素
	 */
	public static List<String> readAssetsFileToList(Context mContext,
			String assetsFileName) {
		// Same two-pass approach as readFileToList, applied to an asset: sniff the encoding, then
		// reopen the asset for line reading.
		String encoding = detectAssetsFileEncoding(mContext, assetsFileName);
		return readAssetsFileToList(mContext, assetsFileName, encoding);
	}

	/**
	 * 将文件内容处理成一个list，每行是一个元素
	 */
	public static List<String> readAssetsFileToList(Context mContext,
			String assetsFileName, String encoding) {
		InputStream mInputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader reader = null;
		try {
			mInputStream = mContext.getAssets().open(assetsFileName);
			inputStreamReader = new InputStreamReader(mInputStream, encoding);
			reader = new BufferedReader(inputStreamReader);
			List<String> list = new ArrayList<String>();
			String line;
			while ((line = reader.readLine()) != null) {
				list.add(line);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileCloseUtil.closeInputStream(mInputStream);
			FileCloseUtil.closeInputStreamReader(inputStreamReader);
			FileCloseUtil.closeBufferedReader(reader);
		}
		return null;
	}

	/**
	 * Context-file counterpart of readFileToList: the encoding is sniffed from the same private
	 * file before it is reopened for line reading.
	 */
	public static List<String> readContextFileToList(Context context,
			String fileName) {
		String encoding = detectContextFileEncoding(context, fileName);
		return readContextFileToList(context, fileName, encoding);
	}

	public static List<String> readContextFileToList(Context context,
			String fileName, String encoding) {
		InputStream inputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader reader = null;
		try {
			inputStream = context.openFileInput(fileName);
			inputStreamReader = new InputStreamReader(inputStream, encoding);
			reader = new BufferedReader(inputStreamReader);
			List<String> list = new ArrayList<String>();
			String line;
			// Line splitting follows the same readLine rules as the file variant.
			while ((line = reader.readLine()) != null) {
				list.add(line);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileCloseUtil.closeInputStream(inputStream);
			FileCloseUtil.closeInputStreamReader(inputStreamReader);
			FileCloseUtil.closeBufferedReader(reader);
		}
		return null;
	}

	/**
	 * 把一个对象持久化到一个文件中
	 */
	public static boolean saveObjectToFile(Object object, String filePathName) {
		// The object graph must be serializable; a NotSerializableException is an IOException, so
		// it is caught and false is returned, but the file has already been truncated and holds
		// the stream header. No parent directories are created here, so a missing folder also
		// gives false.
		FileOutputStream mFileOutputStream = null;
		try {
			mFileOutputStream = new FileOutputStream(filePathName);
			ObjectOutputStream mObjectOutputStream = new ObjectOutputStream(mFileOutputStream);
			mObjectOutputStream.writeObject(object);
			mObjectOutputStream.flush();
			mObjectOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			FileCloseUtil.closeFileOutputStream(mFileOutputStream);
		}
		return true;
	}

	/**
	 * 从一个文件加载一个对象
	 */
	public static Object loadFileToObject(String filePathName) {
		// Returns null for a missing file, an I/O or deserialization failure, or a class not
		// found; a file that stored null also returns null, so these cases look the same to
		// callers.
		Object object = null;
		FileInputStream fileInputStream = null;
		try {
			File file = new File(filePathName);
			if (file != null && file.exists()) {
				fileInputStream = new FileInputStream(filePathName);
				ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
				object = objectInputStream.readObject();
				objectInputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			FileCloseUtil.closeFileInputStream(fileInputStream);
		}
		return object;
	}

	/**
	 * 获取文件最后修改日期
	 */
	public static String getLastModifyDate(File file) {
		// File.lastModified returns 0 for a missing file, so this formats the epoch in the device
		// time zone, e.g. "1970-01-01" under UTC.
		Calendar cal = Calendar.getInstance();
		long time = file.lastModified();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		cal.setTimeInMillis(time);
		return formatter.format(cal.getTime());
	}

	/**
	 * 获取文件最后修改时间
	 */
	public static String getLastModifyTime(File file) {
		Calendar cal = Calendar.getInstance();
		long time = file.lastModified();
		// HH gives a 24-hour clock, so 3 pm prints as 15:00:00.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		cal.setTimeInMillis(time);
		return formatter.format(cal.getTime());
	}
}
