/*
 * Robolectric tests for the in-app web page screen and for the share and rate actions on the main
 * screen. Activities are never really launched: each test reads the intents Robolectric recorded,
 * the URL the shadow WebView last loaded and the latest toast. A home banner must open the page
 * with its title and URL, and the back button must finish it. The page's WebViewClient must keep
 * backend URLs in the view, hand mailto links to another app and report links that nothing can
 * open. Sharing must go through a chooser around a plain text send, and rating must open the
 * market page.
 */
package com.tallavia.guitarmusic;

import static com.tallavia.guitarmusic.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.SharePreferrencUtils;
import com.tallavia.guitarmusic.activity.MainActivity;
import com.tallavia.guitarmusic.activity.WebViewActivity;
import com.tallavia.guitarmusic.view.HomeRecommendView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The web page screen, sharing the app and rating it in the market. */
@RunWith(RobolectricTestRunner.class)
public class WebShareTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        SharePreferrencUtils.getInstance(RuntimeEnvironment.getApplication()).setIsPrivacyAccepted(true);
    }

    /**
     * Goes through WebViewActivity.start from a blank caller, so the extras are the ones start
     * puts in. Robolectric only records the started intent, so the page activity is then built
     * from that intent by hand.
     */
    static WebViewActivity web(String url, String title) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.start(caller, url, title);
        return Robolectric.buildActivity(WebViewActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /**
     * Depth-first, pre-order search that checks root itself first and returns the first view of
     * the type, or null when there is none. StatsTest uses it too.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void homeLinkBannerOpensTheWebPageWithTitleAndUrl() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The banners come from the backend's home data, so the test waits until HomeRecommendView
        // has banner views before clicking one.
        waitFor(() -> find(main.getWindow().getDecorView(), HomeRecommendView.class).bannerViews.size() > 0);
        HomeRecommendView home = find(main.getWindow().getDecorView(), HomeRecommendView.class);
        home.bannerViews.get(2).performClick(); // the seed's third banner is the LINK "活动说明"
        // The click only records the intent on the main activity's shadow; building the page from
        // that intent is what runs its setup with the banner's title and URL.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("活动说明", ((TextView) page.findViewById(R.id.titleTv)).getText().toString());
        assertEquals("https://www.example.com/", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        page.findViewById(R.id.backImage).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void linksStayInThePageOrGoToAnotherApp() {
        WebViewActivity page = web("about:blank", null);
        WebView view = page.findViewById(R.id.webView);
        WebViewClient client = shadowOf(view).getWebViewClient();

        // A URL on the test backend counts as a page link: the client consumes it (true), loads it
        // into the same view and starts no activity.
        String next = AppTestSupport.BACKEND.getBaseUrl() + "/files/blue.png";
        assertTrue(client.shouldOverrideUrlLoading(view, next));
        assertEquals(next, shadowOf(view).getLastLoadedUrl());
        assertNull(shadowOf(page).getNextStartedActivity());

        // A mailto link is also consumed, but it becomes an ACTION_VIEW intent for another app
        // instead of a load in the WebView.
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:someone@example.com"));
        Intent other = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals(Uri.parse("mailto:someone@example.com"), other.getData());

        // With checkActivities(true), Robolectric throws ActivityNotFoundException for intents no
        // activity resolves. The unknown scheme therefore fails to start, so the client returns
        // false and shows the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertFalse(client.shouldOverrideUrlLoading(view, "unknownscheme://x"));
        assertEquals("无法打开链接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAndRateFromMine() throws Exception {
        MainActivity main = FeedbackTest.mine();
        String app = CommonUtil.getAppName(main);

        main.findViewById(R.id.shareLayout).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent in EXTRA_INTENT, so the type, subject and text
        // checks run on the inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(app, share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("「" + app + "」"));

        main.findViewById(R.id.supportLayout).performClick();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=" + main.getPackageName()), market.getData());
        // The flag check masks only FLAG_ACTIVITY_NEW_TASK, so other flags on the intent do not
        // affect it.
        assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // without a market app the code says so
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The same click is repeated after activity checking is switched on, so this time the
        // market intent cannot resolve and the toast is expected instead.
        main.findViewById(R.id.supportLayout).performClick();
        assertEquals("未找到应用市场", ShadowToast.getTextOfLatestToast());
    }
}
