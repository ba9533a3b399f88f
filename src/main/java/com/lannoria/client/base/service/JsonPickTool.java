/*
 * Reads a JSON reply in which each key maps to an object holding a fieldName list, a fieldType
 * list and row lists named exec0, exec1 and so on, each row giving its cells in fieldName order.
 * An instance parses its text on first access and caches the parsed object, and its accessors all
 * read through getResultObject. The static converters build a new instance per call and turn one
 * row list into reflectively filled beans or into maps, and getDictValueFromJson reads a single
 * cell.
 */
package com.lannoria.client.base.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lannoria.client.base.db.Column;
import com.lannoria.client.base.util.BeanTools;
import com.lannoria.ptr.common.Log;
import com.lannoria.ptr.common.LogManager;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * <p>
 * Description: 查找节点中的子属性fieldName,fieldType和exec结果的数组
 * </p>
 */
public class JsonPickTool
{
	private static Log log = LogManager.getLog(JsonPickTool.class);
	public String json = "";
	/**
	 * Parsed form of json, filled by the first getResultObject call and reused afterwards;
	 * changing json later does not reparse it.
	 */
	private JSONObject map = null;
	
	private JsonPickTool()
	{}
	
	/**
	 * 构造函数中获取对象的json数组
	 * 
	 * @param json
	 */
	private JsonPickTool(String json)
	{
		this.json = json;
	}
	
	/**
	 * 获取JsonPickTool的对象
	 * 
	 * @param json
	 * @return
	 */
	public static JsonPickTool getInstance(String json)
	{
		return new JsonPickTool(json);
	}
	
	/**
	 * 将json转为map
	 * 
	 * @param key
	 * @return
	 */
	public JSONObject getResultObject(String key)
	{
		if (map == null)
		{
			if (json != null && !json.trim().equals(""))
			{
				map = JSONObject.parseObject(this.json);
			}
		}
		return (JSONObject) map.get(key);
	}
	
	/**
	 * jsonid对应的字符串
	 * 
	 * @param key
	 * @return
	 */
	public String getResultString(String key)
	{
		return getResultObject(key).toJSONString();
	}
	
	/**
	 * @param key
	 * @param execIndex
	 * @return
	 */
	public List<List<String>> getResultRows(String key, int execIndex)
	{
		// Row sets sit under "exec" plus the index, so execIndex 2 reads exec2; the cast is
		// unchecked and gives null when that entry is absent.
		return (List<List<String>>) getResultObject(key).get("exec" + execIndex);
	}
	
	public int getRowCount(String key)
    {
        // Counts the entries of the key's object: one holding fieldName, fieldType and exec0 gives
        // 3.
        return getResultObject(key).size();
    }
	
	/**
	 * 获取某个字段的值
	 * 
	 * @param key
	 * @param field
	 * @return
	 */
	public List<String> getField(String key, String field)
	{
		return (List<String>) getResultObject(key).get(field);
	}
	
	/**
	 * 获取fieldName的值
	 * 
	 * @param key
	 * @return
	 */
	public List<String> getFieldName(String key)
	{
		return (List<String>) getResultObject(key).get("fieldName");
	}
	
	/**
	 * 获取fieldType的值
	 * 
	 * @param key
	 * @return
	 */
	public List<String> getFieldType(String key)
	{
		return (List<String>) getResultObject(key).get("fieldType");
	}
	
