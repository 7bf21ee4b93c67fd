package com.dalrevex.gbapp.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each request the app hands to the OpenSDK; WeChat itself is another app, not on this machine.
 */
@Implements(className = "com.tencent.mm.opensdk.openapi.BaseWXApiImplV10", isInAndroidSdk = false)
public class ShadowWXApi {

    public static final List<BaseReq> sent = new ArrayList<>();

    @Implementation
    public boolean sendReq(BaseReq req) {
        sent.add(req);
        return true;
    }
}
