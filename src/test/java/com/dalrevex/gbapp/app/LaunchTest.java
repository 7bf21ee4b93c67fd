/*
 * Robolectric tests that drive GuideActivity through app start: the agreement dialog, the update
 * check, the countdown to the login page, the saved-login path to MainActivity, and downloading
 * and installing an update. Every test starts a local backend in setUp and stops it in tearDown.
 * Preferences are written through the PreferenceUtil instance for the Robolectric application
 * before launch(), because the activity reads them while it is set up. Results that depend on a
 * backend answer are polled with waitFor, and countdown ticks are driven with passTime.
 */
package com.dalrevex.gbapp.app;

import static com.dalrevex.gbapp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import org.robolectric.RuntimeEnvironment;

import com.dalrevex.gbapp.GBApplication;
import com.dalrevex.gbapp.R;
import com.dalrevex.gbapp.base.AppConfig;
import com.dalrevex.gbapp.dialog.AgreementDialog;
import com.dalrevex.gbapp.dialog.AppHintDialog;
import com.dalrevex.gbapp.network.NetworkConfig;
import com.dalrevex.gbapp.toolboxlibrary.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private Application app;
    private PreferenceUtil preferences;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // Called first in every setup, as PicturesTest also does, before any file provider Uri is
        // built for this test.
        forgetFileProviderRoots();
        app = RuntimeEnvironment.getApplication();
        preferences = PreferenceUtil.getInstance(app);
        // With its default data the backend serves a release, which produces the update dialog,
        // and bottom-bar data whose fourth entry is "商城".
        backend = startBackend();
    }

    @After
    public void tearDown() {
        // Tests that replace the backend store the new one in this field, so this stops the last
        // one started.
        backend.stop();
    }

    /**
     * setup() runs the activity through create, start and resume, so any dialog shown during
     * start-up already exists when this returns.
     */
    private GuideActivity launch() {
        return Robolectric.buildActivity(GuideActivity.class).setup().get();
    }

    /**
     * The dialog buttons are TextViews, so one lookup serves the body text and both buttons.
     */
    private static TextView button(android.app.Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    /**
     * The second condition keeps the agreement dialog from being taken for the update dialog; if
     * no update dialog appears in time, assertTrue fails the test.
     */
    private AppHintDialog waitForUpdateDialog() {
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AppHintDialog
                && !(ShadowDialog.getLatestDialog() instanceof AgreementDialog)));
        return (AppHintDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstLaunchAsksAgreementThenChecksForUpdate() {
        // Checked before launch, so it shows the application left the default night mode set to
        // MODE_NIGHT_NO.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        GuideActivity guide = launch();
        // No agreement flag is saved yet, so the agreement dialog is the latest dialog as soon as
        // setup returns.
        AgreementDialog agreement = (AgreementDialog) ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());

        // The right button agrees: the dialog closes, the flag is saved, and only after that does
        // the update check run.
        button(agreement, R.id.dialog_right_tv).performClick();

        assertFalse(agreement.isShowing());
        assertTrue(preferences.getBoolean(AppConfig.appAgreementKey, false));
        AppHintDialog update = waitForUpdateDialog();
        // This body text comes from the release in the backend's default data.
        assertEquals("1.0.23：修复已知问题，提升稳定性", button(update, R.id.dialog_body_tv).getText().toString());
        // The cancel button is visible because this release is not forced; compare
        // forcedUpdateHasNoCancelAndNoNewerReleaseStartsTheCountdown.
        assertEquals(View.VISIBLE, button(update, R.id.dialog_left_tv).getVisibility());
        assertFalse(guide.isFinishing());
    }

    @Test
    public void disagreeingClosesTheApp() {
        GuideActivity guide = launch();
        // On the agreement dialog the left button disagrees: the activity finishes and the flag
        // stays false.
        button(ShadowDialog.getLatestDialog(), R.id.dialog_left_tv).performClick();
        assertTrue(guide.isFinishing());
        assertFalse(preferences.getBoolean(AppConfig.appAgreementKey, false));
    }

    @Test
    public void agreementLinkOpensTheAgreementPage() {
        GuideActivity guide = launch();
        TextView body = button(ShadowDialog.getLatestDialog(), R.id.dialog_body_tv);
        // The agreement body is Spanned text; its first ClickableSpan is the link to the agreement
        // page.
        ClickableSpan[] links = ((Spanned) body.getText()).getSpans(0, body.getText().length(), ClickableSpan.class);
        links[0].onClick(body);

        Intent page = shadowOf(guide).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(NetworkConfig.AgreementUrl, page.getStringExtra(AppConfig.bundleUrlKey));
    }

    @Test
    public void countdownWithoutLoginLeavesForTheLoginPage() {
        // The saved flag skips the agreement dialog, and stopping the backend makes the update
        // check fail, so the screen goes straight to the countdown with no dialog at all.
        preferences.saveBoolean(AppConfig.appAgreementKey, true);
        backend.stop();
        GuideActivity guide = launch();
        assertNull(ShadowDialog.getLatestDialog());
        Button countdown = guide.findViewById(R.id.guide_show_button);
        // The countdown button becomes visible only after the failed request returns, so the test
        // polls for it.
        assertTrue(waitFor(() -> countdown.getVisibility() == View.VISIBLE));
        assertEquals("倒计时3S", countdown.getText().toString());
        // Each passTime(1000) is one tick: 3S, then 2S, then 1S. The third tick finishes the
        // activity and opens the login page.
        passTime(1000);
        assertEquals("倒计时2S", countdown.getText().toString());
        passTime(1000);
        assertEquals("倒计时1S", countdown.getText().toString());
        assertFalse(guide.isFinishing());
        passTime(1000);

        assertTrue(guide.isFinishing());
        Intent login = shadowOf(guide).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(NetworkConfig.getLoginUrl(), login.getStringExtra(AppConfig.bundleUrlKey));
        // The login page is opened with its left title area hidden.
        assertTrue(login.getBooleanExtra(AppConfig.isHideLeftLayoutViewKey, false));
    }

    @Test
    public void savedLoginFetchesTheBarAndTappingLeavesForTheMainScreen() {
        preferences.saveBoolean(AppConfig.appAgreementKey, true);
        // With a saved token, start-up fetches the bottom bar and stores it on the application
        // singleton. The test waits for that list before tapping.
        preferences.saveObject(AppConfig.tokenSaveKey, "demo-user-token");
        GuideActivity guide = launch();
        assertTrue(waitFor(() -> GBApplication.getInstance().getShowBottomBarInfoList() != null));
        assertEquals("商城", GBApplication.getInstance().getShowBottomBarInfoList().get(3).getName());

        // Tapping the default image leaves for MainActivity without waiting for the countdown.
        guide.findViewById(R.id.guide_default_iv).performClick();

        assertTrue(guide.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unauthorisedRequestClearsTheLoginAndOpensTheLoginPage() {
        preferences.saveBoolean(AppConfig.appAgreementKey, true);
        // The backend treats this token as unauthorised. The test expects both saved token and
        // login info to be cleared to "" and the login page to be opened.
        preferences.saveObject(AppConfig.tokenSaveKey, "expired-token");
        preferences.saveObject(AppConfig.loginInfoKey, "{\"token\":\"expired-token\"}");
        GuideActivity guide = launch();

        assertTrue(waitFor(guide::isFinishing));
        assertEquals("", preferences.getString(AppConfig.tokenSaveKey, ""));
        assertEquals("", preferences.getString(AppConfig.loginInfoKey, ""));
        Intent login = shadowOf(guide).getNextStartedActivity();
        assertEquals(NetworkConfig.getLoginUrl(), login.getStringExtra(AppConfig.bundleUrlKey));
    }

    @Test
    public void cancellingTheUpdateStartsTheCountdown() {
        preferences.saveBoolean(AppConfig.appAgreementKey, true);
        GuideActivity guide = launch();
        AppHintDialog update = waitForUpdateDialog();
        // The agreement is saved but the backend is running, so the update dialog appears. Its
        // left button cancels the update and starts the countdown.
        button(update, R.id.dialog_left_tv).performClick();
        assertFalse(update.isShowing());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.guide_show_button).getVisibility());
    }

    @Test
    public void forcedUpdateHasNoCancelAndNoNewerReleaseStartsTheCountdown() throws Exception {
        backend.stop();
        // backendData builds a data folder from this JSON. The only release is version 24 with
        // forceUpdate true, so the update dialog shows without a cancel button.
        backend = startBackend(backendData("{\"tokens\":[],\"bottomBars\":{},\"releases\":["
                + "{\"version\":24,\"deviceType\":\"0\",\"updateUrl\":\"files/gbapp-1.0.23.apk\",\"forceUpdate\":true,\"detail\":\"必须更新\"}]}"));
        preferences.saveBoolean(AppConfig.appAgreementKey, true);
        launch();
        AppHintDialog forced = waitForUpdateDialog();
        assertEquals(View.GONE, button(forced, R.id.dialog_left_tv).getVisibility());

        backend.stop();
        // With an empty release list there is nothing to update, and a second GuideActivity goes
        // straight to the countdown.
        backend = startBackend(backendData("{\"tokens\":[],\"bottomBars\":{},\"releases\":[]}"));
        GuideActivity guide = launch();
        assertTrue(waitFor(() -> guide.findViewById(R.id.guide_show_button).getVisibility() == View.VISIBLE));
    }

    @Test
    public void acceptingTheUpdateDownloadsAndInstallsThePackage() {
        preferences.saveBoolean(AppConfig.appAgreementKey, true);
        // Install permission is allowed up front, so once the download finishes the flow ends in
        // an install intent instead of the settings screen.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        GuideActivity guide = launch();
        button(waitForUpdateDialog(), R.id.dialog_right_tv).performClick();

        ShadowActivity.PermissionsRequest asked = shadowOf(guide).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // 0 is PackageManager.PERMISSION_GRANTED; the array has two entries to match the two
        // permissions the request is expected to hold.
        guide.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});

        // The download is written to files/apk/gbapp.apk. The test waits for the install intent
        // and then checks that the file is not empty.
        File apk = new File(app.getFilesDir(), "apk/gbapp.apk");
        assertTrue(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertTrue(apk.length() > 0);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed to the installer through the app's file provider authority, not as
        // a file Uri.
        assertEquals("com.dalrevex.gbapp.file_provider", install.getData().getAuthority());
    }

    @Test
    public void updateWithoutInstallPermissionSendsTheUserToTheSetting() {
        preferences.saveBoolean(AppConfig.appAgreementKey, true);
        // Storage permissions are granted before launch, so no permission request comes first.
        // With installs not allowed, the app opens the unknown-sources setting for result, and the
        // test expects request code 4097.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GuideActivity guide = launch();
        button(waitForUpdateDialog(), R.id.dialog_right_tv).performClick();

        assertTrue(waitFor(() -> shadowOf(guide).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult setting = shadowOf(guide).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, setting.intent.getAction());
        assertEquals(4097, setting.requestCode);
    }
}
