package com.lannoria.client.base.service;

public class JServiceBean
{
	// 签名
	private String sign = "";
	
	// 数据来源
	private String appid = "";
	private String appkey = "";
	
	// 格式
	private String format = "json";
	// 参数串
	private String paraStr = "";
	// 是否压缩,当参数串长度达到5000时压缩
	private String compression = "";
	// 时间戳
	private String timestamp = "";
	
	// 接口名
	private String apiMethod = "";
	
	/**
	 * @return the appid
	 */
	public String getAppid()
	{
		return appid;
	}
	
	/**
	 * @return the appkey
	 */
	public String getAppkey()
	{
		return appkey;
	}
	
	/**
	 * @return the compression
	 */
	public String getCompression()
	{
		return compression;
	}
	
	/**
	 * @return the format
	 */
	public String getFormat()
	{
		return format;
	}
	
	/**
	 * @return the paraStr
	 */
	public String getParaStr()
	{
		return paraStr;
	}
	
	/**
	 * @return the sign
	 */
	public String getSign()
	{
		return sign;
	}
	
	/**
	 * @return the timestamp
	 */
	public String getTimestamp()
	{
		return timestamp;
	}
	
	/**
	 * @return the apiMethod
	 */
	public String getApiMethod()
	{
		return apiMethod;
	}
	
	/**
	 * @param appid
	 *            the appid to set
	 */
	public void setAppid(String appid)
	{
		this.appid = appid;
	}
	
	/**
	 * @param appkey
	 *            the appkey to set
	 */
	public void setAppkey(String appkey)
	{
		this.appkey = appkey;
	}
	
	/**
	 * @param format
	 *            the format to set
	 */
	public void setFormat(String format)
	{
		this.format = format;
	}
	
	/**
	 * @param paraStr
	 *            the paraStr to set
	 */
	public void setParaStr(String paraStr)
	{
		compression = "0";
		if (paraStr.length() >= 5000)
		{
			paraStr = StringTools.compress(paraStr);
			compression = "1";
		}
		this.paraStr = paraStr;
	}
	
	/**
	 * @param timestamp
	 *            the timestamp to set
	 */
	public void setTimestamp(String timestamp)
	{
		this.timestamp = timestamp;
	}
	
	/**
	 * @param apiMethod
	 *            the apiMethod to set
	 */
	public void setApiMethod(String apiMethod)
	{
		this.apiMethod = apiMethod;
	}
	
	public String getRequestInfo()
	{
		return "";
	}
	
}
