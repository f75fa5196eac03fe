package com.solrevo.thermometer.app.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Uploads a thermometer's statistics (its device record and events) to the server.
 */
public class SolrevoDeviceClient {
	private static final AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * PUTs the params to the device's own resource, BASE_URL + BASE_DOMAIN + "/device/{deviceId}".
	 * The handler runs on the calling thread's looper.
	 */
	public static void put(String deviceId, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.put(Urls.BASE_URL + Urls.BASE_DOMAIN + "/device/" + deviceId, params,
				responseHandler);
	}
}
