/*
 * Robolectric tests of the album screen against the shared test backend: opening an album from a
 * story player, playing single stories and the whole album, paging its story list 20 at a time, an
 * empty album, failed loads, a missing album, and a channel that hides the detail tab. Each test
 * starts from AppTestSupport.reset() and then registers the two tone files again as very long
 * media, so playback stays in the playing state while the tests wait. addAlbum and removeAlbum
 * seed extra blogs straight into the backend's private map and drop them again, so one test's
 * album does not reach the next.
 */
package com.tallavia.guitarmusic;

import static com.tallavia.guitarmusic.AppTestSupport.BACKEND;
import static com.tallavia.guitarmusic.AppTestSupport.channel;
import static com.tallavia.guitarmusic.AppTestSupport.findText;
import static com.tallavia.guitarmusic.AppTestSupport.follow;
import static com.tallavia.guitarmusic.AppTestSupport.row;
import static com.tallavia.guitarmusic.AppTestSupport.showsText;
import static com.tallavia.guitarmusic.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.garvorio.base.audioplayer.AudioPlayer;
import com.garvorio.base.util.ParamsHolder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallavia.guitarmusic.activity.AlbumActivity;
import com.tallavia.guitarmusic.activity.StoryPlayActivity;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.view.StoryListViewForAlbum;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import backend.BackendServer;

