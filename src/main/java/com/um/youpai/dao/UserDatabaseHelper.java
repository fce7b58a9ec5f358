/*
 * Opens one database per account at schema version 6, using the name passed in as the file name;
 * DatabaseManager passes the umId. It creates the timeline, event album, friend, contact,
 * notification and push-head tables, and any upgrade drops the timeline tables and rebuilds the
 * schema.
 */
package com.um.youpai.dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.um.youpai.App;
import com.um.youpai.util.LogUtil;

public final class UserDatabaseHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 6;

    public UserDatabaseHelper(String name) {
        super(App.getInstance(), name, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //时间轴
        db.execSQL(TimeLineDao.createTableSql("t_p"));
        db.execSQL(TimeLineDao.createTableSql("t_p_voice"));
        //事件相册
        db.execSQL(EventAlbumDao.createTableSql());
        //事件相册和TimeLine 关联表
        db.execSQL(RelEventAlbumTimeLineDao.createTableSql());
        //好友与粉丝
        db.execSQL(FriendDao.createTableSql("r_idols"));
        db.execSQL(FriendDao.createTableSql("r_fans"));
        //第三方好友
        db.execSQL(OpenFriendDao.createTableSql());
        //第三方通讯录
        db.execSQL(ContactDao.createTableSql("r_openfriend_sina"));
        db.execSQL(ContactDao.createTableSql("r_openfriend_ten"));

        db.execSQL(NotificationDao.createTableSql());

        db.execSQL(PushHeadDao.createTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Every upgrade, from whatever version, is handled the same way. TimeLine, t_p and
        // t_p_voice are dropped, so their rows are lost, and errors from the drops are printed and
        // ignored. onCreate then runs every create statement again, which works on tables that
        // still exist only where the statement skips existing tables, as NotificationDao's "if not
        // exists" does.
        LogUtil.log("oldVersion:" + oldVersion, "newVersion:" + newVersion);
        try {
            db.execSQL("drop table if exists TimeLine");
            db.execSQL("drop table if exists t_p");
            db.execSQL("drop table if exists t_p_voice");
        } catch (Exception e) {
            e.printStackTrace();
        }
        onCreate(db);
    }
}
