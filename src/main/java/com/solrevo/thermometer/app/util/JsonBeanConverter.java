/*
 * Converts between model objects and JSON in two ways. The reflective methods look only at a
 * class's own declared methods: a getter or setter name minus its prefix, first letter lowered,
 * becomes the key, and any exception while handling one method silently drops it. toMap and toJSON
 * flatten to strings and skip lists, javaBean2JsonBean keeps value types and recurses into lists,
 * and toJavaBean goes back through setters. The cvt methods copy named fields by hand between each
 * model and its json counterpart, converting nested lists element by element.
 */
package com.solrevo.thermometer.app.util;

import com.solrevo.thermometer.app.model.Device;
import com.solrevo.thermometer.app.model.Examination;
import com.solrevo.thermometer.app.model.Profile;
import com.solrevo.thermometer.app.model.SocialAccount;
import com.solrevo.thermometer.app.model.User;
import com.solrevo.thermometer.app.model.json.DeviceJson;
import com.solrevo.thermometer.app.model.json.ExaminationJson;
import com.solrevo.thermometer.app.model.json.ProfileJson;
import com.solrevo.thermometer.app.model.json.SocialAccountJson;
import com.solrevo.thermometer.app.model.json.UserJson;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject转换到 JAVA Bean的转换
 * 
 */
public class JsonBeanConverter {
	/**
	 * Key derivation: getUserId gives "UserId", the lowercased copy "userid" supplies 'u', and the
	 * rest keeps its case, so the key is "userId". Getters returning a List are skipped and null
	 * values become "". Getters that take parameters throw in invoke and are left out by the empty
	 * catch.
	 */
	public static Map<String,String> toMap(Object javaBean)
	{
	       Map<String,String> result = new HashMap<String,String>();     
	       Method[] methods = javaBean.getClass().getDeclaredMethods();    
	           
	       for (Method method : methods){
	           try{    
	               if (method.getName().startsWith("get")){
	                   String field = method.getName();    
	                   field = field.substring(field.indexOf("get") + 3);
	                   field = field.toLowerCase(Locale.getDefault()).charAt(0) + field.substring(1);    
	                   Object value = method.invoke(javaBean, (Object[])null);
	                   if(!(value instanceof List)){
	                       result.put(field, value==null?"":value.toString());
	                   }
	               }    
	            }catch (Exception e){    
	           }    
	       }
		return result;   
	
	}

	 /**
	  * Unlike toMap, values keep their types, and a List becomes a JSONArray whose elements each
	  * pass through this method again, so a list of beans turns into an array of objects.
	  */
	 public static JSONObject javaBean2JsonBean(Object javaBean){
	       
	       JSONObject jObj = new JSONObject();
	       Method[] methods = javaBean.getClass().getDeclaredMethods();
	       
	       for (Method method : methods){
	           try{
	               if (method.getName().startsWith("get")){
	                   String field = method.getName();
	                   field = field.substring(field.indexOf("get") + 3);
	                   field = field.toLowerCase(Locale.getDefault()).charAt(0) + field.substring(1);    
	                   Object value = method.invoke(javaBean, (Object[])null);
	                   if(value instanceof List && value !=null){
	                       JSONArray array = new JSONArray();
	                       //JSONArray属性的游标
	                       int i = 0;
	                       //array是一个obj的list
	                       for(Object ob:(List)value){
	                           //递回实行javaBean2JsonBean()
	                           JSONObject jSub = javaBean2JsonBean(ob);
	                           array.put(i++, jSub);
	                       }
	                       jObj.putOpt(field, array);
	                   }else
	                       jObj.put(field, value);   
	               }
	            }catch (Exception e){    
	           }    
	       }
	       return jObj;
	   }

