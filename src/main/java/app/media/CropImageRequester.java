/*
 * Opens a UCrop crop screen for a picked image, using the aspect ratio and maximum output size
 * given at construction. UCrop also gets a Glide-based loader for both its preview images and its
 * bitmap decoding. The crop result comes back to the fragment under the request code passed in.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;

public class CropImageRequester implements com.luck.picture.lib.engine.CropFileEngine {
	/**
	 * The aspect ratio parts and output size bounds are read only when onStartCrop runs, so
	 * changing them affects later crops only.
	 */
	public float aspectY;
	public float aspectX;
	public int maxWidth;
	public int maxHeight;

	public CropImageRequester(float aspectX, float aspectY, int maxWidth, int maxHeight) {
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
	}

	@Override
	public void onStartCrop(Fragment fragment, Uri fileUri, Uri destinaitonUri,
				  final ArrayList<String> dataList, final int REQUEST_CHOOSE) {
		com.yalantis.ucrop.UCrop uCrop = com.yalantis.ucrop.UCrop.of(fileUri, destinaitonUri, dataList);
		uCrop.setImageEngine(new com.yalantis.ucrop.UCropImageEngine() {
			@Override
			public void loadImage(Context context, String url, ImageView imageView) {
				com.bumptech.glide.Glide.with(context).load(url).into(imageView);
			}

			@Override
			public void loadImage(Context context, Uri uri, int maxWidth, int maxHeight, com.yalantis.ucrop.UCropImageEngine.OnCallbackListener<Bitmap> call) {

				// Decodes a Bitmap no larger than the bounds UCrop passes in; these parameters
				// shadow the fields. The callback gets null when the load fails or the target is
				// cleared, so it must handle null.
				RequestBuilder request = com.bumptech.glide.Glide.with(context).asBitmap();
				request.load(uri);
				((RequestBuilder) request.override(maxWidth, maxHeight)).into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
					@Override
					public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
						call.onCall(resource);
					}

					@Override
					public void onLoadCleared(@Nullable Drawable placeholder) {
						call.onCall(null);
					}

					@Override
					public void onLoadFailed(@Nullable Drawable errorDrawable) {
						call.onCall(null);
					}
				});
			}
		});
		uCrop.withMaxResultSize(maxWidth, maxHeight);
		uCrop.withAspectRatio(aspectX, aspectY);
		uCrop.start(fragment.getActivity(), fragment, REQUEST_CHOOSE);
	}

}
