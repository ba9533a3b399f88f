/*
 * Three @Column-mapped fields with no methods at all, so this class itself neither sets nor reads
 * them.
 */
package com.lannoria.ptr.bean;

import com.lannoria.client.base.db.Column;

import java.util.Date;

/**
 * 边界返回的响应报文，RESPONSE_ID为对应的请求编号
 */
public class ResponsePacket {
    @Column("RESPONSE_ID")
    private String responseId;
    @Column("RESPONSE_TIME")
    private Date responseTime;
    @Column("RESPONSE_BODY")
    private String responseBody;
}
