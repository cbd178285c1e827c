/*
 * Static helpers that save and read single values in private SharedPreferences files of the
 * application instance. Each call opens the file by name, and each write commits synchronously, so
 * the value is on disk when the method returns. Two layouts are used. put, getFileInt,
 * getFileBoolean and remove use one string as both the file name and the entry key, while the
 * other methods take the file name and the key separately. A value written with put is therefore
 * read back through getFileInt, getFileBoolean, or a two-argument getter given the same string
 * twice.
 */
package com.network.assis.plank.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.network.assis.plank.PlankApplication;

public class SharepreferenceUtil {

    public static final String BASE = "PLANK";

    /**
     * Key strings for the methods below; passed to put or a getFile method, each one also becomes
     * the name of the file that holds it.
     */
    public static final String vpn_state ="vpn_state" ;

    public static final String is_organic ="is_organic" ;

    public static final String is_updated_adjust ="is_updated_adjust" ;

    public static final String forceConnetDialog ="forceConnetDialog" ;

    public static final String isRead ="isRead" ;

    public static final String ANDROID_ID ="ANDROID_ID" ;

    public static final String AD_NUM ="AD_NUM" ;

    public static final String NAV_Click ="NAV_Click" ;

    public static final String Ad_Click_Data ="Ad_Click_Data" ;

    public static final String SHOWAPP ="SHOWAPP" ;

    public static final String COLLOCTIONBEAN ="COLLOCTIONBEAN" ;

    /**
     * Stores value under key in the file also named key and returns the result of commit. The
     * setter is chosen by instanceof: String, Boolean, Float and Integer go to their own setters,
     * and any other type is cast to Long.
     */
    public static boolean put(String key, Object value) {
        SharedPreferences setting = PlankApplication.Companion.getPlankApplication().getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        if (value instanceof String) {
            // An empty string is not written, so an earlier value for this key stays in place; the
            // commit below still runs on the unchanged editor.
            if (!TextUtils.isEmpty((String) value))
                editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putLong(key, (Long) value);
        }

        return editor.commit();
    }

    /**
     * Unlike put, the file name and the key are separate, so several ints can share one file.
     */
    public static void putInt(String openfileName, String key,
                              int value) {
        SharedPreferences setting = PlankApplication.Companion.getPlankApplication().getSharedPreferences(openfileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Reads from the file named key, the layout that put writes, and returns defvalue when the
     * entry is absent.
     */
    public static int getFileInt(String key,
                                 int defvalue) {
        SharedPreferences sharedPreferences = PlankApplication.Companion.getPlankApplication().getSharedPreferences(key,
                Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defvalue);
    }

    /**
     * Unlike put, an empty value is written as given.
     */
    public static void putString(String openfileName, String key, String value) {
        SharedPreferences setting = PlankApplication.Companion.getPlankApplication().getSharedPreferences(openfileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void putLong(String openfileName, String key, long value) {
        SharedPreferences setting = PlankApplication.Companion.getPlankApplication().getSharedPreferences(openfileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void putBoolean(String openfileName, String key,
                                  boolean value) {
        SharedPreferences setting = PlankApplication.Companion.getPlankApplication().getSharedPreferences(openfileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Counterpart of getFileInt for booleans, for values saved with put.
     */
    public static boolean getFileBoolean(String key,
                                         boolean defvalue) {
        SharedPreferences sharedPreferences = PlankApplication.Companion.getPlankApplication().getSharedPreferences(key,
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defvalue);
    }

    public static long getLong(String filName, String key,
                               long defvalue) {
        SharedPreferences sharedPreferences = PlankApplication.Companion.getPlankApplication().getSharedPreferences(filName,
                Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, defvalue);
    }

    public static boolean getBoolean(String fileName,
									 String key, boolean defvalue) {
        SharedPreferences sharedPreferences = PlankApplication.Companion.getPlankApplication().getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defvalue);
    }

    public static String getString(String fileName, String key, String defvalue) {
        SharedPreferences sharedPreferences = PlankApplication.Companion.getPlankApplication().getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defvalue);
    }

    public static int getInt(String fileName, String key, int defvalue) {
        SharedPreferences sharedPreferences = PlankApplication.Companion.getPlankApplication().getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defvalue);
    }


    /**
     * Deletes the entry whose key equals fileName inside the file of the same name, which clears a
     * value stored by put; entries under other keys in that file remain.
     */
    public static void remove(String fileName) {
        SharedPreferences sp = PlankApplication.Companion.getPlankApplication().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(fileName);
        editor.commit();
    }
}
