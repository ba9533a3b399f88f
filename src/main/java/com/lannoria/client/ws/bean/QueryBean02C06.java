/*
 * Query request for interface 02C06 with the single string field sfzmhm, the same field
 * QueryBean02C06DM builds its XML from.
 */
package com.lannoria.client.ws.bean;

import com.lannoria.client.ws.base.AnnoBeanType;
import com.lannoria.client.ws.base.AnnoIntefaceCode;
import com.lannoria.client.ws.base.EnumBeanType;
import com.lannoria.client.ws.base.RequestBean;

@AnnoBeanType(EnumBeanType.QUERY)
@AnnoIntefaceCode("02C06")
public class QueryBean02C06 extends RequestBean {

    public String sfzmhm;
}
