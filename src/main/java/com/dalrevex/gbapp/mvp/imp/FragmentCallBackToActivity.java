/*
 * Lets a fragment send a named action with any data to its host Activity, as WebViewFragment does
 * with jumpChooseIndex.
 */
package com.dalrevex.gbapp.mvp.imp;

/**
 * Fragment 通知宿主 Activity
 */
public interface FragmentCallBackToActivity {

    void callBackToActivity(String actionType, Object data);
}
