/*
 * Collects the app's shared constants: system identifiers, defaults, permission codes, photo tags,
 * status codes, result flags, length limits and the message codes used for Handler replies.
 * ParamManager shows the pattern: it passes APIID to BaseRequest.select and reports each load with
 * FLAG_SUCC or FLAG_FAIL plus a WHAT_ code.
 */
package com.lannoria.ptr.config;

public class PTR {
	/** 本系统标识 */
	public static final String API_TAG = "PTR";
	/** 本系统API标识 */
	public static final String APIID = "SYJJ_" + API_TAG;
	/** 本系统平台标识 */
	public static final String PLATFORM = API_TAG;
	
	/** 版本号关键字 */
	public static final String VERSION_KEY = "VERSION_KEY";
	/** 默认车牌省份 */
	public static final String DEFAULT_PROVINCE = "鄂";
	/** 默认准驾车型 */
	public static final String DEFAULT_ZJCX = "C1";
	/** 有奖举报 */
	public static final String JBR = "有奖举报";
	
	/** 摄像头权限 */
	public static final int RIGHT_CAPTURE = 1;
	/** 手机存储权限 */
	public static final int RIGHT_STORAGE = 2;
	/** 手机权限 */
	public static final int RIGHT_PHONE = 3;
	
	public static final String TAG_YYZZ_PHOTO = "BUSINESS_LICENSE";
	public static final String TAG_VEHICLE_PHOTO = "VEHICLE";
	public static final String TAG_EBICYCLE_PHOTO = "EBICYCLE";
	public static final String TAG_SIGNATURE = "SIGN";
	
	/**
	 * Status codes are strings, "0" and "1", so they must be compared with equals, not ==.
	 */
	public static final String CLIENT_STATUS_REGISTER = "0";
	public static final String CLIENT_STATUS_LOGIN = "1";
	
	public static final int FACE_MATHC_SCORE = 70;
	public static final int PLATE_MIN_LENGTH = 5;
	
	/** 人像检测引擎失败 */
	public static final int ERROR_FACE_DETECT_ENGINE_FAIL = -10;
	/** 人像比对引擎失败 */
	public static final int ERROR_FACE_MATCH_ENGINE_FAIL = -20;
	/** 特征提取失败 */
	public static final int ERROR_EXTRACT_FEATURE_FAIL = -30;
	/** 未检测到人像 */
	public static final int ERROR_NOFACE_DETECTED = -40;
	
	public static final String MENU_STATUS_DISABLE = "0";
	public static final String MENU_STATUS_NORMAL = "1";
	public static final String MENU_STATUS_UNAVAILABLE = "2";
	
	/**
	 * 执行结果标志-失败
	 */
	public static final int FLAG_FAIL = 0;
	/**
	 * 执行结果标志-成功
	 */
	public static final int FLAG_SUCC = 1;
	
	public static final int JSZ_ZXBH_LENGTH = 13;
	public static final int SFZMHM_LENGTH = 18;
	
	/**
	 * Each WHAT_ value is different, with WHAT_UPDATE_PARAM reported by ParamManager.loadParam and
	 * WHAT_CLIENT_CHECK by ParamManager.getParams; a new code must not reuse an existing number or
	 * a Handler could not tell the replies apart.
	 */
	public static final int WHAT_UPDATE_PARAM = 110; //加载系统参数
	public static final int WHAT_CONFIRM = 80;
	public static final int WHAT_CLIENT_CHECK = 120;
	public static final int WHAT_QUERY_INFORMER = 130; //查询举报人信息
	public static final int WHAT_SAVE_INFORMER = 140; // 保存举报人信息
	public static final int WHAT_POSITIVE = 100;
	public static final int WHAT_UPDATE_INFORMER = 150;
	public static final int WHAT_QUERY_SERVERTIME = 160;
	public static final int WHAT_AUTH_CONFIRM = 170;
	public static final int WHAT_FTP_UPLOADING = 180;
	public static final int WHAT_FTP_UPLOADED = 190;
	public static final int WHAT_FTP_DOWNLOADING = 200;
	public static final int WHAT_FTP_DOWNLOADED = 210;
	public static final int WHAT_SAVE_PTRRECORD = 220;
	public static final int WHAT_QUERY_PTRRECORD = 230;
	public static final int WHAT_VIDEO_SECOND = 240;
	public static final int WHAT_QUERY_VERSION = 250;
	public static final int WHAT_UPDATE_CLIENT = 260;
	public static final int WHAT_SAVE_INTERNET_BOUNDARY = 270;
	public static final int WHAT_QUERY_SYNCH_STATUS = 280;
	public static final int WHAT_CONFIRM_LOCATION = 290;
	public static final int WHAT_SKIP_SYJJGW = 300;
	public static final int WHAT_SKIP_YYHGW = 310;
	public static final int WHAT_CONFIRM_REPORT = 90;
}
