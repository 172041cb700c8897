/*
 * Sends one file as the raw body of an HTTP/1.1 POST with an octet-stream content type and returns
 * the trimmed response text. The client is built in the constructor. The finally block of
 * uploadMultipartData shuts down its connection manager after the first call.
 */
package com.ta.melltoo;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class UploadFileByteArray {
	
	private DefaultHttpClient mHttpClient;
	File mFileToUpload;
	ResponseHandler<Object> responseHandler;
	String url;
	
	public UploadFileByteArray(String url, File fileToUpload) {
		this.url = url;
		mFileToUpload = fileToUpload;		
		HttpParams parameters = new BasicHttpParams();
		parameters.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		mHttpClient = new DefaultHttpClient(parameters);
	}
	
	/**
	 * Returns null when the file can't be read or the request throws. Otherwise it returns the
	 * whole response body as a string with surrounding whitespace removed. The entire file is
	 * loaded into memory before sending.
	 */
	String uploadMultipartData()  {
		HttpPost httppost = new HttpPost(url);
		
		byte[] bytes = null;
		try {
			bytes = FileUtils.readFileToByteArray(mFileToUpload);
		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		}
		
        httppost.addHeader("Content-Type", "application/octet-stream");
		
		ByteArrayEntity ent = new ByteArrayEntity(bytes);
        httppost.setEntity(ent);
        
		HttpResponse response;
		try {
			response = mHttpClient.execute(httppost);
			HttpEntity entity = response.getEntity();
			String res = EntityUtils.toString(entity);
			res = res.trim();
			return res;
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (mHttpClient != null){
				mHttpClient.getConnectionManager().shutdown(); 
			}
		}
		return null;
	}

}
