/*
 * Holds a user account, with its credentials and the related devices, social accounts and
 * profiles, plus static calls to the service. addUser2Serv registers the whole bean,
 * updateUser2Serv sends id, email and password by PUT, and userLogin posts email and password.
 * Registration and login both copy the returned user_id into the caller's bean.
 * getUserFromServByEmail builds a new bean holding only user_id and identifie. Every call prints
 * its exceptions and reports failure as false or null.
 */
package com.solrevo.thermometer.app.model.json;

import android.content.Context;

import com.solrevo.thermometer.app.http.HttpClientUtil;
import com.solrevo.thermometer.app.util.JsonBeanConverter;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息表（bean）
 *
 */
public class UserJson {

	private int user_id;  //用户ID
	/**
	 * Filled only by getUserFromServByEmail. The other calls leave it as it was.
	 */
	private String identifie;  //用户标识
	private String email; //Email
	private String password; //密码
	private List<DeviceJson> devices;  //设备关系表
	private List<SocialAccountJson> social_account;  //社交网络账户
	private List<ProfileJson> profiles;  //人员信息表
	
	public UserJson(){
	}
	
	/**
	 * user_id stays 0 until registration, login or a setter provides it.
	 */
	public UserJson(String email, String pwd){
		this.email = email;
		this.password = pwd;
	}
	
	public String getIdentifie() {
		return identifie;
	}
	public void setIdentifie(String identifie) {
		this.identifie = identifie;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public List<DeviceJson> getDevices() {
		return devices;
	}
	public void setDevices(List<DeviceJson> devices) {
		this.devices = devices;
	}
	public List<SocialAccountJson> getSocial_account() {
		return social_account;
	}
	public void setSocial_account(List<SocialAccountJson> social_account) {
		this.social_account = social_account;
	}
	public List<ProfileJson> getProfiles() {
		return profiles;
	}
	public void setProfiles(List<ProfileJson> profiles) {
		this.profiles = profiles;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	
	/*
	 * 添加用户到服务器
	 */
	public static boolean addUser2Serv(Context context, UserJson uj){
		
		// The whole bean goes through JsonBeanConverter, unlike update and login, which build
		// their bodies field by field.
		JSONObject userJson = JsonBeanConverter.javaBean2JsonBean(uj);
		String url = "https://203.0.113.10:8080/fever/service";
		url += "/user";
		boolean addFlag = false;
		try {
			HttpResponse response = HttpClientUtil.doPost(context, url, userJson);
			// A null response leaves addFlag false. A body without user_id throws JSONException
			// and also gives false.
			if(response != null){
				HttpEntity entity = response.getEntity(); 
				String result = EntityUtils.toString(entity);
				JSONObject dataJson = new JSONObject(result);
				
				uj.setUser_id(dataJson.getInt("user_id"));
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
	
	/*
	 * 更新用户信息到服务器
	 */
	public static boolean updateUser2Serv(Context context, UserJson uj){
		
		String url = "https://203.0.113.10:8080/fever/service";
		url += "/user";
		boolean addFlag = false;
		
		try {
			// Only these three fields are sent. The device, social-account and profile lists are
			// not part of the update.
			JSONObject userJson = new JSONObject();
			userJson.put("user_id", uj.getUser_id());
			userJson.put("email", uj.getEmail());
			userJson.put("password", uj.getPassword());
			
			// The update uses doPut on the same path that registration posts to.
			HttpResponse response = HttpClientUtil.doPut(context, url, userJson);
			
			if(response != null){
				HttpEntity entity = response.getEntity(); 
				String result = EntityUtils.toString(entity);
				JSONObject dataJson = new JSONObject(result);
				// 响应中须含有 last_update，否则视为失败
				dataJson.getLong("last_update");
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
	
	/*
	 * 服务器端认证登陆
	 */
	public static boolean userLogin(Context context, UserJson uj){
		
		String url = "https://203.0.113.10:8080/fever/service";
		url += "/login";
		boolean addFlag = false;
		
		try {
			// Only the credentials are posted, so any other fields of uj are ignored here.
			JSONObject userJson = new JSONObject();
			userJson.put("email", uj.getEmail());
			userJson.put("password", uj.getPassword());
			
			HttpResponse response = HttpClientUtil.doPost(context, url, userJson);
			if(response != null){
				HttpEntity entity = response.getEntity(); 
				String result = EntityUtils.toString(entity);
				JSONObject dataJson = new JSONObject(result);
				
				// On success the server's user_id is copied into uj. On failure uj keeps its
				// earlier id.
				uj.setUser_id(dataJson.getInt("user_id"));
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
	
	/*
	 * 通过email从服务端取得用户信息
	 */
	public static UserJson getUserFromServByEmail(Context context, String email){
		
		// The result stays null when doGet returns null or a required field is missing.
		UserJson uj = null;
		String url = "https://203.0.113.10:8080/fever/service";
		// URL 路径中 email 的点号以星号代替
		url += "/user/" + email.replace(".", "*");
		JSONObject json = HttpClientUtil.doGet(context, url);
		if(json != null){
			uj = new UserJson();
			try {
				uj.setUser_id(json.getInt("user_id"));
				// A missing identifie throws JSONException, and the reset below discards the
				// half-filled bean.
				uj.setIdentifie(json.getString("identifie"));
			} catch (JSONException e) {
				e.printStackTrace();
				uj = null;
			}
		}
		return uj;
	}
}
