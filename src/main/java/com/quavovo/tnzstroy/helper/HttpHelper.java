/*
 * Sends form-style POST bodies and plain JSON fetches over HttpURLConnection and returns the body
 * as a string or JSONObject. Both methods read the response only on status 200, copying it into
 * memory through a 1 KB buffer, and print and swallow every exception, so callers see null for any
 * failure. There is no shared state: each call opens its own connection and disconnects it in
 * finally.
 */
package com.quavovo.tnzstroy.helper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {

	/**
	 * Entries are joined as key=value pairs in the HashMap's iteration order, with no URL
	 * encoding. For example, {a=1, b=2} becomes "a=1&b=2" or "b=2&a=1". The method returns null
	 * unless the server answers 200.
	 */
	public static String post(String httpUrl, HashMap<String, String> values) {
		StringBuilder builder = new StringBuilder();
		Iterator<String> iterID = values.keySet().iterator();
		while (iterID.hasNext()) {
			String id = iterID.next();
			String value = values.get(id);
			builder.append(id).append("=").append(value);
			// The & is added only when another key follows, so the body never ends with one, and
			// an empty map gives an empty body.
			if (iterID.hasNext())
			{
				builder.append("&");
			}
		}
		
		
		String strData = builder.toString();
		
		HttpURLConnection conn = null;
		OutputStream out = null;
	    InputStream input = null;
	    String response = null;
	    
		try {
		      URL url = new URL(httpUrl);
		      conn = (HttpURLConnection) url.openConnection();

		      conn.setRequestMethod("POST");
		      conn.setDoInput(true);
		      conn.setDoOutput(true);
		      // setDoOutput and the method must be set before connect, because the request line
		      // cannot change after the connection opens.
		      conn.connect();

		      out = new BufferedOutputStream(conn.getOutputStream());

		      // getBytes uses the platform default charset.
		      out.write(strData.getBytes());

		      out.flush();
		      // The body has to be complete before getResponseCode sends the request; the finally
		      // block closes the stream again to cover exceptions thrown before this point.
		      out.close();

		      int responseCode=conn.getResponseCode();
		      if(responseCode==HttpURLConnection.HTTP_OK){

		        input = new BufferedInputStream(conn.getInputStream());	       

		        StringBuffer strBuffer = new StringBuffer();
		        
		        byte[] byteBuffer = new byte[1024];
		        byte[] byteData = null;
		        int nLength = 0;
		        ByteArrayOutputStream baos = new ByteArrayOutputStream();
		        // read returns -1 at end of stream, and each chunk of up to 1024 bytes is
		        // appended, so bodies of any length are collected.
		        while((nLength = input.read(byteBuffer, 0, byteBuffer.length)) != -1)
		        {
		            baos.write(byteBuffer, 0, nLength);
		        }
		        byteData = baos.toByteArray();
		        response = new String(byteData);
		        
		        
		        
		      }
		    } catch (Exception ex) {
		      ex.printStackTrace();
		    	
		    } finally {

		      if (out != null)
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		      if (input != null)
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		      if (conn != null)
		        conn.disconnect();
		    }

				
		
		return response;
	}
	
	/**
	 * Returns null on error, on a status other than 200, or when the body is not a JSON object.
	 * Only a 10 s connect timeout is set; reads have no timeout.
	 */
	public static JSONObject getJSON(String httpUrl) {
		
		HttpURLConnection conn = null;
	    String response = null;
	    JSONObject responseJSON = null;
	    
		try {
		    URL url = new URL(httpUrl);
		    conn = (HttpURLConnection) url.openConnection();
		    conn.setConnectTimeout(10000);
		
			conn.setRequestProperty("Content-Type", "application/json");
			// Always true (default) for InputStream to receive the response.
			conn.setDoInput(true);
					      
		    // With no explicit connect, getResponseCode opens the connection and sends the default
		    // GET request itself.
		    if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){

		    	InputStream is = conn.getInputStream();

	            byte[] byteBuffer = new byte[1024];
	            byte[] byteData = null;
	            int nLength = 0;
	            ByteArrayOutputStream baos = new ByteArrayOutputStream();
	            while((nLength = is.read(byteBuffer, 0, byteBuffer.length)) != -1) {
	                baos.write(byteBuffer, 0, nLength);
	                 
	            }
	            byteData = baos.toByteArray();
	            response = new String(byteData);
		    
		    }
	    } catch (Exception ex) {
		    ex.printStackTrace();
	    } finally {

		    if (conn != null) {
		        conn.disconnect();
		    }
	    }

		// Parsing runs after disconnect, working only on the already buffered string.
		if (response != null) {
		  // Parsing responce data
		  try {
			  // A JSON array or non-JSON text throws JSONException here, which leaves responseJSON
			  // null.
			  responseJSON = new JSONObject(response);
		  } catch (JSONException e) {
			e.printStackTrace();
		  }
		}
		
		return responseJSON;
	}
	
}
