package com.lannoria.client.ws.bean;

import com.lannoria.client.ws.base.AnnoBeanType;
import com.lannoria.client.ws.base.AnnoIntefaceCode;
import com.lannoria.client.ws.base.AnnoXmlElementName;
import com.lannoria.client.ws.base.EnumBeanType;
import com.lannoria.client.ws.base.RequestResultBean;

import java.math.BigDecimal;
import java.util.Date;

/**
 * <pre>
 * 违法信息数据交换查询结果
 */
@AnnoBeanType(EnumBeanType.QUERY_RESULT)
@AnnoIntefaceCode("04C01")
@AnnoXmlElementName("violation")
public class ResultBean04C01 extends RequestResultBean{
	/**
	 * Bound to interface code 04C01 and XML element "violation", the same element name
	 * WriteBean04C54 uses. Fields left unset keep their Java defaults.
	 */
	public String hphm;			// 号牌号码
	public String hpzl;			// 号牌种类
	public String xxly;			// 信息来源
	public String pzbh;
	public String fxjg;			// 发现机关
	public String dh;
	public String wfbh;			// 违法编号
	public String wfxw;			// 违法行为代码
	public String wfdz;			// 违法地址
	public String syxz;			// 使用性质
	public String jkbj;			// 缴款标记
	public Date clsj;			// 处理时间
	public String clfl;
	public Date jkrq;			// 缴款日期
	public String cljg;			// 处理机关
	public String jbr1;			// 经办人1
	public String jbr2;			// 经办人2
	public String jdsbh;		// 决定书编号
	/**
	 * bzz, scz and znj are BigDecimal, so decimal values keep their exact digits and are null when
	 * absent.
	 */
	public BigDecimal bzz;
	public String jsjg;
	public String jsjqbj;
	public String jszh;			// 驾驶证号
	public Date wfsj;			// 违法时间
	public String jllx;			// 记录类型
	public BigDecimal scz;
	public String fzjg;			// 发证机关
	public BigDecimal znj;
	public String sgdj;			// 事故等级
	public String cfzl;			// 处罚种类
	public String zjcx;			// 准驾车型
	public String zsxzqh;		// 住所行政区划
	public String jtfs;			// 交通方式
	public String zsxxdz;		// 住所详细地址
	public String zqmj;
	public String lxfs;			// 联系方式
	public String jkfs;			// 缴款方式
	public String bz;			// 备注
	public String dabh;			// 档案编号
	public String jdcsyr;		// 机动车所有人
	public String dsr;			// 当事人
	public String wfdd;			// 违法地点
	/**
	 * wfjfs is a primitive int, so a missing value reads as 0, not null.
	 */
	public int wfjfs;			// 违法记分数
	public String cljgmc;		// 处理机关名称
	public String fxjgmc;		// 发现机关名称
	/**
	 * fkje is also an int; fractional amounts cannot be held here, and a missing value reads as 0.
	 */
	public int fkje;			// 罚款金额
	public String xrms;
	public String fsjg;
	public String lrr;			// 录入人
	public Date lrsj;			// 录入时间
	public String ryfl;			// 人员分类
	public String jdslb;
	public String ysznj;
	public Date gxsj;			// 数据更新时间
	public String wsjyw;
}
