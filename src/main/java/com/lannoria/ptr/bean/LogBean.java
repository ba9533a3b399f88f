/*
 * Holds one log entry as plain mutable state: client number, log type, severity level, time,
 * message text, source place and an id. Each field has a matching getter and setter with no
 * checks, so null or any string is accepted. Log fills every field except the id before queuing
 * the bean for upload.
 */
package com.lannoria.ptr.bean;

import java.util.Date;

public class LogBean {
    //异常编号
    private String id;

    //客户端编号
    private String client_id;

    //异常类型<SYSTEM:系统异常;PROGRAM:程序异常>
    private String log_type;

    //异常级别<FATAL:致命错误(系统崩溃);ERROR:一般错误(不影响系统正常运行);WARN:警告;INFO:一般信息>
    private String log_level;

    //异常时间
    private Date log_date;

    //异常信息
    private String log_info;

    //异常位置
    private String log_place;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getLog_type() {
        return log_type;
    }

    public void setLog_type(String log_type) {
        this.log_type = log_type;
    }

    public String getLog_level() {
        return log_level;
    }

    public void setLog_level(String log_level) {
        this.log_level = log_level;
    }

    public Date getLog_date() {
        return log_date;
    }

    /**
     * The Date reference is stored as given, so changing that Date object afterwards also changes
     * this entry's time.
     */
    public void setLog_date(Date log_date) {
        this.log_date = log_date;
    }

    public String getLog_info() {
        return log_info;
    }

    public void setLog_info(String log_info) {
        this.log_info = log_info;
    }

    public String getLog_place() {
        return log_place;
    }

    public void setLog_place(String log_place) {
        this.log_place = log_place;
    }
}
