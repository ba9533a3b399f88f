/*
 * Query request for interface 04C01 with a scene code annotation; it has no methods, so its five
 * public string fields hold its whole state.
 */
package com.lannoria.client.ws.bean;

import com.lannoria.client.ws.base.AnnoBeanType;
import com.lannoria.client.ws.base.AnnoIntefaceCode;
import com.lannoria.client.ws.base.AnnoSceneCode;
import com.lannoria.client.ws.base.EnumBeanType;
import com.lannoria.client.ws.base.RequestBean;

@AnnoBeanType(EnumBeanType.QUERY)
@AnnoIntefaceCode("04C01")
@AnnoSceneCode("420002180302000085")
public class QueryBean04C01 extends RequestBean {

    public String dabh;
    public String wfbh;
    public String jszh;
    public String jdsbh;
    public String jkbj;
}
