/*
 * Runtime-visible class annotation holding an interface code string, such as "02C05" on both
 * QueryBean02C05 and ResultBean02C05.
 */
package com.lannoria.client.ws.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 接口 编号 */
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface AnnoIntefaceCode {

    String value();
}
