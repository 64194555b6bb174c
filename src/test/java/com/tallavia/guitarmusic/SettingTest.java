/*
 * Robolectric tests of the settings screen, each started with PersonalTest.start, after
 * AppTestSupport.login where a user is needed. tap clicks a view by id a given number of times,
 * and next checks the next started activity's class and returns its intent for extra checks. The
 * tests cover the entries that open other screens, the update dialog, the stored recommend switch,
 * the hidden multi-tap toast, logout and account deletion. They read results from UserSession,
 * toasts, dialogs and sent broadcasts.
 */
package com.tallavia.guitarmusic;

import static com.tallavia.guitarmusic.AppTestSupport.waitFor;
import static com.tallavia.guitarmusic.AppTestSupport.app;
import static com.tallavia.guitarmusic.PersonalTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.tallavia.guitarmusic.activity.MessageSettingActivity;
import com.tallavia.guitarmusic.activity.PrivacyActivity;
import com.tallavia.guitarmusic.activity.SettingActivity;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.bean.LoginDto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.session.UserSession;

/** The settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    static void tap(SettingActivity a, int id, int times) {
        for (int i = 0; i < times; i++) a.findViewById(id).performClick();
    }

    static Intent next(SettingActivity a, Class<?> expected) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void settingsEntriesWorkAndLogoutEnds() throws Exception {
        AppTestSupport.login("13800000000");
        SettingActivity a = start(SettingActivity.class, new Intent());
        tap(a, R.id.privacyLayout, 1);
        // Both the privacy and the agreement entry open PrivacyActivity; only the agreement entry
        // adds the extra "type" with value 1.
        assertFalse(next(a, PrivacyActivity.class).hasExtra("type"));
        tap(a, R.id.agreementLayout, 1);
        assertEquals(1, next(a, PrivacyActivity.class).getIntExtra("type", 0));
        tap(a, R.id.messageLayout, 1);
        next(a, MessageSettingActivity.class);

        tap(a, R.id.checkUpdateLayout, 1);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("修复了一些问题", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ImageView recommend = a.findViewById(R.id.recommendImg);
        recommend.performClick();
        // recommendPrefs starts out true, so one tap writes false.
        assertFalse(a.recommendPrefs.getBoolean("recommend_state", true));
        SettingActivity again = start(SettingActivity.class, new Intent());
        // A new SettingActivity reads the stored false and shows the closed switch picture. A tap
        // there sets true, and the first activity's recommendPrefs then reads true, so both use
        // the same stored value.
        assertEquals(R.drawable.sltz_base_switch_close,
                shadowOf(((ImageView) again.findViewById(R.id.recommendImg)).getDrawable()).getCreatedFromResId());
        again.findViewById(R.id.recommendImg).performClick();
        assertTrue(a.recommendPrefs.getBoolean("recommend_state", false));

        tap(a, R.id.contentLayout, 6);
        // Six quick taps on the content area show the "default1" toast.
        assertEquals("default1", ShadowToast.getTextOfLatestToast());

        assertEquals(View.VISIBLE, a.logoutBtn.getVisibility());
        tap(a, R.id.logoutBtn, 1);
        assertFalse(UserSession.getInstance(app()).isLoggedIn());
        assertTrue(a.isFinishing());
        // Logout ends the session, closes the screen and sends an "action_logout" broadcast.
        assertTrue(shadowOf(app()).getBroadcastIntents().stream().anyMatch(i -> "action_logout".equals(i.getAction())));
    }

    @Test
    public void slowTapsDoNotCountAndLoggedOutCannotDelete() throws Exception {
        SettingActivity a = start(SettingActivity.class, new Intent());
        tap(a, R.id.contentLayout, 5);
        // The pause resets the count: the tap after it counts as 1, and five more reach 6, which
        // shows the toast.
        Thread.sleep(600);
        tap(a, R.id.contentLayout, 1);
        assertNull(ShadowToast.getTextOfLatestToast());
        tap(a, R.id.contentLayout, 5);
        assertEquals("default1", ShadowToast.getTextOfLatestToast());

        assertEquals(View.GONE, a.logoutBtn.getVisibility());
        // While logged out the logout button is hidden, and account deletion shows a toast instead
        // of the confirm dialog.
        tap(a, R.id.zhuxiaoLayout, 1);
        assertEquals("您还没有登录，请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void deleteAccountAfterConfirming() throws Exception {
        AppTestSupport.login("13800000008");
        SettingActivity a = start(SettingActivity.class, new Intent());
        tap(a, R.id.zhuxiaoLayout, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button keeps the account and the session.
        assertTrue(UserSession.getInstance(app()).isLoggedIn());
        tap(a, R.id.zhuxiaoLayout, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(a::isFinishing);
        assertFalse(UserSession.getInstance(app()).isLoggedIn());
        LoginDto dto = new LoginDto();
        dto.setLoginName("13800000008");
        dto.setPassword("123456");
        // After the deletion the same credentials no longer log in: the call ends with a Throwable
        // instead of a result.
        Object failed = AppTestSupport.<Object>call(s -> ApiManager.getInstance(app()).login(dto, (rx.Subscriber) s));
        assertTrue(failed instanceof Throwable);
    }
}
