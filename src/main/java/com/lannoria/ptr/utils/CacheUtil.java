/*
 * Dictionary lookups built on one cached list. getDict loads every row of the local dictionary
 * table on first use and then filters by type, while getDictCode and getDictNameList search or
 * project that filtered list. The cache is a static field for the life of the process, and it is
 * guarded by the synchronized getDict.
 */
package com.lannoria.ptr.utils;

import com.lannoria.client.base.dal.BaseRequest;
import com.lannoria.client.base.service.JsonPickTool;
import com.lannoria.ptr.common.Log;
import com.lannoria.ptr.common.LogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地字典缓存：字典表BASE_DICT(DICT_TYPE, DICT_CODE, DICT_NAME)只读取一次
 */
public class CacheUtil {
    private static Log log = LogManager.getLog(CacheUtil.class);
    /**
     * Stays null after a failed load, so the next call tries the read again.
     */
    private static List<Map<String, Object>> dictRows;

    private static synchronized List<String[]> getDict(String dictType) {
        if (dictRows == null) {
            try {
                String json = BaseRequest.select("LOCAL_DICT", "BASE_DICT", "", "DICT_TYPE,DICT_CODE,DICT_NAME");
                dictRows = JsonPickTool.convetJsonToMapList(json, "BASE_DICT", 0);
            } catch (Exception e) {
                log.error("读取本地字典失败", e);
                // A failed read returns an empty list instead of throwing, so callers simply find
                // no codes or names.
                return new ArrayList<String[]>();
            }
        }
        List<String[]> dict = new ArrayList<String[]>();
        for (Map<String, Object> row : dictRows) {
            // String.valueOf turns a missing column into the text "null" rather than null, so
            // these comparisons and the later equals calls never throw.
            if (dictType.equals(String.valueOf(row.get("DICT_TYPE")))) {
                dict.add(new String[]{String.valueOf(row.get("DICT_CODE")), String.valueOf(row.get("DICT_NAME"))});
            }
        }
        return dict;
    }

    /**
     * 字典名称对应的代码，未找到时为""
     */
    public static String getDictCode(String dictType, String dictName) {
        for (String[] item : getDict(dictType)) {
            // Names are compared exactly and the first match wins, so when names are duplicated
            // the earlier row's code is returned.
            if (item[1].equals(dictName)) {
                return item[0];
            }
        }
        return "";
    }

    public static String[] getDictNameList(String dictType) {
        List<String[]> dict = getDict(dictType);
        // Names keep the table's row order, so an index picked from this array matches getDict's
        // order for the same type.
        String[] names = new String[dict.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = dict.get(i)[1];
        }
        return names;
    }
}
