/*
 * Stand-in for the web service the app talks to (CService/JService, the upload URL and file
 * downloads), which can't be had here. Written from the app's callers (JServiceFactory,
 * RequestDataBean, JsonPickTool, OkHttpUtil, ws.dal.Request): a small HTTP server on 127.0.0.1
 * that checks each request's sign, runs its selects, inserts, updates, deletes and procedure
 * calls on an H2 database built from schema.sql, and signs its replies. The traffic-system
 * interface behind api TRFF_ACCESS is a plain stand-in (see TrffAccess).
 *
 * Start: stubs/jservice/start.sh (or JServiceStandIn.start(baseDir) in-process).
 */
package com.lannoria.stub.jservice;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class JServiceStandIn {
    private final Properties settings = new Properties();
    private final File baseDir;
    private final String jdbcUrl;
    private HttpServer server;

    private JServiceStandIn(File baseDir) throws IOException {
        this.baseDir = baseDir;
        try (InputStream in = new FileInputStream(new File(baseDir, "stubs/jservice/jservice.properties"))) {
            settings.load(in);
        }
        jdbcUrl = "jdbc:h2:" + new File(baseDir, settings.getProperty("db")).getAbsolutePath() + ";AUTO_SERVER=TRUE";
    }

    public static void main(String[] args) throws Exception {
        JServiceStandIn standIn = start(new File(args.length > 0 ? args[0] : "."));
        System.out.println("jservice stand-in: " + standIn.address() + "/CService/JService (database " + standIn.jdbcUrl + ")");
    }

    /**
     * Builds a fresh database from schema.sql, copies the shipped pages of stubs/jservice/files
     * to the download folder and serves on 127.0.0.1 at the configured port.
     */
    public static JServiceStandIn start(File baseDir) throws Exception {
        JServiceStandIn standIn = new JServiceStandIn(baseDir);
        standIn.resetDatabase();
        for (File page : new File(baseDir, "stubs/jservice/files").listFiles()) {
            Files.copy(page.toPath(), new File(standIn.dir("files"), page.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        standIn.serve();
        return standIn;
    }

    public String address() {
        return "http://127.0.0.1:" + settings.getProperty("port");
    }

    public String jdbcUrl() {
        return jdbcUrl;
    }

    public Connection connect() throws SQLException {
        return DriverManager.getConnection(jdbcUrl);
    }

    public File dir(String key) {
        File dir = new File(baseDir, settings.getProperty(key));
        dir.mkdirs();
        return dir;
    }

    public void stop() {
        server.stop(0);
    }

    private void resetDatabase() throws Exception {
        try (Connection conn = connect(); Statement st = conn.createStatement()) {
            st.execute("DROP ALL OBJECTS");
            st.execute("RUNSCRIPT FROM '" + new File(baseDir, "stubs/jservice/schema.sql").getAbsolutePath() + "' CHARSET 'UTF-8'");
        }
    }

    private void serve() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(settings.getProperty("port"))), 0);
        server.createContext("/CService/JService", this::service);
        server.createContext("/upload", new Upload(this)::handle);
        server.createContext("/files/", this::download);
        server.start();
    }

    /** The procedure PTR_RECORD_COUNT of schema.sql: a reporter's record count per report type. */
    public static ResultSet recordCount(Connection conn, String jbrid) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(
                "SELECT JBLX, COUNT(*) AS CNT FROM PTR_RECORD WHERE JBRID = ? GROUP BY JBLX ORDER BY JBLX");
        ps.setString(1, jbrid);
        return ps.executeQuery();
    }

    private void service(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String para = URLDecoder.decode(form.getOrDefault("para", ""), "UTF-8");
        String format = form.getOrDefault("format", "json");
        String status = "1";
        String info = "";
        String value = "";
        String expected = md5(settings.getProperty("appkey") + form.get("appid") + form.get("apiid") + format
                + form.get("exeinfo") + para + form.get("compression") + form.get("timestamp"));
        if (!settings.getProperty("appid").equals(form.get("appid"))) {
            status = "0";
            info = "未知的appid";
        } else if (!expected.equalsIgnoreCase(form.get("sign"))) {
            status = "0";
            info = "签名错误";
        } else {
            try {
                if ("1".equals(form.get("compression"))) {
                    para = inflate(para);
                }
                value = run(form.get("apiid"), para);
            } catch (Exception e) {
                status = "0";
                info = String.valueOf(e.getMessage());
            }
        }
        String compression = "0";
        if (value.length() >= 5000) {
            value = deflate(value);
            compression = "1";
        }
        JSONObject reply = new JSONObject(new LinkedHashMap<String, Object>());
        reply.put("sign", md5(settings.getProperty("appkey") + format + value + compression + status + info));
        reply.put("format", format);
        reply.put("value", value);
        reply.put("compression", compression);
        reply.put("status", status);
        reply.put("info", info);
        respond(exchange, 200, reply.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    /** Runs every request of one call in one transaction and returns the results of its selects and procedures. */
    private String run(String apiId, String para) throws Exception {
        JSONObject requests = JSON.parseObject(para);
        try (Connection conn = connect()) {
            conn.setAutoCommit(false);
            try {
                if ("TRFF_ACCESS".equals(apiId)) {
                    String xml = new TrffAccess(conn).call(requests);
                    conn.commit();
                    return xml;
                }
                Map<String, Object> results = new LinkedHashMap<>();
                // deletes first, so a delete and an insert of one call replace a row
                for (boolean deletes : new boolean[]{true, false}) {
                    for (String requestId : requests.keySet()) {
                        String[] target = lookup(conn, requestId);
                        if ("delete".equals(target[1]) == deletes) {
                            Object result = new Requests(conn, target[0]).run(target[1], requests.getJSONObject(requestId));
                            if (result != null) {
                                results.put(requestId, result);
                            }
                        }
                    }
                }
                conn.commit();
                return JSON.toJSONString(results);
            } catch (Exception e) {
                conn.rollback();
                throw e;
            }
        }
    }

    private static String[] lookup(Connection conn, String requestId) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement("SELECT TABLE_NAME, KIND FROM REQUEST_MAP WHERE REQUEST_ID = ?")) {
            ps.setString(1, requestId);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    throw new SQLException("未配置的请求：" + requestId);
                }
                return new String[]{rs.getString(1), rs.getString(2)};
            }
        }
    }

    private void download(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = new File(dir("files"), name);
        if (name.contains("..") || !file.isFile()) {
            respond(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
        } else {
            respond(exchange, 200, Files.readAllBytes(file.toPath()), name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream");
        }
    }

    static void respond(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) {
            bos.write(buf, 0, len);
        }
        return bos.toByteArray();
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** UTF-8 text, zlib-deflated, as Base64: the form of a compressed para or value. */
    static String deflate(String text) {
        Deflater deflater = new Deflater();
        deflater.setInput(text.getBytes(StandardCharsets.UTF_8));
        deflater.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!deflater.finished()) {
            bos.write(buf, 0, deflater.deflate(buf));
        }
        return Base64.getEncoder().encodeToString(bos.toByteArray());
    }

    static String inflate(String text) throws Exception {
        Inflater inflater = new Inflater();
        inflater.setInput(Base64.getMimeDecoder().decode(text));
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!inflater.finished()) {
            int len = inflater.inflate(buf);
            if (len == 0 && inflater.needsInput()) {
                throw new IOException("压缩参数不完整");
            }
            bos.write(buf, 0, len);
        }
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }

    static JSONArray array(JSONObject request, String key) {
        JSONArray array = request.getJSONArray(key);
        return array == null ? new JSONArray() : array;
    }
}
