/*
 * Opens each database on first request and caches one SQLiteOpenHelper per database, keyed by a
 * string. The signed-in user's umId is the key for the per-user database, and "Materials", "Map"
 * and "Account" are the keys for the shared ones. Each getter reuses the cached helper, or creates
 * and stores one, and then returns its writable database. closeDatabase closes a helper but leaves
 * it in the map, so the next getter reopens it through the same helper. closeAllDatabases closes
 * and removes every entry, and release does the same and then discards the singleton.
 */
package com.um.youpai.dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.um.youpai.App;
import com.um.youpai.util.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class DatabaseManager {

    /**
     * Maps a key to its helper. The map is a raw type, so every get is cast.
     */
    private HashMap helpers;
    private static DatabaseManager instance = null;

    public DatabaseManager() {
        helpers = new HashMap(1);
    }

    /**
     * Creates the singleton on first use. After release, the next call builds a new manager with
     * an empty helper map.
     */
    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }

        return instance;
    }

    public static void release() {
        if (instance != null) {
            instance.closeAllDatabases();
        }
        instance = null;
    }

    /**
     * 关闭数据库
     */
    public void closeDatabase(String appId) {

        LogUtil.log("---------closeDataBase()--------", "---databaseName:" + appId);
        final SQLiteOpenHelper helper = (SQLiteOpenHelper) helpers.get(appId);
        if (helper != null) {
            helper.close();
        }
    }

    /**
     * Returns null when no account is signed in or its umId is empty, so callers must check for
     * null. Otherwise the umId is also the database file name, which gives each account its own
     * file.
     */
    public SQLiteDatabase getUserDatabase() {
        String appId = "";
        SQLiteDatabase db = null;
        if (App.getInstance().getAccount() != null) {
            appId = App.getInstance().getAccount().getUmId();
        }
        if (!TextUtils.isEmpty(appId)) {
            SQLiteOpenHelper helper = (SQLiteOpenHelper) helpers.get(appId);
            if (helper == null) {
                helper = new UserDatabaseHelper(appId);
                helpers.put(appId, helper);
            }
            db = helper.getWritableDatabase();
        } else {
            LogUtil.log("---------openDataBaseByUmNo()--------", "---:" + appId);
        }
        return db;
    }

    public SQLiteDatabase getMaterialsDatabase() {
        String appId = "Materials";
        SQLiteOpenHelper helper = (SQLiteOpenHelper) helpers.get(appId);
        if (helper == null) {
            helper = new MaterialsDatabaseHelper();
            helpers.put(appId, helper);
        }
        LogUtil.log("---------openDataBaseMaterial()--------", "---:" + appId);
        return helper.getWritableDatabase();
    }

    public SQLiteDatabase getMapDatabase() {
        String appId = "Map";
        SQLiteOpenHelper helper = (SQLiteOpenHelper) helpers.get(appId);
        if (helper == null) {
            helper = new MapDatabaseHelper();
            helpers.put(appId, helper);
        }
        LogUtil.log("---------openDataBaseMap()--------", "---:" + appId);
        return helper.getWritableDatabase();
    }

    public SQLiteDatabase getAccountDatabase() {
        String appId = "Account";
        SQLiteOpenHelper helper = (SQLiteOpenHelper) helpers.get(appId);
        if (helper == null) {
            helper = new AccountDatabaseHelper();
            helpers.put(appId, helper);
        }
        LogUtil.log("---------openDataBaseUser()--------", "---:" + appId);
        return helper.getWritableDatabase();
    }

    /**
     * Closes only the current user's database and leaves the shared ones open. It does nothing
     * when no account is signed in.
     */
    public void closeCurrentDatabase() {
        String appId = "";
        if (App.getInstance().getAccount() != null) {
            appId = App.getInstance().getAccount().getUmId();
        }
        if (!TextUtils.isEmpty(appId)) {
            closeDatabase(appId);
        }
    }

    /**
     * 关闭所有数据库
     */
    public void closeAllDatabases() {

        // Removing through the iterator lets entries be dropped while walking the map.
        // closeDatabase still finds each helper because it reads the key before remove is called.
        final Iterator itr = helpers.entrySet().iterator();
        while (itr.hasNext()) {
            LogUtil.log("---------closeAllDataBase()--------", "---All:");
            final Map.Entry entry = (Map.Entry) itr.next();
            closeDatabase((String) entry.getKey());
            itr.remove();
        }
    }

}
