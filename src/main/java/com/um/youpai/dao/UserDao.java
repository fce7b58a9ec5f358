/*
 * Reads and writes saved accounts in the User table of the shared Account database, converting
 * rows to and from UserAccount. createTableSql supplies the schema that AccountDatabaseHelper
 * creates, and its userName column is the one that helper adds when upgrading from version 1.
 * Saving first deletes any row with the same umID, so saveUser on its own never leaves two rows
 * for one umID.
 */
package com.um.youpai.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.um.youpai.account.UserAccount;
import com.um.youpai.util.LogUtil;

import java.util.ArrayList;

public class UserDao {
    /**
     * Defines ten data columns plus the _id key. The names must match those read in getUser and
     * getAllUsers and written in saveUser.
     */
    public static final String createTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append(" create table if not exists ").append("User");
        sb.append(" ( ");
        sb = sb.append("_id").append(" ").append("INTEGER").append(" primary key autoincrement ").append(" , ");
        sb = sb.append("umID").append(" ").append("TEXT").append(" , ");
        sb = sb.append("Email").append(" ").append("TEXT").append(" , ");
        sb = sb.append("Phone").append(" ").append("TEXT").append(" , ");
        sb = sb.append("userName").append(" ").append("TEXT").append(" , ");
        sb = sb.append("NickName").append(" ").append("TEXT").append(" , ");
        sb = sb.append("HeadPortrait").append(" ").append("TEXT").append(" , ");
        sb = sb.append("LoginPsd").append(" ").append("TEXT").append(" , ");
        sb = sb.append("mUserType").append(" ").append("INTEGER").append(" , ");
        sb = sb.append("LastLoginType").append(" ").append("INTEGER").append(" , ");
        sb = sb.append("mFlags").append(" ").append("INTEGER");
        sb.append(" ) ");
        return sb.toString();
    }

    /**
     * Looks up one account by umID, bound as a parameter, and returns null when no row matches. A
     * null umid becomes the text "null" through String.valueOf, so it only matches a row that
     * stores that text.
     */
    public UserAccount getUser(String umid) {
        UserAccount user = null;
        final SQLiteDatabase db = DatabaseManager.getInstance().getAccountDatabase();
        if (db != null) {
            final String sql = String.format("select * from %s where %s = ? ", "User", "umID");
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(umid)});
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow makes a missing column throw IllegalArgumentException
                // instead of reading index -1.
                String umId = cursor.getString(cursor.getColumnIndexOrThrow("umID"));
                String email = cursor.getString(cursor.getColumnIndexOrThrow("Email"));
                String phone = cursor.getString(cursor.getColumnIndexOrThrow("Phone"));
                String userName = cursor.getString(cursor.getColumnIndexOrThrow("userName"));
                String nickName = cursor.getString(cursor.getColumnIndexOrThrow("NickName"));
                String headUrl = cursor.getString(cursor.getColumnIndexOrThrow("HeadPortrait"));
                String loginPsd = cursor.getString(cursor.getColumnIndexOrThrow("LoginPsd"));

                int userType = cursor.getInt(cursor.getColumnIndexOrThrow("mUserType"));
                int lastLoginType = cursor.getInt(cursor.getColumnIndexOrThrow("LastLoginType"));
                int flag = cursor.getInt(cursor.getColumnIndexOrThrow("mFlags"));

                // Phone is passed before email, unlike the column order; the parameter order of
                // UserAccount.create decides which field gets which value.
                user =
                        UserAccount.create(umId, phone, email, userName, nickName, headUrl, loginPsd, userType, lastLoginType,
                                flag);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return user;
    }

    /**
     * Deletes any row with this umID and then inserts the new values. The two statements run
     * separately, outside a transaction, and user must be non-null.
     */
    public void saveUser(UserAccount user) {
        final SQLiteDatabase db = DatabaseManager.getInstance().getAccountDatabase();
        if (db != null) {
            final String sql = String.format("delete from %s where %s = ?", "User", "umID");
            db.execSQL(sql, new Object[]{user.getUmId()});

            ContentValues values = new ContentValues();
            values.put("umID", user.getUmId());
            values.put("Email", user.getEmail());
            values.put("Phone", user.getPhone());
            values.put("userName", user.getUserName());
            values.put("NickName", user.getNickName());
            values.put("HeadPortrait", user.getHeadPortrait());
            values.put("LoginPsd", user.getLoginPsd());
            values.put("mUserType", user.getUserType());
            values.put("LastLoginType", user.getLastLoginType());
            values.put("mFlags", user.getFlags());

            // insert returns the new row id, or -1 on failure, and that value is only logged.
            long id = db.insert("User", null, values);
            LogUtil.log("MapDao insert() id: ", String.valueOf(id));
        }
    }

    /**
     * Returns every saved account in the order SQLite yields them. An empty table gives an empty
     * list because moveToFirst then leaves the cursor after the last row.
     */
    public ArrayList getAllUsers() {
        ArrayList users = new ArrayList();
        final SQLiteDatabase db = DatabaseManager.getInstance().getAccountDatabase();
        if (db != null) {
            final String sql = String.format("select * from %s", "User");
            Cursor cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                String umId = cursor.getString(cursor.getColumnIndexOrThrow("umID"));
                String email = cursor.getString(cursor.getColumnIndexOrThrow("Email"));
                String phone = cursor.getString(cursor.getColumnIndexOrThrow("Phone"));
                String userName = cursor.getString(cursor.getColumnIndexOrThrow("userName"));
                String nickName = cursor.getString(cursor.getColumnIndexOrThrow("NickName"));
                String headUrl = cursor.getString(cursor.getColumnIndexOrThrow("HeadPortrait"));
                String loginPsd = cursor.getString(cursor.getColumnIndexOrThrow("LoginPsd"));

                int userType = cursor.getInt(cursor.getColumnIndexOrThrow("mUserType"));
                int lastLoginType = cursor.getInt(cursor.getColumnIndexOrThrow("LastLoginType"));
                int flag = cursor.getInt(cursor.getColumnIndexOrThrow("mFlags"));

                final UserAccount user =
                        UserAccount.create(umId, phone, email, userName, nickName, headUrl, loginPsd, userType, lastLoginType,
                                flag);
                users.add(user);
                cursor.moveToNext();
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return users;
    }

}
