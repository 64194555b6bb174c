/*
 * Compares a file's length from FileUtils.getFileLength with the threshold; a file of exactly
 * 10,485,760 bytes does not qualify.
 */
package com.garvorio.base.util;

/**
 * 视频工具
 */
public class VideoUtil {

    /**
     * 超过 10MB 的视频上传前先压缩
     */
    public static final long COMPRESS_MIN_LENGTH = 10 * 1024 * 1024;

    public static boolean shouldVideoCompress(String path) {
        return FileUtils.getFileLength(path) > COMPRESS_MIN_LENGTH;
    }
}
