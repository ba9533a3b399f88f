/*
 * Part of the web-service stand-in (see JServiceStandIn): runs one request of a call on its
 * table. Conditions and column lists are SQL the client builds and are used as given; the
 * values of inserts, updates and procedure calls go in as parameters, converted by COLUMNTYPE.
 */
package com.lannoria.stub.jservice;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Requests {
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private final Connection conn;
    private final String table;

    Requests(Connection conn, String table) {
        this.conn = conn;
        this.table = table;
    }

    /** Returns the select or procedure result, or null for a change. */
    Object run(String kind, JSONObject request) throws Exception {
        switch (kind) {
            case "select":
                return select(request);
            case "insert":
                insert(request);
                return null;
            case "update":
                update(request);
                return null;
            case "delete":
                for (Object condition : JServiceStandIn.array(request, "PARAMETER")) {
                    try (PreparedStatement ps = conn.prepareStatement("DELETE FROM " + table + where(condition))) {
                        ps.executeUpdate();
                    }
                }
                return null;
            case "procedure":
                return procedure(request);
            default:
                throw new SQLException("未知的请求类型：" + kind);
        }
    }

    private Map<String, Object> select(JSONObject request) throws Exception {
        List<String> filter = new ArrayList<>();
        for (Object column : JServiceStandIn.array(request, "FILTER")) {
            if (!String.valueOf(column).trim().isEmpty()) {
                filter.add(String.valueOf(column).trim());
            }
        }
        String columns = filter.isEmpty() ? "*" : String.join(",", filter);
        JSONArray conditions = JServiceStandIn.array(request, "PARAMETER");
        if (conditions.isEmpty()) {
            conditions.add("");
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (int i = 0; i < conditions.size(); i++) {
            try (PreparedStatement ps = conn.prepareStatement("SELECT " + columns + " FROM " + table + where(conditions.get(i)));
                 ResultSet rs = ps.executeQuery()) {
                rows(rs, result, i);
            }
        }
        return result;
    }

    private void insert(JSONObject request) throws Exception {
        JSONArray names = JServiceStandIn.array(request, "COLUMNNAME");
        JSONArray types = JServiceStandIn.array(request, "COLUMNTYPE");
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            marks.append(i == 0 ? "?" : ",?");
        }
        String sql = "INSERT INTO " + table + " (" + join(names) + ") VALUES (" + marks + ")";
        for (Object row : JServiceStandIn.array(request, "PARAMETER")) {
            try (PreparedStatement ps = conn.prepareStatement(sql)) {
                bind(ps, (JSONArray) row, types);
                ps.executeUpdate();
            }
        }
    }

    private void update(JSONObject request) throws Exception {
        JSONArray names = JServiceStandIn.array(request, "COLUMNNAME");
        JSONArray types = JServiceStandIn.array(request, "COLUMNTYPE");
        JSONArray conditions = JServiceStandIn.array(request, "CONDITION");
        StringBuilder set = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            set.append(i == 0 ? "" : ",").append(names.getString(i)).append("=?");
        }
        JSONArray rows = JServiceStandIn.array(request, "PARAMETER");
        for (int r = 0; r < rows.size(); r++) {
            String sql = "UPDATE " + table + " SET " + set + where(r < conditions.size() ? conditions.get(r) : "");
            try (PreparedStatement ps = conn.prepareStatement(sql)) {
                bind(ps, rows.getJSONArray(r), types);
                ps.executeUpdate();
            }
        }
    }

    private Map<String, Object> procedure(JSONObject request) throws Exception {
        JSONArray rows = JServiceStandIn.array(request, "PARAMETER");
        JSONArray args = rows.isEmpty() ? new JSONArray() : rows.getJSONArray(0);
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < args.size(); i++) {
            marks.append(i == 0 ? "?" : ",?");
        }
        Map<String, Object> result = new LinkedHashMap<>();
        try (PreparedStatement ps = conn.prepareStatement("CALL " + table + "(" + marks + ")")) {
            bind(ps, args, JServiceStandIn.array(request, "COLUMNTYPE"));
            try (ResultSet rs = ps.executeQuery()) {
                rows(rs, result, 0);
            }
        }
        return result;
    }

    private static String where(Object condition) {
        String text = condition == null ? "" : condition.toString().trim();
        return text.isEmpty() ? "" : " WHERE " + text;
    }

    private static String join(JSONArray names) {
        List<String> list = new ArrayList<>();
        for (Object name : names) {
            list.add(String.valueOf(name));
        }
        return String.join(",", list);
    }

    /** S as text, I and N as numbers, D as yyyy-MM-dd HH:mm:ss; an empty non-S value is NULL. */
    private static void bind(PreparedStatement ps, JSONArray values, JSONArray types) throws Exception {
        for (int i = 0; i < values.size(); i++) {
            String value = values.getString(i);
            String type = i < types.size() ? types.getString(i) : "S";
            int index = i + 1;
            if (!"S".equals(type) && !"C".equals(type) && (value == null || value.isEmpty())) {
                ps.setNull(index, Types.NULL);
            } else if ("I".equals(type)) {
                ps.setLong(index, Long.parseLong(value.trim()));
            } else if ("N".equals(type)) {
                ps.setDouble(index, Double.parseDouble(value.trim()));
            } else if ("D".equals(type)) {
                ps.setTimestamp(index, new Timestamp(new SimpleDateFormat(TIME_PATTERN).parse(value).getTime()));
            } else {
                ps.setString(index, value);
            }
        }
    }

    /** fieldName and fieldType with the first result, the rows under exec{index}. */
    private static void rows(ResultSet rs, Map<String, Object> result, int index) throws SQLException {
        ResultSetMetaData meta = rs.getMetaData();
        int count = meta.getColumnCount();
        if (index == 0) {
            List<String> names = new ArrayList<>();
            List<String> types = new ArrayList<>();
            for (int c = 1; c <= count; c++) {
                names.add(meta.getColumnLabel(c));
                types.add(typeCode(meta.getColumnType(c)));
            }
            result.put("fieldName", names);
            result.put("fieldType", types);
        }
        List<List<String>> rows = new ArrayList<>();
        while (rs.next()) {
            List<String> row = new ArrayList<>();
            for (int c = 1; c <= count; c++) {
                if ("D".equals(typeCode(meta.getColumnType(c)))) {
                    Timestamp time = rs.getTimestamp(c);
                    row.add(time == null ? null : new SimpleDateFormat(TIME_PATTERN).format(time));
                } else {
                    row.add(rs.getString(c));
                }
            }
            rows.add(row);
        }
        result.put("exec" + index, rows);
    }

    private static String typeCode(int sqlType) {
        switch (sqlType) {
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.SMALLINT:
            case Types.TINYINT:
                return "I";
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.REAL:
                return "N";
            case Types.DATE:
            case Types.TIMESTAMP:
            case Types.TIMESTAMP_WITH_TIMEZONE:
                return "D";
            case Types.CLOB:
                return "C";
            default:
                return "S";
        }
    }
}
