/*
 * Static accessors for device identity: the telephony device id, which needs a Context, and build
 * constants, which need none.
 */
package com.lannoria.ptr.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 */
public class DeviceUtil {

    /**
     * Declared to throw because getDeviceId can fail, for example with a SecurityException when
     * phone-state permission is missing.
     */
    public static String getIMEI(Context context) throws Exception {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSerial() {
        return Build.SERIAL;
    }
}
