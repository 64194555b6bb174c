package com.tallavia.guitarmusic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.session.UserSession;
import backend.BackendServer;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.bean.LoginDto;
import com.tallavia.guitarmusic.bean.LoginResult;
import rx.Subscriber;

/**
 * Shared by the tests: one backend replacement for the whole run, the app pointed at it, the app's singletons
 * cleared between tests, and a wait that lets the main looper run while requests are answered.
 */
public final class AppTestSupport {
    public static final BackendServer BACKEND = BackendServer.start();

    static {
        System.setProperty("guitarmusic.backend", BACKEND.getBaseUrl());
    }

    private static final String[] SINGLETONS = {
            "app.media.AudioRecorder", "app.session.UserSession", "app.session.QiniuUploader",
            "com.tallavia.guitarmusic.audioplayer.AudioPlayerManager", "com.tallavia.guitarmusic.fragment.HomeFragment",
            "com.tallavia.guitarmusic.api.ApiManager", "com.garvorio.base.api.ApiManager",
            "com.garvorio.base.util.SharePreferrencUtils", "com.garvorio.base.util.ImageHelper",
            "com.garvorio.base.util.MainActionbarUtil", "com.garvorio.base.util.ConstantManager",
            "com.garvorio.base.util.AdvConfigManager", "com.garvorio.base.dialog.LoadingDialog",
            "com.garvorio.base.audioplayer.AudioPlayer", "com.garvorio.base.activity.SltzBaseMainActivity",
            "com.garvorio.base.util.ParamsHolder", "com.garvorio.base.application.SltzBaseApplication"};

    private AppTestSupport() {
    }

    /** Clears the app's static state, points its files at this test's app, and tells Robolectric's MediaPlayer about the backend's audio. */
    public static void reset() throws Exception {
        for (String name : SINGLETONS) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) || Modifier.isFinal(m)) continue;
                f.setAccessible(true);
                if (f.getType() == boolean.class) f.setBoolean(null, false);
                else if (Collection.class.isAssignableFrom(f.getType())) ((Collection<?>) f.get(null)).clear();
                else if (!f.getType().isPrimitive()) f.set(null, null);
            }
        }
        com.garvorio.base.util.SdcardUtil.init(org.robolectric.RuntimeEnvironment.getApplication(), false);
        for (String key : new String[]{"tone-a.mp3", "tone-b.mp3"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BACKEND.getBaseUrl() + "/files/" + key),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    public static android.app.Application app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** Waits for one ApiManager call; gives its value, or the Throwable it failed with. */
    @SuppressWarnings("unchecked")
    public static <T> T call(Consumer<Subscriber<T>> request) throws Exception {
        Object[] out = new Object[2];
        request.accept(new Subscriber<T>() {
            public void onCompleted() { out[1] = true; }
            public void onError(Throwable e) { out[0] = e; out[1] = true; }
            public void onNext(T t) { out[0] = t; }
        });
        waitFor(() -> out[1] != null);
        return (T) out[0];
    }

    /** Logs in as LoginActivity does: the app's ApiManager, then UserSession (password 123456). */
    public static void login(String phone) throws Exception {
        LoginDto dto = new LoginDto();
        dto.setLoginName(phone);
        dto.setPassword("123456");
        LoginResult r = call(s -> ApiManager.getInstance(app()).login(dto, s));
        UserSession.getInstance(app()).login(r.getToken(), r.getUser(), true);
    }

    /** Runs the steps with both ApiManagers pointed at a closed port, so that each request they send fails. */
    public static void offline(Callable<?> steps) throws Exception {
        int dead;
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            dead = socket.getLocalPort();
        }
        System.setProperty("guitarmusic.backend", "http://127.0.0.1:" + dead);
        ApiManager.instance = null;
        com.garvorio.base.api.ApiManager.instance = null;
        try {
            steps.call();
        } finally {
            System.setProperty("guitarmusic.backend", BACKEND.getBaseUrl());
            ApiManager.instance = null;
            com.garvorio.base.api.ApiManager.instance = null;
        }
    }

    /** Runs the step with every request failing until the list is idle, then asks the list for more and waits again. */
    public static void failThenMore(Runnable step, Runnable more, Callable<Boolean> idle) throws Exception {
        offline(() -> {
            step.run();
            waitFor(idle);
            return null;
        });
        more.run();
        waitFor(idle);
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Boolean ok = null;
            try {
                ok = condition.call();
            } catch (RuntimeException ignored) {
            }
            if (Boolean.TRUE.equals(ok)) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Whether a shown view under root has exactly this text. */
    public static boolean showsText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return false;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return true;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The first view under root that has exactly this text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view, or the nearest parent that listens for clicks. */
    public static void tap(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** The list row (a direct child of a RecyclerView) that holds v. */
    public static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** The list row under root that shows this text. */
    public static View row(View root, String text) {
        return row(findText(root, text));
    }

    /** Starts the activity that the given one asked for, as Android would. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Sets the app's UMENG_CHANNEL meta-data, as another channel's build has it. */
    public static void channel(String name) {
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", name);
    }
}
