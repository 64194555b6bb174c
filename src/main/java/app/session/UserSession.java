/*
 * Holds the logged-in user and API token as one shared instance, and keeps the token and saved
 * credentials as files under SdcardUtil.userInfoDir. Creating the instance reads a saved token
 * and, if there is one, asks the API for the current user. Only when that user arrives does the
 * session count as logged in, so isLoggedIn can be false right after startup. login sets both
 * values and may persist the token; logout clears them, broadcasts action_logout and deletes the
 * token file.
 */
package app.session;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.tallavia.guitarmusic.activity.LoginActivity;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.bean.User;
import com.garvorio.base.util.FileUtils;
import com.garvorio.base.util.SdcardUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import rx.Subscriber;

public class UserSession {
	public static UserSession instance = null;

	public Context context;

	public User user;
	public String token;

	public UserSession(Context context) {
		this.context = context;
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(SdcardUtil.userInfoDir + "/token")));
			// Only the first line of the token file is used; a missing file leaves the token null
			// and the session logged out.
			setToken(br.readLine());
			br.close();
		} catch (Exception e) {
		}
		loginFromLocal(null);

	}

	public synchronized static UserSession getInstance(Context context) {
		if (instance == null)
			instance = new UserSession(context);
		return instance;
	}

	/**
	 * When no user is loaded, opens LoginActivity and returns false; FLAG_ACTIVITY_NEW_TASK lets a
	 * non-activity context start it.
	 */
	public boolean ensureLoggedIn() {
		if (!isLoggedIn()) {
			Intent in = new Intent(context, LoginActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(in);
			return false;
		}
		return true;
	}

	public void clearUserFiles() {
		FileUtils.mkdirIfnotExists(SdcardUtil.userInfoDir);
		try {
			FileUtils.delFile(SdcardUtil.userInfoDir + "/user_n");
			FileUtils.delFile(SdcardUtil.userInfoDir + "/user_p");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public User getUser() {
		return user;
	}

	public final void setUser(User user) {
		this.user = user;
	}

	public String getToken() {
		return token;
	}

	public final void setToken(String token) {
		this.token = token;
	}

	public boolean isLoggedIn() {
		return getUser() != null;
	}

	/**
	 * Does nothing without a token. Otherwise the user arrives asynchronously and is stored
	 * through login without rewriting the token file, and only then is the callback run. On error
	 * the callback is never called.
	 */
	public synchronized void loginFromLocal(final LoginCallback callback) {
		if (!TextUtils.isEmpty(token)) {
			ApiManager.getInstance(context).getCurrentUser(
					new Subscriber<User>() {

						@Override
						public void onCompleted() {
							Log.e("peace", "loginFromLocal onCompleted ");
						}

						@Override
						public void onError(Throwable e) {
							Log.e("peace", "loginFromLocal onError "
									+ e.getMessage());
						}

						@Override
						public void onNext(User user) {
							setUser(user);
							login(token, user, false);
							if (callback != null)
								callback.onLoggedIn();
						}

					});
		}
	}

	public interface LoginCallback {
		void onLoggedIn();
	}

	public void logout(Context context) {
		token = null;
		user = null;
		context.sendBroadcast(new Intent("action_logout"));
		FileUtils.delFile(SdcardUtil.userInfoDir + "/token");
	}

	/**
	 * With rememberUser, the token is written to the token file, replacing any earlier one, and
	 * the server login time is updated. The return value is always false.
	 */
	public boolean login(String token, User user, boolean rememberUser) {
		setToken(token);
		setUser(user);
		if (rememberUser)
			try {
				FileUtils.mkdirIfnotExists(SdcardUtil.userInfoDir);

				try (FileOutputStream fos = new FileOutputStream(
						SdcardUtil.userInfoDir + "/token")) {
					// getToken() must be non-null here, or getBytes throws a NullPointerException
					// that neither catch handles.
					fos.write(getToken().getBytes());
				}
				updateLoginTime();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		return false;
	}

	public void loadTokenFromFile() {
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(SdcardUtil.userInfoDir + "/token")));
			setToken(br.readLine());
			br.close();
		} catch (Exception e) {

		}
	}

	public String readUserName() {
		try {
			return FileUtils.readFile(SdcardUtil.userInfoDir + "/user_n");
		} catch (IOException e) {

		}
		return "";
	}

	public String readUserPassword() {
		try {
			return FileUtils.readFile(SdcardUtil.userInfoDir + "/user_p");
		} catch (IOException e) {

		}
		return "";
	}

	public void saveUserCredentials(String userName, String password) {

		FileUtils.mkdirIfnotExists(SdcardUtil.userInfoDir);
		try {
			FileUtils.writeFile(userName, SdcardUtil.userInfoDir + "/user_n");
			FileUtils.writeFile(password, SdcardUtil.userInfoDir + "/user_p");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void updateLoginTime() {
		Log.e("peace", "updateLoginTime");
		if (!isLoggedIn()) {
			return;
		}
		Log.e("peace", "updateLoginTime-----------------");
		ApiManager.getInstance(context).updateUserLoginTime(
				new Subscriber<String>() {

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onNext(String s) {
					}
				});
	}
}
