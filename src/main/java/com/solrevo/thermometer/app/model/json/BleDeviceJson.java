/*
 * Builds, merges and uploads the JSON document kept for one Bluetooth device. A device's fields
 * become a JSONObject through bleJsonTojsonObj or jarseDevice; stored text is turned back into an
 * object by jsonParser, then updateBleJson overlays new fields and addEvent appends an event.
 * uploadService turns the document into request parameters with jarseRequest, sends a PUT keyed by
 * the device id, and on success removes the device's stored file and its id from updateFile under
 * FileUtil.statisticsPath. Most JSON errors are caught and printed, so methods return whatever was
 * built before the error.
 */
package com.solrevo.thermometer.app.model.json;

import android.util.Log;

import com.solrevo.thermometer.app.http.SolrevoDeviceClient;
import com.solrevo.thermometer.app.model.Event;
import com.solrevo.thermometer.app.util.FileUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 把上传到服务器的device格式做成类，包括对格式的操作
 */
public class BleDeviceJson {
    private static final String TAG = BleDeviceJson.class.getSimpleName();
    private String deviceId;
    private String hardware;
    private String software;
    private String[] client;
    private String name;
    private double[] loc;//{460,33.2}
    private String[] address;
    private JSONArray events;

    public BleDeviceJson() {

    }

