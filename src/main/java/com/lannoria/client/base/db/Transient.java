package com.lannoria.client.base.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * Description: 瞬态标签(此标签标识的域不参与ORM)
 * </p>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Transient
{
	/**
	 * @return 是否瞬态
	 */
	public boolean value() default true;
}
