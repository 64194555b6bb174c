/*
 * Robolectric tests of login, the session kept across app starts, the unread badge and logout. The
 * static helpers act as a second client: call sends raw HTTP to the backend replacement, json and
 * token build on it, and newUnreadFor2 leaves a fresh unread message for user 2 by having user 3
 * follow them. SearchTest also uses call. State shared across steps lives in the UserSession
 * singleton and the files under SdcardUtil.userInfoDir. A second MainActivity built after
 * AppTestSupport.reset shows what the app restores on its own at the next start.
 */
package com.tallavia.guitarmusic;

import static com.tallavia.guitarmusic.AppTestSupport.showsText;
import static com.tallavia.guitarmusic.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.garvorio.base.util.SdcardUtil;
import com.garvorio.base.util.SharePreferrencUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallavia.guitarmusic.activity.LoginActivity;
import com.tallavia.guitarmusic.activity.MainActivity;
import com.tallavia.guitarmusic.activity.SettingActivity;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.bean.User;
import com.tallavia.guitarmusic.fragment.MineFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.session.UserSession;

/** Login, the session kept and restored at the next start, the unread badge, logout. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /** A request to the backend replacement from outside the app (another user's phone); returns the body. */
    static String call(String method, String path, String token, String body) throws Exception {
        // The URL is the base URL plus "/api/" plus path, so "v1/user/login" becomes
        // base/api/v1/user/login.
        HttpURLConnection c = (HttpURLConnection) new URL(AppTestSupport.BACKEND.getBaseUrl() + "/api/" + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("token", token);
        if (body != null) {
            // setDoOutput must come before the output stream is opened; the JSON body is then sent
            // as UTF-8.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // For status 400 and above, HttpURLConnection's getInputStream throws, so error answers
        // are read from the error stream and also come back as text.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static JsonObject json(String method, String path, String token) throws Exception {
        return JsonParser.parseString(call(method, path, token, null)).getAsJsonObject();
    }

    static String token(String phone, String password) throws Exception {
        String body = "{\"loginName\":\"" + phone + "\",\"password\":\"" + password + "\"}";
        // If the login answer has no token field, get returns null and the call throws, so a
        // failed login surfaces at once.
        return JsonParser.parseString(call("POST", "v1/user/login", null, body)).getAsJsonObject().get("token").getAsString();
    }

    /** User 3 follows user 2 anew (one more unread message for user 2), then unfollows; user 2's unread count. */
    static long newUnreadFor2(String token2) throws Exception {
        String t3 = token("13800000002", "654321");
        // The first DELETE clears any earlier follow, so the POST makes a new follow and therefore
        // a new message. The last DELETE undoes it, and the message stays unread.
        for (String m : new String[]{"DELETE", "POST", "DELETE"}) {
            call(m, "v1/sociality/" + (m.equals("POST") ? "create" : "cancel") + "?relationUserId=2", t3, null);
        }
        return json("GET", "v1/message/notread-count", token2).get("count").getAsLong();
    }

    static MineFragment mineTab(MainActivity main) throws Exception {
        // A set badge view is the sign that MainActivity finished its setup before the Mine tab is
        // clicked.
        waitFor(() -> main.badgeTextView != null);
        main.findViewById(R.id.mineLayout).performClick();
        waitFor(() -> true);
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) return (MineFragment) f;
        }
        // Failing here means the click did not add the Mine fragment.
        throw new AssertionError("no Mine tab");
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        // With consent already stored, MainActivity skips the privacy prompt that StartTest
        // checks.
        SharePreferrencUtils.getInstance(RuntimeEnvironment.getApplication()).setIsPrivacyAccepted(true);
    }

    @Test
    public void loginIsKeptRestoredAtNextStartWithTheBadgeAndLogoutClearsIt() throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MineFragment mine = mineTab(first.get());
        // The Mine tab shows its login prompt while logged out, and tapping the header opens the
        // login screen with the intent that starts it.
        assertEquals(View.VISIBLE, mine.goToLoginTv.getVisibility());
        mine.headerLayout.performClick();
        Intent opened = shadowOf(first.get()).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, opened).setup().get();

        login.accountEdit.setText("13800000001");
        login.passwordEdit.setText("wrong");
        login.loginBtn.performClick();
        // A wrong password is reported by toast and leaves the session logged out.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSession.getInstance(login).isLoggedIn());

        login.passwordEdit.setText("123456");
        login.loginBtn.performClick();
        // A successful login closes the login screen; the session then holds the user, the account
        // name and the password.
        waitFor(login::isFinishing);
        UserSession session = UserSession.getInstance(login);
        assertEquals(2L, (long) session.getUser().getId());
        assertEquals("13800000001", session.readUserName());
        assertEquals("123456", session.readUserPassword());
        // the password stays in the app's own files, out of reach of other apps
        assertTrue(SdcardUtil.userInfoDir.startsWith(AppTestSupport.app().getFilesDir().getPath()));
        // The Mine tab of the activity already open updates to the logged-in user without being
        // rebuilt.
        waitFor(() -> showsText(mine.getView(), "朵朵爸爸"));
        assertEquals(View.GONE, mine.goToLoginTv.getVisibility());

        String token = session.getToken();
        // The unread count is made while the first start is still alive, so the restored app must
        // fetch it itself.
        long unread = newUnreadFor2(token);
        first.pause().stop().destroy();
        AppTestSupport.reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The restored app shows the count fetched above on its badge and holds the same token as
        // the first login.
        waitFor(() -> main.badgeTextView != null && ("" + unread).equals(main.badgeTextView.getText().toString()));
        assertEquals(View.VISIBLE, main.badgeTextView.getVisibility());
        assertEquals(token, UserSession.instance.getToken());
        MineFragment restored = mineTab(main);
        waitFor(() -> showsText(restored.getView(), "朵朵爸爸"));
        // the name comes from the kept user at once, the counters with the server's answer: logout comes after it
        User fromServer = AppTestSupport.call(s -> ApiManager.getInstance(main).getUserInfo(2L, s));
        waitFor(() -> ("" + fromServer.getFansCount()).equals(restored.fansCountTv.getText().toString()));

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, setting.logoutBtn.getVisibility());
        // Logout is started from the settings screen, while the check below is made on the Mine
        // tab of the main activity.
        setting.logoutBtn.performClick();
        waitFor(() -> restored.goToLoginTv.getVisibility() == View.VISIBLE);
        assertFalse(UserSession.instance.isLoggedIn());
        assertNull(UserSession.instance.getToken());
        // Logout also removes the token file the session is restored from, and the counters fall
        // back to "0".
        assertFalse(new File(SdcardUtil.userInfoDir, "token").exists());
        assertEquals("0", restored.fansCountTv.getText().toString());
    }

    @Test
    public void emptyFieldsAskForInputAndAStaleTokenLeavesTheUserLoggedOut() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An account made only of spaces counts as empty: a toast asks for input and the login
        // screen stays open.
        login.accountEdit.setText("  ");
        login.passwordEdit.setText("123456");
        login.loginBtn.performClick();
        assertEquals("请输入帐号和密码", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        AppTestSupport.reset();
        // An invalid token is written where the session is restored from, before the app starts.
        com.garvorio.base.util.FileUtils.writeFile("stale-token", SdcardUtil.userInfoDir + "/token");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MineFragment mine = mineTab(main);
        assertEquals("stale-token", UserSession.instance.getToken());
        // The restored token is kept until the server rejects it; the error log line on tag
        // "peace" marks that moment.
        waitFor(() -> ShadowLog.getLogsForTag("peace").stream().anyMatch(l -> l.msg.startsWith("loginFromLocal onError")));
        assertFalse(UserSession.instance.isLoggedIn());
        // After the rejection the badge is hidden and the Mine tab asks for login again.
        assertEquals(View.INVISIBLE, main.badgeTextView.getVisibility());
        assertEquals(View.VISIBLE, mine.goToLoginTv.getVisibility());
    }
}
