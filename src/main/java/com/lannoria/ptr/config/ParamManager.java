/*
 * Fetches the enabled parameters of type PTR through BaseRequest.select, as ParamDefault rows, and
 * caches each param_id to param_value pair in a static synchronized map. loadParam(Handler) and
 * getParams run the fetch on a new thread and report to a Handler, under WHAT_UPDATE_PARAM and
 * WHAT_CLIENT_CHECK respectively; the getters only read the cache, so they return nothing useful
 * until a load has succeeded.
 */
package com.lannoria.ptr.config;

import android.os.Handler;

import com.lannoria.client.base.dal.BaseRequest;
import com.lannoria.ptr.bean.ParamDefault;
import com.lannoria.ptr.common.Log;
import com.lannoria.ptr.common.LogManager;
import com.lannoria.ptr.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class ParamManager {
	private static Log log = LogManager.getLog(ParamManager.class);
	
	private final static String PARAM_TYPE = "PTR";
	
	/**
	 * Loads merge with putAll: keys are never removed and a later load overwrites the same keys;
	 * the synchronized wrapper lets the loader threads write while other threads read.
	 */
	private static Map<String, String> params = java.util.Collections.synchronizedMap(new HashMap<String, String>());
	
	public static void loadParam(final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = null;
				try {
					// An exception here was already logged and rethrown by loadParam().
					map = loadParam();
				} catch (Exception e) {
					e.printStackTrace();
					log.error("系统参数加载异常", e);
					CommonUtil.sendMessage(PTR.FLAG_FAIL, PTR.WHAT_UPDATE_PARAM, "系统参数加载失败！", handler);
					return;
				}
				
				if(map == null || map.size() == 0) {
					log.warn("未查到系统参数");
					CommonUtil.sendMessage(PTR.FLAG_FAIL, PTR.WHAT_UPDATE_PARAM, "未查到系统参数！", handler);
					return;
				} 
				
				log.warn("系统参数加载成功:" + map.size());
				CommonUtil.sendMessage(PTR.FLAG_SUCC, PTR.WHAT_UPDATE_PARAM, "系统参数加载成功！", handler);
			}
		}).start();
	}
	
	public static Map<String, String> loadParam() throws Exception {
		Vector<?> vector = null;
		try {
			vector = BaseRequest.select(ParamDefault.class, 
					PTR.APIID, 
					"GET_PARAM", 
					"param_type = '" + PARAM_TYPE + "' and param_status = 'Y'", 
					"param_id,param_value");
			
			// An empty result returns null and leaves the cache untouched.
			if(vector == null || vector.size() == 0) {
				log.warn("未查到系统参数");
				return null;
			}  
			
			Map<String, String> map = new HashMap<String, String>();
			for(int i=0; i<vector.size(); i++) {
				ParamDefault bean = (ParamDefault)vector.get(i);
				
				map.put(bean.getParam_id(), bean.getParam_value());
			}
			
			params.putAll(map);
			
			log.warn("系统参数加载成功:" + map.size());
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			log.error("系统参数加载异常", e);
			throw e;
		}
	}
	
	public static void getParams(final Handler handler) {
		// With no handler to report to, nothing is fetched.
		if(handler == null)
			return;
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				Vector<?> vector = null;
				try {
					vector = BaseRequest.select(ParamDefault.class, 
							PTR.APIID, 
							"GET_PARAM", 
							"param_type = '" + PARAM_TYPE + "' and param_status = 'Y'", 
							"param_id,param_value");
					
					if(vector == null || vector.size() == 0) {
						log.info("未查到系统参数");
						CommonUtil.sendMessage(PTR.FLAG_FAIL, PTR.WHAT_CLIENT_CHECK, "未查询到参数信息，请退出重试！", handler);
						return;
					}  
					
					Map<String, String> map = new HashMap<String, String>();
					for(int i=0; i<vector.size(); i++) {
						ParamDefault bean = (ParamDefault)vector.get(i);
						
						map.put(bean.getParam_id(), bean.getParam_value());
					}
					
					params.putAll(map);
					
					// On success the handler receives the freshly loaded map itself rather than a
					// text message.
					CommonUtil.sendMessage(PTR.FLAG_SUCC, PTR.WHAT_CLIENT_CHECK, map, handler);
				} catch (Exception e) {
					e.printStackTrace();
					log.error("系统参数加载异常", e);
					CommonUtil.sendMessage(PTR.FLAG_FAIL, PTR.WHAT_CLIENT_CHECK, "参数加载异常，请退出重试！", handler);
				}
			}
		}).start();
	}
	
	public static String getParam(String key) {
		String value = params.get(key);
		if (value == null || "".equals(value.trim()) || "null".equalsIgnoreCase(value))
			return null;
		return value;
	}
	
	public static String getParam(String key, String defValue) {
		String value = getParam(key);
		if(value == null)
			return defValue;
		return value;
	}
	
	public static String getParam(String key, int index) {
		String value = getParam(key);
		if(value == null)
			return null;
		
		// Splits only when a comma appears after the first character: for a,b,c index 1 gives b,
		// while a value without a comma is returned for any index; an index past the last element
		// throws ArrayIndexOutOfBoundsException.
		if(!"".equals(value.trim()) && value.indexOf(",") > 0) {
			String[] array = value.split(",");
			return array[index];
		}
		
		return value;
	}
	
	public static int getInt(String key) {
		String value = params.get(key);
		// Returns -1 both when the key is absent and when the value is not a number, so a stored
		// -1 cannot be told apart from either.
		if (value == null || "".equals(value.trim()) || "null".equalsIgnoreCase(value))
			return -1;
		
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public static int getInt(String key, int defValue) {
		String value = getParam(key);
		if(value == null)
			return defValue;
		
		try {
			// parseInt rejects surrounding spaces, so " 5 " yields defValue.
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return defValue;
	}
}
