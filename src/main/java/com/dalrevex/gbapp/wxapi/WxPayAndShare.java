package com.dalrevex.gbapp.wxapi;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.dalrevex.gbapp.toolboxlibrary.LogUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享与打开小程序，经微信 OpenSDK 交给微信
 */
public class WxPayAndShare {

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /*好友*/
    public static final int WXSceneSession = SendMessageToWX.Req.WXSceneSession;
    /*朋友圈*/
    public static final int WXSceneTimeline = SendMessageToWX.Req.WXSceneTimeline;

    private final IWXAPI api;

    private WxPayAndShare(Context context) {
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
    }

    public static WxPayAndShare getInstance(Context context) {
        return new WxPayAndShare(context);
    }

    /**
     * 打开小程序，type 0 正式版，1 开发版，2 体验版
     */
    public void openWxMiddle(String miniProgramId, String path, int type) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniProgramId;
        req.path = path;
        req.miniprogramType = type;
        send(req);
    }

    /**
     * 分享网页到 scene（好友或朋友圈）
     */
    public void shareToWXSceneSession(String url, byte[] thumb, String title, String desc, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        share(webpage, title, desc, thumb, scene);
    }

    /**
     * 分享本地图片文件
     */
    public void shareImage(byte[] thumb, String path, int scene) {
        share(new WXImageObject(BitmapFactory.decodeFile(path)), null, null, thumb, scene);
    }

    public void shareVideo(String title, String desc, String videoUrl, int scene, byte[] thumb) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;
        share(video, title, desc, thumb, scene);
    }

    private void share(WXMediaMessage.IMediaObject mediaObject, String title, String desc, byte[] thumb, int scene) {
        WXMediaMessage message = new WXMediaMessage(mediaObject);
        message.title = title;
        message.description = desc;
        message.thumbData = thumb;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = scene;
        send(req);
    }

    private void send(BaseReq req) {
        LogUtil.showLog("WxPayAndShare sendReq " + req.getClass().getSimpleName(), api.sendReq(req));
    }
}
