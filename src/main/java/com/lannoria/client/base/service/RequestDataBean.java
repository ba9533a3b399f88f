/*
 * Collects the data for one batch of database and web-service requests and turns it into a single
 * JSON object. Callers get a bean per request id from the add*DataBean methods, which create the
 * matching map the first time it is needed. They then fill that bean through its chainable put*
 * methods. The inner beans are non-static, so each one calls the enclosing instance's putItems and
 * putList helpers to append values, and putItems splits strings on commas unless told not to.
 * toJson merges every non-null map into one flat object keyed by request id.
 */
package com.lannoria.client.base.service;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each map stays null until the first bean of its kind is added, and toJson skips null maps
 * entirely.
 */
public class RequestDataBean {
	//查询语句的SQL
	public Map<String, SelectDataBean> selMap = null;
	//插入语句的数据
	public Map<String, InsertDataBean> insMap = null;
	//删除语句的数据
	public Map<String, DeleteDataBean> delMap = null;
	//存储过程调用的数据
	public Map<String, ProcedureDataBean> proMap = null;
	//预编译的查询SQL
	public Map<String, PreparedSelectDataBean> psSelMap = null;
	//调用Webservice接口查询的数据
	public Map<String, CallWebserviceDataBean> callWsMap = null;
	//更新语句的数据
	public Map<String, UpdateDataBean> updMap = null;

	/**
	 * Serializes each non-null map with fastjson, strips its outer braces and appends its entries
	 * plus a trailing comma, so the entries of all maps merge into one object in the order select,
	 * insert, update, procedure, delete, prepared select, web service. For example, selMap
	 * {"q1":{...}} and insMap {"i1":{...}} give {"q1":{...},"i1":{...}}.
	 */
	public String toJson(){
		String json = "";

		if (selMap != null) {
			String temp = JSON.toJSONString(selMap);
			json += temp.substring(1, temp.length() - 1) + ",";
		}
		if (insMap != null) {
			String temp = JSON.toJSONString(insMap);
			json += temp.substring(1, temp.length() - 1) + ",";
		}
		if (updMap != null) {
			String temp = JSON.toJSONString(updMap);
			json += temp.substring(1, temp.length() - 1) + ",";
		}
		if (proMap != null) {
			String temp = JSON.toJSONString(proMap);
			json += temp.substring(1, temp.length() - 1) + ",";
		}
		if (delMap != null) {
			String temp = JSON.toJSONString(delMap);
			json += temp.substring(1, temp.length() - 1) + ",";
		}
		if (psSelMap != null) {
			String temp = JSON.toJSONString(psSelMap);
			json += temp.substring(1, temp.length() - 1) + ",";
		}
		if (callWsMap != null) {
			String temp = JSON.toJSONString(callWsMap);
			json += temp.substring(1, temp.length() - 1) + ",";
		}
		// With no map set the result is an empty string rather than "{}"; otherwise the last comma
		// is cut off before the closing brace is added.
		if ("".equals(json))
			return "";
		else
			return "{" + json.substring(0, json.length() - 1) + "}";
	}

	/**
	 * 类说明：查询所需要的数据
	 */
	public class SelectDataBean {
		public List<String> PARAMETER = null;
		public List<String> FILTER = null;

		/**
		 * Uses regexType 0, so each argument is kept whole: putParameter("a,b") adds the single
		 * entry "a,b", while putfilter("a,b") adds the two entries "a" and "b".
		 */
		public SelectDataBean putParameter(String... parameter) {
			this.PARAMETER = putItems(this.PARAMETER, 0, parameter);
			return this;
		}

		public SelectDataBean putfilter(String... filter) {
			this.FILTER = putItems(this.FILTER, filter);
			return this;
		}
	}

	/**
	 * 类说明：预编译SQL查询需要的数据
	 */
	public class PreparedSelectDataBean {
		public List<List<String>> PARAMETER = null;
		public List<String> COLUMNTYPE = null;

		/**
		 * Each call appends one row holding this call's arguments in order, so PARAMETER holds one
		 * inner list per call; the row is a fixed-size list backed by the argument array.
		 */
		public PreparedSelectDataBean putParameter(String... parameter) {
			this.PARAMETER = putList(this.PARAMETER, Arrays.asList(parameter));
			return this;
		}

		/**
		 * Column types go through comma splitting, so putColumnType("a,b") adds two entries.
		 */
		public PreparedSelectDataBean putColumnType(String... columnType) {
			this.COLUMNTYPE = putItems(this.COLUMNTYPE, 1, columnType);
			return this;
		}

	}

	/**
	 * 类说明：调用webservice预编译SQL查询需要的数据
	 */
	public class CallWebserviceDataBean {
		public List<List<String>> PARAMETER = null;

		public CallWebserviceDataBean putParameter(String... parameter) {
			this.PARAMETER = putList(this.PARAMETER, Arrays.asList(parameter));
			return this;
		}
	}

