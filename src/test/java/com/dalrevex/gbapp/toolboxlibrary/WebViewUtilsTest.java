/*
 * Checks that backShowUrl puts the token saved in preferences into the URL, whether the page marks
 * its spot with a {0} placeholder or a token=token query value, and appends the isHideBottom and
 * fromApp flags only when they are missing.
 */
package com.dalrevex.gbapp.toolboxlibrary;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dalrevex.gbapp.base.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewUtilsTest {

    @Test
    public void shownUrlTakesTheTokenWhereverThePageAsksForIt() {
        Context context = RuntimeEnvironment.getApplication();
        // backShowUrl reads the token from preferences under this key, so "tk" is what each
        // expected URL below carries.
        PreferenceUtil.getInstance(context).saveObject(AppConfig.tokenSaveKey, "tk");
        assertEquals("https://a.example/p/tk?isHideBottom=true&fromApp=app", WebViewUtils.backShowUrl(context, "https://a.example/p/{0}"));
        assertEquals("https://a.example/?token=tk&isHideBottom=true&fromApp=app", WebViewUtils.backShowUrl(context, "https://a.example/?token=token"));
        // A URL that already ends with both flags comes back unchanged rather than having them
        // appended a second time.
        assertEquals("https://a.example/?a=1&isHideBottom=true&fromApp=app",
                WebViewUtils.backShowUrl(context, "https://a.example/?a=1&isHideBottom=true&fromApp=app"));
    }
}
