/*
 * Covers a user's page with its tabs, following and fans, and the visitors list, against the test
 * backend. start() builds any activity from an intent retargeted to the given class, and
 * personal() opens a user page on a user id and tab index. tab() clicks a tab title in the sliding
 * tabs. Paging is checked by making a refresh fail and then loading more, after which no item may
 * appear twice. Other test classes reuse start() statically.
 */
package com.tallavia.guitarmusic;

import static com.tallavia.guitarmusic.AppTestSupport.findText;
import static com.tallavia.guitarmusic.AppTestSupport.showsText;
import static com.tallavia.guitarmusic.AppTestSupport.app;
import static com.tallavia.guitarmusic.AppTestSupport.call;
import static com.tallavia.guitarmusic.AppTestSupport.login;
import static com.tallavia.guitarmusic.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tallavia.guitarmusic.activity.LoginActivity;
import com.tallavia.guitarmusic.activity.PersonalActivity;
import com.tallavia.guitarmusic.activity.UserViewListActivity;
import com.tallavia.guitarmusic.adapter.UserSocialityListAdapter;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.view.AlbumListViewForUser;
import com.tallavia.guitarmusic.bean.RelationType;
import com.tallavia.guitarmusic.bean.UserSociality;
import com.tallavia.guitarmusic.view.BlogListViewForUser;
import com.tallavia.guitarmusic.view.StoryListViewForUser;
import com.tallavia.guitarmusic.view.UserSocialityListView;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** A user's page (posts, stories, albums, following, fans, follow), its visitors. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setClass replaces any component already in the intent, so an intent captured from
        // another activity's start can be replayed here.
        return Robolectric.buildActivity(cls, intent.setClass(app(), cls)).setup().get();
    }

    static PersonalActivity personal(long userId, int pageType) {
        // pageType is the tab index the page opens on; these tests use 0 for posts, 3 for
        // following and 4 for fans.
        return start(PersonalActivity.class, new Intent().putExtra("userId", userId).putExtra("pageType", pageType));
    }

    static boolean shows(Activity a, String text) {
        return showsText(a.getWindow().getDecorView(), text);
    }

    static void tab(Activity a, String title) throws Exception {
        findText(a.findViewById(R.id.sliding_tabs), title).performClick();
        // A wait on an always-true condition lets the tab switch settle before callers read the
        // page.
        waitFor(() -> true);
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    @Test
    public void anotherUsersPageShowsTheTabsAndFollows() throws Exception {
        login("13800000007");
        PersonalActivity a = personal(3, 0);
        waitFor(() -> a.user != null && "故事姐姐".equals(a.nameTv.getText().toString()));
        BlogListViewForUser posts = (BlogListViewForUser) a.adapter.pages.get(0);
        waitFor(() -> showsText(posts, "画蛇添足"));
        // The size after the first load is kept to compare against after the failed refresh.
        int all = posts.blogs.size();
        // 才艺 lists only talent posts (this user has none), 全部 all of them
        posts.filterView.singTv.performClick();
        // Right after the filter click the list is loading but still holds the old posts.
        assertTrue(posts.loading && posts.blogs.size() > 0);
        waitFor(() -> !posts.loading && posts.blogs.isEmpty());
        posts.filterView.allTv.performClick();
        waitFor(() -> !posts.loading && showsText(posts, "画蛇添足"));
        // after a failed refresh, loading more adds no post twice
        AppTestSupport.failThenMore(posts::onRefresh, posts::onLoadMore, () -> !posts.loading);
        assertEquals(all, posts.blogs.size());
        assertEquals("+关注", a.careBtn.getText().toString());
        // The fans counter is parsed so that following can be checked as exactly +1 and
        // unfollowing as a return to the start.
        int fans = Integer.parseInt(a.fansCountTv.getText().toString());
        a.careBtn.performClick();
        waitFor(() -> "已关注".equals(a.careBtn.getText().toString()));
        assertEquals(fans + 1, Integer.parseInt(a.fansCountTv.getText().toString()));

        tab(a, "故事");
        waitFor(() -> showsText((View) a.adapter.pages.get(1), "画蛇添足"));
        tab(a, "专辑");
        AlbumListViewForUser albums = (AlbumListViewForUser) a.adapter.pages.get(2);
        waitFor(() -> showsText(albums, "成语故事汇"));
        AppTestSupport.failThenMore(albums::onRefresh, albums::onLoadMore, () -> !albums.loading);
        // User 3 has two albums, so a duplicate from paging would raise this count.
        assertEquals(2, albums.blogs.size());
        tab(a, "粉丝");
        View fansPage = (View) a.adapter.pages.get(4);
        waitFor(() -> showsText(fansPage, "阿七") && showsText(fansPage, "小明妈妈"));
        // On another user's fans list no follow-status buttons are shown.
        assertTrue(!showsText(fansPage, "互相关注") && !showsText(fansPage, "+关注"));

        a.careBtn.performClick();
        waitFor(() -> "+关注".equals(a.careBtn.getText().toString()));
        assertEquals(fans, Integer.parseInt(a.fansCountTv.getText().toString()));

        a.viewCountLayout.performClick();
        Intent visitors = shadowOf(a).getNextStartedActivity();
        UserViewListActivity v = start(UserViewListActivity.class, visitors);
        waitFor(() -> shows(v, "阿七"));
    }

    @Test
    public void ownFansCanBeFollowedBack() throws Exception {
        login("13800000007");
        // User 7 first drops any follow of user 2, so user 2 appears only as a fan and its row
        // offers follow back.
        AppTestSupport.<String>call(s -> ApiManager.getInstance(app()).cancelUserCare(2L, s));
        login("13800000001");
        AppTestSupport.<String>call(s -> ApiManager.getInstance(app()).createUserCare(7L, s));
        login("13800000007");
        PersonalActivity a = personal(7, 4);
        View fansPage = (View) a.adapter.pages.get(4), carePage = (View) a.adapter.pages.get(3);
        waitFor(() -> showsText(fansPage, "朵朵爸爸"));
        // On one's own page the follow button is hidden.
        assertEquals(View.GONE, a.careBtn.getVisibility());
        // the row's holder, bound to a status unknown to the app (read as null) and then to this fan again, shows the button
        View row = AppTestSupport.row(fansPage, "朵朵爸爸");
        UserSocialityListAdapter.SocialityViewHolder holder =
                (UserSocialityListAdapter.SocialityViewHolder) ((RecyclerView) row.getParent()).getChildViewHolder(row);
        UserSociality fan = null, unknown = new UserSociality();
        for (UserSociality s : ((UserSocialityListView) fansPage).socialities) {
            if ("朵朵爸爸".equals(s.getRelationUser().getName())) fan = s;
        }
        unknown.setRelationUser(fan.getRelationUser());
        // A status the app cannot map reads as null and hides the status view. Rebinding the same
        // holder to the real fan must show the view again, so bind has to reset it.
        holder.bind(unknown);
        assertEquals(View.GONE, holder.statusView.getVisibility());
        holder.bind(fan);
        assertEquals(View.VISIBLE, holder.statusView.getVisibility());
        // Following back turns the row into mutual, and the following tab must then list the same
        // user as mutual.
        findText(fansPage, "+关注").performClick();
        waitFor(() -> showsText(fansPage, "互相关注"));
        tab(a, "关注");
        waitFor(() -> showsText(carePage, "朵朵爸爸") && showsText(carePage, "互相关注"));
    }

    @Test
    public void failedLoadsLeaveTheStoryAndFansListsPagingRight() throws Exception {
        // A plain Activity hosts the views, so the lists are tested without PersonalActivity.
        Activity a = start(Activity.class, new Intent());
        StoryListViewForUser stories = new StoryListViewForUser(a, 3L);
        CategoryTest.failedLoadsThenMore(stories::onShow, stories::onLoadMore, stories::onRefresh, () -> !stories.loading);
        // User 3 has four stories, and failed loads must neither duplicate nor lose any of them.
        assertEquals(4, stories.blogs.size());
        UserSocialityListView fans = new UserSocialityListView(a, 3L, RelationType.FANS);
        CategoryTest.failedLoadsThenMore(fans::onShow, fans::onLoadMore, fans::onRefresh, () -> !fans.loading);
        assertTrue(fans.socialities.size() > 0);
        // Every fan is loaded exactly once: the list size equals the page's total element count.
        assertEquals(fans.page.getTotalElements(), fans.socialities.size());
    }

    @Test
    public void loggedOutFollowAsksLoginAndErrorsAreShown() throws Exception {
        PersonalActivity a = personal(3, 0);
        waitFor(() -> a.user != null);
        // When logged out, the follow button starts login.
        a.careBtn.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // User 999 does not exist, so the page shows the not-found toast.
        personal(999, 0);
        waitFor(() -> "用户不存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // User 7's page has no visitors, so the list shows its empty layout along with the empty
        // toast.
        UserViewListActivity v = start(UserViewListActivity.class, new Intent().putExtra("userId", 7L));
        waitFor(() -> v.noDataLayout.getVisibility() == View.VISIBLE);
        assertEquals("还没有人访问该主页哦", ShadowToast.getTextOfLatestToast());
    }
}
