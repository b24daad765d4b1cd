/*
 * Keeps the per-thread progress record in a binary file, an int count followed by that many pairs
 * of thread id and offset, and picks a free local file name for a new download.
 */
package b.a.c.fd;

import com.android.common.util.FileCloseUtil;
import com.android.common.util.FilePathUtil;
import com.android.common.util.FileUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FdUtil {
	public static void removeDownInfo(File infoFile) {
		if (infoFile != null && infoFile.exists()) {
			infoFile.delete();
		}
	}

	/**
	 * A missing file gives an empty map; if reading fails partway, the pairs read so far are
	 * returned, and the error is only printed.
	 */
	public static Map<Integer, Integer> readDownInfo(File infoFile) {
		Map<Integer, Integer> map = new ConcurrentHashMap<Integer, Integer>();
		DataInputStream input = null;
		try {
			if (infoFile != null && infoFile.exists()) {
				input = new DataInputStream(new FileInputStream(infoFile));
				int nCount = input.readInt();
				for (int i = 0; i < nCount; i++) {
					int threadId = input.readInt();
					int downSize = input.readInt();
					map.put(threadId, downSize);
				}
				input.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileCloseUtil.closeInputStream(input);
		}

		return map;
	}

	/**
	 * Writes threadNum as the count, and readDownInfo reads that many pairs, so the map must hold
	 * exactly threadNum entries. The same map is returned.
	 */
	public static Map<Integer, Integer> saveDownInfo(File infoFile, int threadNum, Map<Integer, Integer> map) { // 把数据保存到记录文件

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(infoFile);
			DataOutputStream output = new DataOutputStream(out);

			output.writeInt(threadNum);

			Set<Entry<Integer, Integer>> set = map.entrySet();
			for (Entry<Integer, Integer> entry : set) {
				output.writeInt(entry.getKey());
				output.writeInt(entry.getValue());
			}
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileCloseUtil.closeFileOutputStream(out);
		}

		return map;
	}
	
	/**
	 * An existing file with a matching ".info" file is returned as is, so that download can
	 * resume. An existing file with no ".info" file gets a numbered name instead.
	 */
	public static String getDownFileNamePath(String basePath, String fileName) {
		String abFileNamePath = FilePathUtil.getAbPathFileNameByWebPath(basePath, fileName);

		if (FileUtil.exits(abFileNamePath)) {
			// File already exists, check the information file.
			File tmpFile = new File (abFileNamePath + ".info");
			
			if (tmpFile == null || !tmpFile.exists()) {
				int lastDot = fileName.lastIndexOf(".");
				
				// Example: if app.apk and app-1.apk both exist, the result is app-2.apk. A name
				// with no dot, or only a leading dot, gets the number at the end, such as name-1.
				if (lastDot > 0) {
					String beName = fileName.substring(0, lastDot);
					String ext = fileName.substring(lastDot);
					
					boolean validFile = false;
					int ind = 1;
					
					while (!validFile) {
						String newFileName = beName + "-" + ind + ext;
						
						abFileNamePath = FilePathUtil.getAbPathFileNameByWebPath(basePath, newFileName);
						
						if (FileUtil.exits(abFileNamePath)) {
							ind ++;
						} else {
							validFile = true;
						}
					}
				} else {
					boolean validFile = false;
					int ind = 1;
					
					while (!validFile) {
						String newFileName = fileName + "-" + ind;
						
						abFileNamePath = FilePathUtil.getAbPathFileNameByWebPath(basePath, newFileName);
						
						if (FileUtil.exits(abFileNamePath)) {
							ind ++;
						} else {
							validFile = true;
						}
					}
				}
			}
		}

		
		return abFileNamePath;
	}
}
