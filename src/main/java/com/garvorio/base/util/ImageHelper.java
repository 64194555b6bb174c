/*
 * A process-wide singleton that shows images in ImageViews through Glide, with a light grey
 * placeholder while loading and a darker one on failure. Each display method first sends null or
 * empty input straight to the failure drawable. It then builds a URL with getUrl, which prefixes a
 * storage key with the file base from ConstantManager and appends a processing suffix, and passes
 * that URL to load. displayNetImageCompletly alone uses Universal Image Loader instead and
 * initialises it on first use.
 */
package com.garvorio.base.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/**
 * 图片加载。参数可以是七牛的 key（拼上文件地址）或完整的 http(s) 地址（原样使用）。
 */
public class ImageHelper {

    public static ImageHelper instance;

    public Context context;

    /**
     * 加载中和加载失败时显示的纯色占位
     */
    public ColorDrawable loadingDrawable = new ColorDrawable(0xFFE0E0E0);
    public ColorDrawable failDrawable = new ColorDrawable(0xFF9E9E9E);

    public ImageHelper(Context context) {
        // Glide.with receives this application context, so loads follow the app's lifetime rather
        // than a screen's.
        this.context = context.getApplicationContext();
    }

    public static ImageHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ImageHelper(context);
        }
        return instance;
    }

    private boolean isNetUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * 七牛 key 拼上文件地址和 suffix；完整地址原样返回（不加 suffix）
     */
    private String getUrl(String keyOrUrl, String suffix) {
        // Key 'a/b.jpg' with width 200 and height 100 becomes the file base plus
        // 'a/b.jpg?imageView2/1/w/200/h/100'.
        return isNetUrl(keyOrUrl) ? keyOrUrl : ConstantManager.getInstance().getQiniuFileBaseUrl() + keyOrUrl + suffix;
    }

    private void load(Object model, ImageView imageView) {
        Glide.with(context).load(model).placeholder(loadingDrawable).error(failDrawable).into(imageView);
    }

    private boolean showEmpty(String keyOrUrl, ImageView imageView) {
        // Empty input shows the failure drawable at once and returns true, telling the caller to
        // skip loading.
        if (TextUtils.isEmpty(keyOrUrl)) {
            imageView.setImageDrawable(failDrawable);
            return true;
        }
        return false;
    }

    public void disPlayQiniuImage(String keyOrUrl, ImageView imageView) {
        if (showEmpty(keyOrUrl, imageView)) {
            return;
        }
        load(getUrl(keyOrUrl, ""), imageView);
    }

    /**
     * 七牛缩略图：key?imageView2/1/w/宽/h/高
     */
    public void disPlayQiniuImage(String keyOrUrl, ImageView imageView, int width, int height) {
        if (showEmpty(keyOrUrl, imageView)) {
            return;
        }
        // Width and height are not checked and go into the URL exactly as given.
        load(getUrl(keyOrUrl, "?imageView2/1/w/" + width + "/h/" + height), imageView);
    }

    /**
     * 七牛图片样式：key-样式，如 key-center200.jpg
     */
    public void disPlayQiniuImageWithImageStyle(String keyOrUrl, ImageView imageView, String style) {
        if (showEmpty(keyOrUrl, imageView)) {
            return;
        }
        load(getUrl(keyOrUrl, "-" + style), imageView);
    }

    /**
     * 七牛视频截帧：key?vframe/jpg/offset/1
     */
    public void disPlayQiniuVidoImage(String keyOrUrl, ImageView imageView) {
        if (showEmpty(keyOrUrl, imageView)) {
            return;
        }
        load(getUrl(keyOrUrl, "?vframe/jpg/offset/1"), imageView);
    }

    public void disPlayQiniuVidoImage(String keyOrUrl, ImageView imageView, int width, int height) {
        if (showEmpty(keyOrUrl, imageView)) {
            return;
        }
        // The same frame request as above, with width and height appended.
        load(getUrl(keyOrUrl, "?vframe/jpg/offset/1/w/" + width + "/h/" + height), imageView);
    }

    public void displayNetImage(String url, ImageView imageView) {
        if (showEmpty(url, imageView)) {
            return;
        }
        load(url, imageView);
    }

    public void displayLocalImage(String path, ImageView imageView) {
        if (showEmpty(path, imageView)) {
            return;
        }
        // A local path is passed as a File, so Glide reads it from disk instead of treating it as
        // a URL.
        load(new File(path), imageView);
    }

    /**
     * 用 Universal Image Loader 加载完整图片，加载过程通知 listener
     */
    public void displayNetImageCompletly(String url, ImageView imageView, int loadingRes, int failRes, ImageLoadingListener listener) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // ImageLoader is a global singleton; it gets a default configuration here only if nothing
        // has initialised it earlier.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        }
        // Resource ids take the place of the Glide placeholders here. An empty URL shows failRes,
        // and results are cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingRes)
                .showImageOnFail(failRes)
                .showImageForEmptyUri(failRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        imageLoader.displayImage(url, imageView, options, listener);
    }
}
