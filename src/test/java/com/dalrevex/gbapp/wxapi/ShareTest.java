/*
 * Drives WebViewActivity's share sheet, its JavaScript bridge and its H5 interface object, then
 * checks the OpenSDK requests that ShadowWXApi collected. Each share or mini-program launch adds
 * one entry to ShadowWXApi.sent, so the tests read results by position or from the last entry. The
 * last test opens DemoActivity and checks the news intent it starts and the update dialog it
 * shows.
 */
package com.dalrevex.gbapp.wxapi;

import static com.dalrevex.gbapp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dalrevex.gbapp.DemoActivity;
import com.dalrevex.gbapp.R;
import com.dalrevex.gbapp.app.WebViewActivity;
import com.dalrevex.gbapp.base.AppConfig;
import com.dalrevex.gbapp.base.BaseWebViewActivity;
import com.dalrevex.gbapp.jsbridge.BridgeWebView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWXApi.class, instrumentedPackages = "com.tencent.mm.opensdk")
public class ShareTest {

    private WebViewActivity screen;

    @Before
    public void setUp() {
        // The list is static and shared across tests, so it must be emptied first; otherwise the
        // fixed positions and counts read below would include requests from earlier tests.
        ShadowWXApi.sent.clear();
        // The title extra matters here: with no share data from the page, the moments share takes
        // its title from this extra and its link from this URL.
        screen = Robolectric.buildActivity(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(AppConfig.bundleUrlKey, "https://a.example/news/7").putExtra(AppConfig.bundleTitle, "新闻资讯")
                .putExtra(AppConfig.isNeedReload, true)).setup().get();
    }

    private BridgeWebView page() {
        return screen.findViewById(R.id.show_view);
    }

    private void shareFromActions(int item) {
        // The top-right icon opens the actions dialog. Its rows are children of the first view
        // inside the dialog's content, and the tests use row 1 for the timeline share and row 2
        // for the chat share, as the scenes asserted below show.
        screen.findViewById(R.id.top_title_right_iv).performClick();
        ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(item).performClick();
    }

    private static SendMessageToWX.Req lastShare() {
        // Reads the newest request; this throws if nothing has been sent yet, so call it only
        // after a share.
        return (SendMessageToWX.Req) ShadowWXApi.sent.get(ShadowWXApi.sent.size() - 1);
    }

    @Test
    public void actionsShareThePageOrItsShareData() throws Exception {
        shareFromActions(1);
        SendMessageToWX.Req moments = lastShare();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
        assertEquals("https://a.example/news/7", ((WXWebpageObject) moments.message.mediaObject).webpageUrl);
        assertEquals("新闻资讯", moments.message.title);
        assertTrue(moments.message.thumbData.length > 0);

        // The bridge message carries shareData as a JSON string nested inside JSON, hence the
        // double escaping. After this message, the chat share uses that link and description
        // instead of the page URL and title.
        callBridge(page(), "{\"type\":\"share\",\"shareData\":\"{\\\"link\\\":\\\"https://a.example/s\\\",\\\"title\\\":\\\"活动\\\",\\\"desc\\\":\\\"快来\\\"}\"}");
        shareFromActions(2);
        SendMessageToWX.Req friend = lastShare();
        assertEquals(SendMessageToWX.Req.WXSceneSession, friend.scene);
        assertEquals("https://a.example/s", ((WXWebpageObject) friend.message.mediaObject).webpageUrl);
        assertEquals("快来", friend.message.description);
    }

    @Test
    public void pageSharesWebPagesPicturesVideosAndOpensMiniPrograms() throws Exception {
        // Fetches the object registered under AppConfig.WebViewInterfaceName through the WebView
        // shadow, so its methods can be called directly, as page script would call them.
        BaseWebViewActivity.H5Interface h5 = (BaseWebViewActivity.H5Interface) shadowOf(page()).getJavascriptInterface(AppConfig.WebViewInterfaceName);
        h5.toShareInfo("{\"shareType\":1,\"shareUrl\":\"https://a.example/w\",\"shareDesc\":\"d\",\"shareTitle\":\"t\",\"contentType\":\"0\"}");
        assertEquals("https://a.example/w", ((WXWebpageObject) lastShare().message.mediaObject).webpageUrl);
        // contentType picks the media object: "0" gave a web page and "2" gives a video, as the
        // casts show; "1" below gives an image.
        h5.toShareInfo("{\"shareType\":0,\"shareUrl\":\"https://a.example/v.mp4\",\"shareDesc\":\"d\",\"shareTitle\":\"t\",\"contentType\":\"2\"}");
        assertEquals("https://a.example/v.mp4", ((WXVideoObject) lastShare().message.mediaObject).videoUrl);

        BackendServer backend = startBackend();
        try {
            // An image share first downloads the picture from the local backend, so the request
            // arrives later; waitFor polls until it is the third entry.
            h5.toShareInfo("{\"shareType\":1,\"shareUrl\":\"" + backend.getHost() + "files/bar_selected.png\",\"shareDesc\":\"d\",\"shareTitle\":\"t\",\"contentType\":\"1\"}");
            assertTrue(waitFor(() -> ShadowWXApi.sent.size() == 3));
        } finally {
            // The backend is stopped in finally so that it is shut down even if the wait fails;
            // the image bytes are checked afterwards, once the download has finished.
            backend.stop();
        }
        assertTrue(((WXImageObject) lastShare().message.mediaObject).imageData.length > 0);
        // shareType 1 sent the image to the timeline scene.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, lastShare().scene);

        h5.LaunchMiniProgram("{\"miniProgramID\":\"gh_mini\",\"path\":\"pages/index\",\"type\":2}");
        callBridge(page(), "{\"type\":\"LaunchMiniProgram\",\"miniProgramID\":\"gh_card\",\"path\":\"pages/card\"}");
        // Positions 3 and 4 follow the three shares above: the interface call is sent first, then
        // the bridge message.
        WXLaunchMiniProgram.Req fromInterface = (WXLaunchMiniProgram.Req) ShadowWXApi.sent.get(3);
        WXLaunchMiniProgram.Req fromBridge = (WXLaunchMiniProgram.Req) ShadowWXApi.sent.get(4);
        assertEquals("gh_mini", fromInterface.userName);
        // The type given in the interface JSON becomes the request's miniprogramType.
        assertEquals(2, fromInterface.miniprogramType);
        assertEquals("pages/card", fromBridge.path);
    }

    @Test
    public void demoScreenOpensItsNewsPageAndShowsTheUpdate() {
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        // The jump_url button starts WebViewActivity on a newstemplate URL with the reload flag
        // set, and the lines below check both.
        demo.findViewById(R.id.jump_url).performClick();
        Intent news = shadowOf(demo).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), news.getComponent().getClassName());
        assertTrue(news.getStringExtra(AppConfig.bundleUrlKey).contains("/#/home/newstemplate?"));
        assertTrue(news.getBooleanExtra(AppConfig.isNeedReload, false));

        // The update button opens a dialog whose text includes the update description and whose
        // left button is visible.
        demo.findViewById(R.id.update_tv).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("这是升级描述"));
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_tv).getVisibility());
    }
}
