/*
 * Describes one bottom-bar entry: its label, the page it opens, two image addresses, the normal
 * and selected colours, a status string and a show flag. It is a plain holder with no checks, so
 * every string starts null and show starts false until setShow(true) is called.
 */
package com.dalrevex.gbapp.bean;

/**
 * 底部栏一项，字段同 AppConfig.DefaultBottomBarDataList
 */
public class ShowBottomBarInfo {
    private String name;
    private String linkUrl;
    private String defaultImageUrl;
    private String url;
    private String defaultColor;
    private String selectColor;
    private String status;
    /**
     * A primitive boolean, so an entry built without setShow reads as false rather than as
     * missing.
     */
    private boolean show;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getDefaultImageUrl() {
        return defaultImageUrl;
    }

    public void setDefaultImageUrl(String defaultImageUrl) {
        this.defaultImageUrl = defaultImageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDefaultColor() {
        return defaultColor;
    }

    public void setDefaultColor(String defaultColor) {
        this.defaultColor = defaultColor;
    }

    public String getSelectColor() {
        return selectColor;
    }

    public void setSelectColor(String selectColor) {
        this.selectColor = selectColor;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    @Override
    public String toString() {
        // Logs only name, linkUrl and status; images, colours and the show flag are left out, so
        // two entries that print the same can still differ.
        return "ShowBottomBarInfo{name='" + name + "', linkUrl='" + linkUrl + "', status='" + status + "'}";
    }
}
