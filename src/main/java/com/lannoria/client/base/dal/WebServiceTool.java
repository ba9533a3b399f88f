/*
 * Turns model objects into parallel arrays of column names, type codes and string values by
 * reflecting over the fields from BeanTools.getAllFields. Fields marked @Transient are skipped,
 * @Column renames a field, and getType reduces Java type names to one-letter codes. The insert
 * form returns names, types and a list of value rows. The update form keeps only the fields named
 * in idName and adds one condition fragment per model, built from the @Id field.
 */
package com.lannoria.client.base.dal;

import com.lannoria.client.base.db.Column;
import com.lannoria.client.base.db.ColumnType;
import com.lannoria.client.base.db.Id;
import com.lannoria.client.base.db.Transient;
import com.lannoria.client.base.util.BeanTools;
import com.lannoria.client.base.util.DateUtil;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class WebServiceTool extends WebServiceDAL {

	public static List<Object> convertBeanToNameTypeValue(Vector<Object> models)
			throws IllegalArgumentException, IllegalAccessException {

		List<Object> list = new ArrayList<Object>();
		List<String> columnNames = new ArrayList<String>();
		List<String> columnTypes = new ArrayList<String>();
		List<String[]> paramsDatas = new ArrayList<String[]>();


		// i stays 1 only while the first model is read and is set to 2 after each model.
		int i = 1;
		for (Object model : models) {
			List<String> paramsData = new ArrayList<String>();

			Field[] fields = BeanTools.getAllFields(model.getClass());
			for (int j = 0; j < fields.length; j++) {
				Field field = fields[j];
				field.setAccessible(true);

				if (field.isAnnotationPresent(Transient.class)) {
					continue;
				}
				// column names and types are taken from the first model only
				if (i == 1){
					if (field.isAnnotationPresent(Column.class)) {
						// 如果存在注解就用注解的名称
						columnNames.add(field.getAnnotation(Column.class)
								.value());
					} else {
						// 没有就用变量名称
						columnNames.add(field.getName());
					}
					columnTypes.add(getType(field.getType().getName()));
				}

				String type = field.getType().getName();
				if (type.equals("char")) {
					char ch = field.getChar(model);
					// A zero char counts as unset and is sent as an empty string.
					if (ch == '\0'){
						paramsData.add("");
					}else{
						paramsData.add(ch + "");
					}
				} else if (type.equals("int")) {
					paramsData.add(field.getInt(model) + "");
				} else if (type.equals("double")) {
					paramsData.add(field.getDouble(model) + "");
				} else if (type.equals("float")) {
					paramsData.add(field.getFloat(model) + "");
				} else if (type.equals("long")) {
					paramsData.add(field.getLong(model) + "");
				} else if (type.equals("java.lang.String")) {
					String value = (String) field.get(model);
					if (value == null) {
						value = "";
					}
					paramsData.add(value);
				} else if (type.equals("java.util.Date")
						|| type.equals("java.sql.Date")) {
					// Dates are formatted with DateUtil.TIME_PATTEN, and a null date is sent as an
					// empty string.
					java.util.Date date = (java.util.Date) field.get(model);
					String value = "";
					if (date != null) {
						SimpleDateFormat sdf = new SimpleDateFormat(
								DateUtil.TIME_PATTEN);
						String temp = sdf.format(date);
						if (temp != null) {
							value = temp;
						}
					}
					paramsData.add(value);
				} else {
					// Any other field type is read through a String cast, and null is sent as
					// empty.
					String value = (String) field.get(model);
					if (value == null) {
						value = "";
					}
					paramsData.add(value);
				}

			}
			paramsDatas.add(paramsData.toArray(new String[paramsData.size()]));
			i = 2;
		}
		list.add(columnNames.toArray(new String[columnNames.size()]));
		list.add(columnTypes.toArray(new String[columnTypes.size()]));
		list.add(paramsDatas);
		return list;
	}

	/**
	 * Wraps one model in a vector, so the result holds one value row.
	 */
	public static List<Object> convertBeanToNameTypeValue(Object model)
			throws IllegalArgumentException, IllegalAccessException {

		Vector<Object> models = new Vector<Object>();
		models.add(model);
		return convertBeanToNameTypeValue(models);
	}

	public static List<Object> convertBeanToNameTypeValue(Vector<Object> models,
			String[] idName) throws IllegalArgumentException,
			IllegalAccessException {

		List<Object> list = new ArrayList<Object>();
		List<String> columnNames = new ArrayList<String>();
		List<String> columnTypes = new ArrayList<String>();
		List<String[]> paramsDatas = new ArrayList<String[]>();
		List<String> where = new ArrayList<String>();

		// When several fields carry @Id, the last one read sets keyId and keyName.
		String keyId = "";
		String keyName = "";
		for (Object model : models) {
			List<String> paramsData = new ArrayList<String>();

			Field[] fields = BeanTools.getAllFields(model.getClass());

			for (int j = 0; j < fields.length; j++) {
				Field field = fields[j];
				field.setAccessible(true);

				if (field.isAnnotationPresent(Transient.class)) {
					continue;
				}
				boolean isKey = field.isAnnotationPresent(Id.class);
				boolean contains = false;
				for (String string : idName) {
					if (string.equalsIgnoreCase(field.getName())) {
						contains = true;
						break;
					}
				}
				if (!contains && !isKey) {
					continue;
				}

				String type = field.getType().getName();
				// A @ColumnType value replaces the field's own type name before getType maps it.
				if (field.isAnnotationPresent(Column.class)) {
					// column names and types are taken from the first model only
					if (contains && paramsDatas.isEmpty()) {
						columnNames.add(field.getAnnotation(Column.class)
								.value());
						if (field.isAnnotationPresent(ColumnType.class)) {
							columnTypes.add(getType(field.getAnnotation(
									ColumnType.class).value()));
						} else {
							columnTypes.add(getType(type));
						}
					}
					if (isKey) {
						keyId = field.getAnnotation(Column.class).value();
					}
				} else {
					if (contains && paramsDatas.isEmpty()) {
						columnNames.add(field.getName());
						if (field.isAnnotationPresent(ColumnType.class)) {
							columnTypes.add(getType(field.getAnnotation(
									ColumnType.class).value()));
						} else {
							columnTypes.add(getType(type));
						}
					}
					if (isKey) {
						keyId = field.getName();
					}
				}
				if (type.equals("char")) {
					char ch = field.getChar(model);
					if (ch == '\0') {
						if (contains) {
							paramsData.add("");
						}
						if (isKey) {
							keyName = keyId + "=''";
						}
					} else {
						if (contains) {
							paramsData.add(ch + "");
						}
						if (isKey) {
							keyName = keyId + "=" + quoteLiteral(ch + "");
						}
					}
				} else if (type.equals("int")) {
					// Numeric keys are quoted as text, so an int 7 under column ID gives ID='7'.
					String value = field.getInt(model) + "";
					if (contains)
						paramsData.add(value);
					if (isKey) {
						keyName = keyId + "='" + value + "'";
					}
				} else if (type.equals("double")) {
					String value = field.getDouble(model) + "";
					if (contains) {
						paramsData.add(value);
					}
					if (isKey) {
						keyName = keyId + "='" + value + "'";
					}
				} else if (type.equals("float")) {
					String value = field.getFloat(model) + "";
					if (contains) {
						paramsData.add(value);
					}
					if (isKey) {
						keyName = keyId + "='" + value + "'";
					}
				} else if (type.equals("long")) {
					String value = field.getLong(model) + "";
					if (contains) {
						paramsData.add(value);
					}
					if (isKey) {
						keyName = keyId + "='" + value + "'";
					}
				} else if (type.equals("java.lang.String")) {
					// A null String key becomes an empty quoted literal in the fragment.
					String value = (String) field.get(model);
					if (value == null) {
						value = "";
					}
					if (contains) {
						paramsData.add(value);
					}
					if (isKey) {
						keyName = keyId + "=" + quoteLiteral(value);
					}
				} else if (type.equals("java.util.Date")
						|| type.equals("java.sql.Date")) {
					java.util.Date date = (java.util.Date) field.get(model);
					String value = "";
					if (date != null) {
						SimpleDateFormat sdf = new SimpleDateFormat(
								DateUtil.TIME_PATTEN);
						String temp = sdf.format(date);
						if (temp != null) {
							value = temp;
						}
					}
					if (contains) {
						paramsData.add(value);
					}
				} else {
					String value = (String) field.get(model);
					if (value == null) {
						value = "";
					}
					if (contains) {
						paramsData.add(value);
					}
					if (isKey) {
						keyName = keyId + "=" + quoteLiteral(value);
					}
				}

			}
			paramsDatas.add(paramsData.toArray(new String[paramsData.size()]));
			where.add(keyName);

		}
		list.add(columnNames.toArray(new String[columnNames.size()]));
		list.add(columnTypes.toArray(new String[columnTypes.size()]));
		list.add(paramsDatas);
		list.add(where.toArray(new String[where.size()]));
		return list;
	}

	public static List<Object> convertBeanToNameTypeValue(Object model,
			String[] idName) throws IllegalArgumentException,
			IllegalAccessException {

		Vector<Object> models = new Vector<Object>();
		models.add(model);
		return convertBeanToNameTypeValue(models, idName);
	}

	/**
	 * Doubles each single quote and wraps the result, so O'Brien becomes 'O''Brien'.
	 */
	private static String quoteLiteral(String value) {
		return "'" + value.replace("'", "''") + "'";
	}

	public static String getType(String type) {
		if (type.equals("char") || type.equals("char")
				|| type.equals("java.lang.String")) {
			return "S";
		} else if (type.equals("int")) {
			return "I";
		} else if (type.equals("double") || type.equals("float")
				|| type.equals("long")) {
			return "N";
		} else if (type.equals("java.util.Date")
				|| type.equals("java.sql.Date")) {
			return "D";
		} else {
			return "S";
		}
	}
}
