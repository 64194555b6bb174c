/*
 * Checks the message list and message settings screens against the test backend, logging in as
 * fixture users through AppTestSupport. The list test first has the first fixture user cancel and
 * re-create a follow of user 7, so user 7 has a fresh unread follow message. It then opens the
 * list, locates each row's new-label by walking up the view tree, and taps every link type. The
 * settings test flips one switch and reads the saved value back from the API and from a fresh
 * activity.
 */
package com.tallavia.guitarmusic;

import static com.tallavia.guitarmusic.AppTestSupport.findText;
import static com.tallavia.guitarmusic.AppTestSupport.showsText;
import static com.tallavia.guitarmusic.AppTestSupport.waitFor;
import static com.tallavia.guitarmusic.AppTestSupport.app;
import static com.tallavia.guitarmusic.AppTestSupport.row;
import static com.tallavia.guitarmusic.PersonalTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.tallavia.guitarmusic.activity.AlbumActivity;
import com.tallavia.guitarmusic.activity.BlogDetailActivity;
import com.tallavia.guitarmusic.activity.MessageListActivity;
import com.tallavia.guitarmusic.activity.MessageSettingActivity;
import com.tallavia.guitarmusic.activity.PersonalActivity;
import com.tallavia.guitarmusic.activity.StoryPlayActivity;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.audioplayer.AudioPlayerManager;
import com.tallavia.guitarmusic.bean.UserSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The message list (unread marked, each link type opens its target) and the message switches. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MessageTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    /**
     * The helper walks up from the matched text view until an ancestor contains a newLabel view.
     * The text must sit inside a row that has one, or the climb runs past the row.
     */
    static View newLabel(MessageListActivity a, String content) {
        View v = findText(a.recyclerView, content);
        while (v.findViewById(R.id.newLabel) == null) v = (View) v.getParent();
        return v.findViewById(R.id.newLabel);
    }

    @Test
    public void messagesAreMarkedAndOpenTheirTargets() throws Exception {
        AppTestSupport.login("13800000001");
        // Cancelling then creating makes the follow new on every run, so user 7 gets an unread
        // message even if the backend already held the follow.
        AppTestSupport.<String>call(s -> ApiManager.getInstance(app()).cancelUserCare(7L, s));
        AppTestSupport.<String>call(s -> ApiManager.getInstance(app()).createUserCare(7L, s));
        AppTestSupport.login("13800000007");
        MessageListActivity a = start(MessageListActivity.class, new Intent());
        waitFor(() -> showsText(a.recyclerView, "新专辑上线"));
        // Only the follow just made is unread; the story message is shown as read.
        assertEquals(View.VISIBLE, newLabel(a, "朵朵爸爸关注了你").getVisibility());
        assertEquals(View.GONE, newLabel(a, "新故事上线").getVisibility());
        assertEquals(View.GONE, a.loadingView.getVisibility());
        // Rows fill the list width, so a row laid out at wrap width would fail this check.
        assertEquals(a.recyclerView.getWidth(), row(a.recyclerView, "新故事上线").getWidth());

        // Each entry lists a row text, the activity the row must start, the extra key that must
        // carry the id, and the id: post 31, user 3, album 10, story 20.
        Object[][] links = {{"评论了你的帖子", BlogDetailActivity.class, "blogId", 31L},
                {"关注了你", PersonalActivity.class, "userId", 3L}, {"新专辑上线", AlbumActivity.class, "blogId", 10L},
                {"新故事上线", StoryPlayActivity.class, "blogId", 20L}};
        Intent opened = null;
        for (Object[] link : links) {
            row(a.recyclerView, (String) link[0]).performClick();
            opened = shadowOf(a).getNextStartedActivity();
            assertEquals(((Class<?>) link[1]).getName(), opened.getComponent().getClassName());
            // getLongExtra falls back to 0, so a missing extra fails against the expected id.
            assertEquals(link[3], opened.getLongExtra((String) link[2], 0));
        }
        // The last opened intent is the story link, and starting it must make blog 20 current in
        // the player.
        start(StoryPlayActivity.class, opened);
        waitFor(() -> AudioPlayerManager.getInstance(app()).getCurrentBlog().getId() == 20L);
    }

    @Test
    public void switchesAreReadAndSaved() throws Exception {
        AppTestSupport.login("13800000007");
        MessageSettingActivity a = start(MessageSettingActivity.class, new Intent());
        waitFor(() -> a.userSetting != null);
        // The test reads the saved value rather than assuming one, so it holds whichever way the
        // switch was left.
        boolean on = a.userSetting.getMessageCareBlogOn();
        assertEquals(on, a.careBlogCheck.isChecked());
        assertTrue(a.commentCheck.isChecked());
        a.careBlogCheck.performClick();
        // The wait ends only when the server's copy differs from the starting value, which shows
        // the click was saved and not just toggled on screen.
        waitFor(() -> AppTestSupport.<UserSetting>call(s -> ApiManager.getInstance(app()).myUserSetting(s))
                .getMessageCareBlogOn() != on);
        // A new activity reads the setting again, so its check box must show the flipped value.
        MessageSettingActivity b = start(MessageSettingActivity.class, new Intent());
        waitFor(() -> b.userSetting != null);
        assertEquals(!on, b.careBlogCheck.isChecked());
    }

    @Test
    public void loggedOutGetsNoMessagesAndNoSettings() throws Exception {
        MessageListActivity a = start(MessageListActivity.class, new Intent());
        // With no login the list stops loading and holds no messages, and the settings screen only
        // shows the login toast.
        waitFor(() -> a.loadingView.getVisibility() == View.GONE);
        assertFalse(a.loading);
        assertEquals(0, a.messages.size());
        start(MessageSettingActivity.class, new Intent());
        waitFor(() -> "请先登录".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }
}
