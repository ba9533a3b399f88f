/*
 * Empty root type shared by the request, result and status beans.
 */
package com.lannoria.client.ws.base;

public class BaseBean {
}
