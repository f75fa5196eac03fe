/*
 * Holds one person profile belonging to a user account, including an avatar image, and exchanges
 * profiles with the service. Several getters return a default in place of a null field, so
 * addProfile2Serv can always build each multipart part from them. addProfile2Serv uploads name,
 * gender, birthday and avatar as multipart form data and stores the returned profile id in the
 * bean. getUserProfiles fetches all profiles of a user but leaves the avatar out.
 */
package com.solrevo.thermometer.app.model.json;

import android.content.Context;

import com.solrevo.thermometer.app.http.HttpClientUtil;
import com.solrevo.thermometer.app.util.OperateDate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人员信息表（bean）
 *
 */
public class ProfileJson {

	private int profile_id;  //人员ID
	private int user_id;  //用户ID
	private String name;  //昵称
	private byte[] avarta;  //头像
	private Date birthday;  //出生日期
	private String gender;  //性别
	
	public ProfileJson(){
		
	}
	
	/**
	 * profile_id stays 0 here until addProfile2Serv or a setter supplies the server's id.
	 */
	public ProfileJson(int userid, String name, byte[] avarta, Date birthday, String gender){
		this.user_id = userid;
		this.name = name;
		this.avarta = avarta;
		this.birthday = birthday;
		this.gender = gender;
	}
	
	public String getName() {
		// Returns an empty string rather than null, so a StringBody can always be built from it.
		return name == null?"":name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public byte[] getAvarta() {
		// An empty array keeps ByteArrayInputStream usable when no avatar was set, giving a
		// zero-length upload part.
		return avarta == null?new byte[0]:avarta;
	}
	public void setAvarta(byte[] avarta) {
		this.avarta = avarta;
	}
	public Date getBirthday() {
		// An unset birthday reads as the current moment, so it is uploaded as today's date.
		return birthday == null?(new Date()):birthday;
	}
	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}
	public String getGender() {
		// An empty string stands in for a null gender.
		return gender == null?"":gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public int getProfile_id() {
		return profile_id;
	}
	public void setProfile_id(int profile_id) {
		this.profile_id = profile_id;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	
	/**
	 * Returns true only after a response body parsed to JSON that contains profile_id.
	 */
	public static boolean addProfile2Serv(Context context, ProfileJson pj){
		
		String url = "https://api-test.example/fever/service";
		url += "/user/" + pj.getUser_id() + "/profile";
		boolean addFlag = false;
		
		try {
			// The request is built here rather than through doPost because the body is multipart.
			// It carries its own Authorization header taken from HttpClientUtil.getAuth.
			HttpClient httpclient = HttpClientUtil.getHttpClient(context);
			HttpPost method = new HttpPost(url);
			method.addHeader("Authorization", HttpClientUtil.getAuth());
			MultipartEntity mpEntity = new MultipartEntity(); 
			// Text parts are encoded as UTF-8 so that non-ASCII names survive the upload.
			StringBody nameStr = new StringBody(pj.getName(), Charset.forName("UTF-8"));
			mpEntity.addPart("name", nameStr);

			StringBody genderStr = new StringBody(pj.getGender(), Charset.forName("UTF-8"));
			mpEntity.addPart("gender", genderStr);

			// Format style 4 is used when sending, while getUserProfiles parses birthdays with
			// style 3.
			String birthdayStr = OperateDate.DateToString(pj.getBirthday(), 4);
			StringBody bdayStr = new StringBody(birthdayStr, Charset.forName("UTF-8"));
			mpEntity.addPart("birthday", bdayStr);

			InputStream in = new ByteArrayInputStream(pj.getAvarta());
			// The avatar part is always sent under the file name avatar.png, even when it is
			// empty.
			ContentBody mimePart = new InputStreamBody(in, "avatar.png");
			mpEntity.addPart("avatar", mimePart);
			
			method.setEntity(mpEntity);
			HttpResponse response;
			
			// The HTTP status is not checked. Success depends only on the body holding a
			// profile_id.
			response = httpclient.execute(method);
			HttpEntity entity = response.getEntity(); 
			if (entity != null) {  
				String result = EntityUtils.toString(entity);
				JSONObject dataJson = new JSONObject(result);
				int profileId = dataJson.getInt("profile_id");
				
				// The new id is written into the caller's bean. It is left unchanged on any
				// failure.
				pj.setProfile_id(profileId);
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
	
	//取得用户所有的Profile
	public static List<ProfileJson> getUserProfiles(Context context, int userId){
		
		// Null when doGet returns null or "list" is missing. If an element fails to parse, the
		// entries already built are returned.
		List<ProfileJson> proList = null;
		String url = "https://203.0.113.10:8080/fever/service";
		url += "/user/" + userId + "/profiles";
		JSONObject json = HttpClientUtil.doGet(context, url);
		if(json != null){
			try {
				JSONArray array = json.getJSONArray("list");
				proList = new ArrayList<ProfileJson>();
				for(int i=0;i<array.length();i++){
					ProfileJson pj = new ProfileJson();
					JSONObject subObj = (JSONObject)array.opt(i);
					pj.setProfile_id(subObj.getInt("profile_id"));
					pj.setUser_id(subObj.getInt("user_id"));
					// No avatar is read, so getAvarta on these beans returns an empty array.
					pj.setName(subObj.getString("name"));
					pj.setGender(subObj.getString("gender"));
					// The birthday string is parsed with OperateDate style 3.
					pj.setBirthday(OperateDate.stringToDate(subObj.getString("birthday"), 3));
					proList.add(pj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return proList;
	}
}
