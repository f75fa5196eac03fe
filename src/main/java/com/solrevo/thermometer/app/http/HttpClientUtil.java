package com.solrevo.thermometer.app.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON requests to the app server. Every request carries the Authorization header of getAuth.
 */
public class HttpClientUtil {
	private static final int TIMEOUT = 15000; // ms

	/**
	 * Kept by getHttpClient so that getAuth can read the signed-in account.
	 */
	private static Context appContext;

	public static HttpClient getHttpClient(Context context) {
		appContext = context.getApplicationContext();
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		return new DefaultHttpClient(params);
	}

	/**
	 * Basic credentials "openid:access_token" of the account signed in through QQ (the "account"
	 * prefs). null before the first getHttpClient call or when nobody is signed in.
	 */
	public static String getAuth() {
		if (appContext == null) {
			return null;
		}
		SharedPreferences pref = appContext.getSharedPreferences("account",
				Context.MODE_PRIVATE);
		String openid = pref.getString("openid", null);
		String token = pref.getString("access_token", null);
		if (openid == null || token == null) {
			return null;
		}
		return "Basic " + Base64.encodeToString((openid + ":" + token).getBytes(),
				Base64.NO_WRAP);
	}

	public static HttpResponse doPost(Context context, String url, JSONObject json)
			throws ClientProtocolException, IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(jsonEntity(json));
		return execute(context, post);
	}

	public static HttpResponse doPut(Context context, String url, JSONObject json)
			throws ClientProtocolException, IOException {
		HttpPut put = new HttpPut(url);
		put.setEntity(jsonEntity(json));
		return execute(context, put);
	}

	/**
	 * Returns the response body as a JSON object, or null when the request fails, the status is
	 * not 200 or the body is not a JSON object.
	 */
	public static JSONObject doGet(Context context, String url) {
		try {
			HttpResponse response = execute(context, new HttpGet(url));
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static HttpResponse execute(Context context, HttpRequestBase request)
			throws ClientProtocolException, IOException {
		HttpClient client = getHttpClient(context);
		String auth = getAuth();
		if (auth != null) {
			request.addHeader("Authorization", auth);
		}
		return client.execute(request);
	}

	private static StringEntity jsonEntity(JSONObject json) throws IOException {
		StringEntity entity = new StringEntity(json.toString(), "UTF-8");
		entity.setContentType("application/json");
		return entity;
	}
}
