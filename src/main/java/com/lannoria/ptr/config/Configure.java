/*
 * Holds the app's local settings in static fields: initDir creates the on-device storage folders,
 * initConfig reads the Settings properties into the server fields and passes them to
 * Config.setLocalConfig, and getConfig reads single keys, loading the properties on first use. The
 * FTP path is fixed once at class load from a value cached by ParamManager, so that cache must be
 * filled before this class is first touched.
 */
package com.lannoria.ptr.config;

import android.content.Context;

import com.lannoria.client.base.dal.Config;
import com.lannoria.client.base.util.DateUtil;
import com.lannoria.ptr.common.AppManager;
import com.lannoria.ptr.common.Log;
import com.lannoria.ptr.common.LogManager;
import com.lannoria.ptr.common.Settings;

import java.io.File;
import java.util.Properties;

public class Configure {
	private static Log log = LogManager.getLog(Configure.class);
	
	/** 本地存储根目录 */
	public static final String STORAGE_ROOT = "/sdcard/.hb.ydjw/hb.syjj.ptr";
	/** 本地存储目录-视频 */
	public static final String STORAGE_IMAGE = STORAGE_ROOT + "/vedio";
	/** 本地存储目录-签名 */
	public static final String STORAGE_SIGNATURE = STORAGE_ROOT + "/signature";
	/** 本地存储目录-特征 */
	public static final String STORAGE_FEATURE = STORAGE_ROOT + "/feature";
	/** 本地附件下载目录 */
	public static final String STORAGE_DOWNLOAD = STORAGE_ROOT + "/attachmentdownload";
	
	/** 配置 */
	public static Properties proper = null;
	
	public static String serverip;
	public static int serverport;
	public static String clientid;
	public static String appid;
	public static String appkey;
	
	/** FTP上传路径 */
	public final static String FTP_UPLOAD_PATH = ParamManager.getParam("FTP_PATH") + "/"
			+ DateUtil.getCurrentDate(DateUtil.MONTH_PATTEN);
	
	/** 版本号 */
	public static String versionName;
	
	public static void initDir() {
		try {
			log.info("初始化本地目录");
			// Each folder is created only when absent, so this can run on every start; mkdirs also
			// makes any missing parents.
			File file = new File(STORAGE_ROOT);
			if (!file.exists())
				file.mkdirs();
			file = new File(STORAGE_IMAGE);
			if (!file.exists())
				file.mkdirs(); 
			file = new File(STORAGE_SIGNATURE);
			if (!file.exists())
				file.mkdirs();
			file = new File(STORAGE_FEATURE);
			if (!file.exists())
				file.mkdirs();
			file = new File(STORAGE_DOWNLOAD);
			if (!file.exists())
				file.mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
			log.error("初始化本地目录异常", e);
		}
	}
	
	/**
	 * 初始化本地配置信息
	 * 
	 * @param context
	 */
	public static void initConfig(Context context) {
		try {
			proper = Settings.getProperties(context);
			clientid = proper.getProperty("clientid");
			serverip = proper.getProperty("serverip");
			// A missing serverport makes parseInt throw NumberFormatException, which leaves
			// clientid and serverip set but skips setLocalConfig and versionName.
			serverport = Integer.parseInt(proper.getProperty("serverport"));
			appid = proper.getProperty("appid");
			appkey = proper.getProperty("appkey");
			Config.setLocalConfig(clientid, serverip, serverport, appid, appkey);
			
			versionName = AppManager.getAppVersionName(context);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			log.error("加载本地配置异常", e);
		}
	}
	
	/**
	 * 获取配置信息，如果该key有对应的对象值，则返回，如果不存在，则返回null
	 * 
	 * @param context
	 * @param key
	 * @return String
	 */
	public static String getConfig(Context context, String key) {
		if(proper == null)
			initConfig(context);
		String value = proper.getProperty(key);
		// Blank, whitespace-only and any-case null values all come back as null.
		if (value == null || "".equals(value.trim()) || "null".equalsIgnoreCase(value))
			return null;
		return value;
	}
}
