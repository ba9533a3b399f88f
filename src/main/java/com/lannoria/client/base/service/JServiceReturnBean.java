/*
 * Plain mutable holder for one web-service reply: each of the six string fields has a getter and a
 * setter, nothing is checked or derived, and every field stays null until it is set.
 */
package com.lannoria.client.base.service;

/**
 * Reply of the web service: sign, format, value, compression, status and info.
 */
public class JServiceReturnBean
{
	private String sign;
	private String format;
	/**
	 * returnStr is stored exactly as given, and nothing in this class decodes it according to
	 * format or compression.
	 */
	private String returnStr;
	private String compression;
	private String status;
	private String info;

	public String getSign() { return sign; }
	public void setSign(String sign) { this.sign = sign; }
	public String getFormat() { return format; }
	public void setFormat(String format) { this.format = format; }
	public String getReturnStr() { return returnStr; }
	public void setReturnStr(String returnStr) { this.returnStr = returnStr; }
	public String getCompression() { return compression; }
	public void setCompression(String compression) { this.compression = compression; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getInfo() { return info; }
	public void setInfo(String info) { this.info = info; }
}
