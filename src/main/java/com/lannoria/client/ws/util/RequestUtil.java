package com.lannoria.client.ws.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * request 请求工具
 * 
 *
 */
public class RequestUtil {

	/**
	 * 按照UTF-8对字符串进行编码
	 * @param str
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String encodeUTF8(String str) throws UnsupportedEncodingException {
		return URLEncoder.encode(str, "UTF-8");
	}
	
	/**
	 * 按照UTF-8对字符串进行解码
	 * @param str
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String decodeUTF8(String str) throws UnsupportedEncodingException {
		return URLDecoder.decode(str,"UTF-8");
	}
}
