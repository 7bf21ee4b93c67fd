package com.dalrevex.gbapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrevex.gbapp.jsbridge.BridgeWebView;
import com.dalrevex.gbapp.network.NetworkConfig;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Shared by the tests and StartApp: the backend stand-in, time passing on the main looper, the
 * page's side of the JS bridge and what a screen shows.
 */
public class AppTestSupport {

    /**
     * The stand-in on a free port with the data of stubs/backend, the app's host pointed at it
     */
    public static BackendServer startBackend() throws Exception {
        return startBackend(new File("stubs/backend"));
    }

    public static BackendServer startBackend(File dataDir) throws Exception {
        BackendServer server = new BackendServer(0, dataDir);
        System.setProperty(NetworkConfig.HostKey, server.getHost());
        return server;
    }

    /**
     * A copy of stubs/backend whose data.json is the given text
     */
    public static File backendData(String dataJson) throws Exception {
        File dir = Files.createTempDirectory("backend").toFile();
        File files = new File(dir, "files");
        files.mkdirs();
        for (File file : new File("stubs/backend/files").listFiles()) {
            Files.copy(file.toPath(), new File(files, file.getName()).toPath());
        }
        Files.write(new File(dir, "data.json").toPath(), dataJson.getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    /**
     * FileProvider keeps the folders of the first app it served; each test has an app of its own
     */
    public static void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Lets the main looper run, with real time for the app's network threads, until done or 10 s
     */
    public static boolean waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            sleep(20);
        }
        return false;
    }

    /**
     * ms of the app's clock pass, a step at a time
     */
    public static void passTime(long ms) {
        for (long done = 0; done < ms; done += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The page calls the app's handler h5CallApp with data; returns the script the app answered with
     */
    public static String callBridge(BridgeWebView webView, String data) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface(BridgeWebView.BridgeName);
        Method callHandler = bridge.getClass().getMethod("callHandler", String.class, String.class, String.class);
        callHandler.setAccessible(true);
        callHandler.invoke(bridge, "h5CallApp", data, "onAppAnswer");
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /**
     * The page's file input with these accept types; the app answers through callback
     */
    public static void fileInput(WebView page, String accept, ValueCallback<Uri[]> callback) {
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, callback, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{accept}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
    }

    /**
     * Builds the activity the given one started last, with its intent
     */
    public static Activity startNext(Activity from) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        ActivityController<? extends Activity> controller;
        try {
            controller = Robolectric.buildActivity(Class.forName(next.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), next.intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        return controller.setup().get();
    }

    /**
     * A white picture width x height with a QR code of each text, side by side at x = i * width / n
     */
    public static Bitmap qrPicture(int width, int height, String... texts) throws Exception {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        int size = Math.min(width / texts.length, height);
        for (int i = 0; i < texts.length; i++) {
            BitMatrix code = new QRCodeWriter().encode(texts[i], BarcodeFormat.QR_CODE, size, size);
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (code.get(x, y)) {
                        picture.setPixel(i * width / texts.length + x, y, Color.BLACK);
                    }
                }
            }
        }
        return picture;
    }

    /**
     * The texts the views under root show
     */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }
}
