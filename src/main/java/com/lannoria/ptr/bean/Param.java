/*
 * Gathers string constants for requests: interface codes, request types, business types, routers,
 * upload parameters, local write types, data sources and sync methods. The class has no methods or
 * state, so changing a value changes every place that compares against it or sends it. Several
 * groups hold the same words, such as LOCAL and TMIS for both router and data source, and they
 * only differ in which constant name the caller picks.
 */
package com.lannoria.ptr.bean;

/**
 * 参数
 */
public class Param {

    //标识符
    public final static String SEPARATOR = "-";

    /**
     * A carriage return followed by a line feed, the Windows-style line break.
     */
    public final static String BR = "\r\n";

    /**
     * ********************请求接口地址*************************
     */
    public static final String API_04C01 = "04C01";

    public static final String API_04C03 = "04C03";

    /**
     * ********************请求类型*****************************
     */

    //查询
    public static final String REQUEST_TYPE_QUERY = "QUERY";

    //写入
    public static final String REQUEST_TYPE_WRITE = "WRITE";

    /**
     * ***********************请求业务类型*************************
     */

    //绑定银行卡
    public static final String REQUEST_BUSINESS_BIND_BANK = "BIND_BANK";

    //上传视频
    public static final String REQUEST_BUSINESS_UPLOAD_VIDEO = "UPLOAD_VIDEO";

    /**
     * ***************************请求路由************************
     */

    //本地
    public static final String REQUEST_ROUTER_LOCAL = "LOCAL";

    //TMIS
    public static final String REQUEST_ROUTER_TMIS = "TMIS";

    /**
     * *******************上传参数********************************
     */

    //查询绑定
    public static final String QUERY_BIND_STATUS = "QUERY_BIND_STATUS";

    //上传记录查询
    public static final String QUERY_UPLOAD_RECORD = "QUERY_UPLOAD_RECORD";

    /**
     * ******************本地数据写入类型*************************
     */

    //违章代缴
    public final static String LOCAL_WRITE_FEERECORD = "WRITE_FEERECORD";

    public final static String LOCAL_WRITE_TYPE_PAYED_VIO_LOCAL = "0";

    public final static String LOCAL_WRITE_TYPE_PAYED_VIO_TMIS = "0";


    /**
     * ******************数据来源*******************************
     */
    //本地
    public static final String DATA_SOURCE_LOCAL = "LOCAL";

    //主机
    public static final String DATA_SOURCE_TMIS = "TMIS";


    //数据更新方式
    //文件
    public static final String DATA_SYNC_TYPE_FILE = "FILE";
    //数据库
    public static final String DATA_SYNC_TYPE_DB = "DATABASE";


}
