/*
 * Write-request bean for interface code 00W03, carrying one record as public fields with no
 * methods.
 */
package com.lannoria.client.ws.bean;

import com.lannoria.client.ws.base.AnnoBeanType;
import com.lannoria.client.ws.base.AnnoIntefaceCode;
import com.lannoria.client.ws.base.EnumBeanType;
import com.lannoria.client.ws.base.RequestBean;

@AnnoBeanType(EnumBeanType.WRITE)
@AnnoIntefaceCode("00W03")
public class WriteBean00W03 extends RequestBean {
	public String kdsj;
	public String sbbh;
	public String syxz;
	public String jdcsyr;
	public String xh;
	public String fdjh;
	public String hphm;
	public String hpzl;
	public String wfdd;
	public String wfdz;
	public String wfsj;
	public String wfxw;
	public String jtfs;
	public String wd;
	public String jd;
	public String zsxxdz;
	public String lxfs;
	public String dh;
	public String tzsh;
	/**
	 * tzrq, like every other date field here, is a String, so its format is not checked in this
	 * bean.
	 */
	public String tzrq;
	public String tzbj;
	public String zsxzqh;
	public String rksj;
	public String ddms;
	public String scz;
	/**
	 * zpsl is the only primitive field; as a long it defaults to 0 when never set, not null.
	 */
	public long zpsl;
	public String cjfs;
	public String csys;
	public String cjjg;
	public String xzqh;
	public String spdz;
	public String zt;
	public String clfl;
	public String clpp;
	public String clsbdh;
	public String sfzx;
	public String lddm;
	public String bzz;
	public String zqmj;
	public String ywzl;
	public String fzjg;
}
