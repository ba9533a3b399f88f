/*
 * Routes SQL text and JSON-described table queries to a local SQLite manager. Each SQL entry point
 * takes a table name from the statement with getTableName, resolves a manager through
 * getSqliteDatabase and hands the statement to that manager's execSelect or execUpdates.
 * getSqliteDatabase ignores the name and returns the only element of a static array, so every call
 * shares one manager. exec parses a JSON object keyed by table name, runs one filtered query per
 * key and returns the per-table results as JSON text. colseConnectionAll and reConnectionAll walk
 * every manager and report false if any of them threw.
 */
package com.lannoria.client.ws.dal;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 本地sqlite数据库SQL路由（负责将SQL发送到指定的数据库）
 * 
 *
 */
public class SqliteRouter {
	
	/**
	 * Static and shared by every call; holds exactly one manager, created when the class loads.
	 */
	private static SqliteDatabase[] sqliteDB = { 
		new SqliteDatabase()
	};
	
	/**
	 * 关闭所有本地数据库连接
	 * @return 返回true关闭成功，否则关闭失败
	 */
    public static boolean colseConnectionAll(){
        boolean ret = true;
        for(SqliteDatabase db: sqliteDB){
            try {
                db.closeConnect();
            } catch (Exception e) {
                // A failure is recorded but the loop keeps going, so the remaining managers are
                // still closed.
                ret = false;
            }
        }
        return ret;
    }
    
	/**
     * 重新打开所有本地数据库连接
     * @return 返回true成功，否则失败
     */
    public static boolean reConnectionAll()
    {
        boolean ret = true;
        for(SqliteDatabase db: sqliteDB){
            try {
                db.getConnect();
            } catch (Exception e) {
                // A failure is recorded but the loop keeps going, so the remaining managers are
                // still reopened.
                ret = false;
            }
        }
        return ret;
    }
    
	/**
	 * 执行本地查询
	 * @param localVersions
	 * @param queryProperties 本地查询参数：格式{"表名":{"FILTER":["过滤"],"PARAMETER":["参数"]}}
	 * @return 查询的结果
	 * @throws Exception
	 */
	public static String exec(String localVersions,String queryProperties) throws Exception{
		// Example input {"T_A":{"FILTER":[...],"PARAMETER":[...]}} gives a result map {"T_A":
		// <rows of T_A>}; each top-level key is a table name.
		Map queryPropertiesMap = (Map) JSONObject.parseObject(queryProperties);
		Map senseRet = new HashMap();
		for (Object key : queryPropertiesMap.entrySet()) {
			String k = (String)((Map.Entry) key).getKey();
			Map vp = (Map)queryPropertiesMap.get(k);
			// A table key whose value is JSON null is skipped and does not appear in the output.
			if (vp == null) {
				continue;
			}
			senseRet.put(k, execSelectLocal(k, vp));
		}
		// The HashMap is serialized as a JSON object text keyed by table name.
		return JSONArray.toJSONString(senseRet);
	}
	
	/**
	 * 执行本地查询
	 * @param tab 查询表名
	 * @param pre 查询条件
	 * @return 查询结果
	 * @throws Exception
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Map execSelectLocal(String tab,Map pre) throws Exception {
		SqliteDatabase sqlite = getSqliteDatabase(tab);
		// FILTER and PARAMETER are passed through as lists; an absent key passes null to the
		// manager.
		return sqlite.execSelect(tab, (List)pre.get("FILTER"), (List)pre.get("PARAMETER"));
	}
    
	/**
	 * 获取本地Sqlite管理器
	 * @param tableName 数据表名称
	 * @return 返回本地Sqlite管理器
	 * @throws Exception
	 */
    public static SqliteDatabase getSqliteDatabase(String tableName) throws Exception{
    	// The table name is not consulted; every name resolves to the single shared manager.
    	return sqliteDB[0];
    }
    