	/**
	 * 将json转成T类型的bean对象集合List<T>
	 * 
	 * @param vec
	 *            传入的T类型的Vector
	 * @param beanClass
	 *            传入的对象
	 * @param json
	 * @param key
	 * @param execIdx
	 * @return
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 */
	public static <T> Vector<T> convetJsonToBean(Vector<T> vec, Class<T> beanClass, String json, String key,
			int execIdx) throws InstantiationException, IllegalAccessException, ClassNotFoundException
	{
		// Returns null rather than an empty Vector for null, blank or {} input and, further down,
		// when the row set is missing or empty.
		if (json == null || "".equals(json.trim()) || "{}".equals(json.trim()))
		{
			log.info("json为null");
			return null;
		}
		if (vec == null)
		{
			log.info("vec为null");
			vec = new Vector<T>();
		}
		JsonPickTool tempPickTool = JsonPickTool.getInstance(json);
		List<List<String>> rows = tempPickTool.getResultRows(key, execIdx);
		
		if (rows == null || rows.size() == 0)
		{
			return null;
		}
		// This list goes through StringTools.toUpperCase and each bean-side name through
		// String.toUpperCase, and a field is filled only when its name is found here.
		List<String> fieldNameList = StringTools.toUpperCase(tempPickTool.getField(key, "fieldName"));
		T bean = null;
		
		// Fields are collected once and reused for every row, while each row gets its own new
		// bean, so beanClass needs an accessible no-argument constructor.
		Field[] fields = BeanTools.getAllFields(beanClass.newInstance().getClass());
		for (int i = 0; i < rows.size(); i++)
		{
			bean = beanClass.newInstance();
			List<String> row = rows.get(i);
			for (int j = 0; j < fields.length; j++)
			{
				Field field = fields[j];
				if (java.lang.reflect.Modifier.isFinal(field.getModifiers()))
				{
					continue;
				}
				field.setAccessible(true);
				String fieldName;
				// @Column supplies the column name when present; otherwise the Java field name is
				// used.
				if (field.isAnnotationPresent(Column.class))
				{
					fieldName = field.getAnnotation(Column.class).value().toUpperCase();
				}
				else
				{
					fieldName = field.getName().toUpperCase();
				}
				if (!fieldNameList.contains(fieldName))
				{
					continue;
				}
				// indexOf gives the first matching column, so duplicate names take the first one;
				// a row shorter than the name list throws IndexOutOfBoundsException here, outside
				// the try, ending the whole call.
				Object value = row.get(fieldNameList.indexOf(fieldName));
				// Null cells and the text null leave the field at its default.
				if (value == null || "null".equals(value.toString().trim()))
				{
					log.info("value为null");
					continue;
				}
				// A conversion failure is logged and leaves only that field at its default; the
				// bean is still added.
				try
				{
					if (field.getType().getName().equals("char"))
					{
						if (!"".equals(value.toString()))
						{
							field.setChar(bean, value.toString().charAt(0));
						}
					}
					else if (field.getType().getName().equals("int"))
					{
						field.setInt(bean, Integer.parseInt(value.toString()));
					}
					else if (field.getType().getName().equals("double"))
					{
						field.setDouble(bean, Double.parseDouble(value.toString()));
					} else if (field.getType().getName().equals("float"))
                    {
                        field.setFloat(bean, Float.parseFloat(value.toString()));
                    }
					else if (field.getType().getName().equals("long"))
					{
						// Going through BigDecimal accepts forms like 12.0 or 1E3; longValue drops
						// any fraction, so 12.9 becomes 12.
						field.setLong(bean, new BigDecimal(value.toString()).longValue());
					}
					else if (field.getType().getName().equals("java.math.BigDecimal"))
					{
						field.set(bean, new BigDecimal(value.toString()));
					}
					else if (field.getType().getName().equals("java.lang.String"))
					{
						field.set(bean, value.toString());
					}
					else if (field.getType().getName().equals("java.util.Date"))
					{
						field.set(bean, StringTools.getDateByString(value.toString()));
					}
					else if (field.getType().getName().equals("[Ljava.lang.String;"))
                    {
					    // A String[] field needs the cell to be a JSON array; any other cell
					    // throws ClassCastException, which the catch logs.
					    String[] strArray = new String[((JSONArray)value).size()];
						field.set(bean, ((JSONArray) value).toArray(strArray));
                    }
					else if (field.getType().getName().equals("boolean"))
					{
						// The raw cell is assigned, so it must already be a Boolean; a text cell
						// makes the reflective set throw, and the catch logs it.
						field.set(bean, value);
					}
					else
                    {
                        field.set(bean, value.toString());
                    }
				}
				catch (Exception e)
				{
					log.error("赋值失败", e);
					e.printStackTrace();
				}
			}
			vec.add(bean);
		}
		return vec;
	}
	
	public static <T> Vector<T> convetJsonToBean(Vector<T> vec, String classPath, String json, String key, int idx)
			throws InstantiationException, IllegalAccessException, ClassNotFoundException
	{
		// Loads the class by name and casts it unchecked to Class<T>; ClassNotFoundException
		// propagates.
		return convetJsonToBean(vec, (Class<T>) Class.forName(classPath), json, key, idx);
	}
	
	/**
	 * 将json转成T类型的bean对象集合List<T>
	 * 
	 * @param beanClass
	 * @param json
	 * @param key
	 * @param execIndex
	 * @return
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 */
	public static <T> Vector<T> convetJsonToBean(Class<T> beanClass, String json, String key, int execIndex)
			throws InstantiationException, IllegalAccessException, ClassNotFoundException
	{
		return convetJsonToBean(null, beanClass, json, key, execIndex);
	}
	
	/**
	 * json 转map的list
	 * 
	 * @param json
	 * @param key
	 * @param execIndex
	 * @return
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 */
	public static List<Map<String, Object>> convetJsonToMapList(String json, String key, int execIndex)
			throws InstantiationException, IllegalAccessException, ClassNotFoundException
	{
		// Blank text throws NullPointerException with a message; unlike the bean converter, a
		// missing row set also fails, on rows.size().
		if (json.trim().equals(""))
		{
			throw new NullPointerException("json 为空");
		}
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		JsonPickTool tempPickTool = JsonPickTool.getInstance(json);
		List<List<String>> rows = tempPickTool.getResultRows(key, execIndex);
		List<String> fieldNameList = StringTools.toUpperCase(tempPickTool.getFieldName(key));
		for (int i = 0; i < rows.size(); i++)
		{
			List<String> row = rows.get(i);
			Map<String, Object> tableMap = new HashMap<String, Object>();
			for (int j = 0; j < fieldNameList.size(); j++)
			{
				String fieldName = fieldNameList.get(j);
				// indexOf returns the name's first position, so duplicate column names all take
				// the first column's value and collapse into one entry; e.g. names ID, NAME with
				// row 7, x give {ID=7, NAME=x}.
				Object val = row.get(fieldNameList.indexOf(fieldName));
				tableMap.put(fieldName, val);
			}
			result.add(tableMap);
		}
		return result;
	}
	
	public static String getDictValueFromJson(String json, String key)
	{
		if (json.trim().equals(""))
		{
			return "";
		}
		
		JsonPickTool tempPickTool = JsonPickTool.getInstance(json);
		// Reads only exec0 and returns the first cell of its first row as text, or an empty string
		// for blank input, no rows or a null cell.
		List<List<String>> rows = tempPickTool.getResultRows(key, 0);
		if (rows.size() < 1)
		{
			return "";
		}
		List<String> row = rows.get(0);
		Object val = row.get(0);
		if (val != null)
		{
			return val.toString();
		}
		
		return "";
	}
	
}
