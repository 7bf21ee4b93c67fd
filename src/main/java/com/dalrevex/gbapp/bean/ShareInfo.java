/*
 * Carries the link, title and description of a share request sent by the page; every field stays
 * null until its setter runs.
 */
package com.dalrevex.gbapp.bean;

/**
 * H5 传来的分享数据
 */
public class ShareInfo {
    private String link;
    private String title;
    private String desc;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        // Prints all three fields for logging, with a missing value shown as the word null.
        return "ShareInfo{link='" + link + "', title='" + title + "', desc='" + desc + "'}";
    }
}
