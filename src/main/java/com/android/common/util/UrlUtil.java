/*
 * Helpers for URL strings: percent-encoding only non-Latin-1 characters and spaces, telling
 * http(s) URLs apart, resolving a relative image URL against a page or host URL, and taking a file
 * name from a URL's last path segment. Every method is static and keeps no state.
 */
package com.android.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtil {
	
	/**
	 * 只对大于255的字符做URL编码，空格替换为%20
	 */
	public static String encodeUrl(String url,String encode){
		// Characters above 255 are gathered into tokenizer so each consecutive run is encoded in
		// one URLEncoder call; a pending run is flushed before the next other character is copied.
		final StringBuilder tokenizer = new StringBuilder();
        final StringBuilder encodedURI = new StringBuilder();
        char ch;
        for (int i = 0; i < url.length(); i++) {
            ch = url.charAt(i);
            if (ch > 255) {
                tokenizer.append(ch);
            } else if (ch == ' ') {
                encodedURI.append("%20");
            } else {
                if (tokenizer.length() != 0) {
                    try {
						encodedURI.append(URLEncoder.encode(tokenizer.toString(),encode));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						// If the charset name is not supported, the original url is returned
						// unencoded.
						return url;
					}
                    tokenizer.delete(0, tokenizer.length());
                }
                encodedURI.append(ch);
            }
        }
        // Flushes a run at the end of the string, e.g. "a中" with UTF-8 gives "a%E4%B8%AD".
        if (tokenizer.length() != 0) {
            try {
				encodedURI.append(URLEncoder.encode(tokenizer.toString(),encode));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return url;
			}
        }
        url=encodedURI.toString();
        return url;
	}
	
	public static boolean isAbsoluteUrl(String url) {
    	if(url == null) {
    		return false;
    	}
    	return url.startsWith("http://") || url.startsWith("https://");
    }
    
    public static String getAbsoluteUrl(String imgHost,String imgUrl) {
    	if(imgUrl == null || imgHost == null) {
    		return imgUrl;
    	}
    	imgUrl=imgUrl.trim();
    	// Index just past "://"; if the host has no scheme, indexOf gives -1 and hostStart becomes
    	// 2.
    	int hostStart = imgHost.indexOf("://") + 3;
    	if(isAbsoluteUrl(imgUrl)) {
    		return imgUrl;
    	} else if(imgUrl.startsWith("/")){
    		int index=imgHost.indexOf("/",hostStart);
    		String host=index == -1 ? imgHost : imgHost.substring(0, index);
    		return host+imgUrl;
    	} else {
    		String path = imgHost.substring(0, imgHost.lastIndexOf("/"));
    		if (imgUrl.startsWith("./")) {
    			imgUrl = imgUrl.substring(2);
    		} else if (imgUrl.startsWith("../")) {
    			while (imgUrl.startsWith("../")) {
    				if (path.indexOf("/", hostStart) != -1) {
    					path = path.substring(0, path.lastIndexOf("/"));
    				}
    				imgUrl = imgUrl.substring(imgUrl.indexOf("/") + 1);
    			}
    		}
    		String ret;
    		if (path.endsWith("/")) {
    			ret = path + imgUrl;
    		} else {
    			ret = path + "/" + imgUrl;
    		}
    		return ret;
    	}
    }
    
    /**
	 * 得到真正的文件的名字。去除参数和文件路径，只留下文件名字
	 */
	public static String getReallyFileName(String url){
		String reallyFileName=url.substring(url.lastIndexOf("/") + 1);
		if(reallyFileName!=null){
			int ind=reallyFileName.indexOf("?");
			// The check is ind > 0, so a name that begins with "?" or "&" is left uncut.
			if(ind>0){
				reallyFileName=reallyFileName.substring(0, ind);
			}
		    ind=reallyFileName.indexOf("&");
			if(ind>0){
				reallyFileName=reallyFileName.substring(0, ind);
			}
		}
		return reallyFileName;
	}
	
	/**
	 * 取带参数的文件名，并将 ? = & / \ 替换为下划线
	 */
	public static String getFileNameWithParams(String url){
		String  filename;
		filename=url.substring(url.lastIndexOf("/") + 1);
		if(filename!=null){
		    // replaceAll takes a regex, so "?" and backslash are escaped; e.g. "p.php?id=3&s=a"
		    // becomes "p.php_id_3_s_a".
		    filename=filename.replaceAll("\\?", "_").replaceAll("=", "_").replaceAll("&", "_").replaceAll("/", "_").replaceAll("\\\\", "_");
		}
		return filename;
	}
}
