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
@AnnoIntefaceCode("04C03")
@AnnoXmlElementName("viosurveil")
public class ResultBean04C03 extends RequestResultBean{
	/**
	 * Bound to interface code 04C03 and XML element "viosurveil", the same element name that
	 * WriteBean04C52 and WriteBean04C53 write.
	 */
	public String hphm;			// 号牌号码
	public String hpzl;			// 号牌种类
	public String pzbh;
	public String dh;
	public String xh;			// 序号
	public String wfbh;			// 违法编号
	public String wfxw;			// 违法行为编号
	public String wfdz;			// 违法地址
	public String wfdd;			// 违法地点
	public String syxz;			// 使用性质代码
	public String jkbj;			// 缴款标记
	public String clbj;			// 处理标记
	public Date wfsj;			// 违法时间
	public String jllx;			// 记录类型
	public String csys;			// 车身颜色
	public String jbr;			// 经办人
	/**
	 * bzz and scz are BigDecimal and stay null when absent.
	 */
	public BigDecimal bzz;
	public String jsjg;
	public String cjfs;			// 采集方式
	public String cjjg;			// 采集机关
	public String cjjgmc;		// 采集机关名称
	public String tp;
	public BigDecimal scz;
	public String fzjg;			// 发证机关
	public String cldxbj;		// 处理对象标记
	public String clfl;
	public String cljg;			// 处理机关
	public String cljgmc;		// 处理机关名称
	public String tzsh;			// 通知书号
	public Date tzrq;			// 通知日期
	public String tzbj;			// 通知标记
	public String jtfs;			// 交通方式
	public String lxfs;			// 联系方式
	public Date lrsj;			// 录入时间
	public String lrr;			// 录入人
	public String fdjh;			// 发动机号
	public String xrms;
	public String fsjg;
	public Date gxsj;			// 最后更新时间
	public String jkfs;			// 缴款方式
	/**
	 * fkje, wfjfs and ysfkje are primitive ints, so a missing value reads as 0 and cannot be told
	 * apart from a real zero.
	 */
	public int fkje;			// 罚款金额
	public String zqmj;
	public String clsbdh;		// 车辆识别号
	public String bz;			// 备注
	public String jdcsyr;		// 机动车所有人
	public String dsr;			// 当事人
	public int wfjfs;			// 违法记分数
	public String zsxxdz;		// 住所详细地址
	public String clpp;			// 车辆品牌
	public String zsxzqh;		// 住所行政区划
	public String jdsbh;		// 决定书编号
	public String jdslb;
	public int ysfkje;
	public Date jkrq;			// 缴款日期
	public Date clsj;			// 处理时间
	public String wsjyw;
}
