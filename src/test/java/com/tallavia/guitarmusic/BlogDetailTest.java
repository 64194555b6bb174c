/*
 * Robolectric tests of the post detail screen and of the post list on a personal page, all run
 * against the shared test backend. Posts and comments are created through the app's own ApiManager
 * after logging in as 13800000012, the user with id 12 and the name 评分老师. The tests cover image,
 * video and audio items; praise, collect and threaded comments that survive a reopen; the 2 s
 * minimum for voice comments; comment paging and recovery after a failed refresh; the redirect to
 * login when nobody is logged in; and deleting and scoring posts. The class runs on a 400 by 4000
 * dp screen, and the paging test overrides the height with 700 dp.
 */
package com.tallavia.guitarmusic;

import static com.tallavia.guitarmusic.AppTestSupport.BACKEND;
import static com.tallavia.guitarmusic.AppTestSupport.findText;
import static com.tallavia.guitarmusic.AppTestSupport.app;
import static com.tallavia.guitarmusic.AppTestSupport.call;
import static com.tallavia.guitarmusic.AppTestSupport.login;
import static com.tallavia.guitarmusic.AppTestSupport.row;
import static com.tallavia.guitarmusic.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvorio.base.activity.ImageBrowserActivity;
import com.garvorio.base.audioplayer.AudioPlayer;
import com.garvorio.base.util.SdcardUtil;
import com.tallavia.guitarmusic.activity.BlogDetailActivity;
import com.tallavia.guitarmusic.activity.BlogPraiseUserActivity;
import com.tallavia.guitarmusic.activity.LoginActivity;
import com.tallavia.guitarmusic.activity.PersonalActivity;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.audioplayer.AudioPlayerManager;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.BlogComment;
import com.tallavia.guitarmusic.bean.BlogItem;
import com.tallavia.guitarmusic.view.BlogCommentRecyclerView;

import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.session.QiniuUploader;

