/*
 * Drives the feedback and report screens reached from the Mine tab through Robolectric and checks
 * what lands in the test backend's feedback list. Each test starts from a reset with privacy
 * accepted, opens MainActivity on Mine with mine(), follows the click into the next screen, and
 * asserts toasts plus a received() match against BACKEND.feedbacks(). The report test sets the
 * channel before anything is built. It also flips ParamsHolder.isAdvClose between two
 * BlogDetailActivity builds to see the post's tip-off button hide and show.
 */
package com.tallavia.guitarmusic;

import static com.tallavia.guitarmusic.AppTestSupport.BACKEND;
import static com.tallavia.guitarmusic.AppTestSupport.channel;
import static com.tallavia.guitarmusic.AppTestSupport.follow;
import static com.tallavia.guitarmusic.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garvorio.base.util.ParamsHolder;
import com.garvorio.base.util.SharePreferrencUtils;
import com.google.gson.JsonObject;
import com.tallavia.guitarmusic.activity.BlogDetailActivity;
import com.tallavia.guitarmusic.activity.FeedbackActivity;
import com.tallavia.guitarmusic.activity.JubaoActivity;
import com.tallavia.guitarmusic.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Feedback and report from Mine, and the post's tip-off button, on the channels that show them. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Before
    public void setUp() throws Exception {
        // Reset comes first and privacy acceptance second, so every test builds its activities
        // from the same starting state with the privacy flag already true.
        AppTestSupport.reset();
        SharePreferrencUtils.getInstance(RuntimeEnvironment.getApplication()).setIsPrivacyAccepted(true);
    }

    /** MainActivity on the Mine tab. */
    static MainActivity mine() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The helper waits for the badge view before clicking the Mine tab, and then for the
        // feedback entry to exist. Callers therefore get a MainActivity whose Mine views can be
        // found.
        waitFor(() -> main.badgeTextView != null);
        main.findViewById(R.id.mineLayout).performClick();
        waitFor(() -> main.findViewById(R.id.feedbackLayout) != null);
        return main;
    }

    static boolean received(String content) {
        // The match is on the exact content string, so stored text with different spacing would
        // not count. With no feedback in the backend the loop ends at once and the method returns
        // false.
        for (JsonObject f : BACKEND.feedbacks()) if (content.equals(f.get("content").getAsString())) return true;
        return false;
    }

    @Test
    public void feedbackFromMineReachesTheBackend() throws Exception {
        MainActivity main = mine();
        // On the default channel the report entry stays hidden on Mine; the huawei test below
        // checks the opposite.
        assertEquals(View.GONE, main.findViewById(R.id.jubaoLayout).getVisibility());
        main.findViewById(R.id.feedbackLayout).performClick();
        FeedbackActivity feedback = follow(main, FeedbackActivity.class);

        // Submitting empty content may only toast, so the backend count taken here must be
        // unchanged afterwards.
        int before = BACKEND.feedbacks().size();
        feedback.findViewById(R.id.submitBtn).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertEquals(before, BACKEND.feedbacks().size());

        // nanoTime makes the text unique, so received() cannot match feedback left in the shared
        // backend by another run.
        String text = "希望多一些故事 " + System.nanoTime();
        ((EditText) feedback.findViewById(R.id.contentEdit)).setText("  " + text + " ");
        // The text was entered with leading and trailing spaces, but received() compares against
        // the bare text, so this passes only if the screen trims before sending.
        feedback.findViewById(R.id.submitBtn).performClick();
        // The screen finishes after a successful submit, and waiting for that before reading the
        // toast makes the thanks toast the latest one.
        waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(received(text));
    }

    @Test
    public void reportFromMineAndTipOffOnHuaweiChannel() throws Exception {
        // The channel is set before MainActivity is built, so the Mine tab is created on the
        // huawei channel, where the report entry is visible.
        channel("huawei");
        MainActivity main = mine();
        View jubao = main.findViewById(R.id.jubaoLayout);
        assertEquals(View.VISIBLE, jubao.getVisibility());
        jubao.performClick();
        JubaoActivity report = follow(main, JubaoActivity.class);
        report.findViewById(R.id.submitBtn).performClick();
        assertEquals("请选择举报原因或填写举报内容", ShadowToast.getTextOfLatestToast());
        // The test picks the second radio button (index 1); its own text is reused below to build
        // the expected content.
        RadioButton reason = (RadioButton) ((RadioGroup) report.findViewById(R.id.reasonGroup)).getChildAt(1);
        reason.performClick();
        String text = "帖子" + System.nanoTime();
        ((EditText) report.findViewById(R.id.contentEdit)).setText(text);
        report.findViewById(R.id.submitBtn).performClick();
        waitFor(report::isFinishing);
        // The report arrives as one feedback whose content is the prefix, the chosen reason's
        // text, a space, then the typed text.
        assertTrue(received("举报：" + reason.getText() + " " + text));

        // the post's tip-off button shows on that channel only when ads are closed
        Intent post = new Intent(RuntimeEnvironment.getApplication(), BlogDetailActivity.class).putExtra("blogId", 30L);
        // This first build has ads not closed, so the tip-off button is hidden even on this
        // channel.
        BlogDetailActivity open = Robolectric.buildActivity(BlogDetailActivity.class, post).setup().get();
        assertEquals(View.GONE, open.findViewById(R.id.tipoffBtn).getVisibility());
        // The flag is static and the visibility is decided when an activity is set up, so a second
        // activity has to be built to see the change.
        ParamsHolder.isAdvClose = true;
        BlogDetailActivity closed = Robolectric.buildActivity(BlogDetailActivity.class, post).setup().get();
        View tipOff = closed.findViewById(R.id.tipoffBtn);
        assertEquals(View.VISIBLE, tipOff.getVisibility());
        tipOff.performClick();
        // The tip-off click starts JubaoActivity, which the test reads as the next started
        // activity of the post screen.
        assertEquals(JubaoActivity.class.getName(), shadowOf(closed).getNextStartedActivity().getComponent().getClassName());
    }
}
