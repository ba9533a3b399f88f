/*
 * Write-request bean for interface code 00W01, carrying one record as public fields, with no
 * methods and no element-name annotation.
 */
package com.lannoria.client.ws.bean;

import com.lannoria.client.ws.base.AnnoBeanType;
import com.lannoria.client.ws.base.AnnoIntefaceCode;
import com.lannoria.client.ws.base.EnumBeanType;
import com.lannoria.client.ws.base.RequestBean;

@AnnoBeanType(EnumBeanType.WRITE)
@AnnoIntefaceCode("00W01")
public class WriteBean00W01 extends RequestBean {
	public String scz;
	/**
	 * fkje is the only non-String field here; as a primitive long it defaults to 0, so an unset
	 * amount cannot be told apart from zero.
	 */
	public long fkje;
	public String kdsj;
	public String rksj;
	public String dabh;
	public String hphm;
	public String hpzl;
	public String wfxw;
	/**
	 * Time values such as wfsj, kdsj, rksj and clsj are plain Strings, so this bean does no date
	 * parsing or format checking.
	 */
	public String wfsj;
	public String wfdd;
	public String jszh;
	public String dsr;
	public String dh;
	public String fxjg;
	public String sgdj;
	public String sbbh;
	public String clsj;
	public String clfl;
	public String jkbj;
	public String jkfs;
	public String jkrq;
	public String lxfs;
	public String jtfs;
	public String zjcx;
	public String sfzx;
	public String zsxzqh;
	public String zsxxdz;
	public String syxz;
	public String ryfl;
	public String wd;
	public String jd;
	public String wfdz;
	public String zqmj;
	public String fzjg;
	public String bzz;
	public String cfzl;
	public String sfzdry;
	public String xzqh;
	public String ddms;
	public String jsjqbj;
	public String jdcsyr;
	public String zt;
	public String jdsbh;
	public String lddm;
	public String xcfw;
	public String zxbh;
}
