package com.zenvivel.hgame;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenvivel.hgame.sdk.plugin.HGameExposedJsApi;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test support: starts the app as a user would (the stand-in server up, the phone-state permission allowed) and
 * reaches what the screen holds.
 */
public final class GameRun {

    public static MainActivity start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    public static MainActivity start(Intent intent) {
        return launch(intent, m -> { }).get();
    }

    /** As start, with the shipped settings changed by set before the app reads them. */
    public static ActivityController<MainActivity> launch(Intent intent, Consumer<MCConfig> set) {
        // Tests that keep the result of StandInServer.start() and then call start() expect to read
        // the requests of this launch from it, so each launch must reach the same server.
        StandInServer.start();
        // Runs before set, so set changes a fresh settings object, which the app then reads,
        // rather than one left over from an earlier test.
        reset();
        set.accept(MCConfig.getInstance(RuntimeEnvironment.getApplication()));
        // Granted before the activity is built, because setup() runs onCreate, where the
        // phone-state permission is needed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Three seconds of main-looper time let the page load and short delayed tasks run before
        // callers inspect the screen.
        idle(3);
        return c;
    }

    /** Settings are read once a process; each run starts from the shipped ones. */
    public static void reset() {
        try {
            // The field name must match MCConfig's static holder; if it is renamed, every launch
            // fails here with an AssertionError.
            Field instance = MCConfig.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    /** Waits up to 5 s for work on other threads, running the main looper meanwhile. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        // 250 rounds of 20 ms is the 5 s limit; idle(0) runs main-looper tasks already due, so
        // results that worker threads post back get delivered.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(0);
        }
        // Fails the test if the condition still does not hold after the limit.
        assertTrue(done.getAsBoolean());
    }

    public static WebView webView(Activity activity) {
        return find(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first in child order, so the first WebView found wins; null when the tree holds none.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String lastUrl(Activity activity) {
        WebView w = webView(activity);
        // Null when no WebView is on screen, for example when a launch finished without loading
        // the game.
        return w == null ? null : shadowOf(w).getLastLoadedUrl();
    }

    public static HGameExposedJsApi appExt(Activity activity) {
        // "AppExt" is the name under which the page sees this object.
        return (HGameExposedJsApi) shadowOf(webView(activity)).getJavascriptInterface("AppExt");
    }
}
