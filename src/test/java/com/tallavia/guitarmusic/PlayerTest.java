/*
 * Drives the story player under Robolectric: each test opens a screen (the main screen, an album,
 * or the player itself), clicks its controls, and polls with waitFor until the shared AudioPlayer
 * and AudioPlayerManager singletons reach the expected story and state. The helpers main,
 * finishCurrent, chooseTime and openSheet wrap repeated steps: loading the home page, running a
 * story to its end through the seek bar, choosing a sleep-timer option, and opening the play-list
 * sheet at a given row. Tests that add a backend album through AlbumTest remove it again in a
 * finally block, so later tests see the default stories 20 and 21.
 */
package com.tallavia.guitarmusic;

import static com.tallavia.guitarmusic.AlbumTest.addAlbum;
import static com.tallavia.guitarmusic.AlbumTest.playing;
import static com.tallavia.guitarmusic.AlbumTest.removeAlbum;
import static com.tallavia.guitarmusic.AppTestSupport.findText;
import static com.tallavia.guitarmusic.AppTestSupport.follow;
import static com.tallavia.guitarmusic.AppTestSupport.row;
import static com.tallavia.guitarmusic.AppTestSupport.showsText;
import static com.tallavia.guitarmusic.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.media.AudioRecorder;
import com.garvorio.base.audioplayer.Audio;
import com.garvorio.base.audioplayer.AudioPlayer;
import com.garvorio.base.util.SdcardUtil;
import com.garvorio.base.util.SharePreferrencUtils;
import com.tallavia.guitarmusic.activity.AlbumActivity;
import com.tallavia.guitarmusic.activity.MainActivity;
import com.tallavia.guitarmusic.activity.StoryPlayActivity;
import com.tallavia.guitarmusic.adapter.StoryItemHolder1;
import com.tallavia.guitarmusic.adapter.StoryListAdapter1;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.audioplayer.AudioPlayerManager;
import com.tallavia.guitarmusic.dialog.PlayListDialog;
import com.tallavia.guitarmusic.fragment.HomeFragment;
import com.tallavia.guitarmusic.view.StoryListViewForAlbum;


import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import backend.BackendServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;


