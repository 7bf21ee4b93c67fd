/*
 * Holds an update notice: the download address, whether the update is forced, and the text to
 * show. forceUpdate is false and both strings are null until their setters run.
 */
package com.dalrevex.gbapp.bean;

/**
 * 版本更新信息
 */
public class AppUpdateInfo {
    private String updateUrl;
    private boolean forceUpdate;
    private String detail;

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public boolean getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
