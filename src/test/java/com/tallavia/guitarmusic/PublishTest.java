/*
 * Drives the post editor from the main screen's add menu and directly, answering its pickers with
 * files written to a temporary folder and then checking what the backend stub received. pick
 * answers the picture selector by building it from the intent the editor started and returning
 * ClipData of file URIs; pickVideo first registers the metadata that Robolectric's retriever
 * reports for the file. image writes PNGs of seeded random pixels so their size can be controlled,
 * while posts and item find results by title or by path. Uploads go through QiniuUploader, whose
 * token the tests wait for, or overwrite to make an upload fail.
 */
package com.tallavia.guitarmusic;

import static com.tallavia.guitarmusic.AppTestSupport.BACKEND;
import static com.tallavia.guitarmusic.AppTestSupport.findText;
import static com.tallavia.guitarmusic.AppTestSupport.showsText;
import static com.tallavia.guitarmusic.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import com.garvorio.base.util.SdcardUtil;
import com.garvorio.base.util.SharePreferrencUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garvorio.base.view.DragGridView;
import com.hjq.permissions.Permission;
import com.luck.picture.lib.basic.PictureSelectorActivity;
import com.tallavia.guitarmusic.activity.BlogEditActivity;
import com.tallavia.guitarmusic.activity.MainActivity;
import com.tallavia.guitarmusic.activity.PersonalActivity;
import com.tallavia.guitarmusic.bean.QiniuFile;
import com.tallavia.guitarmusic.core.BlogType;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.session.QiniuUploader;

