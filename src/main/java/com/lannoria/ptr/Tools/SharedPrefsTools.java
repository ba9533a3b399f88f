package com.lannoria.ptr.Tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values go into the one private preferences file named by SETTING. A key must be read with
 * the type it was written with, because SharedPreferences getters throw ClassCastException on a
 * type mismatch.
 */
public class SharedPrefsTools {
    /**
     * 程序配置信息
     */
    public static final String SETTING = "Setting";

    /**
     * 存放int类型数据
     *
     * @param context 上下文环境
     * @param key     键
     * @param value   值
     * @return 是否存储成功
     */
    public static boolean putValue(Context context, String key, int value) {
        SharedPreferences.Editor sp = context.getSharedPreferences(SETTING,
                Context.MODE_PRIVATE).edit();
        sp.putInt(key, value);
        // commit() writes to disk synchronously and blocks the calling thread. It returns false if
        // the write fails.
        return sp.commit();
    }

    /**
     * 存放Bool类型数据
     *
     * @param context 上下文环境
     * @param key     键
     * @param value   值
     * @return 是否存储成功
     */
    public static boolean putValue(Context context, String key, boolean value) {
        SharedPreferences.Editor sp = context.getSharedPreferences(SETTING,
                Context.MODE_PRIVATE).edit();
        sp.putBoolean(key, value);
        return sp.commit();
    }

    /**
     * 存放字符串类型数据
     *
     * @param context 上下文环境
     * @param key     键
     * @param value   值
     * @return 是否存储成功
     */
    public static boolean putValue(Context context, String key, String value) {
        SharedPreferences.Editor sp = context.getSharedPreferences(SETTING,
                Context.MODE_PRIVATE).edit();
        // A null value removes the key, so a later getValue returns the caller's default.
        sp.putString(key, value);
        return sp.commit();
    }

    /**
     * 获取int类型数据
     *
     * @param context 上下文环境
     * @param key     键
     * @param value   默认值
     * @return 获取的数据
     */
    public static int getValue(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(SETTING,
                Context.MODE_PRIVATE);
        // The default is returned only when the key is absent.
        return sp.getInt(key, value);
    }

    /**
     * @param context 上下文环境
     * @param key     键
     * @param value   默认值
     * @return 获取的数据
     */
    public static boolean getValue(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(SETTING,
                Context.MODE_PRIVATE);
        return sp.getBoolean(key, value);
    }

    /**
     * @param context 上下文环境
     * @param key     键
     * @param value   默认值
     * @return 获取的数据
     */
    public static String getValue(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(SETTING,
                Context.MODE_PRIVATE);
        return sp.getString(key, value);
    }
}
