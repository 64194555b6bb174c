/*
 * Small path-based file helpers: delete, make directories, read and write whole files as UTF-8,
 * and get a file's extension or length. readFile and writeFile close their streams in finally, and
 * readBytes leaves closing to its caller.
 */
package com.garvorio.base.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件工具
 */
public class FileUtils {

    public static void delFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            // The boolean from delete is ignored, so a failed delete is silent.
            file.delete();
        }
    }

    /**
     * 扩展名（不含点），没有时返回空串
     */
    public static String getExtension(String path) {
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a directory name. 'dir.v2/file' gives '',
        // 'a/b.tar.gz' gives 'gz', and a trailing dot, as in 'file.', also gives ''.
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return "";
        }
        return path.substring(dot + 1);
    }

    public static void mkdirIfnotExists(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            // Also creates missing parent directories; the result is not checked.
            dir.mkdirs();
        }
    }

    public static long getFileLength(String path) {
        // File.length() gives 0 for a path that does not exist.
        return new File(path).length();
    }

    public static String readFile(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            return new String(readBytes(in), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /**
     * 读完输入流（不关闭）
     */
    static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // read returns -1 only at the end of the stream; each chunk of up to 4096 bytes is
        // appended as it is read.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    public static void writeFile(String content, String path) throws IOException {
        // FileOutputStream truncates an existing file, so content replaces it completely.
        OutputStream out = new FileOutputStream(path);
        try {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }
}
