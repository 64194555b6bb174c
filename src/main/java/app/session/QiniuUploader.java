/*
 * Uploads local files to Qiniu storage through one shared UploadManager, using an upload token
 * fetched from the app's API. Creating the instance starts the token request asynchronously, so an
 * upload made before the response arrives uses a null token. refreshToken repeats the request and
 * replaces the token when the answer comes.
 */
package app.session;

import android.content.Context;
import android.util.Log;

import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.api.QiniuToken;
import com.garvorio.base.util.FileUtils;

import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.utils.StringUtils;

import java.util.UUID;

import rx.Subscriber;

public class QiniuUploader {
	public static QiniuUploader instance;
	public UploadManager uploader;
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
		Configuration.Builder builder = new Configuration.Builder();
		// Files over 1 MB are uploaded in 512 KB chunks. The timeouts are 10 to connect and 60 to
		// respond, and the host and HTTPS setting come from ConstantManager.
		builder.chunkSize(512 * 1024);
		builder.putThreshhold(1024 * 1024);
		builder.connectTimeout(10);
		builder.useHttps(com.garvorio.base.util.ConstantManager.getInstance().isQiniuUploadHttps());
		builder.responseTimeout(60);
		builder.zone(new com.qiniu.android.common.FixedZone(new String[]{com.garvorio.base.util.ConstantManager.getInstance().getQiniuUploadHost()}));
		Configuration config = builder.build();
		uploader = new UploadManager(config);
	}

	public static String generateFileName(String path, int index) {

		// The path is lowercased first, so the extension comes out lowercase; an empty or null
		// extension falls back to png after a random UUID.
		String ext = FileUtils.getExtension(path.toLowerCase());
		return "" + UUID.randomUUID() + "."
				+ (StringUtils.isNullOrEmpty(ext) ? "png" : ext);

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
			UpCompletionHandler uploadCallback,
			UpProgressHandler progressCallback) {
		Log.e("peace", finalPath + "  " + filename);
		// The file is stored under the given key with the current token. The result arrives
		// through uploadCallback and progress through progressCallback, and the returned key is
		// the filename passed in.
		uploader.put(finalPath, filename, token, uploadCallback, new UploadOptions(
				null,null, false, progressCallback, null));
		return filename;
	}
}
