/*
 * Robolectric tests for the category tiles on the main screen and for the category screen's story
 * and album list, plus static helpers that other test classes import. copies edits the backend's
 * private blog map through reflection, open starts the category screen and waits for its first
 * page, and failedLoadsThenMore runs two failing-load scenarios in sequence. The tests check that
 * ten tiles start the category screen with ten different StoryType values, that tapping a hot
 * story starts playback with both hot stories queued, and that paging and failed loads leave the
 * album list with the right rows.
 */
package com.tallavia.guitarmusic;

import static com.tallavia.guitarmusic.AppTestSupport.BACKEND;
import static com.tallavia.guitarmusic.AppTestSupport.findText;
import static com.tallavia.guitarmusic.AppTestSupport.waitFor;
import static com.tallavia.guitarmusic.HomeTest.started;
import static com.tallavia.guitarmusic.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.garvorio.base.dialog.LoadingDialog;
import com.garvorio.base.util.SharePreferrencUtils;
import com.google.gson.JsonObject;
import com.tallavia.guitarmusic.activity.AlbumActivity;
import com.tallavia.guitarmusic.activity.MainActivity;
import com.tallavia.guitarmusic.activity.StoryCategoryActivity;
import com.tallavia.guitarmusic.activity.StoryPlayActivity;
import com.tallavia.guitarmusic.audioplayer.AudioPlayerManager;
import com.tallavia.guitarmusic.core.StoryType;
import com.tallavia.guitarmusic.view.StoryListViewForCategory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import backend.BackendServer;

