package com.luck.picture.lib.basic;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;

import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the PictureSelector v3 (com.luck.picture.lib) stand-in: a screen without views that
 * opens the platform's document picker for PictureSelectionModel.pending, copies each picked
 * document into a local file and hands the items to the model's listener.
 */
public class PictureSelectorActivity extends Activity {

    private static final int REQUEST_PICK = 1;

    private PictureSelectionModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = PictureSelectionModel.pending;
        if (model == null) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            // The system document picker opens here, where the real PictureSelector shows its own
            // album screen.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(model.mimeType == SelectMimeType.TYPE_VIDEO ? "video/*" : "image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !model.single && model.maxSelectNum > 1);
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PictureSelectionModel picked = model;
        PictureSelectionModel.pending = null;
        finish();
        if (requestCode != REQUEST_PICK || picked.listener == null) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        if (uris.isEmpty()) {
            picked.listener.onCancel();
            return;
        }
        ArrayList<LocalMedia> result = new ArrayList<>();
        if (!picked.single) {
            // Items from setSelectedData are always kept in the result, while the real picker
            // shows them already ticked and lets the user untick them.
            result.addAll(picked.selected);
        }
        int max = picked.single ? 1 : picked.maxSelectNum;
        for (Uri uri : uris) {
            // Picks over the maximum are dropped without notice, while the real picker stops the
            // user from selecting more.
            if (result.size() >= max) {
                break;
            }
            File file = toLocalFile(uri);
            // Videos that are too long are dropped only after the pick, so the result can hold
            // fewer items than were picked; the real picker leaves such videos out of its album.
            if (file != null && isShortEnough(picked, file)) {
                result.add(new LocalMedia(uri.toString(), file.getAbsolutePath()));
            }
        }
        picked.listener.onResult(result);
    }

    /** The picked file itself for a file:// URI, else a copy in the cache folder. */
    private File toLocalFile(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        File dir = new File(getCacheDir(), "picked");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + "_" + displayName(uri));
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (Exception e) {
            Log.e("peace", "pick copy failed " + uri, e);
            file.delete();
            return null;
        }
    }

    private String displayName(Uri uri) {
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME},
                null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0).replace('/', '_');
            }
        } catch (Exception ignored) {
        }
        String last = uri.getLastPathSegment();
        return last == null ? "media" : last.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    private boolean isShortEnough(PictureSelectionModel picked, File file) {
        if (picked.mimeType != SelectMimeType.TYPE_VIDEO || picked.maxVideoSeconds == Long.MAX_VALUE) {
            return true;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null || Long.parseLong(ms) <= picked.maxVideoSeconds * 1000;
        } catch (Exception e) {
            return true;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
