/*
 * Query request for interface 04C03 with four public string fields and no scene code annotation.
 */
package com.lannoria.client.ws.bean;

import com.lannoria.client.ws.base.AnnoBeanType;
import com.lannoria.client.ws.base.AnnoIntefaceCode;
import com.lannoria.client.ws.base.EnumBeanType;
import com.lannoria.client.ws.base.RequestBean;

@AnnoBeanType(EnumBeanType.QUERY)
@AnnoIntefaceCode("04C03")
public class QueryBean04C03 extends RequestBean {

    public String hphm;
    public String hpzl;
    public String xh;
    public String clbj;
}