/** Post detail, its media, praise, collect and comments; delete and score in the post list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class BlogDetailTest {

    /**
     * The length is always 1000 ms, whatever the type.
     */
    static BlogItem item(int t, String c) {
        BlogItem i = new BlogItem();
        i.setT(t);
        i.setC(c);
        i.setL(1000);
        return i;
    }

    /** A post by the logged-in user, made through the app's ApiManager. */
    static Blog post(String title, BlogItem... items) throws Exception {
        Blog b = new Blog();
        b.setTitle(title);
        b.setContent(title + "的内容");
        b.setItems(new ArrayList<>(List.of(items)));
        // call() returns the server's copy of the post, which carries the new id; the content is
        // the title followed by 的内容.
        return call(s -> ApiManager.getInstance(app()).createBlog(b, s));
    }

    static BlogComment comment(long blogId, String text) throws Exception {
        BlogComment c = new BlogComment();
        c.setBlogId(blogId);
        c.setItems(List.of(item(0, text)));
        // Posts one text comment as the logged-in user.
        return call(s -> ApiManager.getInstance(app()).createBlogComments(c, s));
    }

    static BlogDetailActivity open(long blogId) throws Exception {
        BlogDetailActivity a = Robolectric.buildActivity(BlogDetailActivity.class,
                new Intent(app(), BlogDetailActivity.class).putExtra("blogId", blogId)).setup().get();
        // Waits for both the detail and the first comment page, because the tests read both right
        // away.
        waitFor(() -> a.blog != null && a.commentListView.commentPage != null);
        return a;
    }

    static TextView text(Activity a, String text) throws Exception {
        waitFor(() -> findText(a.getWindow().getDecorView(), text) != null);
        // Looks the view up again after the wait, so the view returned is the one that exists once
        // the wait ends.
        return findText(a.getWindow().getDecorView(), text);
    }

    /** Whether the backend still has this post. */
    static boolean exists(long id) throws Exception {
        Object found = AppTestSupport.<Blog>call(s -> ApiManager.getInstance(app()).getBlogDetail(id, s)); // or the error
        // call() returns the Throwable on failure, so only a post that was found is a Blog.
        return found instanceof Blog;
    }

    static String started() {
        // Read from the application's shadow; null when nothing was started.
        Intent i = shadowOf(app()).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    static void send(BlogCommentRecyclerView list, String text) throws Exception {
        list.commentEdit.setText(text);
        list.sendTextView.performClick();
        // The send is treated as done once the progress bar is gone.
        waitFor(() -> list.sendProgressBar.getVisibility() == View.GONE);
    }

    @Before
    public void setUp() throws Exception {
        // Clears the app's singletons before each test, the logged-in session among them.
        AppTestSupport.reset();
    }

    @Test
    public void userReadsPostPlaysItsMediaPraisesCollectsAndComments() throws Exception {
        login("13800000012");
        // Two images, a video and a clip, in that order.
        Blog blog = post("周末去公园", item(1, "yellow.png"), item(1, "red.png"), item(2, "park.mp4"), item(3, "tone-b.mp3"));
        // Story 21 plays on the main player first, so the test can see the clip below pause it and
        // resume it.
        Blog story = call(s -> ApiManager.getInstance(app()).getBlogDetail(21L, s));
        AudioPlayerManager.getInstance(app()).playBlog(story);
        AudioPlayer main = AudioPlayer.getInstance(app());
        waitFor(() -> main.getState() == AudioPlayer.STATE_PLAYING);

        BlogDetailActivity a = open(blog.getId());
        BlogCommentRecyclerView list = a.commentListView;
        // The logged-in user 13800000012 is shown as 评分老师.
        assertEquals("评分老师", a.userNameText.getText().toString());
        assertEquals("周末去公园的内容", a.contentText.getText().toString());
        a.headerLayout.performClick();
        Intent personal = shadowOf(a).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), personal.getComponent().getClassName());
        // Tapping the author header opens that user's personal page, for user id 12.
        assertEquals(12L, personal.getLongExtra("userId", 0));

        // the second image opens the browser at that image
        assertEquals(2, a.imageLayout.getChildCount());
        // Only images go into imageLayout: two children for the two image items.
        a.imageLayout.getChildAt(1).performClick();
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(1, browser.getIntExtra(ImageBrowserActivity.EXTRA_POSITION, -1));
        String files = BACKEND.getBaseUrl() + "/files/";
        // The browser gets the larger versions, each key with -complete2000.jpg appended, such as
        // red.png-complete2000.jpg.
        assertEquals(files + "red.png-complete2000.jpg",
                browser.getStringArrayListExtra(ImageBrowserActivity.EXTRA_URLS).get(1));

        // the video plays with the controller; full screen and back; save after confirming
        assertEquals(files + "park.mp4", shadowOf(a.videoView).getVideoPath());
        a.mediaController.setAnchorView(a.videoView); // as VideoView does once its surface exists
        // Fires the video's prepared callback by hand.
        shadowOf(a.videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
        a.mediaController.getFullScreenImage().performClick();
        // Full screen hides the comment options; back leaves full screen and shows them again.
        assertEquals(View.GONE, a.findViewById(R.id.commentOptionLayout).getVisibility());
        a.onBackPressed();
        assertFalse(a.fullScreen);
        assertEquals(View.VISIBLE, a.findViewById(R.id.commentOptionLayout).getVisibility());
        a.mediaController.getDownloadImage().performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper after the download is confirmed lets the toast appear.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("正在下载该视频,请稍候…", ShadowToast.getTextOfLatestToast());
        DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        // The DownloadManager received one request, for the video URL.
        assertEquals(files + "park.mp4", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());

        // the clip pauses the playing story and resumes it when it ends
        a.audioLayout.performClick();
        // The clip plays on the manager's temporary player, which is separate from the main
        // player.
        AudioPlayer clip = AudioPlayerManager.getInstance(a).getTmpAudioPlayer();
        waitFor(() -> clip.getState() == AudioPlayer.STATE_PLAYING);
        assertEquals(files + "tone-b.mp3", clip.getAudio().getAudioUrl());
        // Starting the clip paused the story on the main player.
        assertEquals(AudioPlayer.STATE_PAUSED, main.getState());
        // reset() registered the tones at 1000 ms, so moving the clock on 2 s ends the clip, and
        // the main player then resumes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> main.getState() == AudioPlayer.STATE_PLAYING);

        // praise, collect and uncollect
        list.praiseLayout.performClick();
        // The praise count changes at once, without waiting for the server.
        assertEquals("1", list.praiseCountView.getText().toString());
        list.collectLayout.performClick();
        // The collect icon's tag holds the state as "1" or "0"; it changes only after the server
        // answers, so the test waits.
        waitFor(() -> "1".equals(list.collectIcon.getTag()));
        assertEquals("1", list.collectCountView.getText().toString());
        list.collectLayout.performClick();
        waitFor(() -> "0".equals(list.collectIcon.getTag()));
        assertEquals("0", list.collectCountView.getText().toString());

        // write a comment, reply to it, like the comment and the reply, unlike the comment
        list.writeCommentLayout.performClick();
        // Write comment opens the input row.
        assertEquals(View.VISIBLE, list.insertLayout.getVisibility());
        send(list, "公园真漂亮");
        // row() walks up from the text to the comment's list row.
        View row = row(text(a, "公园真漂亮"));
        row.performClick();
        // Tapping a comment makes the next send a reply to its author, whose name shows in the
        // hint.
        assertEquals("回复：评分老师", list.commentEdit.getHint().toString());
        send(list, "下次一起去");
        View reply = text(a, "下次一起去");
        // The reply is drawn inside the comment's row, not as a row of its own.
        assertEquals(row, row(reply));
        View replyRow = (View) reply.getParent();
        replyRow.performClick(); // a reply to a reply stays under the same comment
        send(list, "好呀");
        assertEquals(row, row(text(a, "好呀")));
        row.findViewById(R.id.praiseInfoLayout).performClick();
        // Liking the comment shows 1 once the server answers.
        waitFor(() -> "1".equals(((TextView) row.findViewById(R.id.praiseCountTv)).getText().toString()));
        replyRow.findViewById(R.id.replyPraiseInfoLayout).performClick();
        TextView replyCount = replyRow.findViewById(R.id.replyPraiseCountTv);
        waitFor(() -> "1".equals(replyCount.getText().toString()));
        row.findViewById(R.id.praiseInfoLayout).performClick();
        // Unliking brings the count back to zero, which is shown as 赞 rather than 0.
        waitFor(() -> "赞".equals(((TextView) row.findViewById(R.id.praiseCountTv)).getText().toString()));

        // the server kept it all: reopened, the post is praised with its praiser, 3 comments, 1 liked reply
        BlogDetailActivity again = open(blog.getId());
        // The praiser list has one entry, from the praise given above.
        waitFor(() -> again.commentListView.praiseContainer.getChildCount() == 1);
        // Three comments: the comment and its two replies.
        assertEquals("3", again.commentListView.commentCountView.getText().toString());
        // The praise icon is in its praised form.
        assertEquals(R.drawable.blog_detail_praise_click, shadowOf(again.commentListView.praiseIcon.getDrawable()).getCreatedFromResId());
        again.commentListView.praiseShowMoreView.performClick();
        Intent more = shadowOf(again).getNextStartedActivity();
        assertEquals(BlogPraiseUserActivity.class.getName(), more.getComponent().getClassName());
        // More opens the praiser list for this post.
        assertEquals((long) blog.getId(), more.getLongExtra("blogId", 0));
        // The reply's like survived the reopen.
        assertEquals("1", ((TextView) ((View) text(again, "下次一起去").getParent())
                .findViewById(R.id.replyPraiseCountTv)).getText().toString());
    }

    @Test
    public void voiceCommentIsRecordedUploadedAndSentOnlyAfterTwoSeconds() throws Exception {
        login("13800000012");
        Blog blog = post("唱首歌");
        QiniuUploader uploader = QiniuUploader.getInstance(app()); // as the main screen does at start
        // Waits until the Qiniu upload token has arrived.
        waitFor(() -> uploader.token != null);
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        BlogDetailActivity a = open(blog.getId());
        BlogCommentRecyclerView list = a.commentListView;

        // Opens the record dialog.
        a.findViewById(R.id.addAduio).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = dialog.findViewById(R.id.audioBtn);
        TextView info = dialog.findViewById(R.id.recordInofTv);
        touch(button, MotionEvent.ACTION_DOWN);
        touch(button, MotionEvent.ACTION_UP);
        // A press that is released at once is too short: the dialog stays open and shows the 2 s
        // message.
        assertEquals("时间太短啦~至少2秒钟哦~", info.getText().toString());
        assertTrue(dialog.isShowing());

        touch(button, MotionEvent.ACTION_DOWN);
        // The bytes written to tmpDir/comment_audio.mp3 are what gets uploaded; the check at the
        // end compares them.
        try (FileOutputStream out = new FileOutputStream(SdcardUtil.tmpDir + "/comment_audio.mp3")) {
            out.write("voice".getBytes()); // what the microphone recorded
        }
        // Holds for 2100 ms of real time, past the 2 s minimum.
        Thread.sleep(2100);
        touch(button, MotionEvent.ACTION_UP);
        // Releasing now closes the dialog and sends the comment.
        assertFalse(dialog.isShowing());
        // Exactly one toast appears, and it is the success message.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The new comment is first in the list: one audio item, type 3, of at least 2000 ms, and
        // the backend holds the uploaded bytes under its key.
        BlogItem sent = list.comments.get(0).getItems().get(0);
        assertEquals(3, sent.getT());
        assertTrue(sent.getL() >= 2000);
        assertEquals("voice", new String(BACKEND.uploadedFile(sent.getC())));

        BlogDetailActivity again = open(blog.getId());
        assertEquals(sent.getC(), again.commentListView.comments.get(0).getItems().get(0).getC());
        // Reopened, the comment shows its length in whole seconds: 2100 ms gives 2100 / 1000 = 2,
        // shown as 2s'.
        waitFor(() -> findText(again.getWindow().getDecorView(), sent.getL() / 1000 + "s'") != null);
    }

    static void touch(View v, int action) {
        // Down and up events at the current uptime, at (5, 5) inside the button.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp")
    public void commentsComePageByPageAndAFailedLoadDoesNotStopTheList() throws Exception {
        login("13800000012");
        Blog blog = post("评论很多的帖子");
        // 21 comments, with 第1条 posted first.
        for (int i = 1; i <= 21; i++) comment(blog.getId(), "第" + i + "条");
        BlogDetailActivity a = open(blog.getId());
        BlogCommentRecyclerView list = a.commentListView;
        assertEquals(20, list.comments.size());
        // The first page holds the newest 20, from 第21条 down to 第2条.
        assertEquals("第21条", list.comments.get(0).getItems().get(0).getC());
        // Scrolling to the end loads page two, which holds only 第1条.
        list.recyclerView.scrollBy(0, 100000);
        waitFor(() -> list.comments.size() == 21);
        assertEquals("第1条", list.comments.get(20).getItems().get(0).getC());

        // the backend cannot be reached: the refresh fails; once it is back, the next refresh works
        String backend = System.getProperty("guitarmusic.backend");
        // Binds a free port and then closes it, so nothing listens there.
        int dead;
        try (ServerSocket s = new ServerSocket(0)) {
            dead = s.getLocalPort();
        }
        try {
            System.setProperty("guitarmusic.backend", "http://127.0.0.1:" + dead);
            // reset() drops the ApiManager instances, so the refresh builds one for the dead URL;
            // it also ends the session.
            AppTestSupport.reset();
            list.recyclerView.refresh();
            // The failed refresh still has to end loading.
            waitFor(() -> !list.loading);
        } finally {
            System.setProperty("guitarmusic.backend", backend);
            // Restores the real backend and drops the ApiManager built for the dead port.
            AppTestSupport.reset();
        }
        // Logs in again, because the resets cleared the session, and adds a 22nd comment.
        login("13800000012");
        comment(blog.getId(), "第22条");
        list.recyclerView.refresh();
        // A refresh after the failure reloads page one: 20 comments with 第22条 first.
        waitFor(() -> list.comments.size() == 20 && "第22条".equals(list.comments.get(0).getItems().get(0).getC()));
    }

    @Test
    public void nobodyLoggedInIsSentToLoginForEachAction() throws Exception {
        // Post 31 from the seed, with nobody logged in.
        BlogDetailActivity a = open(31L);
        BlogCommentRecyclerView list = a.commentListView;
        // The praise count before any tap.
        int praises = a.blog.getPraiseCount();
        for (View v : new View[]{list.writeCommentLayout, list.audioButtonOne, list.praiseLayout, list.collectLayout}) {
            v.performClick();
            // Write, record, praise and collect each start the login screen.
            assertEquals(LoginActivity.class.getName(), started());
        }
        // No input row opened, and the praise count did not change.
        assertEquals(View.GONE, list.insertLayout.getVisibility());
        assertEquals(praises + "", list.praiseCountView.getText().toString());
    }

    @Test
    public void authorDeletesOwnPostAfterConfirmingAndTheNamedUserSetsItsScore() throws Exception {
        login("13800000012");
        Blog keep = post("留下的帖子");
        Blog gone = post("要删的帖子");
        // User 12's page, viewed by user 12.
        PersonalActivity p = Robolectric.buildActivity(PersonalActivity.class,
                new Intent(app(), PersonalActivity.class).putExtra("userId", 12L)).setup().get();
        View goneRow = row(text(p, "要删的帖子"));
        goneRow.findViewById(R.id.deleteBtn).performClick();
        // Cancelling the confirmation keeps the post on the server.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(exists(gone.getId()));
        goneRow.findViewById(R.id.deleteBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming removes both the row and the post.
        waitFor(() -> findText(p.getWindow().getDecorView(), "要删的帖子") == null);
        assertFalse(exists(gone.getId()));

        // the score typed (not the untouched seek bar) is sent and shown
        TextView score = row(text(p, "留下的帖子")).findViewById(R.id.blogScoreTv);
        // The score label shows on this user's posts while 评分老师 is logged in.
        assertEquals(View.VISIBLE, score.getVisibility());
        score.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.scoreTv)).setText("");
        d.findViewById(R.id.okBtn).performClick();
        // An empty score is refused and the dialog stays open.
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.scoreTv)).setText("88");
        d.findViewById(R.id.okBtn).performClick();
        // 88 is shown as 88分 and is stored on the server.
        waitFor(() -> "88分".equals(score.getText().toString()));
        Blog scored = call(s -> ApiManager.getInstance(app()).getBlogDetail(keep.getId(), s));
        assertEquals(88, scored.getScore());

        // Another user sees neither the score nor the delete button on the same post.
        login("13800000000");
        PersonalActivity other = Robolectric.buildActivity(PersonalActivity.class,
                new Intent(app(), PersonalActivity.class).putExtra("userId", 12L)).setup().get();
        View row = row(text(other, "留下的帖子"));
        assertEquals(View.GONE, row.findViewById(R.id.blogScoreTv).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.deleteBtn).getVisibility());
        // the page has its user, so that no answer for it is left to reach the next test
        waitFor(() -> other.user != null);
    }
}
