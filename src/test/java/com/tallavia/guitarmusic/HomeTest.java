/*
 * Exercises the home tab of MainActivity against the test backend: banners, zones, category tabs,
 * search, the banner timer's lifecycle and the offline state. Tests reach the fragment through the
 * static HomeFragment.instance once its page data has loaded. They then reach into the recommend
 * page and the category pages held by the pager adapter. Clicks are checked by reading the next
 * started activity from the Robolectric shadow through started(). The offline test points the
 * backend property at a port with no listener, then restores it and clears ApiManager.instance
 * before retrying.
 */
package com.tallavia.guitarmusic;

import static com.tallavia.guitarmusic.AppTestSupport.findText;
import static com.tallavia.guitarmusic.AppTestSupport.tap;
import static com.tallavia.guitarmusic.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.SharePreferrencUtils;
import com.tallavia.guitarmusic.activity.AlbumActivity;
import com.tallavia.guitarmusic.activity.BlogDetailActivity;
import com.tallavia.guitarmusic.activity.MainActivity;
import com.tallavia.guitarmusic.activity.SearchActivity;
import com.tallavia.guitarmusic.activity.StoryPlayActivity;
import com.tallavia.guitarmusic.activity.WebViewActivity;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.audioplayer.AudioPlayerManager;
import com.tallavia.guitarmusic.bean.HomePageData;
import com.tallavia.guitarmusic.fragment.HomeFragment;
import com.tallavia.guitarmusic.view.HomeRecommendView;
import com.tallavia.guitarmusic.view.StoryListViewForCategory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;

