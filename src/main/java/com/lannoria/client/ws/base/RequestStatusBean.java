/*
 * Request status holding a row count, a message, a code and a vector of result beans.
 */
package com.lannoria.client.ws.base;

import java.util.Vector;

public class RequestStatusBean extends BaseBean {
    public int rownum;
    public Vector<RequestResultBean> resultBeans;
    public String message;
    public String code;
}
