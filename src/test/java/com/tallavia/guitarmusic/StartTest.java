/*
 * Robolectric tests of app start: on the first launch the privacy prompt must be answered before
 * the tabs load, and on a second launch with consent already stored it is skipped. The first test
 * also follows the prompt's second link and switches through all four bottom-bar tabs. It checks
 * which fragment ends up not hidden after each switch.
 */
package com.tallavia.guitarmusic;

import static com.tallavia.guitarmusic.AppTestSupport.findText;
import static com.tallavia.guitarmusic.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garvorio.base.util.SharePreferrencUtils;
import com.tallavia.guitarmusic.activity.MainActivity;
import com.tallavia.guitarmusic.activity.PrivacyActivity;
import com.tallavia.guitarmusic.fragment.BlogFragment;
import com.tallavia.guitarmusic.fragment.CategoryFragment;
import com.tallavia.guitarmusic.fragment.HomeFragment;
import com.tallavia.guitarmusic.fragment.MineFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Start, privacy consent, function switch, bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    @Test
    public void firstLaunchAsksConsentThenShowsTheTabs() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View privacy = activity.findViewById(R.id.privacyView);
        assertEquals(View.VISIBLE, privacy.getVisibility());

        // The prompt text is found by the content MainActivity reports, and its two links are
        // ClickableSpans inside that text.
        TextView content = findText(privacy, activity.getPrivacyContent().toString());
        assertNotNull(content);
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // The second link opens PrivacyActivity with type 1, the same extra the settings agreement
        // entry uses.
        links[1].onClick(content);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("type", 0));

        // Agreeing stores consent, hides the prompt and lets the home tab load its data.
        findText(privacy, "同意").performClick();
        assertTrue(SharePreferrencUtils.getInstance(activity).getIsPrivacyAccepted());
        waitFor(() -> HomeFragment.instance != null && HomeFragment.instance.getPageData() != null);
        assertFalse(privacy.getVisibility() == View.VISIBLE);

        int[] navs = {R.id.homeLayout, R.id.categoryLayout, R.id.blogLayout, R.id.mineLayout};
        Class<?>[] fragments = {HomeFragment.class, CategoryFragment.class, BlogFragment.class, MineFragment.class};
        // The loop starts from the last tab because home is already shown at start; each click
        // then has to switch to a different tab.
        for (int i = navs.length - 1; i >= 0; i--) {
            activity.findViewById(navs[i]).performClick();
            waitFor(() -> true);
            Fragment shown = null;
            // The last non-hidden fragment in the manager's list is taken as the shown tab.
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (!f.isHidden()) shown = f;
            }
            assertEquals(fragments[i], shown.getClass());
        }
    }

    @Test
    public void secondLaunchGoesStraightIn() throws Exception {
        // Consent is stored before the launch, so the prompt stays hidden and the home tab loads
        // at once.
        SharePreferrencUtils.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .setIsPrivacyAccepted(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(activity.findViewById(R.id.privacyView).getVisibility() == View.VISIBLE);
        waitFor(() -> HomeFragment.instance != null && HomeFragment.instance.getPageData() != null);
    }
}
