/*
 * Part of the web-service stand-in (see JServiceStandIn): the upload URL that UPLOAD_URL names.
 * Takes OkHttpUtil.upLoadFile's multipart POST, stores the file part under the uploads folder
 * and its form fields in UPLOAD_FILE, answers 200; a request without a file part answers 400.
 */
package com.lannoria.stub.jservice;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class Upload {
    private static final String[] FIELDS = {"id", "platform", "jbrsj", "jbrxm", "jbrxb", "wfdd", "bjbhphm", "bjbhpzl",
            "fileIndex", "relationCode", "fileName", "videoDate"};
    private final JServiceStandIn standIn;

    Upload(JServiceStandIn standIn) {
        this.standIn = standIn;
    }

    void handle(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = JServiceStandIn.readAll(exchange.getRequestBody());
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        String fileName = null;
        if (type != null && type.contains("boundary=")) {
            byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, boundary, 0);
            while (pos >= 0) {
                int start = pos + boundary.length + 2;
                int next = indexOf(body, boundary, start);
                if (next < 0) {
                    break;
                }
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
                String name = attribute(headers, "name");
                if (attribute(headers, "filename") != null) {
                    file = content;
                    fileName = attribute(headers, "filename");
                } else if (name != null) {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }
        if (file == null) {
            JServiceStandIn.respond(exchange, 400, "no file part".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        File stored = new File(standIn.dir("uploads"), UUID.randomUUID() + "_" + new File(fileName).getName());
        Files.write(stored.toPath(), file);
        try (Connection conn = standIn.connect();
             PreparedStatement ps = conn.prepareStatement("INSERT INTO UPLOAD_FILE VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)")) {
            for (int i = 0; i < FIELDS.length; i++) {
                ps.setString(i + 1, fields.get(FIELDS[i]));
            }
            ps.setString(13, stored.getAbsolutePath());
            ps.setLong(14, file.length);
            ps.executeUpdate();
        } catch (Exception e) {
            JServiceStandIn.respond(exchange, 500, String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        JServiceStandIn.respond(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8), "text/plain");
    }

    private static String attribute(String headers, String name) {
        String key = " " + name + "=\"";
        int at = headers.indexOf(key);
        return at < 0 ? null : headers.substring(at + key.length(), headers.indexOf('"', at + key.length()));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
