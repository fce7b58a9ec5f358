/*
 * Lazily created singleton Observable that broadcasts a Bundle to its observers.
 */
package com.um.youpai.mgr;

import android.os.Bundle;

import com.um.youpai.util.LogUtil;

import java.util.Observable;

/**
 * 信息中心
 */
public class MessageCenter extends Observable {
    public static String KEY_TYPE = "t_key_type";
    public static String KEY_TID = "t_key_tid";
    public static String KEY_CREATE_TIME = "t_key_tcreatetime";
    public static String KEY_BEAN = "t_key_tbean";
    private static MessageCenter instance = null;

    public static MessageCenter getInstance() {
        if (instance == null) {
            instance = new MessageCenter();
        }
        return instance;
    }

    public void notifyChange(Bundle type) {
        LogUtil.log("---------" + toString(), "-----------");
        // notifyObservers does nothing unless the changed flag is set, so setChanged must come
        // first; notifyObservers clears the flag again.
        setChanged();
        notifyObservers(type);
    }
}
