/*
 * Runtime-visible class annotation tagging a bean with its EnumBeanType, as on QueryBean01C21 and
 * ResultBean02C05.
 */
package com.lannoria.client.ws.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface AnnoBeanType {

    EnumBeanType value();
}
