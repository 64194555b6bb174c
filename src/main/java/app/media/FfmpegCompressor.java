/*
 * Compresses a video by filling placeholders in a caller-supplied ffmpeg command and running it
 * through RxFFmpeg. The placeholders take the source path, a scaled output size and the
 * destination path. The output size keeps the aspect ratio and brings the long side to 640 when it
 * exceeds 800; on newer Android versions, width and height are swapped for rotated videos. onStart
 * fires before the command is launched, and progress, success and failure are then reported to the
 * CompressListener.
 */
package app.media;

import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.Log;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.util.Arrays;

public class FfmpegCompressor {

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float progress);
    }

    /**
     * 压缩
     */
    public static void compressVideo(String cmdText, String srcPath, String destPath, CompressListener listener) {

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(srcPath);


        String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String rotionS = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        Long duration = Long.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
        // No rotation in the file's metadata means 0.
        int rotion = rotionS == null ? 0 : Integer.valueOf(rotionS);
        try {
            mmr.release();
        } catch (java.io.IOException e) {
        }

        // Width and height must be present in the metadata, since Integer.valueOf throws on null
        // before any listener call.
        int w = Integer.valueOf(width);
        int h = Integer.valueOf(height);
        int dst_w;
        int dst_h;

        float scale = 1;
        // Example: a 1920x1080 video gives scale 1920/640 = 3 and output 640x360, and a 720x1280
        // one gives scale 2 and 360x640. A long side of 800 or less keeps scale 1 and the original
        // size.
        if (w > h) {
            if (w > 800) {
                scale = w * 1f / 640;
            }

        } else {
            if (h > 800) {
                scale = h * 1f / 640;
            }
        }

        dst_w = (int) (w / scale);
        dst_h = (int) (h / scale);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (dst_h > dst_w && dst_w != w && dst_h != h) {
                int tmp = dst_w;
                //noinspection SuspiciousNameCombination
                dst_w = dst_h;
                dst_h = tmp;
            }
        } else {
            // Above KITKAT_WATCH, a rotation of 90 or 270 swaps the output width and height, so
            // 1920x1080 with rotation 90 becomes 360x640. A rotation of 180 leaves them unchanged.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                if (rotion == 90) {
                    int tmp = dst_w;
                    dst_w = dst_h;
                    dst_h = tmp;
                } else if (rotion == 180) {

                } else if (rotion == 270) {
                    int tmp = dst_w;
                    dst_w = dst_h;
                    dst_h = tmp;

                }
            }
        }


        Log.e("peace", "cmdText>>>>>>>>>>>>" + cmdText);
        // The command is split before substitution, so a path containing spaces stays inside one
        // argument.
        String[] comand = cmdText.split(" ");
        for (int i = 0; i < comand.length; i++) {
            comand[i] = comand[i].replace("{{srcPath}}", srcPath).
                    replace("{{resultWidth}}", "" + dst_w)
                    .replace("{{resultHeight}}", "" + dst_h)
                    .replace("{{destPath}}", destPath)
            ;
        }
        Log.e("peace", "commands>>>>>>>>>>>>" + Arrays.toString(comand));
        listener.onStart();
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(comand)
                .subscribe(new RxFFmpegSubscriber() {
                    @Override
                    public void onFinish() {
                        listener.onSuccess();
                    }

                    @Override
                    public void onProgress(int progress, long progressTime) {
                        listener.onProgress(progress);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(String message) {
                        listener.onFail();
                    }
                });
    }
}
