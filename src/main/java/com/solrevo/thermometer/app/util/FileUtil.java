/*
 * Keeps one JSON file per device under a statistics folder on external storage, named by the
 * device's id. writeJson and writeFile both end by replacing a device's file with a whole JSON
 * document. writeJson appends one event to the caller's events array before writing. writeFile
 * merges new data into the existing file text through BleDeviceJson. The first time writeJson
 * creates a device file, it also adds that id to a comma-separated updateFile list; getFile and
 * isFile read files back through ReadTxtFile.
 */
package com.solrevo.thermometer.app.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.solrevo.thermometer.app.model.Event;
import com.solrevo.thermometer.app.model.json.BleDeviceJson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 文件操作类
 *
 */

public class FileUtil {
    private static final String TAG = FileUtil.class.getSimpleName();
    /**
     * Ends in a separator, so callers append a bare file name; every path in this class starts
     * here, and writeJson and writeFile create the folder on demand.
     */
    public static String statisticsPath = Environment.getExternalStorageDirectory() + File.separator + "thermometer" + File.separator + "statistics" + File.separator;

    /**
     * Both the file path and the device id come from the "_id" key of jsonBle. The id goes into
     * updateFile only when the device file is newly created, so later events for the same device
     * leave that list alone.
     */
    public static void writeJson(Context mContext, JSONObject jsonBle, Event event) {
        String filePath = null;
        String mDeviceId = null;
        try {
            filePath = statisticsPath + jsonBle.getString("_id");
            mDeviceId = jsonBle.getString("_id");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        File file = new File(filePath);
        JSONObject eventJson = jarseEvent(event);
        if (!file.exists()) {
            try {
                File path = new File(statisticsPath);
                if (!path.exists()) {
                    path.mkdirs();
                }
                file.createNewFile();
                updateOpera(mDeviceId);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // getJSONArray returns the array held inside jsonBle, so the put adds the event to the
            // caller's object, and the jsonBle.toString() written below carries it.
            JSONArray eJsonArr = jsonBle.getJSONArray("events");
            eJsonArr.put(eventJson);
            // Opened without append only now, so the file is emptied just before the new JSON is
            // written, and stays as it was when the events array is missing.
            FileWriter fileWriter = new FileWriter(filePath);
            Log.i(TAG, "eventJson" + eventJson.toString());
            Log.i(TAG, "eJsonArr"+ eJsonArr.toString());
            Log.i(TAG, "jsonDevice" + jsonBle.toString());
            fileWriter.write(jsonBle.toString());
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * An existing file's text is combined with bleJson, as a new event when isEvent is true or as
     * a device update otherwise, and the result is written back; with no file, bleJson is written
     * as it stands. Either way saveFile replaces the whole content.
     */
    public static void writeFile(Context context, String fileName, JSONObject bleJson, boolean isEvent){

        //创建文件夹
        File deviceFileDir = new File(statisticsPath);
        if (!deviceFileDir.exists()) {
            deviceFileDir.mkdirs();
        }
        //创建文件
        File deviceFile = new File(statisticsPath + fileName);
        if (deviceFile.exists()){
            String contents = ReadTxtFile(statisticsPath + fileName);
            JSONObject conJson;
            if (isEvent) {
                conJson = BleDeviceJson.addEvent(contents, bleJson);
            } else {
                conJson = BleDeviceJson.updateBleJson(contents, bleJson);
            }
            saveFile(context, fileName, conJson.toString());
        }else{
            saveFile(context, fileName, bleJson.toString());
        }

    }

    //写数据
    public static void saveFile(Context context, String fileName, String contents) {
        try {
            //检测sd卡是否装好并可用
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                //打开新文件流
                File jsonFile = new File(statisticsPath,fileName);
                // Without the append flag the stream truncates, so contents becomes the entire
                // file; getBytes uses the platform default charset.
                FileOutputStream fos= new FileOutputStream(jsonFile);
                fos.write( contents.getBytes() );
                fos.close();
                Log.i(TAG, "写入文件成功");
            }

        } catch (FileNotFoundException e) {
            Log.e(TAG, "写入文件失败", e);
        } catch (IOException  e) {
            Log.e(TAG, "写入文件失败", e);
        }
    }


    //记录被修改的设备地址
    private static void updateOpera(String mDeviceId) {
        String path = statisticsPath + "updateFile";
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String[] id = ReadTxtFile(path).split(",");
        boolean isIdExit = false;
        for (int i = 0; i < id.length; i++) {
            if (id[i].equals(mDeviceId)) {
                isIdExit = true;
            }
        }
        if (!isIdExit) {
            try {
                FileWriter fileWriter = new FileWriter(path, true);
                fileWriter.write(mDeviceId + ",");
                fileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //判断对应的文件是否存在
    public static JSONObject isFile(String fileName) {

        String path = statisticsPath + fileName;
        File file = new File(path);
        if (file.exists()) {
            return getFile(path);
        }
        return null;
    }

    //返回bleDevice文件
    public static JSONObject getFile(String filePath) {

        JSONObject jsonDevice = null;
        try {
            // For a missing file or a directory the text is "", nextValue throws JSONException,
            // and the method returns null.
            JSONTokener jsonTokener = new JSONTokener(ReadTxtFile(filePath));
            jsonDevice = (JSONObject) jsonTokener.nextValue();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonDevice;
    }

    //将事件转化为JSON对象
    public static JSONObject jarseEvent(Event event) {

        // deviceId, event and time are always put; frequency and power only when non-null, so
        // events without them carry no such keys.
        JSONObject eventJson = new JSONObject();
        try {
            eventJson.put("deviceId", event.getDeviceId());
            eventJson.put("event", event.getEvent());
            eventJson.put("time", event.getTime());
            if (event.getFrequency() != null) {
                eventJson.put("frequency", event.getFrequency());
            }
            if (event.getPower() != null) {
                eventJson.put("power", event.getPower());
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return eventJson;
    }

    //读取指定文件的文本内容
    public static String ReadTxtFile(String strFilePath)
    {
        // Every line, the last included, gets a trailing "\n". A directory, a missing file or a
        // failed read returns what was gathered so far, usually "".
        String content = ""; //文件内容字符串
        //打开文件
        File file = new File(strFilePath);
        //如果path是传递过来的参数，可以做一个非目录的判断
        if (file.isDirectory())
        {
            Log.d("TestFile", "The File doesn't not exist.");
        }
        else
        {
            try {
                InputStream instream = new FileInputStream(file);
                if (instream != null)
                {
                    InputStreamReader inputreader = new InputStreamReader(instream);
                    BufferedReader buffreader = new BufferedReader(inputreader);
                    String line = "";
                    //分行读取
                    while (( line = buffreader.readLine()) != null) {
                        content += line + "\n";
                    }
                    instream.close();
                }
            }
            catch (java.io.FileNotFoundException e)
            {
                Log.d("TestFile", "The File doesn't not exist.");
            }
            catch (IOException e)
            {
                Log.d("TestFile", e.getMessage());
            }
        }
        return content;
    }
}
