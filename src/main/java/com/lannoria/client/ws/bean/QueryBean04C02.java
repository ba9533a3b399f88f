/*
 * Query request for interface 04C02 with five public string fields; unlike 04C01 it carries no
 * scene code annotation.
 */
package com.lannoria.client.ws.bean;

import com.lannoria.client.ws.base.AnnoBeanType;
import com.lannoria.client.ws.base.AnnoIntefaceCode;
import com.lannoria.client.ws.base.EnumBeanType;
import com.lannoria.client.ws.base.RequestBean;

@AnnoBeanType(EnumBeanType.QUERY)
@AnnoIntefaceCode("04C02")
public class QueryBean04C02 extends RequestBean {

    public String dabh;
    public String jszh;
    public String pzbh;
    public String xh;
    public String cjbj;
}
