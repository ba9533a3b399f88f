/*
 * Request-packet row whose fields each carry @Column with a column name that can differ from the
 * field name, as with requestBusness mapped to REQUEST_BUSNESS and str1 mapped to STR1. All seven
 * methods are setters and there are no getters, so this class offers no way to read the values
 * back.
 */
package com.lannoria.ptr.bean;

import com.lannoria.client.base.db.Column;

import java.util.Date;

/**
 * 待提交边界的请求报文
 */
public class RequestPacket {
    /**
     * requestId is whatever the caller sets, because nothing here generates it, unlike the UUID
     * ids of the report beans.
     */
    @Column("REQUEST_ID")
    private String requestId;
    @Column("REQUEST_TIME")
    private Date requestTime;
    //请求类型<QUERY;WRITE>
    @Column("REQUEST_TYPE")
    private String requestType;
    //请求路由<LOCAL;TMIS>
    @Column("REQUEST_ROUTER")
    private String requestRouter;
    //请求业务
    @Column("REQUEST_BUSNESS")
    private String requestBusness;
    //请求内容(JSON)
    @Column("REQUEST_BODY")
    private String requestBody;
    //报告类型
    @Column("STR1")
    private String str1;

    public void setRequestId(String requestId) { this.requestId = requestId; }
    public void setRequestTime(Date requestTime) { this.requestTime = requestTime; }
    public void setRequestType(String requestType) { this.requestType = requestType; }
    public void setRequestRouter(String requestRouter) { this.requestRouter = requestRouter; }
    public void setRequestBusness(String requestBusness) { this.requestBusness = requestBusness; }
    public void setRequestBody(String requestBody) { this.requestBody = requestBody; }
    public void setStr1(String str1) { this.str1 = str1; }
}
