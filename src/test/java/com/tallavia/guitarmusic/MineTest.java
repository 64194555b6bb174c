/*
 * Checks the Mine tab when logged in and when logged out. The logged-in test gets a token for user
 * 2 straight from the backend through SessionTest, creates an unread message and reads the live
 * user info. It writes the token into the user info directory before MainActivity is built, so the
 * app starts logged in. Each entry is then tapped, and the screen it starts is read from the
 * application shadow with open(). The logged-out test sets the huawei channel and checks that
 * account entries lead to login while the report entry shows and opens its screen.
 */
package com.tallavia.guitarmusic;

import static com.tallavia.guitarmusic.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.garvorio.base.util.FileUtils;
import com.garvorio.base.util.SdcardUtil;
import com.garvorio.base.util.SharePreferrencUtils;
import com.google.gson.JsonObject;
import com.tallavia.guitarmusic.activity.BlogEditActivity;
import com.tallavia.guitarmusic.activity.FeedbackActivity;
import com.tallavia.guitarmusic.activity.JubaoActivity;
import com.tallavia.guitarmusic.activity.LoginActivity;
import com.tallavia.guitarmusic.activity.MainActivity;
import com.tallavia.guitarmusic.activity.MessageListActivity;
import com.tallavia.guitarmusic.activity.PersonalActivity;
import com.tallavia.guitarmusic.activity.SettingActivity;
import com.tallavia.guitarmusic.activity.UserCollectActivity;
import com.tallavia.guitarmusic.core.BlogType;
import com.tallavia.guitarmusic.fragment.MineFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.session.UserSession;

/** The Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * setUp and open() both use this application; started screens are read from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        SharePreferrencUtils.getInstance(app).setIsPrivacyAccepted(true);
    }

    /** Taps the entry and returns the screen it started. */
    private Intent open(View entry) {
        entry.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        // Share goes through a chooser, so the wrapped intent is returned and the caller sees the
        // ACTION_SEND intent itself.
        return Intent.ACTION_CHOOSER.equals(started.getAction()) ? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void loggedInItShowsTheUserAndItsEntriesOpenTheirScreens() throws Exception {
        String token = SessionTest.token("13800000001", "123456");
        // The returned count is what the unread counter on Mine must show.
        long unread = SessionTest.newUnreadFor2(token);
        // The counts asserted below come from this live response instead of fixed numbers.
        JsonObject info = SessionTest.json("GET", "v1/user/user-info?userId=2", token);
        // Writing the token file before MainActivity is built is what makes the session come up
        // logged in, as the next wait checks.
        FileUtils.writeFile(token, SdcardUtil.userInfoDir + "/token");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> UserSession.instance != null && UserSession.instance.isLoggedIn());
        MineFragment mine = SessionTest.mineTab(main);
        // The unread text is compared as a string, so a count of 3 must show exactly "3".
        waitFor(() -> ("" + unread).equals(mine.messageNotReadCountTv.getText().toString())
                && mine.fansCountTv.getText().toString().equals(info.get("fansCount").getAsString()));
        assertEquals(View.VISIBLE, mine.messageNotReadCountTv.getVisibility());
        assertEquals("朵朵爸爸", mine.nameTv.getText().toString());
        assertEquals("Lv2 成长爸爸", mine.levelView.getText().toString());
        assertEquals("陪朵朵一起长大", mine.signTv.getText().toString());
        assertEquals(info.get("blogCount").getAsString(), mine.blogCountTv.getText().toString());
        assertEquals(info.get("careCount").getAsString(), mine.careCountTv.getText().toString());
        waitFor(() -> mine.headerImage.getDrawable() instanceof BitmapDrawable);

        // The posts header, following and fans counters all open user 2's page, each on its own
        // tab, in this order.
        String[] tabs = {"帖子", "关注", "粉丝"};
        View[] counters = {mine.headerLayout, mine.careCountLayout, mine.fansCountLayout};
        for (int i = 0; i < counters.length; i++) {
            // Each intent is built into a real PersonalActivity to check the user id and the
            // selected tab's title.
            PersonalActivity page = Robolectric.buildActivity(PersonalActivity.class, open(counters[i])).setup().get();
            assertEquals(2L, page.userId);
            assertEquals(tabs[i], page.adapter.getPageTitle(page.viewPager.getCurrentItem()));
        }
        assertEquals(View.VISIBLE, main.badgeTextView.getVisibility());
        assertEquals(MessageListActivity.class.getName(), screen(open(mine.messageLayout)));
        // Opening the message list hides both the unread counter on Mine and the badge on the
        // bottom bar, as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, mine.messageNotReadCountTv.getVisibility());
        assertEquals(View.INVISIBLE, main.badgeTextView.getVisibility());
        Intent collect = open(mine.collectionLayout);
        assertEquals(UserCollectActivity.class.getName(), screen(collect));
        assertEquals(2L, collect.getLongExtra("userId", 0));
        assertEquals(SettingActivity.class.getName(), screen(open(mine.settingLayout)));
        assertEquals(FeedbackActivity.class.getName(), screen(open(mine.feedbackLayout)));
        assertEquals(Intent.ACTION_SEND, open(mine.shareLayout).getAction());
        // The support entry opens the store page for this package id.
        assertEquals("market://details?id=" + app.getPackageName(), open(mine.supportLayout).getDataString());
        // On the default channel the report entry is hidden.
        assertEquals(View.GONE, mine.jubaoLayout.getVisibility());

        mine.addBlogLayout.performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // The first item of the add menu starts the editor with the story type.
        Intent edit = open(((ViewGroup) menu.getContentView()).getChildAt(0));
        assertEquals(BlogEditActivity.class.getName(), screen(edit));
        assertEquals(BlogType.STORY, edit.getSerializableExtra("type"));
    }

    @Test
    public void loggedOutItOffersLoginAndTheReportEntryFollowsTheChannel() throws Exception {
        AppTestSupport.channel("huawei");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MineFragment mine = SessionTest.mineTab(main);
        assertEquals(View.VISIBLE, mine.goToLoginTv.getVisibility());
        assertEquals(View.GONE, mine.userInfoLayout.getVisibility());
        // When logged out, each of these account entries starts login instead of its own screen.
        for (View entry : new View[]{mine.headerLayout, mine.fansCountLayout, mine.messageLayout, mine.collectionLayout}) {
            assertEquals(LoginActivity.class.getName(), screen(open(entry)));
        }
        assertEquals(View.VISIBLE, mine.jubaoLayout.getVisibility());
        assertEquals(JubaoActivity.class.getName(), screen(open(mine.jubaoLayout)));
    }
}
