/*
 * Part of the web-service stand-in (see JServiceStandIn): a plain stand-in for the national
 * traffic management system behind api TRFF_ACCESS, which is not rebuilt. WRITE_OBJECT(_NEW)
 * stores the written XML (its last parameter) in TRFF_WRITE; QUERY_OBJECT(_NEW) answers the
 * rows TRFF_QUERY_ROW keeps for the interface code (third parameter). Replies are the
 * URL-encoded XML that ws.dal.Request decodes.
 */
package com.lannoria.stub.jservice;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

class TrffAccess {
    private final Connection conn;

    TrffAccess(Connection conn) {
        this.conn = conn;
    }

    String call(JSONObject requests) throws Exception {
        String requestId = requests.keySet().iterator().next();
        JSONArray args = JServiceStandIn.array(requests.getJSONObject(requestId), "PARAMETER").getJSONArray(0);
        String interfaceCode = args.getString(2);
        boolean scene = requestId.endsWith("_NEW");
        String xml;
        if (requestId.startsWith("WRITE_OBJECT")) {
            try (PreparedStatement ps = conn.prepareStatement("INSERT INTO TRFF_WRITE VALUES (?, ?, ?, ?)")) {
                ps.setString(1, interfaceCode);
                ps.setString(2, scene ? args.getString(3) : null);
                ps.setString(3, URLDecoder.decode(args.getString(args.size() - 1), "UTF-8"));
                ps.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
                ps.executeUpdate();
            }
            xml = "<root><head><code>1</code><message>写入成功</message></head></root>";
        } else if (requestId.startsWith("QUERY_OBJECT")) {
            StringBuilder body = new StringBuilder();
            int rownum = 0;
            try (PreparedStatement ps = conn.prepareStatement("SELECT ROW_XML FROM TRFF_QUERY_ROW WHERE INTERFACE_CODE = ?")) {
                ps.setString(1, interfaceCode);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        body.append(rs.getString(1));
                        rownum++;
                    }
                }
            }
            xml = "<root><head><code>1</code><message>查询成功</message><rownum>" + rownum + "</rownum></head><body>"
                    + body + "</body></root>";
        } else {
            throw new SQLException("未知的接口请求：" + requestId);
        }
        return URLEncoder.encode("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml, "UTF-8");
    }
}
