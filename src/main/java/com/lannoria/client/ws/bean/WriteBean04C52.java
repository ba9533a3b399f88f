/*
 * Write-request bean for interface code 04C52 under element viosurveil. Every field is a String,
 * so dates such as wfsj and tzrq and all codes travel as text, without conversion or validation in
 * this bean.
 */
package com.lannoria.client.ws.bean;

import com.lannoria.client.ws.base.AnnoBeanType;
import com.lannoria.client.ws.base.AnnoIntefaceCode;
import com.lannoria.client.ws.base.AnnoXmlElementName;
import com.lannoria.client.ws.base.EnumBeanType;
import com.lannoria.client.ws.base.RequestBean;

/**
 * <pre>
 * 违法信息数据交换写入
 */
@AnnoBeanType(EnumBeanType.WRITE)
@AnnoIntefaceCode("04C52")
@AnnoXmlElementName("viosurveil")
public class WriteBean04C52 extends RequestBean {

	public String hphm;
	public String hpzl;
	public String xh;
	public String fdjh;
	public String wfsj;
	public String wfxw;
	public String wfdz;
	public String wfdd;
	public String clsbdh;
	public String zqmj;
	public String csys;

	public String zsxxdz;
	public String zsxzqh;
	public String xzqh;

	public String sbbh;
	public String jdcsyr;

	public String lxfs;
	public String jtfs;
	public String cjjg;
	public String cjfs;
	public String syxz;
	public String scz;
	public String lddm;
	public String ddms;
	public String bzz;
	public String spdz;

	public String dh;
	public String clfl;
	public String fzjg;
	/**
	 * zpstr1 to zpstr3 are three fixed slots, not a list, so one record carries at most three such
	 * strings.
	 */
	public String zpstr1;
	public String zpstr2;
	public String zpstr3;
	public String clpp;

	public String tzsh;
	public String tzrq;
}
