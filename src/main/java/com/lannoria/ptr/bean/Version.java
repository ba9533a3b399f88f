/*
 * Read-only version row with getters only. serial is an int that defaults to 0, while the text
 * fields stay null unless filled.
 */
package com.lannoria.ptr.bean;

/**
 * APP版本信息（APP_VERSION）
 */
public class Version {
    //版本序号，与versionCode比较
    private int serial;
    //下载地址、文件名
    private String file_url;
    private String file_name;
    //更新说明，'%'为换行
    private String update_describe;

    public int getSerial() { return serial; }
    public String getFile_url() { return file_url; }
    public String getFile_name() { return file_name; }
    /**
     * The text is returned as stored, and the '%' markers are not turned into line breaks here.
     */
    public String getUpdate_describe() { return update_describe; }
}