    /**
     * 获取数据表名称
     * @param sql
     * @return 数据表名称
     */
	protected static String getTableName(String sql){
    	String tableName = "";
    	// Finds the first whole word "from" (any case) followed by whitespace and a token. For
    	// "select * from T_USER where id=1" the split yields "T_USER"; any punctuation attached to
    	// the token stays in the name.
    	Pattern p = Pattern.compile("\\bfrom\\s+\\S+",Pattern.CASE_INSENSITIVE);
    	Matcher m = p.matcher(sql);
    	if (m.find()){
    		tableName = m.group().split("\\s+")[1];
    	}
    	// For "from T_A,T_B" the token is "T_A,T_B" and only "T_B" is returned; a token that
    	// starts with a comma is not split.
    	if (tableName.indexOf(",") > 0){
    		return tableName.substring(tableName.indexOf(",") + 1);//取逗号后的表名
    	}
    	if("".equals(tableName)){
    		p = Pattern.compile("\\binsert\\s*\\S*",Pattern.CASE_INSENSITIVE);
        	// Fallback for statements without "from": "insert into T_LOG values(...)" matches
        	// "into T_LOG", and the text after the last space gives "T_LOG".
        	p = Pattern.compile("\\binto\\s*\\S*",Pattern.CASE_INSENSITIVE);
    		m = p.matcher(sql);
        	if (m.find()){
        		tableName = m.group();
        		tableName = tableName.substring(tableName.lastIndexOf(" ") + 1);
        	}
    	}
    	if("".equals(tableName)){
    		// Last fallback: "update T_USER set ..." yields "T_USER"; if nothing matches, the
    		// empty string is returned.
    		p = Pattern.compile("\\bupdate\\s+\\S+",Pattern.CASE_INSENSITIVE);
        	m = p.matcher(sql);
        	if (m.find()){
        		tableName = m.group().split("\\s+")[1];
        	}
    	}
    	return tableName;
    }
    
	/**
	 * 执行查询，直接返回查询结果ResultSet
	 * @deprecated
	 * @param sql Select语句
	 * @return 返回查询结果ResultSet对象
	 * @throws Exception
	 */
    @Deprecated
    public static ResultSet execSelect(String sql) throws Exception  {
    	SqliteDatabase db = getSqliteDatabase(getTableName(sql));
    	if(db == null){
    		return null;
    	}
        return db.execSelect(sql);
    }
    
    /**
     * 执行查询并返回对象列表
     * @param sql select语句
     * @param c 返回对象类型
     * @return 返回对象列表
     * @throws Exception
     */
    public static <T> Vector<T> execSelect(String sql,Class<T> c) throws Exception{
    	// Only a null statement is rejected here; the table lookup and the query itself are
    	// delegated.
    	if(sql == null){
    		throw new Exception("传入SQL语句错误！");
    	}
        return getSqliteDatabase(getTableName(sql)).execSelect(sql, c);
    }
    
    /**
     * 执行select语句，并返回第一个结果
     * 
     * @param sql select语句
     * @return 返回第一个结果，如果没有，则返回null
     */
    public static <T> T execSelectOne(String sql,Class<T> c) throws Exception {
        Vector<T> beans = execSelect(sql,c);
        // Returns null both for a null list and for a query with no rows.
        if (beans == null || beans.size() == 0) {
            return null;
        } else {
            return beans.get(0);
        }
    }
    
    /**
     * 执行更新语句
     * @param sql 更新语句
     * @throws Exception
     */
    public static void execUpdate(String sql) throws Exception {
    	// A single statement is wrapped in a one-element array so it takes the same batch path.
    	execUpdates(new String[]{sql});
    }
    
	/**
	 * 执行多条更新语句
	 * @param sql 更新语句数组
	 * @throws Exception
	 */
    public static void execUpdates(String[] sql) throws Exception {
    	if(sql == null){
    		throw new Exception("传入SQL语句错误！");
    	}
        // The manager is chosen from the first statement's table name only; an empty array throws
        // ArrayIndexOutOfBoundsException here.
        getSqliteDatabase(getTableName(sql[0])).execUpdates(sql);
    }
}
