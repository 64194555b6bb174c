/*
 * Robolectric tests of the search screen, which open SearchActivity through its own start helper
 * and then drive its four result pages, held in adapter.pages as stories, albums, posts and users
 * at indexes 0 to 3. Keywords come in three ways: handed in at start, tapped in the hot keyword
 * list, or typed and sent with the keyboard's search action. Each page reports progress through
 * its keyword, page, blogs or users and loading fields, and the tests poll those with waitFor.
 * Expected data is read straight from the backend replacement through SessionTest.call. The
 * failure tests switch the network between failing, offline and a hand-held socket to check
 * retries, repeats and late answers.
 */
package com.tallavia.guitarmusic;

import static com.tallavia.guitarmusic.AppTestSupport.findText;
import static com.tallavia.guitarmusic.AppTestSupport.tap;
import static com.tallavia.guitarmusic.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.ParamsHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tallavia.guitarmusic.activity.SearchActivity;
import com.tallavia.guitarmusic.activity.StoryPlayActivity;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.audioplayer.AudioPlayerManager;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.SearchType;
import com.tallavia.guitarmusic.bean.User;
import com.tallavia.guitarmusic.view.AlbumListViewForSearch;
import com.tallavia.guitarmusic.view.BlogListViewForSearch;
import com.tallavia.guitarmusic.view.StoryListViewForSearch;
import com.tallavia.guitarmusic.view.UserListViewForSearch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from whatever baseline AppTestSupport.reset sets up, so pages and
        // singletons seen here come from this test only.
        AppTestSupport.reset();
    }

    /** Opens the search screen as the app does, with the keyword handed in (or none). */
    private SearchActivity open(String keyword) {
        // A plain activity serves as the caller, so the intent that SearchActivity.start builds,
        // with type STORY and the keyword as extras, can be captured and used to build the real
        // screen exactly as the app would launch it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SearchActivity.start(from, SearchType.STORY, keyword);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /**
     * Works like the keyboard's search key: the text is set first, so the editor-action handler
     * reads the new keyword.
     */
    private static void type(SearchActivity a, String keyword) {
        a.searchEdit.setText(keyword);
        a.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Titles keep the list order, so an equality check on them also checks ordering.
     */
    private static List<String> titles(List<Blog> blogs) {
        List<String> out = new ArrayList<>();
        for (Blog b : blogs) out.add(b.getTitle());
        return out;
    }

    @Test
    public void hotKeywordsAndTypedKeywordsSearchEveryTabAndAStoryPlaysTheResults() throws Exception {
        SearchActivity a = open("三只小猪");
        // A keyword handed in shows as the hint, not as typed text;
        // anEmptyFieldSearchesTheKeywordHandedInOrAsksForOne relies on this.
        assertEquals("三只小猪", a.searchEdit.getHint().toString());
        List<String> hot = new ArrayList<>();
        // The expected hot keywords are fetched from the same endpoint the app uses, so the test
        // holds no copy of the list.
        for (JsonElement e : JsonParser.parseString(SessionTest.call("GET", "v1/front/keywords-hot", null, null)).getAsJsonArray()) {
            hot.add(e.getAsString());
        }
        // The layout fills asynchronously; one child per keyword means the whole list arrived.
        waitFor(() -> a.hotKeywordLayout.getChildCount() == hot.size());
        for (String k : hot) assertTrue(k, findText(a.hotKeywordLayout, k) != null);

        StoryListViewForSearch stories = (StoryListViewForSearch) a.adapter.pages.get(0);
        // The switch to the result layout is synchronous with the tap, while the matching stories
        // arrive later.
        findText(a.hotKeywordLayout, "小红帽").performClick();
        assertEquals(View.VISIBLE, a.resultLayout.getVisibility());
        waitFor(() -> titles(stories.blogs).contains("小红帽"));

        // A one-character keyword matches both story titles, so the same list later holds both the
        // story to play and the one found before.
        type(a, "小");
        // Waiting for the row as well as the data ensures findText can reach a rendered item to
        // tap.
        waitFor(() -> titles(stories.blogs).contains("三只小猪") && findText(stories, "三只小猪") != null);
        assertTrue(titles(stories.blogs).contains("小红帽"));
        tap(findText(stories, "三只小猪"));
        // Tapping a result starts the play screen and hands the player the whole result list as
        // its queue, in the same order as shown.
        assertEquals(StoryPlayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        AudioPlayerManager player = AudioPlayerManager.getInstance(a);
        assertEquals("三只小猪", player.getCurrentBlog().getTitle());
        assertEquals(titles(stories.blogs), titles(player.getCurrentPlayingBlogs()));

        AlbumListViewForSearch albums = (AlbumListViewForSearch) a.adapter.pages.get(1);
        a.viewPager.setCurrentItem(1);
        // On becoming the current page, the album list takes up the last searched keyword and
        // loads its first page; a non-null page marks that load as done.
        waitFor(() -> "小".equals(albums.keyword) && albums.page != null);
        type(a, "成语");
        waitFor(() -> titles(albums.blogs).contains("成语故事汇"));
        // The new search replaces the album results instead of adding to them.
        assertFalse(titles(albums.blogs).contains("格林童话精选"));

        BlogListViewForSearch posts = (BlogListViewForSearch) a.adapter.pages.get(2);
        a.viewPager.setCurrentItem(2);
        waitFor(() -> posts.page != null);
        type(a, "睡");
        waitFor(() -> titles(posts.blogs).contains("孩子晚上不爱睡觉怎么办？"));

        UserListViewForSearch users = (UserListViewForSearch) a.adapter.pages.get(3);
        a.viewPager.setCurrentItem(3);
        waitFor(() -> users.page != null);
        type(a, "朵朵");
        // users.page was already set by the load after switching tabs, so keyword and loading are
        // also checked to be sure the answer for the new keyword has arrived.
        waitFor(() -> users.page != null && "朵朵".equals(users.keyword) && !users.loading);
        List<String> names = new ArrayList<>();
        for (User u : users.users) names.add(u.getName());
        assertEquals(List.of("朵朵爸爸"), names);

        // each list is paged: on its last page, loading more asks the backend for nothing
        stories.onLoadMore();
        albums.onLoadMore();
        posts.onLoadMore();
        users.onLoadMore();
        // Checked with no wait: a page that started a request on onLoadMore would still show
        // loading here.
        assertFalse(stories.loading || albums.loading || posts.loading || users.loading);
    }

    @Test
    public void aFailedSearchStillLoadsMoreAndALateAnswerForAReplacedKeywordIsDropped() throws Exception {
        // No keyword handed in, so nothing is searched until setKeyword is called.
        SearchActivity a = open("");
        AlbumListViewForSearch albums = (AlbumListViewForSearch) a.adapter.pages.get(1);
        BlogListViewForSearch posts = (BlogListViewForSearch) a.adapter.pages.get(2);
        // The first block runs while searches fail, the second then loads more on both pages, and
        // the last condition says when both pages have settled.
        AppTestSupport.failThenMore(() -> {
            albums.setKeyword("成语");
            posts.setKeyword("睡");
        }, () -> {
            albums.onLoadMore();
            posts.onLoadMore();
        }, () -> !albums.loading && !posts.loading);
        // Each list holds exactly its one match: loading more after the failed search brought the
        // first page once.
        assertEquals(List.of("成语故事汇"), titles(albums.blogs));
        assertEquals(List.of("孩子晚上不爱睡觉怎么办？"), titles(posts.blogs));

        // answers that come after the keyword was changed again (and its search failed) are not shown
        albums.setKeyword("睡");
        posts.setKeyword("小");
        AppTestSupport.offline(() -> {
            albums.setKeyword("小");
            posts.setKeyword("成语");
            return null;
        });
        // About one second of polling gives any late answer time to arrive before the lists are
        // checked.
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
        assertFalse(albums.loading || posts.loading);
        // The lists still hold the results from before, so neither the late answers nor the failed
        // searches changed them.
        assertEquals(List.of("成语故事汇"), titles(albums.blogs));
        assertEquals(List.of("孩子晚上不爱睡觉怎么办？"), titles(posts.blogs));
    }

    @Test
    public void failedSearchesLoadMoreWithoutRepeatsAndALateAnswerForTheKeywordBeforeIsDropped() throws Exception {
        SearchActivity a = open("");
        StoryListViewForSearch stories = (StoryListViewForSearch) a.adapter.pages.get(0);
        UserListViewForSearch users = (UserListViewForSearch) a.adapter.pages.get(3);
        // the first search fails: loading more asks for the first page; a refresh fails: loading more repeats nothing
        CategoryTest.failedLoadsThenMore(() -> {
            stories.setKeyword("三只小猪");
            users.setKeyword("朵朵");
        }, () -> {
            stories.onLoadMore();
            users.onLoadMore();
        }, () -> {
            stories.onRefresh();
            users.onRefresh();
        }, () -> !stories.loading && !users.loading);
        // Exactly one story and one user remain: neither the load-more nor the failed refresh
        // added a copy.
        assertEquals(List.of("三只小猪"), titles(stories.blogs));
        assertEquals(1, users.users.size());

        // the search for 小红帽 is answered only after the one for 守株待兔, typed next
        String late = SessionTest.call("POST", "v1/blog/blog-get?page=0&pageSize=20", null,
                "{\"searchType\":\"STORY\",\"keyword\":\"小红帽\"}");
        // Port 0 lets the system pick a free port; the 10-second timeout keeps accept from
        // blocking the test forever if no request comes.
        try (ServerSocket slow = new ServerSocket(0)) {
            slow.setSoTimeout(10000);
            System.setProperty(ConstantManager.BACKEND_PROPERTY, "http://127.0.0.1:" + slow.getLocalPort());
            // The client is dropped along with the address change, so the next ApiManager use is
            // built against the slow socket.
            ApiManager.instance = null;
            stories.setKeyword("小红帽");
            // accept returns once the search for 小红帽 connects; its request is then left unanswered
            // while the newer search runs.
            try (Socket held = slow.accept()) {
                System.setProperty(ConstantManager.BACKEND_PROPERTY, AppTestSupport.BACKEND.getBaseUrl());
                // The client is dropped again so the next search goes to the real backend
                // replacement and is answered first.
                ApiManager.instance = null;
                stories.setKeyword("守株待兔");
                waitFor(() -> titles(stories.blogs).equals(List.of("守株待兔")) && !stories.loading);
                byte[] body = late.getBytes(StandardCharsets.UTF_8);
                // A minimal HTTP/1.1 answer is written by hand; Content-Length takes the UTF-8
                // byte count, where each Chinese character counts as 3 bytes, not as one char.
                held.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nConnection: close\r\n"
                        + "Content-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                held.getOutputStream().write(body);
                held.getInputStream().readAllBytes(); // until the app has read the answer and closed
            }
        }
        // The pause gives the app time to read and handle the late answer before the list is
        // checked.
        Thread.sleep(300);
        waitFor(() -> true);
        // The late answer for the replaced keyword was dropped; the newer results stay.
        assertEquals(List.of("守株待兔"), titles(stories.blogs));
    }

    @Test
    public void anEmptyFieldSearchesTheKeywordHandedInOrAsksForOne() throws Exception {
        SearchActivity a = open("三只小猪");
        // The field is empty, so the search button falls back to the keyword handed in.
        a.searchBtn.performClick();
        StoryListViewForSearch stories = (StoryListViewForSearch) a.adapter.pages.get(0);
        waitFor(() -> stories.page != null);
        assertEquals(List.of("三只小猪"), titles(stories.blogs));

        SearchActivity none = open("");
        // With no keyword handed in, the field holds the search type name, and that text must be
        // cleared to reach the empty case.
        assertEquals("STORY", none.searchEdit.getText().toString());
        none.searchEdit.setText("");
        none.searchBtn.performClick();
        // An empty search only shows a toast: the keyword layout stays and no results are shown.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, none.keywordLayout.getVisibility());
        assertEquals(View.GONE, none.resultLayout.getVisibility());
    }

    @Test
    public void theTencentChannelSearchesOnlyStoriesAndAlbums() throws Exception {
        // With this channel set and ParamsHolder.isAdvClose on, the adapter holds only the story
        // and album pages, with the album page at index 1.
        AppTestSupport.channel("tencent");
        ParamsHolder.isAdvClose = true;
        SearchActivity a = open("");
        assertEquals(2, a.adapter.getCount());
        assertEquals("专辑", a.adapter.getPageTitle(1));
    }
}
