/*
 * Query request for interface code 01C21 with three public string fields as parameters, annotated
 * with a scene code as well.
 */
package com.lannoria.client.ws.bean;

import com.lannoria.client.ws.base.AnnoBeanType;
import com.lannoria.client.ws.base.AnnoIntefaceCode;
import com.lannoria.client.ws.base.AnnoSceneCode;
import com.lannoria.client.ws.base.EnumBeanType;
import com.lannoria.client.ws.base.RequestBean;

@AnnoBeanType(EnumBeanType.QUERY)
@AnnoIntefaceCode("01C21")
@AnnoSceneCode("420002180302000085")
public class QueryBean01C21 extends RequestBean {

    public String hphm;
    public String hpzl;
    public String dabh;
}
