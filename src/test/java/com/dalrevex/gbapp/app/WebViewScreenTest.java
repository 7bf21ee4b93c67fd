/*
 * Robolectric tests of WebViewActivity: how the URL and login headers are built, title, back and
 * close, the right-side action button, bridge messages, the javascript interface, and handing URLs
 * to other apps. setUp saves a token and login info JSON with appId and deviceId, and every screen
 * opened here reads them for the URL token and headers. open builds the activity from intent
 * extras, and callBridge sends a JSON message as the page would. onBridgeThread runs interface
 * methods off the main thread, the way a page calls them.
 */
package com.dalrevex.gbapp.app;

import static com.dalrevex.gbapp.AppTestSupport.callBridge;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalrevex.gbapp.R;
import com.dalrevex.gbapp.base.AppConfig;
import com.dalrevex.gbapp.base.BaseWebViewActivity;
import com.dalrevex.gbapp.dialog.BottomActionDialog;
import com.dalrevex.gbapp.jsbridge.BridgeWebView;
import com.dalrevex.gbapp.toolboxlibrary.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class WebViewScreenTest {

    private PreferenceUtil preferences;

    @Before
    public void setUp() {
        preferences = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        // Saved before any screen opens, so loaded URLs carry this token.
        preferences.saveObject(AppConfig.tokenSaveKey, "demo-user-token");
        // appId and deviceId here are the values expected in the AppId and DeviceId headers.
        preferences.saveObject(AppConfig.loginInfoKey, "{\"token\":\"demo-user-token\",\"appId\":\"app-1\",\"deviceId\":\"dev-9\"}");
    }

    private static WebViewActivity open(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtras(extras);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static WebViewActivity open(String url) {
        return open(new Intent().putExtra(AppConfig.bundleUrlKey, url));
    }

    private static BridgeWebView page(WebViewActivity screen) {
        return screen.findViewById(R.id.show_view);
    }

    private static void back(WebViewActivity screen) {
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * The call runs on its own thread. task.get() waits for it and rethrows any failure, and
     * idling the main looper then runs the UI work the call posted.
     */
    private static void onBridgeThread(Runnable call) throws Exception {
        FutureTask<Void> task = new FutureTask<>(call, null);
        new Thread(task).start();
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsTheUrlWithTheTokenAndTheLoginHeaders() {
        // A query holding {0} is replaced by token, isHideBottom and fromApp parameters, and no
        // headers are added.
        BridgeWebView page = page(open("https://client.union-portal.example/#/news?need={0}"));
        assertEquals("https://client.union-portal.example/#/news?token=demo-user-token&isHideBottom=true&fromApp=app",
                shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getLastAdditionalHttpHeaders().isEmpty());

        // urlNeedHeader=true adds AppId and DeviceId from login info and is removed from the
        // loaded URL.
        page = page(open("https://client.union-portal.example/#/card?urlNeedHeader=true"));
        assertEquals("app-1", shadowOf(page).getLastAdditionalHttpHeaders().get("AppId"));
        assertEquals("dev-9", shadowOf(page).getLastAdditionalHttpHeaders().get("DeviceId"));
        assertFalse(shadowOf(page).getLastLoadedUrl().contains("urlNeedHeader"));
        // Later links on the same host keep the headers, while a link to another host loads with
        // none.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://client.union-portal.example/#/card/2");
        assertEquals("app-1", shadowOf(page).getLastAdditionalHttpHeaders().get("AppId"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://other.example/");
        assertTrue(shadowOf(page).getLastAdditionalHttpHeaders().isEmpty());
    }

    @Test
    public void titleBackAndClose() {
        WebViewActivity screen = open(new Intent().putExtra(AppConfig.bundleUrlKey, "https://a.example/").putExtra(AppConfig.bundleTitle, "新闻"));
        TextView title = screen.findViewById(R.id.top_title_center_tv);
        assertEquals("新闻", title.getText().toString());
        // A title longer than eight characters is cut to the first eight plus "...": ten
        // characters here give "一二三四五六七八...".
        shadowOf(page(screen)).getWebChromeClient().onReceivedTitle(page(screen), "一二三四五六七八九十");
        assertEquals("一二三四五六七八...", title.getText().toString());

        shadowOf(page(screen)).setCanGoBack(true);
        // With history, back goes back in the page; without it, back finishes the screen.
        back(screen);
        assertEquals(1, shadowOf(page(screen)).getGoBackInvocations());
        shadowOf(page(screen)).setCanGoBack(false);
        back(screen);
        assertTrue(screen.isFinishing());

        screen = open("https://a.example/");
        screen.findViewById(R.id.top_title_left_close_iv).performClick();
        assertTrue(screen.isFinishing());

        screen = open(new Intent().putExtra(AppConfig.bundleUrlKey, "https://a.example/").putExtra(AppConfig.isCloseAll, true));
        back(screen);
        // With isCloseAll set, back finishes with result 4100.
        assertEquals(4100, shadowOf(screen).getResultCode());
    }

    @Test
    public void rightButtonOpensTheActionsAndRefreshReloads() {
        // The right button is hidden by default; isNeedReload shows it.
        assertEquals(View.GONE, open("https://a.example/").findViewById(R.id.top_title_right_iv).getVisibility());
        WebViewActivity screen = open(new Intent().putExtra(AppConfig.bundleUrlKey, "https://a.example/").putExtra(AppConfig.isNeedReload, true));
        screen.findViewById(R.id.top_title_right_iv).performClick();
        BottomActionDialog actions = (BottomActionDialog) ShadowDialog.getLatestDialog();
        assertEquals("[刷新, 分享到朋友圈, 微信朋友]", com.dalrevex.gbapp.AppTestSupport.texts(actions.getWindow().getDecorView()).toString());

        ((android.view.ViewGroup) ((android.view.ViewGroup) actions.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        assertEquals(1, shadowOf(page(screen)).getReloadInvocations());
        assertFalse(actions.isShowing());
    }

    @Test
    public void bridgeCallsOpenPagesLogOutFinishAndCloseTheLoading() throws Exception {
        WebViewActivity screen = open("https://a.example/");
        // isOnlyShowClose becomes isOnlyCloseActivity on the next screen, and the opened screen
        // also gets isNeedReload.
        callBridge(page(screen), "{\"type\":\"showUrl\",\"jumpUrl\":\"https://a.example/detail\",\"showTitle\":\"详情\",\"isOnlyShowClose\":true}");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("https://a.example/detail", next.getStringExtra(AppConfig.bundleUrlKey));
        assertEquals("详情", next.getStringExtra(AppConfig.bundleTitle));
        assertTrue(next.getBooleanExtra(AppConfig.isOnlyCloseActivity, false));
        assertTrue(next.getBooleanExtra(AppConfig.isNeedReload, false));

        String toLogin = "{\"type\":\"showUrl\",\"jumpUrl\":\"https://a.example/#/login\",\"jumpFlag\":\"toLogin\"}";
        callBridge(page(screen), toLogin);
        // Sent twice, yet only one login screen may start. It carries isCloseAll, and the saved
        // token is cleared.
        callBridge(page(screen), toLogin);
        assertEquals("", preferences.getString(AppConfig.tokenSaveKey, ""));
        assertTrue(shadowOf(screen).getNextStartedActivity().getBooleanExtra(AppConfig.isCloseAll, false));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // callBridge returns the JavaScript sent back, which confirms closeLoading to the page.
        assertEquals("window[\"onAppAnswer\"](\"closeLoading\")", callBridge(page(screen), "{\"type\":\"closeLoading\"}"));
        assertEquals(View.GONE, screen.findViewById(R.id.loading_layout).getVisibility());

        // finish with isNeedReload true finishes with result 4103.
        callBridge(page(screen), "{\"type\":\"finish\",\"isNeedReload\":true}");
        assertTrue(screen.isFinishing());
        assertEquals(4103, shadowOf(screen).getResultCode());
    }

    @Test
    public void javascriptInterfaceSetsTitleClosesLoadingScansAndFinishes() throws Exception {
        WebViewActivity screen = open("https://a.example/");
        // The interface object is registered on the page under WebViewInterfaceName.
        BaseWebViewActivity.H5Interface h5 = (BaseWebViewActivity.H5Interface) shadowOf(page(screen)).getJavascriptInterface(AppConfig.WebViewInterfaceName);
        onBridgeThread(() -> h5.setTitle("会员中心"));
        assertEquals("会员中心", ((TextView) screen.findViewById(R.id.top_title_center_tv)).getText().toString());
        onBridgeThread(h5::closeLoading);
        assertEquals(View.GONE, screen.findViewById(R.id.loading_layout).getVisibility());
        // Called on the test thread directly; it asks for CAMERA at once.
        h5.toUseScan();
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        onBridgeThread(h5::finishPage);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void documentsAndOtherSchemesGoToTheAppThatOpensThem() {
        WebViewActivity screen = open("https://a.example/");
        WebView page = page(screen);
        // A document link returns true and is opened by another app with the link as data.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://a.example/files/rules.pdf"));
        assertEquals("https://a.example/files/rules.pdf", shadowOf(screen).getNextStartedActivity().getDataString());
        // Other schemes are sent out as ACTION_VIEW.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://dl/business"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
        // A plain https link returns false, so the WebView loads it itself.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://a.example/next"));
    }
}