/** The album page. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    @Before
    public void setUp() throws Exception {
        longTones();
    }

    /** AppTestSupport.reset(), with the tones hours long: the clock runs on while animations run. */
    static void longTones() throws Exception {
        // reset() registers both tones at 1000 ms; calling tones() after it registers the same
        // sources again with the long duration, and that later entry is the one playback uses.
        AppTestSupport.reset();
        tones();
    }

    static void tones() throws Exception {
        for (String key : new String[]{"tone-a.mp3", "tone-b.mp3"}) {
            // MediaInfo(10000000, 0) is a duration of 10,000,000 ms, close to 2.8 hours, with no
            // preparation delay, so no story ends during a test.
            ShadowMediaPlayer.addMediaInfo(tone(key), new ShadowMediaPlayer.MediaInfo(10000000, 0));
        }
    }

    static DataSource tone(String key) throws Exception {
        // Uses the same URL form as reset(), the base URL plus /files/ plus the key, so the
        // entries match the URLs the app plays.
        return DataSource.toDataSource(BACKEND.getBaseUrl() + "/files/" + key);
    }

    /**
     * True only when the shared player is playing and its current audio's id equals blogId; ids
     * are compared as strings, such as "21".
     */
    static boolean playing(String blogId) {
        AudioPlayer p = AudioPlayer.getInstance(null);
        return p.getState() == AudioPlayer.STATE_PLAYING && p.getAudio().getId().equals(blogId);
    }

    /** Puts an album with n stories ("长故事1".."长故事n", ids album+1..) into the backend; returns its id. */
    @SuppressWarnings("unchecked")
    static long addAlbum(long album, int n) throws Exception {
        // The backend keeps its blogs in a private field, so the seed goes in through reflection;
        // the map's keys are blog ids.
        Field f = BackendServer.class.getDeclaredField("blogs");
        f.setAccessible(true);
        Map<Long, JsonObject> blogs = (Map<Long, JsonObject>) f.get(BACKEND);
        // Map writes happen under the BACKEND lock, and removeAlbum takes the same lock.
        synchronized (BACKEND) {
            // The album itself has beAlbum set to true and the cover red.png; blog() adds the
            // type, author and date.
            blogs.put(album, blog("{id:" + album + ",title:'长专辑',beAlbum:true,cover:'red.png'}"));
            for (int i = 1; i <= n; i++) {
                // Story i gets id album+i and the title 长故事i; odd i plays tone-a and even i plays
                // tone-b. For addAlbum(9100, 21) that gives ids 9101 to 9121, and 9121 is 长故事21 on
                // tone-a.
                blogs.put(album + i, blog("{id:" + (album + i) + ",title:'长故事" + i + "',albumId:" + album
                        + ",items:[{t:3,c:'tone-" + (i % 2 == 0 ? "b" : "a") + ".mp3',l:1000}]}"));
            }
        }
        // Returns the id it was given, so the caller can open the album with it.
        return album;
    }

    private static JsonObject blog(String json) {
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        // Every seeded blog is a STORY by user 3 with one fixed creation date.
        o.addProperty("type", "STORY");
        o.addProperty("userId", 3);
        o.addProperty("createDate", "2024-05-01 08:00:00");
        return o;
    }

    @SuppressWarnings("unchecked")
    static void removeAlbum(long album) throws Exception {
        Field f = BackendServer.class.getDeclaredField("blogs");
        f.setAccessible(true);
        // Drops the album and every id up to album+100, which covers the stories of any album made
        // with n up to 100.
        synchronized (BACKEND) {
            ((Map<Long, JsonObject>) f.get(BACKEND)).keySet().removeIf(id -> id >= album && id <= album + 100);
        }
    }

    @Test
    public void albumOpensFromAStoryAndPlaysItsStories() throws Exception {
        // Story 20 from the backend's seed belongs to an album, so its player shows the album row
        // once the detail arrives.
        StoryPlayActivity player = Robolectric.buildActivity(StoryPlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoryPlayActivity.class).putExtra("blogId", 20L))
                .setup().get();
        waitFor(() -> player.albumLayout.getVisibility() == View.VISIBLE);
        player.albumLayout.performClick();
        // follow() checks that the click asked for AlbumActivity and starts it from that intent.
        AlbumActivity album = follow(player, AlbumActivity.class);
        View root = album.getWindow().getDecorView();

        assertTrue(showsText(root, "格林童话精选"));
        assertTrue(showsText(root, "故事2"));
        ImageView bg = album.findViewById(R.id.bgImage);
        // The cover loads asynchronously, so the test waits until it is decoded into a
        // BitmapDrawable and the story list has its rows.
        waitFor(() -> bg.getDrawable() instanceof BitmapDrawable && showsText(root, "三只小猪"));
        assertTrue(showsText(root, "小红帽"));

        // Tapping a story row opens the player flagged fromAlbum, and story 21 plays.
        row(root, "三只小猪").performClick();
        StoryPlayActivity second = follow(album, StoryPlayActivity.class);
        assertTrue(second.fromAlbum);
        waitFor(() -> playing("21"));

        // Play all switches the shared player to story 20.
        album.findViewById(R.id.playAllBtn).performClick();
        waitFor(() -> playing("20"));

        // The 详情 tab shows the album's description text.
        findText(root, "详情").performClick();
        waitFor(() -> showsText(root, "睡前必听的专辑"));
    }

    @Test
    public void storiesLoadPageByPageAndAnEmptyAlbumSaysSo() throws Exception {
        // 21 stories make one full page of 20 and one more.
        long id = addAlbum(9100, 21);
        try {
            AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("blogId", id))
                    .setup().get();
            View root = album.getWindow().getDecorView();
            waitFor(() -> album.pagerAdapter != null);
            // The first pager view is the story list.
            StoryListViewForAlbum list = (StoryListViewForAlbum) album.pagerAdapter.views.get(0);
            waitFor(() -> list.blogs.size() == 20);
            // Scrolling far past the end loads the second page, which holds only the last story.
            list.recyclerView.scrollBy(0, 100000);
            waitFor(() -> list.blogs.size() == 21);
            // Index 20 is 长故事21, so the pages arrive in the order the stories were numbered.
            assertEquals("长故事21", list.blogs.get(20).getTitle());
            assertFalse(showsText(root, "暂无数据"));
        } finally {
            // Removed in finally, so a failed assertion does not leave the album behind for other
            // tests.
            removeAlbum(id);
        }
        // An album with no stories.
        addAlbum(9200, 0);
        try {
            AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("blogId", 9200L))
                    .setup().get();
            View root = album.getWindow().getDecorView();
            waitFor(() -> showsText(root, "暂无数据"));
            // Play all is hidden for an empty album; performClick still fires its listener, so the
            // idle state below shows that the click starts nothing.
            assertFalse(album.findViewById(R.id.playAllBtn).getVisibility() == View.VISIBLE);
            album.findViewById(R.id.playAllBtn).performClick();
            assertEquals(AudioPlayer.STATE_IDLE, AudioPlayer.getInstance(null).getState());
        } finally {
            removeAlbum(9200);
        }
    }

    @Test
    public void failedLoadsLeaveTheStoryListPagingRight() throws Exception {
        Blog album = new Blog();
        album.id = 10L;
        // The list view is built directly for album 10 inside a bare Activity, without
        // AlbumActivity.
        StoryListViewForAlbum list = new StoryListViewForAlbum(Robolectric.buildActivity(android.app.Activity.class).setup().get(), album);
        // CategoryTest.failedLoadsThenMore drives the list through its show, load-more and refresh
        // hooks, using !loading as the idle check.
        CategoryTest.failedLoadsThenMore(list::onShow, list::onLoadMore, list::onRefresh, () -> !list.loading);
        // Afterwards the list holds exactly 2 stories and its page reports a total of 2, so the
        // failed loads neither dropped nor repeated any.
        assertEquals(2, list.blogs.size());
        assertEquals(2, list.page.getTotalElements());
    }

    @Test
    public void aMissingAlbumShowsTheServersMessage() throws Exception {
        // The backend has no blog 99999.
        Robolectric.buildActivity(AlbumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("blogId", 99999L)).setup();
        // The toast carries the server's message, and the loading dialog must be closed
        // afterwards.
        waitFor(() -> "内容不存在或已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void onTheTencentChannelWithAdsOffTheDetailTabIsHidden() throws Exception {
        // The tencent channel together with ads switched off.
        channel("tencent");
        ParamsHolder.isAdvClose = true;
        try {
            AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("blogId", 10L))
                    .setup().get();
            View root = album.getWindow().getDecorView();
            waitFor(() -> showsText(root, "小红帽"));
            // Only one pager page remains: there is no 详情 tab, and the comment options are gone.
            assertEquals(1, album.pagerAdapter.getCount());
            assertFalse(showsText(root, "详情"));
            assertEquals(View.GONE, album.findViewById(R.id.commentOptionLayout).getVisibility());
        } finally {
            // Restores the channel meta-data and the static flag so later tests run on the default
            // setup.
            channel("default");
            ParamsHolder.isAdvClose = false;
        }
    }
}
