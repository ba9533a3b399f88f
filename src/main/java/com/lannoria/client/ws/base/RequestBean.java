/*
 * Empty base type for request beans such as the QueryBean classes.
 */
package com.lannoria.client.ws.base;

public class RequestBean extends BaseBean {
}
