/*
 * Serializable informer record whose key field id is filled at construction with a random UUID
 * stripped of its hyphens, giving 32 lower-case hex characters. There is no setter for id, so the
 * key stays fixed for the object's life. The other fields are plain values with setters, and
 * several of them have setters only (rzsj, jbrzt, zcsj, the device fields and the version pair),
 * so this class writes them but never reads them back.
 */
package com.lannoria.ptr.bean;

import com.lannoria.client.base.db.Id;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

/**
 * 举报人信息
 */
public class PtrInformer implements Serializable {
    //编号，新建时即生成
    @Id
    private String id = UUID.randomUUID().toString().replace("-", "");
    //手机号码
    private String sjhm;
    //登录密码
    private String dlmm;
    //姓名
    private String xm;
    //性别
    private String xb;
    //身份证号
    private String sfzh;
    //开户银行
    private String khyh;
    //银行卡号
    private String yhkh;
    //认证时间
    private Date rzsj;
    //同步标记<0:未同步;1:已同步待确认;2:认证通过>
    private String tbbj;
    //举报人状态
    private String jbrzt;
    //注册时间
    private Date zcsj;
    //最后登录时间
    private Date scdlsj;
    //设备信息
    private String imei;
    private String sbpp;
    private String sbxh;
    private String xtbb;
    private String sn;
    //版本号、版本名称
    private int bbh;
    private String bbmc;

    /**
     * After Java deserialization the id comes from the stream and the UUID initializer does not
     * run again, so a restored record keeps its original key.
     */
    public String getId() { return id; }
    public String getSjhm() { return sjhm; }
    public void setSjhm(String sjhm) { this.sjhm = sjhm; }
    public String getDlmm() { return dlmm; }
    public void setDlmm(String dlmm) { this.dlmm = dlmm; }
    public String getXm() { return xm; }
    public void setXm(String xm) { this.xm = xm; }
    public String getXb() { return xb; }
    public void setXb(String xb) { this.xb = xb; }
    public String getSfzh() { return sfzh; }
    public void setSfzh(String sfzh) { this.sfzh = sfzh; }
    public String getKhyh() { return khyh; }
    public void setKhyh(String khyh) { this.khyh = khyh; }
    public String getYhkh() { return yhkh; }
    public void setYhkh(String yhkh) { this.yhkh = yhkh; }
    public void setRzsj(Date rzsj) { this.rzsj = rzsj; }
    public String getTbbj() { return tbbj; }
    public void setTbbj(String tbbj) { this.tbbj = tbbj; }
    public void setJbrzt(String jbrzt) { this.jbrzt = jbrzt; }
    public void setZcsj(Date zcsj) { this.zcsj = zcsj; }
    public Date getScdlsj() { return scdlsj; }
    public void setScdlsj(Date scdlsj) { this.scdlsj = scdlsj; }
    public void setImei(String imei) { this.imei = imei; }
    public void setSbpp(String sbpp) { this.sbpp = sbpp; }
    public void setSbxh(String sbxh) { this.sbxh = sbxh; }
    public void setXtbb(String xtbb) { this.xtbb = xtbb; }
    public void setSn(String sn) { this.sn = sn; }
    /**
     * bbh is a primitive int, so it holds 0 rather than null until this is called, unlike every
     * other field here.
     */
    public void setBbh(int bbh) { this.bbh = bbh; }
    public void setBbmc(String bbmc) { this.bbmc = bbmc; }
}
