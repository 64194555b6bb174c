/*
 * The centre is cut and saved at once with no screen shown, where the real UCropActivity lets the
 * user move and zoom the crop frame before saving.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Part of the uCrop (com.yalantis.ucrop) stand-in: a screen without views that cuts the centre of
 * the source image to the asked aspect ratio, scales it down to the maximum size, writes it as
 * JPEG to the destination and returns RESULT_OK with the destination as data (RESULT_CANCELED
 * when the image cannot be read or written).
 */
public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri source = in.getParcelableExtra(UCrop.EXTRA_SOURCE);
        Uri destination = in.getParcelableExtra(UCrop.EXTRA_DESTINATION);
        int maxWidth = in.getIntExtra(UCrop.EXTRA_MAX_WIDTH, 0);
        int maxHeight = in.getIntExtra(UCrop.EXTRA_MAX_HEIGHT, 0);
        try {
            Bitmap image = crop(decode(source, maxWidth, maxHeight), in.getFloatExtra(UCrop.EXTRA_ASPECT_X, 0),
                    in.getFloatExtra(UCrop.EXTRA_ASPECT_Y, 0), maxWidth, maxHeight);
            try (OutputStream out = getContentResolver().openOutputStream(destination)) {
                image.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // The destination is returned as the intent's data, while real uCrop puts the output
            // URI in an extra that UCrop.getOutput reads.
            setResult(RESULT_OK, new Intent().setData(destination));
        } catch (Exception e) {
            Log.e("peace", "crop failed " + source, e);
            // Failure returns RESULT_CANCELED here, where real uCrop returns UCrop.RESULT_ERROR
            // with the error attached.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** Decodes the source, halving its size while it stays at least twice the maximum. */
    private Bitmap decode(Uri source, int maxWidth, int maxHeight) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (maxWidth > 0 && maxHeight > 0 && options.outWidth / (options.inSampleSize * 2) >= maxWidth * 2
                && options.outHeight / (options.inSampleSize * 2) >= maxHeight * 2) {
            options.inSampleSize *= 2;
        }
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) {
                throw new IllegalArgumentException("not an image");
            }
            return bitmap;
        }
    }

    private static Bitmap crop(Bitmap bitmap, float aspectX, float aspectY, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            if (width * aspectY > height * aspectX) {
                width = Math.max(1, Math.round(height * aspectX / aspectY));
            } else {
                height = Math.max(1, Math.round(width * aspectY / aspectX));
            }
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                (bitmap.getHeight() - height) / 2, width, height);
        float scale = 1;
        if (maxWidth > 0 && maxHeight > 0) {
            scale = Math.min(1, Math.min(maxWidth / (float) width, maxHeight / (float) height));
        }
        if (scale < 1) {
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
        }
        return cropped;
    }
}
