package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import d.b.a.i;

import java.util.ArrayList;

public class CropImageRequester implements d.f.a.a.f.d_2 {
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
	public void a(Fragment fragment, Uri fileUri, Uri destinaitonUri,
				  final ArrayList<String> dataList, final int REQUEST_CHOOSE) {
		d.o.a.b drawee = d.o.a.b.i(fileUri, destinaitonUri, dataList);
		drawee.j(new d.o.a.e_2() {
			@Override
			public void a(Context context, String url, ImageView imageView) {
				d.b.a.c_2.t(context).p(url).v0(imageView);
			}

			@Override
			public void b(Context context, Uri uri, int maxWidth, int maxHeight, d.o.a.e_2.a<Bitmap> call) {

				i request = d.b.a.c_2.t(context).j();
				request.x0(uri);
				((i) request.P(maxWidth, maxHeight)).s0(new d.b.a.r.j.c_2<Bitmap>() {
					@Override
					public void b(@NonNull Bitmap resource, @Nullable d.b.a.r.k.b<? super Bitmap> transition) {
						call.a(resource);
					}

					@Override
					public void d(@Nullable Drawable placeholder) {
						call.a(null);
					}

					@Override
					public void g(@Nullable Drawable errorDrawable) {
						call.a(null);
					}
				});
			}
		});
		drawee.m(maxWidth, maxHeight);
		drawee.l(aspectX, aspectY);
		drawee.k(fragment.getActivity(), fragment, REQUEST_CHOOSE);
	}

}
