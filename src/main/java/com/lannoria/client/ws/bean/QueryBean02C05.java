/*
 * Query request for interface 02C05 with one string field, sfzmhm; ResultBean02C05 carries the
 * same interface code.
 */
package com.lannoria.client.ws.bean;

import com.lannoria.client.ws.base.AnnoBeanType;
import com.lannoria.client.ws.base.AnnoIntefaceCode;
import com.lannoria.client.ws.base.EnumBeanType;
import com.lannoria.client.ws.base.RequestBean;

@AnnoBeanType(EnumBeanType.QUERY)
@AnnoIntefaceCode("02C05")
public class QueryBean02C05 extends RequestBean {

    public String sfzmhm;
}