    /**
     * client must hold the name at index 0 and the version at index 1, and address the country,
     * state, city and street at indexes 0 to 3, because the JSON builders below read them in that
     * order.
     */
    public BleDeviceJson(String deviceId, String hardware,
                         String software, String[] client, String name, double[] loc, String[] address, List<Event> event) {
        this.deviceId = deviceId;
        this.hardware = hardware;
        this.software = software;
        this.client = client;
        this.name = name;
        this.loc = loc;
        this.address = address;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getHardware() {
        return hardware;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }


    public String getSoftware() {
        return software;
    }


    public void setSoftware(String software) {
        this.software = software;
    }


    public String[] getClient() {
        return client;
    }

    public void setClient(String[] client) {
        this.client = client;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double[] getLoc() {
        return loc;
    }

    public void setLoc(double[] loc) {
        this.loc = loc;
    }

    public String[] getAddress() {
        return address;
    }

    public void setAddress(String[] address) {
        this.address = address;
    }

    public JSONArray getEvents() {
        return events;
    }

    public void setEvents(JSONArray events) {
        this.events = events;
    }

    // 这个device是bleDevice
    public static JSONObject bleJsonTojsonObj(BleDeviceJson bleDeviceJson) {
        // Builds a device object without events. A null loc or address leaves that key out, and a
        // null name, hardware or software drops its key because JSONObject.put with null removes
        // it. A client shorter than two, a loc shorter than two or an address shorter than four
        // throws ArrayIndexOutOfBoundsException, which the JSONException handler does not catch.
        JSONObject jsonObject = new JSONObject();
        JSONObject clientJson = null;
        try {
            jsonObject.put("_id", bleDeviceJson.getDeviceId());
            jsonObject.put("name", bleDeviceJson.getName());
            jsonObject.put("hardware", bleDeviceJson.getHardware());
            jsonObject.put("software", bleDeviceJson.getSoftware());
            clientJson = new JSONObject();
            clientJson.put("name", bleDeviceJson.getClient()[0]);
            clientJson.put("version", bleDeviceJson.getClient()[1]);
            jsonObject.put("client", clientJson);
            if(bleDeviceJson.getLoc() != null) {
                JSONArray locJsonArr = new JSONArray();
                locJsonArr.put(bleDeviceJson.getLoc()[0]);
                locJsonArr.put(bleDeviceJson.getLoc()[1]);
                jsonObject.put("loc", locJsonArr);
            }
            if(bleDeviceJson.getAddress() != null) {
                // clientJson is reused to build the address; the client object was already put, so
                // replacing the reference leaves it unchanged.
                clientJson = new JSONObject();
                clientJson.put("country",bleDeviceJson.getAddress()[0]);
                clientJson.put("state",bleDeviceJson.getAddress()[1]);
                clientJson.put("city",bleDeviceJson.getAddress()[2]);
                clientJson.put("street",bleDeviceJson.getAddress()[3]);
                jsonObject.put("address", clientJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * 解析成一个设备，用于一个设备更新一个事件
     * @param mDeviceJson
     */
    public JSONObject jarseDevice(JSONObject mDeviceJson) {
		/* 获取原有的事件 */
        if (mDeviceJson != null) {
            // With a given document, its own events array is written back under the same key; if
            // it has none, getJSONArray throws, the exception is printed, and the device fields
            // below are still written.
            try {
                mDeviceJson.put("events", mDeviceJson.getJSONArray("events"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Without a stored document, a new one takes this object's events; if those are null,
            // put drops the key and jarseRequest later sends no events.
            mDeviceJson = new JSONObject();
            try {
                mDeviceJson.put("events", getEvents());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject clientJson = null;
		/* 先解析蓝牙设备 方便上传 */
        try {
            // Each device field overwrites the one in the given document, so a stored name or
            // hardware is replaced, and a null value removes the stored key.
            mDeviceJson.put("_id", getDeviceId());
            mDeviceJson.put("hardware", getHardware());
            mDeviceJson.put("software", getSoftware());
            clientJson = new JSONObject();
            clientJson.put("name", getClient()[0]);
            clientJson.put("version", getClient()[1]);
            mDeviceJson.put("client", clientJson);
            mDeviceJson.put("name", getName());
            if (getLoc() != null) {
                JSONArray locJsonArr = new JSONArray();
                locJsonArr.put(loc[0]);
                locJsonArr.put(loc[1]);
                mDeviceJson.put("loc", locJsonArr);
            }
            if (getAddress() != null) {
                clientJson = new JSONObject();
                clientJson.put("country", getAddress()[0]);
                clientJson.put("state", getAddress()[1]);
                clientJson.put("city", getAddress()[2]);
                clientJson.put("street", getAddress()[3]);
                mDeviceJson.put("address", clientJson);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mDeviceJson;

    }

    /**
     * put统计一个设备
     *
     * @param jsonBle
     */
    public static void uploadService(JSONObject jsonBle) {
        // jsonBle must carry _id, name, client and events for a complete request; jarseRequest
        // stops adding fields at the first required one that is missing.
        RequestParams requestParams = jarseRequest(jsonBle);
        String mDeviceId = null;
        try {
            // If _id is absent, the exception is printed and mDeviceId stays null, which the file
            // path then turns into the text null.
            mDeviceId = jsonBle.getString("_id");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The anonymous handler can capture only final locals, so the id and the file are copied
        // into final variables for onSuccess.
        final String deleString = mDeviceId;
        final File file = new File(FileUtil.statisticsPath + mDeviceId);
        SolrevoDeviceClient.put(mDeviceId, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                Log.i("onSuccess", new String(responseBody));
                // Once the server accepts the device, its stored file is removed and its id is
                // taken out of updateFile, which lists ids each followed by a comma; for example,
                // a1,b2, becomes b2, after a1 succeeds.
                file.delete();
                String data = FileUtil.ReadTxtFile(FileUtil.statisticsPath + "updateFile");
                data = data.replace(deleString + ",", "");
                // saveFile replaces updateFile's text with the ids still pending, without the line
                // end that ReadTxtFile adds.
                FileUtil.saveFile(null, "updateFile", data.trim());


            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // On failure only the stack trace is printed; the device file and its entry in
                // updateFile stay as they were.
                error.printStackTrace();
            }
        });
    }

    /**
     * 封装http请求
     *
     * @param jsonBle
     */
    private static RequestParams jarseRequest(JSONObject jsonBle) {
        // Copies the document into form parameters. _id, name, client name and version, and events
        // are required; hardware, software and loc are sent only when present; address is never
        // sent. A JSONException stops the copy, so the parameters hold only what was put before
        // it.
        RequestParams requestParams = new RequestParams();
        try {
            requestParams.put("_id", jsonBle.getString("_id"));
            requestParams.put("name", jsonBle.getString("name"));
            if (!jsonBle.optString("hardware").equals("")) {
                requestParams.put("hardware", jsonBle.getString("hardware"));
            }
            if (!jsonBle.optString("software").equals("")) {
                requestParams.put("software", jsonBle.getString("software"));
            }
            Map<String, String> clientMap = new HashMap<String, String>();
            clientMap.put("name", jsonBle.getJSONObject("client").getString("name"));
            clientMap.put("version", jsonBle.getJSONObject("client").getString("version"));
            requestParams.put("client", clientMap);
            if (jsonBle.optJSONArray("loc") != null) {
                requestParams.put("loc", jsonBle.getJSONArray("loc"));
            }
            // Events are collected into a list and put only after the loop, so one bad event drops
            // the whole events parameter while the fields above are kept.
            JSONArray jsonArray = jsonBle.getJSONArray("events");

            ArrayList<Map<String, String>> eArr = new ArrayList<Map<String, String>>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is cast to JSONObject; a non-object element throws
                // ClassCastException, which the handler below does not catch.
                JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                HashMap<String, String> e = new HashMap<String, String>();
                e.put("deviceId", jsonObject.getString("deviceId"));
                e.put("time", jsonObject.getString("time"));
                e.put("event", jsonObject.getString("event"));
                if (!jsonObject.optString("frequency").equals("")) {
                    e.put("frequency", jsonObject.getString("frequency"));
                }
                if (!jsonObject.optString("power").equals("")) {
                    e.put("power", jsonObject.getString("power"));
                }
                eArr.add(e);
            }
            requestParams.put("events", eArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestParams;
    }

    /**
     * 解析成json格式
     *
     * @param device
     */
    public static JSONObject jsonParser(String device) {
        JSONObject mDeviceJson = null;
        // 解析文件
        JSONTokener jsonTokener = new JSONTokener(device);
        // Only the first JSON value in the text is read. Malformed text leaves the result null,
        // while valid text that is not an object, such as an array, throws ClassCastException at
        // the cast.
        try {
            mDeviceJson = (JSONObject) jsonTokener.nextValue();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mDeviceJson;
    }

    /**
     * 根据新设备数据更新文件存储的设备 规则 例子：
     * {"_id":"devicieId","name":"藏头跟尾","client":{"name":"android","version":"1.0.0"},
     * "hardware":"...","software":"...","loc":[460,33.2],"address":{"country":"...",
     * "state":"...","city":"...","street":"..."},"events":[]}
     *
     * @param device    文件存储的设备
     * @param deviceNew 新的设备
     * @return 返回更新后的设备json
     */
    public static JSONObject updateBleJson(String device, JSONObject deviceNew) {


        // The stored text must parse into an object; otherwise mDeviceJson is null and the first
        // put, or the log line below, throws NullPointerException.
        JSONObject mDeviceJson = jsonParser(device);
        try {
            // 处理client
            if (deviceNew.optJSONObject("client") != null) {
                // The client object from deviceNew is reused as is, so the result and deviceNew
                // share it. The two puts only check that name and version exist; a missing one
                // throws and skips every later update.
                JSONObject clientJson = deviceNew.getJSONObject("client");
                clientJson.put("name", clientJson.getString("name"));
                clientJson.put("version", clientJson.getString("version"));
                mDeviceJson.put("client", clientJson);
            }
            // 处理name
            if (!deviceNew.optString("name").equals("")) {
                // name, hardware and software are copied only when deviceNew has a non-empty
                // value, so an empty value never erases a stored one.
                mDeviceJson.put("name", deviceNew.getString("name"));
            }
            // 处理hardware
            if (!deviceNew.optString("hardware").equals("")) {
                mDeviceJson.put("hardware", deviceNew.getString("hardware"));
            }
            //处理software
            if (!deviceNew.optString("software").equals("")) {
                mDeviceJson.put("software", deviceNew.getString("software"));
            }
            //处理event
            // The stored events stay; a stored device without any gets an empty array.
            if (mDeviceJson.optJSONArray("events") == null) {
                JSONArray eventArr = new JSONArray();
                mDeviceJson.put("events", eventArr);
            }
            // 处理loc
            if (deviceNew.optJSONArray("loc") != null) {
                // Only the first two loc entries are copied into a fresh array, so [460,33.2,5] is
                // stored as [460,33.2]; fewer than two entries throws and stops the update.
                JSONArray locJsonArr = new JSONArray();
                locJsonArr.put(deviceNew.optJSONArray("loc").get(0));
                locJsonArr.put(deviceNew.optJSONArray("loc").get(1));
                mDeviceJson.put("loc", locJsonArr);
            }
            // 处理address
            if (deviceNew.optJSONObject("address") != null) {
                // The address must have country, state, city and street, or the update stops here;
                // as with client, the object itself is shared with deviceNew.
                JSONObject adsJson = deviceNew.optJSONObject("address");
                adsJson.put("country", adsJson.getString("country"));
                adsJson.put("state", adsJson.getString("state"));
                adsJson.put("city", adsJson.getString("city"));
                adsJson.put("street", adsJson.getString("street"));
                mDeviceJson.put("address", adsJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "bleJsonTojsonObj：" + mDeviceJson.toString());
        return mDeviceJson;
    }

    /**
     * 添加一个事件到文件中 本地存储一个备份的设备名称
     *
     * @param fileDevice 文件中的设备
     * @param bleJson
     */
    public static JSONObject addEvent(String fileDevice, JSONObject bleJson) {

        // As in updateBleJson, fileDevice must parse into an object, or conJson.optJSONArray
        // throws NullPointerException.
        JSONObject conJson = jsonParser(fileDevice);
        try {
            // 处理events
            JSONArray eventArrJson = null;
            if (conJson.optJSONArray("events") != null) {
                eventArrJson = conJson.getJSONArray("events");
            } else {
                eventArrJson = new JSONArray();
            }
            // bleJson is appended at the end, so stored events [e1] become [e1, bleJson]; the
            // other device fields are left unchanged.
            eventArrJson.put(bleJson);
            conJson.put("events", eventArrJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return conJson;
    }
}
