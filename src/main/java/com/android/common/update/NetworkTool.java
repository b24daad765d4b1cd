/*
 * Fetches a URL with an HTTP GET through Apache HttpClient and returns only the first line of the
 * body, or an empty string on any failure. Each call builds its own client and shuts down its
 * connection manager in the finally block, so calls share no state.
 */
package com.android.common.update;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 下载工具类
 * 
 */
public class NetworkTool {

	private static final String tag = "NetworkTool";

	/**
	 * 获取目标位置的内容（仅第一行）
	 * 
	 * @param httpUrl
	 * @return
	 */
	public static String getContent(String httpUrl) {
		BufferedReader bufferedReader = null;
		String result = "";
		HttpClient httpClient = null;
		try {
			httpClient = new DefaultHttpClient();
			HttpParams httpParams = httpClient.getParams();
			// Both the connect and the read timeouts are 1000 ms, so a slow server ends in the
			// catch block and gives an empty result.
			HttpConnectionParams.setConnectionTimeout(httpParams, 1000); // 设置网络超时参数
			HttpConnectionParams.setSoTimeout(httpParams, 1000);
			HttpGet httpGet = new HttpGet(httpUrl);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			// Only exactly 200 counts; any other status returns "", though finally still runs and
			// shuts the client down.
			if (httpResponse.getStatusLine().getStatusCode() != 200) {
				return result;
			}
			HttpEntity entity = httpResponse.getEntity();
			if (entity == null) {
				return result;
			}

			// The body is always decoded as UTF-8, whatever charset the response declares; lines
			// after the first are never read.
			InputStreamReader is = new InputStreamReader(entity.getContent(), "UTF-8");
			bufferedReader = new BufferedReader(is, 8192);
			String line = bufferedReader.readLine();
			if (line != null) {
				result = line;
			} else {
				return result;
			}

		} catch (Exception e) {
			// Every exception, including timeouts and malformed URLs, ends as "", so callers
			// cannot tell a failure from an empty first line.
			e.printStackTrace();
			return result;
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

		return result;
	}
}
