/*
 * Implements the picture selector's image engine on top of Glide, shared as one lazily created
 * instance. Each method first checks the context with ActivityCompatHelper.assertValidRequest and
 * does nothing when that check fails. It then builds a Glide request sized for its use: album
 * covers and grid cells get fixed sizes and a placeholder, and plain loads use the given bounds or
 * the image's own size.
 */
package app.media;

import android.content.Context;
import android.widget.ImageView;

import com.garvorio.peace.story.R;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class ImageLoader implements com.luck.picture.lib.engine.ImageEngine {

    /**
     * The holder class is initialized only when getInstance first touches it, and JVM class
     * initialization makes that happen once.
     */
    public static final class Holder {
        public static final ImageLoader instance = new ImageLoader();
    }

    public static ImageLoader getInstance() {
        return Holder.instance;
    }

    @Override
    public void pauseRequests(Context context) {
        // Pausing and resuming act on the Glide request manager for this context, so paused loads
        // wait until resumed with the same context.
        if (!com.luck.picture.lib.utils.ActivityCompatHelper.assertValidRequest(context)) return;
        com.bumptech.glide.Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        if (!com.luck.picture.lib.utils.ActivityCompatHelper.assertValidRequest(context)) return;
        com.bumptech.glide.Glide.with(context).resumeRequests();
    }

    @Override
    public void loadImage(Context context, String path, ImageView imageView) {
        if (!com.luck.picture.lib.utils.ActivityCompatHelper.assertValidRequest(context))return;
            com.bumptech.glide.Glide.with(context).load(path).into(imageView);
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        if (!com.luck.picture.lib.utils.ActivityCompatHelper.assertValidRequest(context))return;
       // Album covers are decoded as bitmaps at 180x180, then loaded at half that by
       // sizeMultiplier, center cropped and given rounded corners of radius 8.
       RequestBuilder requestOptions = com.bumptech.glide.Glide.with(context).asBitmap();
       requestOptions.load(url);
       requestOptions = (RequestBuilder) requestOptions
                .override(180,180)
                .sizeMultiplier(.5f)
                .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(8))
                .placeholder(R.drawable.ps_image_placeholder);
        requestOptions.into(imageView);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        if (!com.luck.picture.lib.utils.ActivityCompatHelper.assertValidRequest(context))return;
        com.bumptech.glide.Glide.with(context)
                .load(url)
                .override(maxWidth, maxHeight)
                .into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        if (!com.luck.picture.lib.utils.ActivityCompatHelper.assertValidRequest(context))return;
        com.bumptech.glide.Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .placeholder(R.drawable.ps_image_placeholder)
                .into(imageView);
    }
}
