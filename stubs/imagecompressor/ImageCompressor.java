package imagecompressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Stands in for an unidentified image-compression library, under names
 * that say what each part does. Constructing it compresses the task's source image on the calling thread (the
 * caller runs it on its own thread): the image is decoded at a size whose longer side is at most
 * MAX_SIDE pixels, re-encoded as JPEG at QUALITY to the target path, and the callback is told.
 */
public class ImageCompressor {

    static final int MAX_SIDE = 1280;
    static final int QUALITY = 80;

    public ImageCompressor(Context context, CompressTask task, CompressCallback callback) {
        if (compress(task.config)) {
            callback.onSuccess(task);
        } else {
            callback.onFailure(task);
        }
    }

    private static boolean compress(CompressConfig config) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(config.source, options);
            int side = Math.max(options.outWidth, options.outHeight);
            if (side <= 0) {
                return false;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (side / options.inSampleSize > MAX_SIDE * 2) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(config.source, options);
            if (bitmap == null) {
                return false;
            }
            float scale = MAX_SIDE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (scale < 1) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            File target = new File(config.target);
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            try (FileOutputStream out = new FileOutputStream(target)) {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            }
        } catch (Exception e) {
            Log.e("peace", "image compress failed " + config.source, e);
            return false;
        }
    }
}
