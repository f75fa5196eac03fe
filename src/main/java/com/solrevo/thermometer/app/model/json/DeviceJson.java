/*
 * Represents a client device registered to a user and exchanges it with the server through
 * HttpClientUtil. addDevice2Serv posts one device under the user's path and, on success, writes
 * the server-assigned device_id back into the same object. getUserDevices fetches the user's
 * device list and builds one object per entry. Both print errors and report them only through a
 * false or null result.
 */
package com.solrevo.thermometer.app.model.json;

import android.content.Context;

import com.solrevo.thermometer.app.http.HttpClientUtil;
import com.solrevo.thermometer.app.util.JsonBeanConverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceJson {
	private String uuid;
	private String device_name;
	private String system;
	private String token;
	private int device_id;
	private int user_id;
	
	public DeviceJson() {
		
	}
	
	/**
	 * uuid and device_id are not set here; device_id stays 0 until addDevice2Serv fills it from
	 * the server reply.
	 */
	public DeviceJson(int uid,String device_name, String system, String token) {
		super();
		this.user_id = uid;
		this.device_name = device_name;
		this.system = system;
		this.token = token;
	}
	
	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getDevice_name() {
		return device_name;
	}

	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
	
	public int getDevice_id() {
		return device_id;
	}
	
	public void setDevice_id(int device_id) {
		this.device_id = device_id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	
	public static boolean addDevice2Serv(Context context, DeviceJson dj) {
		JSONObject json = JsonBeanConverter.javaBean2JsonBean(dj);
		String url = "https://203.0.113.10:8080/fever/service";
		// The user id goes into the path, so the device is added under that user; for user 7 the
		// path ends in /user/7/device.
		url += "/user/" + dj.getUser_id() + "/device";
		HttpResponse response;
		boolean addFlag = false;
		try {
			response = HttpClientUtil.doPost(context, url, json);
			// A null response, an unreadable body or a reply without an integer device_id all
			// leave addFlag false; true means dj now holds the new id.
			if (response != null) {
				HttpEntity entity = response.getEntity();
				String result = EntityUtils.toString(entity);
				JSONObject resultJson = new JSONObject(result);
				// 添加后返回服务端的device_id
				dj.setDevice_id(resultJson.getInt("device_id"));
				addFlag = true;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return addFlag;
	}
	
	public static List<DeviceJson> getUserDevices(Context context, int user_id) {
		List<DeviceJson> devList = null;
		DeviceJson dj;
		String url = "https://203.0.113.10:8080/fever/service";
		url += "/user/" + user_id + "/devices";
		JSONObject json = HttpClientUtil.doGet(context, url);
		// Returns null when the request gave nothing or the reply has no list array; if an entry
		// is malformed, the devices read before it are returned.
		if (json != null) {
			try {
				JSONArray array = json.getJSONArray("list");
				devList = new ArrayList<DeviceJson>();
				JSONObject subObj;
				for (int i = 0; i < array.length(); i++) {
					dj = new DeviceJson();
					subObj = (JSONObject) array.opt(i);
					dj.setDevice_id(subObj.getInt("device_id"));
					dj.setUser_id(subObj.getInt("user_id"));
					dj.setUuid(subObj.getString("uuid"));
					dj.setDevice_name(subObj.getString("device_name"));
					dj.setSystem(subObj.getString("system"));
					devList.add(dj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return devList;
	}
	
}
