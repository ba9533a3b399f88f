/*
 * Query result bean for interface 02C05, tied by its annotations to the XML element DrvZp and
 * holding a single string field, zp.
 */
package com.lannoria.client.ws.bean;

import com.lannoria.client.ws.base.AnnoBeanType;
import com.lannoria.client.ws.base.AnnoIntefaceCode;
import com.lannoria.client.ws.base.AnnoXmlElementName;
import com.lannoria.client.ws.base.EnumBeanType;
import com.lannoria.client.ws.base.RequestResultBean;

@AnnoBeanType(EnumBeanType.QUERY_RESULT)
@AnnoIntefaceCode("02C05")
/** 司机照片 */
@AnnoXmlElementName("DrvZp")
public class ResultBean02C05 extends RequestResultBean {

    public String zp;
}