/** "+" menu → BlogEditActivity: pick, reorder, compress, upload, create. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards, so picked files do not
     * outlive the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        // Stored in preferences, so the screens built in each test open with the privacy notice
        // already accepted.
        SharePreferrencUtils.getInstance(RuntimeEnvironment.getApplication()).setIsPrivacyAccepted(true);
    }

    /** Answers the picker that the editor opened with these files, as the platform's document picker would. */
    static void pick(Activity editor, File... files) {
        // Takes the intent the editor started and checks that it targets the picture selector
        // before building that activity from it.
        Intent opened = shadowOf(editor).getNextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), opened.getComponent().getClassName());
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, opened).setup().get();
        // The first file starts the ClipData and each further file is added as an item, so files
        // must hold at least one entry.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        // The selector starts the system picker for a result; feeding RESULT_OK with the clip back
        // to the selector makes it pass the files on to the editor.
        ShadowActivity.IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    File image(String name, int side) throws Exception {
        // Random colors per pixel, seeded by the side length, resist PNG compression: the
        // 600-pixel image has 360000 pixels at three bytes each, about 1 MB, above the 800 KB
        // checked in the first test.
        BufferedImage img = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(side);
        for (int x = 0; x < side; x++) for (int y = 0; y < side; y++) img.setRGB(x, y, random.nextInt());
        File f = tmp.newFile(name);
        ImageIO.write(img, "png", f);
        return f;
    }

    static BlogEditActivity editor(BlogType type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlogEditActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(BlogEditActivity.class, intent).setup().get();
    }

    static void click(View v) {
        v.performClick();
        // Idling the main looper runs the UI work the click posted, so its result can be checked
        // right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(View v, int action, View at) {
        // The event is placed at the center of at, using at's left and top, which are relative to
        // its parent, so callers pass a child of v; the event is recycled after dispatch.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
                at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Picks a video, with the metadata that Android's retriever would read from it. */
    static void pickVideo(BlogEditActivity edit, File video) {
        // Robolectric's retriever returns registered values for a source, so width 320, height
        // 240, rotation 0 and a 4000 ms duration are set before the editor reads the file.
        DataSource source = DataSource.toDataSource(video.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        click(edit.findViewById(R.id.videBtn));
        pick(edit, video);
    }

    @Test
    public void plusMenuToPublishedPostInTheAuthorsFeed() throws Exception {
        AppTestSupport.login("13800000000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.badgeTextView != null);
        click(main.findViewById(R.id.mineLayout));
        click(main.findViewById(R.id.addBlog));
        // The add button opens a popup window, and the entry named after the talent type is
        // clicked in it.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(findText(menu, BlogType.TALENT.getName()));
        BlogEditActivity edit = Robolectric.buildActivity(BlogEditActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(showsText(edit.getWindow().getDecorView(), "发布才艺展示"));

        // three images; the third is removed in its preview, the first two swap places by drag
        File small = image("small.png", 60), big = image("big.png", 600), extra = image("extra.png", 40);
        // The big image must exceed 800 KB; its upload is checked below to be smaller and
        // JPEG-encoded.
        assertTrue(big.length() > 800 * 1024);
        click(edit.findViewById(R.id.imageBtn));
        pick(edit, small, big, extra);
        DragGridView grid = edit.findViewById(R.id.dragGridView);
        assertEquals(3, grid.getAdapter().getCount());
        QiniuFile first = (QiniuFile) grid.getAdapter().getItem(0), second = (QiniuFile) grid.getAdapter().getItem(1);
        // Clicking the third thumbnail opens the preview; deleting there asks for confirmation,
        // and after the positive button the grid holds two items and the preview is hidden.
        click(((QiniuFile) grid.getAdapter().getItem(2)).getImageView());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.previewLayout).getVisibility());
        click(edit.findViewById(R.id.previewDeleteBtn));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, edit.findViewById(R.id.previewLayout).getVisibility());

        // A press held for the long-press timeout plus 50 ms of looper time starts a drag on the
        // first cell; moving to and releasing over the second cell swaps the two.
        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(1));
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(1));
        assertSame(second, grid.getAdapter().getItem(0));
        assertSame(first, grid.getAdapter().getItem(1));

        // a video over 10 MB, compressed with the command from the backend's system config
        File video = new File(tmp.getRoot(), "clip.avi");
        // ffmpeg on the host writes 100 raw 320x240 yuv420p frames of 115200 bytes each, 11.52 MB
        // in all, which exceeds the 10 MB the next check requires.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25",
                "-frames:v", "100", "-c:v", "rawvideo", "-pix_fmt", "yuv420p", video.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        assertTrue(video.length() > 10 * 1024 * 1024);
        pickVideo(edit, video);
        assertEquals(View.VISIBLE, ((View) edit.findViewById(R.id.videoHover).getParent()).getVisibility());

        // an audio file from the system picker, once storage may be read
        File audio = tmp.newFile("song.mp3");
        Files.copy(Paths.get("stubs/backend/files/tone-a.mp3"), audio.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The audio button starts ACTION_GET_CONTENT once the storage group is granted, and the
        // result carries the file URI as its data.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permission.Group.STORAGE);
        click(edit.findViewById(R.id.audioBtn));
        ShadowActivity.IntentForResult audioPick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, audioPick.intent.getAction());
        shadowOf(edit).receiveResult(audioPick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(audio)));
        assertEquals(View.VISIBLE, ((View) edit.findViewById(R.id.audioHover).getParent()).getVisibility());

        // Publishing uploads with this token, so the test waits until it has arrived.
        waitFor(() -> QiniuUploader.instance.token != null);
        ((EditText) edit.findViewById(R.id.titleEdit)).setText("发布测试 " + System.nanoTime());
        String title = ((EditText) edit.findViewById(R.id.titleEdit)).getText().toString();
        TextView videoHover = edit.findViewById(R.id.videoHover);
        click(edit.findViewById(R.id.publishBtn));
        // The video's hover label shows progress starting with "上传:" before the editor finishes.
        waitFor(() -> videoHover.getText().toString().startsWith("上传:"));
        waitFor(edit::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class).putExtra("userId", 1L)).setup().get();
        // The author's feed, user id 1, must show the new title.
        waitFor(() -> showsText(personal.getWindow().getDecorView(), title));

        // the post holds the images in grid order, the video and the audio; the backend holds their bytes
        JsonObject post = null;
        // Scans up to 100 of user 1's posts; with the unique title, at most one matches.
        for (JsonElement e : JsonParser.parseString(SessionTest.call("POST", "v1/blog/blog-get?size=100", null, "{\"userId\":1}"))
                .getAsJsonObject().getAsJsonArray("content")) {
            if (title.equals(e.getAsJsonObject().get("title").getAsString())) post = e.getAsJsonObject();
        }
        JsonArray items = post.getAsJsonArray("items");
        // Items follow the grid order after the swap, so the second picked image comes first.
        assertEquals(second.getQiniuFileName(), items.get(0).getAsJsonObject().get("c").getAsString());
        assertEquals(first.getQiniuFileName(), items.get(1).getAsJsonObject().get("c").getAsString());
        // The small image is sent unchanged, while the big one is re-encoded smaller and starts
        // with the JPEG marker bytes FF D8.
        assertArrayEquals(Files.readAllBytes(small.toPath()), BACKEND.uploadedFile(first.getQiniuFileName()));
        byte[] bigUp = BACKEND.uploadedFile(second.getQiniuFileName());
        assertTrue(bigUp.length < big.length() && (bigUp[0] & 0xff) == 0xff && (bigUp[1] & 0xff) == 0xd8);
        assertArrayEquals(Files.readAllBytes(audio.toPath()), BACKEND.uploadedFile(post.get("audio").getAsString()));
        byte[] videoUp = BACKEND.uploadedFile(post.get("video").getAsString());
        // Bytes 4 to 7 reading "ftyp" mark an MP4-family container, so the AVI was converted and
        // shrunk before upload.
        assertTrue(videoUp.length < video.length() && new String(videoUp, 4, 4).equals("ftyp"));
    }

    @Test
    public void titleIsRequiredAndAStoryNeedsAudioOrVideo() throws Exception {
        BlogEditActivity edit = editor(BlogType.STORY);
        View publish = edit.findViewById(R.id.publishBtn);
        click(publish);
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.titleEdit)).setText("小故事");
        click(publish);
        assertEquals("请添故事音频", ShadowToast.getTextOfLatestToast());
        assertTrue(publish.isEnabled());
        assertFalse(edit.isFinishing());
    }

    /**
     * Counts user 1's posts with this title among up to 100 returned; used to show that a retry
     * creates exactly one post.
     */
    static int posts(String title) throws Exception {
        int n = 0;
        for (JsonElement e : JsonParser.parseString(SessionTest.call("POST", "v1/blog/blog-get?size=100", null, "{\"userId\":1}"))
                .getAsJsonObject().getAsJsonArray("content")) {
            if (title.equals(e.getAsJsonObject().get("title").getAsString())) n++;
        }
        return n;
    }

    /** The grid's entry for this file (the picker hands its last result back, so earlier picks stay). */
    static QiniuFile item(DragGridView grid, File file) {
        // Matches on path, so it returns null when the file is not in the grid.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            QiniuFile f = (QiniuFile) grid.getAdapter().getItem(i);
            if (f.getPath().equals(file.getPath())) return f;
        }
        return null;
    }

    @Test
    public void uploadFailureShowsTheMessageAndTheRetryPublishesOnce() throws Exception {
        AppTestSupport.login("13800000000");
        QiniuUploader uploader = QiniuUploader.getInstance(RuntimeEnvironment.getApplication());
        // The login brings a first token and the editor's own refresh brings a second one; the
        // second is kept so it can be restored later.
        waitFor(() -> uploader.token != null);
        String first = uploader.token;
        BlogEditActivity edit = editor(BlogType.GROW);
        waitFor(() -> !first.equals(uploader.token)); // the editor's own refresh has arrived too
        String good = uploader.token;
        // Replacing the token makes the next upload fail.
        uploader.token = "stub-ak:forged:e30=";
        click(edit.findViewById(R.id.imageBtn));
        pick(edit, image("one.png", 50));
        ((EditText) edit.findViewById(R.id.titleEdit)).setText("上传会失败");
        click(edit.findViewById(R.id.publishBtn));
        // The failure shows in a toast and on the item's hover label, and the publish button is
        // enabled again with its original label.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("上传失败："));
        QiniuFile file = (QiniuFile) ((DragGridView) edit.findViewById(R.id.dragGridView)).getAdapter().getItem(0);
        assertEquals("上传失败", file.getHoverTv().getText().toString());
        assertFalse(edit.isFinishing());
        TextView publish = edit.findViewById(R.id.publishBtn);
        assertTrue(publish.isEnabled());
        assertEquals("发布", publish.getText().toString());

        // one upload fails while the others finish; the retry sends the finished ones again, and the post is made once
        uploader.token = good;
        // The second image's file is deleted after picking, so its upload fails while the big
        // image's upload finishes.
        File big = image("big.png", 600), gone = image("two.png", 50);
        click(edit.findViewById(R.id.imageBtn));
        pick(edit, big, gone);
        DragGridView grid = edit.findViewById(R.id.dragGridView);
        QiniuFile done = item(grid, big), failed = item(grid, gone);
        byte[] goneBytes = Files.readAllBytes(gone.toPath());
        assertTrue(gone.delete());
        click(publish);
        waitFor(() -> done.isFinish() && "上传失败".equals(failed.getHoverTv().getText().toString()) && publish.isEnabled());
        // The deleted bytes are written back before publish is pressed again.
        Files.write(gone.toPath(), goneBytes);
        click(publish);
        // the big image's second upload has ended once its compressed copy is gone
        waitFor(() -> edit.isFinishing() && done.getHoverTv().getText().toString().startsWith("上传:")
                && new File(SdcardUtil.imageTmpDir).list().length == 0);
        // A half-second pause gives any late second create request time to reach the backend
        // before exactly one post is counted.
        Thread.sleep(500);
        waitFor(() -> true);
        assertEquals(1, posts("上传会失败"));
    }

    @Test
    public void videoThatFfmpegCannotReadSaysCompressionFailed() throws Exception {
        BlogEditActivity edit = editor(BlogType.TALENT);
        File junk = tmp.newFile("broken.mp4");
        // 11 MB of zeros is over 10 MB, so the editor hands the file to ffmpeg, which cannot read
        // it, and the compression-failure toast appears.
        Files.write(junk.toPath(), new byte[11 * 1024 * 1024]);
        pickVideo(edit, junk);
        ((EditText) edit.findViewById(R.id.titleEdit)).setText("坏视频");
        click(edit.findViewById(R.id.publishBtn));
        waitFor(() -> "压缩失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        TextView publish = edit.findViewById(R.id.publishBtn);
        assertTrue(publish.isEnabled());
        assertEquals("发布", publish.getText().toString());
    }
}
