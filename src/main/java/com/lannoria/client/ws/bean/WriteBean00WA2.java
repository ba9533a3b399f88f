/*
 * Write-request bean for interface code 00WA2 whose fields are all Strings. czlx keeps its code as
 * text, so a value other than 0, 1 or 2 is not rejected here.
 */
package com.lannoria.client.ws.bean;

import com.lannoria.client.ws.base.AnnoBeanType;
import com.lannoria.client.ws.base.AnnoIntefaceCode;
import com.lannoria.client.ws.base.EnumBeanType;
import com.lannoria.client.ws.base.RequestBean;

/**
 * <pre>
 * 00WA2终端用户卡基本信息同步
 */
@AnnoBeanType(EnumBeanType.WRITE)
@AnnoIntefaceCode("00WA2")
public class WriteBean00WA2 extends RequestBean{
	
	public String bmdm;
	public String bmmc;
	/**
	 * 0编号制卡 1警号绑定 2警号解绑
	 */
	public String czlx;
	public String jybh;
	public String sbbh;
	public String simid;
	public String tfid;
	public String xm;
}
