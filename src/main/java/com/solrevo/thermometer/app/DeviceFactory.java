package com.solrevo.thermometer.app;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * All values are static fields, so each construction overwrites them for every instance.
 */
public class DeviceFactory {
    private static String uuid;
    private static String deviceId;     
    private static String msisdn;        
    private static String tmSerial;    
    private static String androidId;   
	private static String androidRelease;
	private static String brand;
	private static String board;
    
    public DeviceFactory(Context context){
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);            
        deviceId = tm.getDeviceId();
        // An empty line number is stored as null.
        msisdn = "".equals(tm.getLine1Number())?null:tm.getLine1Number();
        tmSerial = tm.getSimSerialNumber();           
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
         
        // Device UUID derived from the Android id, IMEI and SIM serial
        if (androidId != null && deviceId != null && tmSerial != null) {
            // The high 64 bits are the Android id hash. The low 64 bits are the device id hash
            // shifted into the upper half, ORed with the SIM serial hash in the lower half.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long)deviceId.hashCode() << 32) | (tmSerial.hashCode() & 0xFFFFFFFFL));            
            uuid = deviceUuid.toString();
        }
       
        androidRelease = Build.VERSION.RELEASE;
        brand = Build.BRAND;
        board = Build.BOARD;
    }
     
    public String getUUID(){
        return uuid;
    }
     
    public String getAandroidId(){
        return androidId;
    }
     
    public String getIMEI(){
        return deviceId;
    }
     
    public String getMSISDN(){
        return msisdn;
    }
    
    public String getReleaseVersion(){
    	return androidRelease;
    }

	public String getBrand() {
		return brand;
	}
    
	public String getBoard() {
        return board;
    }
}
