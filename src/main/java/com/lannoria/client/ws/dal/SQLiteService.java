/*
 * Runs SELECTs on the local Android SQLite database as described by a JSON request and returns the
 * results as JSON. exec parses a JSON object mapping table names to FILTER and PARAMETER lists,
 * calls execSelect for each table, and serializes the map of table name to results. execSelect
 * builds one SELECT per condition, opens a fresh database through SQLiteManager for each, and
 * merges the converted rows into one map. A static lock serializes query and conversion across all
 * callers.
 */
package com.lannoria.client.ws.dal;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lannoria.client.base.util.WebServiceUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * SQLite 数据库查询
 *
 */
public class SQLiteService {
	/**
	 * Static, so it is shared by every call in the process, not per table or per request.
	 */
	private static Object lock = new Object();
	
	/**
	 * 
	 * @param ip
	 * @param param 指定查询的表、过滤条件格式：json格式
	 *  {"table1":{"FILTER":["column1_1","column1_2",...],"PARAMETER":["condition1_1","condition1_2",...]},
	 *  "table2":{"FILTER":["column2_1","column2_2",...],"PARAMETER":["condition2_1","condition2_2",...]},
	 *  ...
	 *  "table{x}":{"FILTER":["column{x}_1","column{x}_2",...],"PARAMETER":["condition{x}_1","condition{x}_2",...]}}
	 * @return String
	 * @throws Exception
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static String exec(String ip, String param) throws Exception{
		Map<String, Object> amParam;
		// param must parse to a JSON object; each key is taken as a table name.
		amParam = JSONObject.parseObject(param);
		Map<String, Map<String, Object>> result = new HashMap<String, Map<String, Object>>();
		
		Set<Entry<String, Object>> entries = amParam.entrySet();
		for (Entry<String, Object> entry : entries) {
			String table = entry.getKey();
			Map mapFilterPara = (Map) amParam.get(table);
			// A table whose value is null is skipped and does not appear in the result.
			if (mapFilterPara == null) {
				continue;
			}
			// FILTER or PARAMETER may be absent, in which case null is passed and execSelect
			// applies its defaults.
			result.put(table, execSelect(table, (List<String>) mapFilterPara.get("FILTER"), (List<String>) mapFilterPara.get("PARAMETER")));
		}
		return JSONArray.toJSONString(result);
	}

	/**
	 * 执行查询
	 * @param table 表名
	 * @param listFilter 过滤字段：列表，支持多个字段
	 * @param paramSQL 查询条件：支持多个条件，每个条件执行一次查询
	 * @return 
	 * @throws SQLException
	 */
	public static Map<String, Object> execSelect(String table, List<String> listFilter, List<String> paramSQL) throws SQLException {
		String selectSql;// 查询字段
		String tmpSql;// 拼接sql字符串
		int i, j;
		Map<String, Object> amResult = new HashMap<String, Object>();
		
		// No conditions means one query without a WHERE clause.
		if (paramSQL == null) {
			paramSQL = new ArrayList<String>();
			paramSQL.add("");
		}
		// 如果未指定返回字段，则填*
		if (listFilter == null || listFilter.size() < 1) {
			selectSql = "*";
		} else {
			tmpSql = "";
			for (i = 0; i < listFilter.size(); i++) {
				// Blank column names are dropped and the rest trimmed, e.g. ["id", " ", "name "]
				// gives "id,name"; if all are blank the list falls back to "*".
				if ("".equals(listFilter.get(i).trim())) {
					continue;
				}
				tmpSql += "," + listFilter.get(i).trim();
			}
			selectSql = "".equals(tmpSql) ? "*" : tmpSql.substring(1);
		}
		
		String sql = "";
		for (j = 0; j < paramSQL.size(); j++) {
			// 拼接完成sql语句
			tmpSql = paramSQL.get(j);
			// The table name and the condition text are inserted verbatim; a blank or null
			// condition produces no WHERE clause.
			sql = "SELECT " + selectSql + " FROM " + table;
			if (tmpSql != null && !tmpSql.trim().equals("")) {
				sql += " WHERE " + tmpSql;
			}
			// 执行拼接的sql 语句
			SQLiteDatabase database = SQLiteManager.getDatabase();
			synchronized (lock) {
				Cursor cursor = null;
				try {
					cursor = database.rawQuery(sql, null);
					try {
						// The result of each condition is converted with its index j and merged
						// with putAll, so a later entry replaces an earlier one with the same key.
						amResult.putAll(WebServiceUtil.recordSetToList(cursor, null, j));
						if(cursor!=null){
							cursor.close();
						}
						if(database!=null){
							database.close();
						}
					} catch (Exception ex) {
						// 必须关闭cursor和database
						ex.printStackTrace();
						if(cursor!=null){
							cursor.close();
						}
						if(database!=null){
							database.close();
						}
						// This SQLException is itself caught by the outer handler, which closes
						// cursor and database again and wraps it once more, so the final message
						// carries both prefixes.
						throw new SQLException("执行序号[" + j + "]转换返回结果错误！" + ex.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(cursor!=null){
						cursor.close();
					}
					if(database!=null){
						database.close();
					}
					throw new SQLException("执行序号[" + j + "]执行数据库查询错误：" + e.getMessage());
				}
			}
		}
		
		return amResult;
	}
}
