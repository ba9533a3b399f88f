/*
 * Reflection helpers that read and write object fields regardless of their access modifiers.
 * getAllFields collects a class's declared fields and those of its superclasses, stopping before
 * Object. It drops names containing "$" and serialVersionUID, and stores the array in a shared
 * static cache keyed by class, so each class is scanned once and later callers get the same array.
 * The name lookups, getValue and both copy methods build on that list and make each matched field
 * accessible before using it. Matching ignores case, either by field name or by Column alias.
 */
package com.lannoria.client.base.util;

import com.lannoria.client.base.db.Column;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeanTools {
	/**
	 * Filled lazily by getAllFields and never cleared; the cached array itself is handed to
	 * callers, so changing its elements changes every later lookup for that class.
	 */
	public static Map<Class<?>, Field[]> cacheFields = new HashMap<Class<?>, Field[]>();

	/** 返回类中所有字段(私有的)
	 * @param type
	 * @return
	 */
	public static Field[] getAllFields(Class<?> type) {
		// 获取父类的所有字段
		ArrayList<Field> fields ;
		Field[] f = cacheFields.get(type);
		if(f != null){
			return f;
		}
		
		fields = new ArrayList<Field>();

		// The list is built subclass first: the type's own declared fields, then each superclass
		// in turn. A field name declared at two levels therefore appears with the subclass one
		// earlier.
		getAllFields(type, fields);
		f = new Field[fields.size()];
		fields.toArray(f);
		cacheFields.put(type, f);
		return f;
	}

	/** 返回指定名字的字段(私有的)
	 * @param type
	 * @param name
	 * @return
	 */
	public static Field getField(Class<?> type, String name) {

		// The first field whose name equals name ignoring case wins, so a subclass field shadows a
		// same-named superclass field; null means nothing matched.
		Field[] javaFields = getAllFields(type);
		for (int i = 0; i < javaFields.length; i++) {
			if (javaFields[i].getName().equalsIgnoreCase(name)) {
				javaFields[i].setAccessible(true);
				return javaFields[i];
			}
		}

		return null;
	}
	/**
	 * Collects every field whose Column value, or its own name when unannotated, equals name
	 * ignoring case. Several can match, for example a field named total and another annotated with
	 * the alias TOTAL. An empty list means no match.
	 */
	private static List<Field> getFieldAnnotation(Class<?> type, String name) {
		// 按注解别名(无注解时按字段名)匹配字段
		List<Field> fields = new ArrayList<Field>();
		String columnName;
		Field[] javaFields = getAllFields(type);
		for (int i = 0; i < javaFields.length; i++) {
			columnName = (javaFields[i].isAnnotationPresent(Column.class))
					? javaFields[i].getAnnotation(Column.class).value().toUpperCase()
					: javaFields[i].getName().toUpperCase();
			if (columnName.equalsIgnoreCase(name.toUpperCase())) {
				javaFields[i].setAccessible(true);
				fields.add(javaFields[i]);
			}
		}

		return fields;
	}
	/**
	 * Same case-insensitive first-match search as the class overload, but over an array the caller
	 * already holds, so the cache is not consulted.
	 */
	public static Field getField(Field[] tmpFields, String name) {
		for (int i = 0; i < tmpFields.length; i++) {
			if (tmpFields[i].getName().equalsIgnoreCase(name)) {
				tmpFields[i].setAccessible(true);
				return tmpFields[i];
			}
		}

		return null;
	}

	/**
	 * 递归获取父类字段
	 * 
	 * @param type
	 * @param fields
	 */
	private static void getAllFields(Class<?> type, ArrayList<Field> fields) {

		if (type == null) {
			return;
		}
		if(fields == null){
			fields = new ArrayList<Field>();
		}

		if (!type.equals(Object.class)) {
			addAllToList(fields, type.getDeclaredFields());
		}
		// Object's own fields are never collected, and recursion stops once the next superclass is
		// Object.
		if (!type.equals(Object.class) && !type.getSuperclass().equals(Object.class)) {
			getAllFields(type.getSuperclass(), fields);
		}
	}

	private static void addAllToList(List<Field> list, Field[] fields) {
		String fieldName;
		for (int i = 0; i < fields.length; i++) {
			fieldName = fields[i].getName();
			// Fields left out here are never matched by any lookup or copied by either copy
			// method.
			if ((fieldName.indexOf("$") < 0) && !fieldName.equals("serialVersionUID")) {
				list.add(fields[i]);
			}
		}

	}

	/** 拷贝一个对象属性到另外一个对象　匹配属性名称(bCopyNull为false时空值不拷贝)
	 * @param sIndex
	 * @param tIndex
	 * @param bCopyNull
	 */
	public static void beanCopy(Object sIndex, Object tIndex, boolean bCopyNull) {
		if(sIndex ==null || tIndex == null){
			return ;
		}
		Field sIndexFields[] = getAllFields(sIndex.getClass());
		Field tmpTIndexField;
		String fieldNameStr;
		Object tmpObj;
		for (Field sIndexField : sIndexFields) {
			// Each source field is looked up on the target by name ignoring case, so a source
			// field amount fills a target field AMOUNT; target fields with no counterpart stay
			// untouched.
			fieldNameStr = sIndexField.getName();

			//-----直接拷贝
			tmpTIndexField = getField(tIndex.getClass(), fieldNameStr);
			// Final target fields are skipped.
			if(tmpTIndexField == null || java.lang.reflect.Modifier.isFinal(tmpTIndexField.getModifiers())){
				continue ;
			}

			try {
				sIndexField.setAccessible(true);
				tmpObj = sIndexField.get(sIndex);
				// Null source values are copied only with bCopyNull; otherwise the target keeps its value.
				if(tmpObj==null && !bCopyNull){
					continue;
				}
				tmpTIndexField.setAccessible(true);
				tmpTIndexField.set(tIndex, tmpObj);
			} catch (IllegalArgumentException e) {
				// A value the target field's type cannot take raises IllegalArgumentException; it
				// is printed and the loop moves on, so one mismatch does not stop the rest of the
				// copy.
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

		}
	

	}

	/** 拷贝一个对象属性到另外一个对象　匹配属性名称
	 * @param sIndex
	 * @param tIndex
	 */
	public static void beanCopy(Object sIndex, Object tIndex) {
		// Null source values are copied too, so matched target fields become null wherever the
		// source is null.
		beanCopy(sIndex, tIndex, true);
	}

	/** 拷贝一个对象属性到另外一个对象　匹配属性别名(目标对象须有别名注解)
	 * @param sIndex
	 * @param tIndex
	 */
	public static void beanCopyByTargetBeanAnnotation(Object sIndex, Object tIndex) {
		if(sIndex ==null || tIndex == null){
			return ;
		}
		Field sIndexFields[] = getAllFields(sIndex.getClass());
		List<Field> tmpTIndex;
		String fieldNameStr;
		Object tmpObj;
		for (Field sIndexField : sIndexFields) {
			fieldNameStr = sIndexField.getName();
			//-----直接拷贝
			tmpTIndex = getFieldAnnotation(tIndex.getClass(), fieldNameStr);
			for (Field tmpTIndexField : tmpTIndex) {
				if(tmpTIndexField == null || java.lang.reflect.Modifier.isFinal(tmpTIndexField.getModifiers())){
					continue ;
				}

				try {
					sIndexField.setAccessible(true);
					tmpObj = sIndexField.get(sIndex);
					if(tmpObj!=null){
						tmpTIndexField.setAccessible(true);
						tmpTIndexField.set(tIndex, tmpObj);
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/** 从　一个类中获取指定属性值
	 * @param obj
	 * @param names
	 * @return
	 */
	public static Object[] getValues(Object obj, String... names) {
		List<Object> vs = new ArrayList<Object>();
		Object fv = null;
		for (int i = 0; i < names.length; i++) {
			fv = null;
			try {
				// Class.getField finds only public fields, inherited ones included, by exact name.
				// A failed name leaves null at its position, so the result has one entry per name:
				// names a and missing give [value of a, null].
				fv = obj.getClass().getField(names[i]).get(obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
			vs.add(fv);
		}
		return vs.toArray();

	}

	/** 从　obj 中取出某个属性值
	 * @param obj
	 * @param name
	 * @return
	 */
	public static Object getValue(Object obj, String name) {
		Object value = null;
		// Uses the case-insensitive lookup above, so private and inherited fields are found. When
		// nothing matches, the null field makes get throw inside the try, the trace is printed,
		// and null is returned.
		Field fieldNameStr = BeanTools.getField(obj.getClass(), name);
		try {
			value = fieldNameStr.get(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	/**
	 * 返回field对应的值
	 * @param obj
	 * @param fieldName
	 * @return
	 * @throws Exception
	 */
	public static Object getFieldData(Object obj,String fieldName)throws Exception{
		Class<?> classType = obj.getClass();
		// getDeclaredField matches the exact name on the runtime class only, so an inherited field
		// throws NoSuchFieldException to the caller.
		Field field = classType.getDeclaredField(fieldName);
		field.setAccessible(true);
		Object o = field.get(obj);
		return o;
	} 
	public static void setFieldData(Object obj,String fieldName,Object fieldValue)throws Exception{
		Class<?> classType = obj.getClass();
		// Same exact-name, runtime-class-only lookup as getFieldData; a value of the wrong type
		// raises IllegalArgumentException to the caller.
		Field field = classType.getDeclaredField(fieldName);
		field.setAccessible(true);
		field.set(obj, fieldValue);
		
	} 
}
