/*
 * Robolectric tests for the screen listing a user's collected stories, albums and posts. The first
 * test logs in, collects blogs 21, 11 and 32 through ApiManager, and opens the screen for user 7.
 * It then checks that each tab loads only when shown, that rows start playback or the post's
 * detail screen, that the post filters work, that failed reloads add no repeated rows, and that
 * uncollecting a post removes its row. A second test drives the story list directly through
 * CategoryTest.failedLoadsThenMore, and a third opens the screen without a login and expects the
 * empty view.
 */
package com.tallavia.guitarmusic;

import static com.tallavia.guitarmusic.AppTestSupport.findText;
import static com.tallavia.guitarmusic.AppTestSupport.showsText;
import static com.tallavia.guitarmusic.AppTestSupport.tap;
import static com.tallavia.guitarmusic.AppTestSupport.waitFor;
import static com.tallavia.guitarmusic.AppTestSupport.app;
import static com.tallavia.guitarmusic.AppTestSupport.row;
import static com.tallavia.guitarmusic.PersonalTest.start;
import static com.tallavia.guitarmusic.PersonalTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.tallavia.guitarmusic.activity.BlogDetailActivity;
import com.tallavia.guitarmusic.activity.StoryPlayActivity;
import com.tallavia.guitarmusic.activity.UserCollectActivity;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.audioplayer.AudioPlayerManager;
import com.tallavia.guitarmusic.bean.BlogCollect;
import com.tallavia.guitarmusic.view.AlbumListViewForUserCollect;
import com.tallavia.guitarmusic.view.BlogListViewForUserCollect;
import com.tallavia.guitarmusic.view.StoryListViewForUserCollect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A user's collected stories, albums and posts. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    @Test
    public void collectedTabsLoadWhenShownAndOpen() throws Exception {
        AppTestSupport.login("13800000007");
        // 21 shows up under stories, 11 under albums and 32 under posts; they are collected before
        // the screen starts so that its first load can include them.
        for (long id : new long[]{21, 11, 32}) {
            BlogCollect c = new BlogCollect();
            c.setBlogId(id);
            AppTestSupport.<BlogCollect>call(s -> ApiManager.getInstance(app()).createBlogCollect(c, s));
        }
        UserCollectActivity a = start(UserCollectActivity.class, new Intent().putExtra("userId", 7L));
        // The pager's pages are ordered stories, albums, posts; the casts fail if that order
        // changes.
        StoryListViewForUserCollect stories = (StoryListViewForUserCollect) a.pagerAdapter.pages.get(0);
        AlbumListViewForUserCollect albums = (AlbumListViewForUserCollect) a.pagerAdapter.pages.get(1);
        BlogListViewForUserCollect posts = (BlogListViewForUserCollect) a.pagerAdapter.pages.get(2);
        waitFor(() -> showsText(stories, "三只小猪"));
        // Only the first tab, which is shown, may have loaded; the album and post lists must still
        // be untouched.
        assertFalse(albums.hasRequested || posts.loaded);

        row(stories, "三只小猪").performClick();
        assertEquals(StoryPlayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Polled rather than asserted at once, since the player's current blog is checked only
        // after the row tap has been handled.
        waitFor(() -> AudioPlayerManager.getInstance(app()).getCurrentBlog().getId() == 21L);

        tab(a, "专辑");
        waitFor(() -> showsText(albums, "成语故事汇"));
        assertFalse(posts.loaded);
        // after a failed refresh, loading more adds nothing twice
        int albumCount = albums.blogs.size();
        // Counts the albums first, then makes a refresh fail and loads more; an unchanged count
        // shows no album was added twice.
        AppTestSupport.failThenMore(albums::onRefresh, albums::onLoadMore, () -> !albums.loading);
        assertEquals(albumCount, albums.blogs.size());
        tab(a, "帖子");
        waitFor(() -> showsText(posts, "今天学会了骑自行车"));
        int postCount = posts.blogs.size();
        // 才艺 lists only collected talent posts (none), 全部 all of them; a failed reload keeps the list's place
        posts.filterView.singTv.performClick();
        waitFor(() -> !posts.loading && posts.blogs.isEmpty());
        posts.filterView.allTv.performClick();
        waitFor(() -> !posts.loading && showsText(posts, "今天学会了骑自行车"));
        // Tapping 全部 again is the reload that is made to fail here.
        AppTestSupport.failThenMore(posts.filterView.allTv::performClick, posts::onLoadMore, () -> !posts.loading);
        assertEquals(postCount, posts.blogs.size());
        row(posts, "今天学会了骑自行车").performClick();
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(BlogDetailActivity.class.getName(), opened.getComponent().getClassName());
        // 32 is the collected post's id, passed on as the blogId extra.
        assertEquals(32L, opened.getLongExtra("blogId", 0));

        // a collected post offers 取消收藏; confirmed, its row leaves the list
        tap(findText(row(posts, "今天学会了骑自行车"), "取消收藏"));
        // Confirms the uncollect prompt through its positive button; the row is then expected to
        // disappear from the list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !showsText(posts, "今天学会了骑自行车"));
    }

    @Test
    public void failedLoadsLeaveTheStoryListPagingRight() throws Exception {
        AppTestSupport.login("13800000007");
        BlogCollect c = new BlogCollect();
        c.setBlogId(20L);
        AppTestSupport.<BlogCollect>call(s -> ApiManager.getInstance(app()).createBlogCollect(c, s));
        // The story list is built directly in a bare Activity for user 7; onShow serves as its
        // first load in the helper.
        StoryListViewForUserCollect list = new StoryListViewForUserCollect(start(android.app.Activity.class, new Intent()), 7L);
        CategoryTest.failedLoadsThenMore(list::onShow, list::onLoadMore, list::onRefresh, () -> !list.loading);
        assertFalse(list.blogs.isEmpty());
        // Rows equal to the page's total count mean that nothing was lost or repeated across the
        // failed loads.
        assertEquals(list.page.getTotalElements(), list.blogs.size());
    }

    @Test
    public void noCollectionsShowsTheEmptyView() throws Exception {
        // No login and no userId extra, so the story tab's first page is expected to be empty and
        // to show its no-data view.
        UserCollectActivity a = start(UserCollectActivity.class, new Intent());
        StoryListViewForUserCollect stories = (StoryListViewForUserCollect) a.pagerAdapter.pages.get(0);
        waitFor(() -> stories.page != null);
        assertEquals(View.VISIBLE, stories.noDataView.getVisibility());
    }
}
