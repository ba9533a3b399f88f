/*
 * Empty base type for result beans such as ResultBean02C05.
 */
package com.lannoria.client.ws.base;

public class RequestResultBean extends BaseBean {
}
