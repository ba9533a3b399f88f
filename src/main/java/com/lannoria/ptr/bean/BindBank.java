/*
 * Mutable holder with nine fields and a plain getter and setter for each. Nothing is validated, so
 * every field stays null until it is set.
 */
package com.lannoria.ptr.bean;

import java.util.Date;

/**
 * 绑定银行卡报文内容，以JSON写入请求报文
 */
public class BindBank {
    private String name;
    private String gender;
    private String phone;
    private String idNum;
    private String bankName;
    private String bankCard;
    /**
     * The setter keeps the caller's Date object itself rather than a copy, so changing that Date
     * later also changes this field.
     */
    private Date bindTime;
    /**
     * queryCode and queryCode1 are two independent fields, and setting one leaves the other
     * unchanged.
     */
    private String queryCode;
    private String queryCode1;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getIdNum() { return idNum; }
    public void setIdNum(String idNum) { this.idNum = idNum; }
    public String getBankName() { return bankName; }
    public void setBankName(String bankName) { this.bankName = bankName; }
    public String getBankCard() { return bankCard; }
    public void setBankCard(String bankCard) { this.bankCard = bankCard; }
    public Date getBindTime() { return bindTime; }
    public void setBindTime(Date bindTime) { this.bindTime = bindTime; }
    public String getQueryCode() { return queryCode; }
    public void setQueryCode(String queryCode) { this.queryCode = queryCode; }
    public String getQueryCode1() { return queryCode1; }
    public void setQueryCode1(String queryCode1) { this.queryCode1 = queryCode1; }
}
