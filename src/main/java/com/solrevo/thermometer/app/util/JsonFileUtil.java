/*
 * Reads text assets into a string and parses it with org.json, returning null instead of throwing
 * when the text isn't valid JSON.
 */
package com.solrevo.thermometer.app.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonFileUtil {
	public static final String TAG = JsonFileUtil.class.getSimpleName();


	public static String parseJsonFile(Context context, String filePath) {
		return parseJsonFile(context, filePath, "UTF-8");
	}

	public static String parseJsonFile(Context context, String filePath, String charSet) {
        AssetManager assetManager = context.getAssets();
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(filePath), charSet));
            String line;
            while ((line = bf.readLine()) != null) {
                // Lines are joined with no separator, so "a\nb" reads as "ab"; JSON still parses,
                // but line breaks are lost.
                sb.append(line);
            }
            bf.close();
        } catch (IOException e) {
            // On a failed read the text gathered so far is returned, "" if the asset couldn't be
            // opened, which parseAnalysisData then turns into null.
            e.printStackTrace();
            Log.d(TAG, e.getMessage());

        }
        return sb.toString();
    }

	public static JSONArray parseAnalysisData(Context context, String filePath) {
		JSONArray array = null;
		try {
			array = new JSONArray(parseJsonFile(context, filePath));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}

	public static JSONObject parseAnalysisData(String content) {
		JSONObject object = null;
		try {
			object = new JSONObject(content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}


}
