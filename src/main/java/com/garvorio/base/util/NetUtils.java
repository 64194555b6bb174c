/*
 * Blocking HTTP GET helpers. getUrlBytes opens the connection with 15-second connect and read
 * timeouts, reads the whole body through FileUtils.readBytes and disconnects in finally.
 * getUrlContent decodes those bytes as UTF-8. Any exception, including the IOException
 * getInputStream raises for an error status, is logged and turned into null.
 */
package com.garvorio.base.util;

import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 网络工具
 */
public class NetUtils {

    /**
     * GET 请求，返回内容；失败返回 null。需在子线程调用。
     */
    public static String getUrlContent(String url) {
        byte[] bytes = getUrlBytes(url);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * GET 请求，返回原始字节；失败返回 null。需在子线程调用。
     */
    public static byte[] getUrlBytes(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            byte[] bytes = FileUtils.readBytes(in);
            in.close();
            return bytes;
        } catch (Exception e) {
            Log.e("peace", "getUrlBytes failed " + url + " " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
