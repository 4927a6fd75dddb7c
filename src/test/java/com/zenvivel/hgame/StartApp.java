package com.zenvivel.hgame;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the app under Robolectric, its host, and prints what the screen holds.
 * Run with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = GameRun.start();
        WebView webView = GameRun.webView(activity);
        System.out.println("Loaded URL:   " + GameRun.lastUrl(activity));
        System.out.println("User agent:   " + webView.getSettings().getUserAgentString());
        System.out.println("JS interface: AppExt -> " + GameRun.appExt(activity).getClass().getName());
        System.out.println("Stand-in server: " + StandInServer.start().url());
        System.out.println("On screen:");
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Sizes are those of the layout pass done by setup(), so a 0x0 view was never laid out.
        System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight());
        // A WebView's own children are not walked, so it prints as a single line.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
