/*
 * Sends a blocking HTTP GET and returns the response body as text, a status message, or an empty
 * string on error. httpGet sets up the connection and passes a 200 body stream to getResponse,
 * which drains it. The finally block always disconnects.
 */
package com.veltedor.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpHelper {

	private static final String METHOD_GET = "GET";
	
	//设置超时
	private static final int TIMA_OUT = 120000;
	//返回的状态码：200
	private static final int RESULT_OK = 200;
	
	public static String httpGet(String httpUrl){
		HttpURLConnection conn=null;
		String result="";
		try {
			URL url = new URL(httpUrl);
			System.out.println("url=" + url.getPath());
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setConnectTimeout(TIMA_OUT);
			conn.setRequestMethod(METHOD_GET);
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.connect();
			// Only code 200 reads the body. Any other code returns the text prefix followed by
			// that code. Malformed URLs and IO errors are printed and leave result as the empty
			// string.
			if (conn.getResponseCode() == RESULT_OK) {
				result = getResponse(conn.getInputStream()).trim();
			} else {
				result = "状态码：" + conn.getResponseCode();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		System.out.println(result);
		return result;
	}
	
	private static String getResponse(InputStream is) {
        String result = "";
        ByteArrayOutputStream bs= new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
			// Copies the stream in 1024-byte chunks until read returns -1. A read error keeps the
			// bytes already copied.
			while ((len = is.read(buffer)) != -1) {
				bs.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if (is!=null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
        byte[] byteArray = bs.toByteArray();
        // Decodes with the platform default charset, not the Charset header that httpGet sends.
        result = new String(byteArray);
        return result;
    }
}
