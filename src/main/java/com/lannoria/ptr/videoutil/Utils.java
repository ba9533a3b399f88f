/*
 * Builds a timestamped video file path, creating the directory first.
 */
package com.lannoria.ptr.videoutil;

import com.lannoria.ptr.config.Configure;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 视频工具
 */
public class Utils {

    /**
     * Configure.STORAGE_IMAGE下新的视频文件路径（VID_时间.mp4），目录不存在时创建
     */
    public static String getVideoFilePath() {
        File dir = new File(Configure.STORAGE_IMAGE);
        dir.mkdirs();
        // Millisecond precision keeps calls made in different milliseconds apart, but two calls in
        // the same millisecond get the same path.
        String name = "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date()) + ".mp4";
        return new File(dir, name).getAbsolutePath();
    }
}
