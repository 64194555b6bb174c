/*
 * Launches the app for a person to look at, not as a test: MainActivity runs under Robolectric
 * with native graphics on a 360×640 dp xhdpi screen against the backend replacement. start accepts
 * the privacy prompt and waits for the home data plus three seconds. It then prints the visible
 * text of both screens through print and saves a screenshot to target/start.png.
 */
package com.tallavia.guitarmusic;

import static com.tallavia.guitarmusic.AppTestSupport.findText;
import static com.tallavia.guitarmusic.AppTestSupport.waitFor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallavia.guitarmusic.activity.MainActivity;
import com.tallavia.guitarmusic.fragment.HomeFragment;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (not part of the test run): the app in its host, Robolectric, against the backend
 * replacement. Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppTestSupport.reset();
        System.out.println("backend replacement: " + AppTestSupport.BACKEND.getBaseUrl());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View privacy = activity.findViewById(R.id.privacyView);
        System.out.println("== privacy prompt ==");
        print(privacy, "");
        findText(privacy, "同意").performClick();
        waitFor(() -> HomeFragment.instance != null && HomeFragment.instance.getPageData() != null);
        long shown = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > shown);
        View root = activity.getWindow().getDecorView();
        System.out.println("== home screen ==");
        print(root, "");
        // The fallback size matches the configured screen: 360×640 dp at xhdpi, 2 px per dp, is
        // 720×1280 px.
        int w = root.getWidth() > 0 ? root.getWidth() : 720, h = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Native graphics mode lets draw produce real pixels in the bitmap.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }

    /**
     * Walks the tree depth-first, one more space of indent per level. An invisible view is skipped
     * along with all its children, and only TextViews with non-empty text are printed.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + " ");
        }
    }
}
