/*
 * Stores and reads per-app rows in the appslocat SQLite table. insert adds a row, updateShow and
 * increaseClick change the Show flag or the Click count of rows matched by App_name, and the two
 * query methods read rows ordered by Click descending and serialize them as a JSON string of the
 * form {"apps":[...]} through AppJsonUtil.toJsonString. Each data method opens and closes its own
 * database handle from the shared dbHelper field, so getDbHelper must be called once before any of
 * them or dbHelper is still null.
 */
package com.torletor.allmessengersinone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torletor.allmessengersinone.model.AppInfo;
import com.torletor.allmessengersinone.util.AppJsonUtil;

import java.util.ArrayList;

import org.json.JSONException;

public class AppsDao {

    /**
     * Created lazily by getDbHelper and reused by every data method after that.
     */
    private DbHelper dbHelper;

    /**
     * 获取SQLiteOpenHelper
     * @param context
     * @return
     */
    public DbHelper getDbHelper(Context context){
        // Only the first call builds a helper; later calls return that helper and ignore the
        // context they are given.
        if (dbHelper==null){
            dbHelper=new DbHelper(context);
        }
        return dbHelper;
    }

    /**
     * 插入数据到数据库
     */
    public void insert(AppInfo app){
        SQLiteDatabase db=dbHelper.getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put("Click",app.getClick());
        values.put("Photo_path",app.getPhotoPath());
        values.put("To_path",app.getToPath());
        values.put("App_name",app.getAppName());
        values.put("Show",app.getShow());
        // Id is left out so the AUTOINCREMENT primary key assigns it.
        db.insert("appslocat",null,values);
        db.close();
    }
    /**
     * 查询所有应用数据
     */
    public String queryAllApps() {
        ArrayList<AppInfo> appList=new ArrayList<AppInfo>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Rows come back most-clicked first, so the JSON array keeps that order.
        Cursor cursor = db.rawQuery("select * from appslocat order by Click desc", null);
        if (cursor.getCount() == 0) {
            Log.e("clm", "appslocat ==> null ");
        } else {
                 // The do-while reads the first row before calling moveToNext, which is why an
                 // empty cursor is handled in the branch above.
                 cursor.moveToFirst();
            do {
                 int click = cursor.getInt(cursor.getColumnIndex("Click"));
                 String photo_path = cursor.getString(cursor.getColumnIndex("Photo_path"));
                 String to_path = cursor.getString(cursor.getColumnIndex("To_path"));
                 String app_name = cursor.getString(cursor.getColumnIndex("App_name"));
                 int id = cursor.getInt(cursor.getColumnIndex("Id"));
                 int show = cursor.getInt(cursor.getColumnIndex("Show"));
                 AppInfo app=new AppInfo(id, click,show, photo_path, to_path, app_name);
                 appList.add(app);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // With no rows the list is empty and the result is {"apps":[]}.
        return toJsonArray(appList);
    }
    /**
     * 查询显示列表应用数据
     */
    public String queryShownApps() {
        ArrayList<AppInfo> appList=new ArrayList<AppInfo>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from appslocat order by Click desc", null);
        if (cursor.getCount() == 0) {
            Log.e("clm", "appslocat ==> null ");
        } else {
            cursor.moveToFirst();
            do {
                int show = cursor.getInt(cursor.getColumnIndex("Show"));
                // Only rows whose Show equals 1 are kept; any other value skips the row.
                if (show==1){
                    int click = cursor.getInt(cursor.getColumnIndex("Click"));
                    String photo_path = cursor.getString(cursor.getColumnIndex("Photo_path"));
                    String to_path = cursor.getString(cursor.getColumnIndex("To_path"));
                    String app_name = cursor.getString(cursor.getColumnIndex("App_name"));
                    int id = cursor.getInt(cursor.getColumnIndex("Id"));
                    AppInfo app=new AppInfo(id, click,show, photo_path, to_path, app_name);
                    Log.e("clm","AppsData==> ID="+id);
                    Log.e("clm","AppsData==> Show="+show);
                    Log.e("clm","AppsData==> 名字"+app_name);
                    appList.add(app);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // Unlike queryAllApps, this returns null instead of an empty apps array when no row has
        // Show 1.
        String result=null;
        if (appList.size()!=0){
            result=toJsonArray(appList);
        }
        return result;
    }

    /**
     * Builds the JSON by hand from the prefix, each app's object joined by commas, and then "]}".
     * For two apps A and B the result is {"apps":[A,B]}; the comma is added only while i is below
     * size-1, so the last element closes the array.
     */
    private String toJsonArray(ArrayList<AppInfo> appList) {
        String jsonString=appsJsonPrefix;
        if (appList.isEmpty()) {
            return jsonString+"]}";
        }
        for (int i=0;i<appList.size();i++){
            try {
                String data=AppJsonUtil.toJsonString(appList.get(i));
                if (i<appList.size()-1){
                    jsonString+=data+",";
                }
                else jsonString+=data+"]}";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonString;
    }

    private static String appsJsonPrefix = "{\"apps\":[";

    /**
     * 当用户修改应用显示状态时，在数据库标记
     * @param app_name
     * @param new_Show
     */
    public void updateShow(String app_name,int new_Show) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The lookup only checks that some row has this name; the update below changes every row
        // with that name.
        Cursor cursor = db.rawQuery("select * from appslocat where App_name=?", new String[]{app_name});
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            ContentValues values = new ContentValues();
            // 选择显示
            values.put("Show", new_Show);
            db.update("appslocat", values, "App_name=?", new String[]{app_name});
            Log.e("clm","updataShow==>"+new_Show);
        }
        cursor.close();
        db.close();
    }

    /**
     * 应用每点击一次，统计次数
     */
    public void increaseClick(String app_name) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from appslocat where App_name=?", new String[]{app_name});
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            // The count comes from the first matching row, so a stored Click of 5 is written back
            // as 6.
            int click = cursor.getInt(cursor.getColumnIndex("Click"));
            int new_click=click+1;
            ContentValues values = new ContentValues();
            values.put("Click", new_click);
            // Every row with this App_name gets the same new count.
            db.update("appslocat",values,"App_name=?",new String[]{app_name});
        }
        cursor.close();
        db.close();
    }

}
