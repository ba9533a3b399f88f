package com.lannoria.client.base.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * Description: 域标签(字段标签, 字段类型)
 * </p>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ColumnType
{
	/**
	 * @return 域类型(字段类型)
	 */
	public String value();
}
