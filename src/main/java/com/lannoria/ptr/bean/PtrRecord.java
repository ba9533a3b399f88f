/*
 * Serializable report record keyed by an id that is built at construction from a random UUID
 * without hyphens, giving 32 hex characters. Because id has no setter, it can be handed to other
 * steps before the record is saved and will still match. Most other fields are plain values.
 * jbrid, hpzl, wfms, wfsj, spdz and spdz2 have setters only, and reason has a getter only.
 */
package com.lannoria.ptr.bean;

import com.lannoria.client.base.db.Id;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

/**
 * 举报记录
 */
public class PtrRecord implements Serializable {
    //编号，新建时即生成（上传视频时已用作关联编号）
    @Id
    private String id = UUID.randomUUID().toString().replace("-", "");
    //举报人编号
    private String jbrid;
    //举报类型<1:车辆违停;2:不礼让行人>
    private String jblx;
    //号牌号码、号牌种类
    private String hphm;
    private String hpzl;
    //违法地点、违法描述、违法时间
    private String wfdd;
    private String wfms;
    private Date wfsj;
    //上传时间
    private Date scsj;
    //视频地址
    private String spdz;
    /**
     * spdz2 is a second video address kept separate from spdz; each has its own setter and neither
     * is read back here.
     */
    private String spdz2;
    //审核状态、举报有效状态、原因
    private String shzt;
    private String jbyxzt;
    private String reason;

    public String getId() { return id; }
    public void setJbrid(String jbrid) { this.jbrid = jbrid; }
    public String getJblx() { return jblx; }
    public void setJblx(String jblx) { this.jblx = jblx; }
    public String getHphm() { return hphm; }
    public void setHphm(String hphm) { this.hphm = hphm; }
    public void setHpzl(String hpzl) { this.hpzl = hpzl; }
    public String getWfdd() { return wfdd; }
    public void setWfdd(String wfdd) { this.wfdd = wfdd; }
    public void setWfms(String wfms) { this.wfms = wfms; }
    public void setWfsj(Date wfsj) { this.wfsj = wfsj; }
    public Date getScsj() { return scsj; }
    public void setScsj(Date scsj) { this.scsj = scsj; }
    public void setSpdz(String spdz) { this.spdz = spdz; }
    public void setSpdz2(String spdz2) { this.spdz2 = spdz2; }
    public String getShzt() { return shzt; }
    public void setShzt(String shzt) { this.shzt = shzt; }
    public String getJbyxzt() { return jbyxzt; }
    public void setJbyxzt(String jbyxzt) { this.jbyxzt = jbyxzt; }
    /**
     * No setter exists for reason, so on a record built with new it stays null.
     */
    public String getReason() { return reason; }
}
