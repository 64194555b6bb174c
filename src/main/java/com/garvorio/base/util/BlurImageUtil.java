/*
 * Downloads an image into a Bitmap, and blurs bitmaps with a box filter run horizontally and then
 * vertically through one shared helper. The helper averages each ARGB channel over a window that
 * shrinks at the edges.
 */
package com.garvorio.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片模糊
 */
public class BlurImageUtil {

    /**
     * 下载网络图片，失败返回 null。需在子线程调用。
     */
    public static Bitmap getBitMBitmap(String url) {
        byte[] bytes = NetUtils.getUrlBytes(url);
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 横竖两遍均值模糊，radius 为像素半径
     */
    public static Bitmap blurBitmap(Context context, Bitmap source, float radius) {
        // The radius is truncated and is at least 1, so 0.5 and 1.9 both give a 3-pixel window.
        int r = Math.max(1, (int) radius);
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // The first pass walks rows (step 1, next row w away) into tmp. The second swaps the roles
        // and walks columns (step w, next column 1 away) back into pixels, so the result lands in
        // pixels.
        blur(pixels, tmp, w, h, r, 1, w);
        blur(tmp, pixels, h, w, r, w, 1);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * 沿一个方向做均值：lines 条线，每条 length 个像素，step 为线内步长，lineStep 为线间步长
     */
    private static void blur(int[] in, int[] out, int length, int lines, int r, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, g = 0, b = 0, count = 0;
                // The window clamps at the edges: with r = 2, pixel 0 averages pixels 0 to 2, so
                // count is 3.
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int p = in[base + k * step];
                    // The unsigned shift keeps alpha in 0–255 even when the top bit is set.
                    a += (p >>> 24);
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                // Integer division truncates: channel values 255, 255 and 254 sum to 764, which
                // over 3 gives 254.
                out[base + i * step] = ((a / count) << 24) | ((red / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }
}
