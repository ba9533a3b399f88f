/*
 * Turns tabular results into one map shaped for a web-service reply, and pulls a nested map out of
 * a JSON string. The tabular source can be a list of objects read by reflection, a JDBC ResultSet
 * or an Android Cursor. The three recordSetToList overloads share one layout: an optional name
 * filter from StringUtil.getFilterString, a header of names under "fieldName" and one-letter type
 * codes under "fieldType" when rowTag is 0, and the rows as value lists under "exec" plus rowTag.
 * Distinct rowTag values give distinct "exec" keys, and only tag 0 writes the header keys.
 */
package com.lannoria.client.base.util;

import android.database.Cursor;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebServiceUtil {

	/**
	 * 记录集转换为Map
	 * @param list 记录集
	 * @param rowTag 标识
	 * @param tableNameArray 表或字段名
	 * @return 记录集
	 */
	public static <T> Map<String, Object> recordSetToList(List<T> list,List<String> tableNameArray,Integer rowTag) {
		
		// A null or empty list returns null rather than an empty map, because the field layout is
		// read from the class of the first element.
		if(list == null || list.size() == 0 ){  return null;}
		
		String filterString = StringUtil.getFilterString(tableNameArray);
		// isAll is true whenever the filter is not "*"; then a field or column is kept only if its
		// name appears in the filter, while "*" keeps every name.
		boolean isAll=!("*".equals(filterString));
		
		Map<String,Object> map = new HashMap<String,Object>();
		
		// Only the first element's declared fields are read, so inherited fields are skipped; the
		// same array drives the header and every row, which keeps each row's values in the
		// header's order.
		Field[] fields = ((list.get(0).getClass()).getDeclaredFields());
		// Wrapping in commas makes indexOf a whole-name match: with filter "id,name" the text
		// becomes ",id,name,", so field "Name" searches for ",name," and is kept, while a field
		// "nam" searches for ",nam," and is dropped.
		filterString = ","+filterString.toLowerCase()+",";
		String fieldkey = "";
		
		// Header lists are built only for tag 0; any other tag returns just the row data under its
		// own key, and a null rowTag throws NullPointerException when unboxed here.
		if(rowTag == 0){
			List<String> fieldList = new ArrayList<String>();
			List<String> fieldTypeList = new ArrayList<String>();
			for (Field field : fields) {
				if(isAll && filterString.indexOf(","+field.getName().toLowerCase()+",")<0){
					continue;
				}
				fieldList.add(field.getName());
				try{
					// Codes come from the field type's name: char, String and any unmatched type
					// give "S", int gives "I", double, float and long give "N", java.util.Date
					// gives "D", java.sql.Clob gives "C"; a boxed Integer gets "S" since only
					// "int" matches.
					if(field.getType().getName().equals("char")){
						fieldTypeList.add("S"); 
					}else if(field.getType().getName().equals("int")){
						fieldTypeList.add("I");
					}else if(field.getType().getName().equals("double")){
						fieldTypeList.add("N");
					}else if(field.getType().getName().equals("float")){
						fieldTypeList.add("N");
					}else if(field.getType().getName().equals("long")){
						fieldTypeList.add("N");
					}else if(field.getType().getName().equals("java.lang.String")){
						fieldTypeList.add("S");
					}else if(field.getType().getName().equals("java.util.Date")){
						fieldTypeList.add("D");
					}else if(field.getType().getName().equals("java.sql.Clob")){
						fieldTypeList.add("C");
					}else{
						fieldTypeList.add("S");
					}
				}catch(Exception e){
					e.printStackTrace();
					continue;
				}
				// The lists are stored by reference, so the map holds the finished lists after the
				// loop; if no field passes the filter these keys are never written.
				map.put("fieldName", fieldList); 
				map.put("fieldType", fieldTypeList);
			}
		}
			List<List<Object>>  dataList = new ArrayList<List<Object>>();
		for (T object : list) {
			List<Object> rowList = new ArrayList<Object>();
			for (int i = 0; i < fields.length; i++) {
				fieldkey =  fields[i].getName().toLowerCase();
				if(isAll && filterString.indexOf(","+fieldkey+",")<0){
					continue;
				}
				Field field = fields[i];
				// setAccessible lets private fields be read.
				field.setAccessible(true);
				try {
					rowList.add(field.get(object));
				} catch (Exception e) {
					// Adding null on a failed read keeps one entry per kept field, so columns stay
					// aligned with the header.
					rowList.add(null);
				}
			}
			dataList.add(rowList);
		}
		// Rows go under "exec" plus the tag, for example "exec0" or "exec3".
		map.put("exec"+rowTag, dataList);
		return map;
	}
	
	
	/**
	 * 记录集转换为Map
	 * @param rs 记录集
	 * @param rowTag 标识
	 * @param tableNameArray 表或字段名
	 * @return 记录集
	 * @throws Exception
	 */
	public static Map<String,Object> recordSetToList(ResultSet rs,List<String> tableNameArray,Integer rowTag) throws Exception {
		String filterString = StringUtil.getFilterString(tableNameArray);
		boolean isAll=!("*".equals(filterString));
		
		Map<String,Object> map = new HashMap<String,Object>();
		
		// Metadata is read once; JDBC columns are numbered from 1, which is why both loops run
		// from 1 to numberOfColumns inclusive.
		ResultSetMetaData rsmd = rs.getMetaData();
		int numberOfColumns = rsmd.getColumnCount();
		int coltype=0;
		filterString = ","+filterString.toLowerCase()+",";
		String fieldkey = "";
		
		if(rowTag == 0){
			List<String> fieldList = new ArrayList<String>();
			List<String> fieldTypeList = new ArrayList<String>();
			for (int i = 1; i <= numberOfColumns; i++) {
				if(isAll && filterString.indexOf(","+rsmd.getColumnName(i).toLowerCase()+",")<0){
					continue;
				}
				fieldList.add(rsmd.getColumnName(i)); 
				coltype=rsmd.getColumnType(i);
				  // INTEGER, BIGINT and SMALLINT map to "I"; NUMERIC, REAL, DECIMAL and DOUBLE to
				  // "N"; DATE and TIMESTAMP to "D"; CLOB to "C"; character, REF, STRUCT and other
				  // types to "S".
				  switch (coltype) {
				  case Types.INTEGER:
				  case Types.BIGINT:
				  case Types.SMALLINT:
					  fieldTypeList.add("I"); 
				      break;
				  case Types.NUMERIC:
				  case Types.REAL:
				  case Types.DECIMAL:
				  case Types.DOUBLE:
					  fieldTypeList.add("N"); 
				      break;
				  case Types.CHAR:
				  case Types.NCHAR:
				  case Types.VARCHAR:
				  case Types.NVARCHAR:
				  case Types.REF:
				  case Types.STRUCT:
					  fieldTypeList.add("S"); 
					break;
				  case Types.DATE:
				  case Types.TIMESTAMP:
					  fieldTypeList.add("D"); 
					break;
				  case Types.CLOB:
					  fieldTypeList.add("C"); 
					break;					  
				  default:
					  fieldTypeList.add("S"); 
				      break;
				  }    
			}
			// Written after the loop, so for tag 0 the keys exist even when the filter keeps no
			// column, holding empty lists.
			map.put("fieldName", fieldList); 
			map.put("fieldType", fieldTypeList);
		}
			List<List<Object>>  dataList = new ArrayList<List<Object>>();
			// The ResultSet is consumed forward; with no rows there is no null return, just an
			// empty "exec" list plus the header for tag 0.
			while(rs.next()){
				List<Object> rowList = new ArrayList<Object>();
				for (int i = 1; i <= numberOfColumns; i++) {
					fieldkey =  (rsmd.getColumnName(i)).toLowerCase();
					if(isAll && filterString.indexOf(","+fieldkey+",")<0){
						continue;
					}
					coltype=rsmd.getColumnType(i);
				    switch (coltype) {
						case Types.INTEGER:
						case Types.BIGINT:
						case Types.SMALLINT:
							// Every integer kind is read with getLong and so arrives as a Long;
							// decimal kinds below arrive as Double.
							rowList.add(rs.getLong(i));
							break;
						case Types.NUMERIC:
						case Types.REAL:
						case Types.DECIMAL:
						case Types.DOUBLE:
							rowList.add(rs.getDouble(i));
							break;
						case Types.CHAR:
						case Types.NCHAR:
						case Types.VARCHAR:
						case Types.NVARCHAR:
							rowList.add(rs.getString(i));
							break;
						case Types.DATE:
							String dateString = "";
							// DATE columns are read as a timestamp and formatted with
							// DateUtil.TIME_PATTEN; a SQL NULL gives an empty string, not null.
							Timestamp time = rs.getTimestamp(i);
							if(time !=null){
								dateString = DateUtil.dateToString(new Date(time.getTime()), DateUtil.TIME_PATTEN);
							}	
							rowList.add(dateString);
							break;
						case Types.TIMESTAMP:
							// TIMESTAMP columns take the driver's string form, trimmed, with NULL
							// becoming an empty string.
							String tsString = rs.getString(i);
							rowList.add(tsString==null?"":tsString.trim());
							break;
						default:
							// Every other type, including CLOB, REF and STRUCT, adds null, keeping
							// one entry per kept column.
							rowList.add(null);
							break;
				     }       
				}
				dataList.add(rowList);
			}
		map.put("exec"+rowTag, dataList);
		return map;
	}
	
	/**
	 * 记录集转换为Map
	 * @param cursor 记录集
	 * @param rowTag 标识
	 * @param tableNameArray 表或字段名
	 * @return 记录集
	 * @throws Exception
	 */
	public static Map<String,Object> recordSetToList(Cursor cursor,List<String> tableNameArray,Integer rowTag) throws Exception {
		String filterString = StringUtil.getFilterString(tableNameArray);
		boolean isAll=!("*".equals(filterString));
		
		Map<String,Object> map = new HashMap<String,Object>();
		
		// Cursor columns are numbered from 0, so the loops run from 0 to numberOfColumns - 1.
		int numberOfColumns = cursor.getColumnCount();
		int coltype=0;
		filterString = ","+filterString.toLowerCase()+",";
		String fieldkey = "";
		List<List<Object>>  dataList = new ArrayList<List<Object>>();
		// moveToNext starts from the cursor's current position, so rows already moved past are not
		// read.
		while(cursor.moveToNext()){
			// The header is built inside the row loop: it is rebuilt for each row, the last row's
			// version remains, and a cursor with no rows writes no "fieldName" or "fieldType"
			// keys.
			if(rowTag == 0){
				List<String> fieldList = new ArrayList<String>();
				List<String> fieldTypeList = new ArrayList<String>();
				for (int i = 0; i <= numberOfColumns-1; i++) {
					if(isAll && filterString.indexOf(","+ cursor.getColumnName(i).toLowerCase()+",")<0){
						continue;
					}
					fieldList.add(cursor.getColumnName(i)); 
					// getType reports the current row's value type: INTEGER gives "I", FLOAT gives
					// "N", STRING gives "S", and a null or blob value reaches the default and gets
					// "S".
					coltype=cursor.getType(i);
					  switch (coltype) {
					  case Cursor.FIELD_TYPE_INTEGER:
						  fieldTypeList.add("I"); 
					      break;
					  case Cursor.FIELD_TYPE_FLOAT:
						  fieldTypeList.add("N"); 
					      break;
					  case Cursor.FIELD_TYPE_STRING:
						  fieldTypeList.add("S"); 
						break;
					  case Types.DATE:
					  case Types.TIMESTAMP:
						  fieldTypeList.add("D"); 
						break;
					  default:
						  fieldTypeList.add("S"); 
					      break;
					  }    
				}
				map.put("fieldName", fieldList); 
				map.put("fieldType", fieldTypeList);
			}
				List<Object> rowList = new ArrayList<Object>();
				for (int i = 0; i <= numberOfColumns-1; i++) {
					fieldkey =  (cursor.getColumnName(i)).toLowerCase();
					if(isAll && filterString.indexOf(","+fieldkey+",")<0){
						continue;
					}
					// Values follow the same per-row type: integers as Long, floats as Double,
					// strings as String and blobs as byte arrays.
					coltype=cursor.getType(i);
				    switch (coltype) {
						case Cursor.FIELD_TYPE_INTEGER:
							rowList.add(cursor.getLong(i));
							break;
						case Cursor.FIELD_TYPE_FLOAT:
							rowList.add(cursor.getDouble(i));
							break;
						case Cursor.FIELD_TYPE_STRING:
							rowList.add(cursor.getString(i));
							break;
						case Cursor.FIELD_TYPE_BLOB:
							rowList.add(cursor.getBlob(i));
							break;
						case Types.DATE:
							String dateString =cursor.getString(i);
							rowList.add(dateString==null?"":dateString);
							break;
						// A null value, or any type not matched above, is read as a string and
						// trimmed, with null turned into an empty string.
						default:
							String tsString = cursor.getString(i);
							rowList.add(tsString==null?"":tsString.trim());
							break;
				     }       
				}
				dataList.add(rowList);
			}
		map.put("exec"+rowTag, dataList);
		return map;
	}
	
	
	/**
	 * 将Json字符串按Key拆分转换为Map
	 * @param jsonstring 记录
	 * @param key Map标识
	 * @return 记录集
	 */
	public static Map<String, Object> getMapByTag(String jsonstring, String key){
		// The whole string is parsed; a nested JSON object under key comes back as a JSONObject,
		// which is a Map, a missing key gives null, and a string or array value throws
		// ClassCastException at the cast.
		JSONObject object = JSONObject.parseObject(jsonstring);
		return (Map<String, Object>)object.get(key);
	}
}
