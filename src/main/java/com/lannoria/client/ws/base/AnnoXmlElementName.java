/*
 * Runtime-visible class annotation naming an XML element for a bean; ResultBean02C05 uses it with
 * "DrvZp".
 */
package com.lannoria.client.ws.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** XML 元素名称 */
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface AnnoXmlElementName {

    String value();
}