	/**
	 * 类说明：插入语句需要的数据
	 */
	public class InsertDataBean {
		public List<List<String>> PARAMETER = null;
		public List<String> COLUMNNAME = null;
		public List<String> COLUMNTYPE = null;

		public InsertDataBean putParameter(String... parameter) {
			this.PARAMETER = putList(this.PARAMETER, Arrays.asList(parameter));
			return this;
		}
		/**
		 * Appends one row per array, in list order; an empty list adds nothing and leaves
		 * PARAMETER null if it was null.
		 */
		public InsertDataBean putParameter(List<String[]> parameterlist) {
			for (String[] parameter : parameterlist) {
				this.PARAMETER = putList(this.PARAMETER, parameter);
			}
			return this;
		}

		public InsertDataBean putColumnName(String... columnName) {
			this.COLUMNNAME = putItems(this.COLUMNNAME, columnName);
			return this;
		}

		public InsertDataBean putColumnType(String... columnType) {
			this.COLUMNTYPE = putItems(this.COLUMNTYPE, columnType);
			return this;
		}
	}

	/**
	 * 类说明：更新语句需要的数据
	 */
	public class UpdateDataBean {
		public List<List<String>> PARAMETER = null;
		public List<String> COLUMNNAME = null;
		public List<String> COLUMNTYPE = null;
		public List<String> CONDITION = null;

		public UpdateDataBean putParameter(String... parameter) {
			this.PARAMETER = putList(this.PARAMETER, Arrays.asList(parameter));
			return this;
		}

		/**
		 * Adds rows the same way as InsertDataBean, one row per array.
		 */
		public UpdateDataBean putParameter(List<String[]> parameterlist) {
			for (String[] parameter : parameterlist) {
				this.PARAMETER = putList(this.PARAMETER, parameter);
			}
			return this;
		}

		public UpdateDataBean putColumnName(String... columnName) {
			this.COLUMNNAME = putItems(this.COLUMNNAME, columnName);
			return this;
		}

		public UpdateDataBean putColumnType(String... columnType) {
			this.COLUMNTYPE = putItems(this.COLUMNTYPE, columnType);
			return this;
		}

		/**
		 * Conditions are split on commas, like the column names and types.
		 */
		public UpdateDataBean putCondition(String... condition) {
			this.CONDITION = putItems(this.CONDITION, condition);
			return this;
		}
	}

	/**
	 * 类说明：删除语句需要的数据
	 */
	public class DeleteDataBean {
		public List<String> PARAMETER = null;

		public DeleteDataBean putParameter(String... parameter) {
			// Values are kept whole, as in SelectDataBean.putParameter, and go into one flat list
			// rather than into rows.
			this.PARAMETER = putItems(this.PARAMETER, 0, parameter);
			return this;
		}
	}
	/**
	 * 类说明：存储过程需要的数据
	 */
	public class ProcedureDataBean {

		public List<List<String>> PARAMETER = null;
		public List<String> FILTER = null;
		public List<String> COLUMNTYPE = null;

		/**
		 * Adds the given list object itself as one row, so later changes to that list show up in
		 * PARAMETER.
		 */
		public ProcedureDataBean putParameter(List<String> parameter) {
			this.PARAMETER = putList(this.PARAMETER, parameter);
			return this;
		}
		public ProcedureDataBean putParameter(String... parameter) {
			this.PARAMETER = putList(this.PARAMETER, Arrays.asList(parameter));
			return this;
		}
		/**
		 * Appends a one-element row containing string at the end of PARAMETER.
		 */
		public ProcedureDataBean putParameter(int index, String string) {
			this.PARAMETER = putList(this.PARAMETER, index, string);
			return this;
		}

		public ProcedureDataBean putFilter(String... filter) {
			this.FILTER = putItems(this.FILTER, filter);
			return this;
		}

		public ProcedureDataBean putColumnType(String... columnType) {
			this.COLUMNTYPE = putItems(this.COLUMNTYPE, columnType);
			return this;
		}
	}

	/**
	 * Always stores a fresh bean, so an earlier bean under the same id is replaced and its data
	 * drops out of the request; the other single-argument add methods behave the same way.
	 */
	public SelectDataBean addSelectDataBean(String i_id) {
		SelectDataBean selectData = new SelectDataBean();
		if (selMap == null) {
			selMap = new HashMap<String, SelectDataBean>();
		}
		selMap.put(i_id, selectData);
		return selectData;
	}

	/**
	 * Stores selectData only when the id is new; otherwise the existing bean is kept and returned,
	 * so callers should use the return value rather than their argument.
	 */
	public SelectDataBean addSelectDataBean(String i_id,
			SelectDataBean selectData) {
		if (selMap == null) {
			selMap = new HashMap<String, RequestDataBean.SelectDataBean>();
			selMap.put(i_id, selectData);
		} else if (!selMap.containsKey(i_id)) {
			selMap.put(i_id, selectData);
		}
		return selMap.get(i_id);
	}

