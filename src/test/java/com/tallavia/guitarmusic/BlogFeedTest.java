/*
 * Robolectric tests for the forum feed, reached both through the main screen's blog tab and
 * through a standalone BlogListView. The first test checks that the topic lists get different
 * adapters, that a list loads only once its tab is selected, and that tapping a row starts the
 * detail screen with that blog's id. The second test adds 25 copies of a blog to the test backend
 * with CategoryTest.copies, pages through them, pulls to refresh, and removes the copies in a
 * finally block so later tests see the stock data.
 */
package com.tallavia.guitarmusic;

import static com.tallavia.guitarmusic.AppTestSupport.findText;
import static com.tallavia.guitarmusic.AppTestSupport.waitFor;
import static com.tallavia.guitarmusic.CategoryTest.copies;
import static com.tallavia.guitarmusic.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.garvorio.base.util.SharePreferrencUtils;
import com.google.gson.JsonArray;
import com.tallavia.guitarmusic.activity.BlogDetailActivity;
import com.tallavia.guitarmusic.activity.MainActivity;
import com.tallavia.guitarmusic.adapter.BlogListAdapter;
import com.tallavia.guitarmusic.adapter.BlogListBriefAdapter;
import com.tallavia.guitarmusic.adapter.BlogListDoubleAdapter;
import com.tallavia.guitarmusic.bean.TabTopic;
import com.tallavia.guitarmusic.fragment.BlogFragment;
import com.tallavia.guitarmusic.view.BlogListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The forum feed. */
@RunWith(RobolectricTestRunner.class)
public class BlogFeedTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        SharePreferrencUtils.getInstance(RuntimeEnvironment.getApplication()).setIsPrivacyAccepted(true);
    }

    @Test
    public void topicsBecomeTabsLoadedOnFirstSelection() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test treats a non-null badgeTextView as the sign that the main screen has finished
        // starting, and only then clicks the blog tab.
        waitFor(() -> main.badgeTextView != null);
        main.findViewById(R.id.blogLayout).performClick();
        // The condition is true at once, so this call returns after waitFor's first pass; it sits
        // between the click and the fragment lookup.
        waitFor(() -> true);
        // get() throws if no BlogFragment is attached, which fails the test at this line rather
        // than later with a null.
        BlogFragment blog = (BlogFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BlogFragment).findFirst().get();
        // Both parts are needed: the adapter must exist before its lists can be read, and list 0
        // is the selected tab, so its first page should arrive without any tap.
        waitFor(() -> blog.adapter != null && blog.adapter.blogListViews.get(0).page != null);
        List<BlogListView> lists = blog.adapter.blogListViews;
        assertEquals(4, lists.size());
        assertTrue(lists.get(0).adapter instanceof BlogListDoubleAdapter);
        assertTrue(lists.get(1).adapter instanceof BlogListAdapter);
        assertTrue(lists.get(2).adapter instanceof BlogListBriefAdapter);
        // The third list has not been selected yet, so it must not have loaded.
        assertFalse(lists.get(2).loaded);

        tap(findText(blog.tabLayout, "提问"));
        waitFor(() -> lists.get(2).page != null);
        // Selecting tab 2 loads only that list; list 1 was never selected and stays unloaded.
        assertFalse(lists.get(1).loaded);
        tap(findText(lists.get(2), "孩子晚上不爱睡觉怎么办？"));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BlogDetailActivity.class.getName(), intent.getComponent().getClassName());
        // 31 is the id the test backend gives the tapped post; the default of 0 would show up here
        // if the extra were missing.
        assertEquals(31L, intent.getLongExtra("blogId", 0));
    }

    /**
     * Builds a topic with the given type and style, hosts its list in a bare Activity, starts the
     * first load and returns once a page has arrived.
     */
    static BlogListView feed(int type, int style) throws Exception {
        TabTopic topic = new TabTopic();
        topic.type = type;
        topic.style = style;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BlogListView list = new BlogListView(activity, topic);
        activity.setContentView(list);
        list.loadFirstPageIfNeeded();
        waitFor(() -> list.page != null);
        return list;
    }

    @Test
    public void feedPagesRefreshesAndShowsNoData() throws Exception {
        JsonArray topics = new JsonArray();
        topics.add(77);
        // Each copy gets topics [77], so the feed for topic 77 below lists exactly these 25 copies
        // with ids 900000 to 900024.
        copies(30, 25, b -> b.add("topics", topics));
        try {
            BlogListView list = feed(77, TabTopic.STYLE_DOUBLE_COLUMN);
            // The first page holds 20 of the 25 rows; scrolling far past the end below loads the
            // remaining 5, and that page reports itself as the last.
            assertEquals(20, list.blogs.size());
            list.recyclerView.scrollBy(0, 100000);
            waitFor(() -> list.blogs.size() == 25 && !list.loading);
            assertTrue(list.page.isLastPage());

            long t = SystemClock.uptimeMillis();
            list.recyclerView.scrollToPosition(0);
            waitFor(() -> !list.recyclerView.canScrollVertically(-1));
            // A down at y=10 and an up at y=400 100 ms later form a 390-pixel downward drag at the
            // top of the list, which acts as a pull-to-refresh and brings the list back to one
            // page of 20.
            list.recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            list.recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
            waitFor(() -> list.blogs.size() == 20 && !list.loading);
        } finally {
            // Removes ids 900000 to 900024 even when an assertion above fails; edit may be null
            // because the removal branch never calls it.
            copies(30, -25, null);
        }
        // The test expects topic 78 to return no rows, so the list shows its no-data layout.
        BlogListView empty = feed(78, TabTopic.STYLE_COMMON);
        assertEquals(View.VISIBLE, empty.noDataLayout.getVisibility());
    }
}
