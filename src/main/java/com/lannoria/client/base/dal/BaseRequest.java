/*
 * Builds request payloads for data operations and sends them through one dispatcher. Each public
 * entry point fills a RequestDataBean with a select, procedure, insert, update or delete section.
 * It serializes the bean to JSON and passes it to callWebService, which picks the local SQLite
 * path or the HTTP service from the api prefix. Typed variants hand the returned JSON to
 * JsonPickTool to build a Vector of beans. Every method that sends a request is static
 * synchronized on this class, so such calls run one at a time.
 */
package com.lannoria.client.base.dal;

import com.lannoria.client.base.service.JsonPickTool;
import com.lannoria.client.base.service.RequestDataBean;
import com.lannoria.client.ws.dal.SQLiteService;
import com.lannoria.ptr.common.Log;
import com.lannoria.ptr.common.LogManager;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Vector;

public class BaseRequest {
	private static Log log = LogManager.getLog(BaseRequest.class);

	/**
	 * Sends an already built RequestDataBean with an empty key; save and both update methods send
	 * through here.
	 */
	public static synchronized String request(RequestDataBean rdb, String api)
			throws ConnectException, SocketTimeoutException,
			NoRouteToHostException, Exception {
		return callWebService(api, "", rdb.toJson());
	}
	/**
	 * A reply counts as failed when it has no '{' at all, or when 错误 occurs after its first
	 * character; a reply of just "错误" fails only through the missing brace.
	 */
	public static boolean isResultError(String result){
		return (result.indexOf("{")==-1||result.indexOf("错误")>0);
	}
	/**
	 * Only the api and procedure name are checked before building; parameters, column types and
	 * filter go into the bean as given.
	 */
	public static synchronized String callProcedure(String api,
			String procedureName, String columnTypes, String filter,
			String... parameters) throws ConnectException,
			SocketTimeoutException, NoRouteToHostException, Exception {
		if (checkHaveNull(api, procedureName)) {
			log.info("传入参数存在空值！");
			throw new Exception("传入参数存在空值！");
		}
		RequestDataBean rdb = new RequestDataBean();

		rdb.addProcedureDataBean(procedureName).putParameter(parameters)
				.putColumnType(columnTypes).putFilter(filter);
		String result = callWebService(api, procedureName, rdb.toJson());
		return result;
	}

	/**
	 * Runs the same call, then has JsonPickTool read the procedure's section of the JSON, keyed by
	 * the procedure name, into beans of clazz.
	 */
	public static synchronized <T> Vector<T> callProcedure(Class<T> clazz,
			String api, String procedureName, String columnTypes, String filter,
			String... parameters) throws ConnectException,
			SocketTimeoutException, NoRouteToHostException, Exception {

		String json = callProcedure(api, procedureName, columnTypes, filter,
				parameters);
		return JsonPickTool.convetJsonToBean(clazz, json,procedureName,0);
	}

	/**
	 * Returns true for a null or empty array or for any null or zero-length element, so ("api",
	 * "") gives true and ("api", "p") gives false; a blank "  " passes because only the length is
	 * tested.
	 */
	private static boolean checkHaveNull(String... params) {
		if (params == null) {
			return true;
		}
		if (params.length < 1) {
			return true;
		}
		for (String string : params) {
			if (string == null || string.length() < 1) {
				return true;
			}
		}
		return false;
	}



	/**
	 * A given datas vector is filled in place and returned; the overloads without a datas argument
	 * pass null, so a new vector is made here.
	 */
	public static synchronized <T> Vector<T> select(Vector<T> datas,
			String className, String api, String tableName, String condition,
			String filter) throws Exception {
		if (tableName == null || api == null || tableName.trim().isEmpty()
				|| api.trim().isEmpty())
			throw new Exception("传入参数不能为空");
		if (datas == null) {
			datas = new Vector<T>();
		}
		String json = select(api, tableName, condition, filter);
		// results are filled into datas
		JsonPickTool.convetJsonToBean(datas, className, json,tableName,0);
		return datas;
	}

	public static synchronized <T> Vector<T> select(Vector<T> datas,
			String className, String api, String tableName, String condition)
			throws Exception {
		return select(datas, className, api, tableName, condition, "");
	}

	public static synchronized <T> Vector<T> select(String className,
			String api, String tableName, String condition, String filter)
			throws ConnectException, SocketTimeoutException,
			NoRouteToHostException, Exception {
		return select(null, className, api, tableName, condition, filter);
	}

