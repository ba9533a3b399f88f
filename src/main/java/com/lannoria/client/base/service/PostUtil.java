/*
 * Sends one HTTP POST whose body is the given text encoded in the given charset, and returns the
 * whole reply as one string; the connection is disconnected on success and on failure.
 */
package com.lannoria.client.base.service;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class PostUtil {
    public static String getResult(String query_url, String config, String charset) throws IOException {
        HttpURLConnection con = null;
        String result = "";
        try {
            URL url = new URL(query_url);
            con = (HttpURLConnection) url.openConnection();
            // Connecting may take up to 20 seconds and each read up to 300 seconds before a
            // timeout IOException.
            con.setConnectTimeout(20000);
            con.setReadTimeout(300000);
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setRequestMethod("POST");
            con.setUseCaches(false);
            con.connect();
            DataOutputStream outStream = new DataOutputStream(con.getOutputStream());
            outStream.write(config.getBytes(charset));
            outStream.flush();
            outStream.close();
            // For HTTP error statuses getInputStream throws IOException, which reaches the caller
            // unchanged.
            BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), charset));
            StringBuffer sb = new StringBuffer();
            String str;
            // readLine drops line terminators, so a multi-line reply comes back joined without
            // separators.
            while ((str = reader.readLine()) != null) {
                sb.append(str);
            }
            reader.close();
            result = sb.toString();
        } catch (IOException e) {
            throw e;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return result;
    }
}
