/*
 * Write-request bean for interface code 04C54 under element violation, carrying one record per
 * instance. Apart from fkje, every field is a String and is passed as text.
 */
package com.lannoria.client.ws.bean;

import com.lannoria.client.ws.base.AnnoBeanType;
import com.lannoria.client.ws.base.AnnoIntefaceCode;
import com.lannoria.client.ws.base.AnnoXmlElementName;
import com.lannoria.client.ws.base.EnumBeanType;
import com.lannoria.client.ws.base.RequestBean;

/**
 * <pre>
 * 04C54违法信息写入
 */
@AnnoBeanType(EnumBeanType.WRITE)
@AnnoIntefaceCode("04C54")
@AnnoXmlElementName("violation")
public class WriteBean04C54 extends RequestBean{
	
	public String lddm;
	public String clsj;
	public String jdsbh;
	public String dabh;
	public String hphm;
	public String hpzl;
	public String scz;
	/**
	 * fkje is a double here, unlike the long used in the 00W01 bean. Binary floating point cannot
	 * hold every decimal amount exactly, and an unset value reads as 0.0.
	 */
	public double fkje;
	public String ddms;
	public String wfxw;
	public String wfsj;
	public String wfdd;
	public String jszh;
	public String dh;
	public String clfl;
	public String fxjg;
	public String sgdj;
	public String jkbj;
	public String jkfs;
	public String jkrq;
	public String lxfs;
	public String jtfs;
	public String zsxzqh;
	public String zsxxdz;
	public String syxz;
	public String ryfl;
	public String zqmj;
	public String fzjg;
	public String bzz;
	public String cfzl;
	public String xzqh;
	public String zjcx;
	public String jdcsyr;
	public String jsjqbj;
	public String dsr;
	public String wfdz;
	/**
	 * wd and jd are Strings, so this bean checks no numeric range or format for them.
	 */
	public String wd;
	public String jd;
}
