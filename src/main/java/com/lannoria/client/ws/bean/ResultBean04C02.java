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
@AnnoIntefaceCode("04C02")
@AnnoXmlElementName("vioforce")
public class ResultBean04C02 extends RequestResultBean{
	/**
	 * Bound to interface code 04C02 and XML element "vioforce". Every field is an object type, so
	 * each one is null until set.
	 */
	public String xh;			// 序号
	public String hphm;			// 号牌号码
	public String hpzl;			// 号牌种类
	public String pzbh;
	public String fxjg;			// 发现机关代码
	public String fxjgmc;		// 发现机关名称
	public String dh;
	public String wsjyw;
	/**
	 * wfxw1 to wfxw5 give one record room for at most five violation behaviours; there is no slot
	 * for a sixth.
	 */
	public String wfxw1;		// 违法行为 1
	public String wfxw2;		// 违法行为 2
	public String wfxw3;		// 违法行为 3
	public String wfxw4;		// 违法行为 4
	public String wfxw5;		// 违法行为 5
	public String wfdz;			// 违法地址
	public String wfdd;			// 违法地点
	public String syxz;			// 使用性质代码
	public String cjbj;
	/**
	 * cjsj, jscjsj, wfsj, lrsj and gxsj are Date objects, so each is null when the response omits
	 * it.
	 */
	public Date cjsj;
	public String lczt;			// 流程状态
	public Date wfsj;			// 违法时间
	public String jllx;			// 记录类型
	public Date jscjsj;
	/**
	 * scz1 to scz5 and bzz1 to bzz5 are BigDecimal, keeping exact decimal digits.
	 */
	public BigDecimal scz1;
	public BigDecimal scz2;
	public BigDecimal scz3;
	public BigDecimal scz4;
	public BigDecimal scz5;
	public String bz;			// 备注
	public String dabh;			// 档案编号
	public String jdcsyr;		// 机动车所有人
	public String dsr;			// 当事人
	public String zsxxdz;		// 住所详细地址
	public String zqmj;
	public BigDecimal bzz1;
	public BigDecimal bzz2;
	public BigDecimal bzz3;
	public BigDecimal bzz4;
	public BigDecimal bzz5;
	public String jdsbh;		// 决定书编号
	public String zjcx;			// 驾驶证的准驾车型
	public String jsjg;
	public String jsjqbj;
	public String jszh;			// 驾驶证号
	public String wslb;
	public String fzjg;			// 发证机关
	public String xxly;			// 信息来源
	public String jtfs;			// 交通方式
	public String lxfs;			// 联系方式
	public String sgdj;			// 事故等级
	public String lrr;			// 录入人
	public Date lrsj;			// 录入时间
	public Date gxsj;			// 最后更新时间
	public String dsryy;
	public String cldxbj;		// 处理对象标记
	public String clfl;
	public String cljg;			// 处理机关
	public String cljgmc;		// 处理机关名称
	public String fsjg;
	public String fdjh;			// 发动机号
	public String xrms;
	public String zsxzqh;		// 住所行政区划
	public String clsbdh;		// 车辆识别号
	public String mjyj;
	public String ryfl;			// 人员分类
	public String qzcslx;		// 强制措施类型
	public String qtqzcs;		// 其他强制措施
	public String ylzz1;		// 预留字段 1
}