	/**
	 * json对象转化为map
	 */
	public static Map<String,String> toMap(JSONObject jsonObject){
		Map<String,String> result = new HashMap<String,String>();


		Iterator<String> iterator = jsonObject.keys();
		String value = null;
		while(iterator.hasNext()){
			String key = iterator.next();
			try {
				value = jsonObject.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			result.put(key, value);
		}
		return result;
	}

	/**
	 * Built on toMap(Object), so every value in the result is a string and list properties are
	 * absent.
	 */
	public static JSONObject toJSON(Object bean){
		return new JSONObject(toMap(bean));
	}
	
	/**
	 * Each declared set method gets the map value under its derived key (setUserId reads "userId")
	 * as a String; a missing key passes null. Setters whose parameter type can't take a String
	 * throw inside invoke and are skipped, leaving that field as it was. The same bean is
	 * returned.
	 */
	public static Object toJavaBean(Object javabean, Map<String,String> data){   
	       Method[] methods = javabean.getClass().getDeclaredMethods();   
	       for (Method method : methods)   
	       {    
	           try   
	           {    
	               if (method.getName().startsWith("set"))   
	               {    
	                   String field = method.getName();    
	                   field = field.substring(field.indexOf("set") + 3);   
	                   field = field.toLowerCase(Locale.getDefault()).charAt(0) + field.substring(1);    
	                   method.invoke(javabean, new Object[]{data.get(field)});   
	               }    
	           }catch (Exception e) {  
	               
	           }    
	       }    
	       return javabean;   
	}

	/**
	 * Parses data, flattens it with toMap(JSONObject) and fills the bean through the Map overload;
	 * text that isn't a JSON object prints a stack trace and leaves the bean untouched.
	 */
	public static void   toJavaBean(Object javabean, String data) throws ParseException{
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(data);
			Map<String,String> datas =  toMap(jsonObject);
			 toJavaBean(javabean, datas);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Scalar fields are always overwritten, but each list is replaced only when the source list is
	 * non-null and non-empty, so otherwise jUser keeps whatever list it already held.
	 */
	public static void cvtUser2Json(User user,UserJson jUser){
		
		jUser.setIdentifie(user.getIdentifyId());
		jUser.setEmail(user.getEmail());
		jUser.setPassword(user.getPwd());
		jUser.setUser_id(user.getUserId());
		if(user.getDevices()!=null&&user.getDevices().size()>0){
			List<DeviceJson> devices = new ArrayList<DeviceJson>(); 
			for(Device d:user.getDevices()){
				DeviceJson dj = new DeviceJson();
				cvtDevice2Json(d,dj);
				devices.add(dj);
			}
			jUser.setDevices(devices);
		}
		
		if(user.getsAccounts()!=null&&user.getsAccounts().size()>0){
			List<SocialAccountJson> accounts = new ArrayList<SocialAccountJson>();
			for(SocialAccount sa:user.getsAccounts()){
				SocialAccountJson saj = new SocialAccountJson();
				cvtSocialAccount2Json(sa,saj);
				accounts.add(saj);
			}
			jUser.setSocial_account(accounts);
		}
		
		
		
		
	}

	/**
	 * Same list rule as cvtUser2Json: a null or empty list in jUser leaves the user's list
	 * unchanged.
	 */
	public static void cvtJson2User(UserJson jUser,User user){
		user.setIdentifyId(jUser.getIdentifie());
		user.setEmail(jUser.getEmail());
		user.setPwd(jUser.getPassword());
		user.setUserId(jUser.getUser_id());
		if(jUser.getDevices()!=null&&jUser.getDevices().size()>0){
			List<Device> devs = new ArrayList<Device>();
			for(DeviceJson dj:jUser.getDevices()){
				Device d = new Device();
				cvtJson2Device(dj,d);
				devs.add(d);
			}
			user.setDevices(devs);
		}
		if(jUser.getSocial_account()!=null&&jUser.getSocial_account().size()>0){
			List<SocialAccount> accounts = new ArrayList<SocialAccount>();
			for(SocialAccountJson saj:jUser.getSocial_account()){
				SocialAccount sa = new SocialAccount();
				cvtJson2Social(saj,sa);
				accounts.add(sa);
			}
			user.setsAccounts(accounts);
		}





	}

	public static void cvtDevice2Json(Device device, DeviceJson jDev){
		jDev.setUuid(device.getUuid());
		jDev.setDevice_name(device.getDeviceName());
		jDev.setSystem(device.getSystemName());
		jDev.setToken(device.getToken());
		jDev.setUser_id(device.getUserId());

	}

	public static void cvtJson2Device(DeviceJson jDev, Device device){
		device.setDeviceName(jDev.getDevice_name());
		device.setSystemName(jDev.getSystem());
		device.setUuid(jDev.getUuid());
		device.setToken(jDev.getToken());
		device.setUserId(jDev.getUser_id());
	}

	public static void cvtSocialAccount2Json(SocialAccount account, SocialAccountJson jAcc){
		jAcc.setUser_id(account.getUserId());
		jAcc.setAccount(account.getAccount());
		jAcc.setNickname(account.getNickName());
		jAcc.setPlatform(account.getPlatForm());
		jAcc.setAccessToken(account.getAccessToken());
	}

	public static void cvtJson2Social(SocialAccountJson jAcc,SocialAccount account){
		account.setUserId(jAcc.getUser_id());
		account.setAccessToken(jAcc.getAccessToken());
		account.setAccount(jAcc.getAccount());
		account.setNickName(jAcc.getNickname());
		account.setPlatForm(jAcc.getPlatform());
	}


	public static void cvtProfile2Json(Profile p,ProfileJson jp){
		jp.setUser_id(p.getUserId());
		jp.setName(p.getName());
		// The int gender is stored as decimal text, e.g. 1 becomes "1"; cvtJson2Profile reads it
		// back with Integer.parseInt, which throws on non-numeric text.
		jp.setGender(p.getGender()+"");
		jp.setBirthday(p.getBirth());
		// The path string itself is stored as bytes in the platform default charset;
		// cvtJson2Profile rebuilds it with new String.
		jp.setAvarta(p.getAvatarPath().getBytes());
	}

	public static void cvtJson2Profile(ProfileJson jp, Profile p){
		p.setProfileId(jp.getProfile_id());
		p.setName(jp.getName());
		p.setBirth(jp.getBirthday());
		p.setGender(Integer.parseInt(jp.getGender()));
		p.setUserId(jp.getUser_id());
		p.setAvatarPath(new String(jp.getAvarta()));

	}

	public static void cvtJson2Examation(ExaminationJson ej,Examination ex){
		ex.setExamination_id(ej.getExamination_id());
		ex.setProfile_id(ej.getProfile_id());
		String tmp = ej.getStrFeatures();
		// Keeps the text between the first '[' and the first ']', e.g. "[a,b]" gives "a,b"; the
		// text must contain a ']' after the '['.
		ex.setFeatures(tmp.substring(tmp.indexOf('[')+1,tmp.indexOf(']')));
		tmp = ej.getStrSelfjudgement();
		ex.setSelfjudgement(tmp.substring(tmp.indexOf('[')+1,tmp.indexOf(']')));
		ex.setLatitude(ej.getLatitude());
		ex.setLongitude(ej.getLongitude());
		ex.setTemperature(ej.getTemperature());
		ex.setSource(Integer.parseInt(ej.getSource()));


	}
	public static void cvtExamation2Json(Examination ex,ExaminationJson ej){
		ej.setExamination_id(ex.getExamination_id());
		ej.setProfile_id(ex.getProfile_id());
		// split drops trailing empty strings, so "a,b," gives ["a","b"], while "" gives one empty
		// element.
		ej.setFeatures(ex.getFeatures().split(","));
		ej.setSelfjudgement(ex.getSelfjudgement().split(","));
		ej.setLatitude(ex.getLatitude());
		ej.setLongitude(ex.getLongitude());
		ej.setTemperature(ex.getTemperature());
		ej.setSource(ex.getSource()+"");
	}

}
