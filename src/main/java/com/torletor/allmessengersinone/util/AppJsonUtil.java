/*
 * Converts app records between AppInfo objects and JSON text, and reads a bundled asset config.
 * parseApps reads the {"apps":[...]} shape that AppsDao produces, and toJsonString writes one
 * AppInfo with that same key set. parseAppsConfig reads a config with an appsShow count and an
 * appsdata array, and stores the count both in the static showCount and in SharedPreferences,
 * where getSavedShowCount later reads it.
 */
package com.torletor.allmessengersinone.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import com.torletor.allmessengersinone.model.AppInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json解析类
 */
public class AppJsonUtil {

    /**
     * 返回List<AppInfo>, 由Json字符串生成
     */
    public static List<AppInfo> parseApps(String jsonString) {
    // 实例化AppInfo类型的ArrayList
        List<AppInfo> listAppInfo = new ArrayList<AppInfo>();

    // A JSONException stops parsing at the bad entry; apps already added are still returned, and a
    // bad top level yields an empty list.
    try {
        JSONObject jsonObject = new JSONObject(jsonString);

        // 返回apps JSONArray对象
        JSONArray jsonArray = jsonObject.getJSONArray("apps");

        // 遍历JSONArray
        for (int i = 0; i < jsonArray.length(); i++) {
            // 遍历每个对象
            JSONObject appObject = jsonArray.getJSONObject(i);

            // Each element needs all six keys; a missing key or a non-integer value throws and
            // ends the loop.
            int id = appObject.getInt("Id");
            int click = appObject.getInt("Click");
            int show = appObject.getInt("Show");
            String photoPath = appObject.getString("Photo_path");
            String toPath = appObject.getString("To_path");
            String appName = appObject.getString("App_name");
            listAppInfo.add(new AppInfo(id, click, show, photoPath, toPath, appName));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listAppInfo;
    }

    /**
     * AppInfo 转 Json String
     */
    public static String toJsonString(AppInfo app) throws JSONException {
        // The keys match the column names used by AppsDao and read back by parseApps, so this
        // output round-trips through parseApps.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("Id", app.getId());
        jsonObject.put("Click", app.getClick());
        jsonObject.put("Show", app.getShow());
        jsonObject.put("Photo_path", app.getPhotoPath());
        jsonObject.put("To_path", app.getToPath());
        jsonObject.put("App_name", app.getAppName());

        return jsonObject.toString();
    }

    /**
     * Set by parseAppsConfig; holds the last parsed appsShow value only while the process lives,
     * while the same value is persisted under count.
     */
    public static int showCount;

    /**
     * 读取assets目录下文件的内容
     */
    public static String readAssetFile(Activity activity, String fileName) {
        String resource = "";
        try {
            AssetManager assetManager = activity.getResources().getAssets();
            InputStream inputStream = assetManager.open(fileName);
            // The buffer is sized from available() and filled with a single read call, then
            // decoded as UTF-8.
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);
            inputStream.close();
            resource = new String(b, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.e("getConfigString:", resource);
        return resource;
    }

    public static List<AppInfo> parseAppsConfig(Activity activity, String jsonString) {
        List<AppInfo> listAppInfo = new ArrayList<AppInfo>();
        try {
            JSONObject object = new JSONObject(jsonString);
            // 应用图标多少条
            showCount = object.getInt("appsShow");

            // 保存到SharedPreferences
            SharedPreferences sp = activity.getSharedPreferences("count_value", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("count", showCount);
            // commit writes synchronously, so the count is stored before the app list is parsed.
            editor.commit();

            JSONArray jsonArray = object.getJSONArray("appsdata");
            for (int i = 0; i < jsonArray.length(); i++) {
                // 遍历每个对象
                JSONObject appObject = jsonArray.getJSONObject(i);
                int show = appObject.getInt("Show");
                String photoPath = appObject.getString("Photo_path");
                String toPath = appObject.getString("To_path");
                String appName = appObject.getString("App_name");

                // Config entries are read without Id or Click keys, and the five-argument AppInfo
                // constructor is called with 0 as its first argument.
                listAppInfo.add(new AppInfo(0, show, photoPath, toPath, appName));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listAppInfo;
    }

    public static int getSavedShowCount(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("count_value", Activity.MODE_PRIVATE);
        // Falls back to 4 when parseAppsConfig has never saved a count.
        return sp.getInt("count", 4);
    }
}