	public static synchronized <T> Vector<T> select(Class<T> clazz,
			String api, String tableName, String condition, String filter)
			throws Exception {
		return select(null, clazz.getName(), api, tableName, condition, filter);
	}

	/**
	 * A null condition becomes empty and the filter is passed as is; the table name is also the
	 * key given to callWebService.
	 */
	public static synchronized String select(String api, String tableName,
			String condition, String filter) throws Exception {
		if (tableName == null || api == null || tableName.trim().isEmpty()
				|| api.trim().isEmpty())
			throw new Exception("传入参数不能为空");
		if (condition == null) {
			condition = "";
		}
		RequestDataBean rdb = new RequestDataBean();
		rdb.addSelectDataBean(tableName).putParameter(condition).putfilter(filter);
		return callWebService(api, tableName, rdb.toJson());
	}

	public static synchronized String select(String api, String tableName,
			String condition) throws ConnectException, SocketTimeoutException,
			NoRouteToHostException, Exception {
		return select(api, tableName, condition, "");
	}

	/**
	 * Reflects model into names, types and one value row, entries 0, 1 and 2 of the converter's
	 * list, and sends them as a single insert section.
	 */
	public static synchronized <T> void save(T model, String api,
			String tableName) throws Exception {
		RequestDataBean rdb = new RequestDataBean();
		List<Object> result = WebServiceTool.convertBeanToNameTypeValue(model);
		rdb.addInsertDataBean(tableName)
				.putColumnName((String[]) result.get(0))
				.putColumnType((String[]) result.get(1))
				.putParameter((List<String[]>) result.get(2));
		request(rdb, api);
	}

	public static synchronized <T> void update(T model, String api,
			String tableName, String idName) throws NoSuchFieldException,
			IllegalAccessException, Exception {
		RequestDataBean rdb = new RequestDataBean();
		List<Object> result = WebServiceTool.convertBeanToNameTypeValue(model, idName.split(","));
		rdb.addUpdateDataBean(tableName)
				.putColumnName((String[]) result.get(0))
				.putColumnType((String[]) result.get(1))
				.putParameter((List<String[]>) result.get(2))
				.putCondition((String[]) result.get(3));
		request(rdb, api);
	}

	/**
	 * Replaces a row with a delete on deleteTableName, whose only parameter is idName, followed by
	 * an insert of every non-transient field, both in one request.
	 */
	@Deprecated
	public static synchronized <T> void update(T model, String api,
			String deleteTableName, String insertTableName, String idName)
			throws Exception {
		RequestDataBean rdb = new RequestDataBean();
		List<Object> result = WebServiceTool.convertBeanToNameTypeValue(model);
		rdb.addDeleteDataBean(deleteTableName).putParameter(idName);
		rdb.addInsertDataBean(insertTableName)
				.putColumnName((String[]) result.get(0))
				.putColumnType((String[]) result.get(1))
				.putParameter((List<String[]>) result.get(2));
		request(rdb, api);
	}

	/**
	 * A blank table, id or column returns "" without any call; otherwise id is sent as the select
	 * condition and dictColumn as the filter, and the value read from the reply is trimmed.
	 */
	public static synchronized String getDictValue(String api,
			String tableName, String id, String dictColumn)
			throws ConnectException, SocketTimeoutException,
			NoRouteToHostException, Exception {
		if (tableName == null || id == null || dictColumn == null
				|| tableName.trim().isEmpty() || id.trim().isEmpty()
				|| dictColumn.trim().isEmpty()) {
			return "";
		} else {
			String json = select(api, tableName, id, dictColumn);
			return JsonPickTool.getDictValueFromJson(json, tableName).trim();
		}
	}


	/**
	 * Api names starting with LOCAL_ go to SQLiteService with the full api string, and all others
	 * go to a new WebServiceDAL. Failures are logged by kind and rethrown unchanged. The specific
	 * catches must stay above the generic one to be reached, and NoRouteToHostException ends up in
	 * the generic branch.
	 */
	private static synchronized String callWebService(String api, String key,
													  String rdb) throws Exception {
		String result = null;
		try {
			if( api.startsWith("LOCAL_")){
				log.info("本地获取");
				result = SQLiteService.exec(api,rdb);
			}else{
				result = new WebServiceDAL().service(api, rdb);
			} } catch (ConnectException e) {
			log.error("连接错误", e);
			e.printStackTrace();
			throw e;

		} catch (SocketTimeoutException e) {
			log.error("超时", e);
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			log.error("其他错误", e);
			e.printStackTrace();
			throw e;

		}
		return result;
	}
}
