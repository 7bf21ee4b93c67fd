package com.dalrevex.gbapp;

import static com.dalrevex.gbapp.AppTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/**
 * Starts the app as Android does, with Robolectric as the host: GBApplication, then the launcher
 * activity of the manifest, against the backend stand-in; follows the screens it opens for
 * 5 seconds and prints the one it settles on. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = startBackend();
        System.out.println("backend stand-in: " + backend.getHost());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = org.robolectric.Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        for (int step = 0; step < 50; step++) {
            sleep(20);
            passTime(100);
            if (shadowOf(screen).peekNextStartedActivityForResult() != null
                    && shadowOf(screen).peekNextStartedActivityForResult().intent.getComponent() != null) {
                screen = startNext(screen);
            }
        }
        System.out.println("activity: " + screen.getClass().getName());
        System.out.println("texts: " + texts(screen.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + dialog.getClass().getSimpleName() + " " + texts(dialog.getWindow().getDecorView()));
        }
        WebView page = screen.findViewById(R.id.show_view);
        if (page != null) {
            System.out.println("web view loads: " + shadowOf(page).getLastLoadedUrl());
        }
        backend.stop();
    }
}
