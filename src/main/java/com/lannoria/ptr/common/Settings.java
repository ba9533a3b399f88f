/*
 * Loads settings as Properties, either from the file named by StartActivity.fileSetIp, after
 * calling Config.setServerAddress, or, when that is null, from a bundled properties resource. Any
 * failure is printed, and an empty or partly loaded set is returned instead of an exception.
 */
package com.lannoria.ptr.common;

import android.content.Context;

import com.lannoria.client.base.dal.Config;
import com.lannoria.ptr.ui.activity.StartActivity;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取Settings配置的类
 *
 */
public class Settings {
    /**
     * 读取Settings配置的工具方法，返回属性集合
     *
     * @param context 上下文环境
     * @return 属性集合
     */
    public static Properties getProperties(Context context) {
        Properties settings = new Properties();
        try {
            InputStream input = null;
            if (StartActivity.fileSetIp != null) {
                input = new FileInputStream(StartActivity.fileSetIp);
                Config.setServerAddress();
            } else {
                input = Settings.class
                        .getResourceAsStream("/assets/config/setting.properties");
            }
            // If the resource is missing, input is null and load throws, which lands in the catch
            // below.
            try (InputStream in = input) {
                settings.load(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return settings;
    }
}
