/*
 * Robolectric tests of what WebViewActivity does for a page's file input and for long-pressed
 * images, plus picture choice in DemoActivity. setUp opens the screen on a plain URL. fileInput
 * records what the page receives in pageGot, listShown and choose read and tap the latest bottom
 * list dialog, answerPermission replies to the last permission request, and started skips
 * permission screens to the intent under test. Test pictures are QR bitmaps written to files, so
 * the same helper serves both camera images and code recognition.
 */
package com.dalrevex.gbapp.app;

import static com.dalrevex.gbapp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalrevex.gbapp.AppTestSupport;
import com.dalrevex.gbapp.DemoActivity;
import com.dalrevex.gbapp.R;
import com.dalrevex.gbapp.base.AppConfig;
import com.dalrevex.gbapp.base.BaseActivity;
import com.dalrevex.gbapp.jsbridge.BridgeWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PicturesTest {

    private Application app;
    private WebViewActivity screen;
    /**
     * The outer array is null until the page is answered. Its single slot then holds the Uri array
     * or null, which separates "not answered" from "answered with null".
     */
    private Uri[][] pageGot;

    @Before
    public void setUp() throws Exception {
        forgetFileProviderRoots();
        app = RuntimeEnvironment.getApplication();
        screen = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra(AppConfig.bundleUrlKey, "https://a.example/")).setup().get();
    }

    private BridgeWebView page() {
        return screen.findViewById(R.id.show_view);
    }

    private void fileInput(String accept) {
        // Cleared before each request, so an answer left from an earlier file input can't pass for
        // this one.
        pageGot = null;
        AppTestSupport.fileInput(page(), accept, uris -> pageGot = new Uri[][]{uris});
    }

    private static String listShown() {
        // texts gathers the dialog's texts; List.toString gives the "[a, b, c]" form the tests
        // compare against.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
    }

    private static void choose(int item) {
        // The first child of the dialog content is the list, and item is the row position: 0, 1 or
        // 2 in the three-entry lists.
        ViewGroup list = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        list.getChildAt(item).performClick();
    }

    private void answerPermission(Activity activity, boolean granted) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The grant is recorded on the application before the callback, so a permission check made
        // by the activity sees it. -1 is PERMISSION_DENIED.
        if (granted) shadowOf(app).grantPermissions(asked.requestedPermissions);
        int[] results = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(results, granted ? 0 : -1);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    /**
     * What the activity started for a result last, past the system's permission screens
     */
    private static ShadowActivity.IntentForResult started(Activity activity) {
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        // Permission requests also show up in the started-for-result queue under an action ending
        // in REQUEST_PERMISSIONS. They are skipped; an intent with no action ends the loop.
        while (next.intent.getAction() != null && next.intent.getAction().endsWith("REQUEST_PERMISSIONS")) {
            next = shadowOf(activity).getNextStartedActivityForResult();
        }
        return next;
    }

    private static File picture(File file) throws Exception {
        // Creates missing parent folders, then writes a 200x200 JPEG at quality 90, so the app's
        // own compression can shrink it.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            qrPicture(200, 200, "x").compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void cameraPictureGoesToThePageCompressed() throws Exception {
        fileInput("image/*");
        assertEquals("[拍照, 相册选取, 取消]", listShown());
        choose(0);
        answerPermission(screen, true);

        // After CAMERA is granted, the capture intent carries a file provider Uri as EXTRA_OUTPUT.
        ShadowActivity.IntentForResult camera = started(screen);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.dalrevex.gbapp.file_provider", output.getAuthority());
        // The Uri path starts with "/files/" for the app's files folder, so the test writes the
        // photo where the app will read it.
        File taken = picture(new File(app.getFilesDir(), output.getPath().substring("/files/".length())));
        long takenSize = taken.length();
        // The camera result has no data intent; the app reads the file it named.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);

        assertEquals(Uri.fromFile(taken), pageGot[0][0]);
        // The page gets the file Uri itself, and the file is smaller after the app rewrote it.
        assertTrue(taken.length() < takenSize);
    }

    @Test
    public void cancelOrDenialGivesThePageNull() {
        fileInput("image/*");
        // Item 2 is cancel, and item 1 is the album, which is then denied. Both answer the page
        // with null.
        choose(2);
        assertNull(pageGot[0]);
        fileInput("image/*");
        choose(1);
        answerPermission(screen, false);
        assertNull(pageGot[0]);
    }

    @Test
    public void otherFilesGoThroughTheChooserIntoTheAppFolder() throws Exception {
        fileInput(".mp3,.aac");
        answerPermission(screen, true);
        ShadowActivity.IntentForResult chooser = started(screen);
        assertEquals(1000, chooser.requestCode);
        assertEquals("audio/*", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        File song = File.createTempFile("song", ".mp3");
        Files.write(song.toPath(), new byte[]{1, 2, 3});
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(song)));
        // The chosen file is copied into files/file under its own name, and the page gets the
        // copy's path.
        File copy = new File(pageGot[0][0].getPath());
        assertEquals(new File(app.getFilesDir(), "file/" + song.getName()), copy);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(copy.toPath()));

        fileInput("video/*");
        assertEquals("video/*", ((Intent) started(screen).intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    private void longPress(String url) {
        // An IMAGE_TYPE hit result makes the long-click listener show the picture actions.
        shadowOf(page()).setHitTestResult(ShadowWebView.createHitTestResult(WebViewActivity.IMAGE_TYPE, url));
        shadowOf(page()).getOnLongClickListener().onLongClick(page());
    }

    @Test
    public void longPressListAndFileInputEachShowTheirOwn() {
        longPress("https://a.example/p.png");
        assertEquals("[保存, 识别二维码, 取消]", listShown());
        choose(2);
        fileInput("image/*");
        assertEquals("[拍照, 相册选取, 取消]", listShown());
        choose(0);
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        longPress("https://a.example/p.png");
        assertEquals("[保存, 识别二维码, 取消]", listShown());
    }

    @Test
    public void recognisingMarksEachCodeSavingRegistersThePicture() throws Exception {
        File data = backendData("{}");
        // The picture is 600x300 with two codes, centred at (150,150) and (450,150) in picture
        // pixels, and is served from the backend's files folder.
        try (FileOutputStream out = new FileOutputStream(new File(data, "files/codes.png"))) {
            qrPicture(600, 300, "https://a.example/one", "https://a.example/two").compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BackendServer backend = startBackend(data);
        try {
            longPress(backend.getHost() + "files/codes.png");
            choose(1);
            RelativeLayout markers = screen.findViewById(R.id.show_qr_code_view);
            assertTrue(waitFor(() -> markers.getChildCount() == 2));
            // Markers are placed at the code centre times width/600, minus 30. At width 480, for
            // example, scale is 0.8, giving 90 and 330 within 10 px. Their order is not fixed,
            // hence min and max.
            float scale = app.getResources().getDisplayMetrics().widthPixels / 600f;
            RelativeLayout.LayoutParams first = (RelativeLayout.LayoutParams) markers.getChildAt(0).getLayoutParams();
            RelativeLayout.LayoutParams second = (RelativeLayout.LayoutParams) markers.getChildAt(1).getLayoutParams();
            assertEquals(150 * scale - 30, Math.min(first.leftMargin, second.leftMargin), 10);
            assertEquals(450 * scale - 30, Math.max(first.leftMargin, second.leftMargin), 10);
            assertEquals(150 * scale - 30, first.topMargin, 10);
            // Tapping the left marker opens the first code's URL.
            markers.getChildAt(first.leftMargin < second.leftMargin ? 0 : 1).performClick();
            assertEquals("https://a.example/one", shadowOf(screen).getNextStartedActivity().getStringExtra(AppConfig.bundleUrlKey));

            // A picture with no code shows a toast and removes the earlier markers.
            longPress(backend.getHost() + "files/bar_default.png");
            choose(1);
            assertTrue(waitFor(() -> "没有识别到二维码".equals(ShadowToast.getTextOfLatestToast())));
            assertEquals(0, markers.getChildCount());

            longPress(backend.getHost() + "files/codes.png");
            // Saving copies the picture to files/pic/codes.png and hands that path to the media
            // scanner.
            choose(0);
            assertTrue(waitFor(() -> "已保存".equals(ShadowToast.getTextOfLatestToast())));
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(new File(app.getFilesDir(), "pic/codes.png").getPath()));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void demoScreenShowsTheChosenPicture() throws Exception {
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        demo.findViewById(R.id.show_choose_tv).performClick();
        assertEquals("[拍照, 相册选取, 取消]", listShown());
        // In DemoActivity item 1 is the album, which starts ACTION_PICK after the permission.
        choose(1);
        answerPermission(demo, true);
        ShadowActivity.IntentForResult album = started(demo);
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());

        File chosen = picture(File.createTempFile("album", ".jpg"));
        shadowOf(demo).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        shadowOf(Looper.getMainLooper()).idle();
        ImageView shown = demo.findViewById(R.id.showView1);
        assertNotNull(shown.getDrawable());
        // The chosen picture is copied to files/pic with an Album_ prefix, and the ImageView's tag
        // holds that path.
        assertTrue(shown.getTag().toString().startsWith(new File(app.getFilesDir(), "pic/Album_").getPath()));
    }
}
