/*
 * Robolectric tests of the back-to-front ad. When the app has been in the background longer than
 * the backend's configured time, returning opens the ad screen with fromBackground set, and
 * registered ApplicationListeners hear each move to the background and back to the front. Time
 * away is simulated by moving app.toBackTime back instead of waiting. The second test checks that
 * no ad opens when the app returns to the ad screen itself, or while privacy has not been
 * accepted.
 */
package com.tallavia.guitarmusic;

import static com.tallavia.guitarmusic.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Portrait_Activity;
import com.garvorio.base.application.ApplicationListener;
import com.garvorio.base.application.SltzBaseApplication;
import com.garvorio.base.util.AdvConfigManager;
import com.garvorio.base.util.SharePreferrencUtils;
import com.tallavia.guitarmusic.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Back to the foreground after the configured time shows the stand-in ad; listeners are told. */
@RunWith(RobolectricTestRunner.class)
public class BackToFrontTest {

    private SltzBaseApplication app;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        app = (SltzBaseApplication) RuntimeEnvironment.getApplication();
        // Privacy must be accepted for the ad to show at all; the last test turns it off again.
        SharePreferrencUtils.getInstance(app).setIsPrivacyAccepted(true);
    }

    /** Sends the app to the background, lets awayMillis pass and brings it back; whether the ad screen opened. */
    private boolean adAfter(ActivityController<? extends Activity> shown, long awayMillis) {
        // Stopping the only shown activity sends the app to the background.
        shown.pause().stop();
        // Moving the recorded background time back by awayMillis makes it look as if that much
        // time has passed.
        app.toBackTime -= awayMillis;
        shown.restart().resume();
        Intent next = shadowOf(shown.get()).getNextStartedActivity();
        // Skips any other activities started on resume until the ad stub is found or none remain.
        while (next != null && !next.getComponent().getClassName().equals(Stub_Standard_Portrait_Activity.class.getName())) {
            next = shadowOf(shown.get()).getNextStartedActivity();
        }
        // The ad intent must say that it came from the background.
        if (next != null) assertTrue(next.getBooleanExtra("fromBackground", false));
        return next != null;
    }

    /** Starts the main screen and waits until it has read the backend's back-to-front time (3 s in the seed). */
    private ActivityController<MainActivity> startMain() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // adAfter compares the time away with this value, so the config has to be loaded from the
        // backend first.
        waitFor(() -> AdvConfigManager.advConfig.getBackToFrontAdvTime() == 3);
        return main;
    }

    @Test
    public void backAfterTheBackendsTimeShowsTheAdAndListenersAreTold() throws Exception {
        List<String> told = new ArrayList<>();
        SltzBaseApplication.addListener(new ApplicationListener() {
            public void onAppResumeFromBackground() {
                told.add("front");
            }

            public void onAppGotoBackground() {
                told.add("back");
            }
        });
        ActivityController<MainActivity> main = startMain();
        // Starting the first activity counts as coming to the front once.
        assertEquals(List.of("front"), told);
        // 1000 ms is below the 3 s threshold and 4000 ms is above it.
        assertFalse(adAfter(main, 1000));
        assertTrue(adAfter(main, 4000));
        // Each adAfter round adds one back event and one front event.
        assertEquals(List.of("front", "back", "front", "back", "front"), told);
    }

    @Test
    public void noAdWhenTheAdShowsOrPrivacyIsPending() throws Exception {
        ActivityController<MainActivity> main = startMain();

        // leaving while the ad screen shows and coming back to it
        ActivityController<Stub_Standard_Portrait_Activity> ad =
                Robolectric.buildActivity(Stub_Standard_Portrait_Activity.class).setup();
        // With main stopped, the ad stub is now the shown activity.
        main.pause().stop();
        // Even after 60 s away, returning to the ad screen opens no second ad.
        assertFalse(adAfter(ad, 60000));
        ad.pause().stop();
        // Main comes back to the front before privacy is switched off.
        main.restart().resume();

        SharePreferrencUtils.getInstance(app).setIsPrivacyAccepted(false);
        // With privacy still pending, 60 s away opens no ad.
        assertFalse(adAfter(main, 60000));
    }
}
