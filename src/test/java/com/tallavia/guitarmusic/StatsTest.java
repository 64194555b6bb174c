/*
 * Robolectric test that opens user 1's personal feed and scrolls until the row showing 唱一首小星星 is
 * on screen. It then taps that row's audio area and checks that the backend counted exactly one
 * more stats report for post 33. The test first waits for the shared audio player to reach the
 * playing state, then for the report to arrive.
 */
package com.tallavia.guitarmusic;

import static com.tallavia.guitarmusic.AppTestSupport.BACKEND;
import static com.tallavia.guitarmusic.AppTestSupport.findText;
import static com.tallavia.guitarmusic.AppTestSupport.row;
import static com.tallavia.guitarmusic.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garvorio.base.audioplayer.AudioPlayer;
import com.garvorio.base.util.SharePreferrencUtils;
import com.tallavia.guitarmusic.activity.PersonalActivity;
import com.tallavia.guitarmusic.audioplayer.AudioPlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Playing a post's audio in a feed reports the post, and the backend counts it. */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        SharePreferrencUtils.getInstance(RuntimeEnvironment.getApplication()).setIsPrivacyAccepted(true);
    }

    @Test
    public void playingAPostsAudioIsCounted() throws Exception {
        // user 1's posts include "唱一首小星星" (post 33) with an audio clip
        PersonalActivity feed = Robolectric.buildActivity(PersonalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class).putExtra("userId", 1L)).setup().get();
        View root = feed.getWindow().getDecorView();
        RecyclerView list = WebShareTest.find(root, RecyclerView.class);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        // Scroll step i is clamped to the last adapter position, so the loop keeps trying at the
        // end of the list instead of scrolling out of range.
        for (int i = 0; findText(root, "唱一首小星星") == null; i++) { // newer posts of other tests may come first
            list.scrollToPosition(Math.min(i, list.getAdapter().getItemCount() - 1));
            waitFor(() -> true);
            // Once i has passed the item count, more scrolling cannot bring in anything new, so
            // the loop waits for the text itself to appear.
            if (i > list.getAdapter().getItemCount()) waitFor(() -> findText(root, "唱一首小星星") != null);
        }
        View row = row(root, "唱一首小星星");

        // The count is read just before the tap and the check is relative to it, so reports left
        // by other tests in the same backend do not change the result.
        int before = BACKEND.reportCount(33);
        row.findViewById(R.id.audioLayout).performClick();
        waitFor(() -> AudioPlayerManager.getInstance(feed).getTmpAudioPlayer().getState() == AudioPlayer.STATE_PLAYING);
        // The report reaches the backend separately from the playback, so the test waits for the
        // counter before asserting on it.
        waitFor(() -> BACKEND.reportCount(33) == before + 1);
        assertEquals(before + 1, BACKEND.reportCount(33));
    }
}
