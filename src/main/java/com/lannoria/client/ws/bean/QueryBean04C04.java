/*
 * Request bean for interface 04C04 with one field and no bean-type annotation.
 */
package com.lannoria.client.ws.bean;

import com.lannoria.client.ws.base.AnnoIntefaceCode;
import com.lannoria.client.ws.base.RequestBean;

@AnnoIntefaceCode("04C04")
public class QueryBean04C04 extends RequestBean {

    public String xh;
}