	public PreparedSelectDataBean addPreparedSelectDataBean(String i_id) {
		PreparedSelectDataBean psSelectData = new PreparedSelectDataBean();
		if (psSelMap == null) {
			psSelMap = new HashMap<String, RequestDataBean.PreparedSelectDataBean>();
		}
		psSelMap.put(i_id, psSelectData);
		return psSelectData;
	}

	public CallWebserviceDataBean addCallWebserviceDataBean(String i_id) {
		CallWebserviceDataBean callWsData = new CallWebserviceDataBean();
		if (callWsMap == null) {
			callWsMap = new HashMap<String, RequestDataBean.CallWebserviceDataBean>();
		}
		callWsMap.put(i_id, callWsData);
		return callWsData;
	}

	public InsertDataBean addInsertDataBean(String i_id) {
		InsertDataBean insertData = new InsertDataBean();
		if (insMap == null) {
			insMap = new HashMap<String, InsertDataBean>();
		}
		insMap.put(i_id, insertData);
		return insertData;
	}

	public UpdateDataBean addUpdateDataBean(String i_id) {
		UpdateDataBean updateData = new UpdateDataBean();
		if (updMap == null) {
			updMap = new HashMap<String, UpdateDataBean>();
		}
		updMap.put(i_id, updateData);
		return updateData;
	}

	public DeleteDataBean addDeleteDataBean(String i_id) {
		DeleteDataBean deleteData = new DeleteDataBean();
		if (delMap == null) {
			delMap = new HashMap<String, DeleteDataBean>();
		}
		delMap.put(i_id, deleteData);
		return deleteData;
	}

	public ProcedureDataBean addProcedureDataBean(String i_id) {
		ProcedureDataBean proData = new ProcedureDataBean();
		if (proMap == null)
			proMap = new HashMap<String, ProcedureDataBean>();
		proMap.put(i_id, proData);
		return proData;
	}

	/**
	 * Like the other putList overloads, this creates the outer list when it is null, so callers
	 * must store the returned list.
	 */
	public List<List<String>> putList(
			List<List<String>> itemList, int index, String item) {
		if (itemList == null) {
			itemList = new ArrayList<List<String>>();
		}
		List<String> strList = new ArrayList<String>();
		strList.add(item);
		itemList.add(strList);
		return itemList;
	}

	public List<List<String>> putList(
			List<List<String>> itemList, String[] items) {
		if (itemList == null) {
			itemList = new ArrayList<List<String>>();
		}
		// The row is a fixed-size view over items, so later writes to the array change the row.
		itemList.add(Arrays.asList(items));

		return itemList;
	}

	public List<List<String>> putList(
			List<List<String>> itemList, List<String> items) {
		if (itemList == null) {
			itemList = new ArrayList<List<String>>();
		}
		itemList.add(items);
		return itemList;
	}

	/**
	 * Defaults to regexType 1, which means comma splitting.
	 */
	public List<String> putItems(List<String> itemList, String... items) {
		return this.putItems(itemList, 1, items);
	}
	/**
	 * 类说明：把值插入数组项中,regexType=0表示不分割
	 */
	public List<String> putItems(List<String> itemList, int regexType,
			String... items) {
		// 数据项合法性判定
		if (items == null || items.length == 0 || "".equals(items[0].trim()))
			return itemList;

		// Reaching here means items has a non-blank first element; the list is created only now,
		// so blank input leaves a null field null.
		if (itemList == null) {
			itemList = new ArrayList<String>();
		}
		if (items.length == 1 && "".equals(items[0].trim())) {
			return itemList;
		}
		// regexType 0 appends the arguments as given; any other value splits each one on commas,
		// so ("a,b", "c") becomes a, b, c.
		if (regexType == 0) {
			itemList.addAll(itemList.size(), Arrays.asList(items));
		} else {
			List<String> item = this.splitStringArray(items);
			itemList.addAll(item);
		}
		return itemList;
	}

	/**
	 * 类说明：分割数据
	 *
	 */
	public List<String> splitStringArray(String regex, String... strings) {
		// A null input adds one empty string; String.split drops trailing empty pieces, so "a,,b,"
		// yields a, "", b.
		List<String> stringlist = new ArrayList<String>();
		for (int i = 0; i < strings.length; i++) {
			String string = strings[i];
			if (string == null) {
				stringlist.add("");
			} else {
				// regex is a regular expression, so a caller passing characters such as "." or "|"
				// must escape them.
				String[] parameter = string.split(regex);
				stringlist.addAll(stringlist.size(), Arrays.asList(parameter));
			}
		}
		return stringlist;
	}

	public List<String> splitStringArray(String... strings) {
		return this.splitStringArray(",", strings);
	}

}
