/*
 * Sends a JSON string to a URL as the form field requestData, after passing it through
 * SecurityUtil.encrypt, and returns the response body after SecurityUtil.decrypt. Only an HTTP 200
 * reply produces a result; other statuses and any exception give null.
 */
package com.lorsalio.libhttpjson.http;

import com.lorsalio.libhttpjson.security.SecurityUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
    /**
	 * Http Post请求服务器, 发送请求消息, 接收应答消息
	 * 失败时返回null。
	 */
	public String httpPost(String url, String jsonText) {
		// Declared before the try so the finally block can shut down its connection manager even
		// when a step throws.
		HttpClient httpClient = null;
		String result = null; // 返回结果
		try {
			HttpPost httpPost = new HttpPost(url);
			// 请求数据
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// 加密消息
			jsonText = SecurityUtil.encrypt(jsonText);
			nvps.add(new BasicNameValuePair("requestData", jsonText));

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, "UTF-8");
			httpPost.setEntity(entity);

			 // 执行请求, 收到响应
			httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(httpPost);

			// Any status other than 200 leaves result null without reading the body.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String responseText = EntityUtils.toString(response.getEntity());
				// Trimming removes surrounding whitespace, which decrypt would otherwise try to
				// read as digit pairs.
				if (responseText != null)
					result = SecurityUtil.decrypt(responseText.trim());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return result;
	}

}
