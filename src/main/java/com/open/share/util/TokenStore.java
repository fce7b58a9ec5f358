/*
 * Copies the public instance fields of a token bean, found by reflection in fields(), to and from
 * a private preferences file and to and from JSON. Long and int fields are handled as numbers and
 * all others as strings. load and parse set only the fields present in their source, so the others
 * keep their current values. An exception is printed and ends the loop, leaving the fields before
 * it done and the rest untouched. unexpired clears the whole file once the expiry time has passed.
 */
package com.open.share.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * A token bean's public fields (String, int, long), kept in the preferences file named by the key,
 * one entry per field name.
 */
public final class TokenStore {

    public static void load(Context context, String key, Object bean) {
        SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        try {
            for (Field f : fields(bean)) {
                // Absent entries are skipped, so the field keeps its current value rather than
                // taking a default of 0 or null.
                if (!prefs.contains(f.getName())) {
                    continue;
                }
                if (f.getType() == long.class) {
                    f.setLong(bean, prefs.getLong(f.getName(), 0));
                } else if (f.getType() == int.class) {
                    f.setInt(bean, prefs.getInt(f.getName(), 0));
                } else {
                    // Every other field is assigned a String, so it must be String-typed; any
                    // other type throws and stops the remaining fields.
                    f.set(bean, prefs.getString(f.getName(), null));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes over the bean's own entries only; other entries in the file stay.
     */
    public static void save(Context context, String key, Object bean) {
        SharedPreferences.Editor editor = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        try {
            for (Field f : fields(bean)) {
                Object value = f.get(bean);
                // f.get boxes primitives, so long and int fields arrive here as Long and Integer.
                if (value instanceof Long) {
                    editor.putLong(f.getName(), (Long) value);
                } else if (value instanceof Integer) {
                    editor.putInt(f.getName(), (Integer) value);
                } else if (value == null) {
                    // Removing the entry means a later load leaves the field untouched instead of
                    // reading an old value.
                    editor.remove(f.getName());
                } else {
                    editor.putString(f.getName(), value.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Commit runs even after an exception, so the fields written before the failure are still
        // saved.
        editor.commit();
    }

    public static void clear(Context context, String key) {
        context.getSharedPreferences(key, Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Whether a token expiring at expiresAt (absolute, in milliseconds; 0 when absent) is still
     * good; an expired one is cleared.
     */
    public static boolean unexpired(Context context, String key, long expiresAt) {
        // The comparison is strict: an expiresAt equal to now counts as expired, and 0 always
        // does.
        if (expiresAt > System.currentTimeMillis()) {
            return true;
        }
        clear(context, key);
        return false;
    }

    public static String toJson(Object bean) {
        JSONObject json = new JSONObject();
        try {
            for (Field f : fields(bean)) {
                // JSONObject.put with a null value removes the key, so null fields are left out of
                // the JSON.
                json.put(f.getName(), f.get(bean));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static void parse(String text, Object bean) {
        try {
            JSONObject json = new JSONObject(text);
            for (Field f : fields(bean)) {
                if (!json.has(f.getName())) {
                    continue;
                }
                if (f.getType() == long.class) {
                    f.setLong(bean, json.getLong(f.getName()));
                } else if (f.getType() == int.class) {
                    f.setInt(bean, json.getInt(f.getName()));
                } else {
                    f.set(bean, json.getString(f.getName()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static ArrayList<Field> fields(Object bean) {
        ArrayList<Field> list = new ArrayList<Field>();
        // getFields includes inherited public fields; static ones are left out so only
        // per-instance state is stored.
        for (Field f : bean.getClass().getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                list.add(f);
            }
        }
        return list;
    }
}
