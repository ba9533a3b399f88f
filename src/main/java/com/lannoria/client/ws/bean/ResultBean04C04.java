/*
 * Result bean for interface code 04C04 under the viojdczp element; it holds plain public fields
 * and has no behaviour of its own beyond RequestResultBean.
 */
package com.lannoria.client.ws.bean;

import com.lannoria.client.ws.base.AnnoIntefaceCode;
import com.lannoria.client.ws.base.AnnoXmlElementName;
import com.lannoria.client.ws.base.RequestResultBean;

import java.util.Date;

/**
 * <pre>
 * 违法信息数据交换查询结果
 */
@AnnoIntefaceCode("04C04")
@AnnoXmlElementName("viojdczp")
public class ResultBean04C04 extends RequestResultBean{
	public String hphm;			// 号牌号码
	public String hpzl;			// 号牌种类
	public String xh;			// 序号
	public String jllx;			// 记录类型
	public String zpstr1;		// 照片 1
	public String zpstr2;		// 照片 2
	public String zpstr3;		// 照片 3
	public Date lrsj;			// 录入时间
}
