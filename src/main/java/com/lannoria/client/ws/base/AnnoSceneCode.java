/*
 * Runtime-visible class annotation carrying a scene code string; QueryBean01C21 and QueryBean04C01
 * carry the same value.
 */
package com.lannoria.client.ws.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 场景编码 */
// 使用范围
@Target({ ElementType.TYPE })
// 让注解可以在运行期间通过反射找到
@Retention(RetentionPolicy.RUNTIME)
public @interface AnnoSceneCode {

    String value();
}
