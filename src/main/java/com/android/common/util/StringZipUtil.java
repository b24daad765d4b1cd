/*
 * Compresses a string with GZIP and carries the compressed bytes as a String by mapping each byte
 * to one ISO-8859-1 character, so unzipString can read back the exact bytes and inflate them. Text
 * is turned into bytes and back with the platform default charset at both ends. On any exception,
 * each method returns its input unchanged.
 */
package com.android.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class StringZipUtil {
	
	public static String zipString(String str){
		String zipstr=str;
		try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            GZIPOutputStream gos = new GZIPOutputStream(baos);
            gos.write(str.getBytes());
            // The GZIP stream must be closed before toByteArray, because closing writes the
            // remaining compressed data and the trailer.
            gos.close();
            baos.close();
            byte[] zipData = baos.toByteArray();
            baos=null;
            // ISO-8859-1 maps every byte value 0 to 255 to exactly one char, so the round trip is
            // lossless.
            zipstr = new String(zipData, "ISO-8859-1");
            zipData=null;
        } catch (Exception ex) {
        }
		return zipstr;
	}
	
	
	
	public static String unzipString(String zipstr){
		String str=zipstr;
		try {
            ByteArrayInputStream bais = new ByteArrayInputStream(
            		zipstr.getBytes("ISO-8859-1"));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            GZIPInputStream gis = new GZIPInputStream(bais);
            byte[] buf = new byte[1024];
            // Reads up to 1024 inflated bytes at a time until read returns -1 at the end of the
            // stream.
            while (true) {
                int count = gis.read(buf);
                if (count == -1) {
                    break;
                }
                baos.write(buf, 0, count);
            }
            gis.close();
            bais.close();
            baos.close();
            str = new String(baos.toByteArray());
        } catch (Exception ex) {
        }
		return str;
	}
}
