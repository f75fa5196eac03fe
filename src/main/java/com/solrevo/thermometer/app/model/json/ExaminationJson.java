/*
 * Holds one temperature examination record and exchanges such records with the remote fever
 * service. addExamination2Serv turns a bean into JSON through JsonBeanConverter, posts it, and
 * writes the server-assigned examination id back into that same bean. getProfileExaminations
 * fetches a profile's examinations and rebuilds one bean per element of the response's "list"
 * array. Network and JSON failures are only printed, so callers learn of them through a false or
 * null return.
 */
package com.solrevo.thermometer.app.model.json;

import android.content.Context;

import com.solrevo.thermometer.app.http.HttpClientUtil;
import com.solrevo.thermometer.app.util.JsonBeanConverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查信息表(bean)
 *
 */
public class ExaminationJson {

	private int examination_id;  //检查ID
	
	private int profile_id;  //人员ID
	private String gender; //性别
	private Date birthday;  //生日
	
	private float temperature;  //体温
	private String[] selfjudgement;  //自我判断
	private String[] features;  //特征
	private String source;  //来源
	private double latitude;  //纬度
	private double longitude;  //经度
	
	/**
	 * Arrays.toString gives the bracketed form, e.g. {"cough","fever"} becomes "[cough, fever]",
	 * and a null array gives "null".
	 */
	public String getStrFeatures(){
		return Arrays.toString(features);
	}
	
	public String getStrSelfjudgement(){
		return Arrays.toString(selfjudgement);
	}
	
	public int getExamination_id() {
		return examination_id;
	}
	public void setExamination_id(int examination_id) {
		this.examination_id = examination_id;
	}
	public int getProfile_id() {
		return profile_id;
	}
	public void setProfile_id(int profile_id) {
		this.profile_id = profile_id;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public Date getBirthday() {
		return birthday;
	}
	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}
	public float getTemperature() {
		return temperature;
	}
	public void setTemperature(float temperature) {
		this.temperature = temperature;
	}
	public String[] getSelfjudgement() {
		return selfjudgement;
	}
	public void setSelfjudgement(String[] selfjudgement) {
		this.selfjudgement = selfjudgement;
	}
	public String[] getFeatures() {
		return features;
	}
	public void setFeatures(String[] features) {
		this.features = features;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	/*
	 * 检查信息添加到服务器
	 */
	public static boolean addExamination2Serv(Context context, ExaminationJson ej){
		
		// The request body is built from the bean before any network call, so it reflects the
		// bean's state at call time.
		JSONObject examJson = JsonBeanConverter.javaBean2JsonBean(ej);
		String url = "https://203.0.113.10:8080/fever/service";
		url += "/examination";
		boolean addFlag = false;
		try {
			// A null response skips the parsing block and leaves addFlag false.
			HttpResponse response = HttpClientUtil.doPost(context, url, examJson);
			if(response != null){
				HttpEntity entity = response.getEntity(); 
				String result = EntityUtils.toString(entity);
				JSONObject dataJson = new JSONObject(result);
				
				// The id lands in the caller's bean, so after a true return the caller can use ej
				// directly. A response without examination_id throws JSONException, and the method
				// returns false.
				ej.setExamination_id(dataJson.getInt("examination_id"));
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
	
	public static List<ExaminationJson> getProfileExaminations(Context context, int profileId){
		
		// Stays null when doGet returns null or the "list" key is missing. An empty array gives an
		// empty list.
		List<ExaminationJson> examList = null;
		String url = "https://203.0.113.10:8080/fever/service";
		url += "/profile/" + profileId + "/examinations";
		JSONObject json = HttpClientUtil.doGet(context, url);
		if(json != null){
			try {
				JSONArray array = json.getJSONArray("list");
				// The list exists before the loop, so if one element fails to parse, the loop
				// stops and the entries already added are returned.
				examList = new ArrayList<ExaminationJson>();
				for(int i=0;i<array.length();i++){
					ExaminationJson ej = new ExaminationJson();
					// Gender and birthday are not read here and stay unset on the rebuilt beans.
					JSONObject subObj = (JSONObject)array.opt(i);
					ej.setExamination_id(subObj.getInt("examination_id"));
					ej.setProfile_id(subObj.getInt("profile_id"));
					// The JSON number is read as a double and narrowed to float to fit the field.
					ej.setTemperature((float) subObj.getDouble("temperature"));
					// The JSON array is flattened to strings. For example, ["cough","fever"] joins
					// to "\"cough\",\"fever\"", the quotes are stripped, and the split gives
					// {"cough","fever"}. An element that itself holds a comma becomes two entries,
					// and an empty array yields {""}. The server key is "feature", not "features".
					ej.setFeatures(subObj.getJSONArray("feature").join(",").replace("\"", "").split(","));
					// Uses the same join/strip/split conversion as features, with the same comma
					// and empty-array behaviour.
					ej.setSelfjudgement(subObj.getJSONArray("selfjudgement").join(",").replace("\"", "").split(","));
					ej.setSource(subObj.getString("source"));
					ej.setLongitude(subObj.getDouble("longitude"));
					ej.setLatitude(subObj.getDouble("latitude"));
					examList.add(ej);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return examList;
	}
}
