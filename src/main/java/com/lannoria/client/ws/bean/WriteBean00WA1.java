/*
 * Write-request bean for interface code 00WA1 whose fields are all Strings. czlx holds its code as
 * text, so a value outside 0 to 3 is not rejected here.
 */
package com.lannoria.client.ws.bean;

import com.lannoria.client.ws.base.AnnoBeanType;
import com.lannoria.client.ws.base.AnnoIntefaceCode;
import com.lannoria.client.ws.base.EnumBeanType;
import com.lannoria.client.ws.base.RequestBean;

/**
 * <pre>
 * 00WA1终端设备基本信息同步 
 */
@AnnoBeanType(EnumBeanType.WRITE)
@AnnoIntefaceCode("00WA1")
public class WriteBean00WA1 extends RequestBean{
	
	public String sbbh;
	public String sbxh;
	public String sbpp;
	/**
	 * 0执法平板 1执法记录仪 2身份识别仪 3抓拍设备
	 */
	public String czlx;
	public String os;
	public String imei;
	public String glbm;
}
