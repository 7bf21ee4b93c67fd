/*
 * Robolectric tests of MainActivity's bottom tabs and of the login bridge call in WebViewActivity.
 * setUp saves a token and places the default bar data on the GBApplication singleton, with the
 * second entry's status set to "0". Every MainActivity therefore builds its tabs from that list
 * without calling the backend. startMain idles the main looper so fragment transactions posted
 * during setup are committed before any assertion. The helpers find tabs by child index, the one
 * visible WebViewFragment, and its BridgeWebView. callBridge then sends JSON messages as a page
 * would, and the tests check page URLs, tab colours, result codes and answers sent back to the
 * page.
 */
package com.dalrevex.gbapp.app;

import static com.dalrevex.gbapp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevex.gbapp.GBApplication;
import com.dalrevex.gbapp.R;
import com.dalrevex.gbapp.base.AppConfig;
import com.dalrevex.gbapp.bean.ShowBottomBarInfo;
import com.dalrevex.gbapp.fragment.WebViewFragment;
import com.dalrevex.gbapp.jsbridge.BridgeWebView;
import com.dalrevex.gbapp.network.AllRequestApplication;
import com.dalrevex.gbapp.toolboxlibrary.FastJsonUtils;
import com.dalrevex.gbapp.toolboxlibrary.PreferenceUtil;
import com.dalrevex.gbapp.view.BottomBarLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;
import cn.bertsir.zbar.QrManager;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private MainActivity main;

    @Before
    public void setUp() {
        // Saved before any activity starts, so every tab URL gets this token appended.
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).saveObject(AppConfig.tokenSaveKey, "demo-user-token");
        List<ShowBottomBarInfo> bar = FastJsonUtils.backList(AppConfig.DefaultBottomBarDataList, ShowBottomBarInfo.class);
        // With status "0" the second entry's tab shows an empty label, and the centre image
        // carries the picture, as tabsFollowTheBarData checks.
        bar.get(1).setStatus("0");
        GBApplication.getInstance().setShowBottomBarInfoList(bar);
    }

    private MainActivity startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the work posted during setup, including fragment commits, so shownTab()
        // finds the first tab's page.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private BottomBarLayout tab(int index) {
        // Tab index equals child position in main_bottom_layout, so tab(2) is the third bar entry.
        return (BottomBarLayout) ((LinearLayout) main.findViewById(R.id.main_bottom_layout)).getChildAt(index);
    }

    private static TextView label(BottomBarLayout tab) {
        // The label is child 1 of each BottomBarLayout; the selection colour is read from it.
        return (TextView) tab.getChildAt(1);
    }

    private WebViewFragment shownTab() {
        // Switching tabs hides fragments instead of removing them, so the first WebViewFragment
        // that is not hidden is the current tab. The method returns null if none is shown.
        for (androidx.fragment.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WebViewFragment && !fragment.isHidden()) {
                return (WebViewFragment) fragment;
            }
        }
        return null;
    }

    private static BridgeWebView page(WebViewFragment fragment) {
        return fragment.requireView().findViewById(R.id.show_view);
    }

    @Test
    public void loginPageCallSavesTheLoginFetchesTheBarAndOpensTheMainScreen() throws Exception {
        // This test alone needs a backend, because login fetches the bar. The list is set to null
        // first, so "商城" afterwards can only come from that fetch.
        BackendServer backend = startBackend();
        GBApplication.getInstance().setShowBottomBarInfoList(null);
        // fromType "GuideActivity" selects the path that opens MainActivity after login. Without
        // it, as in the next test, the screen only finishes with a result.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(AppConfig.bundleUrlKey, "https://client.union-portal.example/#/login")
                .putExtra(AppConfig.fromType, "GuideActivity");
        WebViewActivity login = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        // loginData is itself a JSON string inside the message, so its quotes are escaped twice.
        callBridge(login.findViewById(R.id.show_view),
                "{\"type\":\"login\",\"loginData\":\"{\\\"token\\\":\\\"demo-user-token\\\",\\\"appId\\\":\\\"app-1\\\"}\"}");

        // The activity finishes only after the async bar fetch, so the backend is stopped after
        // the wait, not before.
        assertTrue(waitFor(login::isFinishing));
        backend.stop();
        PreferenceUtil preferences = PreferenceUtil.getInstance(login);
        assertEquals("demo-user-token", preferences.getString(AppConfig.tokenSaveKey, ""));
        // The whole login JSON is saved as login info, so its appId is found in the stored string.
        assertTrue(preferences.getString(AppConfig.loginInfoKey, "").contains("app-1"));
        assertEquals("商城", GBApplication.getInstance().getShowBottomBarInfoList().get(3).getName());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginPageOpenedElsewhereReturnsToItsOpener() throws Exception {
        WebViewActivity login = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        // No fromType extra here, so a login call finishes the screen with result 4101 for whoever
        // opened it.
        callBridge(login.findViewById(R.id.show_view), "{\"type\":\"login\",\"loginData\":\"{\\\"token\\\":\\\"t2\\\"}\"}");
        assertTrue(login.isFinishing());
        assertEquals(4101, shadowOf(login).getResultCode());
    }

    @Test
    public void tabsFollowTheBarData() {
        startMain();
        // Four entries in the default bar data give four tabs.
        assertEquals(4, ((ViewGroup) main.findViewById(R.id.main_bottom_layout)).getChildCount());
        assertEquals("首页", label(tab(0)).getText().toString());
        assertEquals("", label(tab(1)).getText().toString());
        assertEquals("学习", label(tab(2)).getText().toString());
        assertEquals(Color.parseColor("#D9001B"), label(tab(0)).getCurrentTextColor());
        // "rgb(204, 204, 204)" can't be parsed: the unselected tab falls back to grey
        assertEquals(Color.parseColor("#CCCCCC"), label(tab(2)).getCurrentTextColor());
        // The centre image's tag holds the picture URL from the status-"0" entry.
        assertTrue(main.findViewById(R.id.show_center_img).getTag().toString().endsWith("bfba1ca2a8f744299d20a5717acab1cb.png"));

        // The first tab's URL gets the token plus isHideBottom=true and fromApp=app appended.
        assertEquals("https://client.union-portal.example/#/home/gbhome?token=demo-user-token&isHideBottom=true&fromApp=app",
                shadowOf(page(shownTab())).getLastLoadedUrl());
    }

    @Test
    public void tappingATabSelectsItAloneAndAddsItsPageOnce() {
        startMain();
        WebViewFragment home = shownTab();
        // Sends the bottom-bar request from the home fragment before switching tabs. No backend
        // runs in this test, and switching must still work.
        home.sendRequest("demo-user-token", AllRequestApplication.getBottomButtonApi, false);
        tab(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        WebViewFragment study = shownTab();
        // The first tap on a tab creates its fragment, so it differs from the home fragment.
        assertNotSame(home, study);
        assertTrue(shadowOf(page(study)).getLastLoadedUrl().contains("/study?token=demo-user-token"));
        assertEquals(Color.parseColor("#D9001B"), label(tab(2)).getCurrentTextColor());
        assertEquals(Color.parseColor("#CCCCCC"), label(tab(0)).getCurrentTextColor());

        tab(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(home, shownTab());
        // Returning to home reuses the hidden fragment, so two tab visits leave exactly two
        // WebViewFragments.
        assertEquals(2, main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof WebViewFragment).count());
    }

    @Test
    public void tabPageLinksSwitchTabsOrOpenTheWebPageScreen() throws Exception {
        startMain();
        // A jumpUrl starting with "#/" loads inside the current tab.
        callBridge(page(shownTab()), "{\"type\":\"showUrl\",\"jumpUrl\":\"#/home/new_vipinfo\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(page(shownTab())).getLastLoadedUrl().contains("new_vipinfo"));

        // A full URL opens WebViewActivity for result with request code 4104 instead of loading in
        // the tab.
        callBridge(page(shownTab()), "{\"type\":\"showUrl\",\"jumpUrl\":\"https://client.union-portal.example/#/news/1\"}");
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(WebViewActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("https://client.union-portal.example/#/news/1", opened.intent.getStringExtra(AppConfig.bundleUrlKey));
        assertEquals(4104, opened.requestCode);
    }

    @Test
    public void scanInATabAnswersThatPage() throws Exception {
        startMain();
        BridgeWebView page = page(shownTab());
        callBridge(page, "{\"type\":\"scanQRCode\"}");
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The scan starts only after the CAMERA grant is passed back; 0 is PERMISSION_GRANTED.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});

        // qrPicture encodes "member-4711" into a bitmap. The decoded text is sent back to the same
        // page through onAppAnswer.
        assertTrue(QrManager.getInstance().onFrame(qrPicture(300, 300, "member-4711")));
        assertEquals("window[\"onAppAnswer\"](\"member-4711\")", shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void fileInputInATabAnswersThatPage() {
        startMain();
        // A one-slot array lets the lambda store the answer. null becomes an empty array, so
        // length 0 means "answered with null", while a missing answer would fail on got[0].
        Uri[][] got = {null};
        fileInput(page(shownTab()), "image/*", uris -> got[0] = uris == null ? new Uri[0] : uris);
        ViewGroup list = (ViewGroup) ((ViewGroup) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // Item 2 is the cancel entry of the chooser list, which answers the page with null.
        list.getChildAt(2).performClick();
        assertEquals(0, got[0].length);
    }

    @Test
    public void reloadResultReloadsTheCurrentTabNowAndTheOthersWhenShown() throws Exception {
        startMain();
        WebViewFragment home = shownTab();
        tab(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebViewFragment study = shownTab();
        // The study tab opens a WebViewActivity whose result is fed back below.
        callBridge(page(study), "{\"type\":\"showUrl\",\"jumpUrl\":\"https://client.union-portal.example/#/news/1\"}");
        Intent opened = shadowOf(main).getNextStartedActivity();

        // Result 4101 reloads the current tab once at once, while the home tab is only marked for
        // reload.
        shadowOf(main).receiveResult(opened, 4101, null);
        assertEquals(1, shadowOf(page(study)).getReloadInvocations());
        assertEquals(0, shadowOf(page(home)).getReloadInvocations());

        tab(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Home reloads when shown again, and only once: showing it a second time adds no reload.
        assertEquals(1, shadowOf(page(home)).getReloadInvocations());
        tab(2).performClick();
        tab(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(page(home)).getReloadInvocations());
    }

    @Test
    public void backGoesBackInThePageThenAsksThenExits() {
        startMain();
        BridgeWebView page = page(shownTab());
        shadowOf(page).setCanGoBack(true);
        // While the page can go back, back navigates inside the page and nothing else happens.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(page).getGoBackInvocations());

        shadowOf(page).setCanGoBack(false);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // The first back with no history only shows a toast.
        assertEquals("再按一次退出APP", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // A second back straight after, with no time passed, finishes with result 4100.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertEquals(4100, shadowOf(main).getResultCode());
    }
}
