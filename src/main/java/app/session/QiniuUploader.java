package app.session;

import android.content.Context;
import android.util.Log;

import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.api.QiniuToken;
import com.garvorio.base.util.FileUtils;

import d.k.a.e.c_2;
import d.k.a.e.o;
import d.k.a.e.r;
import d.k.a.e.y;
import d.k.a.e.z;
import d.k.a.g.m;

import java.util.UUID;

import rx.Subscriber;

public class QiniuUploader {
	public static QiniuUploader instance;
	public y uploader;
	public Context context;
	public String token;

	public QiniuUploader(final Context context) {
		this.context = context;
		ApiManager.getInstance(context)
				.getQiniuToken(new Subscriber<QiniuToken>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onNext(QiniuToken qiniuToken) {
						token = qiniuToken.getToken();
					}
				});
		// 上传配置
		c_2.b builder = new c_2.b();
		builder.u(512 * 1024);
		builder.w(1024 * 1024);
		builder.v(10);
		builder.y(true);
		builder.x(60);
		builder.z(d.k.a.b.c_2.b);
		c_2 config = builder.t();
		uploader = new y(config);
	}

	public static String generateFileName(String path, int index) {

		String ext = FileUtils.getExtension(path.toLowerCase());
		return "" + UUID.randomUUID() + "."
				+ (m.a(ext) ? "png" : ext);

	}

	public static QiniuUploader getInstance(Context context) {
		if (instance == null) {
			instance = new QiniuUploader(context);
		}
		return instance;
	}

	public void refreshToken() {
		ApiManager.getInstance(context)
				.getQiniuToken(new Subscriber<QiniuToken>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onNext(QiniuToken qiniuToken) {
						token = qiniuToken.getToken();
					}
				});

	}

	public String upload(String finalPath, String filename,
			o uploadCallback,
			r progressCallback) {
		Log.e("peace", finalPath + "  " + filename);
		uploader.e(finalPath, filename, token, uploadCallback, new z(
				null,null, false, progressCallback, null));
		return filename;
	}
}
