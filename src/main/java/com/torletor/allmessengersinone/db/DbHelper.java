/*
 * Opens appsData.db at version 1 and, on first creation, makes the appslocat table with an
 * autoincrement Id plus the Click, Photo_path, To_path, App_name and Show columns that AppsDao
 * reads and writes by name.
 */
package com.torletor.allmessengersinone.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

    public DbHelper(Context context) {
        super(context, "appsData.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        /**
         * 数据库名字为 appsData.db
         * 应用Id : Id
         * 应用点击的次数 : Click
         * 是否显示 : Show
         * 应用名 : App_name
         */
        db.execSQL("CREATE TABLE appslocat(Id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Click INTECER," +
                "Photo_path VARCHAR(30)," +
                "To_path VARCHAR(30)," +
                "App_name VARCHAR(20)," +
                "Show INTECER)");
    }

    /**
     * The body is empty, so raising the version passed to super changes nothing in the existing
     * table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
