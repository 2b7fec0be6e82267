/*
 * Provides blocking HTTP helpers built on HttpURLConnection: saving a response to a file, fetching
 * a page as text or parsed JSON, and posting form-encoded data. A separate overload hands a URL to
 * the system DownloadManager. postFile uses the Apache HttpClient for a multipart upload. Every
 * request opens its own connection and releases it in a finally block, so no state is shared
 * between calls. Failures are printed or swallowed and reported to the caller only as a null
 * result.
 */
package com.quavovo.tnzstroy.web.module;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {

	/**
	 * Downloads url into the file filename and returns it, or null on an error or a status other
	 * than 200; a partly written file is removed.
	 */
	public static File getFile(String url, String filename) {
		File file = new File(filename);
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		boolean done = false;

		try {
			conn = (HttpURLConnection) new URL(url).openConnection();

			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				is = conn.getInputStream();
				fos = new FileOutputStream(file);

				byte[] byteBuffer = new byte[1024];
				int nLength;
				while ((nLength = is.read(byteBuffer, 0, byteBuffer.length)) != -1) {
					fos.write(byteBuffer, 0, nLength);
				}
				done = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) is.close();
				if (fos != null) fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		if (!done) {
			// A non-null fos means the file was opened, which truncates it, so it may hold partial
			// data; if the request failed before that, an existing file at that path is left
			// untouched.
			if (fos != null) file.delete();
			return null;
		}
		return file;
	}

	@SuppressLint("NewApi")
	public static long getFile(Context context, String url) {
		
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);		

		Uri urlToDownload = Uri.parse(url);

		List<String> pathSegments = urlToDownload.getPathSegments();

		DownloadManager.Request r = new DownloadManager.Request(urlToDownload);

		r.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, 
				pathSegments.get(pathSegments.size() - 1));

		File dirToSaveFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

		dirToSaveFile.mkdirs();

		return dm.enqueue(r);
	}
	
	/**
	 * Fetches strUrl and parses the body as one JSON object, decoded with the platform default
	 * charset; a status other than 200, an I/O error or a body that is not a JSON object all give
	 * null.
	 */
	public static JSONObject getJSON(String strUrl) {

		JSONObject jsonObj = null;

		String strRet = null;
		
		// 서버 연결을 위한 객체 변수
		HttpURLConnection conn = null;

		try {
			URL conUrl = new URL(strUrl);

			conn = (HttpURLConnection) conUrl.openConnection();

			// The timeout is in milliseconds, so 10000 = 10 s to connect.
			conn.setConnectTimeout(10000);

			conn.setRequestProperty("Content-Type", "application/json");
			conn.setDoInput(true);
			
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				InputStream is = conn.getInputStream();

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] byteBuffer = new byte[1024]; // size
				byte[] byteData = null;
				int nLength;
				while ((nLength = is.read(byteBuffer, 0, byteBuffer.length)) != -1) {
					baos.write(byteBuffer, 0, nLength);
				}
				byteData = baos.toByteArray();
	
				strRet = new String(byteData);
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		if (strRet != null) {
			try {
				jsonObj = new JSONObject(strRet);
			} catch (JSONException jsonE) {
				jsonE.printStackTrace();
			}
		}

		return jsonObj;
	}
	
	/**
	 * Like getJSON but returns the raw body text, or null on an error or a status other than 200.
	 */
	public static String getWebPage(String strUrl) {
		
		String strRet = null;
		
		// 서버 연결을 위한 객체 변수
		HttpURLConnection conn = null;

		try {
			URL conUrl = new URL(strUrl);

			conn = (HttpURLConnection) conUrl.openConnection();

			conn.setConnectTimeout(10000);

			conn.setDoInput(true);
			
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				InputStream is = conn.getInputStream();

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] byteBuffer = new byte[1024]; // size
				byte[] byteData = null;
				int nLength;
				while ((nLength = is.read(byteBuffer, 0, byteBuffer.length)) != -1) {
					baos.write(byteBuffer, 0, nLength);
				}
				byteData = baos.toByteArray();
	
				strRet = new String(byteData);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return strRet;
	}
	
	public static String post(String strUrl, HashMap<String, String> hmData) {
		
		String strReturn = null;
		// 서버 연결을 위한 객체 변수
		HttpURLConnection urlCon = null;

		InputStream bin = null;
		OutputStream out = null;
		StringBuilder buffer = new StringBuilder();

		// hmData is read before the try block, so a null map throws to the caller instead of
		// yielding null. Keys and values are joined as written with "=" and "&" in HashMap
		// iteration order, so {a=1, b=2} may be sent as "a=1&b=2" or "b=2&a=1". An empty map sends
		// an empty body.
		Iterator<String> iterID = hmData.keySet().iterator();
		
		while (iterID.hasNext()) {
			String key = iterID.next();
			String val = hmData.get(key);

			buffer.append(key).append("=").append(val);

			if (iterID.hasNext()) {
				buffer.append("&");
			}
		}

		String strData = buffer.toString();

		try {

			URL url = new URL(strUrl);

			urlCon = (HttpURLConnection) url.openConnection();

			urlCon.setRequestMethod("POST"); // Post 전송 설정

			urlCon.setDoInput(true);
			urlCon.setDoOutput(true);

			// 연결
			urlCon.connect();

			// 데이터 문자열 전송
			out = urlCon.getOutputStream(); // write

			out.write(strData.getBytes());
			out.flush();
			out.close();

			// The body is read only for status 200; any other status, or an exception while
			// sending or reading, returns null.
			if(urlCon.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				bin = new BufferedInputStream(urlCon.getInputStream()); // read
				byte[] buffer2 = new byte[1024];
	
				int bytes_read = -1; // 읽어온 바이트를 저장할 변수
	
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
	
				while (true) {
					bytes_read = bin.read(buffer2, 0, buffer2.length);
					if (bytes_read == -1) { // 더 이상 읽어들일 바이트가 없다면 while 문을 멈춘다.
						strReturn = new String(baos.toByteArray());
						break;
					}
	
					baos.write(buffer2, 0, bytes_read);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bin != null) {
				try {
					bin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (urlCon != null) {
				urlCon.disconnect(); // 연결 끊기
			}
		}

		return strReturn;
	}
	
	/**
	 * Sends devID as the "pkgname" part and the file as the "imgFile" part; a null contentType is
	 * passed to FileBody as an empty string.
	 */
	public static String postFile(String strUrl, String devID,
			String contentType, File file) {

		String responseText = null;

		if (contentType == null) {
			contentType = "";
		}
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(strUrl);
			MultipartEntity reqEntity = new MultipartEntity();

			reqEntity.addPart("pkgname", new StringBody(devID,
					Charset.forName("UTF-8")));
			reqEntity.addPart("imgFile", new FileBody(file, file.getName(),
					contentType, "UTF-8"));

			httpPost.setEntity(reqEntity);

			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity resEntity = httpResponse.getEntity();

			if (resEntity != null) {

				InputStream ins = resEntity.getContent();
				BufferedReader br = new BufferedReader(
						new InputStreamReader(ins));
				StringBuilder sb = new StringBuilder();

				// A read error gives null, as any other exception does.
				try {
					String temp;
					// Every line, including the last, gets a "\n", so a body "a\r\nb" comes back
					// as "a\nb\n".
					while ((temp = br.readLine()) != null) {
						sb.append(temp + "\n");
					}
				} catch (IOException e) {
					return null;
				} finally {
					try {
						ins.close();
						br.close();
					} catch (IOException e) {

					}
				}

				responseText = sb.toString();

				// The status is checked only after the body is read, so a non-200 reply returns
				// null even when it has a body.
				if (httpResponse.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}

			}

		} catch (Exception e) {
		} finally {
			// Shuts the client down on every path, since a new DefaultHttpClient is made for each
			// call.
			httpClient.getConnectionManager().shutdown();
		}

		return responseText;
	}
}
