/*
 * Sends HTTPS POST requests and returns the response body as one string. Each call builds a
 * request id from the current time of day. It logs the URL, the body and, in debug mode, the
 * request and response headers under that id, then writes the body, reads the reply through
 * content and disconnects in a finally block. The Form overload forwards the form's host and its
 * toString text to the string-body overload. The stream overload writes a begin string, then the
 * copied stream, then an end string. Both casts to HttpsURLConnection need an https URL; a plain
 * http URL throws ClassCastException.
 */
package com.bellerio.utils;

import com.bellerio.business.form.Form;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpUtil {

	/**
	 * Both timeouts are in milliseconds, so connecting and each read may wait up to 30 seconds
	 * before a SocketTimeoutException.
	 */
	private static final int TIMEOUT_CONNECTION = 30000;
	private static final int TIMEOUT_READ = 30000;
	
    private static final String TAG = HttpUtil.class.getName();
	
	/**
	 * Null is rejected with IllegalArgumentException; otherwise the form's host is the URL and its
	 * toString output is the body, sent with no extra headers.
	 */
	public static String post(Form form) throws Exception {
		if(form == null) {
			throw new IllegalArgumentException("Illegal form");
		}
		return post(form.getHost(), form.toString(), null);
	}
	
	
	public static String post(String strurl, String body, 
			Map<String, String> header) throws Exception {
	
		// A null, empty or all-whitespace URL returns null without any network access.
		if(strurl == null || strurl.trim().length() <= 0)
			return null;
		
		// The id is wall-clock time such as "14:05:09_123", so requests started in the same
		// millisecond share an id; it only ties log lines together.
		String requestId = StringUtil.formatTime(System.currentTimeMillis(), "HH:mm:ss_SSS");
		
		/* 根据地址创建URL */
		URL url = new URL(strurl);
		LogUtil.i(TAG, "[" + requestId + "]@@@@ " + strurl);
		
		/* 采用TLS安全协议 */  
        SSLContext sslcontext = SSLContext.getInstance("TLS");   
        // Null key and trust managers make the context use the platform's default providers, so
        // server certificates are checked by the default trust store.
        sslcontext.init(null, null, new SecureRandom()); 
        
		/* 根据URL生成HttpURLConnection */
		HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();

		// Set before connect() so the handshake uses this context's socket factory.
		connection.setSSLSocketFactory(sslcontext.getSocketFactory());
		
		/* 设置POST方式 */
		connection.setRequestMethod("POST");
		/* 连接发送、读取数据 */
		connection.setDoInput(true);
		// Output must be enabled before getOutputStream is called, or that call fails.
		connection.setDoOutput(true);

		connection.setConnectTimeout(TIMEOUT_CONNECTION);
		connection.setReadTimeout(TIMEOUT_READ);
		
		// setRequestProperty replaces any earlier value for the same key, so each header name
		// carries exactly one value.
		if(header != null && header.size() > 0) {
			for(Map.Entry<String, String> entry : header.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				connection.setRequestProperty(key, value);
			}
		}
		
		// Dumped before connect() because getRequestProperties throws IllegalStateException once
		// the connection is made.
		dumpRequestHeader(connection, requestId);
		
		/* 连接服务器 */
		connection.connect();
		
		// With a null body nothing is written, but the response is still read.
		if (body != null) {
			
			LogUtil.i(TAG, "[" + requestId + "]>>>> " + body);
			
			/* 获取输出流 */
			OutputStream out = connection.getOutputStream();
			// The body is encoded with the platform default charset. The stream is closed even if
			// the write fails, and before the response is read.
			try {
				/* 输出数据(body字符串 --> byte[]) */
				out.write(body.getBytes());
			} finally {
				/* 关闭输出流 */
				out.close();
			}
		}
		
		try {
			dumpResponseHeader(connection, requestId);
			
			// Blocks until the response arrives; an HTTP error status makes getInputStream throw
			// IOException, which propagates after disconnect.
			String response = content(connection);
			
			LogUtil.i(TAG, "[" + requestId + "]<<<< " + response);
			
			return response;
		} finally {
			// Runs whether reading succeeds or throws, so the connection is released on both
			// paths.
			connection.disconnect();
		}
	}
	
	/**
	 * Sends bodies too large to hold as one string. Unlike the other overload it keeps the
	 * connection's default socket factory. The caller owns bodyStream: it is read to its end but
	 * not closed here.
	 */
	public static String post(String strurl, String begin, String end, InputStream bodyStream, Map<String, String> header) throws IOException {
		
		if(strurl == null || strurl.trim().length() <= 0)
			return null;

		String requestId = StringUtil.formatTime(System.currentTimeMillis(), "HH:mm:ss_SSS");
		
		/* 根据地址创建URL */
		URL url = new URL(strurl);
		LogUtil.i(TAG, "[" + requestId + "]@@@@ " + strurl);
		
		/* 根据URL生成HttpURLConnection */
		HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
		
		/* 设置POST方式 */
		connection.setRequestMethod("POST");
		/* 连接发送、读取数据 */
		connection.setDoInput(true);
		connection.setDoOutput(true);

		connection.setConnectTimeout(TIMEOUT_CONNECTION);
		connection.setReadTimeout(TIMEOUT_READ);
		
		if(header != null && header.size() > 0) {
			for(Map.Entry<String, String> entry : header.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				connection.setRequestProperty(key, value);
			}
		}
		
		dumpRequestHeader(connection, requestId);
		
		/* 连接服务器 */
		connection.connect();
		/* 获取输出流 */
		OutputStream out = connection.getOutputStream();
		// All three pieces go into one output stream, which is closed in finally even when a write
		// or a stream read fails.
		try {
		
		if (begin != null) {
			
			LogUtil.i(TAG, "[" + requestId + "]>>>> " + begin);
			
			/* 输出数据 */
			out.write(begin.getBytes());
		}

		if (bodyStream != null) {
			
			// Only a placeholder is logged for the stream; its bytes never reach the log.
			LogUtil.i(TAG, "[" + requestId + "]>>>> 大数据块...");
			
			// The body is copied in 8192-byte chunks, so a 20000-byte stream is written as 8192,
			// 8192 and 3616 bytes.
			byte[] buffer = new byte[8192];
			int length = 0;
			while ((length = bodyStream.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
		}
		
		if (end != null) {
			
			LogUtil.i(TAG, "[" + requestId + "]>>>> " + end);
			
			/* 输出数据 */
			out.write(end.getBytes());
		}
        
		} finally {
			out.close();
		}
		
		try {
			dumpResponseHeader(connection, requestId);
			
			String response = content(connection);
			
			LogUtil.i(TAG, "[" + requestId + "]<<<< " + response);
			
			return response;
		} finally {
			connection.disconnect();
		}
	}
	
	/**
	 * Reads the whole body line by line with the default charset and joins the lines with no
	 * separator, so "a\r\nb\n" becomes "ab". On a read error the reader is closed and the error
	 * rethrown. On success only the raw stream is closed, and a failure there is printed rather
	 * than thrown.
	 */
	private static String content(HttpURLConnection connection) throws IOException {
		/* 得到读取的内容(流) */  
        InputStream in = connection.getInputStream();  
        /* 为输出创建BufferedReader */    
        BufferedReader buffer = new BufferedReader(new InputStreamReader(in));  
        
        StringBuilder response = new StringBuilder();
        
		/* 读取数据 */  
		String inputLine = null;  
		try {
			while ((inputLine = buffer.readLine()) != null) {
				response.append(inputLine);
			}
		} catch (IOException e) {
			try {
				buffer.close();
			} catch (IOException ignored) {
			}
			throw e;
		}
        
        try {
        	in.close();               
        } catch (IOException e) {  
            e.printStackTrace();  
        }
        
        return response.toString();
	}
	
	/**
	 * Runs only in debug mode. Each request header goes on its own line as "key : v1, v2, ",
	 * trailing separator included, and null keys are skipped.
	 */
	private static void dumpRequestHeader(HttpURLConnection connection, String requestId) {
		if(!LogUtil.isDebug())
			return;
		
		if(connection == null)
			return;
		
		StringBuilder builder = new StringBuilder();
		
		for(String key : connection.getRequestProperties().keySet()) {
			
			if(key == null)
				continue;
			
			builder.append(key);
			builder.append(" : ");
			
			for(String value : connection.getRequestProperties().get(key)) {
				builder.append(value);
				builder.append(", ");
			}
			
			builder.append("\n");
		}
		
		LogUtil.i(TAG, "[" + requestId + "]" + "==== " + builder.toString());
	}
	
	/**
	 * Runs only in debug mode. In getHeaderFields the null key holds the status line, so that
	 * entry is written as its bare value. Several values under one key are each prefixed by the
	 * key and joined with no separator.
	 */
	private static void dumpResponseHeader(HttpURLConnection connection, String requestId) {
		if(!LogUtil.isDebug())
			return;
		
		if(connection == null)
			return;
		
		Map<String, List<String>> responseHeader = connection.getHeaderFields();
		
		if(responseHeader == null)
			return;
		
		StringBuilder builder = new StringBuilder();
		
		for(Map.Entry<String, List<String>> entry : responseHeader.entrySet()) {
			String key = entry.getKey();
			List<String> values = entry.getValue();
			
			for(String value : values) {
				if(key == null) {
					builder.append("");
					builder.append(value);
				} else {
					builder.append(key);
					builder.append(" : ");
					builder.append(value);
				}
			}
			
			builder.append("\n");
		}
		
		LogUtil.i(TAG, "[" + requestId + "]" + "---- " + builder.toString());
	}
}