/** The home tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        SharePreferrencUtils.getInstance(RuntimeEnvironment.getApplication()).setIsPrivacyAccepted(true);
    }

    /**
     * This pops the next queued start from the activity's shadow, so each call consumes one start.
     * Calling it when nothing was started fails on the null intent.
     */
    static String started(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    @Test
    public void homeShowsBannersZonesTabsAndOpensWhatIsTapped() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Page data being present means the home request finished, and the views read below are
        // filled from it.
        waitFor(() -> HomeFragment.instance != null && HomeFragment.instance.getPageData() != null);
        HomeFragment home = HomeFragment.instance;
        String hint = home.searchHintTv.getText().toString();
        // The search hint is not a fixed text but one of the hot keywords, and the same hint must
        // later travel to SearchActivity.
        assertTrue(home.getPageData().getHotKeywords().contains(hint));
        for (String tab : new String[]{"热门", "童话", "成语"}) assertNotNull(findText(home.tabLayout, tab));

        HomeRecommendView recommend = (HomeRecommendView) home.pagerAdapter.views.get(0);
        // There is one indicator dot per banner, and the fixture home data has four banners.
        assertEquals(4, recommend.bannerPageIndicator.getChildCount());
        recommend.bannerTimer.cancel(); // its own 5 s steps would race the one step taken here
        // Waiting on a condition that is already true gives queued work a chance to run before the
        // current item is read.
        waitFor(() -> true);
        int first = recommend.bannerPager.getCurrentItem();
        // One timer step is run by hand, and the pager must move from first to first + 1.
        recommend.bannerTask.run();
        waitFor(() -> recommend.bannerPager.getCurrentItem() == first + 1);

        // The fixture's banners map to targets by type: index 0 opens a post, 1 an album, 2 a web
        // page and 3 the story player.
        Class<?>[] byType = {BlogDetailActivity.class, AlbumActivity.class, WebViewActivity.class, StoryPlayActivity.class};
        for (int i = 0; i < byType.length; i++) {
            recommend.bannerViews.get(i).performClick();
            assertEquals(byType[i].getName(), started(activity));
        }

        ViewGroup zones = recommend.zonesLayout;
        // There are two zones, the first with one entry and the second with two.
        assertEquals(2, zones.getChildCount());
        assertEquals(1, ((ViewGroup) zones.getChildAt(0).findViewById(R.id.zoneLayout)).getChildCount());
        assertEquals(2, ((ViewGroup) zones.getChildAt(1).findViewById(R.id.zoneLayout)).getChildCount());
        tap(findText(zones.getChildAt(0), "成语故事汇"));
        assertEquals(AlbumActivity.class.getName(), started(activity));
        tap(findText(zones.getChildAt(1), "小红帽"));
        assertEquals(StoryPlayActivity.class.getName(), started(activity));
        // Opening a story from a zone loads it into the player: blog 20 becomes current with four
        // blogs in the playing list.
        AudioPlayerManager player = AudioPlayerManager.getInstance(activity);
        assertEquals(20L, (long) player.getCurrentBlog().getId());
        assertEquals(4, player.getCurrentPlayingBlogs().size());

        tap(findText(home.tabLayout, "童话"));
        // Page 1 of the pager is the first category after the recommend page, and the test waits
        // for its page object before reading its lists.
        StoryListViewForCategory topic = (StoryListViewForCategory) home.pagerAdapter.views.get(1);
        waitFor(() -> topic.page != null);
        assertEquals(2, topic.hotBlogs.size());
        assertEquals("格林童话精选", topic.blogs.get(0).getTitle());

        // The search entry passes the current hint on as the recommendKeyword extra.
        home.searchLayout.performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(hint, search.getStringExtra("recommendKeyword"));
    }

    @Test
    public void theBannerTimerStopsWhileItsPageIsAwayAndNoBannersShowNoPage() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> HomeFragment.instance != null && HomeFragment.instance.getPageData() != null);
        HomeFragment home = HomeFragment.instance;
        HomeRecommendView recommend = (HomeRecommendView) home.pagerAdapter.views.get(0);
        // two tabs on, the pager lets the page go: its timer stops; one tab back, it comes back and starts again
        tap(findText(home.tabLayout, "童话"));
        tap(findText(home.tabLayout, "成语"));
        // Detachment is seen as getParent() becoming null, because the same view object is kept
        // and reused when the tab comes back.
        waitFor(() -> recommend.getParent() == null);
        assertNull(recommend.bannerTimer);
        tap(findText(home.tabLayout, "童话"));
        waitFor(() -> recommend.getParent() != null);
        assertNotNull(recommend.bannerTimer);

        // home data without banners: the carousel has no page
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Page data with an empty banner list is built by hand to test the view alone, outside
        // MainActivity.
        HomePageData data = new HomePageData();
        data.setBanners(new ArrayList<>());
        HomeRecommendView empty = new HomeRecommendView(host, data);
        // The view is attached to a window so that it gets laid out; the isLaidOut wait below
        // depends on it.
        host.setContentView(empty);
        empty.refresh();
        waitFor(() -> empty.bannerPager.isLaidOut());
        // With no banners the pager holds no child pages at all.
        assertEquals(0, empty.bannerPager.getChildCount());
    }

    @Test
    public void failedLoadShowsOfflineAndRetries() throws Exception {
        int dead;
        // Binding port 0 gets a free port. Closing the socket leaves nothing listening there, so
        // requests to that port are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            dead = socket.getLocalPort();
        }
        // The property is set before MainActivity is built, so its first home request goes to the
        // dead port.
        System.setProperty(ConstantManager.BACKEND_PROPERTY, "http://127.0.0.1:" + dead);
        MainActivity activity;
        try {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> HomeFragment.instance != null && HomeFragment.instance.offLineLayout.getVisibility() == View.VISIBLE);
        } finally {
            // The property is restored in finally, so a failed wait cannot leave later tests
            // pointed at the dead port. Clearing ApiManager.instance drops the client made while
            // the property pointed there.
            System.setProperty(ConstantManager.BACKEND_PROPERTY, AppTestSupport.BACKEND.getBaseUrl());
            ApiManager.instance = null;
        }
        HomeFragment home = HomeFragment.instance;
        // The retry runs with the backend restored, so it loads data and both the offline and
        // loading layouts end up hidden.
        home.refreshBtn.performClick();
        waitFor(() -> home.getPageData() != null);
        assertEquals(View.GONE, home.offLineLayout.getVisibility());
        assertEquals(View.GONE, home.loadingLayout.getVisibility());
    }
}