/** The story player. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Before
    public void setUp() throws Exception {
        // Prepares the audio the tests play through AlbumTest's helper; the first test calls it
        // again before it rebuilds the main screen.
        AlbumTest.longTones();
        // Stored in the app's preferences, so every screen built after this reads the privacy
        // notice as already accepted.
        SharePreferrencUtils.getInstance(RuntimeEnvironment.getApplication()).setIsPrivacyAccepted(true);
    }

    /**
     * The same singleton the app's screens use, fetched with the application context, so tests can
     * read and set its order type, queue and timer directly.
     */
    private static AudioPlayerManager manager() {
        return AudioPlayerManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private static String text(View v) {
        // Casts without checking; callers pass only TextView fields of the player.
        return ((android.widget.TextView) v).getText().toString();
    }

    /** The main screen, with the home page's data loaded. */
    private static MainActivity main() throws Exception {
        // setup() runs create, start and resume, but the home data arrives asynchronously, so the
        // next line polls until HomeFragment's static instance holds page data.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> HomeFragment.instance != null && HomeFragment.instance.getPageData() != null);
        return main;
    }

    /** Lets the current story run to its end: seeks to the end and waits until the player leaves it. */
    private static void finishCurrent(StoryPlayActivity player) throws Exception {
        // Kept by reference: when a story ends and starts again under repeat-one, the player holds
        // a new Audio object, and the order-mode test relies on that.
        Audio before = AudioPlayer.getInstance(null).getAudio();
        // Setting the progress alone does not seek; onStopTrackingTouch is the listener call that
        // acts on it, as if a drag had ended at the bar's end.
        player.seekBar.setProgress(100);
        player.onStopTrackingTouch(player.seekBar);
        // Either condition ends the wait: a new Audio means the player moved on or restarted,
        // while a state other than playing means a sleep timer stopped it.
        waitFor(() -> AudioPlayer.getInstance(null).getAudio() != before || AudioPlayer.getInstance(null).getState() != AudioPlayer.STATE_PLAYING);
    }

    @Test
    public void roundButtonStartsTheDefaultListAndThePlayerControlsIt() throws Exception {
        MainActivity main = main();
        main.playImageView.performClick();
        StoryPlayActivity player = follow(main, StoryPlayActivity.class);
        View root = player.getWindow().getDecorView();
        // Waiting on both the story id and the total-time label ensures the duration has been read
        // before any seeking.
        waitFor(() -> playing("20") && "166:40".equals(text(player.totalTimeView)));
        assertTrue(showsText(root, "小红帽"));
        // The comment list loads separately, so it is awaited before the rotation check.
        waitFor(() -> player.commentList.comments.size() == 1);
        // One second of main-looper time lets the main screen's round button turn past zero
        // degrees while playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(main.playImageView.getRotation() > 0);

        // 50 on a bar whose end is 100 is half of 166:40, so the current-time label must read
        // 83:20.
        player.seekBar.setProgress(50);
        player.onStopTrackingTouch(player.seekBar);
        waitFor(() -> "83:20".equals(text(player.currentTimeView)));

        player.playButton.performClick();
        // Pausing takes effect at once, so this is checked without waiting.
        assertEquals(AudioPlayer.STATE_PAUSED, AudioPlayer.getInstance(null).getState());
        assertEquals(View.VISIBLE, main.coverImageView.getVisibility());
        player.playButton.performClick();
        waitFor(() -> playing("20"));

        player.playNextButton.performClick();
        waitFor(() -> playing("21") && showsText(root, "三只小猪"));
        player.playPrevButton.performClick();
        waitFor(() -> playing("20") && showsText(root, "小红帽"));
        // Previous on story 20 keeps playing story 20 rather than moving to another story.
        player.playPrevButton.performClick();
        assertTrue(playing("20"));
        player.playNextButton.performClick();
        waitFor(() -> playing("21"));
        // Ending story 21 leads back to story 20, so the default list wraps around after its last
        // story.
        finishCurrent(player);
        waitFor(() -> playing("20"));

        // the next start reads the queue back from the preferences
        AlbumTest.longTones();
        // The fresh main screen reads the saved queue back, so the manager reports story 20 as
        // current before anything plays.
        MainActivity again = main();
        assertEquals(20L, (long) manager().getCurrentBlog().getId());
        again.playImageView.performClick();
        waitFor(() -> playing("20"));
        assertEquals(20L, (long) follow(again, StoryPlayActivity.class).blogId);

        // opening the playing story with autoPlay, as its home banner does, goes on with it
        Audio playingAudio = AudioPlayer.getInstance(null).getAudio();
        // The third argument is autoPlay; because story 20 is already playing, the player keeps
        // the same Audio object instead of loading the story again.
        StoryPlayActivity.startWithBlogId(again, 20L, true, false);
        StoryPlayActivity reopened = follow(again, StoryPlayActivity.class);
        waitFor(() -> reopened.blog != null);
        assertSame(playingAudio, AudioPlayer.getInstance(null).getAudio());
        assertTrue(playing("20"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void untitledStoryThenTitledOneADragThatPlaybackLeavesAndAClosedMainScreen() throws Exception {
        // Built and then taken through pause, stop and destroy; a later check of its play image's
        // tag shows that a destroyed screen receives no player updates.
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> closed.get().badgeTextView != null);
        closed.pause().stop().destroy();
        // an album whose second story has no title: from it, next plays the first and shows its title
        long id = addAlbum(9400, 2);
        try {
            // Reflection reaches the backend stub's private blogs map; the title of story id + 2,
            // the album's second story, is blanked while the BACKEND monitor is held.
            Field f = BackendServer.class.getDeclaredField("blogs");
            f.setAccessible(true);
            synchronized (AppTestSupport.BACKEND) {
                ((Map<Long, JsonObject>) f.get(AppTestSupport.BACKEND)).get(id + 2).addProperty("title", "");
            }
            AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("blogId", id))
                    .setup().get();
            waitFor(() -> album.pagerAdapter != null);
            StoryListViewForAlbum list = (StoryListViewForAlbum) album.pagerAdapter.views.get(0);
            // The untitled row has no text to search for, so it is reached as the child after the
            // first row in the RecyclerView.
            waitFor(() -> list.recyclerView.getChildCount() >= 2 && findText(list, "长故事1") != null);
            View first = row(list, "长故事1");
            RecyclerView rows = (RecyclerView) first.getParent();
            rows.getChildAt(rows.indexOfChild(first) + 1).performClick();
            StoryPlayActivity player = follow(album, StoryPlayActivity.class);
            waitFor(() -> playing(String.valueOf(id + 2)) && player.blog.getAlbum() != null);
            // With an empty title, the player hides its title view.
            assertEquals(View.GONE, player.titleView.getVisibility());
            player.playNextButton.performClick();
            // Next from the album's second and last story wraps to the first story, id + 1, whose
            // title is shown again.
            waitFor(() -> playing(String.valueOf(id + 1)) && "长故事1".equals(text(player.titleView)));
            assertEquals(View.VISIBLE, player.titleView.getVisibility());

            // playback's progress leaves the bar alone while it is dragged
            player.onStartTrackingTouch(player.seekBar);
            player.seekBar.setProgress(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            player.onStopTrackingTouch(player.seekBar);
            waitFor(() -> "83:20".equals(text(player.currentTimeView)));

            // the closed main screen hears nothing of the player
            assertEquals(null, closed.get().playImageView.getTag());

            // a play-list row bound again to a post without album shows no album title
            Blog post = AppTestSupport.<Blog>call(s -> ApiManager.getInstance(player).getBlogDetail(30L, s));
            StoryListAdapter1 adapter = new StoryListAdapter1(player, Arrays.asList(player.blog, post), null, true);
            StoryItemHolder1 holder = adapter.onCreateViewHolder(new FrameLayout(player), 0);
            // Binding the same holder first to the album story and then to the post checks that
            // the album text is cleared rather than left over from the earlier bind.
            adapter.onBindViewHolder(holder, 0);
            assertEquals("长专辑", text(holder.albumText));
            adapter.onBindViewHolder(holder, 1);
            assertEquals("", text(holder.albumText));
        } finally {
            removeAlbum(id);
        }
    }

    /**
     * Opens the sleep-timer dialog from the time row and clicks the option with the given label;
     * returns the dialog so callers can check whether it closed.
     */
    private static Dialog chooseTime(StoryPlayActivity player, String choice) {
        player.timeLayout.performClick();
        Dialog times = ShadowDialog.getLatestDialog();
        findText(times.getWindow().getDecorView(), choice).performClick();
        return times;
    }

    @Test
    public void orderModeAndSleepTimer() throws Exception {
        MainActivity main = main();
        main.playImageView.performClick();
        StoryPlayActivity player = follow(main, StoryPlayActivity.class);
        waitFor(() -> playing("20"));

        // repeat one: the end of a story plays it again; next still moves on
        player.orderLayout.performClick();
        assertEquals(AudioPlayerManager.ORDER_TYPE_LOOP_ONE, manager().getOrderType());
        Audio first = AudioPlayer.getInstance(null).getAudio();
        finishCurrent(player);
        waitFor(() -> playing("20"));
        // A different Audio object for the same story 20 shows that the story was restarted rather
        // than left running.
        assertTrue(AudioPlayer.getInstance(null).getAudio() != first);
        player.playNextButton.performClick();
        waitFor(() -> playing("21"));
        player.orderLayout.performClick();
        assertEquals(AudioPlayerManager.ORDER_TYPE_LOOP, manager().getOrderType());

        // after 5 stories: counts down on each end
        chooseTime(player, "播完5集");
        assertEquals("播放完5首后", text(player.playTimeView));
        finishCurrent(player);
        waitFor(() -> playing("20"));
        assertEquals("播放完4首后", text(player.playTimeView));

        // after the current one: the end stops playback, and the play button starts it again
        assertFalse(chooseTime(player, "播完当前").isShowing());
        // When the story ends, playback pauses instead of moving on, story 20 stays loaded, the
        // timer label is hidden and a toast is shown.
        finishCurrent(player);
        assertEquals(AudioPlayer.STATE_PAUSED, AudioPlayer.getInstance(null).getState());
        assertEquals("20", AudioPlayer.getInstance(null).getAudio().getId());
        assertEquals(View.GONE, player.playTimeView.getVisibility());
        assertEquals("小朋友，倒计时结束啦~", ShadowToast.getTextOfLatestToast());
        player.playButton.performClick();
        waitFor(() -> playing("20"));

        // after N minutes: the countdown stops playback when it ends
        chooseTime(player, "15分钟后");
        assertEquals("倒计时:15:00", text(player.playTimeView));
        // Waiting out 15:00 would take too long, so the manager's remaining seconds are set to 2
        // and the test waits for the pause.
        manager().playTimeLeftSecond = 2;
        waitFor(() -> AudioPlayer.getInstance(null).getState() == AudioPlayer.STATE_PAUSED);
        assertEquals(View.GONE, player.playTimeView.getVisibility());

        // a new choice ends the running countdown
        player.playButton.performClick();
        chooseTime(player, "30分钟后");
        // The 30-minute countdown is cut to 2 seconds and then replaced by a count choice; after
        // more than 2 seconds story 20 is still playing, so the old countdown no longer acts.
        manager().playTimeLeftSecond = 2;
        chooseTime(player, "播完10集");
        Thread.sleep(3000);
        waitFor(() -> true);
        assertTrue(playing("20"));
        assertEquals("播放完10首后", text(player.playTimeView));
    }

    @Test
    public void pagedListLoadsItsNextPageAtTheEndAndThePlayListSheetWorks() throws Exception {
        // 41 stories make two full pages of 20 and a third page holding one, which matches the
        // sizes 20, 40 and 41 checked below.
        long id = addAlbum(9300, 41);
        try {
            AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("blogId", id))
                    .setup().get();
            waitFor(() -> album.pagerAdapter != null);
            StoryListViewForAlbum list = (StoryListViewForAlbum) album.pagerAdapter.views.get(0);
            waitFor(() -> list.blogs.size() == 20);
            // RecyclerView only creates views near the visible area, so row 19 is scrolled into
            // view before its text is searched for.
            list.recyclerView.scrollToPosition(18);
            waitFor(() -> findText(list, "长故事19") != null);
            row(list, "长故事19").performClick();
            StoryPlayActivity player = follow(album, StoryPlayActivity.class);
            View root = player.getWindow().getDecorView();
            // Story 19 has id 9319; story n in this album has id 9300 + n.
            waitFor(() -> playing("9319") && showsText(root, "长故事19"));

            // the play list sheet: the current story marked, pick another
            PlayListDialog sheet = openSheet(player, 19);
            // The playing row is drawn in the primary color and other rows in #333333.
            int primary = player.getResources().getColor(R.color.colorPrimary);
            assertEquals(primary, findText(sheet.recyclerView, "长故事19").getCurrentTextColor());
            assertEquals(Color.parseColor("#333333"), findText(sheet.recyclerView, "长故事18").getCurrentTextColor());
            row(sheet.recyclerView, "长故事20").performClick();
            assertFalse(sheet.isShowing());
            waitFor(() -> playing("9320") && showsText(root, "长故事20"));

            // next at the end of the loaded page loads the next one
            player.playNextButton.performClick();
            waitFor(() -> playing("9321") && showsText(root, "长故事21"));
            assertEquals(40, manager().getCurrentPlayingBlogs().size());

            // the sheet loads more at its end
            sheet = openSheet(player, 20);
            // Scrolling far past the end of the sheet makes it load the third page, bringing the
            // queue to 41.
            sheet.recyclerView.scrollBy(0, 100000);
            waitFor(() -> manager().getCurrentPlayingBlogs().size() == 41);
            // Position 40 is the 41st row, story 41.
            row(openSheet(player, 40).recyclerView, "长故事41").performClick();
            waitFor(() -> playing("9341"));
            // at the end of the last page it starts again from the first story
            player.playNextButton.performClick();
            waitFor(() -> playing("9301"));
        } finally {
            removeAlbum(id);
        }
    }

    /**
     * Opens the play-list sheet and scrolls to position; rows are numbered from 1, so position 19
     * waits for the row titled 长故事20 to exist.
     */
    private static PlayListDialog openSheet(StoryPlayActivity player, int position) throws Exception {
        player.playListButton.performClick();
        PlayListDialog sheet = (PlayListDialog) ShadowDialog.getLatestDialog();
        sheet.recyclerView.scrollToPosition(position);
        waitFor(() -> findText(sheet.recyclerView, "长故事" + (position + 1)) != null);
        return sheet;
    }

    @Test
    public void aFailedLoadIsRetriedByPlayThenTextSheetAndCollect() throws Exception {
        // The stubbed MediaPlayer throws for this tone's source, so autoplay ends in STATE_ERROR
        // with the play button tagged "0".
        ShadowMediaPlayer.addException(AlbumTest.tone("tone-a.mp3"), new IOException("offline"));
        StoryPlayActivity player = Robolectric.buildActivity(StoryPlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoryPlayActivity.class).putExtra("blogId", 20L)
                        .putExtra("autoPlay", true)).setup().get();
        waitFor(() -> AudioPlayer.getInstance(null).getState() == AudioPlayer.STATE_ERROR && "0".equals(player.playButton.getTag()));
        // Resetting the shadow's static state also drops the registered sources, so tones() sets
        // them up again before the play button retries.
        ShadowMediaPlayer.resetStaticState();
        AlbumTest.tones();
        player.playButton.performClick();
        // Also waits for the like image's tag, which the collect checks below read.
        waitFor(() -> playing("20") && player.likeImage.getTag() != null);
        player.textLayout.performClick();
        assertTrue(showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从前有个可爱的小姑娘，大家都叫她小红帽。"));

        // collecting needs a user
        player.likeLayout.performClick();
        assertEquals("com.tallavia.guitarmusic.activity.LoginActivity",
                org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                        .getComponent().getClassName());
        AppTestSupport.login("13800000001");
        // Each tap flips the tag between "0" and "1" and moves the collect count by one, e.g. a
        // count of 5 becomes 6 and then 5 again.
        assertEquals("0", player.likeImage.getTag());
        long count = player.blog.getCollectCount();
        player.likeLayout.performClick();
        waitFor(() -> "1".equals(player.likeImage.getTag()));
        assertEquals(count + 1, (long) player.blog.getCollectCount());
        player.likeLayout.performClick();
        waitFor(() -> "0".equals(player.likeImage.getTag()));
        assertEquals(count, (long) player.blog.getCollectCount());
    }

    @Test
    public void recordingPausesAVoiceClipAndLeavesAPausedStoryPaused() throws Exception {
        // Two players: the story singleton and the manager's separate player for short clips.
        AudioPlayer story = AudioPlayer.getInstance(RuntimeEnvironment.getApplication());
        AudioPlayer clip = manager().getTmpAudioPlayer();
        Audio audio = new Audio();
        audio.setAudioUrl(AppTestSupport.BACKEND.getBaseUrl() + "/files/tone-a.mp3");
        story.setDataSourceAndStart(audio);
        waitFor(() -> story.getState() == AudioPlayer.STATE_PLAYING);
        // The story is paused before the clip starts, so the test can show that recording does not
        // resume it.
        story.pause();
        manager().playTmpAudio(audio);
        waitFor(() -> clip.getState() == AudioPlayer.STATE_PLAYING);

        // Starting a recording pauses the playing clip; stopping resumes only the clip, and the
        // story stays paused as it was.
        AudioRecorder.getInstance(RuntimeEnvironment.getApplication()).startRecording(SdcardUtil.tmpDir + "/comment_audio.mp3");
        assertEquals(AudioPlayer.STATE_PAUSED, clip.getState());
        assertEquals(AudioPlayer.STATE_PAUSED, story.getState());
        AudioRecorder.getInstance(RuntimeEnvironment.getApplication()).stopRecording(SdcardUtil.tmpDir + "/comment_audio.mp3");
        assertEquals(AudioPlayer.STATE_PLAYING, clip.getState());
        assertEquals(AudioPlayer.STATE_PAUSED, story.getState());
    }
}
