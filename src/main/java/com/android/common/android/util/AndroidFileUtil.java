/*
 * Resolves absolute paths under external storage or the app's internal files directory, creates
 * the directories each path needs, and copies an asset file into external storage. The path
 * builders come in pairs: the "PathName" variants create the whole joined path as a directory,
 * while the "PathFileName" variants create only its parent so the last segment can later be
 * created as a file. getStorageFileAbPath uses external storage when it is mounted and otherwise
 * falls back to context.getFilesDir(). Only getSdcardPath caches the root in the static
 * sdcardPath; every other method reads the storage root again on each call.
 */
package com.android.common.android.util;

import android.content.Context;
import android.os.Environment;

import com.android.common.util.FileCloseUtil;
import com.android.common.util.FilePathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AndroidFileUtil {
	
	private final static String tag = "AndroidFileUtil";
	
	/**
	 * SD卡的文件目录
	 */
	public static String sdcardPath = null;
	
	/**
	 * True only for a fully mounted state; a read-only mount (MEDIA_MOUNTED_READ_ONLY) or a
	 * removed card returns false.
	 */
	public static boolean canReadSdcard(){
		return Environment.getExternalStorageState()
		.equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 获取SD卡的路径
	 * @return
	 */
	public static String getSdcardPath(){
		// The root is read once, and later calls return the stored value even if storage changes;
		// the field is public, so callers can also overwrite it.
		if(sdcardPath==null){
			sdcardPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		}
		return sdcardPath;
	}
	
	/**
	 * 读取可用的文件文件路径
	 * 
	 * @return
	 */
	public static String getStorageFileAbPath(Context context,String filePath) {
		if (canReadSdcard()) {
			 //取得sd卡文件路径
			return getSdcardPathFileName(filePath);
		} else {
			// Internal fallback: the path is joined under the app's files directory and only its
			// parent is created, matching getSdcardPathFileName on the external branch.
			File filesDir = context.getFilesDir(); // ./data/data/<package name>/files目录
			// 并创建该目录(android运行程序默认有内部存储权限,所以新建目录不需要任何额外权限)
	        filePath = FilePathUtil.getAbPathFileNameByWebPath(filesDir.getAbsolutePath(),filePath);
	        File filePathFile = new File(FilePathUtil.getFatherDir(filePath));
	        // The boolean result of mkdirs is ignored, so the path is returned even when the
	        // directory could not be created.
	        filePathFile.mkdirs();		// mkdirs是创建文件的全路径,mkdir是只创建一个目录	
			return filePath;
		}
	}
	
	/**
	 * 读取SD卡文件目录,如果没有则创建,自动获取SD卡根目录<br>
	 * 自动组装成文件名,格式为如SD卡路径：mnt/sdcard,断点为：lib/image/my/icon.jpg,则最后返回为：mnt/sdcard/lib/image/my
	 * 
	 * @return
	 */
	public static String getSdcardPathName(String fileName) {
        File sdcardFile = Environment.getExternalStorageDirectory(); // sd卡主目录
        String sdcardPath = sdcardFile.getAbsolutePath();
        fileName = FilePathUtil.getAbPathFileNameByWebPath(sdcardPath,fileName);
        // The whole joined path becomes a directory, so pass a directory such as lib/image/my
        // rather than a file name.
        File fileNameFile = new File(fileName);
        fileNameFile.mkdirs();
		return fileName;
	}

	/**
	 * 读取sdcard文件文件名称,如果没有则创建,自动获取SD卡根目录<br>
	 * 自动组装成文件名,格式为如SD卡路径：mnt/sdcard,断点为：lib/image/my/icon.jpg,则最后返回为：mnt/sdcard/lib/image/my/icon.jpg
	 * 
	 * @return
	 */
	public static String getSdcardPathFileName(String fileName) {
        File sdcardFile = Environment.getExternalStorageDirectory(); // sd卡主目录
        String sdcardPath = sdcardFile.getAbsolutePath();
        fileName = FilePathUtil.getAbPathFileNameByWebPath(sdcardPath,fileName);
        // Only the parent directory is created, leaving the last segment free to be created as a
        // file by the caller.
        File fileNameFile = new File(FilePathUtil.getFatherDir(fileName));
        fileNameFile.mkdirs();
		return fileName;
	}
	
	/**
	 * 获取手机内部路径文件目录<br>
	 * 自动获取手机内部根目录,并组装成目录,格式为<br>
	 * 手机根目录：./data/data/<package name>/files<br>
	 * 断点为：lib/image/my,则最后返回为：./data/data/<package name>/files/lib/image/my<br>
	 * 
	 * @return
	 */
	public static String getContextPathName(Context context,String fileName) {
		File filesDir = context.getFilesDir(); // ./data/data/<package name>/files目录
	    fileName = FilePathUtil.getAbPathFileNameByWebPath(filesDir.getAbsolutePath(),fileName);
		// As with getSdcardPathName, the complete path is created as a directory.
		File fileNameFile = new File(fileName);
	    fileNameFile.mkdirs();
		return fileName;
	}
	
	/**
	 * 获取手机内部路径文件名称<br>
	 * 自动获取手机内部根目录,并组装成文件名,格式为<br>
	 * 手机根目录：./data/data/<package name>/files<br>
	 * 断点为：lib/image/my/icon.jpg,则最后返回为：./data/data/<package name>/files/lib/image/my/icon.jpg<br>
	 * 自动创建剩余目录,除文件以外
	 * 
	 * @return
	 */
	public static String getContextPathFileName(Context context,String fileName) {
		File filesDir = context.getFilesDir(); // ./data/data/<package name>/files目录
	    fileName = FilePathUtil.getAbPathFileNameByWebPath(filesDir.getAbsolutePath(),fileName);
		// Only the parent is created, so the returned path can be opened as a file.
		File fileNameFile = new File(FilePathUtil.getFatherDir(fileName));
	    fileNameFile.mkdirs();
		return fileName;
	}

	
	
	/**
	 * 复制asset文件到指定sdcao目录下
	 * @param context
	 * @param assetsFileName asset里面的文件名,如myCssText.txt
	 * @param sdcardDir sdcard路径目录,如/IriktrackData/hijam/seta 则myCssText.txt
	 * 会复制到/mnt/sdcard/IriktrackData/hijam/seta/myCssText.txt
	 * @return
	 */
	public static String copyAssetsFileToSdcardDir(Context context,String assetsFileName,String sdcardDir){
		InputStream in = null;
		FileOutputStream out = null;
		try {
			// With sdcardDir "/a/b" and asset "x.txt" this gives "/a/b/x.txt", which
			// getSdcardPathFileName then joins under the storage root while creating /a/b.
			String fileNameAb = sdcardDir+"/"+assetsFileName;
			fileNameAb = AndroidFileUtil.getSdcardPathFileName(fileNameAb);
			File fileNameF = new File(fileNameAb);
			// An existing file is removed first, so the copy always starts from a new empty file.
			if (fileNameF.exists()) {
				fileNameF.delete();
			}
			fileNameF.createNewFile();
			in = context.getAssets().open(assetsFileName);
			out = new FileOutputStream(fileNameF);
			
			
			// The copy goes through a 10 KB buffer. read returns -1 at the end of the stream, and
			// only the bytes read are written because the last chunk is usually partial.
			byte[] buffer = new byte[10 * 1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			
			// The finally block still runs before this value is returned, so both streams are
			// closed on success.
			return fileNameAb;
		} catch(Exception e){
			// Any failure, for example an asset name that does not exist, ends with null being
			// returned, and a partly written file may remain.
			e.printStackTrace();
		} finally{
			// Closing runs on both success and failure, and either stream can still be null if an
			// earlier step threw.
			FileCloseUtil.closeInputStream(in);
			FileCloseUtil.closeFileOutputStream(out);
		}
		return null;
		
	}
}