/** The category tiles and the category screen. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        SharePreferrencUtils.getInstance(RuntimeEnvironment.getApplication()).setIsPrivacyAccepted(true);
    }

    /** Adds (n > 0) or removes (n < 0) copies of a seed blog with ids from 900000, changed by edit. */
    @SuppressWarnings("unchecked")
    static void copies(long seedId, int n, Consumer<JsonObject> edit) throws Exception {
        // BackendServer keeps the map in a private field, so it is read through reflection; edits
        // hold the BACKEND lock so they cannot interleave with other code that locks the same
        // object.
        java.lang.reflect.Field field = BackendServer.class.getDeclaredField("blogs");
        field.setAccessible(true);
        synchronized (BACKEND) {
            Map<Long, JsonObject> blogs = (Map<Long, JsonObject>) field.get(BACKEND);
            // Loops |n| times over the same ids: n=25 adds keys 900000 to 900024, n=-25 removes
            // them, and n=0 changes nothing. Removal ignores seedId and edit.
            for (long i = 0; i < Math.abs(n); i++) {
                if (n < 0) {
                    // i is a long, so 900000 + i boxes to a Long and matches the map's key type;
                    // an int sum would box to Integer and remove nothing.
                    blogs.remove(900000 + i);
                    continue;
                }
                // deepCopy keeps edits off the seed blog; a missing seedId makes get return null
                // and the call throws.
                JsonObject b = blogs.get(seedId).deepCopy();
                b.addProperty("id", 900000 + i);
                // The index is appended to the seed's title, e.g. "T" becomes "T0" through "T24",
                // so every copy's title is distinct.
                b.addProperty("title", b.get("title").getAsString() + i);
                // edit runs after id and title are set, so it can override them; with n > 0 a null
                // edit throws here.
                edit.accept(b);
                blogs.put(900000 + i, b);
            }
        }
    }

    /**
     * Expects the list to be the first child of contentLayout; the cast fails if the screen puts
     * something else there.
     */
    static StoryListViewForCategory open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(StoryCategoryActivity.class, intent).setup().get();
        ViewGroup content = activity.findViewById(R.id.contentLayout);
        StoryListViewForCategory list = (StoryListViewForCategory) content.getChildAt(0);
        waitFor(() -> list.page != null);
        return list;
    }

    /** The first load fails, and load-more asks for the first page; then a refresh fails, and load-more repeats no row. */
    static void failedLoadsThenMore(Runnable first, Runnable more, Runnable refresh, Callable<Boolean> idle) throws Exception {
        // The refresh scenario runs on whatever state the first scenario left, using the same
        // load-more and idle check.
        AppTestSupport.failThenMore(first, more, idle);
        AppTestSupport.failThenMore(refresh, more, idle);
    }

    @Test
    public void failedLoadsLeaveTheAlbumListPagingRight() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryCategoryActivity.class);
        // A one-element array lets the lambdas share the list that the first runnable creates; the
        // load-more and refresh runnables read list[0], so they only work after that one has run.
        StoryListViewForCategory[] list = new StoryListViewForCategory[1];
        failedLoadsThenMore(() -> {
            Activity a = Robolectric.buildActivity(StoryCategoryActivity.class, intent.putExtra("storyType", StoryType.TONGHUA)).setup().get();
            list[0] = (StoryListViewForCategory) ((ViewGroup) a.findViewById(R.id.contentLayout)).getChildAt(0);
        }, () -> list[0].onLoadMore(), () -> list[0].onRefresh(), () -> !list[0].loading && !LoadingDialog.instance.isShowing());
        // After both failures and their load-mores the list holds exactly the one album that a
        // clean load shows in the next test, so no row was repeated.
        assertEquals(1, list[0].blogs.size());
        assertEquals("格林童话精选", list[0].blogs.get(0).getTitle());
    }

    @Test
    public void eachTileOpensItsStoriesAndAlbums() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.badgeTextView != null);
        main.findViewById(R.id.categoryLayout).performClick();
        // yinyueLayout is the last tile in the array below, so its presence means the category
        // view is in place.
        waitFor(() -> main.findViewById(R.id.yinyueLayout) != null);
        int[] tiles = {R.id.tonghuaLayout, R.id.yuyanLayout, R.id.shenhuaLayout, R.id.chengyuLayout, R.id.lishiLayout,
                R.id.guoxueLayout, R.id.baikeLayout, R.id.renwuLayout, R.id.ergeLayout, R.id.yinyueLayout};
        // Ten distinct StoryType values in the set show that no two tiles start the screen with
        // the same type.
        EnumSet<StoryType> types = EnumSet.noneOf(StoryType.class);
        Intent tonghua = null;
        for (int tile : tiles) {
            main.findViewById(tile).performClick();
            // getNextStartedActivity consumes the intent, so each pass reads the intent of its own
            // tile.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(StoryCategoryActivity.class.getName(), intent.getComponent().getClassName());
            types.add((StoryType) intent.getSerializableExtra("storyType"));
            // Keeps the first tile's intent, which carries TONGHUA, for opening the category
            // screen below.
            if (tonghua == null) tonghua = intent;
        }
        assertEquals(10, types.size());

        StoryListViewForCategory list = open(tonghua);
        Activity activity = (Activity) list.getContext();
        // The title is searched across the whole window because it lies outside the list view.
        assertNotNull(findText(activity.getWindow().getDecorView(), "童话故事"));
        assertEquals(2, list.hotBlogs.size());
        assertEquals(1, list.blogs.size());
        assertEquals("格林童话精选", list.blogs.get(0).getTitle());

        tap(findText(list, "三只小猪"));
        assertEquals(StoryPlayActivity.class.getName(), started(activity));
        // Tapping a hot story makes it the current blog (id 21) and queues both hot stories for
        // playback.
        assertEquals(21L, (long) AudioPlayerManager.getInstance(activity).getCurrentBlog().getId());
        assertEquals(2, AudioPlayerManager.getInstance(activity).getCurrentPlayingBlogs().size());
        // Scrolls to the last adapter item so the album row is bound before findText searches for
        // it.
        list.recyclerView.scrollToPosition(list.recyclerView.getAdapter().getItemCount() - 1);
        waitFor(() -> findText(list, "格林童话精选") != null);
        tap(findText(list, "格林童话精选"));
        assertEquals(AlbumActivity.class.getName(), started(activity));
    }

    @Test
    public void albumListLoadsMoreUntilTheLastPage() throws Exception {
        // 25 copies of blog 10 marked YINYUE give 20 rows on the first page and 25 after one
        // load-more; the second scroll below checks that a load past the last page adds nothing.
        copies(10, 25, b -> b.addProperty("storyType", "YINYUE"));
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryCategoryActivity.class);
            StoryListViewForCategory list = open(intent.putExtra("storyType", StoryType.YINYUE));
            assertEquals(20, list.blogs.size());
            list.recyclerView.scrollBy(0, 100000);
            waitFor(() -> list.blogs.size() == 25 && !list.loading);
            list.recyclerView.scrollBy(0, 100000);
            waitFor(() -> !list.loading);
            assertEquals(25, list.blogs.size());
            assertEquals(true, list.page.isLastPage());
        } finally {
            copies(10, -25, null);
        }
    }
}
