/*
 * Copies a named asset into "download/" under the path AndroidFileUtil.getSdcardPathFileName
 * resolves, returning that path, or null if any step fails.
 */
package cn.welravo.fcbigd10752.view;

import android.content.Context;

import com.android.common.android.util.AndroidFileUtil;
import com.android.common.util.FileCloseUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class MyFileUtil {

	// 将assets中的文件复制到SD卡download目录下，返回目标文件路径
	public static String readFile(Context context,String assetsFileName) {
		InputStream inputStream = null; 
		FileOutputStream fileOutputStream = null;
		try {
			String fileName = AndroidFileUtil.getSdcardPathFileName("download/" + assetsFileName);
			File file = new File(fileName);
			// An existing file is deleted first, so the copy always replaces it.
			if(file.exists()){
				file.delete();
			}
			file.createNewFile();
			inputStream = context.getAssets().open(assetsFileName);
			
			fileOutputStream = new FileOutputStream(file);
			byte[] buf =  new byte[10240];
			int len ;
			// Copies 10240 bytes at a time until read returns -1 at end of stream.
			while((len = inputStream.read(buf)) != -1){
				fileOutputStream.write(buf, 0, len);
			}
			
			return fileName;
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			FileCloseUtil.closeInputStream(inputStream);
			FileCloseUtil.closeFileOutputStream(fileOutputStream);
		}
		return null;
	}

}
